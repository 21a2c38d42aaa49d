/*
 * Robolectric tests of the intercity highway tab, an expandable list of highways whose children
 * are segments. openHighwayTab licenses city 110100, builds the main screen and waits until the
 * highway fragment's view shows G1. The tests filter the list with the query box and expand a
 * highway group. Pressing a segment row loads its traffic, which shows once its "查看全部路况" child
 * appears. Counts of getHighwayTraffic calls on the test server show whether a segment asks again
 * when reopened. The small Callables are polled by TestApp.waitFor.
 */
package pc.com.evtalia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.Callable;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TestApp;
import pc.com.evtalia.activity.TrafficMapActivity;
import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.util.SpeekerHandler;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class InteCityrHighwayFragmentTest {

	@Test
	public void theHighwayTabListsFiltersAndOpensASegmentsTrafficWithItsJams() throws Exception {
		TrafficMapActivity main = openHighwayTab();
		ExpandableListView list = (ExpandableListView) highwayTab(main).findViewById(R.id.listview);
		// G4 comes with no segments
		assertTrue(screenText(list).contains("G1-京哈高速\n北京-哈尔滨\nG2-京沪高速\n北京-上海\nG4-京港澳高速"));

		EditText query = (EditText) highwayTab(main).findViewById(R.id.queryEt);
		// The test expects a lowercase "g2" to match G2 and "京港" to match G4 by its name.
		query.setText("g2");
		assertTrue(waitFor(shows(list, "G2-京沪高速\n北京-上海\n")));
		query.setText("京港");
		assertTrue(waitFor(shows(list, "G4-京港澳高速\n北京-港澳\n")));
		query.setText(" ");
		// A blank query brings back all three groups; groups() also checks that the list has
		// exactly three children, so no group is expanded.
		assertTrue(waitFor(groups(list, 3)));

		openSegment(list, "G1-京哈高速", "北京-廊坊");
		String shown = screenText(list);
		// Once opened, the segment is followed by 查看全部路况 and then its traffic rows.
		assertTrue(shown, shown.contains("北京-廊坊\n查看全部路况\n通州-廊坊\n廊坊-天津\n"));
	}

	@Test
	public void anOpenSegmentClosesOnAPressAndWithItsHighwayAndIsAskedAfreshWhenReopened() throws Exception {
		TrafficMapActivity main = openHighwayTab();
		ExpandableListView list = (ExpandableListView) highwayTab(main).findViewById(R.id.listview);
		openSegment(list, "G1-京哈高速", "北京-廊坊");
		// The call count is taken after the first load, so later loads are judged against it.
		int asked = asked();

		// Pressing an open segment closes it without asking the server again.
		row(withText(list, "北京-廊坊")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(withText(list, "查看全部路况"));
		assertEquals(asked, asked());

		// Reopening the same segment asks the server once more rather than reusing the earlier
		// answer.
		row(withText(list, "北京-廊坊")).performClick();
		assertTrue(waitFor(shown(list, "查看全部路况")));
		assertEquals(asked + 1, asked());
		// Collapsing and re-expanding the highway shows its segments again, but none is left open.
		pressGroup(list, "G1-京哈高速");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(withText(list, "北京-廊坊"));
		pressGroup(list, "G1-京哈高速");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(withText(list, "北京-廊坊"));
		assertNull(withText(list, "查看全部路况"));
	}

	@Test
	public void twoSegmentsPressedTogetherEachOpenWithTheirOwnTraffic() throws Exception {
		TrafficMapActivity main = openHighwayTab();
		ExpandableListView list = (ExpandableListView) highwayTab(main).findViewById(R.id.listview);
		pressGroup(list, "G1-京哈高速");
		assertTrue(waitFor(shown(list, "廊坊-天津")));

		// Both segments are pressed before either answer arrives. The expected text puts 通州-廊坊
		// under 北京-廊坊 and 杨村-廊坊 under 廊坊-天津, so each segment keeps its own reply.
		row(withText(list, "北京-廊坊")).performClick();
		row(withText(list, "廊坊-天津")).performClick();
		assertTrue(waitFor(shows(list, "G1-京哈高速\n北京-哈尔滨\n北京-廊坊\n查看全部路况\n通州-廊坊\n"
				+ "廊坊-天津\n查看全部路况\n杨村-廊坊\nG2-京沪高速\n北京-上海\nG4-京港澳高速\n北京-港澳\n")));
	}

	private static int asked() throws Exception {
		// The server's call list covers the whole run, so callers compare counts before and after
		// rather than absolute values.
		return Collections.frequency(TestApp.server().calls, "/tc/HighwayInfo/getHighwayTraffic.service");
	}

	/** The main screen behind a licence, switched to the highway tab once its list has come. */
	public static TrafficMapActivity openHighwayTab() throws Exception {
		TestApp.licensed("110100");
		IocContainer.getShare().get(ISettingPerference.class);
		// as the start screen does before the main screen opens
		SpeekerHandler.init(RuntimeEnvironment.getApplication());
		final TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class).setup().get();
		main.findViewById(R.id.btn_nav_highway).performClick();
		// The tab's fragment may not exist yet, so the poll first checks for a view before looking
		// for G1.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View tab = highwayTab(main);
				return tab != null && withText(tab, "G1-京哈高速") != null;
			}
		}));
		return main;
	}

	public static View highwayTab(TrafficMapActivity main) {
		// Returns the first InteCityrHighwayFragment's view among the fragments, or null while
		// none has been added.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof InteCityrHighwayFragment) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** Expands the highway, presses the segment and waits for its traffic. */
	public static void openSegment(ExpandableListView list, String highway, String segment) throws Exception {
		pressGroup(list, highway);
		// The segment rows appear only after the group expands, so the press waits for them first.
		assertTrue(waitFor(shown(list, segment)));
		row(withText(list, segment)).performClick();
		assertTrue(waitFor(shown(list, "查看全部路况")));
	}

	private static void pressGroup(ExpandableListView list, String highway) {
		View group = withText(list, highway);
		// Climbs from the text to the list's direct child, because getPositionForView and
		// performItemClick work on the list's own rows.
		while (group.getParent() != list) {
			group = (View) group.getParent();
		}
		list.performItemClick(group, list.getPositionForView(group), 0);
	}

	/** The clickable row a text sits in. */
	public static View row(View text) {
		View view = text;
		// Climbs through parents until it reaches a clickable view, which is the row that handles
		// a press.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static Callable<Boolean> shown(final View view, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return withText(view, text) != null;
			}
		};
	}

	private static Callable<Boolean> shows(final ExpandableListView list, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// shows() needs the list's whole text to match, while shown() needs just one view
				// with the text.
				return text.equals(screenText(list));
			}
		};
	}

	private static Callable<Boolean> groups(final ExpandableListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both counts must equal count: the adapter's group count and the list's laid-out
				// children.
				return list.getExpandableListAdapter().getGroupCount() == count && list.getChildCount() == count;
			}
		};
	}
}
