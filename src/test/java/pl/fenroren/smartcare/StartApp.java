/*
 * Boots the whole app in one Robolectric test and prints what a user would first see. The private
 * start helper turns an explicit intent into a set-up, idle activity. The test chains it twice:
 * first on the launcher intent resolved through the package manager, then on the intent that the
 * welcome button starts.
 */
package pl.fenroren.smartcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import pl.tmobile.doctor.R;

/**
 * Starts the app under Robolectric as Android would: the launcher activity that the manifest names,
 * then its "next" button, then the main screen, whose title and tabs are printed and whose picture
 * is saved to target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Loads the activity class named by the intent's component, so the intent must be explicit.
     * setup runs create, start and resume, and the idle then runs the tasks those steps posted to
     * the main looper.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher activity in the app's own package; if none is declared, get(0)
        // throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity welcome = start(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        System.out.println("Launcher: " + welcome.getClass().getSimpleName());

        welcome.findViewById(R.id.welcome_next).performClick();
        // Starts whatever the click started; if the click started nothing, the intent is null and
        // start fails.
        AppCompatActivity main = (AppCompatActivity) start(shadowOf(welcome).getNextStartedActivity());
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", title: " + main.getSupportActionBar().getTitle());
        ViewGroup bar = main.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each tab is a ViewGroup whose second child is its label, and a tab counts as
            // selected when its label uses the bottom_bar_icon colour.
            TextView title = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1);
            System.out.println("Tab " + i + ": " + title.getText() + (title.getCurrentTextColor() == main.getColor(R.color.bottom_bar_icon) ? " (selected)" : ""));
        }

        View decor = main.getWindow().getDecorView();
        // The decor view already has its size from setup, and drawing into the ARGB bitmap gives
        // real pixels because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
