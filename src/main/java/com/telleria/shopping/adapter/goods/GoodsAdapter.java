/*
 * Shows goods rows for a shop listing and adds an item to the locally stored shopping cart when
 * its cart button is tapped. getView binds each recycled row and attaches a cart click handler.
 * The click finds the row image and passes it to shopCarDataSavaOrUpdate, which reads the
 * logged-in user and the shop from the host activity's intent and inserts or increments the cart
 * row in SQLite. It then fires the HolderClickListener with the image and tap position and
 * recomputes the cart totals. shopCarNumber pushes those totals to the host activity on the UI
 * thread. The host activity must implement IActivitySupport, and a tap does nothing until
 * SetOnSetHolderClickListener has been called.
 */
package com.telleria.shopping.adapter.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telleria.shopping.Constant;
import com.telleria.shopping.IActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.activity.shop.ShopActivity;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

public class GoodsAdapter extends ArrayAdapter<ShopCarModel> {

    /**
     * Host activity, used for resources, for its launching intent (shopId, shopName) and for the
     * UI thread. Through casts it also supplies IActivitySupport and the activity-specific cart
     * setters.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    private BitmapUtils mBitmapUtils;
    /**
     * Receives the image and tap location after a successful add; while it is null, cart taps are
     * ignored completely, including the database write.
     */
    private HolderClickListener mHolderClickListener;

    public GoodsAdapter(Activity context, List<ShopCarModel> objects) {
        super(context, R.layout.item_goods, objects);
        init(context);
    }

    public GoodsAdapter(Activity context) {
        super(context, R.layout.item_goods);
        init(context);
    }

    /**
     * Shared setup for both constructors. Images are cached under Constant.CACHE_DIR_PATH, and the
     * same fail_default drawable is shown while loading and after a failed load.
     */
    private void init(Activity context) {
        this.mInflater = LayoutInflater.from(context);
        this.mActivity = context;
        this.mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);

        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HodlerView mHodlerView;
        // Row views are recycled: the holder built here is stored as the view's tag so later calls
        // skip findViewById. For the same reason every field below is set on every call, not only
        // when inflating.
        if (convertView == null) {
            mHodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_goods, null);
            mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.item_goods_img);
            mHodlerView.mTitle = (HandyTextView) convertView.findViewById(R.id.item_goods_info_title);
            mHodlerView.mPrice = (HandyTextView) convertView.findViewById(R.id.item_goods_price_now);
            mHodlerView.mOldPrice = (HandyTextView) convertView.findViewById(R.id.item_goods_price_old);
            mHodlerView.mNorm = (HandyTextView) convertView.findViewById(R.id.item_norm);
            mHodlerView.mOldPriceView = convertView.findViewById(R.id.view_price_old);
            mHodlerView.mNewSign = (ImageView) convertView.findViewById(R.id.item_goods_new);
            mHodlerView.mCart = convertView.findViewById(R.id.item_goods_cart);
            convertView.setTag(mHodlerView);
        } else {
            mHodlerView = (HodlerView) convertView.getTag();
        }

        final ShopCarModel itemData = getItem(position);
        // The listener is reattached on each bind so that a recycled row's cart button acts on the
        // item now at this position, not the one the row showed before.
        viewClickData(mHodlerView, itemData);

        mBitmapUtils.display(mHodlerView.mImg, itemData.getImg());

        mHodlerView.mTitle.setText(itemData.getName());
        String sign = mActivity.getResources().getString(R.string.money);
        // Prices print with two decimals after the currency sign, e.g. a new price of 12.5 shows
        // as the money string followed by 12.50.
        mHodlerView.mPrice.setText(sign + String.format("%.2f", itemData.getNewPrice()));
        mHodlerView.mOldPrice.setText(sign + String.format("%.2f", itemData.getOldPrice()));
        mHodlerView.mNorm.setText(itemData.getNorms());

        // The old-price block appears only when the prices differ. They are compared with equals,
        // so the two boxed values must match exactly for it to be hidden.
        if (itemData.getNewPrice().equals(itemData.getOldPrice())) {
            mHodlerView.mOldPriceView.setVisibility(View.GONE);
        } else {
            mHodlerView.mOldPriceView.setVisibility(View.VISIBLE);
        }

        // Sell type 1 shows the new badge and any other value hides it; the hide is needed because
        // a recycled row may still show the badge.
        switch (itemData.getSellType()) {
            case 1:
                mHodlerView.mNewSign.setVisibility(View.VISIBLE);
                break;

            default:
                mHodlerView.mNewSign.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Wires the cart button of one row to the given item.
     */
    private void viewClickData(HodlerView mHodlerView, final ShopCarModel itemData) {
        mHodlerView.mCart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mHolderClickListener != null) {
                    int[] start_location = new int[2];
                    // Depends on the item layout: the cart button's parent has, as its first
                    // child, a group whose first child is the goods image. That image's current
                    // drawable is passed on for the add animation.
                    ViewGroup v1 = (ViewGroup) v.getParent();
                    ViewGroup v2 = (ViewGroup) v1.getChildAt(0);
                    ImageView imgView = (ImageView) v2.getChildAt(0);
                    // The location is taken from the cart button itself, not the image, in window
                    // coordinates.
                    v.getLocationInWindow(start_location);

                    Drawable drawable = imgView.getDrawable();

                    shopCarDataSavaOrUpdate(itemData, drawable, start_location);
                }
            }
        });
    }

    /**
     * Adds one unit of the item to the current user's cart for the shop named in the activity
     * intent. An item with numberCount below 1 is refused with a message. If a shop record exists
     * for shopId and userId, the item either gets a new cart row with count 1 or its existing row
     * is incremented. If no shop record exists, a new ShopModel of type 1 is attached and the item
     * is saved with count 1. Only successful adds reach the listener and the total refresh.
     */
    private void shopCarDataSavaOrUpdate(final ShopCarModel itemData,
                                         final Drawable drawable, final int[] start_location) {
        if (itemData != null) {
            try {
                final IActivitySupport mIActivitySupport = (IActivitySupport) mActivity;
                SharedPreferences mSharedPreferences = mIActivitySupport.getLoginUserSharedPre();
                // The stored user id is kept encoded and is decoded only when non-empty, so a
                // missing id stays null and is used as null in the queries.
                String userId = mSharedPreferences.getString("userUId", null);
                if (!ToolsKit.isEmpty(userId)) {
                    userId = ToolsSecret.decode(userId);
                }

                Intent intent = mActivity.getIntent();
                // shopId falls back to 0 when the intent lacks it.
                final int shopId = intent.getIntExtra("shopId", 0);
                String shopName = intent.getStringExtra("shopName");

                SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper
                        .getInstance(mActivity);

                List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class)
                        .where("shopId", "=", shopId).and("userId", "=", userId));

                // numberCount acts as the stock limit: a value of zero or less refuses the add
                // before any write.
                if (itemData.getNumberCount() < 1) {
                    shopLibNot(mIActivitySupport);
                } else {
                    if (!ToolsKit.isEmpty(mShopModels)) {
                        final ShopModel shopModel = mShopModels.get(0);

                        List<ShopCarModel> mShopCarModels = dbase.findAll(Selector.from(ShopCarModel.class)
                                .where("sId", "=", shopModel.getId()).and("goodsId", "=", itemData.getGoodsId()));

                        if (!ToolsKit.isEmpty(mShopCarModels)) {
                            ShopCarModel shopCarModel = mShopCarModels.get(0);
                            // Stock check on the increment, e.g. numberCount 3 with 3 already in
                            // the cart gives count 4, which exceeds 3. The add is then refused,
                            // and nothing is written or animated.
                            final int count = shopCarModel.getCount() + 1;

                            if (itemData.getNumberCount() < count) {
                                shopLibNot(mIActivitySupport);
                                return;
                            }

                            itemData.setCount(count);
                            // The existing row is matched by its id and shop, and only the count
                            // column is written, so other fields of itemData do not overwrite the
                            // stored row.
                            dbase.update(itemData, WhereBuilder.b("id", "=", shopCarModel.getId())
                                    .and("sId", "=", shopModel.getId()), "count");
                        } else {
                            itemData.setCount(1);
                            itemData.setShopModel(shopModel);
                            dbase.saveBindingId(itemData);
                        }
                    } else {
                        // First item from this shop for this user: a shop record is built from the
                        // intent values and attached to the item, and saveBindingId stores the
                        // item with that binding.
                        ShopModel shopModel = new ShopModel();
                        shopModel.setShopId(shopId);
                        shopModel.setUserId(userId);
                        shopModel.setShopName(shopName);
                        shopModel.setShopType(1);

                        itemData.setShopModel(shopModel);
                        itemData.setCount(1);
                        dbase.saveBindingId(itemData);
                    }

                    // The totals below re-read the whole cart after the write, and shopCarNumber
                    // posts them to the UI thread.
                    mHolderClickListener.onHolderClick(drawable, start_location);
                    int count = shopCarNum(dbase, shopId, userId);
                    float totalPrice = shopCarPrice(dbase, shopId, userId);
                    shopCarNumber(count, totalPrice);
                }
            } catch (Exception e) {
                NSLog.e(this, e.getMessage());
            }
        }
    }

    /**
     * Posts the out-of-stock message through IActivitySupport on the UI thread.
     */
    public void shopLibNot(final IActivitySupport mIActivitySupport) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mIActivitySupport.msg(mActivity.getResources().getString(R.string.shopping_car_not));
            }
        });
    }

    /**
     * Sends new cart totals to the host on the UI thread. ShopActivity receives only the count,
     * GoodsListActivity and SearchActivity receive count and price, and any other host receives
     * nothing.
     */
    public void shopCarNumber(final int count, final float totalPrice) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mActivity instanceof ShopActivity) {
                        final ShopActivity mShopActivity = (ShopActivity) mActivity;
                        mShopActivity.setShopCarNum(count);
                    } else if (mActivity instanceof GoodsListActivity) {
                        final GoodsListActivity mShopActivity = (GoodsListActivity) mActivity;
                        mShopActivity.setShopCarNum(count);
                        mShopActivity.setTotalPrice(totalPrice);
                    } else if (mActivity instanceof SearchActivity) {
                        final SearchActivity mShopActivity = (SearchActivity) mActivity;
                        mShopActivity.setShopCarNum(count);
                        mShopActivity.setTotalPrice(totalPrice);
                    }
                } catch (Exception e) {
                    NSLog.e(this, e.getMessage());
                }
            }
        });
    }

    /**
     * Sums cart quantities over every shop record of the user, e.g. one shop with rows of counts 2
     * and 1 and another with 3 gives 6. A user with no shop records gives 0.
     */
    public int shopCarNum(SQLiteDataBaseHelper<ShopCarModel> dbase, int shopId, String userId) {
        List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class)
                .where("userId", "=", userId));

        if (!ToolsKit.isEmpty(mShopModels)) {
            int count = 0;

            for (ShopModel shopModel : mShopModels) {
                List<ShopCarModel> mShopCarModel = dbase.findAll(Selector.from(ShopCarModel.class)
                        .where("sid", "=", shopModel.getId()));

                if (ToolsKit.isEmpty(mShopCarModel)) {
                    continue;
                }

                for (ShopCarModel shopCarModel : mShopCarModel) {
                    NSLog.d(this, shopCarModel.getCount() + "");
                    count += shopCarModel.getCount();
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Sums new price times count over the same rows as shopCarNum, e.g. 2 at 4.50 plus 1 at 3.00
     * gives 12.00. No shop records gives 0.
     */
    public float shopCarPrice(SQLiteDataBaseHelper<ShopCarModel> dbase, int shopId, String userId) {
        List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class)
                .where("userId", "=", userId));

        if (!ToolsKit.isEmpty(mShopModels)) {
            float totalPrice = 0.0f;

            for (ShopModel shopModel : mShopModels) {
                List<ShopCarModel> mShopCarModel = dbase.findAll(Selector.from(ShopCarModel.class)
                        .where("sid", "=", shopModel.getId()));

                if (ToolsKit.isEmpty(mShopCarModel)) {
                    continue;
                }

                for (ShopCarModel shopCarModel : mShopCarModel) {
                    totalPrice += shopCarModel.getNewPrice() * shopCarModel.getCount();
                }
            }
            return totalPrice;
        } else {
            return 0;
        }
    }

    public void SetOnSetHolderClickListener(HolderClickListener holderClickListener) {
        this.mHolderClickListener = holderClickListener;
    }

    /**
     * Cached child views of one goods row, stored as the row view's tag.
     */
    private class HodlerView {
        ImageView mImg;
        HandyTextView mTitle;
        HandyTextView mPrice;
        HandyTextView mOldPrice;
        HandyTextView mNorm;
        ImageView mNewSign;
        View mOldPriceView;
        View mCart;
    }

    /**
     * Called after a successful add with the tapped row's image drawable and the cart button's
     * window position, x at index 0 and y at index 1.
     */
    public interface HolderClickListener {
        void onHolderClick(Drawable drawable, int[] start_location);
    }
}
