/*
 * Draws a bubble behind the TextView's text and uses padding to keep the text clear of it. The
 * constructor reads sizes and colours from BubbleStyle. setPadding records the caller's padding
 * and passes it on to TextView, enlarged by the border, the fill padding and, on the arrow side,
 * the arrow height. With no fixed direction, onLayout finds the target, picks the side facing it
 * and, when that side changes, reapplies the padding in a posted task. onDraw rebuilds the outline
 * path from the current size and direction, fills and strokes it, and draws the text on top.
 */
package com.brinoto.elder.widget.buble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brinoto.manage.R;

/**
 * TextView drawn as a speech bubble: a rounded box (fill and border) with a triangular arrow on
 * one side. The arrow points at the centre of the view given to setArrowToView (or bb_arrowTo);
 * without an explicit bb_arrowDirection the side facing that view is used. Padding set on the
 * view is the content padding; room for the arrow and border is added to it.
 */
public class BubbleTextView extends TextView implements BubbleCallback {

	/**
	 * Arrow sides; NONE draws no arrow and adds no room for one.
	 */
	public static final int NONE = 0, LEFT = 1, UP = 2, RIGHT = 3, DOWN = 4;
	/**
	 * Used when bb_arrowDirection is not set: the side is chosen in onLayout from the target's
	 * position.
	 */
	private static final int AUTO = -1;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF oval = new RectF();
	/**
	 * Scratch buffer for getLocationInWindow, shared by both calls in targetCenter.
	 */
	private final int[] loc = new int[2];
	private int direction, fixedDirection = AUTO;
	private float arrowHeight, arrowWidth, arrowOffset, fillPadding, borderWidth;
	private float rTopLeft, rTopRight, rBottomRight, rBottomLeft;
	private int arrowToId;
	private View arrowTo;
	/**
	 * The caller's padding before bubble extras, kept so it can be reapplied when the arrow side
	 * changes.
	 */
	private int padL, padT, padR, padB;
	private boolean ready;

	public BubbleTextView(Context context) {
		this(context, null);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleStyle);
		fixedDirection = a.getInt(R.styleable.BubbleStyle_bb_arrowDirection, AUTO);
		arrowToId = a.getResourceId(R.styleable.BubbleStyle_bb_arrowTo, 0);
		arrowHeight = a.getDimension(R.styleable.BubbleStyle_bb_arrowHeight, 6 * d);
		arrowWidth = a.getDimension(R.styleable.BubbleStyle_bb_arrowWidth, 10 * d);
		arrowOffset = a.getDimension(R.styleable.BubbleStyle_bb_arrowOffset, 0);
		float r = a.getDimension(R.styleable.BubbleStyle_bb_cornerRadius, 4 * d);
		rTopLeft = a.getDimension(R.styleable.BubbleStyle_bb_cornerTopLeftRadius, r);
		rTopRight = a.getDimension(R.styleable.BubbleStyle_bb_cornerTopRightRadius, r);
		rBottomLeft = a.getDimension(R.styleable.BubbleStyle_bb_cornerBottomLeftRadius, r);
		rBottomRight = a.getDimension(R.styleable.BubbleStyle_bb_cornerBottomRightRadius, r);
		fillPaint.setColor(a.getColor(R.styleable.BubbleStyle_bb_fillColor, 0xCC000000));
		fillPadding = a.getDimension(R.styleable.BubbleStyle_bb_fillPadding, 0);
		borderWidth = a.getDimension(R.styleable.BubbleStyle_bb_borderWidth, d);
		borderPaint.setColor(a.getColor(R.styleable.BubbleStyle_bb_borderColor, 0xFFFFFFFF));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		// An automatic bubble has no arrow until a target has been laid out.
		direction = fixedDirection == AUTO ? NONE : fixedDirection;
		ready = true;
		// Reapplies the padding read from XML now that the bubble fields exist, adding the extras
		// to it. With padding 10, a 2px border, no fill padding, a 12px arrow and direction DOWN,
		// TextView gets 12 on three sides and 24 at the bottom.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setArrowToView(View target) {
		arrowTo = target;
		// The target can change the arrow side, and that side is decided during layout.
		requestLayout();
		invalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if (!ready) { // TextView's own constructor sets padding before the bubble exists
			super.setPadding(left, top, right, bottom);
			return;
		}
		padL = left;
		padT = top;
		padR = right;
		padB = bottom;
		// Border and fill padding are truncated to whole pixels.
		int extra = (int) (borderWidth + fillPadding);
		int arrow = (int) arrowHeight;
		setSuperPadding(left + extra + (direction == LEFT ? arrow : 0), top + extra + (direction == UP ? arrow : 0),
				right + extra + (direction == RIGHT ? arrow : 0), bottom + extra + (direction == DOWN ? arrow : 0));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (arrowTo == null && arrowToId != 0 && getRootView() != null) {
			// The target is looked up by id at layout time, once the surrounding view tree exists.
			arrowTo = getRootView().findViewById(arrowToId);
		}
		if (fixedDirection == AUTO && arrowTo != null) {
			// Face the target: the side whose axis is farther from it.
			float dx = targetCenter(true) - getWidth() / 2f, dy = targetCenter(false) - getHeight() / 2f;
			// For each axis, the code measures how far the target centre lies beyond this view's
			// half-size. The larger distance wins, and ties go to UP or DOWN. For a 200 by 100
			// bubble with the target 150 above its centre, the vertical distance is 150 - 50 = 100
			// and the horizontal is 0 - 100 = -100, so UP.
			int d = Math.abs(dy) - getHeight() / 2f >= Math.abs(dx) - getWidth() / 2f ? (dy < 0 ? UP : DOWN)
					: (dx < 0 ? LEFT : RIGHT);
			if (d != direction) {
				direction = d;
				// The padding change requests a new layout, so it is posted to run after the
				// current pass rather than inside it.
				post(new Runnable() {
					@Override
					public void run() {
						setPadding(padL, padT, padR, padB);
					}
				});
			}
		}
	}

	/** the target's centre in this view's coordinates, x or y */
	private float targetCenter(boolean x) {
		// Both positions are in window coordinates, so their difference is the centre in this
		// view's coordinates. The target is read first because loc is overwritten afterwards.
		arrowTo.getLocationInWindow(loc);
		float t = x ? loc[0] + arrowTo.getWidth() / 2f : loc[1] + arrowTo.getHeight() / 2f;
		getLocationInWindow(loc);
		return t - (x ? loc[0] : loc[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path depends on the size, the direction and the target's position, so it is rebuilt
		// on every draw.
		buildPath();
		canvas.drawPath(path, fillPaint);
		if (borderWidth > 0) {
			canvas.drawPath(path, borderPaint);
		}
		// The bubble is drawn first so the text lands on top of it.
		super.onDraw(canvas);
	}

	private void buildPath() {
		// A stroke is centred on its path, so the box is inset by half the border width to keep
		// the border inside the view.
		float b = borderWidth / 2f;
		float l = b + (direction == LEFT ? arrowHeight : 0), t = b + (direction == UP ? arrowHeight : 0);
		float r = getWidth() - b - (direction == RIGHT ? arrowHeight : 0);
		float bt = getHeight() - b - (direction == DOWN ? arrowHeight : 0);
		// Each corner radius is capped at half the box's shorter side.
		float max = Math.min(r - l, bt - t) / 2f;
		float tl = Math.min(rTopLeft, max), tr = Math.min(rTopRight, max);
		float br = Math.min(rBottomRight, max), bl = Math.min(rBottomLeft, max);
		float hw = arrowWidth / 2f;
		boolean vertical = direction == UP || direction == DOWN;
		// The arrow's position along its side is the target centre on that side's axis (x for UP
		// and DOWN, y for LEFT and RIGHT), or, with no target, the side's middle moved by
		// arrowOffset.
		float along = arrowTo != null ? targetCenter(vertical)
				: (vertical ? getWidth() : getHeight()) / 2f + arrowOffset;
		path.reset();
		// The outline runs clockwise from the end of the top-left corner, and each side's arrow,
		// if any, is inserted between that side's two corners.
		path.moveTo(l + tl, t);
		if (direction == UP) {
			// Keeps the whole arrow base between the two corners.
			float c = clamp(along, l + tl + hw, r - tr - hw);
			path.lineTo(c - hw, t);
			path.lineTo(c, t - arrowHeight);
			path.lineTo(c + hw, t);
		}
		path.lineTo(r - tr, t);
		// Arc start angles are 270 for top-right, 0 for bottom-right, 90 for bottom-left and 180
		// for top-left, each sweeping 90 degrees clockwise on screen.
		corner(r - tr, t + tr, tr, 270);
		if (direction == RIGHT) {
			float c = clamp(along, t + tr + hw, bt - br - hw);
			path.lineTo(r, c - hw);
			path.lineTo(r + arrowHeight, c);
			path.lineTo(r, c + hw);
		}
		path.lineTo(r, bt - br);
		corner(r - br, bt - br, br, 0);
		if (direction == DOWN) {
			float c = clamp(along, l + bl + hw, r - br - hw);
			path.lineTo(c + hw, bt);
			path.lineTo(c, bt + arrowHeight);
			path.lineTo(c - hw, bt);
		}
		path.lineTo(l + bl, bt);
		corner(l + bl, bt - bl, bl, 90);
		if (direction == LEFT) {
			float c = clamp(along, t + tl + hw, bt - bl - hw);
			path.lineTo(l, c + hw);
			path.lineTo(l - arrowHeight, c);
			path.lineTo(l, c - hw);
		}
		path.lineTo(l, t + tl);
		corner(l + tl, t + tl, tl, 180);
		path.close();
	}

	/** a quarter circle of radius r around (cx, cy), clockwise from startAngle */
	private void corner(float cx, float cy, float r, float startAngle) {
		// A zero radius leaves a square corner, because the straight lines already meet at that
		// point.
		if (r > 0) {
			oval.set(cx - r, cy - r, cx + r, cy + r);
			// arcTo joins the arc to the current point with a straight line.
			path.arcTo(oval, startAngle, 90);
		}
	}

	private static float clamp(float v, float min, float max) {
		// Limits v to the range min to max. When the range is empty because the side is too short,
		// it returns the midpoint instead. With 20 and 80, an input of 100 gives 80; with 60 and
		// 40, the result is 50.
		return max < min ? (min + max) / 2f : Math.max(min, Math.min(max, v));
	}

	@Override
	public int getSuperPaddingLeft() {
		// The padding TextView actually holds, bubble extras included.
		return super.getPaddingLeft();
	}

	@Override
	public int getSuperPaddingTop() {
		return super.getPaddingTop();
	}

	@Override
	public int getSuperPaddingRight() {
		return super.getPaddingRight();
	}

	@Override
	public int getSuperPaddingBottom() {
		return super.getPaddingBottom();
	}

	@Override
	public void setSuperPadding(int left, int top, int right, int bottom) {
		// Bypasses this class's setPadding so the values are applied as given, with no extras
		// added a second time.
		super.setPadding(left, top, right, bottom);
	}
}
