/*
 * A still long press on a cell snapshots it into dragBitmap and records dragPosition. From then
 * on, each move asks pointToPosition for the cell under the finger; when that cell differs, the
 * adapter reorders the items and hides the new slot, so the gap follows the finger. dispatchDraw
 * paints the snapshot offset by the grab point, plus delete marks while deleted is set. Lifting or
 * cancelling clears the drag, stops the wobble and unhides the slot. Every adapter call goes
 * through dragAdapter, so dragging and deleting need an adapter implementing DragGridListener.
 */
package gz.dw.view.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;

/**
 * GridView whose cells can be rearranged: with dragging on, a long press lifts a cell (drawn
 * under the finger, its slot hidden), moving over another cell moves it there through the
 * adapter's DragGridListener, and lifting the finger drops it. Optionally cells wobble while
 * dragging and show a delete mark that removes them. The back key is reported to OnListeners.
 */
public class DragGridView extends GridView {

	public interface OnListeners {
		void onKeyBack();

		void onFinish();

		void onDragSwap(int oldPosition, int newPosition);
	}

	private boolean dragEnable = true, needShake = true, deleted;
	private OnListeners listeners;
	/**
	 * INVALID_POSITION means no drag is in progress; any other value is the adapter position
	 * hidden under the finger.
	 */
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	/**
	 * down is where the touch began, touch is the latest point, and grab is the finger's offset
	 * inside the lifted cell.
	 */
	private float downX, downY, touchX, touchY, grabX, grabY;
	/**
	 * 8 dp in pixels, e.g. 16 px at density 2, which gives a 4 px stroke.
	 */
	private final float deleteRadius;
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Posted on each down and removed on a move past touch slop, on up or on cancel, so a drag
	 * starts only after a still press.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		deleteRadius = 8 * getResources().getDisplayMetrics().density;
		deletePaint.setColor(0xFFFF5232);
		deletePaint.setStrokeWidth(deleteRadius / 4);
	}

	public void setDragEnable(boolean dragEnable) {
		this.dragEnable = dragEnable;
	}

	public void setNeedShake(boolean needShake) {
		this.needShake = needShake;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
		invalidate();
	}

	public void setOnListeners(OnListeners listeners) {
		this.listeners = listeners;
	}

	private DragGridListener dragAdapter() {
		return getAdapter() instanceof DragGridListener ? (DragGridListener) getAdapter() : null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up but reported once, on up; with no listener it gets
		// the normal handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listeners != null) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				listeners.onKeyBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While dragging, the grid takes every event, so moves are not handed to a child.
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = touchX;
			downY = touchY;
			// A tap on a delete mark removes that item and consumes the touch, so it never starts
			// a long press.
			if (deleted && dragAdapter() != null) {
				int hit = deleteMarkAt(touchX, touchY);
				if (hit != INVALID_POSITION) {
					dragAdapter().removeItem(hit);
					return true;
				}
			}
			if (dragEnable && dragAdapter() != null) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragPosition != INVALID_POSITION) {
				moveDrag();
				return true;
			}
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Movement beyond touch slop before the timeout means a scroll, so the long press is
			// dropped.
			if (Math.abs(touchX - downX) > slop || Math.abs(touchY - downY) > slop) {
				removeCallbacks(longPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragPosition != INVALID_POSITION) {
				stopDrag();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** the position whose delete mark (top-right corner of the cell) contains x, y */
	private int deleteMarkAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			// The mark is a circle of deleteRadius centred deleteRadius in from the cell's
			// top-right corner, the same spot where dispatchDraw paints it.
			float dx = x - (c.getRight() - deleteRadius), dy = y - (c.getTop() + deleteRadius);
			if (dx * dx + dy * dy <= deleteRadius * deleteRadius) {
				// Child indexes count from the first visible cell, so the adapter position adds
				// getFirstVisiblePosition.
				return getFirstVisiblePosition() + i;
			}
		}
		return INVALID_POSITION;
	}

	private void startDrag() {
		int position = pointToPosition((int) downX, (int) downY);
		if (position == INVALID_POSITION) {
			return;
		}
		View cell = getChildAt(position - getFirstVisiblePosition());
		// createBitmap rejects zero sizes, so a cell not yet laid out still gets a 1 x 1 bitmap.
		dragBitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()),
				Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(dragBitmap));
		// Keeps the finger on the same spot of the snapshot: a press 30 px into a cell draws the
		// bitmap 30 px left of the finger.
		grabX = downX - cell.getLeft();
		grabY = downY - cell.getTop();
		dragPosition = position;
		// Stops parents such as scroll containers from taking the gesture mid-drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		dragAdapter().setHideItem(position);
		if (needShake) {
			for (int i = 0; i < getChildCount(); i++) {
				Animation shake = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				shake.setDuration(100);
				shake.setRepeatMode(Animation.REVERSE);
				shake.setRepeatCount(Animation.INFINITE);
				getChildAt(i).startAnimation(shake);
			}
		}
		invalidate();
	}

	private void moveDrag() {
		int target = pointToPosition((int) touchX, (int) touchY);
		// Each move onto a new cell swaps once, so crossing several cells reorders step by step
		// and onDragSwap reports each step.
		if (target != INVALID_POSITION && target != dragPosition) {
			int old = dragPosition;
			dragAdapter().reorderItems(old, target);
			dragAdapter().setHideItem(target);
			dragPosition = target;
			if (listeners != null) {
				listeners.onDragSwap(old, target);
			}
		}
		invalidate();
	}

	private void stopDrag() {
		dragPosition = INVALID_POSITION;
		dragBitmap = null;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();
		}
		// -1 hides no cell, so the dropped item shows in its final slot.
		dragAdapter().setHideItem(-1);
		if (listeners != null) {
			listeners.onFinish();
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the marks and the dragged snapshot appear above every cell.
		if (deleted) {
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				float cx = c.getRight() - deleteRadius, cy = c.getTop() + deleteRadius, h = deleteRadius / 2;
				deletePaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(cx, cy, deleteRadius - deletePaint.getStrokeWidth(), deletePaint);
				canvas.drawLine(cx - h, cy - h, cx + h, cy + h, deletePaint);
				canvas.drawLine(cx - h, cy + h, cx + h, cy - h, deletePaint);
			}
		}
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - grabX, touchY - grabY, null);
		}
	}
}
