/*
 * Stores pass or fail for each diagnostic step under a key built from its id, plus the date and
 * phone of the finished report, all in one SharedPreferences file. Ids run from 100 through 110 in
 * NAMES order. Ids 106 to 109 are sensors and the rest are inside devices; every count and list
 * walks that range and splits it with isSensor. A step that never saved a result has no key, so it
 * is left out of both counts and lists.
 */
package pl.fenroren.smartcare.core.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

import pl.fenroren.smartcare.core.report.ReportStatus;
import pl.fenroren.smartcare.ui.report.model.DeviceItem;
import pl.tmobile.doctor.R;

/**
 * The app state: the diagnostic results, kept by step id, and the last finished report. Both are
 * stored in the preferences, so they survive a restart.
 */
public class AppComponent {
    private static final int FIRST_ID = 100;
    private static final int FIRST_SENSOR_ID = 106;
    /**
     * Ids 106 to 109 match the accelerometr, gyroscope, magnetometr and proximity_sensor entries
     * of NAMES.
     */
    private static final int LAST_SENSOR_ID = 109;
    /** The names of the steps, indexed by id - FIRST_ID. */
    private static final int[] NAMES = {R.string.microphone, R.string.speaker, R.string.rear_camera,
            R.string.front_camera, R.string.flashlight, R.string.touch_screen, R.string.accelerometr,
            R.string.gyroscope, R.string.magnetometr, R.string.proximity_sensor, R.string.vibration};
    private static final String DATE = "report_date";
    private static final String PHONE = "report_phone";
    /**
     * Set by complete() and cleared by the first hasReportToShow() after it.
     */
    private static final String TO_SHOW = "report_to_show";

    private final SharedPreferences preferences;

    public AppComponent(Context context, ApplicationModule module) {
        preferences = module.provideSharedPreferences();
    }

    private static String key(int id) {
        // For example, the speaker's result is stored under result_101.
        return "result_" + id;
    }

    private static boolean isSensor(int id) {
        return id >= FIRST_SENSOR_ID && id <= LAST_SENSOR_ID;
    }

    public void saveResult(int id, boolean ok) {
        // apply() writes to disk in the background, but later reads through the same preferences
        // already see the value.
        preferences.edit().putBoolean(key(id), ok).apply();
    }

    public int getResultCount() {
        // Counts only steps with a saved result, so a skipped step lowers the total.
        return getSensorCount() + getInsideDeviceCount();
    }

    /** Clears the results and the report. */
    public void reset() {
        // Removing the report keys along with the results makes hasReport() false until the next
        // complete().
        SharedPreferences.Editor editor = preferences.edit().remove(DATE).remove(PHONE).remove(TO_SHOW);
        for (int id = FIRST_ID; id < FIRST_ID + NAMES.length; id++) {
            editor.remove(key(id));
        }
        editor.apply();
    }

    /** Finishes the report with the current date and this phone. */
    public void complete() {
        // The date is formatted as day.month.year hours:minutes in the default time zone; the
        // phone is the manufacturer and model joined by a space.
        preferences.edit()
                .putString(DATE, new DateTime().toString("dd.MM.yyyy HH:mm"))
                .putString(PHONE, Build.MANUFACTURER + " " + Build.MODEL)
                .putBoolean(TO_SHOW, true)
                .apply();
    }

    public boolean hasReport() {
        // Only the date key is checked; complete() writes it together with the phone.
        return preferences.contains(DATE);
    }

    /** True once after each complete(). */
    public boolean hasReportToShow() {
        boolean toShow = preferences.getBoolean(TO_SHOW, false);
        if (toShow) {
            preferences.edit().putBoolean(TO_SHOW, false).apply();
        }
        return toShow;
    }

    /** The date and phone of the finished report, null before complete(). */
    public ReportStatus getReportStatus() {
        if (!hasReport()) {
            return null;
        }
        // The empty defaults do not arise after complete(), which writes both keys.
        return new ReportStatus(preferences.getString(DATE, ""), preferences.getString(PHONE, ""));
    }

    /** A row per tested device, named as in the diagnostic list: the inside devices, then the sensors. */
    public List<DeviceItem> getDeviceItems(Context context) {
        List<DeviceItem> items = getDeviceItems(context, false);
        // The preferences are walked twice, once per group, so the inside devices come before the
        // sensors.
        items.addAll(getDeviceItems(context, true));
        return items;
    }

    /** A row per tested sensor, or per tested inside device. */
    public List<DeviceItem> getDeviceItems(Context context, boolean sensors) {
        List<DeviceItem> items = new ArrayList<>();
        for (int id = FIRST_ID; id < FIRST_ID + NAMES.length; id++) {
            // The name is found in NAMES by offset, so id 108 reads NAMES[8]. The false default is
            // never used here, because contains() has already shown that the key exists.
            if (isSensor(id) == sensors && preferences.contains(key(id))) {
                items.add(new DeviceItem(context.getString(NAMES[id - FIRST_ID]), preferences.getBoolean(key(id), false)));
            }
        }
        return items;
    }

    public int getWorkingSensors() {
        return count(true, true);
    }

    public int getSensorCount() {
        return count(true, false);
    }

    public int getWorkingInsideDevices() {
        return count(false, true);
    }

    public int getInsideDeviceCount() {
        return count(false, false);
    }

    /** Counts the saved results of the sensors or of the inside devices, all or only the working ones. */
    private int count(boolean sensors, boolean workingOnly) {
        int count = 0;
        for (int id = FIRST_ID; id < FIRST_ID + NAMES.length; id++) {
            // With workingOnly false, every saved result counts; with true, only those saved as
            // true. For example, saved sensors 106 true and 108 false give count(true, false) = 2
            // and count(true, true) = 1.
            if (isSensor(id) == sensors && preferences.contains(key(id)) && (!workingOnly || preferences.getBoolean(key(id), false))) {
                count++;
            }
        }
        return count;
    }
}
