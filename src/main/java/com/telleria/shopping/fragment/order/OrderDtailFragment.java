/*
 * Shows the details of one order held by the hosting OrderDtailActivity: the detail layout is a
 * header on a goods list, and it is filled once from the activity's payOrderStateModel while the
 * view is created. The order-state label is also the action button. orderState picks its text and
 * style from the numeric state code, and viewClick maps the same code groups to a cancel dialog, a
 * refund screen or an evaluate screen. Cancel requests go through OrderProtocol, with replies in
 * OnMessageResponse, and results relayed by the activity arrive in onActivityCallBack; both only
 * rewrite the label. onAttach must run before onCreateView, because it sets mActivity and the
 * protocol that later steps use.
 */
package com.telleria.shopping.fragment.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.EvaluateActivity;
import com.telleria.shopping.activity.order.OrderDtailActivity;
import com.telleria.shopping.activity.order.RefundActivity;
import com.telleria.shopping.adapter.order.OrderGoodsAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsZxing;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.protocol.OrderProtocol;
import com.telleria.shopping.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment for the order detail screen; it must be attached to an OrderDtailActivity.
 */
public class OrderDtailFragment extends FragmentSupport {

    /**
     * Host activity, which supplies the order model, money unit, loading view and footer button.
     */
    private OrderDtailActivity mActivity;

    @ViewInject(value = R.id.order_state)
    private HandyTextView mOrderStateTextView;
    @ViewInject(value = R.id.item_address_name)
    private HandyTextView mAddressNameTextView;
    @ViewInject(value = R.id.item_address_phone)
    private HandyTextView mAddressPhoneTextView;
    @ViewInject(value = R.id.item_address_address)
    private HandyTextView mAddressTextView;
    @ViewInject(value = R.id.order_shopname)
    private HandyTextView mShopNameTextView;
    @ViewInject(value = R.id.order_detail_no)
    private HandyTextView mOrderNoTextView;
    @ViewInject(value = R.id.order_detail_send_cost)
    private HandyTextView mOrderSendCostTextView;
    @ViewInject(value = R.id.order_detail_send)
    private HandyTextView mOrderSendTextView;
    @ViewInject(value = R.id.order_detail_creattime)
    private HandyTextView mOrderTimeTextView;
    @ViewInject(value = R.id.order_detail_pay)
    private HandyTextView mOrderPayTextView;
    @ViewInject(value = R.id.balance_price)
    private HandyTextView mOrderBalanceTextView;
    // 优惠券抵扣
    @ViewInject(value = R.id.coupon_price)
    private HandyTextView mOrderCouponTextView;

    @ViewInject(value = R.id.order_detail_creattime_root)
    private LinearLayout mOrderCreattimeLinearLayout;
    @ViewInject(value = R.id.order_detail_send_root)
    private LinearLayout mOrderSendLinearLayout;
    @ViewInject(value = R.id.balance_price_root)
    private LinearLayout mOrderBalanceLinearLayout;
    @ViewInject(value = R.id.coupon_price_root)
    private LinearLayout mOrderCouponLinearLayout;

    @ViewInject(value = R.id.view_order_msg)
    private View mOrderMsgView;
    @ViewInject(value = R.id.order_msg)
    private HandyTextView mOrderMsgTextView;
    // 电子码
    @ViewInject(value = R.id.no_codeimg)
    private ImageView mCodeImg;

    /**
     * Created in onAttach with this fragment as its response listener.
     */
    private OrderProtocol mOrderProtocol;

    private ListView mListView;

    /**
     * Copied from the activity in initWithWidget; viewClick and the cancel dialog read the order
     * id, state and pay type from it.
     */
    private PayOrderStateModel payOrderStateModel;

    /**
     * Assigns obj to the inherited object field only while that field is still null, then returns
     * the fragment.
     */
    public static FragmentSupport newInstance(Object obj) {
        OrderDtailFragment fragment = new OrderDtailFragment();
        if (fragment.object == null)
            fragment.object = obj;

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        mActivity = (OrderDtailActivity) activity;
        mOrderProtocol = new OrderProtocol(mActivity);
        // Registering this fragment means replies to requests made through mOrderProtocol are
        // delivered to OnMessageResponse.
        mOrderProtocol.addResponseListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_order_goodslist, container, false);
        mListView = (ListView) view.findViewById(R.id.order_goodslist);
        // The detail layout is added as a list header so it scrolls together with the goods rows.
        View headerView = inflater.inflate(R.layout.activity_order_detail, null);
        mListView.addHeaderView(headerView);
        // Injection targets headerView because all annotated ids live in the header; it must run
        // before initWithWidget, which dereferences those fields.
        ViewUtils.inject(this, headerView);

        initWithWidget();
        initWithData();

        return view;
    }

    /**
     * Fills the header from the activity's order model, builds the flattened goods list and the QR
     * code; if the model is null every view keeps its layout defaults.
     */
    private void initWithWidget() {
        payOrderStateModel = mActivity.payOrderStateModel;
        if (payOrderStateModel != null) {
            orderState(payOrderStateModel, mOrderStateTextView);
            mShopNameTextView.setText(payOrderStateModel.getShopName());

            UserAddressModel mUserAddressModel = payOrderStateModel.getUserAddress();
            if (mUserAddressModel != null) {
                mAddressNameTextView.setText(mUserAddressModel.getUserName());
                mAddressPhoneTextView.setText(mUserAddressModel.getTel());
                // The address line is the area text from Util.getAddressArea followed by the
                // street address.
                mAddressTextView.setText(Util.getAddressArea(mUserAddressModel) + mUserAddressModel.getAddress());
            }

            mOrderNoTextView.setText(payOrderStateModel.getOrderNo());

            String takeTime = payOrderStateModel.getTakeTime();
            // A non-empty take time shows the pickup-time row and hides the delivery row.
            if (!ToolsKit.isEmpty(takeTime)) {
                mOrderTimeTextView.setText(takeTime);// 到店取货时间
                mOrderCreattimeLinearLayout.setVisibility(View.VISIBLE);
                mOrderSendLinearLayout.setVisibility(View.GONE);
            } else {
                mOrderCreattimeLinearLayout.setVisibility(View.GONE);
                mOrderSendLinearLayout.setVisibility(View.VISIBLE);
            }

            int payType = payOrderStateModel.getPayType();
            // Pay type 1 shows the online-payment string; any other value shows the offline one.
            if (payType == 1) {
                mOrderPayTextView.setText(getResources().getString(R.string.pay_ol));
            } else {
                mOrderPayTextView.setText(getResources().getString(R.string.pay_offl));
            }

            String expressName = payOrderStateModel.getExpressName();
            float exPrice = payOrderStateModel.getExpressPrice();
            // This check runs after the take-time check and sets the same two rows again, so the
            // express name alone decides the final visibility. For example, an empty take time and
            // an empty express name leave the pickup-time row visible, not the delivery row.
            if (!ToolsKit.isEmpty(expressName)) {
                mOrderSendTextView.setText(payOrderStateModel.getExpressName());
                // The float price is concatenated after the money unit, so a price of 8 displays
                // as the unit followed by "8.0".
                mOrderSendCostTextView.setText(mActivity.mMoneyUnit + exPrice + "");
                mOrderCreattimeLinearLayout.setVisibility(View.GONE);
                mOrderSendLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mOrderCreattimeLinearLayout.setVisibility(View.VISIBLE);
                mOrderSendLinearLayout.setVisibility(View.GONE);
            }

            // 余额与优惠券抵扣
            mOrderBalanceTextView.setText(mActivity.mMoneyUnit + payOrderStateModel.getBalance());
            mOrderCouponTextView.setText(mActivity.mMoneyUnit + payOrderStateModel.getCouponPrice());

            if (ToolsKit.isEmpty(payOrderStateModel.getDescription())) {
                mOrderMsgView.setVisibility(View.GONE);
            } else {
                mOrderMsgView.setVisibility(View.VISIBLE);
                mOrderMsgTextView.setText(payOrderStateModel.getDescription());
            }

            // Builds a flat list in which each order item is followed directly by its sub-items.
            List<ShopCarModel> mShopCarModels = payOrderStateModel.getOrderGood();
            List<ShopCarModel> mShopCars = new ArrayList<ShopCarModel>();
            if (!ToolsKit.isEmpty(mShopCarModels)) {
                // 获取变更状态
                for (ShopCarModel shopCarModel : mShopCarModels) {
                    int oldCount = shopCarModel.getOldCount();
                    int count = shopCarModel.getNumberCount();
                    // A quantity that differs from the original quantity sets change type 3.
                    if (count != oldCount) {
                        shopCarModel.setChangeType(3);
                    }

                    mShopCars.add(shopCarModel);

                    // An item with sub-items is marked 1, which replaces a 3 set above, and each
                    // sub-item is marked 6 and appended right after its parent.
                    List<ShopCarModel> mShops = shopCarModel.getShopCarModels();
                    if (!ToolsKit.isEmpty(mShops)) {
                        shopCarModel.setChangeType(1);
                        for (ShopCarModel shop : mShops) {
                            shop.setChangeType(6);
                            mShopCars.add(shop);
                        }
                    }

                    // A shop change state of 2 sets type 5 last, so it wins over 1 and 3. Example:
                    // count 2, old count 1, two sub-items and state 2 give the list parent(5),
                    // child(6), child(6).
                    Integer state = shopCarModel.getShopChangState();
                    if (state != null && state == 2)
                        shopCarModel.setChangeType(5);
                }

                // 生成二维码
                try {
                    Bitmap bmp = getVcodeBmp(payOrderStateModel.getOrderNo());
                    mCodeImg.setImageBitmap(bmp);
                } catch (WriterException e) {
                    // WriterException is rethrown as ChannelProgramException, which this method
                    // does not declare.
                    throw new ChannelProgramException(getActivity(), e);
                }

                // The adapter is only set when there are goods; otherwise the list shows just the
                // header.
                OrderGoodsAdapter mOrderGoodsAdapter = new OrderGoodsAdapter(mActivity, mShopCars);
                mListView.setAdapter(mOrderGoodsAdapter);
            }
        }
    }

    /**
     * 生成二维码
     *
     * @param shopcode
     * @return
     * @throws WriterException
     */
    private Bitmap getVcodeBmp(String shopcode) throws WriterException {
        // 生成二维码的宽和高
        int codeWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.cart_item_height);
        // The code bitmap is square, with both sides equal to the cart_item_height dimension in
        // pixels.
        return ToolsZxing.Create2DCode(shopcode, codeWidth, codeWidth);
    }

    private void initWithData() {

    }

    /**
     * Sets the label's text and style from the order state code; the parameter shadows the field
     * of the same name.
     */
    private void orderState(PayOrderStateModel payOrderStateModel, TextView mOrderStateTextView) {
        // 1为在线支付
        int type = payOrderStateModel.getPayType();

        // Button-sized layout params, right-aligned and vertically centred, are applied only to
        // states that offer an action.
        int btn_width = (int) getResources().getDimension(R.dimen.btn_width);
        int btn_height = (int) getResources().getDimension(R.dimen.btn_height);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(btn_width, btn_height);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        int orderState = payOrderStateModel.getOrderState(); // 交易状态
        // Background, gravity and colour are reset first, so states without an action show centred
        // text in the default colour.
        mOrderStateTextView.setBackgroundResource(0);
        mOrderStateTextView.setGravity(Gravity.CENTER);
        mOrderStateTextView.setTextColor(getResources().getColor(R.color.text_color_c));

        int i = (int) getResources().getDimension(R.dimen.padding_normal);

        // Unlisted codes, for example 16 or 19, hit default and leave the label text unchanged.
        switch (orderState) {
            // States 1, 2, 4, 21, 24 and 26 show a blue cancel button, matching the orderCancel
            // call in viewClick.
            case 1:
            case 2:
            case 4:
            case 21:
            case 24:
            case 26:
                mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                mOrderStateTextView.setTextColor(getResources().getColor(R.color.blue));
                mOrderStateTextView.setText(getResources().getString(R.string.order_state_cancel)); // 可取消
                mOrderStateTextView.setLayoutParams(mLayoutParams);
                break;
            // States 3, 9 and 12 show closed text with no action.
            case 3:
            case 9:
            case 12:
                mOrderStateTextView.setText(getResources().getString(R.string.order_state_close));
                break;
            case 5:
            case 6:
            case 7:
            case 13:
            case 25:
                // For these states the label depends on pay type: type 1 offers a refund, and any
                // other type offers cancellation, as in viewClick.
                if (type == 1) {
                    mOrderStateTextView.setText(getResources().getString(R.string.order_state_apply_refund)); // 申请退款
                } else {
                    mOrderStateTextView.setText(getResources().getString(R.string.order_state_cancel)); // 到店支付，取消订单
                }
                mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                mOrderStateTextView.setTextColor(getResources().getColor(R.color.blue));
                mOrderStateTextView.setLayoutParams(mLayoutParams);
                break;
            // States 8, 10, 22 and 23 always offer a refund whatever the pay type.
            case 8:
            case 10:
            case 22:
            case 23:
                mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                mOrderStateTextView.setTextColor(getResources().getColor(R.color.blue));
                mOrderStateTextView.setText(getResources().getString(R.string.order_state_apply_refund)); // 申请退款
                mOrderStateTextView.setLayoutParams(mLayoutParams);
                break;
            case 11: // 退款中
                mOrderStateTextView.setText(getResources().getString(R.string.order_state_refunding));
                break;
            // States 14 and 17 offer evaluation, which viewClick opens with request code 202.
            case 14:
            case 17:
                mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                mOrderStateTextView.setTextColor(getResources().getColor(R.color.blue));
                mOrderStateTextView.setLayoutParams(mLayoutParams);
                mOrderStateTextView.setText(getResources().getString(R.string.evaluate));
                break;
            case 15:
            case 20:
                mOrderStateTextView.setText(getResources().getString(R.string.order_state_success));
                break;
            case 18: // 审核中
                mOrderStateTextView.setText(getResources().getString(R.string.order_state_audit));
                break;
            default:
                break;
        }
    }

    // 订单取消
    public void orderCancel() {
        // 取消订单
        Resources mResources = getResources();
        String title = mResources.getString(R.string.account_cancel_hint);
        String message = mResources.getString(R.string.order_state_cancel_hint);
        String ok = mResources.getString(R.string.ok);
        String cancel = mResources.getString(R.string.cancel);

        BaseDialog.getDialog(mActivity, title, message, ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity's click state is updated before the request is sent, as it
                        // is before each navigation in viewClick.
                        mActivity.setOrderClickState();
                        mActivity.mLoadView.setVisibility(View.VISIBLE);

                        // 发起网络请求
                        int orderId = payOrderStateModel.getId();
                        int userId = mActivity.getLoginConfig();
                        mActivity.mLoadView.setVisibility(View.VISIBLE);
                        // Sends the order id and the user id from getLoginConfig; the two trailing
                        // arguments are passed as null.
                        mOrderProtocol.requestOrderUpdateCancel(orderId, userId, null, null);
                    }
                }, cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Dispatches label clicks using the same code groups as orderState, so the action matches the
     * shown text; closed, refunding, success and audit states fall to default and do nothing.
     */
    @OnClick(value = { R.id.order_state })
    public void viewClick(View view) {
        // Reads the state stored in the model, which onActivityCallBack and OnMessageResponse
        // never change.
        int orderState = payOrderStateModel.getOrderState(); // 交易状态
        int type = payOrderStateModel.getPayType();

        switch (view.getId()) {
            case R.id.order_state:
                switch (orderState) {
                    case 1:
                    case 2:
                    case 4:
                    case 21:
                    case 24:
                    case 26:
                        orderCancel(); // 取消订单
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 13:
                    case 25:
                        // 在线支付申请退款，否则取消订单
                        if (type == 1) {
                            // 申请退款
                            mActivity.setOrderClickState();
                            Intent intent = new Intent(mActivity, RefundActivity.class);
                            intent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
                            // Opens the refund screen with request code 201 and passes the whole
                            // order model under the key "PAY_ORDER_DTAIL".
                            mActivity.startActivityForResult(intent, 201);
                        } else {
                            // 取消到店支付
                            orderCancel();
                        }
                        break;
                    case 8:
                    case 10:
                    case 22:
                    case 23:
                        mActivity.setOrderClickState();
                        Intent intent = new Intent(mActivity, RefundActivity.class);
                        intent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
                        mActivity.startActivityForResult(intent, 201);
                        break;
                    case 14:
                    case 17:
                        mActivity.setOrderClickState();
                        Intent evaluateIntent = new Intent(mActivity, EvaluateActivity.class);
                        evaluateIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
                        // Opens the evaluate screen with request code 202 and the same order
                        // extra.
                        mActivity.startActivityForResult(evaluateIntent, 202);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, Object msg, AjaxStatus status) throws JSONException {
        // The loading view is hidden for every reply, including ones from URLs handled nowhere
        // below.
        mActivity.mLoadView.setVisibility(View.GONE);

        // Only the cancel endpoint is handled, matched by URL suffix.
        if (url.endsWith("order/updateCancelOrder")) {// 订单取消
            Entity mEntity;
            if (msg == null) {
                // A null reply shows a generic request-error message.
                mActivity.msg(getString(R.string.rquest_data_exception));
            } else if (msg instanceof Entity) {
                mEntity = (Entity) msg;
                // Status 507 switches the label to closed on a white background and updates the
                // footer with code 9, a code in the closed group of orderState.
                if (mEntity.getStatusCode() == 507) {
                    mOrderStateTextView.setText(getResources().getString(R.string.order_state_close));
                    mOrderStateTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    mActivity.footerBtn(getResources().getString(R.string.order_state_close), 9);
                }
                // The server message is shown for every Entity reply, whether or not the status is
                // 507; a reply that is not an Entity is ignored.
                mActivity.msg(mEntity.getMsg());
            }
        }
    }

    @Override
    public void onActivityCallBack(Object mObj) {
        super.onActivityCallBack(mObj);
        mActivity.mLoadView.setVisibility(View.GONE);

        // mObj must be an Integer; any other type throws ClassCastException, and null fails when
        // unboxed.
        int code = (Integer) mObj;
        // Each branch changes only text and background, so the label keeps the gravity, colour and
        // size set earlier by orderState.
        if (code == OrderDtailActivity.ORDER_DTAIL_RESULT_CODE) {
            // 申请退款
            mOrderStateTextView.setText(getResources().getString(R.string.order_state_refunding));
            mOrderStateTextView.setBackgroundResource(0);
        } else if (code == OrderDtailActivity.ORDER_OK_PAY_RESULT_CODE) {
            mOrderStateTextView.setBackgroundResource(0);
            mOrderStateTextView.setText(getResources().getString(R.string.evaluate));
        } else if (code == OrderDtailActivity.ORDER_EVALUATE_RESULT_CODE) {
            // 评价
            mOrderStateTextView.setBackgroundResource(0);
            mOrderStateTextView.setText(getResources().getString(R.string.order_state_success));
        } else if (code == OrderDtailActivity.ORDER_STATE_CLOSE) {
            // 取消
            mOrderStateTextView.setText(getResources().getString(R.string.order_state_close));
            mOrderStateTextView.setBackgroundResource(0);
            // A closed result also updates the footer with code 9, as the 507 cancel reply does.
            mActivity.footerBtn(getResources().getString(R.string.order_state_close), 9);
        }
    }
}
