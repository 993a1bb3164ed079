/*
 * Shows a full-screen popup listing the goods sort options from GoodsSortAdapter; picking one of
 * the first three rows writes its label and index into the GoodsListActivity and asks it to reload
 * the goods, and any tap on a row or on the root view closes the popup.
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
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.adapter.goods.GoodsSortAdapter;
import com.telleria.shopping.library.weiget.NoScrollListView;

/**
 * 物品排序
 */
public class PopupWindowGoodsSort extends PopupWindow {

    private GoodsListActivity mActivity;
    private GoodsSortAdapter mAdapter;

    public PopupWindowGoodsSort(Activity context) {
        super(context);
        // The context must be a GoodsListActivity; its mBtnSort, sort and requestGoodsFromSort are
        // used on selection.
        this.mActivity = (GoodsListActivity) context;
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Activity context) {
        View mMenuView = LayoutInflater.from(context).inflate(
                R.layout.view_dropdown, null);
        View mLoadView = mMenuView.findViewById(R.id.view_loading);
        // The options come from the local adapter with no request, so the layout's loading view is
        // hidden at once.
        mLoadView.setVisibility(View.GONE);
        NoScrollListView mListView = (NoScrollListView) mMenuView
                .findViewById(R.id.drop_menu_list);
        // The adapter supplies both the rows and, through getItem, the text copied onto the sort
        // button.
        mAdapter = new GoodsSortAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listListener);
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
        // Touches that reach the root view rather than a list row dismiss the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The sort code passed on equals the row position: row 1 sets sort to 1 and requests
            // that order; a position past 2 changes nothing but still dismisses.
            switch (position) {
                case 0:
                    mActivity.mBtnSort.setText(mAdapter.getItem(position));
                    mActivity.sort = 0;
                    mActivity.requestGoodsFromSort(mActivity.sort);
                    break;
                case 1:
                    mActivity.mBtnSort.setText(mAdapter.getItem(position));
                    mActivity.sort = 1;
                    mActivity.requestGoodsFromSort(mActivity.sort);
                    break;
                case 2:
                    mActivity.mBtnSort.setText(mAdapter.getItem(position));
                    mActivity.sort = 2;
                    mActivity.requestGoodsFromSort(mActivity.sort);
                    break;
            }
            dismiss();
        }
    };

}
