/*
 * Shows a full-screen web page whose URL comes from SettingsStore, with a back button and a
 * loading indicator. The page is loaded only when a non-empty URL is stored.
 */
package com.landalia.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.conring.R;
import com.landalia.storage.SettingsStore;

public class MallActivity extends BaseActivity {

	Context context;
	ImageView backButton;
	String mall_url;
	public WebView webView;
	ProgressBar progressBar;
	RelativeLayout loadingLayout;
	
	@Override
	public final int getPageId() {
		return 69;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		context = this;
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		progressBar =  (ProgressBar)findViewById(R.id.progressBar);
		mall_url = SettingsStore.getMallUrl(context);
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new MallBackClickListener(this));
		Log.e("mall_url", "mall_url="+mall_url);
		// With a null or empty URL the WebView is never set up, so the screen shows only the
		// layout.
		if(mall_url != null && !mall_url.equals("")){
			webView = (WebView)findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().supportZoom();
			webView.loadUrl(mall_url);
			// A plain WebViewClient keeps link navigation inside this WebView rather than handing
			// it to another app.
			webView.setWebViewClient(new WebViewClient());
			// MallChromeClient is given this activity, so it can reach the package-visible view
			// fields above.
			webView.setWebChromeClient(new MallChromeClient(this));
		}
	}
}
