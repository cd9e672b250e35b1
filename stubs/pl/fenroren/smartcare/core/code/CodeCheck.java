/*
 * STAND-IN: the diagnostic code is checked by the operator's server, which this build cannot
 * reach. Like a licence server, it refuses every code: no key, setting or model passes it.
 */
package pl.fenroren.smartcare.core.code;

/**
 * Checks a diagnostic code and answers through the callback.
 */
public final class CodeCheck {
    public interface Callback {
        void onResult(boolean accepted);
    }

    private CodeCheck() {
    }

    public static void check(String code, Callback callback) {
        callback.onResult(false);
    }
}
