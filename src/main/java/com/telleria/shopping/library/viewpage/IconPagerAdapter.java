package com.telleria.shopping.library.viewpage;

/**
 * A pager adapter that gives each page an icon, a selected icon and a badge number.
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getIconResclickId(int index);

	int getItemHint(int index);

	int getCount();
}
