package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.devsmart.android.ui.HorizontalListView;

import phoenix.microcourse.models.CourseInfoModel;

@RunWith(RobolectricTestRunner.class)
public class AllCourseActivityTest {

	/** Opens the main screen, selects the type and taps its last ("more") tile. */
	static AllCourseActivity openAllCourses(int typeIndex) throws Exception {
		StandInServer.start();
		MainActivity.courseTypeIndex = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandInServer.waitFor(() -> main.chl != null && main.chl.getChildCount() > 0);
		main.thl.getChildAt(typeIndex).findViewById(R.id.type).performClick();
		StandInServer.waitFor(() -> true);
		int last = main.chl.getChildCount() - 1;
		main.chl.performItemClick(main.chl.getChildAt(last), last, last);
		return Robolectric.buildActivity(AllCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void tap(HorizontalListView row, int position) {
		row.getChildAt(position).findViewById(R.id.type).performClick();
	}

	@Test
	public void channelsAndCatalogsNarrowTheCourses() throws Exception {
		AllCourseActivity activity = openAllCourses(0);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 8 && activity.secondTypeListView.getChildCount() == 2);
		assertEquals("现代文学", ((Button) activity.secondTypeListView.getChildAt(1).findViewById(R.id.type)).getText().toString());
		assertEquals(2, activity.resultListView.getChildCount());
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());

		tap(activity.secondTypeListView, 1);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 4 && activity.thirdTypeListView.getChildCount() == 2);
		for (CourseInfoModel course : activity.courseDatas) {
			assertEquals("12", course.getSubchannelID());
		}
		assertEquals("戏剧", ((Button) activity.thirdTypeListView.getChildAt(1).findViewById(R.id.type)).getText().toString());

		tap(activity.thirdTypeListView, 1);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 2);
		assertEquals("话剧欣赏", activity.courseDatas.get(0).getSessionName());
		assertEquals("戏剧创作", activity.courseDatas.get(1).getSessionName());
	}

	@Test
	public void aFullPageLoadsTheNextOneAtTheScrollEndAndAShortPageStops() throws Exception {
		AllCourseActivity activity = openAllCourses(4);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 1000);
		assertFalse(activity.isAllLoaded);

		activity.resultListView.setSelection(249);
		StandInServer.waitFor(() -> activity.totalLine == 250 && activity.firstVisibleLine + activity.visibleCount == 250);
		activity.onScrollStateChanged(activity.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(activity.isDataLoading);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 1001);
		assertTrue(activity.isAllLoaded);

		activity.resultListView.setSelection(250);
		StandInServer.waitFor(() -> activity.totalLine == 251);
		activity.onScrollStateChanged(activity.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(activity.isDataLoading);
	}

	@Test
	public void aPageLoadedForAChannelAddsOnlyThatChannelsCourses() throws Exception {
		AllCourseActivity activity = openAllCourses(4);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 1000 && activity.secondTypeListView.getChildCount() == 2);
		tap(activity.secondTypeListView, 1);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 499);

		activity.resultListView.setSelection(124);
		StandInServer.waitFor(() -> activity.totalLine == 125 && activity.firstVisibleLine + activity.visibleCount == 125);
		activity.onScrollStateChanged(activity.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 500);
		assertEquals("批量999", activity.courseDatas.get(499).getSessionName());
		assertTrue(activity.isAllLoaded);
	}
}
