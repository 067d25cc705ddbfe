/*
 * A WebChromeClient that feeds each progress value, from 0 to 100, into the MallActivity's
 * progressBar.
 */
package com.landalia.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the mall page's loading progress and hides the loading layout once the page is loaded.
 */
class MallChromeClient extends WebChromeClient {
	private final MallActivity activity;

	MallChromeClient(MallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// Only the exact value 100 hides the layout, and nothing here shows it again, so a later
		// reload keeps it hidden.
		if (newProgress == 100) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}
}
