// Stand-in for a kotlinx.coroutines internal (a boxed incomplete state); plain field.
package unnamed;

public class BoxedState {
    public Object value;
}
