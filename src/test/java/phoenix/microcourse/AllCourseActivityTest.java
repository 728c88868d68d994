/*
 * Drives AllCourseActivity against StandInServer, reaching it from MainActivity's last course
 * tile. Channel and catalog buttons narrow the course list, scrolling to the end of a full
 * 1000-course page loads the next page, and a short page ends loading. Further tests cover
 * presenter answers routed by tag, recycled grid rows keeping the right images, and a base-type
 * tap made offline. Each step runs the main looper through StandInServer.waitFor until the
 * expected counts appear.
 */
package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;

import phoenix.microcourse.models.CourseInfoModel;
import phoenix.microcourse.presenters.AllCourseActivityPresenter;
import phoenix.microcourse.views.IAllCourseActivity;

@RunWith(RobolectricTestRunner.class)
public class AllCourseActivityTest {

	/** Opens the main screen, selects the type and taps its last ("more") tile. */
	static AllCourseActivity openAllCourses(int typeIndex) throws Exception {
		StandInServer.start();
		// courseTypeIndex is static, so it is reset before building MainActivity; this keeps the
		// course row on the first type whatever an earlier test chose.
		MainActivity.courseTypeIndex = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandInServer.waitFor(() -> main.chl != null && main.chl.getChildCount() > 0);
		main.thl.getChildAt(typeIndex).findViewById(R.id.type).performClick();
		// waitFor always runs at least one 20 ms looper step, so a condition that is already true
		// just lets the tap's posted work run.
		StandInServer.waitFor(() -> true);
		int last = main.chl.getChildCount() - 1;
		// The last tile starts AllCourseActivity; its intent, read back from the shadow, is used
		// to build the activity that this method returns.
		main.chl.performItemClick(main.chl.getChildAt(last), last, last);
		return Robolectric.buildActivity(AllCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void tap(HorizontalListView row, int position) {
		row.getChildAt(position).findViewById(R.id.type).performClick();
	}

	@Test
	public void channelsAndCatalogsNarrowTheCourses() throws Exception {
		AllCourseActivity activity = openAllCourses(0);
		// The first type's 8 courses fill 2 grid rows at four a row, and its channel row has 2
		// buttons.
		StandInServer.waitFor(() -> activity.courseDatas.size() == 8 && activity.secondTypeListView.getChildCount() == 2);
		assertEquals("现代文学", ((Button) activity.secondTypeListView.getChildAt(1).findViewById(R.id.type)).getText().toString());
		assertEquals(2, activity.resultListView.getChildCount());
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());

		tap(activity.secondTypeListView, 1);
		// Tapping the second channel keeps only its 4 courses, all with subchannel ID 12, and
		// lists that channel's 2 catalogs.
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
		// Index 4 is StandInServer's added type of 1001 courses, so the first page is full at 1000
		// courses and more may follow.
		AllCourseActivity activity = openAllCourses(4);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 1000);
		assertFalse(activity.isAllLoaded);

		// 1000 courses make 250 rows. Selecting the last row makes the first visible line plus the
		// visible count equal totalLine, which is the end state the idle scroll event then acts
		// on.
		activity.resultListView.setSelection(249);
		StandInServer.waitFor(() -> activity.totalLine == 250 && activity.firstVisibleLine + activity.visibleCount == 250);
		activity.onScrollStateChanged(activity.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(activity.isDataLoading);
		// The second page brings the one remaining course; a page shorter than 1000 sets
		// isAllLoaded.
		StandInServer.waitFor(() -> activity.courseDatas.size() == 1001);
		assertTrue(activity.isAllLoaded);

		activity.resultListView.setSelection(250);
		// 1001 courses make 251 rows; at this end an idle scroll starts no load, because
		// everything is loaded.
		StandInServer.waitFor(() -> activity.totalLine == 251);
		activity.onScrollStateChanged(activity.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(activity.isDataLoading);
	}

	@Test
	public void aPageLoadedForAChannelAddsOnlyThatChannelsCourses() throws Exception {
		AllCourseActivity activity = openAllCourses(4);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 1000 && activity.secondTypeListView.getChildCount() == 2);
		tap(activity.secondTypeListView, 1);
		// Channel 1 holds the courses numbered 2 or 3 modulo 4, 500 in all; the first page carried
		// 499 of them.
		StandInServer.waitFor(() -> activity.courseDatas.size() == 499);

		activity.resultListView.setSelection(124);
		// 499 courses make 125 rows, so row 124 is the end.
		StandInServer.waitFor(() -> activity.totalLine == 125 && activity.firstVisibleLine + activity.visibleCount == 125);
		activity.onScrollStateChanged(activity.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page adds 批量999, the channel's missing course, and the list stops at 500.
		StandInServer.waitFor(() -> activity.courseDatas.size() == 500);
		assertEquals("批量999", activity.courseDatas.get(499).getSessionName());
		assertTrue(activity.isAllLoaded);
	}

	@Test
	public void aCatalogNameThatAnotherChannelSharesFiltersTheChosenChannel() throws Exception {
		AllCourseActivity activity = openAllCourses(4);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 1000 && activity.secondTypeListView.getChildCount() == 2);
		tap(activity.secondTypeListView, 1);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 499 && activity.thirdTypeListView.getChildCount() == 2);
		// Both channels have catalogs named 批量目录0 and 批量目录1. Tapping catalog 0 here must give
		// channel 1's 250 courses with ID 910, not the 251 courses of channel 0's catalog of the
		// same name, which has ID 900.
		tap(activity.thirdTypeListView, 0);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 250);
		assertEquals("910", activity.courseDatas.get(0).getVideoCatalogID());
	}

	@Test
	public void twoCourseLoadsInARowEachAnswerWithTheirOwnTag() throws Exception {
		StandInServer.start();
		ArrayList<String> answers = new ArrayList<>();
		AllCourseActivityPresenter presenter = new AllCourseActivityPresenter(new IAllCourseActivity() {
			public void allCourseDataDidLoad(ArrayList<CourseInfoModel> list, boolean all) { answers.add("BaseType"); }
			public void secondTypeDataDidLoad(ArrayList<CourseInfoModel> list, boolean all) { answers.add("SecondType"); }
			public void thirdTypeDataDidLoad(ArrayList<CourseInfoModel> list, boolean all) { answers.add("ThirdType"); }
			public void thirdTypeNameDidLoad(ArrayList<String> names) {}
			public void secondTypeNameDidLoad(ArrayList<String> names) {}
		});
		// Loads the base type's channels, then filters by channel name; that filter answers once,
		// through secondTypeDataDidLoad.
		presenter.loadChannelDatasWithBaseTypeName("语言文学");
		presenter.firstSiftCourseDataWithSubChannelName("现代文学");
		StandInServer.waitFor(() -> answers.size() == 1);
		// Two loads issued back to back must each reach the callback named by its own tag, and
		// they are expected in call order.
		presenter.loadCourseDatasWithChannelIDAndTag("1", "BaseType");
		presenter.loadCourseDatasWithChannelIDAndTag("1", "SecondType");
		StandInServer.waitFor(() -> answers.size() == 3);
		assertEquals(Arrays.asList("SecondType", "BaseType", "SecondType"), answers);
	}

	@Test
	public void aRecycledRowKeepsItsOwnCourseImages() throws Exception {
		AllCourseActivity activity = openAllCourses(0);
		StandInServer.waitFor(() -> activity.courseDatas.size() == 8);
		ArrayList<CourseInfoModel> courses = activity.courseDatas;
		tap(activity.baseTypeListView, 1);
		// Switching base type replaces courseDatas with a new list, which the wait detects by
		// identity.
		StandInServer.waitFor(() -> activity.courseDatas != courses && activity.courseDatas.size() == 8);
		// Rows 0 and 1 show the first type's image, rows 2 and 3 the second's.
		courses.addAll(activity.courseDatas);
		activity.courseDatas = courses;
		StandInServer.assertLateImagesSkipARecycledRow(activity.new ResultAdapter(), activity.resultListView, 0, 2);
	}

	@Test
	public void offlineABaseTypeTapOnlyMovesTheHighlight() throws Exception {
		// Opening online first yields the intent that AllCourseActivity needs; the offline
		// activity is then built from that intent.
		Intent intent = openAllCourses(0).getIntent();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		AllCourseActivity activity = Robolectric.buildActivity(AllCourseActivity.class, intent).setup().get();
		// Five base-type buttons still appear with no network; tapping the second must set
		// currentBaseTypeIndex to 1.
		StandInServer.waitFor(() -> activity.baseTypeListView.getChildCount() == 5);
		tap(activity.baseTypeListView, 1);
		assertEquals(1, activity.currentBaseTypeIndex);
	}
}
