package com.aurelhubert.ahbottomnavigation;

import android.content.Context;

/**
 * Stand-in for the AHBottomNavigation library's tab item: a title and an icon resource.
 */
public class AHBottomNavigationItem {
    private final String title;
    private final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    /**
     * Ignores the context; the library uses it to read a title given as a resource.
     */
    public String getTitle(Context context) {
        return title;
    }

    int getDrawableRes() {
        return drawableRes;
    }
}
