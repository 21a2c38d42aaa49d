package pc.com.evtalia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import pc.trafficmap.modul.weibomgr.WeiboDataMgr;
import pc.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import pc.trafficmap.modul.weibomgr.WeiboUserMgr;
import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;

/**
 * What the Weibo tests play besides the person: the host's part in sign-in (its WebView loads the
 * sign-in page of the stand-in and hands the redirect to the page's client), the phone's position
 * and camera, what an earlier sign-in or post left, and a look at the API as the signed-in user.
 */
public class WeiboHost {

	/** The app's key on the sign-in page (SinaWeiboOAuth2Activity's). */
	static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String API = "https://api.weibo.com";

	/**
	 * The WebView's part: makes its cookie sync manager (as a WebView does when it is made), loads
	 * the page it was given and reports the start of the page's redirect to its client.
	 */
	static void loadSignInPage(WebView view) throws Exception {
		CookieSyncManager.createInstance(view.getContext());
		String url = shadowOf(view).getLastLoadedUrl();
		HttpURLConnection page = (HttpURLConnection) new URL(onStandIn(url)).openConnection();
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		page.disconnect();
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, url, null);
		client.onPageFinished(view, url);
		client.onPageStarted(view, redirect, null);
	}

	/** Keeps a token of the sign-in stand-in, as an earlier sign-in would have left it. */
	static void signedIn() throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(onStandIn(API + "/oauth2/authorize?client_id=" + APP_KEY
				+ "&redirect_uri=http://app.example/&response_type=token")).openConnection();
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		page.disconnect();
		Bundle values = Utility.parseUrl(redirect);
		AccessTokenKeeper.keepAccessToken(app(),
				new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in")));
	}

	/** The phone's last network fix. */
	static Location fix(double lng, double lat, float speed, float bearing) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(lng);
		fix.setLatitude(lat);
		fix.setSpeed(speed);
		fix.setBearing(bearing);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		return fix;
	}

	/** The phone's storage and picture store, for the camera. */
	static void camera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Pictures.class, "media");
	}

	/** The camera's part: takes a picture into the place the capture intent names. */
	static void takePicture(Intent capture) throws Exception {
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Cursor row = app().getContentResolver().query(output, null, null, null, null);
		row.moveToFirst();
		picture(new File(row.getString(1)), Color.rgb(0x30, 0x80, 0xD0));
		row.close();
	}

	/** A photo of a road: a coloured picture with a grey band. */
	static Bitmap photo(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(colour);
		Paint road = new Paint();
		road.setColor(Color.DKGRAY);
		canvas.drawRect(0, 300, 640, 380, road);
		return bitmap;
	}

	/** The photo as a PNG file. */
	static File picture(File file, int colour) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		photo(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** An earlier post of this phone, made through the app's service (picture may be null). */
	static void posted(String text, Location at, File picture, String annotations) throws Exception {
		final AtomicReference<Object> result = new AtomicReference<Object>();
		WeiboRequestListener<Boolean> listener = new WeiboRequestListener<Boolean>() {
			@Override
			public void onComplete(Boolean response) {
				result.set(response);
			}

			@Override
			public void onIOException(IOException e) {
				result.set(e);
			}

			@Override
			public void onError(WeiboException e) {
				result.set(e);
			}
		};
		WeiboStatusesService service = new WeiboStatusesService(app());
		if (picture == null) {
			service.update(text, "" + at.getLatitude(), "" + at.getLongitude(), annotations, listener);
		} else {
			service.upload(text, picture.getPath(), "" + at.getLatitude(), "" + at.getLongitude(), annotations, listener);
		}
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result.get() != null;
			}
		});
		if (!Boolean.TRUE.equals(result.get())) {
			throw new AssertionError("the earlier post failed: " + result.get());
		}
	}

	/**
	 * Starts the Weibo managers as the main screen does, at the phone's fix, and waits for the post
	 * of this text among the nearby posts they fetch; returns its id.
	 */
	static String downloaded(final String text, Location at) throws Exception {
		WeiboUserMgr.Instance().Init(app());
		WeiboDownloadMgr.Instance().Init(app());
		WeiboDownloadMgr.Instance().setLocation(at, false);
		final AtomicReference<String> id = new AtomicReference<String>();
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (EvtaliaWeibo_Basedata post : WeiboDataMgr.Instance().getSinaWeiboData()) {
					if (text.equals(post.getText())) {
						id.set(post.getId());
					}
				}
				return id.get() != null;
			}
		});
		return id.get();
	}

	/** The posts within 2 km of the point, as the API gives them to the signed-in user. */
	static JSONArray nearby(double lng, double lat) throws Exception {
		return new JSONObject(get("/2/place/nearby_timeline.json?range=2000&lat=" + lat + "&long=" + lng))
				.getJSONArray("statuses");
	}

	/** The nearby post with this text, or null. */
	static JSONObject nearbyPost(String text, double lng, double lat) throws Exception {
		JSONArray posts = nearby(lng, lat);
		for (int i = 0; i < posts.length(); i++) {
			if (text.equals(posts.getJSONObject(i).getString("text"))) {
				return posts.getJSONObject(i);
			}
		}
		return null;
	}

	/** The comments of a post, newest first. */
	static JSONArray comments(String id) throws Exception {
		return new JSONObject(get("/2/comments/show.json?id=" + id)).getJSONArray("comments");
	}

	/** Whom the signed-in user follows, among those whose nickname holds q. */
	static JSONArray followed(String q) throws Exception {
		return new JSONArray(get("/2/search/suggestions/at_users.json?type=0&q=" + URLEncoder.encode(q, "UTF-8")));
	}

	/** A GET of the API with the kept token. */
	static String get(String pathAndQuery) throws Exception {
		HttpURLConnection call = (HttpURLConnection) new URL(onStandIn(API + pathAndQuery + "&access_token="
				+ AccessTokenKeeper.readAccessToken(app()).getToken())).openConnection();
		InputStream in = call.getResponseCode() == 200 ? call.getInputStream() : call.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	/** Where the host's network takes the Weibo address: the stand-in. */
	private static String onStandIn(String url) {
		return System.getProperty("weibo.api.host") + url.substring(API.length());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's picture store: each new row names a file under the pictures folder. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, System.nanoTime());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			row.addRow(new Object[] { ContentUris.parseId(uri), new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM), ContentUris.parseId(uri) + ".png").getPath() });
			return row;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
