/*
 * Shows the goods of an order or cart, one item_order_goods row per ShopCarModel, with image,
 * name, price and quantity. getView recycles rows through a HodlerView tag and hands each row to
 * viewWithData. viewWithData fills the row and then restyles the quantity area by the item's
 * change type. Rows are reused, so a view property set for one item stays on the row until a later
 * bind sets it again.
 */
package com.telleria.shopping.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopCarModel;

import java.util.List;

public class OrderGoodsAdapter extends ArrayAdapter<ShopCarModel> {
    private LayoutInflater mInflater;
    /**
     * Loads remote images into rows, showing fail_default both while loading and when loading
     * fails, with its cache under Constant.CACHE_DIR_PATH.
     */
    private BitmapUtils mBitmapUtils;
    /**
     * Text placed before every price, read once from the money string.
     */
    private String mMoneyUnit;

    public OrderGoodsAdapter(Context context, List<ShopCarModel> objects) {
        super(context, R.layout.item_order_goods, objects);
        init(context);
        this.mContext = context;
    }

    public OrderGoodsAdapter(Context context) {
        super(context, R.layout.item_order_goods);
        init(context);
        this.mContext = context;
    }

    /**
     * Used in viewWithData for colors and strings; init reads from its context argument instead,
     * so it runs before this is set.
     */
    private Context mContext;

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
        mMoneyUnit = context.getResources().getString(R.string.money);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView mHodlerView = null;
        if (convertView == null) {
            mHodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_order_goods, null);
            mHodlerView.mImageView = (ImageView) convertView.findViewById(R.id.item_order_goods_img);
            mHodlerView.mTitleTextView = (HandyTextView) convertView.findViewById(R.id.item_order_goods_title);
            mHodlerView.mPriceTextView = (HandyTextView) convertView.findViewById(R.id.item_order_goods_price);
            mHodlerView.mShopNumText = (HandyTextView) convertView.findViewById(R.id.item_order_goods_num);
            mHodlerView.mShopNumKeyText = (HandyTextView) convertView
                    .findViewById(R.id.item_order_goods_num_key);
            convertView.setTag(mHodlerView);
        } else {
            mHodlerView = (HodlerView) convertView.getTag();
        }
        viewWithData(position, convertView, parent, mHodlerView);
        return convertView;
    }

    /**
     * Reads the item at position on each bind and writes all shown values into the holder's views;
     * convertView and parent are not used here.
     */
    private void viewWithData(int position, View convertView, ViewGroup parent, HodlerView mHodlerView) {
        ShopCarModel mShopCarModel = getItem(position);

        String url = mShopCarModel.getImg();
        // An empty image URL sets the placeholder directly, so a recycled row doesn't keep the
        // previous item's picture.
        if (!ToolsKit.isEmpty(url)) {
            mBitmapUtils.display(mHodlerView.mImageView, url);
        } else {
            mHodlerView.mImageView.setImageResource(R.drawable.fail_default);
        }
        String goodsName = mShopCarModel.getName();
        if (!ToolsKit.isEmpty(goodsName)) {
            mHodlerView.mTitleTextView.setText(goodsName);
        } else {
            mHodlerView.mTitleTextView.setText("");
        }
        float price = mShopCarModel.getNewPrice();
        // The float is appended with Java's default formatting, so 12.5 shows as the unit followed
        // by 12.5, and 10 as the unit followed by 10.0.
        mHodlerView.mPriceTextView.setText(mMoneyUnit + price);

        int count = mShopCarModel.getNumberCount();
        // Sets the plain quantity first; branch 3 and the null branch later overwrite it.
        mHodlerView.mShopNumText.setText(count + "");

        // The null branch resets colours, the quantity label and visibility. Branches 1, 3, 5
        // and 6 set what they change; branch 1 also resets the colours and branch 3 the label.
        // Any other value leaves the row as the previous bind left it.
        Integer changType = mShopCarModel.getChangeType();
        if (changType != null) {
            if (changType == 1) {
                // Hides the quantity, puts the replace hint in the label and sets label, title and
                // price to text_color_b.
                mHodlerView.mShopNumText.setVisibility(View.GONE);
                getCount();
                String libhint = mContext.getResources().getString(R.string.shopping_shop_replace_hint);
                mHodlerView.mShopNumKeyText.setText(libhint);
                mHodlerView.mShopNumKeyText
                        .setTextColor(mContext.getResources().getColor(R.color.text_color_b));
                mHodlerView.mTitleTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_b));
                mHodlerView.mPriceTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_b));
            } else if (changType == 3) {
                mHodlerView.mShopNumKeyText.setTextColor(mContext.getResources().getColor(R.color.red));
                mHodlerView.mShopNumText.setTextColor(mContext.getResources().getColor(R.color.red));
                String libhint = mContext.getResources().getString(R.string.shopping_lib_only);
                // Builds count, the stock hint, count again and a closing parenthesis; with count
                // 2 the text is 2, the hint, then 2).
                String libString = count + libhint + count + ")";
                mHodlerView.mShopNumText.setVisibility(View.VISIBLE);
                mHodlerView.mShopNumText.setText(libString);
                mHodlerView.mShopNumKeyText.setText(mContext.getString(R.string.shopping_cart_num));
            } else if (changType == 6) {
                // Marks title, price and quantity in red and shows the quantity; the label's text
                // and color are left from earlier binds.
                mHodlerView.mTitleTextView.setTextColor(mContext.getResources().getColor(R.color.red));
                mHodlerView.mPriceTextView.setTextColor(mContext.getResources().getColor(R.color.red));
                mHodlerView.mShopNumText.setTextColor(mContext.getResources().getColor(R.color.red));
                mHodlerView.mShopNumText.setVisibility(View.VISIBLE);
            } else if (changType == 5) {
                // Hides the quantity and turns the label into the delete hint in red.
                mHodlerView.mShopNumKeyText.setTextColor(mContext.getResources().getColor(R.color.red));
                mHodlerView.mShopNumText.setVisibility(View.GONE);
                mHodlerView.mShopNumKeyText.setText(mContext.getResources().getString(
                        R.string.shopping_shop_delete_hint));
            }
        } else {
            mHodlerView.mShopNumKeyText
                    .setTextColor(mContext.getResources().getColor(R.color.text_color_b));
            mHodlerView.mTitleTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_b));
            mHodlerView.mPriceTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_b));
            mHodlerView.mShopNumText.setTextColor(mContext.getResources().getColor(R.color.text_color_b));
            mHodlerView.mShopNumKeyText.setText(mContext.getString(R.string.shopping_cart_num));
            mHodlerView.mShopNumText.setVisibility(View.VISIBLE);
            mHodlerView.mShopNumText.setText(count + "");
        }
    }

    private class HodlerView {
        ImageView mImageView;
        HandyTextView mTitleTextView;
        HandyTextView mPriceTextView;
        HandyTextView mShopNumText;
        public HandyTextView mShopNumKeyText;
    }
}
