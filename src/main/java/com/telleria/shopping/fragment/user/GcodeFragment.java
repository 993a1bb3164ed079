/*
 * Shows a QR image and a count for the logged-in user, in one of two modes picked by the Integer
 * passed to newInstance. The mode is read into type in onAttach. Once views are injected, initData
 * registers this fragment as the listener on a UserProtocol, requests the data and shows the empty
 * view. OnMessageResponse then shows the empty view for a null reply, a server message or a zero
 * count. For a GcodeModel with a positive count it builds a URL from the ticket code and login
 * config, renders it as a QR bitmap and fills the labels. The refresh button and result code 13
 * repeat the same request.
 */
package com.telleria.shopping.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.GcodeActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.utils.ToolsZxing;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.GcodeModel;
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.widget.sys.PopupWindowShareGcode;

import org.json.JSONException;

/**
 * @应用 我的Gcode
 */
public class GcodeFragment extends FragmentSupport {

  @ViewInject(R.id.null_view)
  private View mNullView;
  @ViewInject(R.id.notnull_view)
  private View mNotNullView;
  @ViewInject(R.id.img_vcode)
  private ImageView img_vcode;
  @ViewInject(R.id.code)
  private HandyTextView mCode;
  @ViewInject(R.id.num)
  private HandyTextView mNum;
  @ViewInject(R.id.background)
  private View mBackground;
  @ViewInject(R.id.btn_share)
  private Button mBtnShare;
  private GcodeModel    mGcodeModel;
  /**
   * Host activity; the cast in onAttach requires it to be a GcodeActivity, otherwise a
   * ClassCastException is thrown before any view exists.
   */
  private GcodeActivity mActivity;
  private UserProtocol  mUserProtocol;
  /**
   * Rebuilt on every GcodeModel response and null until the first one arrives, which is why the
   * share click checks for null.
   */
  PopupWindowShareGcode mPopupWindowShareGcode;
  /**
   * Selects the response branch: 1 and 2 are handled, and any other value leaves the views as
   * initData set them.
   */
  private int type;

  /**
   * A fresh instance's inherited object field is filled with obj only if still unset; obj must be
   * an Integer because onAttach and initData unbox it.
   */
  static public FragmentSupport newInstance(Object obj) {
    GcodeFragment mFirstFragment = new GcodeFragment();
    if (mFirstFragment.object == null) {
      mFirstFragment.object = obj;
    }
    return mFirstFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = (GcodeActivity) activity;
    // Unboxing throws NullPointerException if newInstance was given null.
    type = (Integer) this.object;
  }

  /**
   * Fragment创建View对象
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mView = inflater.inflate(R.layout.fragment_gcode, null);
    // Injection must run before initData, which touches the injected views and mBtnShare.
    ViewUtils.inject(this, mView);
    initWithWidget();
    initData();
    setListener();
    return mView;
  }

  /**
   * 初始化控件
   */
  @SuppressWarnings("deprecation")
  private void initWithWidget() {
  }

  /**
   * 初始化数据
   */
  @SuppressWarnings("unchecked")
  public void initData() {
    type = (Integer) this.object;
    mUserProtocol = new UserProtocol(mActivity);
    mUserProtocol.addResponseListener(this);
    // The reply arrives in OnMessageResponse through the listener registered above; until then the
    // empty view is shown and sharing is hidden.
    mUserProtocol.requestGcode(type, mActivity.getLoginConfig());
    mNullView.setVisibility(View.VISIBLE);
    mNotNullView.setVisibility(View.GONE);
    mBtnShare.setVisibility(View.GONE);
  }

  /**
   * 设置监听器
   */
  private void setListener() {
  }

  /**
   * 点击事件
   *
   * @param view
   */
  @OnClick({R.id.refresh, R.id.btn_share})
  public void viewClick(View view) {
    switch (view.getId()) {
      case R.id.refresh:
        // The loading indicator shown here is dismissed at the top of OnMessageResponse, whatever
        // the reply holds.
        mActivity.showLoading();
        mUserProtocol.requestGcode(type, mActivity.getLoginConfig());
        break;
      case R.id.btn_share:
        // Sharing works only in mode 1 and only after a GcodeModel reply has built the popup.
        if (type == 1 && mPopupWindowShareGcode != null) {
          mPopupWindowShareGcode.show();
        }
        break;
      default:
        break;
    }
  }

  private Bitmap getVcodeBmp(String phpUrl) throws WriterException {
    // The QR is square, with each side equal to the vcode_top_code dimension in pixels.
    int codelen = mActivity.getResources().getDimensionPixelSize(R.dimen.vcode_top_code);
    Bitmap qrCodeBitmap = ToolsZxing.Create2DCode(phpUrl, codelen, codelen);
    return qrCodeBitmap;
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.Fragment#onActivityResult(int, int,
   * android.content.Intent)
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result code 13 reloads the data; the request code is not checked.
    if (resultCode == 13) {
      mUserProtocol.requestGcode(type, mActivity.getLoginConfig());
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
    mActivity.dismissLoading();
    if (jo == null) {
      mNullView.setVisibility(View.VISIBLE);
      mNotNullView.setVisibility(View.GONE);
    } else if (jo instanceof Entity) {
      Entity mEntity = (Entity) jo;
      mActivity.msg(mEntity.getMsg());
      mNullView.setVisibility(View.VISIBLE);
      mNotNullView.setVisibility(View.GONE);
    } else if (jo instanceof GcodeModel) {
      try {
        GcodeModel mGcodeConfig = (GcodeModel) jo;
        Resources mResources = mActivity.getResources();
        String code = mResources.getString(R.string.gcode_code);
        String num = mResources.getString(R.string.counts);
        String share = mResources.getString(R.string.gcode_share);
        String noshare = mResources.getString(R.string.gcode_noshare);

        // Built before the mode check, so it exists for both modes even when the count is zero.
        mPopupWindowShareGcode = new PopupWindowShareGcode(mActivity, 4,
                                                           mGcodeConfig.getgTicketCode());
        if (type == 1) {
          mBtnShare.setText(mActivity.getResources().getString(R.string.share));
          mBackground.setBackgroundColor(Color.rgb(255, 65, 96));
          if (mGcodeConfig.getCount() > 0) {
            mNullView.setVisibility(View.GONE);
            if (type == 1) {
              mBtnShare.setVisibility(View.VISIBLE);
            }
            mNotNullView.setVisibility(View.VISIBLE);
            // For ticket code A1 and login config u, para is "A1&u" and the URL becomes
            // SHOT_ROOT_URL + "/" + url + "?" + encode("A1&u").
            String para = mGcodeConfig.getgTicketCode() + "&" + mActivity.getLoginConfig();
            String codeUrl = ProtocolUrl.SHOT_ROOT_URL + "/" + mGcodeConfig.getUrl() + "?"
                             + ToolsSecret.encode(para);
            // Only mode 1 hands para to the activity through its code field.
            mActivity.code = para;
            try {
              Bitmap bmp = getVcodeBmp(codeUrl);
              img_vcode.setImageBitmap(bmp);
            } catch (WriterException e) {
              throw new ChannelProgramException(this.getActivity(), e);
            }
            mCode.setText(code + mGcodeConfig.getgTicketCode());
            // The label joins three parts; for a count of 3 it reads the counts string, then 3,
            // then the share string.
            mNum.setText(num + mGcodeConfig.getCount() + share);
          } else {
            mNullView.setVisibility(View.VISIBLE);
            mNotNullView.setVisibility(View.GONE);
          }
        } else if (type == 2) {
          // Mode 2 uses ROOT_URL instead of SHOT_ROOT_URL and never makes the share button
          // visible, so it stays hidden as initData left it.
          mBackground.setBackgroundColor(Color.rgb(255, 153, 0));
          mBtnShare.setText(mActivity.getResources().getString(R.string.gcode_get));
          if (mGcodeConfig.getCount() > 0) {
            mNullView.setVisibility(View.GONE);
            mNotNullView.setVisibility(View.VISIBLE);
            String para = mGcodeConfig.getgTicketCode() + "&" + mActivity.getLoginConfig();
            String codeUrl = ProtocolUrl.ROOT_URL + "/" + mGcodeConfig.getUrl() + "?"
                             + ToolsSecret.encode(para);
            try {
              Bitmap bmp = getVcodeBmp(codeUrl);
              img_vcode.setImageBitmap(bmp);
            } catch (WriterException e) {
              throw new ChannelProgramException(this.getActivity(), e);
            }
            mCode.setText(code + mGcodeConfig.getgTicketCode());
            mNum.setText(num + mGcodeConfig.getCount() + noshare);
          } else {
            mNullView.setVisibility(View.VISIBLE);
            mNotNullView.setVisibility(View.GONE);
          }
        }
      } catch (Exception e) {
        // Any failure while filling the views, including the bitmap errors wrapped above, is
        // rethrown as a ChannelProgramException.
        throw new ChannelProgramException(this.getActivity(), e);
      }
    }
  }
}
