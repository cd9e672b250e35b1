/*
 * Single-method channel through which a test hands back its outcome code.
 */
package pl.fenroren.smartcare.core.diagnostic;

/**
 * Receives a diagnostic test's result: 0 passed, 1 failed, 2 the user has to judge.
 */
public interface DiagnosticCallback {
    void onTestResult(int result);
}
