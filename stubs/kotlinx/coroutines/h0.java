package kotlinx.coroutines;

/**
 * Stand-in for the coroutines library's internal debug switch, which no package serves under this
 * name: a() tells whether the library's internal assertions are on, here whenever the JVM enables
 * assertions for this package (-ea).
 */
public final class h0 {
    private static final boolean ASSERTIONS_ENABLED = h0.class.desiredAssertionStatus();

    private h0() {
    }

    public static boolean a() {
        return ASSERTIONS_ENABLED;
    }
}
