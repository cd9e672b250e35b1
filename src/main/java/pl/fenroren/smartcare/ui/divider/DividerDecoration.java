/*
 * Draws a divider drawable under each visible RecyclerView child. Each divider is inset
 * horizontally by the parent's padding plus an extra padding read from a dimension resource.
 * Drawing happens in onDrawOver, so the dividers are painted on top of the children.
 */
package pl.fenroren.smartcare.ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
	private Drawable divider;
	private int padding = 0;

	private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	public DividerDecoration(Context context, int drawableResId, int paddingResId) {
		divider = ContextCompat.getDrawable(context, drawableResId);
		// getDimension returns a float pixel size, and the cast truncates it.
		padding = (int) context.getResources().getDimension(paddingResId);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft() + padding;
		int right = parent.getWidth() - parent.getPaddingRight() - padding;

		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Each divider starts at the child's bottom edge plus its bottom margin and is as tall
			// as the drawable's intrinsic height.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

}
