// Stand-in for an obfuscated SDK class (a report result); plain fields.
package dramerex;

import unnamed.ReportState;

public class we {
    public final ReportState state;
    public final String encodedReport;
    public final int errorCode;

    public we(ReportState state, String encodedReport, int errorCode) {
        this.state = state;
        this.encodedReport = encodedReport;
        this.errorCode = errorCode;
    }
}
