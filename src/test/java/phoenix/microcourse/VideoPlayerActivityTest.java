/*
 * Opens VideoPlayerActivity before each test with the extras of course s1. The tests check the
 * title, intro and video URI, and the three related courses. They also cover switching to a
 * related course in place, storing a favourite once per session, and closing the loading dialog
 * when the stream fails to prepare.
 */
package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phoenix.microcourse.helpers.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	VideoPlayerActivity activity;

	@Before
	public void openCourse() throws Exception {
		StandInServer.start();
		Intent intent = new Intent()
				.putExtra("videoTitle", "诗词入门")
				.putExtra("videoUrl", "http://127.0.0.1/videos/v1.mp4")
				.putExtra("videoIntro", "诗词入门：语言文学·古代文学的一节课。")
				.putExtra("videoSessionID", "s1")
				.putExtra("videoVideoID", "v1")
				.putExtra("sessionImage", "/1.png");
		// setup runs onCreate through onResume, so the video URI is set and the loading dialog is
		// showing when each test begins.
		activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	private String relatedCourse(int position) {
		return ((TextView) activity.relationalCourseListView.getChildAt(position).findViewById(R.id.courseTitle)).getText().toString();
	}

	@Test
	public void playerShowsTheCourseAndSwitchesToARelatedOne() throws Exception {
		assertEquals("诗词入门", activity.videoTitleView.getText().toString());
		assertEquals("诗词入门：语言文学·古代文学的一节课。", activity.videoIntroView.getText().toString());
		assertEquals("http://127.0.0.1/videos/v1.mp4", shadowOf(activity.videoView).getVideoURIString());
		// Related courses arrive from StandInServer, so the test waits for the list.
		StandInServer.waitFor(() -> activity.relationalCourseListView.getChildCount() == 3);
		assertEquals("唐诗鉴赏", relatedCourse(0));

		activity.relationalCourseListView.performItemClick(activity.relationalCourseListView.getChildAt(0), 0, 0);
		// A related-course tap switches the title, intro and video in place.
		assertEquals("唐诗鉴赏", activity.videoTitleView.getText().toString());
		assertEquals("唐诗鉴赏：语言文学·古代文学的一节课。", activity.videoIntroView.getText().toString());
		assertEquals("http://127.0.0.1/videos/v2.mp4", shadowOf(activity.videoView).getVideoURIString());
		// The related list is reloaded for the new course, so the former course, 诗词入门, now heads
		// it.
		StandInServer.waitFor(() -> relatedCourse(0).equals("诗词入门"));

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void favouriteStoresTheCourseOncePerSession() {
		activity.findViewById(R.id.btn_favor).performClick();
		// The second tap still toasts success but adds no second row for the same session.
		activity.findViewById(R.id.btn_favor).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		DatabaseManager db = new DatabaseManager(activity);
		assertEquals(1, db.queryAll().size());
		assertEquals("诗词入门", db.queryAll().get(0).videoTitle);
		// The favourite keeps the sessionImage extra as its picture URL.
		assertEquals("/1.png", db.queryAll().get(0).picUrl);
	}

	@Test
	public void aStreamThatFailsToPrepareClosesTheLoadingDialog() {
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The error listener is called directly with MEDIA_ERROR_UNKNOWN, as a failed prepare
		// would call it.
		shadowOf(activity.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(loading.isShowing());
	}
}
