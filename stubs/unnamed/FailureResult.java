// Stand-in for a Kotlin Result internal (the failure holder); plain field.
package unnamed;

public final class FailureResult {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
