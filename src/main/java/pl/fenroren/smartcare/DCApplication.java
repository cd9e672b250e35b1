/*
 * Starts process-wide services at launch: crash reporting when a resource flag allows it, Joda
 * time data, and the dependency component that other code gets through componentOf.
 */
package pl.fenroren.smartcare;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

import pl.fenroren.smartcare.core.di.AppComponent;
import pl.fenroren.smartcare.core.di.ApplicationModule;
import pl.tmobile.doctor.R;

public class DCApplication extends Application {
    /**
     * ThreadEnforcer.ANY lets code post and register from any thread.
     */
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public AppComponent component;

    /**
     * Throws ClassCastException if the application context is not a DCApplication, and returns
     * null before onCreate runs.
     */
    public static AppComponent componentOf(Context context) {
        return ((DCApplication) context.getApplicationContext()).component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getResources().getBoolean(R.bool.crashlytics_on)) {
            Fabric.with(this, new Crashlytics());
        }
        JodaTimeAndroid.init(this);
        // Built last, after time support is initialised.
        component = new AppComponent(this, new ApplicationModule(this));
    }
}
