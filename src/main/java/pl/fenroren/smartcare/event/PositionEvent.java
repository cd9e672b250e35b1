/*
 * Holds a page index that MainActivity's bus subscriber selects when it differs.
 */
package pl.fenroren.smartcare.event;

public class PositionEvent {
    private int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
