/*
 * Shows a web page in a WebView, using the URL String passed to newInstance. onAttach keeps the
 * host activity. onCreateView injects the views, configures the WebView and then loads the page in
 * initData. For one specific page, the URL gets a userid parameter, and the fragment itself is
 * exposed to page script as "webv". The page can then call checkLogin to open LoginActivity. A
 * result code of 11 coming back reloads the page with the encoded login value.
 */
package com.telleria.shopping.fragment.sys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.activity.user.RegisterActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;

public class ProtocolFragment extends FragmentSupport {

	private ActivityFragmentSupport mActivity;
	@ViewInject(R.id.webview)
	private WebView mWebView;
	String url;
	private String iName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ActivityFragmentSupport) activity;
	}

	/**
	 * obj is kept in the inherited object field, and initData later casts it to the String URL, so
	 * anything other than a String or null fails at that cast.
	 */
	public static Fragment newInstance(Object obj) {
		ProtocolFragment fragment = new ProtocolFragment();
		
		if (fragment.object == null) {
			fragment.object = obj;
		}
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_webview, container, false);
		ViewUtils.inject(this, view);
		
		// Widget setup runs first so JavaScript and both clients are in place before initData
		// issues the first loadUrl.
		initWithWidget();
		initData();

		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWithWidget() {
		// Only a RegisterActivity host has its mLinearLayout hidden; other hosts are left
		// unchanged.
		if (mActivity instanceof RegisterActivity) {
			RegisterActivity activity = (RegisterActivity) mActivity;
			activity.mLinearLayout.setVisibility(View.GONE);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebChromeClient(new WebMyChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	@SuppressLint("JavascriptInterface")
	private void initData() {
		
		url = (String) object;
		
		// A null or empty URL leaves the WebView blank and registers no script interface.
		if (ToolsKit.isEmpty(url)) {
			return;
		}
		
		// Because the URL ends with the page name it carries no query string, so "?userid=" starts
		// one.
		if (url.endsWith("activity_2015_01_30.jsp")) {
			try {
				// A login value of 0 gives "...?userid=-1". Any other value is passed through
				// ToolsSecret.encode, and an exception from that is only printed.
				if (0 == mActivity.getLoginConfig()) {
					mWebView.loadUrl(url + "?userid=-1");
				} else {
					mWebView.loadUrl(url + "?userid=" + ToolsSecret.encode(mActivity.getLoginConfig() + ""));
				}
				
				iName = "webv";
				
				mWebView.addJavascriptInterface(this, iName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mWebView.loadUrl(url);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Child views are removed before destroy so the WebView is fully released once the
		// fragment's view is gone.
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	private class WebMyChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Returning true after loading the link here keeps every navigation inside this WebView
		 * instead of handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * Called from page script through the "webv" interface. The login screen is started with
	 * request code 11, and the result returns through onActivityResult below.
	 */
	@JavascriptInterface
	public void checkLogin() {
		
		Intent intent = new Intent(mActivity, LoginActivity.class);
		
		startActivityForResult(intent, 11);
	}
	
	/**
	 * 登录返回后重新加载页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. On the special page, the host is cast to WebActivity to
		// show its right bar, so that page needs a WebActivity host. The reload always appends the
		// encoded login value.
		if (resultCode == 11) {
			try {
				if (url.endsWith("activity_2015_01_30.jsp")) {
					WebActivity activity = (WebActivity) mActivity;
					activity.mRightBarLayout.setVisibility(View.VISIBLE);
				}
				mWebView.loadUrl(url + "?userid=" + ToolsSecret.encode(mActivity.getLoginConfig() + ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
