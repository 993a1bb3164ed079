/*
 * Checks how the sectioned adapter flattens sections into list positions and how the pinned header
 * follows drawing. Each section takes one header position followed by its items, so DATA becomes
 * five positions. The test maps positions back to sections, items and rows, then draws the list to
 * make it pick the header to pin, and draws again with pinning off.
 */
package com.telleria.shopping.library.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {

	/**
	 * Two sections of 2 and 1 items give positions 0 header, 1 apple, 2 pear, 3 header, 4 milk.
	 */
	static final String[][] DATA = { { "apple", "pear" }, { "milk" } };
	/**
	 * Set by getItemView so the test can check which parent the list passes in.
	 */
	ViewGroup itemParent;

	class Adapter extends SectionedBaseAdapter {
		public Object getItem(int section, int position) {
			return DATA[section][position];
		}

		public long getItemId(int section, int position) {
			// Returns the section number, so items in the same section share an id.
			return section;
		}

		public int getSectionCount() {
			return DATA.length;
		}

		public int getCountForSection(int section) {
			return DATA[section].length;
		}

		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			itemParent = parent;
			TextView view = new TextView(parent.getContext());
			view.setText(DATA[section][position]);
			return view;
		}

		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			// Reuses convertView when given, since header views are handed back for redrawing.
			TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
			view.setText("shop " + section);
			return view;
		}
	}

	@Test
	public void mapsPositionsToSectionsAndRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PinnedHeaderListView list = new PinnedHeaderListView(activity, null);
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(5, adapter.getCount());
		assertTrue(adapter.isSectionHeader(0));
		assertTrue(adapter.isSectionHeader(3));
		assertFalse(adapter.isSectionHeader(2));
		assertEquals(0, adapter.getSectionForPosition(2));
		// Position 2 is pear, the second item of section 0, at index 1.
		assertEquals(1, adapter.getPositionInSectionForPosition(2));
		assertEquals(1, adapter.getSectionForPosition(4));
		assertEquals("pear", adapter.getItem(2));
		assertEquals("milk", adapter.getItem(4));
		// All five rows fit on screen, so child index equals position.
		assertEquals("milk", ((TextView) list.getChildAt(4)).getText().toString());
		assertSame(list, itemParent);

		list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// The current header is chosen while drawing; at the top of the list it is section 0's
		// header.
		assertEquals("shop 0", ((TextView) list.mCurrentHeader).getText().toString());
		list.setPinHeaders(false);
		list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// With pinning off, drawing clears the current header.
		assertEquals(null, list.mCurrentHeader);
	}
}
