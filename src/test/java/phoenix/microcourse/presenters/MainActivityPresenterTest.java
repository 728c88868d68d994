/*
 * Serves a fixed JSON body from a local HTTP server and runs the presenter's download task against
 * it, checking the group-start list it returns. The server starts before each test and stops after
 * it. Its handler reads body at request time, so a test sets body before each call.
 */
package phoenix.microcourse.presenters;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPresenterTest {

	HttpServer server;
	String body;

	@Before
	public void serveBody() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Object groupStarts() {
		// The task is an inner class, so it needs a presenter instance; doInBackground runs
		// directly on the test thread here.
		return new MainActivityPresenter(null).new MainPageDataDownloadTask().doInBackground("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Test
	public void onlyNeighbouringEqualTypesAreGroupedAndTheSizeEndsTheList() {
		body = "[{\"sessionType\":\"A\"},{\"sessionType\":\"A\"},{\"sessionType\":\"B\"},{\"sessionType\":\"A\"}]";
		// For A, A, B, A the runs start at 0, 2 and 3, and the size 4 closes the list.
		assertEquals(Arrays.asList(0, 2, 3, 4), groupStarts());

		body = "[]";
		assertEquals(Arrays.asList(0), groupStarts());
	}
}
