/*
 * Starts MainActivity against StandInServer before each test and checks the main screen: the
 * recommended course, five type buttons, a row of nine tiles and the recommended image loading in.
 * Tapping a type reloads the row. Tapping a course tile or a gallery item starts
 * VideoPlayerActivity with that course's extras. The last tile starts AllCourseActivity with the
 * selected type's index.
 */
package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;

	@Before
	public void startApp() throws Exception {
		StandInServer.start();
		// courseTypeIndex is static, so it is reset to keep each test starting on the first type.
		MainActivity.courseTypeIndex = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The row exists only after data arrives, so chl is checked for null before its tiles are
		// counted.
		StandInServer.waitFor(() -> activity.chl != null && activity.chl.getChildCount() > 0);
	}

	static String courseName(View tile) {
		return ((TextView) tile.findViewById(R.id.courseName)).getText().toString();
	}

	@Test
	public void mainScreenShowsRecommendedTypesAndCourses() throws Exception {
		assertEquals("诗词入门", activity.recCourseName.getText().toString());
		assertTrue(activity.recCourseInfo.getText().toString().startsWith("诗词入门："));
		assertEquals(5, activity.thl.getChildCount());
		assertEquals("语言文学", ((Button) activity.thl.getChildAt(0).findViewById(R.id.type)).getText().toString());
		assertEquals("特殊教育", ((Button) activity.thl.getChildAt(3).findViewById(R.id.type)).getText().toString());
		// Nine tiles: the courses, plus a last one that opens all courses.
		assertEquals(9, activity.chl.getChildCount());
		assertEquals("诗词入门", courseName(activity.chl.getChildAt(0)));
		ImageView recommendedImage = (ImageView) activity.recCourseGallery.getSelectedView();
		// The placeholder is 8 px wide, the stand-in's course images 16 px.
		StandInServer.waitFor(() -> ((BitmapDrawable) recommendedImage.getDrawable()).getBitmap().getWidth() == 16);
	}

	@Test
	public void tappingATypeSwitchesTheCourseRow() throws Exception {
		// The row is rebuilt asynchronously, so the wait watches the first tile's name.
		activity.thl.getChildAt(1).findViewById(R.id.type).performClick();
		StandInServer.waitFor(() -> courseName(activity.chl.getChildAt(0)).equals("代数入门"));
		assertEquals(9, activity.chl.getChildCount());
	}

	@Test
	public void tappingACourseOpensThePlayerWithThatCourse() {
		// Position 1 is the first type's second course; its title, session ID and video URL go
		// into the intent extras.
		activity.chl.performItemClick(activity.chl.getChildAt(1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("唐诗鉴赏", intent.getStringExtra("videoTitle"));
		assertEquals("s2", intent.getStringExtra("videoSessionID"));
		assertEquals("http://127.0.0.1/videos/v2.mp4", intent.getStringExtra("videoUrl"));

		// Clicked with a null view; position 7 maps to 代数入门.
		activity.recCourseGallery.performItemClick(null, 7, 7);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("代数入门", intent.getStringExtra("videoTitle"));
	}

	@Test
	public void lastTileOpensAllCoursesOfTheSelectedType() throws Exception {
		activity.thl.getChildAt(2).findViewById(R.id.type).performClick();
		StandInServer.waitFor(() -> courseName(activity.chl.getChildAt(0)).equals("绘画入门"));
		// Tile 8, the last one, carries no course; it starts AllCourseActivity with baseTypeIndex
		// 2, the type tapped above.
		activity.chl.performItemClick(activity.chl.getChildAt(8), 8, 8);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AllCourseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("baseTypeIndex", -1));
	}
}
