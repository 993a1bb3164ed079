/*
 * Maps flat list positions onto sections and rows within them, and implements the BaseAdapter
 * methods by dispatching to the abstract per-section methods. Each lookup walks the sections from
 * the start, so its cost grows with the section count.
 */
package com.telleria.shopping.library.weiget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into list rows: each section is one header row followed by its item rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * Header rows use view type 1 and item rows type 0, so the list only reuses headers as
	 * headers; getViewTypeCount reports both types.
	 */
	private static final int TYPE_ITEM = 0, TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += 1 + getCountForSection(i);
		}
		return count;
	}

	/**
	 * Walks cumulative section sizes, counting one header plus the items for each section. With
	 * sections of 2 and 3 items, positions 0 to 2 are section 0 and 3 to 6 are section 1; a
	 * position past the end gives -1.
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			start += 1 + getCountForSection(i);
			if (position < start) {
				return i;
			}
		}
		return -1;
	}

	/** The row index inside its section, or -1 for a section header. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int size = 1 + getCountForSection(i);
			if (position < start + size) {
				// Subtracting one skips the header; in the example above, position 3 gives -1 and
				// position 4 gives 0.
				return position - start - 1;
			}
			start += size;
		}
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public Object getItem(int position) {
		int row = getPositionInSectionForPosition(position);
		return row < 0 ? null : getItem(getSectionForPosition(position), row);
	}

	@Override
	public long getItemId(int position) {
		int row = getPositionInSectionForPosition(position);
		// A header row's id is its section index.
		return row < 0 ? getSectionForPosition(position) : getItemId(getSectionForPosition(position), row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int row = getPositionInSectionForPosition(position);
		return row < 0 ? getSectionHeaderView(section, convertView, parent) : getItemView(section, row, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
