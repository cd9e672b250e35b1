/*
 * Supplies the view pager with its pages by index: optimization, diagnostic, report and about. The
 * indices match the bar indices MainActivity passes to selectTab.
 */
package pl.fenroren.smartcare.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pl.fenroren.smartcare.ui.about.AboutFragment;
import pl.fenroren.smartcare.ui.diagnostic.DiagnosticFragment;
import pl.fenroren.smartcare.ui.optimization.OptimizationFragment;
import pl.fenroren.smartcare.ui.report.ReportFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        // Fixed at four pages, whether or not the bar shows the about tab.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OptimizationFragment.newInstance();
            case 1:
                return DiagnosticFragment.newInstance();
            case 2:
                return ReportFragment.newInstance();
            case 3:
                return AboutFragment.newInstance();
        }
        // Any index outside 0 to 3 gets an empty plain Fragment instead of null.
        return new Fragment();
    }
}
