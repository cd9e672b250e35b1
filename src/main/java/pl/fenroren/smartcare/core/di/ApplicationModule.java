/*
 * Supplies AppComponent with its storage: a private preferences file named diagnostic_results,
 * obtained from the context given at construction.
 */
package pl.fenroren.smartcare.core.di;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands the app-wide objects to {@link AppComponent}.
 */
public class ApplicationModule {
    private final Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    /** The app's preferences, where the results and the finished report are kept. */
    public SharedPreferences provideSharedPreferences() {
        // MODE_PRIVATE leaves the file readable only by this app.
        return context.getSharedPreferences("diagnostic_results", Context.MODE_PRIVATE);
    }
}
