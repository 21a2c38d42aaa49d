/*
 * Drives the voice traffic query screen under Robolectric from start to finish. Each conversation
 * test opens the screen with a stored licence and city, types a phrase into the recognizer dialog
 * and picks a candidate. It then waits for the answer row and checks the row's text, its picture's
 * colours, the spoken line and the server paths that were called. Every check goes through
 * TestApp.waitFor, which idles the main looper between polls so background replies reach the
 * screen. Speech and sharing are observed only as lines captured by ShadowLog, and favourites are
 * read back through a FaveriterClient.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.decor;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.FaveriterClient;
import com.pelbevan.icloud.traffic.meta.entities.FaveriterEntity;

import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.util.SpeekerHandler;

/**
 * NATIVE graphics gives bitmaps real pixel data, which picture() and has() need in order to sample
 * colours from the drawn result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficCloudQueryActivityTest {

	/**
	 * The answer expected both on screen and in the speech log. spoken() matches it as the exact
	 * end of a log line, so a change of a single character fails both checks.
	 */
	static final String CHANGAN = "长安街：公主坟往建国门方向，公主坟至西单畅通，西单至天安门缓行，天安门至建国门拥堵；"
			+ "建国门往公主坟方向，建国门至西单畅通，西单至公主坟拥堵。";

	@Test
	public void askingForARoadShowsItDrawnAndReadsItAloud() throws Exception {
		TrafficCloudQueryActivity activity = open("110100");
		assertTrue(spoken("您想了解哪里的路况？"));
		assertTrue(screenText(decor(activity)).contains("您想了解哪里的路况？"));

		// screenText puts one text per line, so the header line must be followed directly by the
		// single candidate line.
		Dialog candidates = say("长安");
		assertTrue(screenText(candidates.getWindow().getDecorView()).contains("长安 相关:\n长安街\n"));
		pick(candidates, "长安街");

		View row = result(activity);
		assertTrue(screenText(row).contains(CHANGAN));
		Bitmap picture = picture(row);
		// The drawn road must hold red, green and yellow pixels somewhere in the sampled grid; the
		// position of each colour is not checked.
		assertTrue(has(picture, 0xFF, 0, 0) && has(picture, 0, 0xFF, 0) && has(picture, 0xFF, 0xFF, 0));
		assertTrue(spoken(CHANGAN));
		// The phrase goes to the server through the speech blur-query path, which the server's
		// call list records.
		assertTrue(TestApp.server().calls.contains("/tc/voice/blurQueryRoadNameBySpeech.service"));
	}

	@Test
	public void anAreaComesAsThePictureTheServerDraws() throws Exception {
		TrafficCloudQueryActivity activity = open("310100");

		// The phrase and the picked name differ, so pick() finds the row by its text and not by
		// the phrase.
		pick(say("南京路"), "南京路商圈");

		View row = result(activity);
		assertTrue(screenText(row).contains("南京路商圈：全线拥堵。"));
		// For an area, only red pixels are checked, together with a request on the road_graphic
		// path.
		assertTrue(has(picture(row), 0xFF, 0, 0));
		assertTrue(TestApp.server().calls.contains("/tc/traffic/road_graphic.service"));
		assertTrue(spoken("南京路商圈：全线拥堵。"));
	}

	@Test
	public void aPhraseNamingNoRoadShowsTheNoResultTip() throws Exception {
		open("110100");

		Dialog candidates = say("火星");

		ListView list = (ListView) candidates.findViewById(R.id.mListview);
		// Even with no candidates, the list dialog still appears because say() waits only for a
		// dialog that holds R.id.mListview. Its adapter is empty and the tip text shows instead.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(screenText(candidates.getWindow().getDecorView()).contains("没有找到相关地点，请再说一遍"));
	}

	@Test
	public void anUnknownRoadIsToldAsNoTraffic() throws Exception {
		TrafficCloudQueryActivity activity = open("110100");

		// Skips the recognizer and the candidate list by asking the activity's cloud client
		// directly for a name the server does not know. Only the spoken reply is checked.
		activity.cloudClient.requestTrafficByPoi("不存在的路");

		assertTrue(spoken("没有有效交通信息"));
	}

	@Test
	public void theHelpPagesFlipAndTheLastOneCloses() throws Exception {
		TrafficCloudQueryActivity activity = open("110100");
		activity.findViewById(R.id.imgb_voiceask_help).performClick();
		// Robolectric records started activities without launching them, so the test builds the
		// help activity itself from the recorded intent.
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(VoiceAskTrafficHelpActivity.class.getName(), help.getComponent().getClassName());
		VoiceAskTrafficHelpActivity pages = Robolectric.buildActivity(VoiceAskTrafficHelpActivity.class, help).setup()
				.get();
		ViewFlipper flipper = (ViewFlipper) pages.findViewById(R.id.voiceask_help_flipper);
		assertEquals(3, flipper.getChildCount());

		// A swipe from x=300 to x=200 moves left and shows the next page, while 200 to 300 goes
		// back. Traced, the displayed child goes 0, 1, 2, 1, 2.
		swipe(flipper, 300, 200);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 300, 200);
		assertEquals(2, flipper.getDisplayedChild());
		swipe(flipper, 200, 300);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 300, 200);
		assertEquals(2, flipper.getDisplayedChild());
		assertFalse(pages.isFinishing());

		// A touch with no horizontal movement on the last page (index 2) finishes the help
		// activity.
		swipe(flipper, 300, 300);
		assertTrue(pages.isFinishing());
	}

	@Test
	public void aResultIsKeptAsFavouriteAndSharedToWeChat() throws Exception {
		TrafficCloudQueryActivity activity = open("110100");
		pick(say("长安街"), "长安街");
		View row = result(activity);

		row.findViewById(R.id.imgbtn_favorites).performClick();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, since earlier steps may have sent others.
		assertEquals("com.pelbevan.icloud.traffic.meta.collect.UPDATE_ACTION", sent.get(sent.size() - 1).getAction());
		// Exactly one entry must exist after the click, keyed by the code and name asserted below.
		List<FaveriterEntity> grid = favourites(activity);
		assertEquals(1, grid.size());
		assertEquals("1101001", grid.get(0).getCode());
		assertEquals("长安街", grid.get(0).getName());
		// The grid's thumbnail, read as FaveriterEntity.getGraphicTraffic reads it (decodeFile itself
		// needs java.io opened to Robolectric's native graphics).
		byte[] thumbnail = Files.readAllBytes(new File(activity.getFilesDir(), "cache/" + grid.get(0).getGraphicUrl()).toPath());
		// The thumbnail is stored under the files directory's cache folder, named by
		// getGraphicUrl, and must decode to a width of 200.
		assertEquals(200, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getWidth());
		assertTrue(result(activity).findViewById(R.id.imgbtn_favorites).isSelected());
		// A second click removes the favourite and clears the button's selected state. Each check
		// looks the row up again through result().
		result(activity).findViewById(R.id.imgbtn_favorites).performClick();
		assertEquals(0, favourites(activity).size());
		assertFalse(result(activity).findViewById(R.id.imgbtn_favorites).isSelected());

		result(activity).findViewById(R.id.imgbtn_repost).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareChannleDialogActivity.class.getName(), share.getComponent().getClassName());
		// The share channel activity is built by hand from the recorded intent, like the help
		// pages above.
		Activity channels = Robolectric.buildActivity(ShareChannleDialogActivity.class, share).setup().get();
		withText(decor(channels), "微信好友").performClick();
		Bitmap picture = picture(result(activity));
		// The channel logs the size of the image it sends. It must equal the row picture's size,
		// so a 480x300 picture expects the suffix image: 480x300.
		assertTrue(logged("WXAPI", "scene=0 title=null description=null image: " + picture.getWidth() + "x"
				+ picture.getHeight()));
	}

	/** The screen as the secretary page's voice button opens it, behind a licence and a city. */
	static TrafficCloudQueryActivity open(String city) throws Exception {
		// Stores the licence and city, fetches the settings from the container and initialises the
		// speaker with the application before setup() runs create, start and resume. The activity
		// therefore starts with all three in place.
		TestApp.licensed(city);
		IocContainer.getShare().get(ISettingPerference.class);
		SpeekerHandler.init(RuntimeEnvironment.getApplication());
		Intent voiceAsk = new Intent(RuntimeEnvironment.getApplication(), TrafficCloudQueryActivity.class);
		return Robolectric.buildActivity(TrafficCloudQueryActivity.class, voiceAsk).setup().get();
	}

	/** Types the phrase into the recognizer dialog and presses OK; the candidate list that follows. */
	static Dialog say(String phrase) throws Exception {
		// The activity opens the recognizer on its own after starting, so the wait ends only once
		// the latest dialog is a showing RecognizerDialog.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof RecognizerDialog
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		final Dialog recognizer = ShadowDialog.getLatestDialog();
		View window = recognizer.getWindow().getDecorView();
		((EditText) find(window, EditText.class)).setText(phrase);
		withText(window, "确定").performClick();
		// The result dialog is told apart from the recognizer by identity, and it must contain the
		// candidate list view.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != recognizer && latest.isShowing() && latest.findViewById(R.id.mListview) != null;
			}
		}));
		Dialog list = ShadowDialog.getLatestDialog();
		// A ListView creates its row views only during layout, so without this pass withText and
		// pick would find no rows.
		layout(list.getWindow().getDecorView());
		return list;
	}

	/**
	 * Precondition: a visible row with this exact text exists, or the parent walk fails on null.
	 */
	static void pick(Dialog candidates, String name) {
		ListView list = (ListView) candidates.findViewById(R.id.mListview);
		View row = withText(list, name);
		// withText returns the inner TextView. Climbing to the list's direct child gives the row
		// view that getPositionForView and performItemClick expect.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// A pick must close the candidate dialog.
		assertFalse(candidates.isShowing());
	}

	/** The result row of the conversation once the answer is in, as laid out on the screen. */
	static View result(final Activity activity) throws Exception {
		// Each poll lays out the whole window so rows added by the answer become children. The
		// answer row is the first child whose R.id.layout_traffic is shown.
		final ListView list = (ListView) activity.findViewById(R.id.list_traffic);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				layout(decor(activity));
				for (int i = 0; i < list.getChildCount(); i++) {
					if (list.getChildAt(i).findViewById(R.id.layout_traffic).isShown()) {
						return true;
					}
				}
				return false;
			}
		}));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.layout_traffic).isShown()) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static Bitmap picture(View row) throws Exception {
		final ImageView image = (ImageView) row.findViewById(R.id.img_graphics);
		// Assumes the image holds a BitmapDrawable. Any other drawable type fails the cast.
		assertNotNull(image.getDrawable());
		return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
	}

	static List<FaveriterEntity> favourites(Activity activity) {
		final List<FaveriterEntity> got = new ArrayList<FaveriterEntity>();
		FaveriterClient grid = new FaveriterClient(activity);
		// The list is returned straight after start(), so it holds entries only if success has
		// already run by then. An error leaves it empty.
		grid.registerDataReceiver(new BasicServerClient.CallBack<List<FaveriterEntity>>() {
			@Override
			public void success(List<FaveriterEntity> r) {
				got.addAll(r);
			}

			@Override
			public void error(int code, String msg) {
			}
		});
		grid.start();
		return got;
	}

	/** Whether a pixel is mostly of this colour (each channel 0x00 or 0xFF as a rough guide). */
	static boolean has(Bitmap bitmap, int r, int g, int b) {
		for (int x = 0; x < bitmap.getWidth(); x += 2) {
			for (int y = 0; y < bitmap.getHeight(); y += 2) {
				int c = bitmap.getPixel(x, y);
				if (Color.alpha(c) > 0xC0 && Math.abs(Color.red(c) - r) < 0x70 && Math.abs(Color.green(c) - g) < 0x70
						&& Math.abs(Color.blue(c) - b) < 0x70) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean spoken(final String text) throws Exception {
		// Returns false instead of failing once waitFor's 1500 polls run out, and the callers
		// assert on the result.
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return logged("SpeechSynthesizer", "speak (no sound): " + text);
			}
		});
	}

	/**
	 * Any earlier matching line for the tag counts, including one logged before the action under
	 * test. endsWith ignores whatever the logger puts before the message.
	 */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.endsWith(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends down, move and up at y=200, 50 ms apart. Only the horizontal distance between fromX
	 * and toX differs between calls.
	 */
	static void swipe(View view, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	static void layout(View root) {
		// The width is exact at 480 and the height at most 800, so content can end up shorter than
		// the screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
	}

	/**
	 * Depth-first and parent before children. It returns the first view of the type, or null when
	 * there is none.
	 */
	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
