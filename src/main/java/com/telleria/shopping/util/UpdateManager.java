/*
 * Checks the server for a newer app build and downloads it with the system DownloadManager. When a
 * network is connected, update sends the installed version code through SysProtocol, and the reply
 * arrives in OnMessageResponse. That method either reports that no update exists or stores the apk
 * url and file name and shows a prompt whose confirm button calls Beginning. Beginning queues the
 * download, saves its id in shared preferences and broadcasts to UpdataBroadcastReceiver. The flag
 * set from the reply decides whether cancelling only closes the prompt or finishes the Activity,
 * so context must be an Activity whenever flag is 1.
 */
package com.telleria.shopping.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.VersionModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.service.UpdataBroadcastReceiver;

import java.io.File;

import org.json.JSONException;

public class UpdateManager implements BusinessResponse {

	private Context context;

	private int versionCode;
    
    /**
     * Static, so the forced-update notice from the latest Beginning call is reachable outside this
     * instance.
     */
    public static AlertDialog dialog;
    
    /**
     * 0 lets the user skip the update and 1 forces it. OnMessageResponse sets it from states 3 and
     * 2; any other state keeps the earlier value, which is 0 for a new instance.
     */
    public int flag;
    
    private String url;
    
    public VersionModel updateReturn;
    
    /**
     * Folder under the public Downloads directory. DOWNLOAD_FILE_NAME is replaced by the apk's own
     * name whenever OnMessageResponse accepts a url.
     */
    public String DOWNLOAD_FOLDER_NAME = "telleria";
    
	public String DOWNLOAD_FILE_NAME = "goujin";
	
	private DownloadManager downloadManager;
    
    private TextView tv;
    
    private ProgressBar pb;
    
    public ProgressBar getProgressBar() {
		return pb;
	}

	public TextView getTextView() {
		return tv;
	}

	/**
	 * When true, a no-update reply passes silently; when false, it shows the update_null toast.
	 */
	private boolean isStart;
	
	SysProtocol mSysProtocol;
    
    /**
     * Registers itself with a new SysProtocol so that server replies arrive in OnMessageResponse.
     */
    public UpdateManager(Context context,boolean isStart) {
    	this.context = context;
    	this.isStart = isStart;
    	
    	mSysProtocol = new SysProtocol(context);
    	mSysProtocol.addResponseListener(this);
    }
    
    public void update() {
    	
    	if(isConnect(context))
    	{
    		try {
				// If the package is not found, versionCode keeps its previous value, 0 on the
				// first call, and that value is still sent.
				versionCode = context.getPackageManager()
						.getPackageInfo("com.telleria.shopping", 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				
				e.printStackTrace();
			}
    		
    		mSysProtocol.update(versionCode);
    	}

	}



	/**
	 * 判断当前网络是否已连接
	 * 
	 * @param context
	 * @return boolean
	 */
	public boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns true only if all three checks pass: a manager exists, the active network reports
		// connected, and its state is CONNECTED. No active network returns false.
		if (connectivity != null)

		{
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					// 判断当前网络是否已经连接
					return true;
				}
			}
		}
		return false;
	}

    /**
     * 获取指定包的版本号，找不到时返回 -1
     * 
     * @param _context
     * @param _package 包名
     * @return int
     */
    public int getVerCode(Context _context, String _package) {
                 int verCode = -1;
                 try {
                         verCode = _context.getPackageManager().getPackageInfo(
                                     _package, 0).versionCode;
                 }
                 catch (PackageManager.NameNotFoundException e) {
            }
                 return verCode;
   }
    /**
     * Returning true for Back consumes the key, so the update prompt cannot be closed with it;
     * other keys pass through.
     */
    DialogInterface.OnKeyListener mOnKeyListenerKeyBack = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	};

	
	
	DialogInterface.OnClickListener mUpdateClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {


			// Uses the url stored by OnMessageResponse, which has already been checked to end in
			// .apk.
			Beginning(url);
			
			
			dialog.dismiss();

		}
	};

	DialogInterface.OnClickListener mCancelClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			
			// With flag 0 the prompt just closes; otherwise the cast requires context to be an
			// Activity, which is then finished.
			if (flag == 0) {
				dialog.dismiss();
			} else {
				((Activity) context).finish();
			}
			
		}
	};
	
	@SuppressLint("NewApi")
	public void Beginning(String url) {
		 

		// Makes sure the target folder exists before the request points a file into it.
		File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_FOLDER_NAME);
				
		if (!path.exists() || !path.isDirectory()) {
			path.mkdirs();
		}
		
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

		// Saves to Download/<DOWNLOAD_FOLDER_NAME>/<DOWNLOAD_FILE_NAME>, for example
		// Download/telleria/app-2.apk for a url ending in /app-2.apk.
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_FOLDER_NAME + "/" + DOWNLOAD_FILE_NAME);

		request.setTitle(context.getString(R.string.app_name));

		request.setDescription(context.getString(R.string.updateing_hint));

		request.setMimeType("application/vnd.android.package-archive");
		
		// These two calls exist only from API 11 on, hence the version check and the NewApi
		// suppression. The notification stays visible after the download completes.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			 request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	         request.allowScanningByMediaScanner();
		}
		
        request.setVisibleInDownloadsUi(true);
        
        // enqueue returns at once with an id, which is saved under "downloadId" in the private
        // "downloadcomplete" preferences so the download can be looked up later.
        long downloadId = downloadManager.enqueue(request);
        
		SharedPreferences sPreferences = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);  
        sPreferences.edit().putLong("downloadId", downloadId).commit();
        
        // Sends an explicit broadcast to UpdataBroadcastReceiver right after queuing.
        context.sendBroadcast(new Intent(context,UpdataBroadcastReceiver.class));
        
        // 强制更新时，提示后只能退出应用
        if (flag == 1) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.update_title));
			builder.setMessage(context.getString(R.string.update_msg));
			builder.setPositiveButton(context.getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) context).finish();
						}
					});
			dialog = builder.show();
			// Back finishes the Activity but returns false, so the dialog still receives the key.
			// With outside touches disabled, OK and Back are the only ways out, and both end the
			// Activity.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						((Activity) context).finish();
					}
					return false;
				}
			});
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		
       // Only replies to the app-info request are handled; replies for other urls are ignored.
       if (url.endsWith("sys/getAppInfo")) {
			
    	   if(jo == null)
    	   {
    		   ToastView.makeText(context, context.getString(R.string.rquest_data_exception)).show();
    		   
    		   return;
    	   }
    	   
    	   // An Entity reply is dropped without any message, while a null reply shows the
    	   // request-error toast.
    	   if (jo instanceof Entity) {
				return;
			}
    	   
    	   if (!(jo instanceof VersionModel)) {
				return;
			}
    	   
	       updateReturn = (VersionModel)jo;
	       
	       int state = updateReturn.getState();
	       
	       // State 1 means nothing to install; any other state goes on to the download prompt.
	       if (state == 1) {
	    	   
	    	   if (!isStart) {
	    		   ToastView.makeText(context, context.getString(R.string.update_null)).show();
			   }
	    	   
           }else{
        	   
        	   this.url = updateReturn.getUrl();
        	   
        	   if (this.url != null && this.url.endsWith(".apk")) {
        		   // Takes the text after the last slash as the file name, so a url ending in
        		   // "/pkg/app-2.apk" saves as "app-2.apk". A null url, or one not ending in .apk,
        		   // shows the error toast and no prompt.
        		   DOWNLOAD_FILE_NAME = this.url.substring(this.url.lastIndexOf("/") + 1);
        	   }else{
        		   ToastView.makeText(context, context.getString(R.string.rquest_data_exception)).show();
        		   return;
        	   }
        	   
        	   String promt = context.getString(R.string.prompt);
               // Spaces in the server message become line breaks, so "1.Faster 2.Fixes" shows as
               // two lines.
               String msg = updateReturn.getMsg() == null ? ""
						: updateReturn.getMsg().replace(" ", "\n");
               String confirm_btn = context.getString(R.string.update_btn_ok);
               String cancel_btn = context.getString(R.string.update_btn_cancel);
               
               BaseDialog mBaseDialog = BaseDialog.getDialog(context, promt, msg,
						confirm_btn, mUpdateClickListener, cancel_btn,
						mCancelClickListener);
               
               mBaseDialog.setOnKeyListener(mOnKeyListenerKeyBack);
               
               mBaseDialog.setCanceledOnTouchOutside(false);
				
               mBaseDialog.show();
               
               // flag is set after show but before any button can be pressed, so the click
               // handlers see the value for this reply. States other than 2 and 3 keep the earlier
               // flag.
               if (state == 3) {
            	   
            	   flag = 0;
				}else if (state == 2) {
					
					flag = 1;
				}
			}
    	   
       }
	}
}
