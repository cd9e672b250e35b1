/*
 * Immutable holder read by ReportExporter's header(); the constructor sets the date and phone
 * once, and they are only read afterwards.
 */
package pl.fenroren.smartcare.core.report;

/**
 * The date and the phone of a finished report.
 */
public class ReportStatus {
    private final String date;
    private final String phone;

    public ReportStatus(String date, String phone) {
        this.date = date;
        this.phone = phone;
    }

    public String getDate() {
        return date;
    }

    public String getPhone() {
        return phone;
    }
}
