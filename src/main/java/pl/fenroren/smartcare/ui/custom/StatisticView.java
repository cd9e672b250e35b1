/*
 * Builds its children in code, not from a layout. The title, spinner, main text and alternative
 * text are added in that order to a centred vertical column, and later setters only change their
 * text or visibility. Layout attributes are read once in the constructor, so the title and the
 * spinner's starting visibility are fixed when the view is inflated.
 */
package pl.fenroren.smartcare.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import pl.tmobile.doctor.R;

/**
 * A clickable tile: the title from the layout's android:text, a main text, an alternative text
 * below it, and a spinner until stopLoading(). A tile with app:loading="false" shows no spinner.
 */
public class StatisticView extends LinearLayout {
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView mainTextView;
    private final TextView altTextView;

    public StatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatisticView);
        titleView = addText(a.getText(R.styleable.StatisticView_android_text), 16);
        progressBar = new ProgressBar(context);
        // A missing attribute counts as true, so the spinner shows unless the layout sets it to
        // false.
        progressBar.setVisibility(a.getBoolean(R.styleable.StatisticView_loading, true) ? VISIBLE : GONE);
        // Recycled after the last attribute read; the TypedArray must not be used after this.
        a.recycle();
        addView(progressBar);
        mainTextView = addText(null, 28);
        altTextView = addText(null, 12);
    }

    /**
     * setTextSize with one argument takes sp, so the 16, 28 and 12 sizes follow the user's font
     * scale.
     */
    private TextView addText(CharSequence text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        addView(view);
        return view;
    }

    public void stopLoading() {
        // GONE rather than INVISIBLE, so the texts below move up into the freed space.
        progressBar.setVisibility(GONE);
    }

    public void setMainText(String text) {
        mainTextView.setText(text);
    }

    public void setAltText(String text) {
        altTextView.setText(text);
    }

    /**
     * The plainer look for models with simple statistics: no colour block, texts in the primary
     * colour.
     */
    public void applyAlternativeStyle() {
        // Only the background and the three text colours change; the spinner keeps its look, and
        // no method here restores the first style.
        setBackgroundColor(Color.TRANSPARENT);
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (TextView view : new TextView[]{titleView, mainTextView, altTextView}) {
            view.setTextColor(color);
        }
    }
}
