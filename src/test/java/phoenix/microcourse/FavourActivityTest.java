/*
 * Fills the favourites database with five courses, then checks FavourActivity's grid. A tap on a
 * course image opens the player with that course. In edit mode the same tap asks for confirmation,
 * then removes the course from both the database and the list. A second test deletes a favourite
 * whose session ID is null.
 */
package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import phoenix.microcourse.helpers.DatabaseManager;
import phoenix.microcourse.models.FavourData;

@RunWith(RobolectricTestRunner.class)
public class FavourActivityTest {

	@Test
	public void favouritesOpenThePlayerAndAreRemovedInEditMode() throws Exception {
		StandInServer.start();
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 5; i++) {
			// Only the fifth course gets another image, so the two rows compared below show
			// different images.
			db.add(new FavourData("s" + i, "v" + i, "intro" + i, "课程" + i, i == 5 ? "/2.png" : "/1.png", "http://127.0.0.1/videos/v" + i + ".mp4"));
		}
		FavourActivity activity = Robolectric.buildActivity(FavourActivity.class).setup().get();
		// Five favourites at four a row make 2 rows.
		StandInServer.waitFor(() -> activity.listView.getChildCount() == 2);
		StandInServer.assertLateImagesSkipARecycledRow(activity.new FavourDataAdapter(), activity.listView, 0, 1);

		View firstRow = activity.listView.getChildAt(0);
		firstRow.findViewById(R.id.courseImg2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("课程3", intent.getStringExtra("videoTitle"));
		assertEquals("s3", intent.getStringExtra("videoSessionID"));

		activity.btn_edit.performClick();
		// One looper step lets edit mode take effect before the row is read again.
		StandInServer.waitFor(() -> true);
		firstRow = activity.listView.getChildAt(0);
		firstRow.findViewById(R.id.courseImg1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog deletes one favourite, leaving 4, which fit in one row.
		StandInServer.waitFor(() -> activity.listView.getChildCount() == 1);

		assertEquals(4, db.queryAll().size());
		assertEquals(4, activity.favourDatas.size());
		assertEquals("课程3", ((TextView) activity.listView.getChildAt(0).findViewById(R.id.courseName1)).getText().toString());
		// A tap in edit mode starts no activity; the earlier player intent was already taken.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFavouriteWithoutASessionIdIsRemovedToo() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		FavourData course = new FavourData(null, "v9", "intro9", "课程9", "/1.png", "http://127.0.0.1/videos/v9.mp4");
		db.add(course);
		db.delete(course);
		assertEquals(0, db.queryAll().size());
	}
}
