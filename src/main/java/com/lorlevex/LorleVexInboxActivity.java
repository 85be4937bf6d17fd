/*
 * Shows the inbox page in a WebView under a header that holds either an exit button (full-screen
 * mode, portrait locked) or a close button (popup mode, sensor orientation), with a spinner
 * centered over the page. onCreate sets the shared action type to INBOX, reads the "app_key",
 * "popup" and "test" extras, builds the views in code under fixed ids, wires the buttons, squares
 * the window in landscape, attaches a WebClientRegistry client and loads UrlTemplates.INBOX_URL
 * filled with the app key and an optional test flag. onPause and onStop set the SDK status to
 * ENABLED; onStop also sets the action to DEFAULT, which onResume treats as the signal to finish.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevex.util.ElementType;
import com.lorlevex.util.ImageLoader;
import com.lorlevex.util.NetworkUtils;
import com.lorlevex.view.DisplayInfo;

/**
 * {@link Activity} class implementation for inbox window
 * 
 */
public final class LorleVexInboxActivity extends Activity {

	/** Developer application key */
	private String appKey;
	
	/** Test mode flag */
	private boolean testMode;
	
	/** Popup mode flag. If false - full screen mode */
	private boolean popupMode;

	private WebView webView;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onResume finishes on DEFAULT, so INBOX must be set before the first resume for the inbox
		// to stay open.
		ActionState.setActionType(ActionType.INBOX);

		// reading params
		Bundle b = getIntent().getExtras();
		if (b != null) {
			appKey = b.getString("app_key");
			// Missing extras leave both flags false: full-screen mode with test mode off.
			popupMode = b.getBoolean("popup");
			testMode = b.getBoolean("test");
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Context ctx = LorleVexInboxActivity.this;

		RelativeLayout mainLayout = new RelativeLayout(ctx);
		// Ids link the views: 2 anchors the web view's BELOW rule, 19, 3 and 5 are looked up again
		// after setContentView, and 20 is the spinner.
		mainLayout.setId(1);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setGravity(Gravity.CENTER);

		RelativeLayout headerLayout = new RelativeLayout(ctx);
		headerLayout.setId(2);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DisplayInfo.getInstance().getHeaderHeight(ctx));
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerLayout.setLayoutParams(headerLayoutParams);
		ImageLoader.getInstance(ctx).setBackground(ElementType.IC_HEADER, headerLayout);
		headerLayout.setVisibility(View.VISIBLE);

		Button btnExit = new Button(ctx);
		btnExit.setId(19);
		Point p = DisplayInfo.getInstance().getHeaderButtonSize(ctx);
		RelativeLayout.LayoutParams exitLayoutParams = new RelativeLayout.LayoutParams(
				p.x, p.y);
		exitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		exitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		exitLayoutParams.setMargins(5, 5, 5, 5);
		btnExit.setLayoutParams(exitLayoutParams);
		ImageLoader.getInstance(ctx).setBackground(ElementType.BTN_EXIT, btnExit);
		btnExit.setVisibility(View.VISIBLE);
		headerLayout.addView(btnExit);

		ImageButton btnClose = new ImageButton(ctx);
		btnClose.setId(3);

		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				DisplayInfo.getInstance().getCloseButtonSize(ctx),
				DisplayInfo.getInstance().getCloseButtonSize(ctx));
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeLayoutParams.setMargins(5, 5, 5, 5);

		btnClose.setLayoutParams(closeLayoutParams);
		ImageLoader.getInstance(ctx).setBackground(ElementType.BTN_CLOSE, btnClose);
		// The close button starts hidden; popup mode below swaps it with the exit button.
		btnClose.setVisibility(View.GONE);
		headerLayout.addView(btnClose);

		TextView titleText = new TextView(ctx);
		titleText.setId(4);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleText.setLayoutParams(titleLayoutParams);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(20);
		titleText.setText("Apps & Offers");
		headerLayout.addView(titleText);

		mainLayout.addView(headerLayout);

		WebView inboxWebView = new WebView(ctx);
		inboxWebView.setId(5);
		RelativeLayout.LayoutParams wvLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		wvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		wvLayoutParams.addRule(RelativeLayout.BELOW, 2);
		inboxWebView.setLayoutParams(wvLayoutParams);
		inboxWebView.setVerticalScrollBarEnabled(false);
		mainLayout.addView(inboxWebView);

		ProgressBar progressBar = new ProgressBar(ctx);
		progressBar.setId(20);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressParams);
		mainLayout.addView(progressBar);

		setContentView(mainLayout);

		Button exit = (Button) findViewById(19);
		ImageButton close = (ImageButton) findViewById(3);

		// Popup mode shows close and lets the sensor rotate the screen; full-screen mode shows
		// exit and locks portrait.
		if (popupMode) {
			exit.setVisibility(View.GONE);
			close.setVisibility(View.VISIBLE);

			close.setOnClickListener(new PopupCloseClickListener(this));
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			exit.setVisibility(View.VISIBLE);
			close.setVisibility(View.GONE);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			exit.setOnClickListener(new ExitClickListener(this));
		}

		// in landscape the window is made square
		Display display = getWindowManager().getDefaultDisplay();
		// Only landscape is handled at creation: an 800 x 480 display gives a 480 x 480 window;
		// onConfigurationChanged covers later rotations in both directions.
		if (display.getWidth() > display.getHeight()) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.x = 0;
			params.y = 0;
			params.height = display.getHeight();
			params.width = display.getHeight();
			getWindow().setAttributes(params);
		}

		this.webView = (WebView) findViewById(5);

		if (this.webView != null) {
			WebSettings webSettings = this.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setUseWideViewPort(true);
			webSettings.setPluginsEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);

			this.webView.setInitialScale(1);

			this.webView.setWebViewClient(new WebClientRegistry(this, appKey));
		}

		this.webView.setWebViewClient(new WebClientRegistry(this, this.appKey));
		
		// The template is filled with the app key and either "&test=1" or an empty string, so the
		// test flag is appended only in test mode.
		String url = String.format(UrlTemplates.INBOX_URL, appKey, testMode ? "&test=1" : "");
		this.webView.loadUrl(url);

		// close button
		ImageButton closeButton = (ImageButton) findViewById(3);
		// A view holds one click listener, so this replaces the PopupCloseClickListener set in
		// popup mode; the close button ends up with CloseClickListener in either mode.
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();

		// The SDK status returns to ENABLED whenever the inbox leaves the foreground.
		ActionState.setStatus(SdkStatus.ENABLED);
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();

		// Since onStop sets DEFAULT, returning after a stop closes the inbox unless another screen
		// set a different action meanwhile.
		if (ActionType.DEFAULT.equals(ActionState.getActionType())) {
			finish();
		} else if (!NetworkUtils.isConnected(this)) {
			Toast.makeText(this, "Not connected to the internet",
					Toast.LENGTH_LONG).show();
			Log.w("com.lorlevex", "Not connected to the internet");
			finish();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
		ActionState.setStatus(SdkStatus.ENABLED);
		ActionState.setActionType(ActionType.DEFAULT);
	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		Display display = getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		params.y = 0;

		// Same sizing as at creation, but a portrait display also restores the full width, e.g.
		// 480 x 800 gives a 480 x 800 window.
		if (display.getWidth() > display.getHeight()) {
			params.height = display.getHeight();
			params.width = display.getHeight();
		} else {
			params.height = display.getHeight();
			params.width = display.getWidth();
		}

		getWindow().setAttributes(params);

	}

}
