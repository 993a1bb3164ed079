/*
 * Hosts the pickup confirmation screen: it shows a StorePickupPayFragment for the ShopModel passed
 * as "SHOPCAR" and offers a right-bar link to an explanation page. Clicking the right bar puts a
 * ProtocolFragment for the express protocol page on the back stack and hides the bar. Back presses
 * pop that page and show the bar again, and leave the activity only when the back stack is empty.
 * The footer of the shared balance layout is always hidden here.
 */
package com.telleria.shopping.activity.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.pay.StorePickupPayFragment;
import com.telleria.shopping.fragment.sys.ProtocolFragment;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopModel;

/******************************************************************************************************************
 *
 *         文件描述： 为产品立即提货操作确认页
 * <p>
 *
 *******************************************************************************************************************
 */
public class StorePickupActivity extends ActivityFragmentSupport {

    @ViewInject(R.id.bar_left_text_layout_title)
    public HandyTextView mLeftTextView;
    @ViewInject(R.id.view_load)
    public View mLoadView;
    @ViewInject(R.id.balace_footer)
    private View mRelativeLayout;
    private LinearLayout mRightBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_info);
        // The right-bar view is inflated into bar_right_layout before injection; clicking that
        // layout opens the protocol page.
        mRightBarLayout = (LinearLayout) findViewById(R.id.bar_right_layout);
        HandyTextView mRightBarText = (HandyTextView) getLayoutInflater().inflate(R.layout.navigation_common_right, mRightBarLayout)
                .findViewById(R.id.bar_right_text);
        mRightBarText.setText(getResources().getString(R.string.order_detail_send_explain));
        ViewUtils.inject(this);
        initWidget();
        initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mLoadView.setVisibility(View.GONE);
        mLeftTextView.setText(getResources().getString(R.string.order_detail_send));
        ShopModel mShopModel = (ShopModel) getIntent().getSerializableExtra("SHOPCAR");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the restored fragment, so only
        // visibility is rebuilt; the right bar shows only when no protocol page is on the back
        // stack.
        if (fragmentManager.findFragmentById(R.id.balance_info_root) == null) {
            replaceStorePickup(mShopModel);
        } else {
            mRelativeLayout.setVisibility(View.GONE);
            rightBarVisibility(fragmentManager.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 替换Fragment
     *
     * @param shopModel
     */
    public void replaceStorePickup(ShopModel shopModel) {
        // The first fragment is added without a back-stack entry, so backing out of it closes the
        // activity.
        mRelativeLayout.setVisibility(View.GONE);
        rightBarVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = StorePickupPayFragment.newInstance(shopModel);
        fragmentTransaction.add(R.id.balance_info_root, fragment);
        fragmentTransaction.commit();
    }


    /**
     * 替换到立即提货说明
     */
    public void replaceStoreProtocol() {
        rightBarVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // The page path is appended to the shared web root.
        String mUrl = ProtocolUrl.ROOT_WEB_URL
                + "/" + "phone/express_protocol.jsp";
        Fragment fragment = ProtocolFragment.newInstance(mUrl);
        fragmentTransaction.replace(R.id.balance_info_root, fragment);
        // The back-stack entry lets onBackPressed return to the pickup fragment instead of closing
        // the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * 显示或者隐藏右边菜单
     *
     * @param vis
     */
    public void rightBarVisibility(int vis) {
        mRightBarLayout.setVisibility(vis);
    }

    /**
     * 这里主要监听主分类事件
     *
     * @param view
     */
    @OnClick(value = {R.id.bar_left_back, R.id.bar_right_layout})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_back:
                onBackPressed();
                break;
            case R.id.bar_right_layout:
                replaceStoreProtocol();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            // Popping brings the pickup fragment back, so the right bar that the protocol page hid
            // is shown again first.
            rightBarVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack();
        }

    }
}
