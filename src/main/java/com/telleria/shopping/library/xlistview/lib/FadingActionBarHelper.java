package com.telleria.shopping.library.xlistview.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives a bar view a background whose opacity the caller sets as the page scrolls.
 */
public class FadingActionBarHelper {

	private final Drawable mBackground;

	public FadingActionBarHelper(View actionBarView, Drawable background) {
		mBackground = background.mutate();
		actionBarView.setBackground(mBackground);
		mBackground.setAlpha(0);
	}

	public void setActionBarAlpha(int alpha) {
		mBackground.setAlpha(Math.max(0, Math.min(255, alpha)));
	}
}
