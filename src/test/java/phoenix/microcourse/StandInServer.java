package phoenix.microcourse;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import courseserver.CourseServer;

/**
 * Starts the course server stand-in once, on 127.0.0.1, with the shipped catalogue plus a type of
 * 1001 courses (one full page of 1000 and a short one) whose two channels have catalogs of the
 * same names, and points the app at it.
 */
final class StandInServer {

	static final String BIG_TYPE = "批量课程";
	static CourseServer server;

	static synchronized CourseServer start() throws Exception {
		if (server == null) {
			Path shipped = Paths.get("stubs/server/courseserver");
			JsonObject catalogue = new Gson().fromJson(Files.readString(shipped.resolve("catalogue.json")), JsonObject.class);
			JsonArray channels = new JsonArray();
			for (int c = 0; c < 2; c++) {
				JsonArray catalogs = new JsonArray();
				for (int k = 0; k < 2; k++) {
					JsonArray courses = new JsonArray();
					for (int i = c * 2 + k; i < 1001; i += 4) {
						JsonObject course = new JsonObject();
						course.addProperty("sessionID", "b" + i);
						course.addProperty("videoID", "bv" + i);
						course.addProperty("sessionName", "批量" + i);
						course.addProperty("iPadHttpUrl", "http://127.0.0.1/videos/b" + i + ".mp4");
						courses.add(course);
					}
					JsonObject catalog = new JsonObject();
					catalog.addProperty("catalogName", "批量目录" + k);
					catalog.addProperty("catalogID", "9" + c + k);
					catalog.add("courses", courses);
					catalogs.add(catalog);
				}
				JsonObject channel = new JsonObject();
				channel.addProperty("subName", "批量频道" + c);
				channel.addProperty("subID", "9" + c);
				channel.add("catalogs", catalogs);
				channels.add(channel);
			}
			JsonObject bigType = new JsonObject();
			bigType.addProperty("name", BIG_TYPE);
			bigType.addProperty("channelID", "9");
			bigType.add("channels", channels);
			catalogue.getAsJsonArray("types").add(bigType);

			Path dir = Files.createDirectories(Paths.get("target/test-catalogue"));
			Files.writeString(dir.resolve("catalogue.json"), catalogue.toString(), StandardCharsets.UTF_8);
			if (!Files.exists(dir.resolve("images"))) {
				Files.createSymbolicLink(dir.resolve("images"), shipped.resolve("images").toAbsolutePath());
			}
			server = new CourseServer(0, dir.resolve("catalogue.json"));
			System.setProperty("microcourse.host", "http://127.0.0.1:" + server.port());
			System.setProperty("weibo.host", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/** Runs the main looper, as the app's host does, until the condition holds (20 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Runs the main looper until every image load has ended and handed its image over. */
	static void waitForImages() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Binds a row of a fresh course-grid adapter to row first and, before its images arrive,
	 * rebinds it to row second, whose images are loaded already and are others than first's: the
	 * row must end with second's images, as a row bound to second afterwards shows them.
	 */
	static void assertLateImagesSkipARecycledRow(BaseAdapter adapter, ViewGroup parent, int first, int second) throws InterruptedException {
		adapter.getView(second, null, parent);
		waitForImages();
		View recycled = adapter.getView(second, adapter.getView(first, null, parent), parent);
		waitForImages();
		View expected = adapter.getView(second, null, parent);
		for (int id : new int[] {R.id.courseImg0, R.id.courseImg1, R.id.courseImg2, R.id.courseImg3}) {
			assertSame(((ImageView) expected.findViewById(id)).getDrawable(), ((ImageView) recycled.findViewById(id)).getDrawable());
		}
	}
}
