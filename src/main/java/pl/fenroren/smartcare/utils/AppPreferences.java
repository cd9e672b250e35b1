/*
 * Wraps a private SharedPreferences file that holds a stored count and two flags that can only be
 * set. Each setter writes asynchronously with apply.
 */
package pl.fenroren.smartcare.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_prefereneces", Context.MODE_PRIVATE);
    }

    public void setDeviceCount(int count) {
        preferences.edit().putInt("no_device", count).apply();
    }

    /** The number of diagnostics stored by setDeviceCount, 0 before any is stored. */
    public int getDeviceCount() {
        return preferences.getInt("no_device", 0);
    }

    /**
     * False until setCodeEntered has been called; no method here clears it.
     */
    public boolean isCodeEntered() {
        return preferences.getBoolean("code_enterred", false);
    }

    public void setCodeEntered() {
        preferences.edit().putBoolean("code_enterred", true).apply();
    }

    public void setRegulationSubmitted() {
        preferences.edit().putBoolean("regulation_submitted", true).apply();
    }
}
