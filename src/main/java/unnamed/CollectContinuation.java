/*
 * Holds the state of a suspended flow collection: each resume stores the result, sets label's sign
 * bit and calls flow.collect again with this object, whose fields carry the progress.
 */
package unnamed;

public final class CollectContinuation extends ContinuationImpl3 {
    public ValueCollector collector;
    public CollectContinuation(SourceFlow flow, ContinuationHandle continuation) {
        super(continuation);
        this.flow = flow;
    }

    public final SourceFlow flow;
    public int label;
    public Object result;
    public Object savedValue;
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect((ValueCollector) null, this);
    }

}
