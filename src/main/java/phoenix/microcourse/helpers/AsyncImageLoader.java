package phoenix.microcourse.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads course images off the main thread and keeps those it has loaded, by URL.
 */
public class AsyncImageLoader {

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the drawable at once when it is already loaded; otherwise returns null and hands the
	 * image (null when loading failed) to the callback on the main thread. size names the image
	 * size the URL asks for, "160" or "640".
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl, String size, final ImageCallback callback) {
		SoftReference<Drawable> cached = imageCache.get(imageUrl);
		if (cached != null && cached.get() != null) {
			return cached.get();
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(context, imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable != null) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		});
		return null;
	}

	private static Drawable loadImageFromUrl(Context context, String imageUrl) {
		try {
			InputStream inputStream = new URL(imageUrl).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
