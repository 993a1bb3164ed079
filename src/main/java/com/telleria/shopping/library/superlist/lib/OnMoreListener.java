package com.telleria.shopping.library.superlist.lib;

/**
 * Asked by SuperListview for the next page when the list is scrolled to its end.
 */
public interface OnMoreListener {
	void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
}
