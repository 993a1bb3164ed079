/*
 * Scanner screen built on CaptureActivity that routes decoded text to one of two UserProtocol
 * requests, depending on which path the text contains. Text containing "user/editGTicket" goes to
 * shareGcode and text containing "user/a" goes to scanCoupon. Both requests get the decoded query
 * string and uId. Empty or unrecognised text closes the screen at once with a toast. Server
 * replies are matched in OnMessageResponse by the same path suffixes, and either reply shows the
 * server message and goes back.
 */
package com.telleria.shopping.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.telleria.shopping.R;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.zxing.CaptureActivity;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import org.json.JSONException;

public class ScanActivity extends CaptureActivity implements BusinessResponse{
    private UserProtocol mUserProtocol;
    /**
     * Read from the "uId" intent extra. It is -1 when the launching intent does not carry that
     * extra.
     */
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
            // The base capture handling runs first, before the text is routed.
            super.handleDecode(rawResult, barcode, scaleFactor);
            String msg= rawResult.getText();
            // With null or empty text no request is sent. The user sees the scan-error toast and
            // the screen closes.
            if(msg==null||"".equals(msg)){
                msg=getResources().getString(R.string.scan_error);
                ToastView.makeText(this,msg).show();
                this.onBackPressed();
            }else if(msg.contains("user/editGTicket")){
                // Everything after the first '?' is taken as the parameter. If there is no '?',
                // indexOf returns -1, so the substring starts at 0 and the whole text is decoded.
                String para = msg.substring(msg.indexOf("?") + 1, msg.length());
                String str = ToolsSecret.decode(para);
                NSLog.e(this, str);
                mUserProtocol.shareGcode(str,uId,1);
            }else if(msg.contains("user/a")){
                String para = msg.substring(msg.indexOf("?") + 1, msg.length());
                String str = ToolsSecret.decode(para);
                NSLog.e(this, str);
                mUserProtocol.scanCoupon(str,uId);
            }else{
                msg=getResources().getString(R.string.scan_other_url);
                ToastView.makeText(this,msg).show();
                this.onBackPressed();
            }
        }catch (Exception e){
            // Any exception thrown while handling the result, including one from decoding, is
            // rethrown wrapped in ChannelProgramException.
            throw new ChannelProgramException(this, e);
        }
    }

    @Override
    public void OnMessageResponse(String url, Object data, AjaxStatus status) throws JSONException {
        // Reply to shareGcode. The status code is read but not used: the message is toasted and
        // the screen closes whatever the outcome.
        if (url.endsWith("user/editGTicket")) {
            if (data == null) {
                ToastView.makeText(this, getString(R.string.rquest_data_exception)).show();
            }
            if (data instanceof Entity) {
                Entity mEntity = (Entity) data;
                mEntity.getStatusCode();
                ToastView.makeText(this, mEntity.getMsg()).show();
                this.onBackPressed();
            }
        }else if (url.endsWith("user/a")) {
            if (data == null) {
                ToastView.makeText(this, getString(R.string.rquest_data_exception)).show();
            }
            if (data instanceof Entity) {
                Entity mEntity = (Entity) data;
                mEntity.getStatusCode();
                ToastView.makeText(this, mEntity.getMsg()).show();
                this.onBackPressed();
            }
        }
    }
}
