/*
 * Subclasses supply the inner view and report whether it rests at its top or bottom. The touch
 * handlers combine that with the mode to decide when to take over a vertical drag. During a drag
 * the whole layout scrolls by half the finger travel, exposing the header (negative scroll) or the
 * footer (positive scroll). The exposed layout's label flips to release once the scroll reaches
 * the layout height. Releasing there sets the refreshing flag, parks the layout in view and calls
 * the listener; touches are then ignored until onRefreshComplete animates the scroll back to 0.
 */
package com.brinoto.elder.widget.pullreflesh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.manage.R;

/**
 * A vertical layout holding a header, the refreshable view and a footer. Pulling down at the top
 * (START) or up at the bottom (END) reveals the header or footer; releasing past its height starts
 * a refresh, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The labels of the header and footer together. */
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	/**
	 * Finger travel is divided by this, so a 240px drag scrolls 120px.
	 */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private final LoadingLayout mHeader, mFooter;
	private final int mLayoutHeight, mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mStartPull; // the current pull reveals the header
	/**
	 * mDragging is set once a move passes the slop in an allowed direction. mRefreshing lasts from
	 * a release past the height until onRefreshComplete and shuts off all touch handling.
	 */
	private boolean mDragging, mRefreshing;
	/**
	 * Y of the down event, shifted by the slop when a drag starts so the scroll begins at 0
	 * instead of jumping by the slop.
	 */
	private float mInitY;
	/**
	 * At most one scroll animation runs; smoothScrollTo cancels the previous one.
	 */
	private ValueAnimator mAnimator;
	private OnRefreshListener<T> mListener;
	/**
	 * The two setters clear each other, so at most one of these is non-null.
	 */
	private OnRefreshListener2<T> mListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, e.g. 120px at density 2: both the header/footer height and the scroll
		// distance that triggers a refresh.
		mLayoutHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			// The attribute is used as an index into Mode's declaration order; the default 1 is
			// PULL_FROM_START.
			mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1)];
			Drawable bg = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (bg != null) {
				mHeader.setBackgroundDrawable(bg);
				// The footer gets its own drawable from the constant state, because one Drawable
				// instance cannot serve as the background of two views.
				mFooter.setBackgroundDrawable(bg.getConstantState().newDrawable());
			}
			if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
				int c = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0);
				mHeader.text.setTextColor(c);
				mFooter.text.setTextColor(c);
			}
			if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
				int c = a.getColor(R.styleable.PullToRefresh_ptrHeaderSubTextColor, 0);
				mHeader.subText.setTextColor(c);
				mFooter.subText.setTextColor(c);
			}
			a.recycle();
		}
		// Called from this constructor, before a subclass's own field initialisers run, so
		// implementations must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight));
		// Height 0 with weight 1 makes the inner view fill whatever the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight));
		// Header and footer sit outside the bounds until a pull scrolls them in.
		setPadding(0, -mLayoutHeight, 0, -mLayoutHeight);
	}

	/**
	 * Called once, from the constructor; the result is placed between the header and the footer.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** true when the view shows its first row at the top, so a pull down may start */
	protected abstract boolean isReadyForPullStart();

	/** true when the view shows its last row at the bottom, so a pull up may start */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Read on every touch event, so a change applies at once; DISABLED makes both touch handlers
	 * return false.
	 */
	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	/**
	 * Each call returns a new proxy that writes to both header and footer; a null or empty label
	 * hides the sub-label.
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.setSubLabel(label);
				mFooter.setSubLabel(label);
			}
		};
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Hides the header or footer after a refresh; does nothing when no refresh is running. */
	public void onRefreshComplete() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		// Both are reset because this method does not consult mStartPull to know which one was
		// refreshing.
		mHeader.setState(LoadingLayout.PULL);
		mFooter.setState(LoadingLayout.PULL);
		smoothScrollTo(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the gesture to the child, so the list still scrolls normally
		// while refreshing.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts undecided; only a later move can turn it into a pull.
			mInitY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				// Once mDragging becomes true, returning it steals the rest of the gesture from
				// the child, which receives ACTION_CANCEL.
				startDragIfReady(ev.getY() - mInitY);
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			// Claiming the down event matters when no child consumed it; otherwise later moves
			// would not reach this method.
			return (mMode.canStart() && isReadyForPullStart()) || (mMode.canEnd() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			// A move that arrives before any drag has started gets its own chance to start one
			// here.
			if (!mDragging && !startDragIfReady(ev.getY() - mInitY)) {
				return false;
			}
			// Example with slop 16: down at 100 and a move to 356 starts a header pull and shifts
			// mInitY to 116. The scroll is round((116-356)/2) = -120, so at density 2 the header
			// is fully shown and switches to RELEASE.
			int scroll = Math.round((mInitY - ev.getY()) / FRICTION);
			// Clamped at 0, so moving the finger back stops at the edge and never reveals the
			// opposite layout.
			scroll = mStartPull ? Math.min(scroll, 0) : Math.max(scroll, 0);
			scrollTo(0, scroll);
			(mStartPull ? mHeader : mFooter).setState(Math.abs(scroll) >= mLayoutHeight
					? LoadingLayout.RELEASE : LoadingLayout.PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				return false;
			}
			mDragging = false;
			// Decided by the actual scroll, so a pull that passed the height and then backed off
			// short of it does not refresh.
			if (Math.abs(getScrollY()) >= mLayoutHeight) {
				startRefresh();
			} else {
				smoothScrollTo(0);
			}
			return true;
		default:
			return mDragging;
		}
	}

	private boolean startDragIfReady(float dy) {
		// Downward travel past the slop reveals the header, and upward travel the footer, each
		// only when the mode allows it and the child is at that edge. Travel within the slop
		// returns false, so the next move tries again.
		if (dy > mTouchSlop && mMode.canStart() && isReadyForPullStart()) {
			mStartPull = true;
		} else if (dy < -mTouchSlop && mMode.canEnd() && isReadyForPullEnd()) {
			mStartPull = false;
		} else {
			return false;
		}
		// Moves the reference point by the slop, so the scroll starts from 0.
		mInitY += mStartPull ? mTouchSlop : -mTouchSlop;
		mDragging = true;
		return true;
	}

	private void startRefresh() {
		// Set first, so touches are ignored while the listener runs and until onRefreshComplete.
		mRefreshing = true;
		(mStartPull ? mHeader : mFooter).setState(LoadingLayout.REFRESHING);
		// -height parks the header fully in view; +height parks the footer.
		smoothScrollTo(mStartPull ? -mLayoutHeight : mLayoutHeight);
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (mStartPull) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void smoothScrollTo(int y) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current scroll, so replacing a running animation does not jump; the
		// animation lasts 200 ms.
		mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/** Header or footer: arrow, progress, state label and "last updated" label. */
	static class LoadingLayout extends FrameLayout {
		/**
		 * These index the labels array in setState, so they must stay 0 to 2.
		 */
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
		final TextView text, subText;
		private final ImageView arrow;
		private final View progress;
		private final boolean header;

		LoadingLayout(Context context, boolean header) {
			super(context);
			this.header = header;
			// Header and footer inflate the same layout; only the labels and the arrow rotation
			// differ.
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
			text = (TextView) findViewById(R.id.pull_to_refresh_text);
			subText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			arrow = (ImageView) findViewById(R.id.pull_to_refresh_image);
			progress = findViewById(R.id.pull_to_refresh_progress);
			setState(PULL);
		}

		void setState(int state) {
			int[] labels = header ? new int[] { R.string.pull_to_refresh_pull_label,
					R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label }
					: new int[] { R.string.pull_to_refresh_from_bottom_pull_label,
					R.string.pull_to_refresh_from_bottom_release_label,
					R.string.pull_to_refresh_from_bottom_refreshing_label };
			text.setText(labels[state]);
			arrow.setVisibility(state == REFRESHING ? View.INVISIBLE : View.VISIBLE);
			progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.INVISIBLE);
			// The arrow points away from the list while pulling and flips once release will refresh.
			arrow.setRotation((header ? 0 : 180) + (state == RELEASE ? 180 : 0));
		}

		void setSubLabel(CharSequence label) {
			subText.setText(label);
			// GONE rather than INVISIBLE, so an empty label takes no height.
			subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}
}
