/*
 * Runs Weibo's OAuth2 token flow in a WebView. If the stored token is still valid, the screen
 * shows a toast and closes at once. Otherwise it builds the authorize URL for the current display
 * mode and loads it. It watches each page start for the redirect URL, parses that URL's parameters
 * and routes the result to AuthListener. On success the token is passed to WeiboUserMgr,
 * WeiboOauthShareActivity opens, and this screen finishes. A link switches between the mobile and
 * wap2.0 pages and reloads, and a spinner covers each page load.
 */
package pc.com.evtalia.activity.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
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

import cn.evtalia.trafficmap.mobclickagent.StatisticsAgent;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboUserMgr;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.util.Utility;

import pc.com.evtalia.activity.R;

public class SinaWeiboOAuth2Activity extends MyAppBaseActivity implements View.OnClickListener {
	private static final String CONSUMER_KEY = "YOUR_CLIENT_ID";
	private static final String REDIRECT_URL = "http://www.redirect.example/app/index.html";

	WebView web_sina_oauth2;
	Button btn_display;
	/**
	 * The base already ends in "?", so weiboOauth2URL appends the parameters directly.
	 */
	private final String OAUTH2 = "https://api.weibo.com/oauth2/authorize?";

	/**
	 * onClick only toggles display when it equals DISPLAY_MOBILE or DISPLAY_WAP2, ignoring case.
	 */
	private String display = "mobile";
	private String btn_displayText = null;

	private final String DISPLAY_MOBILE = "mobile";
	private final String DISPLAY_WAP2 = "wap2.0";
	/** 对话框 */
	private ProgressDialog mSpinner;

	private WeiboAuthListener authListener;
	private Oauth2AccessToken accessToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_oauth2);
		setHeadTitle(R.string.weibo_oauth);

		accessToken = AccessTokenKeeper.readAccessToken(this);
		// On this early-finish path the WebView, spinner and authListener are never created and
		// stay null.
		if (accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
			Toast.makeText(this, "授权认证成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			btn_displayText = getText(R.string.weibo_oauth_display).toString();
			// 默认执行了进度旋转动画
			setProgressBarIndeterminateVisibility(true);
			authListener = new AuthListener();

			web_sina_oauth2 = (WebView) findViewById(R.id.web_sina_oauth2);

			mSpinner = new ProgressDialog(this);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage(getString(R.string.loading));
			// Back on the spinner stops and destroys the WebView and closes this screen.
			// Returning false leaves the dialog's own key handling in place.
			mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						onBack();
						finish();
					}
					return false;
				}
			});

			btn_display = (Button) findViewById(R.id.btn_display);
			// The link names the mode it switches to. The page starts as mobile, so the link first
			// offers wap2.0.
			btn_display.setText(Html.fromHtml("<u>" + btn_displayText + getText(R.string.weibo_oauth_display_wap2) + "</u>"));
			btn_display.setOnClickListener(this);

			web_sina_oauth2.setVerticalScrollBarEnabled(false);
			web_sina_oauth2.setHorizontalScrollBarEnabled(false);

			web_sina_oauth2.getSettings().setJavaScriptEnabled(true);
			web_sina_oauth2.setWebViewClient(new WeiboWebViewClient());

			web_sina_oauth2.loadUrl(weiboOauth2URL());
		}

	}

	/**
	 * Any exception from dismissing or destroying is swallowed. After destroy the WebView cannot
	 * be loaded again.
	 */
	protected void onBack() {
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
	 * With display "mobile" this yields OAUTH2 +
	 * "client_id=…&redirect_uri=…&response_type=token&display=mobile". The values are appended
	 * without URL encoding. response_type=token asks for the token in the redirect URL itself.
	 */
	private String weiboOauth2URL() {
		StringBuffer urlSB = new StringBuffer(OAUTH2);

		urlSB.append("client_id=");
		urlSB.append(CONSUMER_KEY);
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
				display = DISPLAY_WAP2;
				btn_display.setText(Html.fromHtml("<u>" + btn_displayText + getText(R.string.weibo_oauth_display_mobile) + "</u>"));
			} else if (DISPLAY_WAP2.equalsIgnoreCase(display)) {
				display = DISPLAY_MOBILE;
				btn_display.setText(Html.fromHtml("<u>" + btn_displayText + getText(R.string.weibo_oauth_display_wap2) + "</u>"));
			}
			// The current load is stopped before the URL with the new display value is loaded.
			web_sina_oauth2.stopLoading();
			web_sina_oauth2.loadUrl(weiboOauth2URL());
			break;
		}
	}

	private void handleRedirectUrl(WebView view, String url) {
		Bundle values = Utility.parseUrl(url);

		String error = values.getString("error");
		String error_code = values.getString("error_code");

		// No error and no error_code means success. The error "access_denied" means the user or
		// server refused. Any other error becomes a WeiboException carrying the parsed error_code,
		// or 0 when no code is given.
		if (error == null && error_code == null) {
			authListener.onComplete(values);
		} else if (error.equals("access_denied")) {
			// 用户或授权服务器拒绝授予数据访问权限
			authListener.onCancel();
		} else {
			if (error_code == null) {
				authListener.onWeiboException(new WeiboException(error, 0));
			} else {
				authListener.onWeiboException(new WeiboException(error, Integer.parseInt(error_code)));
			}
		}
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			CookieSyncManager.getInstance().sync();
			String uid = values.getString("uid");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The token is replaced only when both token and expires_in are non-empty. Otherwise
			// accessToken keeps the value read in onCreate, which was already invalid, so nothing
			// below runs and the page stays open.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires_in)) {
				accessToken = new Oauth2AccessToken(token, expires_in);
			}

			if (accessToken.isSessionValid()) {
				Toast.makeText(SinaWeiboOAuth2Activity.this, "认证成功", Toast.LENGTH_SHORT).show();
				StatisticsAgent.weibo_Oauth(SinaWeiboOAuth2Activity.this);
				// The token, expiry and uid are stored through WeiboUserMgr before the download
				// manager switches to OAuth2 and the share screen opens.
				WeiboUserMgr.Instance().Login(SinaWeiboOAuth2Activity.this, token, expires_in, uid);
				WeiboDownloadMgr.Instance().SetDownloadWeiboOauth2();
				startActivity(new Intent(SinaWeiboOAuth2Activity.this, WeiboOauthShareActivity.class));
				finish();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = true;
			// sms: links open the system SMS app with the text after the prefix as the address.
			// ret stays true, so the WebView does not load them. Every other URL uses the default
			// handling.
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
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Load errors are wrapped as WeiboDialogError and reach AuthListener.onError, which
			// shows a toast.
			authListener.onError(new WeiboDialogError(description, errorCode, failingUrl));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The redirect is handled at page start and its loading stopped, so the redirect page
			// never renders and no spinner is shown for it.
			if (url.startsWith(REDIRECT_URL)) {
				handleRedirectUrl(view, url);
				view.stopLoading();
				web_sina_oauth2.stopLoading();
				return;
			}
			super.onPageStarted(view, url, favicon);
			// The spinner is shown on every non-redirect page start and dismissed in
			// onPageFinished only if it is showing.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
	}
}
