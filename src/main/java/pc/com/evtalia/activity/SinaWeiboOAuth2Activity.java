/*
 * Signs the user in to Sina Weibo through the OAuth2 token flow in a WebView. If a stored token is
 * still valid, the screen closes at once. Otherwise it loads the authorize URL, and
 * WeiboWebViewClient watches each page start. When a URL begins with REDIRECT_URL,
 * handleRedirectUrl parses it and routes it to AuthListener as success, cancel or exception. On a
 * valid token, AuthListener logs in through WeiboUserMgr, switches downloads to OAuth2, opens the
 * share screen and finishes. The display button swaps between "mobile" and "wap2.0" and reloads
 * the page.
 */
package pc.com.evtalia.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import android.net.http.SslError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.util.Utility;

import pc.trafficmap.mobclickagent.StatisticsAgent;
import pc.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import pc.trafficmap.modul.weibomgr.WeiboUserMgr;

/**
 * 微博登陆授权页面
 */
public class SinaWeiboOAuth2Activity extends MyAppBaseActivity implements
		View.OnClickListener {
	/**
	 * Ends in "?" because weiboOauth2URL appends the query parameters directly.
	 */
	private final String OAUTH2 = "https://api.weibo.com/oauth2/authorize?";
	private static final String CLIENT_ID = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.traffic-app.example/app/index.html";
	WebView web_sina_oauth2;
	private ProgressDialog mSpinner;

	private WeiboAuthListener authListener;

	Button btn_display;
	/**
	 * Always DISPLAY_MOBILE or DISPLAY_WAP2, swapped by onClick and used as the display parameter.
	 */
	private String display = "mobile";

	private String btn_displayText = null;

	/**
	 * Starts as the stored token and is replaced in onComplete only when the redirect carries both
	 * a token and an expiry.
	 */
	private Oauth2AccessToken accessToken;

	private final String DISPLAY_MOBILE = "mobile";
	private final String DISPLAY_WAP2 = "wap2.0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_oauth2);
		this.setHeadTitle(R.string.weibo_oauth);

		accessToken = AccessTokenKeeper.readAccessToken(this);
		// On this path neither the WebView nor mSpinner is created; both fields stay null.
		if (accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
			Toast.makeText(this, "授权认证成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// 初始化数据
			btn_displayText = getText(R.string.weibo_oauth_display).toString();
			setProgressBarIndeterminateVisibility(true);
			authListener = new AuthListener();
			web_sina_oauth2 = (WebView) findViewById(R.id.web_sina_oauth2);

			mSpinner = new ProgressDialog(this);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage(this.getString(R.string.loading));
			// Back on the spinner stops and destroys the WebView and closes the screen. Returning
			// false still lets the dialog handle the key itself.
			mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						onBack();
						finish();
					}
					return false;
				}
			});

			btn_display = (Button) findViewById(R.id.btn_display);
			// The label names the mode a tap would switch to, not the current one: starting at
			// "mobile", it offers wap2.0.
			btn_display.setText(Html.fromHtml("<u>" + btn_displayText
					+ getText(R.string.weibo_oauth_display_wap2) + "</u>"));
			btn_display.setOnClickListener(this);

			web_sina_oauth2.setVerticalScrollBarEnabled(false);
			web_sina_oauth2.setHorizontalScrollBarEnabled(false);
			web_sina_oauth2.getSettings().setJavaScriptEnabled(true);

			web_sina_oauth2.setWebViewClient(new WeiboWebViewClient());
			// The client is set before loading, so the first page start already goes through
			// WeiboWebViewClient.
			web_sina_oauth2.loadUrl(weiboOauth2URL());
		}

	}

	protected void onBack() {
		// Any failure while stopping or destroying the WebView is swallowed.
		try {
			mSpinner.dismiss();
			if (web_sina_oauth2 != null) {
				web_sina_oauth2.stopLoading();
				web_sina_oauth2.destroy();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 授权URL
	 */
	private String weiboOauth2URL() {
		// With display "mobile" this yields OAUTH2 + "client_id=" + CLIENT_ID + "&redirect_uri=" +
		// REDIRECT_URL + "&response_type=token&display=mobile".
		StringBuffer urlSB = new StringBuffer(OAUTH2);
		urlSB.append("client_id=");
		urlSB.append(CLIENT_ID);
		urlSB.append("&redirect_uri=");
		urlSB.append(REDIRECT_URL);
		urlSB.append("&response_type=token");
		urlSB.append("&display=");
		urlSB.append(display);
		return urlSB.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_display:
			if (DISPLAY_MOBILE.equalsIgnoreCase(display)) {
				this.display = DISPLAY_WAP2;
				btn_display.setText(Html.fromHtml("<u>" + btn_displayText
						+ getText(R.string.weibo_oauth_display_mobile) + "</u>"));
			} else if (DISPLAY_WAP2.equalsIgnoreCase(display)) {
				this.display = DISPLAY_MOBILE;
				btn_display.setText(Html.fromHtml("<u>" + btn_displayText
						+ getText(R.string.weibo_oauth_display_wap2) + "</u>"));
			}
			// The current load is stopped so the page for the newly chosen display mode replaces
			// it.
			web_sina_oauth2.stopLoading();
			web_sina_oauth2.loadUrl(weiboOauth2URL());
			break;
		}
	}

	private void handleRedirectUrl(WebView view, String url) {
		Bundle values = Utility.parseUrl(url);

		String error = values.getString("error");
		String error_code = values.getString("error_code");

		// No error and no error_code means success, and error "access_denied" means cancel.
		// Anything else becomes an exception coded 0 when error_code is absent. For example,
		// error=x&error_code=21 gives WeiboException("x", 21). A non-numeric error_code makes
		// Integer.parseInt throw.
		if (error == null && error_code == null) {
			authListener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			authListener.onCancel();
		} else {
			if (error_code == null) {
				authListener.onWeiboException(new WeiboException(error, 0));
			} else {
				authListener.onWeiboException(new WeiboException(error,
						Integer.parseInt(error_code)));
			}
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Flushes the WebView's cookies to storage before the result is used.
			CookieSyncManager.getInstance().sync();
			String uid = values.getString("uid");
			String token = values.getString("access_token");

			String expires_in = values.getString("expires_in");

			// If the token or expiry is missing, the stored token read in onCreate is checked
			// again instead. If that token is invalid, nothing happens and no message is shown.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires_in)) {
				accessToken = new Oauth2AccessToken(token, expires_in);
			}
			if (accessToken.isSessionValid()) {

				Toast.makeText(SinaWeiboOAuth2Activity.this, "认证成功", Toast.LENGTH_SHORT).show();
				StatisticsAgent.weibo_Oauth(SinaWeiboOAuth2Activity.this);
				// The login and download managers are updated before the share screen is started
				// and this screen finishes.
				WeiboUserMgr.Instance().Login(SinaWeiboOAuth2Activity.this, token, expires_in,uid);
				WeiboDownloadMgr.Instance().SetDownloadWeiboOauth2();
				SinaWeiboOAuth2Activity.this.startActivity(new Intent(SinaWeiboOAuth2Activity.this,
						WeiboOauthShareActivity.class));
				SinaWeiboOAuth2Activity.this.finish();
			}
			
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 跳进新浪微博Oauth2
	 * 
	 */
	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = true;
			// sms: links go to the system messaging app, with the text after "sms:" as the
			// address. Returning true stops the WebView loading them. Other URLs fall back to the
			// default, which lets the WebView load them.
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
			} else {
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Load failures reach the user only as the toast in onError.
			authListener.onError(new WeiboDialogError(description, errorCode,
					failingUrl));
		}

		/**
		 * 拦截微博授权回调地址
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// The redirect is caught at page start, so its page is never shown. Only the other
			// pages show the spinner, which onPageFinished hides.
			if (url.startsWith(REDIRECT_URL)) {
				handleRedirectUrl(view, url);
				view.stopLoading();
				web_sina_oauth2.stopLoading();
			} else {
				super.onPageStarted(view, url, favicon);
				mSpinner.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
		}

		/* 证书错误时取消加载 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}
	}

}
