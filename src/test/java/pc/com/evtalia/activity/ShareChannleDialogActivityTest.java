/*
 * Checks sharing the app from the more tab's share button. The button stores the publicity text as
 * the shared message and fires an intent to ShareChannleDialogActivity. The test reads what was
 * sent from the WXAPI log through lastSent. lastSent walks the log from its newest line back and
 * returns the latest sendReq line, or null if there is none.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.withText;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pc.com.evtalia.cache.SharedCache;

@RunWith(RobolectricTestRunner.class)
public class ShareChannleDialogActivityTest {

	private static String lastSent() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).msg.startsWith("sendReq")) {
				return logs.get(i).msg;
			}
		}
		return null;
	}

	@Test
	public void theAppIsSentToAFriendAndToMomentsOrTheDialogIsDismissed() throws Exception {
		MoreTab tab = new MoreTab("北京");
		tab.press(R.id.btn_fenxiang);
		String text = tab.main.getString(R.string.weibo_publicity);
		assertEquals(text, SharedCache.getMsg().description);

		ShareChannleDialogActivity share = Robolectric
				.buildActivity(ShareChannleDialogActivity.class, shadowOf(tab.main).getNextStartedActivity()).setup().get();
		View screen = share.getWindow().getDecorView();

		withText(screen, "微信好友").performClick();
		// scene=0 marks the request to a friend, and the message ends with the stored publicity
		// text.
		assertTrue(lastSent(), lastSent().contains("scene=0") && lastSent().endsWith("text: " + text));
		assertEquals("正在进入微信，请等待", ShadowToast.getTextOfLatestToast());

		withText(screen, "朋友圈").performClick();
		assertTrue(lastSent(), lastSent().contains("scene=1") && lastSent().endsWith("text: " + text));
		// Sending leaves the dialog open; only 取消 finishes it.
		assertFalse(share.isFinishing());

		withText(screen, "取消").performClick();
		assertTrue(share.isFinishing());
	}
}
