/*
 * Loads a bitmap for a single key off the UI thread and shows it in an ImageView that the task
 * holds only weakly. The lookup tries the in-memory cache first. Next it tries a file from
 * FileCache, decoded downsampled. Last, it treats the key as an installed package name and reads
 * that package's "album_icon" drawable. Only the package lookup stores its result in memoryCache.
 * onPostExecute sets the image only when a bitmap was found and the view still exists.
 */
package com.selviria.asynctasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.selviria.online.FileCache;
import com.selviria.online.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	private String data = "";
	FileCache fileCache;
	MemoryCache memoryCache = new MemoryCache();
	Context c;

	public BitmapWorkerTask(Context c, ImageView imageView) {
		this.c = c;
		fileCache = new FileCache(c);
		pmanager = c.getPackageManager();
		// A weak reference lets the view and its activity be collected while the task is still
		// pending.
		imageViewReference = new WeakReference<ImageView>(imageView);

	}

	@Override
	protected Bitmap doInBackground(String... params) {

		data = params[0];
		Bitmap bitmap = memoryCache.get(data);
		if (bitmap != null) {

			Log.d("main", data + "   Load from cache");

		} else {
			File f = fileCache.getFile(data);
			Bitmap b = decodeFile(f);
			if (b != null) {
				Log.d("main", data + "   Load from filecache");
				bitmap = b;
			} else {
				// The width and height arguments do not affect what decodeBitmapOtherApp returns.
				bitmap = decodeBitmapOtherApp(c.getResources(), data, 100, 100);
			}
		}

		return bitmap;
	}

	Resources res;
	PackageManager pmanager;

	private Bitmap decodeBitmapOtherApp(Resources resources, String mPath,
			int width, int height) {
		try {
			// getResourcesForApplication expects a package name. If no such package is installed,
			// the exception is printed and res keeps its previous value, which is null on this
			// task's first lookup.
			res = pmanager.getResourcesForApplication(mPath);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// the package is not installed, so there is no icon to load
		if (res == null) {
			return null;
		}
		// getIdentifier returns 0 when the package has no drawable named album_icon. getDrawable
		// then throws, the catch below handles it, and the method returns null.
		int mDrawableResID = res.getIdentifier("album_icon", "drawable", mPath);

		try {
			Drawable myDrawable;
			// The overload that takes a theme exists only from Lollipop (API 21) on, so older
			// devices use the one-argument call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				myDrawable = res.getDrawable(mDrawableResID, c.getTheme());
			else
				myDrawable = res.getDrawable(mDrawableResID);

			// The cast works only for bitmap drawables; a vector or other drawable throws
			// ClassCastException, which the Throwable handler catches.
			Bitmap bitmap = ((BitmapDrawable) myDrawable).getBitmap();

			memoryCache.put(mPath, bitmap);
			return bitmap;
		} catch (Throwable ex) {

			ex.printStackTrace();
			Log.d("main", "ex: " + ex);
			// Clearing the memory cache after an OutOfMemoryError frees the bitmaps it holds for
			// later loads.
			if (ex instanceof OutOfMemoryError) {
				memoryCache.clear();
			}
		}
		return null;
	}

	private final WeakReference<ImageView> imageViewReference;

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView = imageViewReference.get();
			if (imageView != null) {

				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}

	private Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds, BitmapFactory reads only outWidth and outHeight and
			// allocates no pixels. The stream is then used up, so a second stream is opened for
			// the real decode.
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// The loop halves both sides until halving either side again would drop it below 70.
			// For 500x300 it gives 250x150 (scale 2), then 125x75 (scale 4), then stops because 62
			// < 70, so inSampleSize is 4.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing file, a read error and a file that is not a decodable image all return null
		// here, so doInBackground moves on to the package lookup.
		return null;
	}

}
