/*
 * Tests reading Weibo posts. Each networked test signs in first, sets the phone's fix, and posts
 * through the app's own service. It then waits for the post to appear in WeiboDataMgr before
 * opening a screen on its id. Screen fields are checked against what the API returns for the same
 * post through WeiboHost. The last test leaves WeiboHost.downloaded aside and lets the map screen
 * start the managers itself.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.decor;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.duohuo.dhroid.ioc.IocContainer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.modul.weibomgr.WeiboDataMgr;
import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;
import pc.trafficmap.protocol.json.WeiboSinaJsonParse;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;
import pc.trafficmap.util.SpeekerHandler;

/**
 * Native graphics mode makes bitmaps really decode and draw, which the photo checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboReadTest {

	@Test
	public void aPostShowsItsPictureAddressSpeedAndTakesAComment() throws Exception {
		WeiboHost.signedIn();
		// Speed 10 m/s here, matching the "10.0" speed passed in the annotations below.
		Location fix = WeiboHost.fix(116.3972, 39.9081, 10f, 0f);
		File picture = WeiboHost.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "jam.png"), 0xFFD04040);
		WeiboHost.posted("天安门东堵成一片", fix, picture,
				WeiboStatusesService.getWeiboAnnotations(Weibo_Type.CONGESTION, "0.0", "10.0"));
		String id = WeiboHost.downloaded("天安门东堵成一片", fix);

		Intent open = new Intent(RuntimeEnvironment.getApplication(), WeiboContentActivity.class);
		open.putExtra(WeiboContentActivity.WEIBO_ID, id);
		final WeiboContentActivity post = Robolectric.buildActivity(WeiboContentActivity.class, open).setup().get();
		// Waits for all three async results together: the resolved address, the loaded photo, and
		// the empty-comments note.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return post.text_location.length() > 0 && post.img_weiboPhoto.getDrawable() != null
						&& "暂无评论".contentEquals(post.text_toast.getText());
			}
		}));
		assertEquals("路上的小王", post.text_userName.getText().toString());
		// "刚刚" holds because the post was made moments earlier in this test.
		assertEquals("刚刚", post.text_created_at.getText().toString());
		assertEquals("北京市东城区东长安街天安门", post.text_location.getText().toString());
		// "36.0" is 10 m/s times 3.6, shown in km/h.
		assertEquals("36.0", post.text_speed.getText().toString());

		post.img_weiboPhoto.performClick();
		Intent photo = shadowOf(post).getNextStartedActivity();
		// The full-size viewer is handed the large variant of the picture URL.
		assertTrue(photo.getStringExtra("weibo_photoUrl").endsWith("size=large"));
		final WeiboShowPhotoActivity full = Robolectric.buildActivity(WeiboShowPhotoActivity.class, photo).setup().get();
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) full.findViewById(R.id.img_weibo_photo)).getDrawable() != null;
			}
		}));

		// Opens the comment box, fills it and sends; success is judged by the toast, then the list
		// is checked.
		post.btn_weibo_comment.performClick();
		post.edit_weiboComment.setText("前面有交警在疏导");
		post.btn_weiboCreate_comment.performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "评论成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		LinearLayout comments = post.linearLayout_weiboCommentList;
		// Exactly one child: the new comment replaces the "暂无评论" note rather than adding to it.
		assertEquals(1, comments.getChildCount());
		assertEquals("路上的小王\n刚刚\n前面有交警在疏导\n", TestApp.screenText(comments.getChildAt(0)));
		assertEquals("评论(1)", post.btn_weibo_comment.getText().toString());
		// The send area is hidden again once the comment went through.
		assertEquals(View.GONE, post.layout_commentSend.getVisibility());
	}

	@Test
	public void aRepostWithoutWordsGoesOutAlsoAsAComment() throws Exception {
		WeiboHost.signedIn();
		Location fix = WeiboHost.fix(116.3168, 39.9828, 0f, 0f);
		WeiboHost.posted("中关村大街南向北缓行", fix, null, null);
		String id = WeiboHost.downloaded("中关村大街南向北缓行", fix);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WeiboContentActivity.class);
		open.putExtra(WeiboContentActivity.WEIBO_ID, id);
		WeiboContentActivity post = Robolectric.buildActivity(WeiboContentActivity.class, open).setup().get();

		// The repost screen is built from the intent the post screen started; the comment box is
		// ticked and no words are typed.
		post.btn_weibo_repost.performClick();
		WeiboRepostActivity repost = Robolectric.buildActivity(WeiboRepostActivity.class,
				shadowOf(post).getNextStartedActivity()).setup().get();
		((CheckBox) repost.findViewById(R.id.chBox_comment)).setChecked(true);
		withText(decor(repost), "转发").performClick();

		// The repost screen finishes right away, before the request's outcome is known.
		assertTrue(repost.isFinishing());
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "转发微博成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// An empty repost must not be refused with the empty-content toast.
		assertFalse(ShadowToast.showedToast("微博内容为空"));
		JSONArray comments = WeiboHost.comments(id);
		// Index 0 is the newest comment, so this is the one the repost just added.
		assertEquals("转发微博", comments.getJSONObject(0).getString("text"));
		assertEquals(1, WeiboHost.nearbyPost("中关村大街南向北缓行", fix.getLongitude(), fix.getLatitude())
				.getInt("reposts_count"));
	}

	@Test
	public void aPostWithAnEmptyCountIsStillRead() {
		// An empty string in a numeric field must not stop the rest of the status from being
		// parsed.
		assertEquals("国贸桥下排长队", new WeiboSinaJsonParse()
				.parseWeiboStatus("{\"text\":\"国贸桥下排长队\",\"comments_count\":\"\"}").getText());
	}

	@Test
	public void theMainScreenFetchesThePostsNearby() throws Exception {
		WeiboHost.signedIn();
		// This post is made far from the later fix, so it must not reach the map screen's nearby
		// list.
		Location shanghai = WeiboHost.fix(121.4750, 31.2320, 0f, 0f);
		WeiboHost.posted("人民广场周边畅通", shanghai, null, null);
		Location fix = WeiboHost.fix(116.4601, 39.9090, 0f, 0f);
		WeiboHost.posted("国贸桥下排长队", fix, null, null);
		// License, settings and speaker are prepared before the map screen is built.
		TestApp.licensed("110100");
		IocContainer.getShare().get(ISettingPerference.class);
		SpeekerHandler.init(RuntimeEnvironment.getApplication());

		Robolectric.buildActivity(TrafficMapActivity.class).setup();

		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts().contains("国贸桥下排长队");
			}
		}));
		// Checked only after the wanted post arrived, so the fetch has already happened.
		assertFalse(texts().contains("人民广场周边畅通"));
	}

	/**
	 * Joins every kept post text, one per line; callers use contains, so a match may also be part
	 * of a longer text.
	 */
	private static String texts() {
		StringBuilder texts = new StringBuilder();
		for (EvtaliaWeibo_Basedata post : WeiboDataMgr.Instance().getSinaWeiboData()) {
			texts.append(post.getText()).append('\n');
		}
		return texts.toString();
	}
}
