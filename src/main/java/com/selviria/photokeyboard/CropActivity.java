/*
 * Lets the user crop the saved temp photo to a fixed aspect ratio and stores the crop as the
 * keyboard background image. The "flg" extra picks portrait or landscape, and that choice sets the
 * crop ratio, the target size and the output file. On save, the saveImage task scales the crop and
 * writes a PNG into the app files dir off the UI thread. After a successful write it deletes the
 * temp photo, records in the theme preferences that a photo is set and the background colors are
 * not, and schedules a daily notification alarm. State is shared through static fields in Utils
 * and StartActivity.mFileTemp; banner and interstitial ads load alongside.
 */
package com.selviria.photokeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CropActivity extends Activity implements View.OnClickListener {
	CropImageView civ;

	Bitmap imageBitmap;
	/**
	 * True selects the 10:6 crop and the portrait output; set from the "flg" extra in onCreate and
	 * read later by the background save.
	 */
	boolean ispotraitImage = true;
	RectF rect, rect1, rect2;

	SharedPreferences prefs;
	/**
	 * Editor on the theme preferences, shared by startImageAlarm and onPostExecute, which both
	 * write through it.
	 */
	SharedPreferences.Editor edit;

	private InterstitialAd iad;
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop);

		// Ad setup is wrapped so that any failure while loading ads does not stop the crop screen
		// from being set up.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();

			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);

			iad = new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.errowskeyfull));

			AdRequest adRequest1 = new AdRequest.Builder().build();
			iad.loadAd(adRequest1);

			// The interstitial is shown as soon as it finishes loading, so it appears over the
			// crop screen without any user action.
			iad.setAdListener(new AdListener() {
				public void onAdLoaded() {
					try {
						if (iad.isLoaded()) {
							iad.show();
						}
					} catch (Exception e) {
					}
					super.onAdLoaded();
				}
			});
		} catch (Exception e) {
		}

		SharedPreferences prefs = getSharedPreferences(Utils.THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// Default heights are a third of the display height for portrait and half the width for
		// landscape; a 1080x1920 portrait display gives 640 and 540.
		int defaultKeyboardHeight = (int) (metrics.heightPixels / 3.0);
		int defaultKeyboardHeightland = (int) (metrics.widthPixels / 2.0);

		// -1 marks a height that is not known yet; only then is the default filled in, so a height
		// already set elsewhere is kept.
		if (Utils.DynamicKeyboardHeight == -1)
			Utils.DynamicKeyboardHeight = defaultKeyboardHeight;
		if (Utils.DynamicKeyboardHeightLandScape == -1)
			Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;

		// Reuse the temp photo path from StartActivity, then from SelviriaChooseImageActivity;
		// otherwise use temp_photo.jpeg on external storage if mounted, else in the app files dir.
		if (StartActivity.mFileTemp == null) {
			if (SelviriaChooseImageActivity.mFileTemp != null) {
				StartActivity.mFileTemp = SelviriaChooseImageActivity.mFileTemp;
			} else {
				final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					StartActivity.mFileTemp = new File(Environment
							.getExternalStorageDirectory(),
							TEMP_PHOTO_FILE_NAME);
				} else {
					StartActivity.mFileTemp = new File(getFilesDir(),
							TEMP_PHOTO_FILE_NAME);
				}
			}
		}

		// decodeFile returns null when the file is missing or cannot be decoded, which the null
		// check below turns into a toast and finish.
		imageBitmap = BitmapFactory.decodeFile(StartActivity.mFileTemp
				.getAbsolutePath());

		findViewById(R.id.BackButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});

		// The launching intent must carry extras; a true "flg" selects the landscape crop.
		if (getIntent().getExtras().getBoolean("flg"))
			ispotraitImage = false;
		else
			ispotraitImage = true;

		civ = (CropImageView) findViewById(R.id.imageView1);
		// With the ratio fixed, the crop rectangle keeps a width-to-height shape of 10:6 for
		// portrait or 10:4 for landscape while it is dragged or resized.
		civ.setFixedAspectRatio(true);
		if (ispotraitImage)
			civ.setAspectRatio(10, 6);
		else
			civ.setAspectRatio(10, 4);
		if (imageBitmap != null)
			civ.setImageBitmap(imageBitmap);
		else {
			Toast.makeText(getApplicationContext(),
					"Error crop image", Toast.LENGTH_LONG).show();
			// finish() does not return from onCreate, so the remaining setup below still runs
			// before the activity closes.
			finish();
		}

		findViewById(R.id.save_btn).setOnClickListener(this);

		FontApplyFunction();
	}

	/**
	 * Loads the typeface at the asset path Utils.FontNames and applies it to the title.
	 */
	private void FontApplyFunction() {
		TextView title = (TextView) findViewById(R.id.textView1);
		Typeface fontstypeface = Typeface.createFromAsset(getAssets(),
				Utils.FontNames);
		title.setTypeface(fontstypeface);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			Bitmap cBitmap = null;
			try {
				// Any exception from cropping leaves cBitmap null, which leads to the error toast
				// and closing the screen.
				cBitmap = civ.getCroppedImage();
			} catch (Exception e) {
			}
			if (cBitmap != null)
				new saveImage(cBitmap).execute();
			else {
				Toast.makeText(getApplicationContext(),
						"error cropping image", Toast.LENGTH_LONG)
						.show();
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Schedules the ShowNotification service to run daily, first on the day reached by adding
	 * Utils.sevendayMillisecond to now, at the time of day taken from Utils. It also stores the
	 * current time under "CurrentMiliSeconds".
	 */
	private void startImageAlarm() {

		Intent notificationIntent = new Intent(getApplicationContext(),
				ShowNotification.class);
		PendingIntent contentIntent = PendingIntent.getService(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Cancelling the matching intent first means repeated saves leave a single schedule, not
		// stacked alarms.
		am.cancel(contentIntent);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis()
				+ Utils.sevendayMillisecond);
		edit.putLong("CurrentMiliSeconds", System.currentTimeMillis());
		edit.apply();
		// Setting the hour, minute and second keeps the date from the offset but replaces its time
		// of day; if the offset lands at 15:40 and the hour is 10, the first alarm fires at 10
		// o'clock that day, earlier than the full offset.
		calendar.set(Calendar.HOUR_OF_DAY, Utils.HourNotification);
		calendar.set(Calendar.MINUTE, Utils.MinuteNotification);
		calendar.set(Calendar.SECOND, Utils.SecondNotification);

		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, contentIntent);

	}

	/**
	 * Saves the cropped bitmap behind a non-cancelable progress dialog, doing the file write in
	 * doInBackground and the preference updates on the UI thread in onPostExecute.
	 */
	class saveImage extends AsyncTask<Void, Void, Boolean> {
		Bitmap bmp;
		ProgressDialog pd;

		public saveImage(Bitmap bmp) {
			this.bmp = bmp;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(CropActivity.this);
			pd.setMessage("Saving...");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Both paths are built, but each run writes only one of them, according to
			// ispotraitImage.
			File file = new File(getFilesDir().getAbsolutePath()
					+ "/keyboard_image.png");
			File landscapeImage = new File(getFilesDir().getAbsolutePath()
					+ "/keyboard_image_land.png");

			try {
				if (ispotraitImage) {
					// The crop is stretched to exactly Utils.w by the portrait keyboard height
					// whatever its own size; false turns off bilinear filtering.
					bmp = Bitmap.createScaledBitmap(bmp, Utils.w,
							Utils.DynamicKeyboardHeight, false);
					// try-with-resources closes the stream even if compress throws; PNG is
					// lossless, so the quality argument of 100 has no effect.
					try (FileOutputStream out = new FileOutputStream(file)) {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				} else {
					bmp = Bitmap.createScaledBitmap(bmp, Utils.h,
							Utils.DynamicKeyboardHeightLandScape, false);
					try (FileOutputStream out = new FileOutputStream(landscapeImage)) {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				}

			} catch (FileNotFoundException e) {
				return false;
			} catch (Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Image Set failed. try again",
								Toast.LENGTH_LONG).show();
						finish();
					}
				});
				return false;
			}

			// Drops Picasso's cached copy of the portrait file so the next load reads the new
			// image from disk.
			Picasso.with(getApplicationContext()).invalidate(file);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null)
				if (pd.isShowing())
					pd.dismiss();

			if (result) {
				// The temp photo is deleted only after a successful save, so a failed save leaves
				// it in place for another try.
				if (StartActivity.mFileTemp.exists())
					StartActivity.mFileTemp.delete();
				if (ispotraitImage) {
					Utils.isPhotoSet = true;
					edit.putBoolean("isPhotoSet", Utils.isPhotoSet);
				} else {
					Utils.isLandScapePhotoSet = true;
					edit.putBoolean("isLandScapePhotoSet",
							Utils.isLandScapePhotoSet);
				}

				// A new photo clears both background-color flags, in Utils and in the stored
				// preferences, so the two stay in step.
				Utils.isKeyboardBgColorSet = false;
				Utils.isKeyboardBgColorSetLand = false;
				edit.putBoolean("isKeyboardBgColorSet",
						Utils.isKeyboardBgColorSet);
				edit.putBoolean("isKeyboardBgColorSetLand",
						Utils.isKeyboardBgColorSetLand);

				// apply writes asynchronously while commit blocks until written;
				// Utils.isUpHoneycomb selects which one is used.
				if (Utils.isUpHoneycomb)
					edit.apply();
				else
					edit.commit();

				startImageAlarm();

				// The result code tells the calling activity whether an image was saved.
				CropActivity.this.setResult(RESULT_OK);
			} else
				CropActivity.this.setResult(RESULT_CANCELED);

			finish();
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		// Recycling frees the decoded bitmap's pixel memory, and nulling the field stops any later
		// use of the recycled bitmap.
		if (imageBitmap != null) {
			imageBitmap.recycle();
			imageBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}
}
