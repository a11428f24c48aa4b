// Stand-in for a kotlinx.coroutines internal (base of compiled suspend lambdas); plain body, no coroutine runtime.
package unnamed;

public abstract class BaseResumable {
    public Resumable create(Object receiver, Resumable completion) {
        return completion;
    }
}
