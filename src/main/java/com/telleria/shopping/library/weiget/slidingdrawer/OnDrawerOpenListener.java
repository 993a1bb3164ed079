package com.telleria.shopping.library.weiget.slidingdrawer;

/**
 * The definition of a listener that will be notified when the drawer is opened
 */
public interface OnDrawerOpenListener {

	/**
	 * Called once the drawer has finished opening.
	 */
	public void onDrawerOpened();

}
