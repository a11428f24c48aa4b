// Stand-in for an SDK report state enum; plain enum.
package unnamed;

public enum ReportState {
    NOT_STARTED
}
