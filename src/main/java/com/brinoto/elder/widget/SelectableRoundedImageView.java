/*
 * ImageView that draws normally into an offscreen layer, then erases everything outside a rounded
 * rectangle whose four corner radii are set in dp. buildOutline supplies the shape that is kept,
 * and a subclass can override it to keep another outline.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose four corners are rounded each by its own radius; whatever the image is, the
 * part outside the rounded outline is cut away.
 */
public class SelectableRoundedImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/** top-left, top-right, bottom-right, bottom-left, as x/y pairs, in pixels */
	private final float[] radii = new float[8];

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		float d = getResources().getDisplayMetrics().density;
		// The parameter order differs from the array order: leftBottom goes to slots 6 and 7, and
		// rightBottom to 4 and 5. Each radius is scaled by density, so 8dp at density 2 becomes
		// 16px.
		radii[0] = radii[1] = leftTop * d;
		radii[2] = radii[3] = rightTop * d;
		radii[4] = radii[5] = rightBottom * d;
		radii[6] = radii[7] = leftBottom * d;
		invalidate();
	}

	/** the outline that is kept */
	protected void buildOutline(Path path, int w, int h) {
		// With all radii at 0, the outline is the whole view and nothing is erased.
		path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The separate layer makes DST_OUT erase only what this view drew, not what lies behind
		// it.
		int save = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		// The outline is rebuilt on every draw from the current size and radii.
		path.reset();
		buildOutline(path, w, h);
		// Drawing the inverse of the outline with DST_OUT clears everything outside it.
		path.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(path, maskPaint);
		// Restoring the count composites the trimmed layer onto the canvas below.
		canvas.restoreToCount(save);
	}
}
