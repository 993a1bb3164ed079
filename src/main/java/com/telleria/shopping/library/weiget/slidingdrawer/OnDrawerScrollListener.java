package com.telleria.shopping.library.weiget.slidingdrawer;

/**
 * The definition of a listener that will be notified when a scrolling gesture
 * is detected
 */
public interface OnDrawerScrollListener {

	/**
	 * Paired with onScrollStarted; fires when the drag gesture ends.
	 */
	public void onScrollEnded();

	/**
	 * Fires when a drag gesture on the drawer begins.
	 */
	public void onScrollStarted();
}
