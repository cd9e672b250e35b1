/*
 * Idle and loading states, plus OK or wrong results for a number and for a code.
 */
package pl.fenroren.smartcare.ui.state;

public enum DiagnosticState {
    IDLE,
    LOADING,
    NUMBER_OK,
    NUMBER_WRONG,
    CODE_OK,
    CODE_WRONG

}
