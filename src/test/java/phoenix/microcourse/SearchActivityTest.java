/*
 * Searches for a keyword by sending IME_ACTION_SEARCH to the search field. It then checks the
 * result-count text, the grid of four results a row, the player intent opened from a result image,
 * and the back button.
 */
package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void keywordSearchListsResultsFourARowAndOpensThePlayer() throws Exception {
		StandInServer.start();
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText keyword = (EditText) activity.findViewById(R.id.et_search);
		keyword.setText("入门");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Seven results at four a row make 2 rows.
		StandInServer.waitFor(() -> activity.resultListView.getChildCount() == 2);
		assertEquals("共有7个搜索结果", activity.resultTextView.getText().toString());

		View lastRow = activity.resultListView.getChildAt(1);
		assertEquals("绘画入门", ((TextView) lastRow.findViewById(R.id.courseName0)).getText().toString());
		assertEquals("盲文入门", ((TextView) lastRow.findViewById(R.id.courseName2)).getText().toString());
		// The last row holds results 5 to 7; its fourth slot stays empty and gets no click
		// listener.
		assertEquals("", ((TextView) lastRow.findViewById(R.id.courseName3)).getText().toString());
		assertFalse(lastRow.findViewById(R.id.courseImg3).hasOnClickListeners());
		// Rows 0 and 1 must show different images for this check to mean anything.
		StandInServer.assertLateImagesSkipARecycledRow(activity.new ResultAdapter(), activity.resultListView, 0, 1);

		// Slot 1 of row 1 is the sixth result.
		lastRow.findViewById(R.id.courseImg1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("手语入门", intent.getStringExtra("videoTitle"));
		assertEquals("s25", intent.getStringExtra("videoSessionID"));

		activity.findViewById(R.id.btn_goBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
