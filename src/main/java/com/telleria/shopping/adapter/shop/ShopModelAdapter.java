/*
 * Binds a list of ShopModelModel rows into an Android list, where each row shows a name plus one
 * of nine ready-made blocks holding two to ten entries. getView inflates item_shop_model only when
 * there is no view to recycle, caches every sub-view in a HodlerView tag, then reads
 * getBaseTemplateId to pick the one block to show. It fills that block's titles, notes and images
 * from getShopTemplateBeanList and attaches a TemplateClickListener to each entry's tap area. A
 * tap reuses the hosting ShopNewActivity's intent to open GoodsListActivity with the entry's and
 * the row's template ids. The adapter needs its Context to be that ShopNewActivity, and a row with
 * base id N from 2 to 10 needs at least N entries in its list.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopModelModel;

import java.util.List;

/**
 * Keeps the row list inside ArrayAdapter, so the item count and getItem come from the superclass,
 * while getView is replaced wholesale. getItemViewType is not overridden, so one inflated layout
 * serves every base template id, and the shape of a row is decided each time it is bound rather
 * than once per view type.
 */
public class ShopModelAdapter extends ArrayAdapter<ShopModelModel> {
	/**
	 * Inflater bound to the constructor's context. It is created once in init and used only when
	 * getView receives no view to recycle.
	 */
	private LayoutInflater mInflater;
	/**
	 * Image loader shared by every row this adapter binds. It is built with
	 * Constant.CACHE_DIR_PATH as its cache location and is given the image address of each shown
	 * entry in getView.
	 */
	private BitmapUtils mBitmapUtils;
	/**
	 * Hosting screen, kept so each TemplateClickListener can read its launching Intent and start
	 * the goods list from it. It is the same object as the constructor's context, only typed as
	 * ShopNewActivity.
	 */
	private ShopNewActivity mActivity;

	/**
	 * The context does three jobs: it must be the ShopNewActivity that click listeners start
	 * activities from, and it also supplies the inflater and the bitmap loader. The objects list
	 * becomes the rows the list shows, one ShopModelModel per row.
	 */
	public ShopModelAdapter(Context context, List<ShopModelModel> objects) {
		// Passing item_shop_model gives ArrayAdapter a resource id, but because getView is
		// overridden here ArrayAdapter never inflates that resource itself. The list of objects is
		// what the superclass keeps and hands back through getItem(position).
		super(context, R.layout.item_shop_model, objects);
		// The cast throws ClassCastException unless the adapter is created with a ShopNewActivity
		// as its context, so this adapter can only be used from that screen. An application
		// context or any other activity fails here, at construction, rather than later on a tap.
		mActivity = (ShopNewActivity) context;
		// Runs after the cast, so a wrong context fails before the inflater and bitmap loader are
		// built.
		init(context);
	}

	/**
	 * Builds the two helpers getView depends on. Both come from the same context and must exist
	 * before the list first asks for a row, which the constructor ensures by calling this last.
	 */
	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		// Each adapter instance creates its own BitmapUtils over the same cache directory, so two
		// of these adapters alive at once each hold a separate loader.
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
	}

	/**
	 * Returns the row view for position, first building or reusing a view and then binding the
	 * row's data. When convertView is null it inflates item_shop_model, looks up all 226 sub-views
	 * once and stores them in a HodlerView tag; otherwise it reads that tag back. It then shows
	 * exactly one of the nine blocks Model_0 to Model_8 according to getBaseTemplateId, fills that
	 * block's titles, notes and images, and sets new click listeners on its entry areas. Views in
	 * the hidden blocks keep whatever an earlier binding put in them.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Holds the current row's sub-views, either filled by the lookup pass below or read back
		// from the recycled view's tag.
		HodlerView mHodlerView;
		// A null convertView means the list has no recycled row to offer, so the full lookup pass
		// runs. A recycled view skips it and relies on the tag set at the end of this branch.
		if (convertView == null) {
			mHodlerView = new HodlerView();
			// No parent view is passed, so the inflated row is not attached here; the list
			// attaches the returned view itself after getView returns.
			convertView = mInflater.inflate(R.layout.item_shop_model, null);
			// Row heading, shared by every base template id and filled with the row's name before
			// the switch, so it shows even for an unmatched id.
			mHodlerView.Title = (HandyTextView) convertView
					.findViewById(R.id.item_title);
			// Nine containers, one per supported base template id: Model_i holds the block for
			// base id i + 2, so Model_0 is the two-entry block and Model_8 the ten-entry block.
			// Each bind turns at most one of them VISIBLE and the rest GONE.
			mHodlerView.Model_0 = convertView.findViewById(R.id.item_mode_0);
			mHodlerView.Model_1 = convertView.findViewById(R.id.item_mode_1);
			mHodlerView.Model_2 = convertView.findViewById(R.id.item_mode_2);
			mHodlerView.Model_3 = convertView.findViewById(R.id.item_mode_3);
			mHodlerView.Model_4 = convertView.findViewById(R.id.item_mode_4);
			mHodlerView.Model_5 = convertView.findViewById(R.id.item_mode_5);
			mHodlerView.Model_6 = convertView.findViewById(R.id.item_mode_6);
			mHodlerView.Model_7 = convertView.findViewById(R.id.item_mode_7);
			mHodlerView.Model_8 = convertView.findViewById(R.id.item_mode_8);

			// Entry title fields are named Title_N_k for base id N and slot k, but their view ids
			// use the block index N - 2. So Title_2_1 reads title_0_1 and Title_10_1 reads
			// title_8_1. Keep that offset when adding a block, or the lookup lands in the wrong
			// block of the layout.
			mHodlerView.Title_2_1 = (HandyTextView) convertView
					.findViewById(R.id.title_0_1);
			mHodlerView.Title_3_1 = (HandyTextView) convertView
					.findViewById(R.id.title_1_1);
			mHodlerView.Title_4_1 = (HandyTextView) convertView
					.findViewById(R.id.title_2_1);
			mHodlerView.Title_5_1 = (HandyTextView) convertView
					.findViewById(R.id.title_3_1);
			mHodlerView.Title_6_1 = (HandyTextView) convertView
					.findViewById(R.id.title_4_1);
			mHodlerView.Title_7_1 = (HandyTextView) convertView
					.findViewById(R.id.title_5_1);
			mHodlerView.Title_8_1 = (HandyTextView) convertView
					.findViewById(R.id.title_6_1);
			mHodlerView.Title_9_1 = (HandyTextView) convertView
					.findViewById(R.id.title_7_1);
			mHodlerView.Title_10_1 = (HandyTextView) convertView
					.findViewById(R.id.title_8_1);

			// Second slot of every block. Like the first slot it exists in all nine blocks, from
			// title_0_2 for base id 2 up to title_8_2 for base id 10.
			mHodlerView.Title_2_2 = (HandyTextView) convertView
					.findViewById(R.id.title_0_2);
			mHodlerView.Title_3_2 = (HandyTextView) convertView
					.findViewById(R.id.title_1_2);
			mHodlerView.Title_4_2 = (HandyTextView) convertView
					.findViewById(R.id.title_2_2);
			mHodlerView.Title_5_2 = (HandyTextView) convertView
					.findViewById(R.id.title_3_2);
			mHodlerView.Title_6_2 = (HandyTextView) convertView
					.findViewById(R.id.title_4_2);
			mHodlerView.Title_7_2 = (HandyTextView) convertView
					.findViewById(R.id.title_5_2);
			mHodlerView.Title_8_2 = (HandyTextView) convertView
					.findViewById(R.id.title_6_2);
			mHodlerView.Title_9_2 = (HandyTextView) convertView
					.findViewById(R.id.title_7_2);
			mHodlerView.Title_10_2 = (HandyTextView) convertView
					.findViewById(R.id.title_8_2);

			// From the third slot on, slot k exists only in blocks whose base id is at least k. So
			// this group starts at base id 3 (title_1_3) and has eight fields rather than nine;
			// there is no Title_2_3.
			mHodlerView.Title_3_3 = (HandyTextView) convertView
					.findViewById(R.id.title_1_3);
			mHodlerView.Title_4_3 = (HandyTextView) convertView
					.findViewById(R.id.title_2_3);
			mHodlerView.Title_5_3 = (HandyTextView) convertView
					.findViewById(R.id.title_3_3);
			mHodlerView.Title_6_3 = (HandyTextView) convertView
					.findViewById(R.id.title_4_3);
			mHodlerView.Title_7_3 = (HandyTextView) convertView
					.findViewById(R.id.title_5_3);
			mHodlerView.Title_8_3 = (HandyTextView) convertView
					.findViewById(R.id.title_6_3);
			mHodlerView.Title_9_3 = (HandyTextView) convertView
					.findViewById(R.id.title_7_3);
			mHodlerView.Title_10_3 = (HandyTextView) convertView
					.findViewById(R.id.title_8_3);

			// Slot 4 exists in base ids 4 to 10, seven fields. title_2_4 is the first id because
			// block index 2 is base id 4.
			mHodlerView.Title_4_4 = (HandyTextView) convertView
					.findViewById(R.id.title_2_4);
			mHodlerView.Title_5_4 = (HandyTextView) convertView
					.findViewById(R.id.title_3_4);
			mHodlerView.Title_6_4 = (HandyTextView) convertView
					.findViewById(R.id.title_4_4);
			mHodlerView.Title_7_4 = (HandyTextView) convertView
					.findViewById(R.id.title_5_4);
			mHodlerView.Title_8_4 = (HandyTextView) convertView
					.findViewById(R.id.title_6_4);
			mHodlerView.Title_9_4 = (HandyTextView) convertView
					.findViewById(R.id.title_7_4);
			mHodlerView.Title_10_4 = (HandyTextView) convertView
					.findViewById(R.id.title_8_4);

			// Slot 5 begins at base id 5 (title_3_5) and, across the two runs of lookups, covers
			// base ids 5 through 10.
			mHodlerView.Title_5_5 = (HandyTextView) convertView
					.findViewById(R.id.title_3_5);
			mHodlerView.Title_6_5 = (HandyTextView) convertView
					.findViewById(R.id.title_4_5);

			mHodlerView.Title_7_5 = (HandyTextView) convertView
					.findViewById(R.id.title_5_5);
			mHodlerView.Title_8_5 = (HandyTextView) convertView
					.findViewById(R.id.title_6_5);
			mHodlerView.Title_9_5 = (HandyTextView) convertView
					.findViewById(R.id.title_7_5);
			mHodlerView.Title_10_5 = (HandyTextView) convertView
					.findViewById(R.id.title_8_5);

			// Slot 6 covers base ids 6 to 10, looked up from title_4_6 to title_8_6.
			mHodlerView.Title_6_6 = (HandyTextView) convertView
					.findViewById(R.id.title_4_6);
			mHodlerView.Title_7_6 = (HandyTextView) convertView
					.findViewById(R.id.title_5_6);
			mHodlerView.Title_8_6 = (HandyTextView) convertView
					.findViewById(R.id.title_6_6);
			mHodlerView.Title_9_6 = (HandyTextView) convertView
					.findViewById(R.id.title_7_6);
			mHodlerView.Title_10_6 = (HandyTextView) convertView
					.findViewById(R.id.title_8_6);

			// Slot 7 covers base ids 7 to 10; each later slot group shrinks by one until slot 10
			// belongs only to the ten-entry block.
			mHodlerView.Title_7_7 = (HandyTextView) convertView
					.findViewById(R.id.title_5_7);
			mHodlerView.Title_8_7 = (HandyTextView) convertView
					.findViewById(R.id.title_6_7);
			mHodlerView.Title_9_7 = (HandyTextView) convertView
					.findViewById(R.id.title_7_7);
			mHodlerView.Title_10_7 = (HandyTextView) convertView
					.findViewById(R.id.title_8_7);

			// Slot 8 covers base ids 8, 9 and 10, with ids title_6_8 to title_8_8.
			mHodlerView.Title_8_8 = (HandyTextView) convertView
					.findViewById(R.id.title_6_8);
			mHodlerView.Title_9_8 = (HandyTextView) convertView
					.findViewById(R.id.title_7_8);
			mHodlerView.Title_10_8 = (HandyTextView) convertView
					.findViewById(R.id.title_8_8);

			// Slots 9 and 10: title_7_9 and title_8_9 serve base ids 9 and 10, and title_8_10
			// exists only in the ten-entry block. That gives 54 entry title fields in all, the sum
			// 2 + 3 + ... + 10.
			mHodlerView.Title_9_9 = (HandyTextView) convertView
					.findViewById(R.id.title_7_9);
			mHodlerView.Title_10_9 = (HandyTextView) convertView
					.findViewById(R.id.title_8_9);
			mHodlerView.Title_10_10 = (HandyTextView) convertView
					.findViewById(R.id.title_8_10);

			// Note fields mirror the title fields one for one: SubTitle_N_k reads info_(N-2)_k, so
			// SubTitle_2_1 is info_0_1. Each receives its entry's getNote text during binding.
			mHodlerView.SubTitle_2_1 = (HandyTextView) convertView
					.findViewById(R.id.info_0_1);
			mHodlerView.SubTitle_3_1 = (HandyTextView) convertView
					.findViewById(R.id.info_1_1);
			mHodlerView.SubTitle_4_1 = (HandyTextView) convertView
					.findViewById(R.id.info_2_1);
			mHodlerView.SubTitle_5_1 = (HandyTextView) convertView
					.findViewById(R.id.info_3_1);
			mHodlerView.SubTitle_6_1 = (HandyTextView) convertView
					.findViewById(R.id.info_4_1);
			mHodlerView.SubTitle_7_1 = (HandyTextView) convertView
					.findViewById(R.id.info_5_1);
			mHodlerView.SubTitle_8_1 = (HandyTextView) convertView
					.findViewById(R.id.info_6_1);
			mHodlerView.SubTitle_9_1 = (HandyTextView) convertView
					.findViewById(R.id.info_7_1);
			mHodlerView.SubTitle_10_1 = (HandyTextView) convertView
					.findViewById(R.id.info_8_1);

			mHodlerView.SubTitle_2_2 = (HandyTextView) convertView
					.findViewById(R.id.info_0_2);
			mHodlerView.SubTitle_3_2 = (HandyTextView) convertView
					.findViewById(R.id.info_1_2);
			mHodlerView.SubTitle_4_2 = (HandyTextView) convertView
					.findViewById(R.id.info_2_2);
			mHodlerView.SubTitle_5_2 = (HandyTextView) convertView
					.findViewById(R.id.info_3_2);
			mHodlerView.SubTitle_6_2 = (HandyTextView) convertView
					.findViewById(R.id.info_4_2);
			mHodlerView.SubTitle_7_2 = (HandyTextView) convertView
					.findViewById(R.id.info_5_2);
			mHodlerView.SubTitle_8_2 = (HandyTextView) convertView
					.findViewById(R.id.info_6_2);
			mHodlerView.SubTitle_9_2 = (HandyTextView) convertView
					.findViewById(R.id.info_7_2);
			mHodlerView.SubTitle_10_2 = (HandyTextView) convertView
					.findViewById(R.id.info_8_2);

			// As with titles, third-slot notes start at base id 3. The same triangle of 54 fields,
			// where base id N owns slots 1 to N, repeats for notes, images and tap areas.
			mHodlerView.SubTitle_3_3 = (HandyTextView) convertView
					.findViewById(R.id.info_1_3);
			mHodlerView.SubTitle_4_3 = (HandyTextView) convertView
					.findViewById(R.id.info_2_3);
			mHodlerView.SubTitle_5_3 = (HandyTextView) convertView
					.findViewById(R.id.info_3_3);
			mHodlerView.SubTitle_6_3 = (HandyTextView) convertView
					.findViewById(R.id.info_4_3);
			mHodlerView.SubTitle_7_3 = (HandyTextView) convertView
					.findViewById(R.id.info_5_3);
			mHodlerView.SubTitle_8_3 = (HandyTextView) convertView
					.findViewById(R.id.info_6_3);
			mHodlerView.SubTitle_9_3 = (HandyTextView) convertView
					.findViewById(R.id.info_7_3);
			mHodlerView.SubTitle_10_3 = (HandyTextView) convertView
					.findViewById(R.id.info_8_3);

			mHodlerView.SubTitle_4_4 = (HandyTextView) convertView
					.findViewById(R.id.info_2_4);
			mHodlerView.SubTitle_5_4 = (HandyTextView) convertView
					.findViewById(R.id.info_3_4);
			mHodlerView.SubTitle_6_4 = (HandyTextView) convertView
					.findViewById(R.id.info_4_4);
			mHodlerView.SubTitle_7_4 = (HandyTextView) convertView
					.findViewById(R.id.info_5_4);
			mHodlerView.SubTitle_8_4 = (HandyTextView) convertView
					.findViewById(R.id.info_6_4);
			mHodlerView.SubTitle_9_4 = (HandyTextView) convertView
					.findViewById(R.id.info_7_4);
			mHodlerView.SubTitle_10_4 = (HandyTextView) convertView
					.findViewById(R.id.info_8_4);

			mHodlerView.SubTitle_5_5 = (HandyTextView) convertView
					.findViewById(R.id.info_3_5);
			mHodlerView.SubTitle_6_5 = (HandyTextView) convertView
					.findViewById(R.id.info_4_5);

			mHodlerView.SubTitle_7_5 = (HandyTextView) convertView
					.findViewById(R.id.info_5_5);
			mHodlerView.SubTitle_8_5 = (HandyTextView) convertView
					.findViewById(R.id.info_6_5);
			mHodlerView.SubTitle_9_5 = (HandyTextView) convertView
					.findViewById(R.id.info_7_5);
			mHodlerView.SubTitle_10_5 = (HandyTextView) convertView
					.findViewById(R.id.info_8_5);

			mHodlerView.SubTitle_6_6 = (HandyTextView) convertView
					.findViewById(R.id.info_4_6);
			mHodlerView.SubTitle_7_6 = (HandyTextView) convertView
					.findViewById(R.id.info_5_6);
			mHodlerView.SubTitle_8_6 = (HandyTextView) convertView
					.findViewById(R.id.info_6_6);
			mHodlerView.SubTitle_9_6 = (HandyTextView) convertView
					.findViewById(R.id.info_7_6);
			mHodlerView.SubTitle_10_6 = (HandyTextView) convertView
					.findViewById(R.id.info_8_6);

			mHodlerView.SubTitle_7_7 = (HandyTextView) convertView
					.findViewById(R.id.info_5_7);
			mHodlerView.SubTitle_8_7 = (HandyTextView) convertView
					.findViewById(R.id.info_6_7);
			mHodlerView.SubTitle_9_7 = (HandyTextView) convertView
					.findViewById(R.id.info_7_7);
			mHodlerView.SubTitle_10_7 = (HandyTextView) convertView
					.findViewById(R.id.info_8_7);

			mHodlerView.SubTitle_8_8 = (HandyTextView) convertView
					.findViewById(R.id.info_6_8);
			mHodlerView.SubTitle_9_8 = (HandyTextView) convertView
					.findViewById(R.id.info_7_8);
			mHodlerView.SubTitle_10_8 = (HandyTextView) convertView
					.findViewById(R.id.info_8_8);

			// Last note slots: info_7_9 and info_8_9 serve base ids 9 and 10, and info_8_10
			// belongs only to base id 10, so a ten-entry row is the only one that fills it.
			mHodlerView.SubTitle_9_9 = (HandyTextView) convertView
					.findViewById(R.id.info_7_9);
			mHodlerView.SubTitle_10_9 = (HandyTextView) convertView
					.findViewById(R.id.info_8_9);
			mHodlerView.SubTitle_10_10 = (HandyTextView) convertView
					.findViewById(R.id.info_8_10);

			// Image fields follow the same offset, img_N_k reading img_(N-2)_k. Each receives its
			// entry's getImg address through mBitmapUtils.display.
			mHodlerView.img_2_1 = (ImageView) convertView
					.findViewById(R.id.img_0_1);
			mHodlerView.img_3_1 = (ImageView) convertView
					.findViewById(R.id.img_1_1);
			mHodlerView.img_4_1 = (ImageView) convertView
					.findViewById(R.id.img_2_1);
			mHodlerView.img_5_1 = (ImageView) convertView
					.findViewById(R.id.img_3_1);
			mHodlerView.img_6_1 = (ImageView) convertView
					.findViewById(R.id.img_4_1);
			mHodlerView.img_7_1 = (ImageView) convertView
					.findViewById(R.id.img_5_1);
			mHodlerView.img_8_1 = (ImageView) convertView
					.findViewById(R.id.img_6_1);
			mHodlerView.img_9_1 = (ImageView) convertView
					.findViewById(R.id.img_7_1);
			mHodlerView.img_10_1 = (ImageView) convertView
					.findViewById(R.id.img_8_1);

			mHodlerView.img_2_2 = (ImageView) convertView
					.findViewById(R.id.img_0_2);
			mHodlerView.img_3_2 = (ImageView) convertView
					.findViewById(R.id.img_1_2);
			mHodlerView.img_4_2 = (ImageView) convertView
					.findViewById(R.id.img_2_2);
			mHodlerView.img_5_2 = (ImageView) convertView
					.findViewById(R.id.img_3_2);
			mHodlerView.img_6_2 = (ImageView) convertView
					.findViewById(R.id.img_4_2);
			mHodlerView.img_7_2 = (ImageView) convertView
					.findViewById(R.id.img_5_2);
			mHodlerView.img_8_2 = (ImageView) convertView
					.findViewById(R.id.img_6_2);
			mHodlerView.img_9_2 = (ImageView) convertView
					.findViewById(R.id.img_7_2);
			mHodlerView.img_10_2 = (ImageView) convertView
					.findViewById(R.id.img_8_2);

			// Third-slot images start at base id 3 (img_1_3). No field exists for a slot beyond a
			// block's size; for example, there is no img_2_3 and no layout id img_0_3 is looked
			// up.
			mHodlerView.img_3_3 = (ImageView) convertView
					.findViewById(R.id.img_1_3);
			mHodlerView.img_4_3 = (ImageView) convertView
					.findViewById(R.id.img_2_3);
			mHodlerView.img_5_3 = (ImageView) convertView
					.findViewById(R.id.img_3_3);
			mHodlerView.img_6_3 = (ImageView) convertView
					.findViewById(R.id.img_4_3);
			mHodlerView.img_7_3 = (ImageView) convertView
					.findViewById(R.id.img_5_3);
			mHodlerView.img_8_3 = (ImageView) convertView
					.findViewById(R.id.img_6_3);
			mHodlerView.img_9_3 = (ImageView) convertView
					.findViewById(R.id.img_7_3);
			mHodlerView.img_10_3 = (ImageView) convertView
					.findViewById(R.id.img_8_3);

			mHodlerView.img_4_4 = (ImageView) convertView
					.findViewById(R.id.img_2_4);
			mHodlerView.img_5_4 = (ImageView) convertView
					.findViewById(R.id.img_3_4);
			mHodlerView.img_6_4 = (ImageView) convertView
					.findViewById(R.id.img_4_4);
			mHodlerView.img_7_4 = (ImageView) convertView
					.findViewById(R.id.img_5_4);
			mHodlerView.img_8_4 = (ImageView) convertView
					.findViewById(R.id.img_6_4);
			mHodlerView.img_9_4 = (ImageView) convertView
					.findViewById(R.id.img_7_4);
			mHodlerView.img_10_4 = (ImageView) convertView
					.findViewById(R.id.img_8_4);

			mHodlerView.img_5_5 = (ImageView) convertView
					.findViewById(R.id.img_3_5);
			mHodlerView.img_6_5 = (ImageView) convertView
					.findViewById(R.id.img_4_5);
			mHodlerView.img_7_5 = (ImageView) convertView
					.findViewById(R.id.img_5_5);
			mHodlerView.img_8_5 = (ImageView) convertView
					.findViewById(R.id.img_6_5);
			mHodlerView.img_9_5 = (ImageView) convertView
					.findViewById(R.id.img_7_5);
			mHodlerView.img_10_5 = (ImageView) convertView
					.findViewById(R.id.img_8_5);

			mHodlerView.img_6_6 = (ImageView) convertView
					.findViewById(R.id.img_4_6);
			mHodlerView.img_7_6 = (ImageView) convertView
					.findViewById(R.id.img_5_6);
			mHodlerView.img_8_6 = (ImageView) convertView
					.findViewById(R.id.img_6_6);
			mHodlerView.img_9_6 = (ImageView) convertView
					.findViewById(R.id.img_7_6);
			mHodlerView.img_10_6 = (ImageView) convertView
					.findViewById(R.id.img_8_6);

			mHodlerView.img_7_7 = (ImageView) convertView
					.findViewById(R.id.img_5_7);
			mHodlerView.img_8_7 = (ImageView) convertView
					.findViewById(R.id.img_6_7);
			mHodlerView.img_9_7 = (ImageView) convertView
					.findViewById(R.id.img_7_7);
			mHodlerView.img_10_7 = (ImageView) convertView
					.findViewById(R.id.img_8_7);

			mHodlerView.img_8_8 = (ImageView) convertView
					.findViewById(R.id.img_6_8);
			mHodlerView.img_9_8 = (ImageView) convertView
					.findViewById(R.id.img_7_8);
			mHodlerView.img_10_8 = (ImageView) convertView
					.findViewById(R.id.img_8_8);

			// img_8_10 is the only image for a tenth entry and is looked up for the ten-entry
			// block alone.
			mHodlerView.img_9_9 = (ImageView) convertView
					.findViewById(R.id.img_7_9);
			mHodlerView.img_10_9 = (ImageView) convertView
					.findViewById(R.id.img_8_9);
			mHodlerView.img_10_10 = (ImageView) convertView
					.findViewById(R.id.img_8_10);
			
			
			// Tap areas are named by block index directly, with no offset. view_0_1 and view_0_2
			// belong to base id 2, whose text fields are Title_2_1 and Title_2_2.
			mHodlerView.view_0_1 =  convertView.findViewById(R.id.view_0_1);
			mHodlerView.view_0_2 =  convertView.findViewById(R.id.view_0_2);
			
			// Block 1 serves base id 3 and has three tap areas; in general block b has b + 2 of
			// them.
			mHodlerView.view_1_1 =  convertView.findViewById(R.id.view_1_1);
			mHodlerView.view_1_2 =  convertView.findViewById(R.id.view_1_2);
			mHodlerView.view_1_3 =  convertView.findViewById(R.id.view_1_3);
			
			// Block 2 serves base id 4, so it has four tap areas, view_2_1 to view_2_4.
			mHodlerView.view_2_1 =  convertView.findViewById(R.id.view_2_1);
			mHodlerView.view_2_2 =  convertView.findViewById(R.id.view_2_2);
			mHodlerView.view_2_3 =  convertView.findViewById(R.id.view_2_3);
			mHodlerView.view_2_4 =  convertView.findViewById(R.id.view_2_4);
			
			// Block 3 serves base id 5. Its five areas receive listeners built from entries 0 to 4
			// when the row's base id is 5.
			mHodlerView.view_3_1 =  convertView.findViewById(R.id.view_3_1);
			mHodlerView.view_3_2 =  convertView.findViewById(R.id.view_3_2);
			mHodlerView.view_3_3 =  convertView.findViewById(R.id.view_3_3);
			mHodlerView.view_3_4 =  convertView.findViewById(R.id.view_3_4);
			mHodlerView.view_3_5 =  convertView.findViewById(R.id.view_3_5);
			
			mHodlerView.view_4_1 =  convertView.findViewById(R.id.view_4_1);
			mHodlerView.view_4_2 =  convertView.findViewById(R.id.view_4_2);
			mHodlerView.view_4_3 =  convertView.findViewById(R.id.view_4_3);
			mHodlerView.view_4_4 =  convertView.findViewById(R.id.view_4_4);
			mHodlerView.view_4_5 =  convertView.findViewById(R.id.view_4_5);
			mHodlerView.view_4_6 =  convertView.findViewById(R.id.view_4_6);
			
			// Block 5 serves base id 7; view_5_7 gets the listener for entry index 6.
			mHodlerView.view_5_1 =  convertView.findViewById(R.id.view_5_1);
			mHodlerView.view_5_2 =  convertView.findViewById(R.id.view_5_2);
			mHodlerView.view_5_3 =  convertView.findViewById(R.id.view_5_3);
			mHodlerView.view_5_4 =  convertView.findViewById(R.id.view_5_4);
			mHodlerView.view_5_5 =  convertView.findViewById(R.id.view_5_5);
			mHodlerView.view_5_6 =  convertView.findViewById(R.id.view_5_6);
			mHodlerView.view_5_7 =  convertView.findViewById(R.id.view_5_7);
			
			// Block 6 serves base id 8, so its eight areas map to entries 0 to 7.
			mHodlerView.view_6_1 =  convertView.findViewById(R.id.view_6_1);
			mHodlerView.view_6_2 =  convertView.findViewById(R.id.view_6_2);
			mHodlerView.view_6_3 =  convertView.findViewById(R.id.view_6_3);
			mHodlerView.view_6_4 =  convertView.findViewById(R.id.view_6_4);
			mHodlerView.view_6_5 =  convertView.findViewById(R.id.view_6_5);
			mHodlerView.view_6_6 =  convertView.findViewById(R.id.view_6_6);
			mHodlerView.view_6_7 =  convertView.findViewById(R.id.view_6_7);
			mHodlerView.view_6_8 =  convertView.findViewById(R.id.view_6_8);
			
			// Block 7 serves base id 9 and holds nine areas.
			mHodlerView.view_7_1 =  convertView.findViewById(R.id.view_7_1);
			mHodlerView.view_7_2 =  convertView.findViewById(R.id.view_7_2);
			mHodlerView.view_7_3 =  convertView.findViewById(R.id.view_7_3);
			mHodlerView.view_7_4 =  convertView.findViewById(R.id.view_7_4);
			mHodlerView.view_7_5 =  convertView.findViewById(R.id.view_7_5);
			mHodlerView.view_7_6 =  convertView.findViewById(R.id.view_7_6);
			mHodlerView.view_7_7 =  convertView.findViewById(R.id.view_7_7);
			mHodlerView.view_7_8 =  convertView.findViewById(R.id.view_7_8);
			mHodlerView.view_7_9 =  convertView.findViewById(R.id.view_7_9);
			
			
			// Block 8 serves base id 10 and has the most areas, ten, bringing the tap-area fields
			// to 54.
			mHodlerView.view_8_1 =  convertView.findViewById(R.id.view_8_1);
			mHodlerView.view_8_2 =  convertView.findViewById(R.id.view_8_2);
			mHodlerView.view_8_3 =  convertView.findViewById(R.id.view_8_3);
			mHodlerView.view_8_4 =  convertView.findViewById(R.id.view_8_4);
			mHodlerView.view_8_5 =  convertView.findViewById(R.id.view_8_5);
			mHodlerView.view_8_6 =  convertView.findViewById(R.id.view_8_6);
			mHodlerView.view_8_7 =  convertView.findViewById(R.id.view_8_7);
			mHodlerView.view_8_8 =  convertView.findViewById(R.id.view_8_8);
			mHodlerView.view_8_9 =  convertView.findViewById(R.id.view_8_9);
			mHodlerView.view_8_10 =  convertView.findViewById(R.id.view_8_10);
			
			// Storing the holder on the row lets every later getView for a recycled row skip the
			// 226 findViewById calls above. The tag must be set before this first bind returns,
			// because the else branch assumes every non-null convertView carries it.
			convertView.setTag(mHodlerView);

		} else {
			// Assumes convertView was produced by this adapter and so carries a HodlerView tag; a
			// view from anywhere else would fail this cast or leave the holder null.
			mHodlerView = (HodlerView) convertView.getTag();
		}
		// getItem reads the list held by ArrayAdapter; position comes from the list and lies
		// within its count.
		ShopModelModel mShopModelModel = getItem(position);
		// Set before the switch so even a row whose base id matches no case still shows its name.
		mHodlerView.Title.setText(mShopModelModel.getName());
		// the base template id is the number of entries shown in the row
		switch (mShopModelModel.getBaseTemplateId()) {
		// Two-entry row: only Model_0 is shown. All nine visibilities are set in every case
		// because a recycled row may still show another block from its previous item. The entry
		// list must hold at least two items; get(1) on a shorter list throws
		// IndexOutOfBoundsException and the row fails to bind. Items beyond index 1 are ignored.
		case 2:
			mHodlerView.Model_0.setVisibility(View.VISIBLE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			// Entry titles come from getName at list index k - 1 for slot k, so entry 0 goes to
			// Title_2_1 and entry 1 to Title_2_2.
			mHodlerView.Title_2_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_2_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			
			// Notes come from the same entries as the titles, so the order of slots in text and
			// notes matches list order.
			mHodlerView.SubTitle_2_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_2_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			
			// display hands the entry's getImg address to the xUtils loader, which fills the
			// ImageView using the cache directory chosen in init.
			mBitmapUtils.display(mHodlerView.img_2_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_2_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			
			// A new listener is built on each bind with both ids read now, so a recycled area
			// drops the previous row's listener. For example, in a row whose getTempateId is 12
			// and whose first entry's getTempateId is 40, tapping view_0_1 sends modelId 40 and
			// modelPId 12.
			mHodlerView.view_0_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_0_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			
			break;
		// Three-entry row: Model_1 is shown and entries 0 to 2 fill Title_3_1 to Title_3_3, which
		// read ids title_1_1 to title_1_3. The list must hold at least three items.
		case 3:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.VISIBLE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			
			mHodlerView.Title_3_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_3_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_3_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			
			mHodlerView.SubTitle_3_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_3_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_3_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			
			mBitmapUtils.display(mHodlerView.img_3_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_3_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_3_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			
			// Tap areas for this block are view_1_1 to view_1_3, block index 1 being base id 3;
			// entry k - 1 is bound to view_1_k.
			mHodlerView.view_1_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_1_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_1_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			break;
		// Four-entry row: Model_2 becomes visible, the other eight are hidden, and indices 0 to 3
		// must exist in the entry list.
		case 4:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.VISIBLE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			
			mHodlerView.Title_4_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_4_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_4_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			mHodlerView.Title_4_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getName());
			// Each SubTitle_4_k gets entry k - 1's getNote; these fields read info_2_1 to
			// info_2_4.
			mHodlerView.SubTitle_4_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_4_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_4_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			mHodlerView.SubTitle_4_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getNote());
			mBitmapUtils.display(mHodlerView.img_4_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_4_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_4_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			mBitmapUtils.display(mHodlerView.img_4_4, mShopModelModel.getShopTemplateBeanList()
					.get(3).getImg());
			// Tapping view_2_3, the third area, opens the goods list for entry index 2 of this
			// row.
			mHodlerView.view_2_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_2_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_2_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_2_4.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(3).getTempateId(),mShopModelModel.getTempateId() ));
			break;
		// Five-entry row: base id 5 maps to Model_3, the block index being base id minus two. With
		// only four entries, Title_5_1 to Title_5_4 are set and then get(4) throws before any
		// note, image or listener is bound.
		case 5:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.VISIBLE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			mHodlerView.Title_5_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_5_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_5_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			mHodlerView.Title_5_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getName());
			mHodlerView.Title_5_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getName());
			
			mHodlerView.SubTitle_5_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_5_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_5_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			mHodlerView.SubTitle_5_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getNote());
			mHodlerView.SubTitle_5_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getNote());
			
			// Five image loads, one per entry, called in slot order starting with entry 0.
			mBitmapUtils.display(mHodlerView.img_5_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_5_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_5_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			mBitmapUtils.display(mHodlerView.img_5_4, mShopModelModel.getShopTemplateBeanList()
					.get(3).getImg());
			mBitmapUtils.display(mHodlerView.img_5_5, mShopModelModel.getShopTemplateBeanList()
					.get(4).getImg());
			// The five areas view_3_1 to view_3_5 each carry the same row id as the second
			// argument and their own entry's id as the first.
			mHodlerView.view_3_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_3_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_3_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_3_4.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(3).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_3_5.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(4).getTempateId(),mShopModelModel.getTempateId() ));
			break;
		// Six-entry row: Model_4 is shown and entries 0 to 5 are required.
		case 6:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.VISIBLE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			
			// Title_6_k was looked up from title_4_k, so changing this case means working with
			// block 4 of the layout.
			mHodlerView.Title_6_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_6_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_6_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			mHodlerView.Title_6_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getName());
			mHodlerView.Title_6_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getName());
			mHodlerView.Title_6_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getName());
			
			mHodlerView.SubTitle_6_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_6_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_6_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			mHodlerView.SubTitle_6_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getNote());
			mHodlerView.SubTitle_6_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getNote());
			mHodlerView.SubTitle_6_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getNote());
			
			mBitmapUtils.display(mHodlerView.img_6_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_6_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_6_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			mBitmapUtils.display(mHodlerView.img_6_4, mShopModelModel.getShopTemplateBeanList()
					.get(3).getImg());
			mBitmapUtils.display(mHodlerView.img_6_5, mShopModelModel.getShopTemplateBeanList()
					.get(4).getImg());
			mBitmapUtils.display(mHodlerView.img_6_6, mShopModelModel.getShopTemplateBeanList()
					.get(5).getImg());
			// Areas view_4_1 to view_4_6 match block 4 directly, with no offset, unlike the text
			// and image fields of this same case.
			mHodlerView.view_4_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_4_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_4_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_4_4.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(3).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_4_5.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(4).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_4_6.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(5).getTempateId(),mShopModelModel.getTempateId() ));
			break;
		// Seven-entry row: Model_5 is shown, and every slot reads entry index slot - 1, so entry 6
		// reaches Title_7_7, SubTitle_7_7, img_7_7 and view_5_7.
		case 7:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.VISIBLE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			
			mHodlerView.Title_7_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_7_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_7_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			mHodlerView.Title_7_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getName());
			mHodlerView.Title_7_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getName());
			mHodlerView.Title_7_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getName());
			mHodlerView.Title_7_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getName());
			
			
			mHodlerView.SubTitle_7_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_7_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_7_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			mHodlerView.SubTitle_7_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getNote());
			mHodlerView.SubTitle_7_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getNote());
			mHodlerView.SubTitle_7_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getNote());
			mHodlerView.SubTitle_7_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getNote());
			
			
			mBitmapUtils.display(mHodlerView.img_7_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_7_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_7_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			mBitmapUtils.display(mHodlerView.img_7_4, mShopModelModel.getShopTemplateBeanList()
					.get(3).getImg());
			mBitmapUtils.display(mHodlerView.img_7_5, mShopModelModel.getShopTemplateBeanList()
					.get(4).getImg());
			mBitmapUtils.display(mHodlerView.img_7_6, mShopModelModel.getShopTemplateBeanList()
					.get(5).getImg());
			mBitmapUtils.display(mHodlerView.img_7_7, mShopModelModel.getShopTemplateBeanList()
					.get(6).getImg());
			
			// Seven listeners, one per entry; entry 6's listener sits on view_5_7.
			mHodlerView.view_5_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_5_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_5_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_5_4.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(3).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_5_5.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(4).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_5_6.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(5).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_5_7.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(6).getTempateId(),mShopModelModel.getTempateId() ));
			break;
		// Eight-entry row: Model_6 is shown and the list must reach index 7.
		case 8:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.VISIBLE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			
			mHodlerView.Title_8_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_8_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_8_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			mHodlerView.Title_8_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getName());
			mHodlerView.Title_8_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getName());
			mHodlerView.Title_8_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getName());
			mHodlerView.Title_8_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getName());
			mHodlerView.Title_8_8.setText(mShopModelModel.getShopTemplateBeanList().get(7)
					.getName());
			
			
			mHodlerView.SubTitle_8_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_8_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_8_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			mHodlerView.SubTitle_8_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getNote());
			mHodlerView.SubTitle_8_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getNote());
			mHodlerView.SubTitle_8_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getNote());
			mHodlerView.SubTitle_8_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getNote());
			mHodlerView.SubTitle_8_8.setText(mShopModelModel.getShopTemplateBeanList().get(7)
					.getNote());
			
			
			// Eight image loads, one per entry, in slot order.
			mBitmapUtils.display(mHodlerView.img_8_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_8_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_8_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			mBitmapUtils.display(mHodlerView.img_8_4, mShopModelModel.getShopTemplateBeanList()
					.get(3).getImg());
			mBitmapUtils.display(mHodlerView.img_8_5, mShopModelModel.getShopTemplateBeanList()
					.get(4).getImg());
			mBitmapUtils.display(mHodlerView.img_8_6, mShopModelModel.getShopTemplateBeanList()
					.get(5).getImg());
			mBitmapUtils.display(mHodlerView.img_8_7, mShopModelModel.getShopTemplateBeanList()
					.get(6).getImg());
			mBitmapUtils.display(mHodlerView.img_8_8, mShopModelModel.getShopTemplateBeanList()
					.get(7).getImg());
			// view_6_k receives entry k - 1's id; for example view_6_8 gets entry 7.
			mHodlerView.view_6_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_6_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_6_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_6_4.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(3).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_6_5.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(4).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_6_6.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(5).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_6_7.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(6).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_6_8.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(7).getTempateId(),mShopModelModel.getTempateId() ));
			break;
		// Nine-entry row: Model_7 is shown and entries 0 to 8 are required.
		case 9:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.VISIBLE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			
			
			mHodlerView.Title_9_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_9_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_9_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			mHodlerView.Title_9_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getName());
			mHodlerView.Title_9_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getName());
			mHodlerView.Title_9_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getName());
			mHodlerView.Title_9_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getName());
			mHodlerView.Title_9_8.setText(mShopModelModel.getShopTemplateBeanList().get(7)
					.getName());
			mHodlerView.Title_9_9.setText(mShopModelModel.getShopTemplateBeanList().get(8)
					.getName());
			
			mHodlerView.SubTitle_9_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_9_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_9_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			mHodlerView.SubTitle_9_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getNote());
			mHodlerView.SubTitle_9_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getNote());
			mHodlerView.SubTitle_9_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getNote());
			mHodlerView.SubTitle_9_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getNote());
			mHodlerView.SubTitle_9_8.setText(mShopModelModel.getShopTemplateBeanList().get(7)
					.getNote());
			mHodlerView.SubTitle_9_9.setText(mShopModelModel.getShopTemplateBeanList().get(8)
					.getNote());
			
			// Images for the nine-entry block were looked up from img_7_1 to img_7_9.
			mBitmapUtils.display(mHodlerView.img_9_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_9_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_9_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			mBitmapUtils.display(mHodlerView.img_9_4, mShopModelModel.getShopTemplateBeanList()
					.get(3).getImg());
			mBitmapUtils.display(mHodlerView.img_9_5, mShopModelModel.getShopTemplateBeanList()
					.get(4).getImg());
			mBitmapUtils.display(mHodlerView.img_9_6, mShopModelModel.getShopTemplateBeanList()
					.get(5).getImg());
			mBitmapUtils.display(mHodlerView.img_9_7, mShopModelModel.getShopTemplateBeanList()
					.get(6).getImg());
			mBitmapUtils.display(mHodlerView.img_9_8, mShopModelModel.getShopTemplateBeanList()
					.get(7).getImg());
			mBitmapUtils.display(mHodlerView.img_9_9, mShopModelModel.getShopTemplateBeanList()
					.get(8).getImg());
			// Listeners for block 7 span view_7_1 to view_7_9, matching entries 0 to 8.
			mHodlerView.view_7_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_4.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(3).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_5.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(4).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_6.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(5).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_7.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(6).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_8.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(7).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_7_9.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(8).getTempateId(),mShopModelModel.getTempateId() ));
			
			break;
		// Ten-entry row, the largest supported: Model_8 is shown and the list must hold ten items.
		// An eleventh or later item is never shown by this adapter.
		case 10:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.VISIBLE);
			
			mHodlerView.Title_10_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getName());
			mHodlerView.Title_10_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getName());
			mHodlerView.Title_10_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getName());
			mHodlerView.Title_10_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getName());
			mHodlerView.Title_10_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getName());
			mHodlerView.Title_10_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getName());
			mHodlerView.Title_10_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getName());
			mHodlerView.Title_10_8.setText(mShopModelModel.getShopTemplateBeanList().get(7)
					.getName());
			mHodlerView.Title_10_9.setText(mShopModelModel.getShopTemplateBeanList().get(8)
					.getName());
			mHodlerView.Title_10_10.setText(mShopModelModel.getShopTemplateBeanList().get(9)
					.getName());
			
			mHodlerView.SubTitle_10_1.setText(mShopModelModel.getShopTemplateBeanList().get(0)
					.getNote());
			mHodlerView.SubTitle_10_2.setText(mShopModelModel.getShopTemplateBeanList().get(1)
					.getNote());
			mHodlerView.SubTitle_10_3.setText(mShopModelModel.getShopTemplateBeanList().get(2)
					.getNote());
			mHodlerView.SubTitle_10_4.setText(mShopModelModel.getShopTemplateBeanList().get(3)
					.getNote());
			mHodlerView.SubTitle_10_5.setText(mShopModelModel.getShopTemplateBeanList().get(4)
					.getNote());
			mHodlerView.SubTitle_10_6.setText(mShopModelModel.getShopTemplateBeanList().get(5)
					.getNote());
			mHodlerView.SubTitle_10_7.setText(mShopModelModel.getShopTemplateBeanList().get(6)
					.getNote());
			mHodlerView.SubTitle_10_8.setText(mShopModelModel.getShopTemplateBeanList().get(7)
					.getNote());
			mHodlerView.SubTitle_10_9.setText(mShopModelModel.getShopTemplateBeanList().get(8)
					.getNote());
			mHodlerView.SubTitle_10_10.setText(mShopModelModel.getShopTemplateBeanList().get(9)
					.getNote());
			
			// img_10_10 is the only image field tied to list index 9.
			mBitmapUtils.display(mHodlerView.img_10_1, mShopModelModel.getShopTemplateBeanList()
					.get(0).getImg());
			mBitmapUtils.display(mHodlerView.img_10_2, mShopModelModel.getShopTemplateBeanList()
					.get(1).getImg());
			mBitmapUtils.display(mHodlerView.img_10_3, mShopModelModel.getShopTemplateBeanList()
					.get(2).getImg());
			mBitmapUtils.display(mHodlerView.img_10_4, mShopModelModel.getShopTemplateBeanList()
					.get(3).getImg());
			mBitmapUtils.display(mHodlerView.img_10_5, mShopModelModel.getShopTemplateBeanList()
					.get(4).getImg());
			mBitmapUtils.display(mHodlerView.img_10_6, mShopModelModel.getShopTemplateBeanList()
					.get(5).getImg());
			mBitmapUtils.display(mHodlerView.img_10_7, mShopModelModel.getShopTemplateBeanList()
					.get(6).getImg());
			mBitmapUtils.display(mHodlerView.img_10_8, mShopModelModel.getShopTemplateBeanList()
					.get(7).getImg());
			mBitmapUtils.display(mHodlerView.img_10_9, mShopModelModel.getShopTemplateBeanList()
					.get(8).getImg());
			mBitmapUtils.display(mHodlerView.img_10_10, mShopModelModel.getShopTemplateBeanList()
					.get(9).getImg());
			// Ten listeners, view_8_1 to view_8_10, bound to entries 0 to 9.
			mHodlerView.view_8_1.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(0).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_2.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(1).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_3.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(2).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_4.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(3).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_5.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(4).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_6.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(5).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_7.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(6).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_8.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(7).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_9.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(8).getTempateId(),mShopModelModel.getTempateId() ));
			mHodlerView.view_8_10.setOnClickListener(new TemplateClickListener(mShopModelModel
					.getShopTemplateBeanList().get(9).getTempateId(),mShopModelModel.getTempateId() ));
			break;
		// Any other base id, such as 0, 1 or 11, hides all nine blocks and reads nothing from the
		// entry list, so the row shows only its name and needs no entries. Listeners from an
		// earlier binding stay on the hidden areas, but a GONE view is not drawn and takes no
		// taps.
		default:
			mHodlerView.Model_0.setVisibility(View.GONE);
			mHodlerView.Model_1.setVisibility(View.GONE);
			mHodlerView.Model_2.setVisibility(View.GONE);
			mHodlerView.Model_3.setVisibility(View.GONE);
			mHodlerView.Model_4.setVisibility(View.GONE);
			mHodlerView.Model_5.setVisibility(View.GONE);
			mHodlerView.Model_6.setVisibility(View.GONE);
			mHodlerView.Model_7.setVisibility(View.GONE);
			mHodlerView.Model_8.setVisibility(View.GONE);
			break;
		}
		// Either the recycled convertView or the newly inflated one goes back to the list, now
		// bound to this position.
		return convertView;
	}

	/**
	 * Holder stored as the row view's tag so lookups happen once per inflated row. Its fields fall
	 * into five families: nine block containers, the row title, and 54 each of entry titles,
	 * notes, images and tap areas, laid out as a triangle where base id N owns slots 1 to N.
	 */
	private class HodlerView {
		/**
		 * Model_i is the container for base id i + 2; getView sets the visibility of all nine on
		 * each matched or unmatched bind.
		 */
		public View Model_0;
		public View Model_1;
		public View Model_2;
		public View Model_3;
		public View Model_4;
		public View Model_5;
		public View Model_6;
		public View Model_7;
		public View Model_8;

		/**
		 * Row-level title, filled from the row's getName on every bind.
		 */
		public HandyTextView Title;
		/**
		 * Title_N_k is slot k of base id N, reading layout id title_(N-2)_k and showing entry k -
		 * 1's name.
		 */
		public HandyTextView Title_2_1;
		public HandyTextView Title_2_2;
		public HandyTextView Title_3_1;
		public HandyTextView Title_3_2;
		public HandyTextView Title_3_3;
		public HandyTextView Title_4_1;
		public HandyTextView Title_4_2;
		public HandyTextView Title_4_3;
		public HandyTextView Title_4_4;
		public HandyTextView Title_5_1;
		public HandyTextView Title_5_2;
		public HandyTextView Title_5_3;
		public HandyTextView Title_5_4;
		public HandyTextView Title_5_5;
		public HandyTextView Title_6_1;
		public HandyTextView Title_6_2;
		public HandyTextView Title_6_3;
		public HandyTextView Title_6_4;
		public HandyTextView Title_6_5;
		public HandyTextView Title_6_6;
		public HandyTextView Title_7_1;
		public HandyTextView Title_7_2;
		public HandyTextView Title_7_3;
		public HandyTextView Title_7_4;
		public HandyTextView Title_7_5;
		public HandyTextView Title_7_6;
		public HandyTextView Title_7_7;
		public HandyTextView Title_8_1;
		public HandyTextView Title_8_2;
		public HandyTextView Title_8_3;
		public HandyTextView Title_8_4;
		public HandyTextView Title_8_5;
		public HandyTextView Title_8_6;
		public HandyTextView Title_8_7;
		public HandyTextView Title_8_8;
		public HandyTextView Title_9_1;
		public HandyTextView Title_9_2;
		public HandyTextView Title_9_3;
		public HandyTextView Title_9_4;
		public HandyTextView Title_9_5;
		public HandyTextView Title_9_6;
		public HandyTextView Title_9_7;
		public HandyTextView Title_9_8;
		public HandyTextView Title_9_9;
		public HandyTextView Title_10_1;
		public HandyTextView Title_10_2;
		public HandyTextView Title_10_3;
		public HandyTextView Title_10_4;
		public HandyTextView Title_10_5;
		public HandyTextView Title_10_6;
		public HandyTextView Title_10_7;
		public HandyTextView Title_10_8;
		public HandyTextView Title_10_9;
		public HandyTextView Title_10_10;

		/**
		 * SubTitle_N_k shows entry k - 1's note for base id N, from layout id info_(N-2)_k.
		 */
		public HandyTextView SubTitle_2_1;
		public HandyTextView SubTitle_2_2;
		public HandyTextView SubTitle_3_1;
		public HandyTextView SubTitle_3_2;
		public HandyTextView SubTitle_3_3;
		public HandyTextView SubTitle_4_1;
		public HandyTextView SubTitle_4_2;
		public HandyTextView SubTitle_4_3;
		public HandyTextView SubTitle_4_4;
		public HandyTextView SubTitle_5_1;
		public HandyTextView SubTitle_5_2;
		public HandyTextView SubTitle_5_3;
		public HandyTextView SubTitle_5_4;
		public HandyTextView SubTitle_5_5;
		public HandyTextView SubTitle_6_1;
		public HandyTextView SubTitle_6_2;
		public HandyTextView SubTitle_6_3;
		public HandyTextView SubTitle_6_4;
		public HandyTextView SubTitle_6_5;
		public HandyTextView SubTitle_6_6;
		public HandyTextView SubTitle_7_1;
		public HandyTextView SubTitle_7_2;
		public HandyTextView SubTitle_7_3;
		public HandyTextView SubTitle_7_4;
		public HandyTextView SubTitle_7_5;
		public HandyTextView SubTitle_7_6;
		public HandyTextView SubTitle_7_7;
		public HandyTextView SubTitle_8_1;
		public HandyTextView SubTitle_8_2;
		public HandyTextView SubTitle_8_3;
		public HandyTextView SubTitle_8_4;
		public HandyTextView SubTitle_8_5;
		public HandyTextView SubTitle_8_6;
		public HandyTextView SubTitle_8_7;
		public HandyTextView SubTitle_8_8;
		public HandyTextView SubTitle_9_1;
		public HandyTextView SubTitle_9_2;
		public HandyTextView SubTitle_9_3;
		public HandyTextView SubTitle_9_4;
		public HandyTextView SubTitle_9_5;
		public HandyTextView SubTitle_9_6;
		public HandyTextView SubTitle_9_7;
		public HandyTextView SubTitle_9_8;
		public HandyTextView SubTitle_9_9;
		public HandyTextView SubTitle_10_1;
		public HandyTextView SubTitle_10_2;
		public HandyTextView SubTitle_10_3;
		public HandyTextView SubTitle_10_4;
		public HandyTextView SubTitle_10_5;
		public HandyTextView SubTitle_10_6;
		public HandyTextView SubTitle_10_7;
		public HandyTextView SubTitle_10_8;
		public HandyTextView SubTitle_10_9;
		public HandyTextView SubTitle_10_10;

		/**
		 * img_N_k receives entry k - 1's image for base id N, from layout id img_(N-2)_k.
		 */
		public ImageView img_2_1;
		public ImageView img_2_2;
		public ImageView img_3_1;
		public ImageView img_3_2;
		public ImageView img_3_3;
		public ImageView img_4_1;
		public ImageView img_4_2;
		public ImageView img_4_3;
		public ImageView img_4_4;
		public ImageView img_5_1;
		public ImageView img_5_2;
		public ImageView img_5_3;
		public ImageView img_5_4;
		public ImageView img_5_5;
		public ImageView img_6_1;
		public ImageView img_6_2;
		public ImageView img_6_3;
		public ImageView img_6_4;
		public ImageView img_6_5;
		public ImageView img_6_6;
		public ImageView img_7_1;
		public ImageView img_7_2;
		public ImageView img_7_3;
		public ImageView img_7_4;
		public ImageView img_7_5;
		public ImageView img_7_6;
		public ImageView img_7_7;
		public ImageView img_8_1;
		public ImageView img_8_2;
		public ImageView img_8_3;
		public ImageView img_8_4;
		public ImageView img_8_5;
		public ImageView img_8_6;
		public ImageView img_8_7;
		public ImageView img_8_8;
		public ImageView img_9_1;
		public ImageView img_9_2;
		public ImageView img_9_3;
		public ImageView img_9_4;
		public ImageView img_9_5;
		public ImageView img_9_6;
		public ImageView img_9_7;
		public ImageView img_9_8;
		public ImageView img_9_9;
		public ImageView img_10_1;
		public ImageView img_10_2;
		public ImageView img_10_3;
		public ImageView img_10_4;
		public ImageView img_10_5;
		public ImageView img_10_6;
		public ImageView img_10_7;
		public ImageView img_10_8;
		public ImageView img_10_9;
		public ImageView img_10_10;

		/**
		 * Clickable area for each slot, grouped by block index. These views receive the TemplateClickListener
		 * instances set in getView.
		 */
		public View view_0_1;
		public View view_0_2;
		
		public View view_1_1;
		public View view_1_2;
		public View view_1_3;
		
		public View view_2_1;
		public View view_2_2;
		public View view_2_3;
		public View view_2_4;
		
		public View view_3_1;
		public View view_3_2;
		public View view_3_3;
		public View view_3_4;
		public View view_3_5;
		
		public View view_4_1;
		public View view_4_2;
		public View view_4_3;
		public View view_4_4;
		public View view_4_5;
		public View view_4_6;
		
		public View view_5_1;
		public View view_5_2;
		public View view_5_3;
		public View view_5_4;
		public View view_5_5;
		public View view_5_6;
		public View view_5_7;
		
		public View view_6_1;
		public View view_6_2;
		public View view_6_3;
		public View view_6_4;
		public View view_6_5;
		public View view_6_6;
		public View view_6_7;
		public View view_6_8;
		
		public View view_7_1;
		public View view_7_2;
		public View view_7_3;
		public View view_7_4;
		public View view_7_5;
		public View view_7_6;
		public View view_7_7;
		public View view_7_8;
		public View view_7_9;
		
		public View view_8_1;
		public View view_8_2;
		public View view_8_3;
		public View view_8_4;
		public View view_8_5;
		public View view_8_6;
		public View view_8_7;
		public View view_8_8;
		public View view_8_9;
		public View view_8_10;
		
	}

	/**
	 * Non-static inner class so onClick can reach the adapter's mActivity. One instance is created
	 * per shown entry on each bind, and it holds only the two ids copied at that moment.
	 */
	class TemplateClickListener implements View.OnClickListener {
		/**
		 * Entry-level id, sent under the extra key modelId.
		 */
		int modelId;
		/**
		 * Row-level id shared by all entries of one row, sent under the extra key modelPId.
		 */
		int modelPId;

		/**
		 * templateId is the entry's template id and parentTemplateId is the parent row's template id, in that order.
		 */
		public TemplateClickListener(int templateId,int parentTemplateId) {
			modelId = templateId;
			this.modelPId=parentTemplateId;
		}

		/**
		 * Opens GoodsListActivity for this entry. It works on the hosting activity's own Intent
		 * object rather than a new one, so any extras ShopNewActivity was started with travel to
		 * the goods list too, and the three keys set here replace earlier values under the same
		 * names.
		 */
		@Override
		public void onClick(View v) {
			// getIntent returns the Intent that started ShopNewActivity; after this tap that same
			// object carries GoodsListActivity as its target class and these extras, and each
			// later tap overwrites them again.
			Intent intent = mActivity.getIntent();
			intent.setClass(mActivity, GoodsListActivity.class);
			intent.putExtra("modelPId", modelPId);
			intent.putExtra("modelId", modelId);
			// sceneId is always 0 from this adapter.
			intent.putExtra("sceneId", 0);
			// Starts the goods list on top of the current screen; nothing here finishes
			// ShopNewActivity.
			mActivity.startActivity(intent);
		}
	}
}
