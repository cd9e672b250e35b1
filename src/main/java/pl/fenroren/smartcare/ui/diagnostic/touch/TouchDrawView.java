/*
 * Keeps one Path for the whole life of the view. Every touch event adds to the path and onDraw
 * repaints all of it, so earlier strokes stay visible.
 */
package pl.fenroren.smartcare.ui.diagnostic.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import pl.tmobile.doctor.R;

/**
 * Draws a line wherever the finger goes, so the user can see which parts of the screen respond.
 */
public class TouchDrawView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchDrawView(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        paint.setStyle(Paint.Style.STROKE);
        // 6 dp in pixels, so the line keeps its width across densities.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch starts a new stroke; moves extend it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true claims the gesture from ACTION_DOWN on, which the view needs in order to
        // receive the move events that follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
