/*
 * Shows one web page in a WebView, with an animated progress image and analytics that depend on
 * EULA agreement. onCreate reads the "web_page_url" extra, sets up the WebView, and installs
 * ProgressWebViewClient, which shows the progress image when a page starts and hides it when it
 * finishes. It then either restores saved WebView state or loads the URL. The lifecycle methods
 * forward pause, resume and state saving to the WebView, and onDestroy tears it down. The Firebase
 * instance is only created in onCreate, so the screen view logged in onResume needs EULA agreement
 * before this activity was created.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

/** A Simple WebView Activity
 */
public class SimpleWebViewActivity extends Activity {
	
	/**
	 * Assigned in onCreate and set back to null in onDestroy, which is why every later callback
	 * checks it for null.
	 */
	public WebView webView = null;
	
	
	/** The initial URL of the web page to view.
	 */
	public String initialWebPageUrl = null;
	
	/**
	 * Animated indicator that is visible only between onPageStarted and onPageFinished.
	 */
	public ImageView progressImageView = null;

	/** Logs screen views to Firebase Analytics.
	 */
	protected FirebaseAnalytics mFirebaseAnalytics = null;

	
	/**
	 * Each callback posts its UI change through runOnUiThread, so it runs on the activity's UI
	 * thread.
	 */
	class ProgressWebViewClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressImageView != null) {
						progressImageView.setVisibility(View.GONE);
					}
				}
			});
		}
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressImageView != null) {
						progressImageView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		
		
		/**
		 * The error toast is centred; the progress image is left as it is, so a failed load that
		 * never finishes keeps it visible.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(SimpleWebViewActivity.this, ResourceIds.webPageLoadError, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}
	}

	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.simpleWebView);

		startFirebaseAnalyticsOnThisActivity();

		Intent intent = getIntent();
		if (intent != null) {
			initialWebPageUrl = intent.getStringExtra("web_page_url");
		}
		
		progressImageView = (ImageView)findViewById(ViewIds.progressImage);
		// Hidden until the first page starts; the cast below requires the view's drawable to be an
		// AnimationDrawable.
		progressImageView.setVisibility(View.GONE);
		((AnimationDrawable)progressImageView.getDrawable()).start();
		
		webView = (WebView)findViewById(ViewIds.webView);
		webView.setWebViewClient(new ProgressWebViewClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		// A non-null bundle means the activity is being recreated, so the saved history and page
		// are restored instead of reloading the initial URL.
		if (savedInstanceState != null) { // Web view state was saved last time.
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(initialWebPageUrl);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is stopped and destroyed, stripped of its clients and detached from its
		// parent before the field is cleared, so that no later callback touches it.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			ViewParent parent = webView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)parent;
                if (group.indexOfChild(webView) != -1)
                    group.removeView(webView);
            }
			webView = null;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first, and falls through to the default handling
		// only when there is nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && (webView.canGoBack())) {
			webView.goBack();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}
	
	
	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (webView != null) {
			webView.restoreState(savedInstanceState);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logs only when the EULA is agreed and the analytics instance was created in onCreate; if
		// the EULA was agreed later, nothing is logged.
		if (((MapApplication) getApplication()).isEulaAgreed()) {
			if (mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Web_View_Screen");
				// A missing URL is logged as an empty string.
				bundle.putString("Initial_Web_Page_URL", this.initialWebPageUrl == null ? "" : this.initialWebPageUrl);
				bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
			}
		}
		if (webView != null) {
			webView.onResume();
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			webView.saveState(outState);
		}
	}


	/** Starts the Firebase Analytics engine if EULA has been agreed.
	 */
	protected void startFirebaseAnalyticsOnThisActivity() {
		// The null check means the instance is created at most once for this activity.
		if (((MapApplication) getApplication()).isEulaAgreed() && mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
	}
}
