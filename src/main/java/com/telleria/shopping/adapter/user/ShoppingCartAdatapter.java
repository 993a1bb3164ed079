/*
 * Binds a shopping cart, grouped by shop, to a pinned-header sectioned list. Each section is a
 * ShopModel from mShopModels, and each row is one of that shop's valid goods; the section header
 * shows the shop name, a free-delivery threshold and a select toggle. Selection is stored as state
 * 1 (selected) or -1 (unselected) on both goods and shops. Toggles on a row, a header or the
 * pinned header update those states, derive the shop state from its goods and then the fragment's
 * all-select flag. Quantity changes, deletions and cleared change flags are written through
 * SQLiteDataBaseHelper while the same objects are changed in memory, followed by
 * notifyDataSetChanged. The flags mEdit, mAnim and isAnimOpenClose decide during each row bind
 * whether the edit panel slides in, slides out or stays as it is.
 */
package com.telleria.shopping.adapter.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.FoodsListActivity;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.home.TabShoppingCartFragment;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.AlwaysMarqueeScrollView;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.PinnedHeaderListView;
import com.telleria.shopping.library.weiget.SectionedBaseAdapter;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopExpressModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdatapter extends SectionedBaseAdapter {
	TabShoppingCartFragment mShoppingCartFragment;
	LayoutInflater mInflater;
	/**
	 * Hosting screen; also used for resources, for msg notices and to start shop screens.
	 */
	ActivityFragmentSupport mContext;
	/**
	 * One entry per section. The click handlers and deleteShop change this list in place, and
	 * getShopModels returns the same list.
	 */
	private List<ShopModel> mShopModels;
	/**
	 * Per-shop delivery thresholds read on every header bind; replaced through
	 * notifyDataSetChanged(List).
	 */
	private List<ShopExpressModel> mShopExpress;
	private BitmapUtils mBitmapUtils;
	/**
	 * Set by ACTION_DOWN inside the pinned header and cleared on every ACTION_UP there, so a tap
	 * acts only when both press and release land inside the header.
	 */
	boolean isActionDown = false;
	/**
	 * True while rows show the edit panel. A row whose change type is 3 also sets it, and the
	 * closing path clears it 500 ms after a slide-out.
	 */
	boolean mEdit = false;
	/**
	 * -1 selects the closing path in getItemView; any other value lets mEdit open the panels.
	 */
	int mAnim = -1;
	/**
	 * Set by every row and header click so the rebinds they trigger do not replay the slide-in on
	 * panels that are already open. While it is true, rows also skip image loading.
	 */
	private boolean isAnimOpenClose = false;
	/**
	 * Slide-in and slide-out animations, each a single instance shared by all rows.
	 */
	Animation mIn;
	Animation mOut;

	public ShoppingCartAdatapter(ActivityFragmentSupport cxt, TabShoppingCartFragment fragment,
			List<ShopExpressModel> shopExpress) {
		super();
		this.mInflater = LayoutInflater.from(cxt);
		this.mContext = cxt;
		mShoppingCartFragment = fragment;
		this.mShopExpress = shopExpress;
		mBitmapUtils = new BitmapUtils(cxt, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
		mIn = AnimationUtils.loadAnimation(cxt, R.anim.push_right_in);
		mOut = AnimationUtils.loadAnimation(cxt, R.anim.push_left_out);
	}

	public void setAnimOpenClose(boolean isAnimOpenClose) {
		this.isAnimOpenClose = isAnimOpenClose;
	}

	public void setAnim(int anim) {
		this.mAnim = anim;
	}

	public int getAnim() {
		return this.mAnim;
	}

	public void setEdit(boolean edit) {
		this.mEdit = edit;
	}

	public boolean getEdit() {
		return this.mEdit;
	}

	public void setShopModels(List<ShopModel> shopModels) {
		this.mShopModels = shopModels;
	}

	public List<ShopModel> getShopModels() {
		return this.mShopModels;
	}

	/**
	 * Returns null when there are no shops or the section has no valid goods.
	 */
	@Override
	public Object getItem(int section, int position) {
		if (ToolsKit.isEmpty(mShopModels))
			return null;
		List<ShopCarModel> mShopCarModels = mShopModels.get(section).getValidateGood();
		if (ToolsKit.isEmpty(mShopCarModels))
			return null;
		return mShopCarModels.get(position);
	}

	/**
	 * The section index is used as the id, so every row of one shop reports the same id.
	 */
	@Override
	public long getItemId(int section, int position) {
		return section;
	}

	public int getSectionId(int section) {
		return mShopModels.get(section).getShopId();
	}

	@Override
	public int getSectionCount() {
		return ToolsKit.isEmpty(mShopModels) ? 0 : mShopModels.size();
	}

	/**
	 * Counts only the shop's valid goods, the same list that getItem and shopCarData index.
	 */
	@Override
	public int getCountForSection(int section) {
		if (ToolsKit.isEmpty(mShopModels))
			return 0;
		List<ShopCarModel> mShopCarModels = mShopModels.get(section).getValidateGood();
		return ToolsKit.isEmpty(mShopCarModels) ? 0 : mShopCarModels.size();
	}

	/**
	 * Reuses the holder cached in the view's tag when the list recycles a row. It then sets the
	 * edit panel from the animation flags before shopCarData fills the row.
	 */
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_shopping_cart, null);
			mHodlerView.mImageView = (ImageView) convertView.findViewById(R.id.item_shopping_cart);
			mHodlerView.mCheckImageView = (ImageView) convertView.findViewById(R.id.item_shopping_cart_toggle);
			mHodlerView.mTitleHandyTextView = (HandyTextView) convertView.findViewById(R.id.item_shopping_cart_title);
			mHodlerView.mPriceHandyTextView = (HandyTextView) convertView
					.findViewById(R.id.item_header_shopping_cart_price);
			mHodlerView.mShoppingChangText = (HandyTextView) convertView
					.findViewById(R.id.item_header_shopping_cart_num_key);
			mHodlerView.mShopNumHandyTextView = (HandyTextView) convertView
					.findViewById(R.id.item_header_shopping_cart_num);
			mHodlerView.mShopmRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.shopping_car_total_root);
			mHodlerView.mShopNumbetText = (HandyTextView) convertView.findViewById(R.id.item_shopping_number);
			mHodlerView.mCartumberHandyTextView = (HandyTextView) convertView
					.findViewById(R.id.item_shopping_cart_number);
			mHodlerView.mPriceTotalHandyTextView = (HandyTextView) convertView
					.findViewById(R.id.item_shopping_cart_price_total);
			mHodlerView.mAddImageView = (ImageView) convertView.findViewById(R.id.item_shopping_quantity_add);
			mHodlerView.mSubtractImageView = (ImageView) convertView.findViewById(R.id.item_shopping_quantity_subtract);
			mHodlerView.mDeleteImageView = (ImageView) convertView.findViewById(R.id.item_shopping_delete);
			mHodlerView.mEditView = convertView.findViewById(R.id.item_cart_editview);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (ShoppingCartAdatapter.HodlerView) convertView.getTag();
		}
		NSLog.e(this, "section:" + section + "  position" + position);
		// mOut is shared by all rows, so only the listener set by the most recent bind is attached
		// when the slide-out ends.
		mOut.setAnimationListener(new HideOnEndListener(mHodlerView.mEditView));
		// Closing path. With mEdit still true, the panel slides out and mEdit and isAnimOpenClose
		// are reset only after 500 ms, so rows bound within that window also slide out. With mEdit
		// already false, the panel is just hidden.
		if (mAnim == -1) {
			if (mEdit) {
				mHodlerView.mEditView.startAnimation(mOut);
				mHodlerView.mEditView.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mEdit = false;
						isAnimOpenClose = false;
					}
				}, 500);
			} else {
				mHodlerView.mEditView.setVisibility(View.INVISIBLE);
				this.isAnimOpenClose = false;
			}
		} else {
			// Open path. A panel slides in only while no click has set isAnimOpenClose, so rebinds
			// caused by a quantity or selection click leave open panels still.
			if (mEdit) {
				if (!isAnimOpenClose) {
					mHodlerView.mEditView.startAnimation(mIn);
					mHodlerView.mEditView.setVisibility(View.VISIBLE);
				}
			} else {
				mHodlerView.mEditView.startAnimation(mOut);
				mHodlerView.mEditView.setVisibility(View.INVISIBLE);
				isAnimOpenClose = false;
			}
		}

		// Marks the fragment's list as scrolling, which makes shopCarData skip image loading
		// during click-driven rebinds. The delete paths set it back to false.
		if (isAnimOpenClose)
			mShoppingCartFragment.listViewScrollState = true;
		shopCarData(mHodlerView, section, position, convertView, parent);
		return convertView;
	}

	/**
	 * Fills one row from mShopModels.get(section): totals for the whole shop, this good's fields,
	 * its change flag, the pinned-header touch handling and the row's button listeners. Any
	 * exception is rethrown wrapped in a RuntimeException.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	public void shopCarData(HodlerView mHodlerView, final int section, final int position, View convertView,
			ViewGroup parent) {
		try {
			Resources resources = mContext.getResources();
			String key = resources.getString(R.string.shopping_total_key);
			String val = resources.getString(R.string.shopping_total_val);
			String money = resources.getString(R.string.money);
			final ShopModel shopModel = mShopModels.get(section);
			List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
			if (!ToolsKit.isEmpty(mShopCarModels)) {
				// Example: goods with count 2 at price 3.5 and count 1 at price 10 give total 3
				// and totalPrice 17.0. The sums are recomputed on every row bind of the section.
				int total = 0;
				float totalPrice = 0.0f;
				for (ShopCarModel shopCarModel : mShopCarModels) {
					int count = shopCarModel.getCount();
					float price = shopCarModel.getNewPrice();
					total += count;
					totalPrice += (count) * (price);
				}
				NSLog.e(this, "total:" + total + ";totalPrice:" + totalPrice);
				mHodlerView.mCartumberHandyTextView.setText(key + total + val);
				mHodlerView.mPriceTotalHandyTextView.setText(money + ToolsKit.stringPrice(totalPrice));
				// Restores the normal quantity label and check mark first, because a recycled view
				// may still show a hint that shopChangType set for another good.
				showShopChang(resources, mHodlerView);
				final ShopCarModel mShopCarModel = mShopCarModels.get(position);
				int size = mShopCarModels.size();
				// Images load only while the fragment does not report scrolling or a click-driven
				// rebind.
				if (!mShoppingCartFragment.listViewScrollState) {
					NSLog.e(this, "shopId:" + mShopCarModel.getGoodsId());
					mBitmapUtils.display(mHodlerView.mImageView, mShopCarModel.getImg());
				}
				mHodlerView.mTitleHandyTextView.setText(mShopCarModel.getName());
				mHodlerView.mPriceHandyTextView.setText(money + mShopCarModel.getNewPrice());
				mHodlerView.mShopNumHandyTextView.setText(mShopCarModel.getCount() + "");
				mHodlerView.mShopNumbetText.setText(mShopCarModel.getCount() + "");
				// The shop subtotal block shows only under the section's last row. For example,
				// with 3 goods only position 2 shows it.
				if (size - 1 == position) {
					mHodlerView.mShopmRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					mHodlerView.mShopmRelativeLayout.setVisibility(View.GONE);
				}
				// State 1 shows the check as selected; any other value shows it as unselected.
				if (mShopCarModel.getState() == 1) {
					mHodlerView.mCheckImageView.setTag(true);
					mHodlerView.mCheckImageView.setImageResource(R.drawable.radio_focus);
				} else {
					mHodlerView.mCheckImageView.setTag(false);
					mHodlerView.mCheckImageView.setImageResource(R.drawable.radio_unfocus);
				}
				// Runs after the generic fill so a pending change flag can override the labels and
				// panel visibility.
				shopChangType(mHodlerView, resources, shopModel, mShopCarModel);
				mShoppingCartFragment.shopPrice();
				final PinnedHeaderListView mPinnedHeaderListView = (PinnedHeaderListView) parent;
				// Taps on the list's current pinned header (mCurrentHeader) are resolved from
				// coordinates. A press and release inside the header height act: x left of the
				// toggle image's width flips the shop selection, and anything further right opens
				// the shop screen. Each bind sets this listener again on the list. It returns
				// false so the list still handles the event.
				mPinnedHeaderListView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						View view = mPinnedHeaderListView.mCurrentHeader;
						if (view != null) {
							int height = view.getMeasuredHeight();
							float y = event.getY();
							ImageView mImageView = (ImageView) view
									.findViewById(R.id.item_header_shopping_cart_toggle);
							int width = mImageView.getWidth();
							float x = event.getX();
							View viewTag = view.findViewById(R.id.item_header_shopping_cart_linear);
							// The header's linear layout carries its ShopModel as a tag, set in
							// getSectionHeaderView.
							final ShopModel mShopModel = (ShopModel) viewTag.getTag();
							if (height > y) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									isActionDown = true;
								}
								if (event.getAction() == MotionEvent.ACTION_UP) {
									if (isActionDown) {
										// Example: with a toggle image 48 px wide, a release at x
										// = 30 flips the selection, while one at x = 200 opens the
										// shop.
										if (x < width) {
											boolean ischeck = (Boolean) mImageView.getTag();
											if (ischeck) {
												mImageView.setTag(false);
												mImageView.setImageResource(R.drawable.radio_unfocus);
											} else {
												mImageView.setTag(true);
												mImageView.setImageResource(R.drawable.radio_focus);
											}
											ischeck = (Boolean) mImageView.getTag();
											NSLog.e(this, "ischeck:" + ischeck);
											notifyShopCarDataChanged(mShopModel, ischeck);
										} else {
											// Shop type 1 opens ShopNewActivity and type 2 opens
											// FoodsListActivity; null or any other type does
											// nothing.
											if (mShopModel.getShopType() != null && mShopModel.getShopType() == 1) {
												Intent intent = new Intent(mContext, ShopNewActivity.class);
												intent.putExtra("shopId", mShopModel.getShopId());
												intent.putExtra("shopName", mShopModel.getShopName());
												mContext.startActivity(intent);
											} else if (mShopModel.getShopType() != null && mShopModel.getShopType() == 2) {
												Intent intent = new Intent(mContext, FoodsListActivity.class);
												intent.putExtra("shopId", mShopModel.getShopId());
												intent.putExtra("shopName", mShopModel.getShopName());
												intent.putExtra("url", mShopModel.getBigLogo());
												mContext.startActivity(intent);
											}
										}
									}
									isActionDown = false;
								}
							}
						}
						return false;
					}
				});
				// Listeners are attached again on every bind so they capture the current section
				// and position.
				itemViewClick(mHodlerView, section, position);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Applies a pending change flag on a good; null leaves the row as filled. Any other value dims
	 * the image and resets the edit controls. Then 1 shows the delete hint with only the delete
	 * button and hides the check mark, 2 and 4 show a name or price hint, and 3 shows the quantity
	 * in red and turns edit mode on. Types 2, 3 and 4 are cleared in storage; type 1 stays set.
	 */
	private void shopChangType(HodlerView mHodlerView, Resources resources, final ShopModel shopModel,
			final ShopCarModel mShopCarModel) {
		Integer changeType = mShopCarModel.getChangeType();
		if (changeType != null) {
			ToolsKit.drawable(mHodlerView.mImageView, 1);
			int res;
			// Makes all four edit controls visible before a case hides some of them, so a recycled
			// row does not keep another case's visibility.
			editViewShopShowDelete(mHodlerView);
			switch (changeType) {
			case 1:
				res = R.string.shopping_delete_hint;
				editViewShopNotShowDelete(mHodlerView);
				goneShopChang(resources, res, mHodlerView);
				mHodlerView.mCheckImageView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				res = R.string.shopping_name_chang;
				goneShopChang(resources, res, mHodlerView);
				// The flag becomes 0 in memory and in storage, so the hint shows on this bind
				// only. Later binds still dim the image and reset the controls, because 0 is not
				// null, but they match no case.
				changType(shopModel, mShopCarModel);
				break;
			case 4:
				res = R.string.shopping_price_chang;
				goneShopChang(resources, res, mHodlerView);
				changType(shopModel, mShopCarModel);
				break;
			case 3:
				changType(shopModel, mShopCarModel);
				// Turns edit mode on for the whole adapter and sets the fragment's edit button to
				// the complete label.
				editViewShopShow(mHodlerView);
				mHodlerView.mShopNumHandyTextView.setVisibility(View.VISIBLE);
				mHodlerView.mShoppingChangText.setText(resources.getString(R.string.shopping_cart_num));
				mHodlerView.mShoppingChangText.setTextColor(resources.getColor(R.color.red));
				int count = mShopCarModel.getCount();
				String libStart = mContext.getResources().getString(R.string.shopping_lib_only);
				String libEnd = mContext.getResources().getString(R.string.shopping_piece_key);
				// Places count twice around two resource strings and closes with a parenthesis;
				// with count 3, both numbers read 3.
				String lib = count + libStart + count + libEnd + ")";
				mHodlerView.mShopNumHandyTextView.setText(lib);
				mHodlerView.mShopNumHandyTextView.setTextColor(resources.getColor(R.color.red));
				break;
			}
		}

	}

	/**
	 * Used for a removed good: opens the edit panel with only the delete button visible.
	 */
	private void editViewShopNotShowDelete(HodlerView mHodlerView) {
		mHodlerView.mEditView.setVisibility(View.VISIBLE);
		mHodlerView.mEditView.startAnimation(mIn);
		mHodlerView.mSubtractImageView.setVisibility(View.INVISIBLE);
		mHodlerView.mShopNumbetText.setVisibility(View.INVISIBLE);
		mHodlerView.mAddImageView.setVisibility(View.INVISIBLE);
		mHodlerView.mDeleteImageView.setVisibility(View.VISIBLE);
	}

	private void editViewShopShowDelete(HodlerView mHodlerView) {
		mHodlerView.mSubtractImageView.setVisibility(View.VISIBLE);
		mHodlerView.mShopNumbetText.setVisibility(View.VISIBLE);
		mHodlerView.mAddImageView.setVisibility(View.VISIBLE);
		mHodlerView.mDeleteImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the panel for quantity editing without the delete button and sets mEdit, so later
	 * binds keep the panels open.
	 */
	private void editViewShopShow(HodlerView mHodlerView) {
		mHodlerView.mEditView.setVisibility(View.VISIBLE);
		mHodlerView.mEditView.startAnimation(mIn);
		mShoppingCartFragment.setEditViewVal(R.string.complete);
		mEdit = true;
		mHodlerView.mSubtractImageView.setVisibility(View.VISIBLE);
		mHodlerView.mShopNumbetText.setVisibility(View.VISIBLE);
		mHodlerView.mAddImageView.setVisibility(View.VISIBLE);
		mHodlerView.mDeleteImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Replaces the quantity value with a red hint text and hides the value itself.
	 */
	private void goneShopChang(Resources resources, int res, HodlerView mHodlerView) {
		mHodlerView.mShopNumHandyTextView.setVisibility(View.GONE);
		mHodlerView.mShoppingChangText.setText(mContext.getString(res));
		mHodlerView.mShoppingChangText.setTextColor(resources.getColor(R.color.red));
	}

	/**
	 * Normal label state: quantity value and check mark visible, with the label in the regular
	 * text colour.
	 */
	private void showShopChang(Resources resources, HodlerView mHodlerView) {
		mHodlerView.mShopNumHandyTextView.setVisibility(View.VISIBLE);
		mHodlerView.mCheckImageView.setVisibility(View.VISIBLE);
		mHodlerView.mShoppingChangText.setText(resources.getString(R.string.shopping_cart_num));
		mHodlerView.mShoppingChangText.setTextColor(resources.getColor(R.color.text_color_c));
	}

	/**
	 * Sets the good's change flag to 0 and writes only the changeType column, on the row matching
	 * the shop's id as sId and the good's goodsId.
	 */
	private void changType(final ShopModel shopModel, final ShopCarModel mShopCarModel) {
		SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(mContext);
		mShopCarModel.setChangeType(0);
		dbase.update(mShopCarModel, WhereBuilder.b("sId", "=", shopModel.getId()).and("goodsId", "=",
				mShopCarModel.getGoodsId()), "changeType");
	}

	/**
	 * Each handler captures the section and position of the bind that set it, and first sets
	 * isAnimOpenClose so the refresh it causes keeps the edit panels still.
	 */
	private void itemViewClick(final HodlerView mHodlerView, final int section, final int position) {
		mHodlerView.mSubtractImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAnimOpenClose = true;
				// The new quantity starts from the displayed text, which shopCarData sets from the
				// model's count.
				String num = mHodlerView.mShopNumbetText.getText().toString();
				ShopModel mShopModel = mShopModels.get(section);
				List<ShopCarModel> mShopCarModels = mShopModel.getValidateGood();
				final ShopCarModel mShopCarModel = mShopCarModels.get(position);
				int number = Integer.parseInt(num);
				--number;
				// Quantity never drops below 1. From 1 the result 0 shows a message and nothing
				// changes. From 4 it becomes 3, which is stored on the model, redrawn and saved.
				if (number <= 0) {
					mContext.msg(mContext.getResources().getString(R.string.shopping_car_number_not));
				} else {
					mHodlerView.mShopNumbetText.setText(number + "");
					mShopCarModel.setCount(number);
					notifyDataSetChanged();
					SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(mContext);
					dbase.saveOrUpdate(mShopCarModel);
				}
			}
		});
		mHodlerView.mAddImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAnimOpenClose = true;
				String num = mHodlerView.mShopNumbetText.getText().toString();
				ShopModel mShopModel = mShopModels.get(section);
				List<ShopCarModel> mShopCarModels = mShopModel.getValidateGood();
				final ShopCarModel mShopCarModel = mShopCarModels.get(position);
				int numberCount = mShopCarModel.getNumberCount();
				int number = Integer.parseInt(num);
				++number;
				// getNumberCount is the upper bound. With a bound of 5 and quantity 5, the 6 is
				// rejected with a message; from 4 it becomes 5 and is saved.
				if (number > numberCount) {
					mContext.msg(mContext.getResources().getString(R.string.shopping_car_not));
				} else {
					mHodlerView.mShopNumbetText.setText(number + "");
					mShopCarModel.setCount(number);
					notifyDataSetChanged();
					SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(mContext);
					dbase.saveOrUpdate(mShopCarModel);
				}
			}
		});
		mHodlerView.mDeleteImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAnimOpenClose = true;
				Resources mResources = mContext.getResources();
				String title = mResources.getString(R.string.account_cancel_hint);
				String message = mResources.getString(R.string.delete_ok);
				String ok = mResources.getString(R.string.ok);
				String cancel = mResources.getString(R.string.cancel);
				// Nothing is deleted until the user confirms; cancel only dismisses the dialog.
				BaseDialog.getDialog(mContext, title, message, ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ShopModel mShopModel = mShopModels.get(section);
						List<ShopCarModel> mShopCarModels = mShopModel.getValidateGood();
						try {
							SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(mContext);
							// The good is deleted from storage before it is removed from the list,
							// since it is looked up by position. A shop left with no goods is
							// deleted and removed as well.
							dbase.delete(mShopCarModels.get(position));
							mShopCarModels.remove(position);
							int size = mShopCarModels.size();
							if (size <= 0) {
								dbase.delete(mShopModels.get(section));
								mShopModels.remove(section);
							}
							// When the last shop is gone, the fragment's edit button is reset and
							// its onResume runs again.
							if (ToolsKit.isEmpty(mShopModels)) {
								mShoppingCartFragment.rightBtnChangEdit();
								mShoppingCartFragment.onResume();
							}
							if (mContext instanceof HomeActivity) {
								HomeActivity activity = (HomeActivity) mContext;
								activity.notifyDataSetChanged();
							}
							// Clears the click and scroll flags before the refresh, so rows redraw
							// their panels and images normally.
							isAnimOpenClose = false;
							mShoppingCartFragment.listViewScrollState = false;
							notifyDataSetChanged();
						} catch (Exception e) {
							// Failures during the delete are rethrown as ChannelProgramException.
							throw new ChannelProgramException(mContext, e);
						}
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
		mHodlerView.mCheckImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAnimOpenClose = true;
				itemNotifyShopCarDataChanged(v, section, position);
			}
		});
	}

	/**
	 * Deletes every selected good (state 1) in every shop from storage and the list, and drops
	 * shops left empty. It then recomputes each remaining shop's state and the all-select flag,
	 * and refreshes the fragment and, when hosted by HomeActivity, the activity. With no shops, it
	 * only shows a message.
	 */
	public void deleteShop() {
		if (!ToolsKit.isEmpty(mShopModels)) {
			SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(mContext);
			int i = 0;
			// Iterates over a copy because empty shops are removed from mShopModels inside the
			// loop, which would break iteration over that same list.
			List<ShopModel> shopModels = new ArrayList<ShopModel>();
			shopModels.addAll(mShopModels);
			for (ShopModel shopModel : shopModels) {
				List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
				if (!ToolsKit.isEmpty(mShopCarModels)) {
					// Goods to delete are gathered first and removed after the inner loop, for the
					// same reason.
					List<ShopCarModel> delShops = new ArrayList<ShopCarModel>();
					for (ShopCarModel shopCarModel : mShopCarModels) {
						if (shopCarModel.getState() == 1) {
							dbase.delete(shopCarModel);
							delShops.add(shopCarModel);
						}
					}
					if (!ToolsKit.isEmpty(delShops))
						mShopCarModels.removeAll(delShops);
					int size = mShopCarModels.size();
					if (size <= 0) {
						dbase.delete(shopModel);
						mShopModels.remove(shopModel);
					}
				}
				// A shop that was removed gives 0 and is not changed. For a remaining shop, all
				// selected sets 1, all unselected sets -1, and a mix leaves its state as it was.
				int select = mShopModels.contains(shopModel) ? getSelectShopCar(mShopModels.indexOf(shopModel)) : 0;
				if (select == 1) {
					shopModel.setState(1);
					notifyDataSetChanged();
				} else if (select == -1) {
					shopModel.setState(-1);
					notifyDataSetChanged();
				}
				getSelectShop();
				i++;
			}
			if (ToolsKit.isEmpty(mShopModels)) {
				mShoppingCartFragment.rightBtnChangEdit();
			}
			mShoppingCartFragment.shopPrice();
			this.isAnimOpenClose = false;
			mShoppingCartFragment.listViewScrollState = false;
			notifyDataSetChanged();
			if (mContext instanceof HomeActivity) {
				HomeActivity activity = (HomeActivity) mContext;
				activity.notifyDataSetChanged();
			}
		} else {
			mContext.msg(mContext.getResources().getString(R.string.delete_not_shop));
		}
	}

	/**
	 * 单个商品选中状态切换
	 * @param view
	 * @param section
	 * @param position
	 */
	private void itemNotifyShopCarDataChanged(View view, final int section, final int position) {
		ShopModel shopModel = this.getShopModels().get(section);
		ShopCarModel mShopCarModel = (ShopCarModel) this.getItem(section, position);
		ImageView imageView = null;
		if (view instanceof ImageView) {
			imageView = (ImageView) view;
		}

		// Flips the good between 1 and -1 and mirrors the new state in the image and its Boolean
		// tag; the view passed in is the row's check image.
		int state = mShopCarModel.getState();
		if (state == 1) {
			mShopCarModel.setState(-1);
			imageView.setTag(false);
			imageView.setImageResource(R.drawable.radio_unfocus);
		} else {
			mShopCarModel.setState(1);
			imageView.setTag(true);
			imageView.setImageResource(R.drawable.radio_focus);
		}
		// Only when every good is selected does the shop become 1; a mix is treated the same as
		// none selected.
		int select = getSelectShopCar(section);
		if (select == 1) {
			shopModel.setState(1);
		} else if (select == -1) {
			shopModel.setState(-1);
		} else {
			shopModel.setState(-1);
		}
		getSelectShop();
		notifyDataSetChanged();
	}

	/**
	 * 判断是否选中购物车商品
	 *
	 * @param section
	 * @return 1 全部选中，-1 全部未选中，0 部分选中
	 */
	private int getSelectShopCar(final int section) {
		int i = 0;
		try {
			ShopModel shopModel = this.getShopModels().get(section);
			List<ShopCarModel> modelList = shopModel.getValidateGood();
			// Sums the goods' states, which this class sets to 1 or -1. For example, 1, 1, 1 sum
			// to 3 and give 1, while 1, -1, 1 sum to 1 and give 0. An empty list sums to 0, equals
			// its size and gives 1, and any exception leaves 0.
			int temp = 0;
			for (ShopCarModel shopCarModel : modelList) {
				int states = shopCarModel.getState();
				temp += states;
			}
			if (modelList.size() == temp) {
				i = 1;
			} else if (-modelList.size() == temp) {
				i = -1;
			}
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * 是否全选
	 */
	private void getSelectShop() {
		List<ShopModel> mShopModels = this.getShopModels();
		int size = mShopModels.size();
		// A null state counts as -1, and only a sum equal to the shop count turns all-select on.
		// Example: states 1, 1 and null sum to 1, not 3, so it stays off. An empty list gives 0,
		// which equals its size, so it turns on.
		int val = 0;
		for (ShopModel shop : mShopModels) {
			Integer state = shop.getState();
			val += state == null ? -1 : state;
		}
		if (val == size) {
			mShoppingCartFragment.setAllSelect(true);
		} else if (val == -size) {
			mShoppingCartFragment.setAllSelect(false);
		} else {
			mShoppingCartFragment.setAllSelect(false);
		}
	}

	/**
	 * True only when the shop's state is set and equals 1; it drives the header check image.
	 */
	private boolean itemNotifyShopCarDataChanged(final int section) {
		ShopModel shopModel = this.getShopModels().get(section);
		Integer state = shopModel.getState();
		boolean isflag = false;
		if (state != null && state == 1) {
			isflag = true;
		}
		return isflag;
	}

	/**
	 * Binds a shop header: delivery hint, name, padding, the ShopModel tag and the check image
	 * from the shop state. It then attaches the header's click listeners.
	 */
	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
		HodlerHeaderView mHodlerHeaderView;
		if (convertView == null) {
			mHodlerHeaderView = new HodlerHeaderView();
			convertView = mInflater.inflate(R.layout.item_shopping_cart_section_header, null);
			mHodlerHeaderView.mHeaderLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.item_header_shopping_cart_toggle_linear);
			mHodlerHeaderView.mHeaderSelectImageView = (ImageView) convertView
					.findViewById(R.id.item_header_shopping_cart_toggle);
			mHodlerHeaderView.mHandyTextView = (AlwaysMarqueeScrollView) convertView
					.findViewById(R.id.item_header_shopping_cart_title);
			mHodlerHeaderView.mLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.item_header_shopping_cart_linear);
			mHodlerHeaderView.mExpress = (HandyTextView) convertView.findViewById(R.id.item_header_shopping_express);
			convertView.setTag(mHodlerHeaderView);
		} else {
			mHodlerHeaderView = (ShoppingCartAdatapter.HodlerHeaderView) convertView.getTag();

		}
		final ShopModel mShopModel = mShopModels.get(section);
		// Hidden first so a recycled header never keeps another shop's delivery text. Every entry
		// with a matching shop id then sets it, so the last match wins. A threshold of 29 is
		// formatted as 29.00 between the two strings.
		mHodlerHeaderView.mExpress.setVisibility(View.GONE);
		for (ShopExpressModel shopExpress : mShopExpress) {
			if (shopExpress.getShopId() == mShopModel.getShopId()) {
				if (shopExpress.getPrice() > 0) {
					mHodlerHeaderView.mExpress.setVisibility(View.VISIBLE);
					String need = mContext.getString(R.string.checkout_free_need);
					String free = mContext.getString(R.string.checkout_send_free);
					mHodlerHeaderView.mExpress.setText(need + String.format("%.2f", shopExpress.getPrice()) + free);
				} else {
					mHodlerHeaderView.mExpress.setVisibility(View.GONE);
				}
			}
		}
		// 8 dp of padding on all sides, converted to pixels for the current screen.
		int padding = ToolsKit.dip2px(mContext, 8);
		mHodlerHeaderView.mLinearLayout.setPadding(padding, padding, padding, padding);
		mHodlerHeaderView.mHandyTextView.setText(mShopModel.getShopName());
		mHodlerHeaderView.mHandyTextView.setFocusable(true);
		mHodlerHeaderView.mHandyTextView.setFocusableInTouchMode(true);
		// Read back by the toggle click below and by the pinned-header touch listener in
		// shopCarData.
		mHodlerHeaderView.mLinearLayout.setTag(mShopModel);
		boolean isflag = itemNotifyShopCarDataChanged(section);
		if (isflag) {
			mHodlerHeaderView.mHeaderSelectImageView.setTag(true);
			mHodlerHeaderView.mHeaderSelectImageView.setImageResource(R.drawable.radio_focus);
		} else {
			mHodlerHeaderView.mHeaderSelectImageView.setTag(false);
			mHodlerHeaderView.mHeaderSelectImageView.setImageResource(R.drawable.radio_unfocus);
		}
		itemHeaderViewClick(section, parent, mHodlerHeaderView, mShopModel);
		return convertView;
	}

	/**
	 * A click on the toggle area flips the Boolean tag and image and pushes the new state to every
	 * good of the shop. A click on the name opens the shop screen for type 1 or 2.
	 */
	private void itemHeaderViewClick(final int section, ViewGroup parent, final HodlerHeaderView mHodlerHeaderView,
			final ShopModel shopModel) {
		mHodlerHeaderView.mHeaderLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isCheck = (Boolean) mHodlerHeaderView.mHeaderSelectImageView.getTag();
				isAnimOpenClose = true;
				if (isCheck) {
					mHodlerHeaderView.mHeaderSelectImageView.setTag(false);
					mHodlerHeaderView.mHeaderSelectImageView.setImageResource(R.drawable.radio_unfocus);
				} else {
					mHodlerHeaderView.mHeaderSelectImageView.setTag(true);
					mHodlerHeaderView.mHeaderSelectImageView.setImageResource(R.drawable.radio_focus);
				}
				ShopModel mShopModel = (ShopModel) mHodlerHeaderView.mLinearLayout.getTag();
				isCheck = (Boolean) mHodlerHeaderView.mHeaderSelectImageView.getTag();
				notifyShopCarDataChanged(mShopModel, isCheck);
			}
		});

		mHodlerHeaderView.mHandyTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer mType = shopModel.getShopType();
				if (mType != null) {
					if (shopModel.getShopType() == 1) {
						Intent intent = new Intent(mContext, ShopNewActivity.class);
						intent.putExtra("shopId", shopModel.getShopId());
						intent.putExtra("shopName", shopModel.getShopName());
						mContext.startActivity(intent);
					} else if (shopModel.getShopType() == 2) {
						Intent intent = new Intent(mContext, FoodsListActivity.class);
						intent.putExtra("shopId", shopModel.getShopId());
						intent.putExtra("shopName", shopModel.getShopName());
						intent.putExtra("url", shopModel.getBigLogo());
						mContext.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Sets the shop to 1 or -1 and copies that state onto every valid good. It then refreshes the
	 * list and recomputes all-select.
	 */
	private void notifyShopCarDataChanged(ShopModel shopModel, boolean isCheck) {
		if (isCheck) {
			shopModel.setState(1);
		} else {
			shopModel.setState(-1);
		}
		List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
		for (ShopCarModel shopCarModel : mShopCarModels) {
			shopCarModel.setState(shopModel.getState());
		}
		notifyDataSetChanged();
		getSelectShop();
	}

	/**
	 * Rows are not list-selectable; interaction goes through the child views' listeners and the
	 * pinned-header touch listener.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}


	/**
	 * Sets the given view invisible when the animation it listens to ends.
	 */
	private class HideOnEndListener implements AnimationListener {

		View view;

		public HideOnEndListener(View v) {
			this.view = v;
		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			view.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Replaces the delivery thresholds read by header binds and refreshes the list.
	 */
	public void notifyDataSetChanged(List<ShopExpressModel> shopExpress) {
		this.mShopExpress = shopExpress;
		notifyDataSetChanged();
	}

	/**
	 * Holder cached in each row's tag so a recycled row skips the findViewById lookups.
	 */
	private class HodlerView {
		ImageView mImageView;
		ImageView mCheckImageView;
		HandyTextView mTitleHandyTextView;
		HandyTextView mPriceHandyTextView;
		public HandyTextView mShopNumHandyTextView;
		HandyTextView mShoppingChangText;
		public RelativeLayout mShopmRelativeLayout;
		HandyTextView mCartumberHandyTextView;
		HandyTextView mPriceTotalHandyTextView;
		HandyTextView mShopNumbetText;
		ImageView mAddImageView;
		ImageView mSubtractImageView;
		ImageView mDeleteImageView;
		View mEditView;
	}

	/**
	 * Holder cached in each section header's tag.
	 */
	private class HodlerHeaderView {
		LinearLayout mHeaderLinearLayout;
		ImageView mHeaderSelectImageView;
		AlwaysMarqueeScrollView mHandyTextView;
		LinearLayout mLinearLayout;
		HandyTextView mExpress;
	}

}
