/*
 * Checks MallActivity's web screen. It loads the mall URL saved through SettingsStore and keeps
 * the loading view visible until the WebChromeClient reports 100 percent progress. The back button
 * closes it, and with no stored URL nothing is loaded.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.conring.R;
import com.landalia.global.MyApp;
import com.landalia.storage.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

	@Test
	public void loadsStoredUrlHidesLoadingWhenDoneAndBackCloses() {
		SettingsStore.setMallUrl(MyApp.instance, "http://mall.test/");
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		WebView web = mall.findViewById(R.id.webview);
		assertEquals("http://mall.test/", shadowOf(web).getLastLoadedUrl());
		// Progress is driven by hand through the client the activity registered on the WebView. A
		// value of 60 must leave the loading view shown; only 100 hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(View.VISIBLE, mall.findViewById(R.id.loading).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, mall.findViewById(R.id.loading).getVisibility());
		mall.findViewById(R.id.back_btn).performClick();
		assertTrue(mall.isFinishing());
	}

	@Test
	public void loadsNothingWithoutStoredUrl() {
		// Nothing is stored before this build, so the activity has no URL to hand to the WebView.
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		assertNull(shadowOf((WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
