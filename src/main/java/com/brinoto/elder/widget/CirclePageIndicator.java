/*
 * Draws one dot per page of a ViewPager and fills the dot of the current page. setViewPager
 * registers the indicator as the pager's page-change listener and records its current item.
 * onPageSelected and setCurrentItem update currentPage and redraw, and every page callback is
 * passed on to the listener given to setOnPageChangeListener. The dot count is read from the
 * pager's adapter at each measure and draw, so notifyDataSetChanged only has to request a new
 * layout and a redraw.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per page of the bound ViewPager; the current page's dot is filled. */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dots are 3dp in radius, so at density 2 each is 6px.
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setColor(0xFFDDDDDD);
		fillPaint.setColor(0xFF888888);
	}

	public void setPageColor(int color) {
		pagePaint.setColor(color);
		invalidate();
	}

	private int pageCount() {
		// No pager or no adapter counts as zero pages. That gives a width of padding plus one
		// pixel and an empty draw.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		// The width is one diameter per dot, plus a gap of one diameter between neighbours, plus
		// one pixel lost to rounding down. With 3 pages and a 6px radius that is 36 + 24 + 1 =
		// 61px plus padding.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float step = radius * 4;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Centres are 4 radii apart (a diameter plus the gap measured above), and the row is
		// centred in the padded width. With 3 dots, a step of 24 and an inner width of 100, the
		// first centre is at padding + 26, and the next two follow 24px apart.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Detach from the previous pager so it no longer drives this indicator.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first, since the pager is used directly here.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The number of dots may have changed, so the width must be measured again before drawing.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
