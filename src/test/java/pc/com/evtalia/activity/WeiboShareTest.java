/*
 * Tests posting to Weibo from the app's screens. These cover sign-in started from a share, the
 * full post screen with type, @-friend, camera and position, the road share screen, the older
 * share screen, and the 140-character limit. A send is confirmed by sent(), which waits for both
 * broadcasts and the success toast. The post is then read back with WeiboHost.nearbyPost, after
 * requestsEnded shows no API thread still running. Results of started activities are handed back
 * by hand with receiveResult. Camera tests call WeiboHost.camera first, so the capture has mounted
 * storage and a picture provider.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.decor;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pc.frame.cache.ImageSDCardCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboShareTest {

	@Test
	public void signingInFromAShareKeepsTheTokenAndFollowsTheAppsAccount() throws Exception {
		// With no kept token, the post screen opens a dialog asking the user to sign in.
		WeiboUpActivity up = Robolectric.buildActivity(WeiboUpActivity.class).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		withText(ask.getWindow().getDecorView(), "登录").performClick();
		Intent next = shadowOf(up).getNextStartedActivity();
		assertEquals(SinaWeiboOAuth2Activity.class.getName(), next.getComponent().getClassName());

		SinaWeiboOAuth2Activity signIn = Robolectric.buildActivity(SinaWeiboOAuth2Activity.class, next).setup().get();
		// Drives the WebView through the sign-in page and its redirect; the activity keeps the
		// token when it sees that redirect start.
		WeiboHost.loadSignInPage((WebView) signIn.findViewById(R.id.web_sina_oauth2));

		assertTrue(AccessTokenKeeper.readAccessToken(signIn).isSessionValid());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(signIn.isFinishing());
		WeiboOauthShareActivity confirm = Robolectric.buildActivity(WeiboOauthShareActivity.class,
				shadowOf(signIn).getNextStartedActivity()).setup().get();
		// The box to follow the app's account starts ticked.
		assertTrue(((CheckBox) confirm.findViewById(R.id.checkbox_Attention)).isChecked());
		confirm.findViewById(R.id.btn_positive).performClick();

		assertTrue(confirm.isFinishing());
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Following happens in the background, so the test polls the API until the account
				// shows up among those followed.
				return WeiboHost.followed("城市交通").length() == 1;
			}
		}));
	}

	@Test
	public void aPostGoesOutWithItsTypeFriendPhotoAndPosition() throws Exception {
		WeiboHost.signedIn();
		Location fix = WeiboHost.fix(116.3975, 39.9087, 10f, 90f);
		WeiboHost.camera();
		WeiboUpActivity up = Robolectric.buildActivity(WeiboUpActivity.class).setup().get();

		up.edit_weibo.append("长安街往西走不动");
		// 140 minus the 8 characters typed gives "132".
		assertEquals("132", up.txt_count.getText().toString());
		// Opens the type popup; the next line clicks the label's parent, the clickable row.
		up.findViewById(R.id.btn_weibo_type).performClick();
		((View) withText(up.weiboTypePopuWin.getContentView(), "堵车").getParent()).performClick();

		up.findViewById(R.id.imgbtn_weibo_at).performClick();
		// The friend list is started for a result; the pick is delivered back to the post screen
		// with receiveResult.
		Intent atIntent = shadowOf(up).getNextStartedActivityForResult().intent;
		final WeiboAtListActivity at = Robolectric.buildActivity(WeiboAtListActivity.class, atIntent).setup().get();
		at.edit_at.append("老");
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return at.getListAdapter() != null && at.getListAdapter().getCount() == 1;
			}
		}));
		ListView list = at.getListView();
		// performItemClick needs a row view, taken here from the adapter itself.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(up).receiveResult(atIntent, Activity.RESULT_OK, shadowOf(at).getResultIntent());

		up.findViewById(R.id.imgbtn_weibo_camera).performClick();
		Intent capture = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Writes a PNG where the provider's row for EXTRA_OUTPUT points, before the result reaches
		// the post screen.
		WeiboHost.takePicture(capture);
		shadowOf(up).receiveResult(capture, Activity.RESULT_OK, null);

		up.findViewById(R.id.btn_send).performClick();

		assertTrue(up.isFinishing());
		assertTrue(sent("发布微博"));
		assertTrue(requestsEnded());
		// The sent text is the typed words followed by the type tag "#堵车#" and the picked friend
		// "@老王开车 ".
		JSONObject post = WeiboHost.nearbyPost("长安街往西走不动#堵车#@老王开车 ", fix.getLongitude(), fix.getLatitude());
		assertNotNull(post);
		// lane "90.0" is the fix's bearing of 90 degrees and speed "10.0" its 10 m/s.
		assertEquals("[{\"type\":\"CONGESTION\",\"lane\":\"90.0\",\"speed\":\"10.0\"}]",
				post.getJSONArray("annotations").toString());
		// coordinates[0] is the latitude, 39.9087.
		assertEquals(39.9087, post.getJSONObject("geo").getJSONArray("coordinates").getDouble(0), 1e-6);
		assertTrue(post.has("original_pic"));
	}

	@Test
	public void aCancelledCameraLeavesTheCameraButtonOn() throws Exception {
		WeiboHost.signedIn();
		WeiboHost.camera();
		WeiboUpActivity up = Robolectric.buildActivity(WeiboUpActivity.class).setup().get();
		up.findViewById(R.id.imgbtn_weibo_camera).performClick();
		// The camera button is disabled while a capture is pending; a cancelled result must enable
		// it again.
		assertFalse(up.imgbtn_weibo_camera.isEnabled());
		Intent capture = shadowOf(up).getNextStartedActivityForResult().intent;
		shadowOf(up).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(up.imgbtn_weibo_camera.isEnabled());
	}

	@Test
	public void aFriendShownStaysPickableWhenALongerNameFindsNoOne() throws Exception {
		WeiboHost.signedIn();
		final WeiboAtListActivity at = Robolectric.buildActivity(WeiboAtListActivity.class).setup().get();
		at.edit_at.append("老");
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return at.getListAdapter() != null && at.getListAdapter().getCount() == 1;
			}
		}));
		// "老zzz" matches no one; requestsEnded waits for that empty answer before the row is
		// clicked.
		at.edit_at.append("zzz");
		assertTrue(requestsEnded());

		ListView list = at.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The earlier match stays in the list, and picking it fills "@老王开车 " with its trailing
		// space.
		assertEquals("@老王开车 ", at.edit_at.getText().toString());
	}

	@Test
	public void aRoadsShareSendsItsTextAndPicture() throws Exception {
		WeiboHost.signedIn();
		Location fix = WeiboHost.fix(116.461, 39.909, 0f, 0f);
		// The picture is cached under a key, and its file path is given to the share screen.
		ImageSDCardCache.saveCache("1101005", WeiboHost.photo(0xFFE0E0E0));
		Intent share = new Intent(RuntimeEnvironment.getApplication(), EvtaliaShareWeiboActivity.class);
		share.putExtra("text", "国贸桥：拥堵");
		share.putExtra("imagePath", ImageSDCardCache.loadImagePath("1101005"));
		EvtaliaShareWeiboActivity screen = Robolectric.buildActivity(EvtaliaShareWeiboActivity.class, share).setup().get();

		assertEquals("国贸桥：拥堵", screen.edit_weibo.getText().toString());
		// The camera button is hidden when the share already brings a picture.
		assertEquals(View.GONE, screen.imgbtn_weibo_camera.getVisibility());
		withText(decor(screen), "分享").performClick();

		assertTrue(sent("发布微博"));
		assertTrue(WeiboHost.nearbyPost("国贸桥：拥堵", fix.getLongitude(), fix.getLatitude()).has("original_pic"));
	}

	@Test
	public void theOlderShareScreenPostsTheSameWay() throws Exception {
		WeiboHost.signedIn();
		Location fix = WeiboHost.fix(116.374, 39.907, 5f, 180f);
		WeiboShareActivity share = Robolectric.buildActivity(WeiboShareActivity.class).setup().get();
		share.edit_weibo.append("西单路口有事故");
		share.findViewById(R.id.btn_weibo_type).performClick();
		((View) withText(share.weiboTypePopuWin.getContentView(), "事故").getParent()).performClick();
		share.findViewById(R.id.btn_send).performClick();

		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "发布微博成功。".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(requestsEnded());
		// The older screen appends the chosen type as "#事故#" to the text.
		JSONObject post = WeiboHost.nearbyPost("西单路口有事故#事故#", fix.getLongitude(), fix.getLatitude());
		assertEquals("ACCIDENT", post.getJSONArray("annotations").getJSONObject(0).getString("type"));
	}

	@Test
	public void theOlderShareScreenWaitsForTheSignInItStarts() throws Exception {
		// Built without becoming visible; with no token the screen starts sign-in and must not
		// finish.
		ActivityController<WeiboShareActivity> share = Robolectric.buildActivity(WeiboShareActivity.class).create().start().resume();
		assertFalse(share.get().isFinishing());
		WeiboHost.signedIn();
		// Once a token exists, regaining window focus must still leave the screen open.
		share.visible().windowFocusChanged(true);
		assertFalse(share.get().isFinishing());
	}

	@Test
	public void aPostOverTheLimitIsNotSent() throws Exception {
		WeiboHost.signedIn();
		WeiboUpActivity up = Robolectric.buildActivity(WeiboUpActivity.class).setup().get();
		StringBuilder text = new StringBuilder();
		// 141 characters is one over the limit, so the counter reads 140 - 141 = -1.
		for (int i = 0; i < 141; i++) {
			text.append('堵');
		}
		up.edit_weibo.append(text);
		up.findViewById(R.id.btn_send).performClick();

		assertEquals("-1", up.txt_count.getText().toString());
		assertEquals("内容超过140字，请删减后再发布", ShadowToast.getTextOfLatestToast());
		assertFalse(up.isFinishing());
		// No send-state broadcast at all means nothing was handed to the send path.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("cn.evtalia.action.weiboSendState".equals(intent.getAction()));
		}
	}

	/** The success toast of this kind and the broadcasts of a sent post. */
	private static boolean requestsEnded() throws Exception {
		// Polls all live threads and succeeds once none is named "WeiboAPI-request", so later API
		// reads see finished writes.
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					if ("WeiboAPI-request".equals(thread.getName())) {
						return false;
					}
				}
				return true;
			}
		});
	}

	private static boolean sent(final String kind) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The flags collect over every broadcast sent so far, so arrival order does not
				// matter; the send-state one counts only with result true.
				boolean update = false, result = false;
				for (Intent intent : shadowOf(app).getBroadcastIntents()) {
					update |= "cn.evtalia.action.weiboupdate".equals(intent.getAction());
					result |= "cn.evtalia.action.weiboSendState".equals(intent.getAction())
							&& intent.getBooleanExtra("result", false);
				}
				// All three must hold together, with the latest toast being the kind plus "成功",
				// for example "发布微博成功".
				return update && result && (kind + "成功").equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
