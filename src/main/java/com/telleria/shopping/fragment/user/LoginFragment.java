/*
 * Logs a user in with a name and password, and links to the forgot-password and quick-login
 * screens. Those links replace the content of login_root and push the change onto the back stack.
 * A login click validates both fields, checks connectivity and sends the request through a
 * LoginProtocol that reports back to OnMessageResponse. On success the reply is a user id. The
 * name, password and id are saved encoded in shared preferences, and guest shop rows in the local
 * database are moved to that user. Result 11 is then set and the screen is closed by back
 * navigation. The sliding drawer callbacks only log.
 */
package com.telleria.shopping.fragment.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.slidingdrawer.OnDrawerCloseListener;
import com.telleria.shopping.library.weiget.slidingdrawer.OnDrawerOpenListener;
import com.telleria.shopping.library.weiget.slidingdrawer.OnDrawerScrollListener;
import com.telleria.shopping.library.weiget.slidingdrawer.SlidingDrawer;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.protocol.LoginProtocol;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

import org.json.JSONException;

/**
 * 登录
 */
public class LoginFragment extends FragmentSupport implements OnDrawerScrollListener,
                                                              OnDrawerOpenListener,
                                                              OnDrawerCloseListener {

  @ViewInject(R.id.login_user)
  private EditText       mUserEdit;
  @ViewInject(R.id.login_pass)
  private EditText       mPassEdit;
  @ViewInject(R.id.sliding_drawer)
  private SlidingDrawer  mSlidingDrawer;

  /**
   * Set only when the host is a LoginActivity; the title, loading, preferences and result calls
   * all go through it.
   */
  private LoginActivity mActivity;
  private LoginProtocol mLoginProtocol;

  @SuppressWarnings("deprecation")
  static public Fragment newInstance(Object obj) {
    LoginFragment newFragment = new LoginFragment();
    if (newFragment.object == null) {
      newFragment.object = obj;
    }
    return newFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof LoginActivity) {
      mActivity = (LoginActivity) activity;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with attachToRoot false, because the fragment manager adds the view to the
    // container itself.
    View mView = inflater.inflate(R.layout.fragment_login, container, false);
    ViewUtils.inject(this, mView);
    initWidget();
    initData();
    return mView;
  }

  private void initWidget() {
  }

  @SuppressWarnings("unchecked")
  public void initData() {
    mLoginProtocol = new LoginProtocol(mActivity);
    // Registering here routes the replies to the login request into OnMessageResponse.
    mLoginProtocol.addResponseListener(this);

    mSlidingDrawer.setOnDrawerScrollListener(this);
    mSlidingDrawer.setOnDrawerOpenListener(this);
    mSlidingDrawer.setOnDrawerCloseListener(this);
    // The drawer starts closed each time the view is built, after its listeners are in place.
    mSlidingDrawer.close();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, including when a pushed forgot-password or quick-login fragment is
    // popped, so the shared title reads login again.
    mActivity.mLeftTextView.setText(mActivity.getResources().getString(R.string.login));
  }

  @OnClick({R.id.login_pass_find, R.id.login_pass_quick, R.id.login})
  public void viewClick(View view) {
    switch (view.getId()) {
      case R.id.login:
        // The keyboard is closed before validation, so any prompt from ToolsValidate is not hidden
        // behind it.
        mActivity.closeInput();
        // Field checks run first; the connectivity check is skipped when a field is empty.
        if (checkData() && mActivity.validateInternet()) {
          String userName = mUserEdit.getText().toString();
          String password = mPassEdit.getText().toString();
          mLoginProtocol.login(userName, password);
          // The loading indicator is dismissed in OnMessageResponse once the reply for phone/login
          // arrives.
          mActivity.showLoading();
        }
        break;
      case R.id.login_pass_find:
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment forgetPassFragment = ForgetPassWordFragment.newInstance("");
        // Replacing and adding to the back stack lets the back button return to this screen.
        fragmentTransaction.replace(R.id.login_root, forgetPassFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        break;
      case R.id.login_pass_quick:
        FragmentManager quickfragmentManager = this.getFragmentManager();
        FragmentTransaction quickfragmentTransaction = quickfragmentManager.beginTransaction();
        Fragment quickFragment = QuickLoginFragment.newInstance("");
        quickfragmentTransaction.replace(R.id.login_root, quickFragment);
        quickfragmentTransaction.addToBackStack(null);
        quickfragmentTransaction.commit();
        break;
      default:
        break;
    }
  }

  /**
   * 数据验证
   *
   * @return 是否通过
   */
  private boolean checkData() {
    boolean check = false;
    // The password is checked only when the name is present, so the user sees one prompt at a
    // time.
    if (!ToolsValidate.isEmpty(mUserEdit, "登录名")) {
      if (!ToolsValidate.isEmpty(mPassEdit, "密码")) {
        check = true;
      }
    }
    return check;
  }

  @Override
  public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
    try {
      if (jo == null) {
        mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
        mActivity.dismissLoading();
      } else {
        NSLog.e(this, jo.toString());
        // Only replies whose URL ends with phone/login are handled; loading is dismissed for them
        // inside this branch.
        if (url.endsWith("phone/login")) {
          if (jo instanceof Entity) {
            Entity mEntity = (Entity) jo;
            mActivity.msg(mEntity.getMsg());
          } else if (jo instanceof String) {
            String userId = (String) jo;
            SharedPreferences.Editor editor = mActivity.getLoginUserSharedPre().edit();
            editor.putString("userName", ToolsSecret.encode(mUserEdit.getText().toString()));
            editor.putString("userPId", ToolsSecret.encode(mPassEdit.getText().toString()));
            editor.putString("userUId", ToolsSecret.encode(userId));
            // commit writes synchronously, so the saved login is in place before the shop
            // migration and the result below.
            editor.commit();
            // Guest shops must be moved to the user before the screen closes and the caller reads
            // result 11.
            shopUserUpdate(userId);
            mActivity.setPushTag();
            mActivity.setResult(11);
            mActivity.onBackPressed();
          }
          mActivity.dismissLoading();
        }
      }
    } catch (Exception e) {
      // Any failure while handling the reply is rethrown as a ChannelProgramException.
      throw new ChannelProgramException(this.getActivity(), e);
    }
  }

  /**
   * Moves each shop with a null userId to the given user. The user's own rows for the same shopId
   * are deleted first, together with their cart rows, so each shop ends up with a single row for
   * that user. Example: guest row id 3 and user row id 9 both hold shopId 7. Row 9 and the cart
   * rows whose sId is 9 are deleted, then row 3 gets the user id.
   */
  private void shopUserUpdate(String userId) {
    @SuppressWarnings("unchecked")
    SQLiteDataBaseHelper<ShopModel> dbase = (SQLiteDataBaseHelper<ShopModel>) (SQLiteDataBaseHelper.getInstance(mActivity));
    List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=",
                                                                                     null));// 游客店铺信息
    if (!ToolsKit.isEmpty(mShopModels)) {
      for (ShopModel shopModel : mShopModels) {
        // A match is a row that already belongs to this user and has the same shopId as the guest
        // row.
        List<ShopModel> shopModels = dbase.findAll(Selector.from(ShopModel.class)
                                                           .where("userId", "=", userId)
                                                           .and("shopId", "=",
                                                                shopModel.getShopId()));// 登录用户已有的店铺
        if (!ToolsKit.isEmpty(shopModels)) {
          for (ShopModel shop : shopModels) {
            List<ShopCarModel> mShopCarModels = dbase.findAll(Selector.from(ShopCarModel.class)
                                                                      .where("sId", "=",
                                                                             shop.getId()));// 获取商品信息信息
            dbase.deleteAll(mShopCarModels);// 删除商品信息信息
            dbase.delete(shop);// 删除原来存在的店铺
          }
        }
        shopModel.setUserId(userId);
        // Only the userId column is written, for the row with this id.
        dbase.update(shopModel, WhereBuilder.b("id", "=", shopModel.getId()), "userId");
      }

    }
  }

  /**
   * The four drawer callbacks only write a debug log.
   */
  @Override
  public void onDrawerClosed() {
    NSLog.d(this, "onDrawerClosed");
  }

  @Override
  public void onDrawerOpened() {
    NSLog.d(this, "onDrawerOpened");
  }

  @Override
  public void onScrollStarted() {
    NSLog.d(this, "onScrollStarted");
  }

  @Override
  public void onScrollEnded() {
    NSLog.d(this, "onScrollEnded");
  }

}
