// Stand-in for a Kotlin internal (Ref.ObjectRef, a mutable holder); plain field.
package unnamed;

public final class ValueRef {
    public Object value;
}
