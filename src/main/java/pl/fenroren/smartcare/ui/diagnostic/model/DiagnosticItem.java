/*
 * Plain mutable holder; the constructor sets both public fields, and iconRes is a resource id.
 */
package pl.fenroren.smartcare.ui.diagnostic.model;

/**
 * One row of the diagnostic list: its name and its icon.
 */
public class DiagnosticItem {
    public String title;
    public int iconRes;

    public DiagnosticItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
