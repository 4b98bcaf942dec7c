package com.brinoto.manage.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * A simple interface to define all public methods in a {@link PullToZoomBase}.
 * 
 * @param <T>
 *            extends {@link View}
 */
public interface IPullToZoom<T extends View> {

	/**
	 * Get the root view you has set.
	 * 
	 * @return Mostly ListView or ScrollView.
	 */
	public T getPullRootView();

	/**
	 * Get the header view you has set, this method must and should be
	 * override.
	 * 
	 * @return the header view.
	 */
	public View getHeaderView();

	/**
	 * Get the zoom view you has set, this method must and should be
	 * override.
	 * 
	 * @return Mostly ImageView.
	 */
	public View getZoomView();

	/**
	 * Get whether you set the header HIDE_HEADER.
	 * 
	 * @return true or false.
	 */
	public boolean isHideHeader();

	/**
	 * Whether the flag of parallax effect is enabled.
	 * 
	 * @return true or false.
	 */
	public boolean isParallax();

	/**
	 * Whether the flag of board zoom is enabled.
	 * 
	 * @return true or false.
	 */
	public boolean isPullToZoomEnabled();

	/**
	 * Whether zoom view is zooming.
	 * 
	 * @return true or false.
	 */
	public boolean isZooming();

	/**
	 * Handles the styled attributes from XML.
	 * 
	 * @param a
	 *            TypedArray of the view's attributes.
	 */
	public void handleStyledAttributes(TypedArray a);


}
