/*
 * With no active network, starting MainActivity must show an alert whose text, read through the
 * dialog's android.R.id.message view, is the no-connection message word for word.
 */
package phoenix.microcourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityOfflineTest {

	@Test
	public void startWithoutNetworkShowsTheNoNetworkAlert() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how the shadow ConnectivityManager reports that there is
		// no connection.
		shadowOf(cm).setActiveNetworkInfo(null);

		// setup runs the whole create, start and resume sequence, during which the alert appears.
		Robolectric.buildActivity(MainActivity.class).setup();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无网络连接，请确认网络连接是否正常", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
