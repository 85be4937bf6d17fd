/*
 * One shared loader sets drawable backgrounds for ElementType values and fetches remote images
 * into ImageViews. Fetched bitmaps stay in a map keyed by address for the life of the process, so
 * a repeated address is set at once without a fetch. The map is touched only in load and
 * onPostExecute, both of which run on the main thread.
 */
package com.lorlevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets the SDK's images, and loads images from their addresses
 * 
 */
public final class ImageLoader {

	private static ImageLoader instance;

	/** Images fetched, by address; only the main thread reads and writes it */
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Sets that element's image as the view's background
	 */
	public void setBackground(ElementType type, View view) {
		view.setBackgroundResource(type.drawable);
	}

	/**
	 * Fetches the image at that address off the main thread and sets it on the view; an address
	 * already fetched is not fetched again
	 */
	public void load(final String url, final ImageView view) {
		// Two loads of the same address started before the first one ends both fetch, because the
		// map is filled only when a fetch completes.
		if (images.containsKey(url)) {
			view.setImageBitmap(images.get(url));
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					Log.w("com.lorlevex", e.toString());
					// Failure is not cached. An I/O error, or data that BitmapFactory cannot
					// decode, gives null. Nothing is stored, the view keeps its old image, and the
					// next load of that address tries again.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap image) {
				if (image != null) {
					images.put(url, image);
					view.setImageBitmap(image);
				}
			}
		}.execute();
	}

}
