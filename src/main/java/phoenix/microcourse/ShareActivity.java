/*
 * Lets the user edit a post, prefilled from the starting intent's courseName extra, and send it
 * through ShareActivityPresenter with the token from WeiboSignIn. The presenter reports the
 * outcome back through weiboDidSend. Every text change recomputes the counter as 140 minus the
 * presenter's textLength, so the presenter's length rule decides what is shown, not the plain
 * character count.
 */
package phoenix.microcourse;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import phoenix.microcourse.presenters.ShareActivityPresenter;
import phoenix.microcourse.views.IShareActivity;
import weibo.WeiboSignIn;

/**
 * Shares the course name to Weibo. The counter shows how many of Weibo's 140 remain.
 */
public class ShareActivity extends Activity implements IShareActivity {

	/**
	 * Created with this activity as its view, so the presenter's answers come back to
	 * weiboDidSend.
	 */
	ShareActivityPresenter _presenter;

	EditText shareText;
	TextView counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);

		_presenter = new ShareActivityPresenter(this);

		counter = (TextView) findViewById(R.id.share_counter);
		shareText = (EditText) findViewById(R.id.share_et);
		shareText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: "诗词入门 abc" measures 6 under textLength, so the counter shows 134; the
				// value goes negative once the text measures over 140.
				counter.setText(String.valueOf(140 - _presenter.textLength(s.toString())));
			}
		});
		// This must follow addTextChangedListener, because this setText fires afterTextChanged and
		// so fills the counter for the prefilled name. The starting intent must carry extras,
		// since getExtras is used without a check.
		shareText.setText(getIntent().getExtras().getString("courseName"));

		findViewById(R.id.share_goBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareActivity.this.finish();
			}
		});
		findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_presenter.sendWeiboWithContentAndToken(shareText.getText().toString(), WeiboSignIn.accessToken());
			}
		});
	}

	@Override
	public void weiboDidSend(int status) {
		// Only status 1 counts as success; every other value, as with empty text, shows the
		// failure toast.
		if (status == 1) {
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
