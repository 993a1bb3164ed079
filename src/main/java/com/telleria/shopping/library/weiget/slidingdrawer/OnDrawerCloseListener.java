package com.telleria.shopping.library.weiget.slidingdrawer;

/**
 * The definition of a listener that will be notified when the drawer is closed.
 */
public interface OnDrawerCloseListener {

	/**
	 * Called once the drawer has finished closing.
	 */
	public void onDrawerClosed();

}
