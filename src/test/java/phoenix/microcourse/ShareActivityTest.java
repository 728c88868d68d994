/*
 * Opens ShareActivity from the player's share button and checks the prefilled title and the
 * counter. It then posts a status to StandInServer and checks that an empty post fails without
 * being stored. A second test pins down the presenter's textLength rule.
 */
package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phoenix.microcourse.presenters.ShareActivityPresenter;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void sharingFromThePlayerPostsTheStatus() throws Exception {
		StandInServer.start();
		Intent course = new Intent().putExtra("videoTitle", "诗词入门").putExtra("videoUrl", "http://127.0.0.1/videos/v1.mp4")
				.putExtra("videoSessionID", "s1").putExtra("videoVideoID", "v1");
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, course).setup().get();
		player.findViewById(R.id.btn_share).performClick();
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.share_et);
		TextView counter = (TextView) activity.findViewById(R.id.share_counter);
		assertEquals("诗词入门", text.getText().toString());
		// Four full-width characters measure 4, so the counter shows 140 minus 4.
		assertEquals("136", counter.getText().toString());

		text.setText("诗词入门 abc");
		// " abc" is four ASCII characters, halved to 2, so the counter shows 140 minus 6.
		assertEquals("134", counter.getText().toString());
		activity.findViewById(R.id.share_send).performClick();
		StandInServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server records posted statuses, so the text is checked there and not only by the
		// toast.
		assertTrue(StandInServer.server.statuses().contains("诗词入门 abc"));

		int posted = StandInServer.server.statuses().size();
		text.setText("");
		activity.findViewById(R.id.share_send).performClick();
		StandInServer.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// Empty text fails and leaves the recorded status count unchanged.
		assertEquals(posted, StandInServer.server.statuses().size());

		activity.findViewById(R.id.share_goBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void textLengthCountsFullWidthOneAndAsciiHalfTruncated() {
		// A null view is enough, since textLength is called without any callback.
		ShareActivityPresenter presenter = new ShareActivityPresenter(null);
		assertEquals(2, presenter.textLength("诗词"));
		assertEquals(1, presenter.textLength("abc"));
		// "abc" gives 1 but "a%b" gives 2, so a percent sign is not counted like the other ASCII
		// characters.
		assertEquals(2, presenter.textLength("a%b"));
		assertEquals(0, presenter.textLength("a"));
	}
}
