/*
 * Scanner screen that accepts only text containing "user/editGTicket". It decodes the query part
 * with ToolsSecret and sends it through shareGcode with uId, and the screen stays open until the
 * reply arrives. Any other text finishes the activity at once. The reply sets result 13 on
 * PHONE_USER_GCOOD_ADD_OK, shows the server message and goes back. msg shows a dialog that
 * dismisses itself after one second.
 */
package com.telleria.shopping.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.FlippingLoadingDialog;
import com.telleria.shopping.library.zxing.CaptureActivity;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import org.json.JSONException;

/**
 * 说明：分享二维码扫描
 */
public class ShareGcodeActivity extends CaptureActivity implements BusinessResponse {
    private UserProtocol mUserProtocol;
    private int uId;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.mUserProtocol = new UserProtocol(this);
        mUserProtocol.addResponseListener(this);
        uId=getIntent().getIntExtra("uId",-1);
    }

    /**
     * 运行结果
     *
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        try {
            super.handleDecode(rawResult, barcode, scaleFactor);
            String msg= rawResult.getText();
            // Null or empty text is replaced, so the contains test below never runs on null. The
            // replacement text does not match the path, so control falls through to finish.
            if(msg==null||"".equals(msg)){
                msg="无法识别";
            }
            if(msg.contains("user/editGTicket")){
                // Takes everything after the first '?'. Without a '?' the whole text is used,
                // because indexOf returns -1 and -1 + 1 = 0.
                String para = msg.substring(msg.indexOf("?") + 1, msg.length());
                String str = ToolsSecret.decode(para);
                NSLog.e(this, str);
                mUserProtocol.shareGcode(str,uId,1);
                return; // the reply closes the screen
            }
        }catch (Exception e){
            throw new ChannelProgramException(this, e);
        }
        // Reached for every decoded text that does not contain the share path.
        this.finish();
    }

    @Override
    public void OnMessageResponse(String url, Object data, AjaxStatus status) throws JSONException {
        // There is no URL filter here, so every reply delivered to this listener is handled the
        // same way.
        if (data == null) {
            msg(getString(R.string.rquest_data_exception));
        }
        if (data instanceof Entity) {
            Entity mEntity = (Entity) data;
            if (mEntity.getStatusCode() == StateCode.PHONE_USER_GCOOD_ADD_OK) {
                // Result 13 is set only for the success code. The screen goes back in either case
                // once an Entity arrives.
                this.setResult(13);
            }
            ToastView.makeText(this, mEntity.getMsg()).show();
            this.onBackPressed();
        }
    }
    public void msg(String msg) {
        // A new dialog is created for each message. A Handler on the calling thread's looper
        // dismisses it 1000 ms after it is shown.
        final FlippingLoadingDialog mloading = new FlippingLoadingDialog(this, msg);
        boolean isShowing = mloading.isShowing();
        if (!isShowing)
            mloading.show();
        new Handler() {
            public void handleMessage(Message msg) {
                mloading.dismiss();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }
}
