/*
 * Shows a full-screen popup with two linked lists for picking a goods category for
 * GoodsListActivity. The group list is built only after GoodsProtocol answers the shop template
 * request made when the popup is first shown as a drop-down; tapping a group loads its children
 * into the child list, and tapping a child writes the chosen id back to the activity, asks it to
 * reload goods and dismisses. groupPosition is the shared index into mClassData that ties child
 * taps to the group last chosen.
 */
package com.telleria.shopping.widget.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.adapter.goods.GoodsClassChildAdapter;
import com.telleria.shopping.adapter.goods.GoodsClassGroupAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.GoodsClassModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.GoodsProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 物品分类
 */
public class PopupWindowGoodsClass extends PopupWindow implements
        BusinessResponse {

    private GoodsListActivity mActivity;
    private int mShopId;
    /**
     * Pid and Cid are the ids preselected when the popup opens; Pid also picks the initial
     * groupPosition.
     */
    private int Pid;
    private int Cid;
    private List<GoodsClassModel> mClassData;
    private View mLoadView;
    private ListView mListView;
    private GoodsClassChildAdapter mChildAdapter;
    private GoodsClassGroupAdapter mGroupAdapter;
    private GoodsProtocol mGoodsProtocol;
    /**
     * Index into mClassData of the group whose children the child list shows.
     */
    private int groupPosition = 0;
    AdapterView.OnItemClickListener mGroupListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Taps on a group whose state flag is set are ignored.
            if (!((GoodsClassModel) mGroupAdapter.getItem(position)).isState()) {
                mGroupAdapter.setSelect(position);
                mGroupAdapter.setCid(0);
                mGroupAdapter.setPid(0);
                mChildAdapter.setSelect(-1);
                mChildAdapter.setCid(0);
                /**
                 * 刷新列表(是Group的对象只能刷新Group的列表，一部分刷新)
                 **/
                mGroupAdapter.notifyDataSetChanged();
                mChildAdapter.flush(mClassData.get(position).getList());
                groupPosition = position;
            }

        }
    };

    public PopupWindowGoodsClass(Activity context, int shopId, int Pid, int Cid) {
        super(context);
        // The cast fails with ClassCastException unless the caller is a GoodsListActivity, whose
        // mBtnClass, modelId and requestGoodsFromClass are used later.
        this.mActivity = (GoodsListActivity) context;
        this.mShopId = shopId;
        this.Pid = Pid;
        this.Cid = Cid;
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Activity context) {
        View mMenuView = LayoutInflater.from(context).inflate(
                R.layout.view_goods_class, null);
        initWidget(mMenuView);
        mGoodsProtocol = new GoodsProtocol(mActivity);
        // Registering this popup as listener routes the protocol's replies to OnMessageResponse.
        mGoodsProtocol.addResponseListener(this);
        setContentView(mMenuView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(0);
        ColorDrawable dw = new ColorDrawable(
                mActivity.getResources().getColor(R.color.half_transparent));
        setBackgroundDrawable(dw);
        update();
        // Any touch that reaches the root view itself, rather than being handled by a list, closes
        // the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    AdapterView.OnItemClickListener mChildListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Taps on a child whose state flag is set are ignored.
            if (!mChildAdapter.getItem(position).isState()) {
                mChildAdapter.setCid(0);
                mGroupAdapter.setCid(0);
                mChildAdapter.setSelect(position);
                mChildAdapter.notifyDataSetChanged();
                if (position == 0) {
                    mActivity.mBtnClass.setText(((GoodsClassModel) mGroupAdapter
                            .getItem(groupPosition)).getName());

                } else {
                    mActivity.mBtnClass.setText(mChildAdapter.getItem(position)
                            .getName());
                }
                // Reads the child from mClassData at groupPosition, which matches the adapter's
                // item only while the child list holds that group's list, as the group listener's
                // flush keeps it.
                mActivity.modelId = mClassData.get(groupPosition).getList()
                        .get(position).getId();
                mActivity.requestGoodsFromClass(mClassData.get(groupPosition)
                        .getList().get(position).getId());
                dismiss();
            }
        }
    };

    private void initWidget(View mMenuView) {
        mLoadView = mMenuView.findViewById(R.id.view_loading);
        mListView = (ListView) mMenuView.findViewById(R.id.class_group_list);
        ListView mListViewChild = (ListView) mMenuView
                .findViewById(R.id.class_child_list);
        mChildAdapter = new GoodsClassChildAdapter(mActivity,
                new ArrayList<GoodsClassModel>());
        mListViewChild.setAdapter(mChildAdapter);
        mListView.setOnItemClickListener(mGroupListener);
        mListViewChild.setOnItemClickListener(mChildListener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // mGroupAdapter stays null until a successful category reply, so the request goes out on
        // each opening until one arrives and never after.
        if (null == mGroupAdapter) {
            mGoodsProtocol.requestModel(mShopId);
        }
    }

    @Override
    public void OnMessageResponse(String url, Object jo, AjaxStatus status)
            throws JSONException {
        // The loading view is hidden for every reply, including failures.
        mLoadView.setVisibility(View.GONE);
        if (jo == null) {
            mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
        } else {
            // Only replies whose url ends with shop/getShopTemplate are handled; an Entity carries
            // a message to show, a list carries the categories.
            if (url.endsWith("shop/getShopTemplate")) {
                if (jo instanceof Entity) {
                    Entity mEntity = (Entity) jo;
                    mActivity.msg(mEntity.getMsg());
                } else if (jo instanceof ArrayList<?>) {

                    try {
                        mClassData = (ArrayList<GoodsClassModel>) jo;
                        // Finds the group whose id equals Pid; with duplicates the last match
                        // wins, and with no match groupPosition keeps its earlier value, 0 at
                        // first.
                        for (int i = 0; i < mClassData.size(); i++) {
                            if (mClassData.get(i).getId() == Pid) {
                                groupPosition = i;
                            }
                        }
                        mGroupAdapter = new GoodsClassGroupAdapter(mActivity,
                                mClassData, Pid, Cid, mChildAdapter);
                        mListView.setAdapter(mGroupAdapter);
                        mGroupAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        throw new ChannelProgramException(mActivity, e);
                    }
                }
            }
        }
    }
}
