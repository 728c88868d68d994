/*
 * Lets a plain main launch the app under Robolectric by running this class's single test through
 * JUnitCore and turning the result into an exit code. The test polls the main looper for at most
 * 30 s, then prints the recommended course, every type button and every course tile but the last.
 */
package phoenix.microcourse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: opens MainActivity, the launcher, runs its main
 * looper until the course row is shown, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(AppStart.class).getFailures()) {
			System.out.println(failure.getTrace());
			// Exits with 1 at the first failure, after printing its trace; the exit code is 0 only
			// when no test failed.
			System.exit(1);
		}
		System.exit(0);
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long deadline = System.currentTimeMillis() + 30000;
		// The sleep gives background loads real time, while idleFor runs what they post to the
		// main looper; the loop ends when the course row has children or 30 s have passed.
		while ((activity.chl == null || activity.chl.getChildCount() == 0) && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Only a missing row throws; a row that is still empty at the deadline just prints no
		// courses.
		if (activity.chl == null) {
			throw new IllegalStateException("no data from " + System.getProperty("microcourse.host"));
		}
		System.out.println("精品推荐: " + activity.recCourseName.getText());
		System.out.println("简介: " + activity.recCourseInfo.getText());
		for (int i = 0; i < activity.thl.getChildCount(); i++) {
			System.out.println("分类: " + ((Button) activity.thl.getChildAt(i).findViewById(R.id.type)).getText());
		}
		// The last tile opens all courses instead of naming a course, so it is skipped.
		for (int i = 0; i < activity.chl.getChildCount() - 1; i++) {
			System.out.println("课程: " + ((TextView) activity.chl.getChildAt(i).findViewById(R.id.courseName)).getText());
		}
	}
}
