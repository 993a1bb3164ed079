/*
 * Offers area choices for the current city of a HomeActivity as a grid, together with a nearby
 * entry and a link to the city picker. Construction registers this object with a SysProtocol and
 * requests the areas for the activity's city id. The reply arrives in OnMessageResponse, which
 * fills the grid, writes a default area to the login-user preferences and calls initTab. Picking
 * an area or nearby writes areaId and areaName to those preferences (nearby also writes cityId and
 * cityName), updates the activity's area text, refreshes the home tab and dismisses.
 * showAsDropDown lowers the activity window alpha to 0.5, and dismissal sets it back to 1.
 */
package com.telleria.shopping.widget.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.CitysActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.adapter.user.GridAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择区域
 */
public class PopupWindowCompat extends PopupWindow implements BusinessResponse {
    /**
     * Null until the first area reply arrives. The item click listener indexes it by grid
     * position, so it must be the same list that was last flushed into mAdapter.
     */
    private List<BaseModel> areas;

    private GridAdapter mAdapter;

    HomeActivity mActivity;

    private SysProtocol mSysProtocol;

    /**
     * Updates both the stored name and the label; it relies on viewClick having assigned city,
     * which the constructor does through init.
     */
    public void setArea(String area) {
        nowCity = area;
        city.setText(area);
    }

    private String nowCity;

    private HandyTextView city;
    private View nearby;

    public PopupWindowCompat(HomeActivity context, String city) {
        super(context);
        this.nowCity = city;
        mActivity = context;
        init(context);
        counts++;
    }

    private static int counts = 0;

    @SuppressLint("InflateParams")
    private void init(final Activity context) {
        mSysProtocol = new SysProtocol(mActivity);
        mSysProtocol.addResponseListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        View conentView = inflater.inflate(R.layout.view_home_area, null);
        // Requests the areas of the activity's current city. The reply is delivered to
        // OnMessageResponse because this object registered itself as a listener on the line above.
        mSysProtocol.areasFromCity(mActivity.getCityId());
        viewClick(conentView);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationFade);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Dims the whole host window while the popup is showing; the dismiss listener sets alpha
        // back to 1.
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
    }

    public void viewClick(View v) {
        GridView areaList = (GridView) v.findViewById(R.id.area);
        mAdapter = new GridAdapter(mActivity, new ArrayList<BaseModel>());
        areaList.setAdapter(mAdapter);
        areaList.setOnItemClickListener(mOnItemClickListener);
        city = (HandyTextView) v.findViewById(R.id.position);
        nearby = v.findViewById(R.id.nearby);
        // When ToolsKit.isEmpty reports the name empty, the label keeps whatever text its layout
        // gives it.
        if (!ToolsKit.isEmpty(nowCity)) {
            city.setText(nowCity);
        }
        v.findViewById(R.id.city_select).setOnClickListener(mOnClickListener);
        nearby.setOnClickListener(mOnClickListener);
    }

    android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nearby:
                    // Without service, the activity shows its empty fragment with argument 2 and
                    // nothing is saved. In both branches the popup then closes.
                    if (!mActivity.hasService) {
                        mActivity.showNullFrag(2);
                    } else {
                        // Nearby stores areaId -1 with the default city string as its name and
                        // switches the city to the device's local city. Areas for that city are
                        // requested again so the grid follows the change.
                        SharedPreferences.Editor editor = mActivity.getLoginUserSharedPre().edit();
                        editor.putInt("areaId", -1);
                        String nearbyStr = mActivity.getResources().getString(R.string.default_city);
                        editor.putString("areaName", nearbyStr);
                        mActivity.mAreaText.setText(nearbyStr);
                        editor.putString("cityId", mActivity.getLocalCityId());
                        editor.putString("cityName", mActivity.getLocalCityName());
                        mSysProtocol.areasFromCity(mActivity.getLocalCityId());
                        setArea(mActivity.getLocalCityName());
                        // commit writes synchronously, so the values are stored before
                        // refreshHomeTab and showLoading run.
                        editor.commit();
                        mActivity.refreshHomeTab();
                        mActivity.showLoading();
                    }
                    dismiss();
                    break;
                case R.id.city_select:
                    Intent intent = new Intent(mActivity, CitysActivity.class);
                    // Hands the city choice to CitysActivity with request code 10. This popup
                    // closes at once and does not wait for the result.
                    mActivity.startActivityForResult(intent, 10);
                    dismiss();
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SharedPreferences.Editor editor = mActivity.getLoginUserSharedPre().edit();
            // The position indexes areas directly, which matches the order in which the list was
            // flushed into the adapter.
            editor.putInt("areaId", areas.get(position).getId());
            editor.putString("areaName", areas.get(position).getName());
            // The label is the city name, a dot, then the area name; for example, city "X" and
            // area "Y" give "X.Y".
            mActivity.mAreaText.setText(mActivity.getCityName() + "." + areas.get(position).getName());
            editor.commit();
            mActivity.refreshHomeTab();
            mActivity.showLoading();
            dismiss();
        }
    };

    @Override
    public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
        // Only replies whose url ends with the open-city-area path are handled; any other url does
        // nothing.
        boolean endsWith = url.endsWith("sys/getOpenCityArea1");
        try {
            if (endsWith) {
                // A reply that is not a List leaves areas and the grid unchanged, but it still
                // reaches initTab below.
                if (jo != null
                        && jo instanceof List) {
                    areas = (List<BaseModel>) jo;
                    mAdapter.flush(areas);
                    if (areas != null && areas.size() > 0) {
                        SharedPreferences.Editor editor = mActivity.getLoginUserSharedPre().edit();

                        // When the current city is the device's local city, the default is the
                        // nearby choice (areaId -1). Otherwise the first area becomes the default,
                        // so a reply of [A, B] for another city stores A's id and name.
                        if (mActivity.getLocalCityId().equals(mActivity.getCityId())) {
                            editor.putInt("areaId", -1);
                            String nearbyStr = mActivity.getResources().getString(R.string.default_city);
                            editor.putString("areaName", nearbyStr);
                            mActivity.mAreaText.setText(nearbyStr);
                        } else {
                            editor.putInt("areaId", areas.get(0).getId());
                            editor.putString("areaName", areas.get(0).getName());
                            mActivity.mAreaText.setText(mActivity.getCityName() + "." + areas.get(0).getName());
                        }
                        editor.commit();
                    }
                }
                // Runs for every reply from this endpoint, including empty and non-list ones.
                mActivity.initTab();
            }
        } catch (Exception e) {
            // Any exception raised while handling the reply is rethrown wrapped in
            // ChannelProgramException together with the activity.
            throw new ChannelProgramException(mActivity, e);
        }
    }
}
