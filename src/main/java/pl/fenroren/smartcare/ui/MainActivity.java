/*
 * Hosts the main screen: a bottom navigation bar and a view pager kept in step through selectTab,
 * which sets the toolbar title, the pager page and the highlighted tab together. Tab changes
 * arrive by three routes: taps on the bar, PositionEvent posts on the shared bus while the
 * activity is resumed, and the local "open_report" broadcast, which jumps to the report tab. The
 * chosen index lives in currentPosition and is saved across recreation. When the app component
 * reports a pending report, the first selection is put off until onResume, which opens the report
 * tab.
 */
package pl.fenroren.smartcare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.otto.Subscribe;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;

import timber.log.Timber;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.core.di.AppComponent;
import pl.fenroren.smartcare.event.PositionEvent;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.tmobile.doctor.R;

public class MainActivity extends BaseActivity {

    protected AHBottomNavigation bottomNavigation;

    protected Toolbar toolbar;

    protected AHBottomNavigationViewPager viewPager;

    protected View phoneBackground;

    private MainPagerAdapter pagerAdapter;

    /**
     * Maps each bar index to its item. selectTab reads titles from here, so it must be filled
     * before the first selectTab call. Index 3 exists only when the about tab is shown.
     */
    private SparseArray<AHBottomNavigationItem> tabItems = new SparseArray<>();
    /**
     * Last index passed to selectTab; incoming PositionEvent positions are compared with it, and
     * it is written to the saved state.
     */
    private int currentPosition = 0;

    AppComponent appState;
    /**
     * Set in onCreate when a report is waiting; while it is true, each onResume opens tab 2.
     */
    public boolean pendingReport;

    /**
     * Registered in onCreate and removed in onDestroy, so it also fires while the activity is
     * paused, switching to the report tab without animation.
     */
    private BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectTab(2, false);
        }
    };

    /**
     * Builds three fixed tabs plus an optional fourth and styles the bar from DeviceModels flags.
     * Later checks can override colours set earlier in this method.
     */
    private void setupBottomNavigation() {
        setupSystemUi();
        tabItems.put(0, new AHBottomNavigationItem(getString(R.string.optimalization), R.drawable.bottom_optimization));
        tabItems.put(1, new AHBottomNavigationItem(getString(R.string.diagnostic), R.drawable.bottom_diagnostic));
        tabItems.put(2, new AHBottomNavigationItem(getString(R.string.report), R.drawable.bottom_report));

        bottomNavigation.addItem(tabItems.get(0));
        bottomNavigation.addItem(tabItems.get(1));
        bottomNavigation.addItem(tabItems.get(2));

        if (!DeviceModels.isAboutTabHidden()) {
            tabItems.put(3, new AHBottomNavigationItem(getString(R.string.about_bottom), R.drawable.bottom_about));
            bottomNavigation.addItem(tabItems.get(3));
        }

        if (DeviceModels.isPhoneFrameLayout()) {
            bottomNavigation.setTitleState(AHBottomNavigation.TitleState.SHOW_WHEN_ACTIVE);
            phoneBackground.setVisibility(View.VISIBLE);
        } else {
            bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        }

        if (DeviceModels.isGradientTheme()) {
            bottomNavigation.setDefaultBackgroundResource(R.drawable.app_gradient_background);
            bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.bottom_bar_icon));
            bottomNavigation.setInactiveColor(Color.WHITE);
            bottomNavigation.setSelectedBackgroundVisible(true);
        } else {
            bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.bottom_navigation_background_color));
            bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.bottom_bar_icon));
        }

        // Runs after the theme branch, so it forces white inactive icons even when the
        // non-gradient branch ran.
        if (DeviceModels.isPhoneHeaderLightTheme() || DeviceModels.isDevInfoShown()) {
            bottomNavigation.setInactiveColor(Color.WHITE);
        }

        // The tap is routed through selectTab, so the title and the pager follow the bar.
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            selectTab(position, true);
            return true;
        });
    }

    /**
     * Applies only under the gradient theme: it lets the content layout extend under the
     * navigation bar while keeping stable insets.
     */
    private void setupSystemUi() {
        if (!DeviceModels.isGradientTheme()) {
            return;
        }
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Sets the title first, then the pager page, then the highlighted tab. Index 3 always shows
     * the about title. Index 1 under either phone header theme shows the phone diagnostic header.
     * Every other index shows its tab item's own title; for example, index 1 without those themes
     * shows the diagnostic tab title. Needs the action bar installed and tabItems filled.
     */
    public void selectTab(int position, boolean animate) {
        currentPosition = position;
        if (position == 3) {
            getSupportActionBar().setTitle(R.string.about);
        } else if ((DeviceModels.isPhoneHeaderTheme() && position == 1) || (DeviceModels.isPhoneHeaderLightTheme() && position == 1)) {
            getSupportActionBar().setTitle(getString(R.string.phone_diagnostic_header));
        } else {
            getSupportActionBar().setTitle(tabItems.get(position).getTitle(this));
        }

        viewPager.setCurrentItem(position, animate);
        bottomNavigation.setCurrentItem(position, false);
    }

    /**
     * The bus delivers this only while the activity is resumed, because registration happens in
     * BaseActivity. An event for the index already shown is ignored.
     */
    @Subscribe
    public void changePosition(PositionEvent event) {
        if (event.getPosition() != currentPosition) {
            selectTab(event.getPosition(), true);
            bottomNavigation.setCurrentItem(event.getPosition(), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.fragment_view_pager);
        phoneBackground = findViewById(R.id.phone_bg);

        // Restores the tab of a recreated instance; on a fresh start currentPosition keeps its
        // initial 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("navPosition", 0);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(reportReceiver, new IntentFilter("open_report"));
        // The action bar must exist before selectTab sets its title, and the adapter must be
        // attached before the pager is asked for a page.
        setSupportActionBar(toolbar);
        setupBottomNavigation();
        // Keeps only the visible page's fragment in the resumed state; the other pages stay only
        // started.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);

        appState = DCApplication.componentOf(this);
        // With a report waiting, no tab is selected here; onResume opens the report tab instead of
        // the restored one.
        if (appState.hasReportToShow()) {
            pendingReport = true;
        } else {
            selectTab(currentPosition, false);
        }
    }

    @Override
    protected void onDestroy() {
        Timber.d("MainActivity:onDestroy: ");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reportReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super, which registers on the bus. The report tab is opened on every resume
        // while pendingReport stays set.
        if (pendingReport) {
            selectTab(2, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt("navPosition", currentPosition);
    }
}
