/*
 * The bar here is a LinearLayout whose tabs are recoloured in place without animation; the
 * library's bar extends FrameLayout and animates selection.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AHBottomNavigation library's bottom bar, which no package registry serves: a row
 * of tabs, each an icon over its title, the selected one in the accent colour and the others in the
 * inactive colour. A tap selects a tab and asks the listener first.
 */
public class AHBottomNavigation extends LinearLayout {

    /**
     * Two title states only; the library's enum also has ALWAYS_HIDE and SHOW_WHEN_ACTIVE_FORCE.
     */
    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        /**
         * Returns true to accept the selection.
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private boolean selectedBackgroundVisible = false;
    private int currentItem = 0;

    /**
     * Only the XML constructor exists here; the library also has a Context-only one for building
     * the bar in code.
     */
    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        final int position = items.size();
        items.add(item);

        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getDrawableRes());
        TextView title = new TextView(getContext());
        title.setText(item.getTitle(getContext()));
        title.setGravity(Gravity.CENTER);
        tab.addView(icon);
        tab.addView(title);
        tab.setOnClickListener(v -> setCurrentItem(position, true));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        refresh();
    }

    /**
     * Selects the tab at the position; with useCallback the listener is asked first and may refuse.
     * A position without a tab is ignored.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (useCallback && tabSelectedListener != null
                && !tabSelectedListener.onTabSelected(position, position == currentItem)) {
            return;
        }
        currentItem = position;
        refresh();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    public void setTitleState(TitleState state) {
        titleState = state;
        refresh();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    public void setSelectedBackgroundVisible(boolean visible) {
        selectedBackgroundVisible = visible;
        refresh();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setDefaultBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;
            ((ImageView) tab.getChildAt(0)).setColorFilter(color);
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(color);
            title.setVisibility(selected || titleState == TitleState.ALWAYS_SHOW ? VISIBLE : GONE);
            tab.setBackgroundColor(selected && selectedBackgroundVisible ? 0x33FFFFFF : Color.TRANSPARENT);
        }
    }
}
