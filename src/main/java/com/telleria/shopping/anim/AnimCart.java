package com.telleria.shopping.anim;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The "added to cart" animation: a copy of the goods image flies from the row to the cart icon.
 */
public class AnimCart {

	private final Activity mActivity;
	private final int[] mSize;

	public AnimCart(Activity activity, int[] size) {
		mActivity = activity;
		mSize = size;
	}

	public void doAnim(Drawable drawable, int[] startLocation, int[] endLocation) {
		final ViewGroup layer = (ViewGroup) mActivity.getWindow().getDecorView();
		final ImageView view = new ImageView(mActivity);
		view.setImageDrawable(drawable);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSize[0], mSize[1]);
		lp.leftMargin = startLocation[0];
		lp.topMargin = startLocation[1];
		layer.addView(view, lp);
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation x = new TranslateAnimation(0, endLocation[0] - startLocation[0], 0, 0);
		x.setInterpolator(new LinearInterpolator());
		TranslateAnimation y = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
		y.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(x);
		set.addAnimation(y);
		set.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f));
		set.setDuration(600);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				layer.post(new Runnable() {
					@Override
					public void run() {
						layer.removeView(view);
					}
				});
			}
		});
		view.startAnimation(set);
	}
}
