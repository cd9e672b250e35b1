/*
 * Draws a fixed vertical needle and turns the whole view to show a heading. setAngle rotates the
 * view around its centre, so onDraw never needs the angle.
 */
package pl.fenroren.smartcare.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A plain compass needle: red half to the north, grey half to the south.
 */
public class CompassView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompassView(Context context) {
        super(context);
        // 8 dp converted to pixels, so the needle keeps its width on any screen density.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Turns the needle against the heading, so it keeps pointing north.
     * @param angle heading in degrees, clockwise from north
     */
    public void setAngle(float angle) {
        // Example: heading 90 (facing east) rotates the view by -90, which brings the red half to
        // the left, where north lies.
        setRotation(-angle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 80% of the shorter half-side, so the rounded ends stay inside the view.
        float length = Math.min(cx, cy) * 0.8f;
        paint.setColor(Color.RED);
        canvas.drawLine(cx, cy, cx, cy - length, paint);
        paint.setColor(Color.GRAY);
        canvas.drawLine(cx, cy, cx, cy + length, paint);
    }
}
