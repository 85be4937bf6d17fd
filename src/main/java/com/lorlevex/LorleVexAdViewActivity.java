/*
 * Shows one ad in a translucent window with a WebView, a header (inbox button, title and spinner)
 * and a footer of back, dislike, like and share buttons that is added hidden. onCreate reads the
 * "app_key" and "url" extras, parses the url's query parameters into adData and adds a share link,
 * builds every view in code under fixed numeric ids, then finds them again by id to attach
 * listeners and the web view client. The lifecycle methods coordinate through the shared
 * ActionState action type: onPause finishes the activity unless the action is VIEW, SHARE, TEL,
 * MAILTO or GEO, onStop resets it to DEFAULT, and onResume finishes on DEFAULT, so whatever runs
 * between stop and resume decides whether the ad stays open. The static toggleLike, toggleDislike
 * and shareAd methods take the activity as an argument and change its flags and adData-driven
 * sharing.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevex.util.DeviceUtils;
import com.lorlevex.util.ElementType;
import com.lorlevex.util.EventTracker;
import com.lorlevex.util.ImageLoader;
import com.lorlevex.util.NetworkUtils;
import com.lorlevex.view.DisplayInfo;

import java.util.Map;

/**
 * Activity class which renders ads from the ad network
 * 
 */
public final class LorleVexAdViewActivity extends Activity {

	/**
	 * The ad WebView, found by id 9 after setContentView; onKeyDown uses its history for the back
	 * key.
	 */
	private WebView webView;
	private String appKey;
	/**
	 * Query parameters of the ad url plus a "shareurl" entry; read for "adid", "ad_source_token"
	 * and "campaignname". It is a raw Map, hence the "unchecked" suppression on onCreate.
	 */
	Map adData;
	/**
	 * Passed to startActivityForResult by shareAd; onActivityResult matches it to send the
	 * AD_SHARE event.
	 */
	int shareRequestCode = 1000;

	/** Boolean flag if ad has been liked */
	boolean liked;

	/** Boolean flag if ad has been disliked */
	boolean disliked;

	/** {@inheritDoc} */
	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		liked = false;
		disliked = false;

		// Stays empty when the intent carries no extras, so the parsing and indexOf below still
		// run.
		String url = "";
		Bundle b = getIntent().getExtras();
		if (b != null) {
			appKey = b.getString("app_key");
			url = b.getString("url");
		}

		adData = NetworkUtils.parseQueryParams(url);
		int index = url.indexOf("?");
		String adUrl = "";
		if (index > 0) {
			adUrl = url.substring(0, index);
			adData.put("shareurl", String.format("%s?share", adUrl));
		}

		// Theme and window feature are set before setContentView; Android requires
		// requestWindowFeature to come before content is added.
		setTheme(android.R.style.Theme_Translucent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Context ctx = LorleVexAdViewActivity.this;

		RelativeLayout mainLayout = new RelativeLayout(ctx);
		// The numeric ids tie the views together: 7 is the anchor of the web view's BELOW rule, 9
		// is looked up as the web view, 8 and 11 to 18 are looked up for listeners, and 21 is the
		// spinner hidden in onResume. Changing one means changing each lookup and rule that uses
		// it.
		mainLayout.setId(6);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mainLayout.setLayoutParams(mainParams);

		RelativeLayout headerLayout = new RelativeLayout(ctx);
		headerLayout.setId(7);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DisplayInfo.getInstance().getHeaderHeight(ctx));
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerLayout.setLayoutParams(headerParams);
		ImageLoader.getInstance(ctx).setBackground(ElementType.IC_HEADER, headerLayout);

		Button btnInbox = new Button(ctx);
		btnInbox.setId(8);
		Point p = DisplayInfo.getInstance().getHeaderButtonSize(ctx);
		RelativeLayout.LayoutParams inboxParams = new RelativeLayout.LayoutParams(
				p.x, p.y);
		inboxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		inboxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		inboxParams.setMargins(5, 5, 5, 5);
		btnInbox.setLayoutParams(inboxParams);
		ImageLoader.getInstance(ctx).setBackground(ElementType.BTN_INBOX, btnInbox);
		headerLayout.addView(btnInbox);

		TextView titleText = new TextView(ctx);
		titleText.setId(4);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleText.setLayoutParams(titleParams);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(20);
		titleText.setText("Apps & Offers");
		headerLayout.addView(titleText);

		ProgressBar progressBar = new ProgressBar(ctx);
		progressBar.setId(21);
		// The spinner is a square half the header height, e.g. a 80 px header gives a 40 x 40
		// spinner.
		int width = DisplayInfo.getInstance().getHeaderHeight(ctx) / 2;
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				width, width);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressParams.setMargins(5, 5, 5, 5);
		progressBar.setLayoutParams(progressParams);
		headerLayout.addView(progressBar);

		mainLayout.addView(headerLayout);

		WebView advertWebView = new WebView(ctx);
		advertWebView.setId(9);
		RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Fills the space below the header (id 7); the footer, aligned to the parent bottom, is
		// drawn over its lower edge when shown.
		wvParams.addRule(RelativeLayout.BELOW, 7);
		advertWebView.setLayoutParams(wvParams);
		advertWebView.setVerticalScrollBarEnabled(false);
		mainLayout.addView(advertWebView);

		LinearLayout footerLayout = new LinearLayout(ctx);
		footerLayout.setId(10);
		// GONE keeps the footer from taking any space until something makes it visible.
		footerLayout.setVisibility(View.GONE);

		// The switch always overwrites this; footer height in pixels is 35 for low and medium
		// density, 70 for high and 100 for any other bucket, e.g. an extra-high screen.
		int h = 100;

		DisplayMetrics d = DisplayInfo.getInstance().getDisplayMetrics(ctx);
		int density = d.densityDpi;

		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			h = 35;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			h = 35;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			h = 70;
			break;
		default:
			h = 100;
			break;
		}

		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLayout.setLayoutParams(footerParams);
		footerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		footerLayout.setBaselineAligned(false);
		ImageLoader.getInstance(ctx).setBackground(ElementType.IC_FOOTER, footerLayout);

		LinearLayout backLayout = new LinearLayout(ctx);
		backLayout.setId(15);
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		backLayout.setLayoutParams(backParams);
		backLayout.setGravity(Gravity.CENTER);

		Button btnBack = new Button(ctx);
		btnBack.setId(11);

		DisplayInfo dinfo = DisplayInfo.getInstance();
		DisplayMetrics displayMetrics = dinfo.getDisplayMetrics(ctx);
		
		Point size = new Point();
		
		// Back button size per density: low and medium 12 x 20, high 32 x 40, any other 42 x 50.
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size.x = 12;
			size.y = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size.x = 32;
			size.y = 40;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size.x = 12;
			size.y = 20;
			break;
		default:
			size.x = 42;
			size.y = 50;
		}
		
		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(size.x, size.y);
		btnBack.setLayoutParams(backButtonParams);
		ImageLoader.getInstance(ctx).setBackground(ElementType.BTN_BACK, btnBack);
		backLayout.addView(btnBack);

		footerLayout.addView(backLayout);

		LinearLayout dislikeLayout = new LinearLayout(ctx);
		dislikeLayout.setId(16);
		LinearLayout.LayoutParams dislikeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		dislikeLayout.setLayoutParams(dislikeLayoutParams);
		dislikeLayout.setGravity(Gravity.CENTER);
		Button btnDislike = new Button(ctx);
		btnDislike.setId(12);

		dinfo = DisplayInfo.getInstance();
		displayMetrics = dinfo.getDisplayMetrics(ctx);
		
		// The same Point is reused; after this switch it holds the dislike size (low and medium 14
		// x 20, high 35 x 40, other 55 x 60), which the like button below copies.
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size.x = 14;
			size.y = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size.x = 35;
			size.y = 40;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size.x = 14;
			size.y = 20;
			break;
		default:
			size.x = 55;
			size.y = 60;
		}
		
		LinearLayout.LayoutParams dislikeButtonParams = new LinearLayout.LayoutParams(size.x, size.y);
		btnDislike.setLayoutParams(dislikeButtonParams);
		
		ImageLoader.getInstance(ctx).setBackground(ElementType.BTN_DISLIKE, btnDislike);
		dislikeLayout.addView(btnDislike);
		footerLayout.addView(dislikeLayout);

		LinearLayout likeLayout = new LinearLayout(ctx);
		likeLayout.setId(17);
		LinearLayout.LayoutParams likeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		likeLayout.setLayoutParams(likeLayoutParams);
		likeLayout.setGravity(Gravity.CENTER);
		Button btnLike = new Button(ctx);
		btnLike.setId(13);
		// the like button takes the same size as the dislike button
		LinearLayout.LayoutParams likeButtonParams = new LinearLayout.LayoutParams(size.x, size.y);
		btnLike.setLayoutParams(likeButtonParams);
		ImageLoader.getInstance(ctx).setBackground(ElementType.BTN_LIKE, btnLike);
		likeLayout.addView(btnLike);
		footerLayout.addView(likeLayout);

		LinearLayout shareLayout = new LinearLayout(ctx);
		shareLayout.setId(18);
		LinearLayout.LayoutParams shareLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		shareLayout.setLayoutParams(shareLayoutParams);
		shareLayout.setGravity(Gravity.CENTER);

		Button btnShare = new Button(ctx);
		btnShare.setId(14);
		dinfo = DisplayInfo.getInstance();
		displayMetrics = dinfo.getDisplayMetrics(ctx);
		
		// Share button size: low and medium 26 x 20, high 40 x 34, other 61 x 55.
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size.x = 26;
			size.y = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size.x = 40;
			size.y = 34;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size.x = 26;
			size.y = 20;
			break;
		default:
			size.x = 61;
			size.y = 55;
		}
		
		LinearLayout.LayoutParams shareButtonParams = new LinearLayout.LayoutParams(size.x, size.y);
		btnShare.setLayoutParams(shareButtonParams);
		
		ImageLoader.getInstance(ctx).setBackground(ElementType.BTN_SHARE, btnShare);
		shareLayout.addView(btnShare);
		footerLayout.addView(shareLayout);

		mainLayout.addView(footerLayout);
		setContentView(mainLayout);

		// Looks up the same WebView created above as id 9, which exists only once setContentView
		// has attached the tree.
		webView = (WebView) findViewById(9);

		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setUseWideViewPort(true);
			webSettings.setPluginsEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);

			// Paired with the wide viewport setting, this starts the page at the smallest scale
			// the WebView allows.
			webView.setInitialScale(1);

			LinearLayout backLinearLayout = (LinearLayout) findViewById(15);
			LinearLayout dislikeLinearLayout = (LinearLayout) findViewById(16);
			LinearLayout likeLinearLayout = (LinearLayout) findViewById(17);
			LinearLayout shareLinearLayout = (LinearLayout) findViewById(18);

			Button backButton = (Button) findViewById(11);
			Button dislikeButton = (Button) findViewById(12);
			Button likeButton = (Button) findViewById(13);
			Button shareButton = (Button) findViewById(14);
			Button inboxButton = (Button) findViewById(8);

			// The client receives the back, dislike and like buttons and this activity, so page
			// events can act on the footer.
			webView.setWebViewClient(new AdWebViewClient(webView, backButton,
					dislikeButton, likeButton, this));

			// reset flags
			liked = false;
			disliked = false;

			// Both each button and its weighted cell get a listener, so a tap anywhere in the cell
			// responds, not only on the small button.
			backButton.setOnClickListener(new BackClickListener(this, webView));
			backLinearLayout
					.setOnClickListener(new BackLayoutClickListener(this, webView));

			dislikeButton.setOnClickListener(new DislikeClickListener(this,
					dislikeButton, likeButton));
			dislikeLinearLayout.setOnClickListener(new DislikeLayoutClickListener(this,
					dislikeButton, likeButton));

			likeButton.setOnClickListener(new LikeClickListener(this,
					likeButton, dislikeButton));
			likeLinearLayout.setOnClickListener(new LikeLayoutClickListener(this,
					likeButton, dislikeButton));

			shareButton.setOnClickListener(new ShareClickListener(this));
			shareLinearLayout.setOnClickListener(new ShareLayoutClickListener(this));

			inboxButton.setOnClickListener(new InboxClickListener(this));
		}

		// Runs after the content is set so the window attributes apply to the built layout.
		fitWindowToDisplay();

		String deviceId = DeviceUtils.getDeviceId(this);
		// The url carries a literal "device_id=null" placeholder; e.g. "...&device_id=null"
		// becomes "...&device_id=" followed by the id from DeviceUtils before loading.
		url = url.replace("device_id=null", "device_id=" + deviceId);
		webView.loadUrl(url);
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
		// A tracking call is made on every pause while adData exists, carrying the app key, ad
		// source token and ad id.
		if (adData != null) {
			EventTracker.track(getApplicationContext(), appKey,
					(String) adData.get("ad_source_token"),
					(String) adData.get("adid"));
		}

		// Pauses caused by in-ad navigation, sharing, dialing, mail or maps keep the activity; any
		// other action finishes it. Unless the action is INBOX, the activity held by
		// WebClientRegistry is finished and cleared too, so leaving the ad closes the whole flow
		// while the back key (which sets INBOX) returns to that activity.
		if (!ActionType.VIEW.equals(ActionState.getActionType())
				&& !ActionType.SHARE.equals(ActionState.getActionType())
				&& !ActionType.TEL.equals(ActionState.getActionType())
				&& !ActionType.MAILTO.equals(ActionState.getActionType())
				&& !ActionType.GEO.equals(ActionState.getActionType())) {
			finish();
			if (!ActionType.INBOX.equals(ActionState.getActionType())
					&& WebClientRegistry.getActivity() != null) {
				WebClientRegistry.getActivity().finish();
				WebClientRegistry.clearActivity();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the header spinner (id 21) on each resume.
		findViewById(21).setVisibility(View.GONE);
		// onStop sets DEFAULT, so a resume after a stop finishes the ad unless something set
		// another action in between, as onActivityResult does after sharing.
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
		// The toggles keep liked and disliked from both being true, so each stop sends at most one
		// of AD_LIKE and AD_DISLIKE.
		ActionState.setActionType(ActionType.DEFAULT);

		if (liked) {
			new EventTask(this).execute(new String[] { "AD_LIKE", appKey,
					(String) adData.get("adid"),
					(String) adData.get("ad_source_token") });
		}

		if (disliked) {
			new EventTask(this).execute(new String[] { "AD_DISLIKE", appKey,
					(String) adData.get("adid"),
					(String) adData.get("ad_source_token") });
		}
	}

	/**
	 * Fits ad view to device window; in landscape the window is made square
	 */
	private void fitWindowToDisplay() {

		Display display = getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		params.y = 0;

		// In landscape the window becomes a square of the display height, e.g. 800 x 480 gives 480
		// x 480; in portrait it covers the full 480 x 800.
		if (display.getWidth() > display.getHeight()) {
			params.height = display.getHeight();
			params.width = display.getHeight();
		} else {
			params.height = display.getHeight();
			params.width = display.getWidth();
		}

		getWindow().setAttributes(params);
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers the result before onResume, so setting VIEW here stops onResume from
		// finishing the ad after the share chooser returns. The AD_SHARE event is sent whatever
		// resultCode is.
		ActionState.setActionType(ActionType.VIEW);

		if (requestCode == shareRequestCode) {
			new EventTask(getApplicationContext()).execute(new String[] { "AD_SHARE", appKey,
					(String) adData.get("adid"),
					(String) adData.get("ad_source_token") });
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		fitWindowToDisplay();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Web history goes back inside the ad; the key is reported as not handled.
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			} else {
				// INBOX is set before finish so onPause spares the activity held by
				// WebClientRegistry.
				ActionState.setActionType(ActionType.INBOX);
				finish();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Toggles the dislike state of the ad and updates the button images
	 */
	static void toggleDislike(LorleVexAdViewActivity activity, View dislikeView, View likeView) {
		// Selecting dislike swaps in the alternate dislike image and clears any like, so the two
		// flags are never both true; a second tap restores the plain image and clears disliked
		// only.
		if (!activity.disliked) {
			ImageLoader.getInstance(activity).setBackground(ElementType.BTN_DISLIKE_ALT, dislikeView);
			activity.disliked = true;
			ImageLoader.getInstance(activity).setBackground(ElementType.BTN_LIKE, likeView);
			activity.liked = false;
			return;
		}
		ImageLoader.getInstance(activity).setBackground(ElementType.BTN_DISLIKE, dislikeView);
		activity.disliked = false;
	}

	/**
	 * Toggles the like state of the ad and updates the button images
	 */
	static void toggleLike(LorleVexAdViewActivity activity, View likeView, View dislikeView) {
		// Mirror of toggleDislike: selecting like shows the alternate like image and resets
		// dislike; tapping again clears like alone.
		if (!activity.liked) {
			ImageLoader.getInstance(activity).setBackground(ElementType.BTN_LIKE_ALT, likeView);
			activity.liked = true;
			ImageLoader.getInstance(activity).setBackground(ElementType.BTN_DISLIKE, dislikeView);
			activity.disliked = false;
			return;
		}
		ImageLoader.getInstance(activity).setBackground(ElementType.BTN_LIKE, likeView);
		activity.liked = false;
	}

	/**
	 * Opens the system chooser to share the ad
	 */
	static void shareAd(LorleVexAdViewActivity activity) {
		ActionState.setActionType(ActionType.SHARE);
		try {
			String text = activity.adData.get("campaignname") + " "
					+ activity.adData.get("shareurl");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivityForResult(Intent.createChooser(intent, "Share via"),
					activity.shareRequestCode);
		} catch (Exception e) {
			Log.e("com.lorlevex", e.toString());
			ActionState.setActionType(ActionType.VIEW);
		}
	}

}
