/*
 * Swipes page normally here; the library's pager ignores swipes unless paging is enabled.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the AHBottomNavigation library's pager: the ViewPager that the bottom bar drives.
 */
public class AHBottomNavigationViewPager extends ViewPager {
    public AHBottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
