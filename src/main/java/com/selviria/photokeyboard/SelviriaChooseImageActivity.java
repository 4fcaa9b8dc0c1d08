/*
 * Lets the user choose a keyboard background photo for the portrait or landscape layout, from the
 * gallery or the camera. Either source is decoded at reduced size, rotated upright from its EXIF
 * tag and written over one shared temp JPEG, and then CropActivity opens with the chosen
 * orientation. The clear button restores the theme's default background for the current
 * orientation on a background thread, resets that orientation's flag in memory and in preferences,
 * and cancels the ShowNotification alarm once neither orientation has a photo. isLandscape is set
 * by the two orientation buttons and read by the clear task, the result handler and every
 * clear-button visibility check. When opened with NotificationFlg, leaving the screen reschedules
 * a daily notification alarm, and going back also reopens StartActivity as a fresh task.
 */
package com.selviria.photokeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SelviriaChooseImageActivity extends Activity {
	/**
	 * One fixed name, so every camera capture and every decoded gallery pick overwrites the same
	 * file.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
	/**
	 * Public and static so other classes can reach it; it stays null until onCreate picks external
	 * storage or the app files directory.
	 */
	public static File mFileTemp;
	/**
	 * Request codes for the two picker intents; CropActivity is started with 7, which falls to the
	 * default branch of onActivityResult.
	 */
	public static final int RESULT_FROM_CAMERA = 99;
	public static final int RESULT_FROM_GALLERY = 98;
	ImageButton frmGallery, frmCamera, btnClearBg,setting;
	LinearLayout.LayoutParams param;
	ArrayList<String> gridArray = new ArrayList<String>();
	/**
	 * Passed to CropActivity as "flg"; picks which photo flag is checked or cleared.
	 */
	boolean isLandscape = false;
	/**
	 * The field editor is shared by the clear task, onBackPressed and onDestroy; onActivityResult
	 * makes its own local editor.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	String[] names;
	boolean isOnlineThemeSelected;
	/**
	 * Stays false when the activity was started without extras, because getExtras() then returns
	 * null and the NullPointerException is swallowed below.
	 */
	boolean NotificationFlg;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.image_choose_activity);

		try {
			NotificationFlg = getIntent().getExtras().getBoolean("NotificationFlg");
		} catch (Exception e) {
		}
		// A failure loading the banner ad is ignored so the rest of the screen still sets up.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		frmGallery = (ImageButton) findViewById(R.id.frmGallery);
		frmCamera = (ImageButton) findViewById(R.id.frmCamera);
		btnClearBg = (ImageButton) findViewById(R.id.btnClearBg);
		setting = (ImageButton) findViewById(R.id.btnkeyboardSetting);

		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				openPopupMenu(getApplicationContext(),setting);
			}
		});
		frmGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image comes back as a content Uri in the RESULT_FROM_GALLERY branch.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,	MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, RESULT_FROM_GALLERY);
			}
		});

		btnClearBg.setOnClickListener(onclickbtnClear);
		frmCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera app writes the full-size photo into mFileTemp through the file Uri;
				// the camera branch reads that file and ignores the returned Intent.
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
				startActivityForResult(i, RESULT_FROM_CAMERA);
			}
		});
		// isLandscape starts false, so the initial visibility follows the portrait flag.
		if (!Utils.isPhotoSet) {
			btnClearBg.setVisibility(View.GONE);
		} else {
			btnClearBg.setVisibility(View.VISIBLE);
		}

		prefs = this.getSharedPreferences(Utils.THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();

		// Each orientation button makes itself unclickable once selected, so repeated taps do
		// nothing, and re-checks the clear button against that orientation's own flag.
		final ImageButton potrait = (ImageButton) findViewById(R.id.potraitButton);
		final ImageButton landscape = (ImageButton) findViewById(R.id.landscapeButton);

		potrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLandscape = false;
				potrait.setBackgroundResource(R.drawable.port_presed);
				landscape.setBackgroundResource(R.drawable.landscape_unpresed);
				potrait.setClickable(false);
				landscape.setClickable(true);

				if (!Utils.isPhotoSet) {
					btnClearBg.setVisibility(View.GONE);
				} else {
					btnClearBg.setVisibility(View.VISIBLE);
				}

			}
		});

		landscape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLandscape = true;
				potrait.setBackgroundResource(R.drawable.port_unpresed);
				landscape.setBackgroundResource(R.drawable.landscape_presed);
				potrait.setClickable(true);
				landscape.setClickable(false);

				if (!Utils.isLandScapePhotoSet) {
					btnClearBg.setVisibility(View.GONE);
				} else {
					btnClearBg.setVisibility(View.VISIBLE);
				}
			}
		});

		// Routed through onBackPressed so the notification rescheduling there also runs for this
		// button.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		FontApplyFunction();
	}

	// Clear Current Theme Background Button Click Function first check the
	// button visibility after clicked to visible button
	View.OnClickListener onclickbtnClear = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// onPreExecute and onPostExecute run on the UI thread around doInBackground, so the
			// dialog and button changes stay on the UI thread while the theme reset runs off it.
			class imagechoosetask extends AsyncTask<Void, Void, Void> {
				ProgressDialog pd;

				// Before Thread Start to create or show ProgressDialog
				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(SelviriaChooseImageActivity.this);
					pd.setTitle("Please Wait..");
					pd.setMessage("Setting Theme Background");
					// Show Progress Dialog before Start Thread
					pd.show();
					super.onPreExecute();
				}

				// After Thread Run to perform background work
				@Override
				protected Void doInBackground(Void... params) {
					// Get SharedPrefereces to shared value declared
					// THEME_PREFS is name of your Preferences here
					int tmpPos = prefs.getInt("tmpPos", 0);

					// Which restore runs depends on whether an online theme is active and on
					// isLandscape as read when the background work starts.
					if (!Utils.onlineThemeSelected) {
						if (isLandscape) {
							Utils.setPhotoLandscapeOnly(
									getApplicationContext(), tmpPos);

						} else {
							Utils.setPhotoPortraitOnly(getApplicationContext(),
									tmpPos);
						}
					} else {
						if (isLandscape) {
							Utils.setPhotoFromOnlineThemeLandscapeOnly(getApplicationContext());
						} else {
							Utils.setPhotoFromOnlineThemePortraitOnly(getApplicationContext());
						}
					}

					// Each flag is cleared both in the static Utils copy, used by later visibility
					// checks, and in preferences so it holds after a restart.
					if (!isLandscape) {
						Utils.isPhotoSet = false;
						edit.putBoolean("isPhotoSet", false);

					} else {
						Utils.isLandScapePhotoSet = false;
						edit.putBoolean("isLandScapePhotoSet", false);
					}

					// apply writes asynchronously, commit writes synchronously; blocking is
					// acceptable here because this is the background thread.
					if (Utils.isUpHoneycomb) {
						edit.apply();
					} else {
						edit.commit();
					}
					return null;
				}

				// After Thread Complete or thread performs complete work
				@Override
				protected void onPostExecute(Void result) {
					// doInBackground has just cleared this orientation's flag, so the checks below
					// normally leave the button hidden. They show it only if isLandscape changed while
					// the task ran.
					btnClearBg.setVisibility(View.GONE);

					if (!isLandscape) {

						if (!Utils.isPhotoSet) {
							btnClearBg.setVisibility(View.GONE);

						} else {
							btnClearBg.setVisibility(View.VISIBLE);
						}
					} else {
						if (!Utils.isLandScapePhotoSet) {
							btnClearBg.setVisibility(View.GONE);

						} else {
							btnClearBg.setVisibility(View.VISIBLE);
						}
					}

					pd.dismiss();
					// With neither orientation showing a photo any more, the photo reminder is
					// cancelled.
					if (Utils.isPhotoSet || Utils.isLandScapePhotoSet) {
					} else {
						unsetAlarm();
					}
					// show Toast in Context Using getApplicationContext()
					Toast.makeText(
							getApplicationContext(),
							"Successfully Theme Default Background Set!",
							Toast.LENGTH_LONG).show();
					super.onPostExecute(result);
				}

			}
			// On Honeycomb and later the task goes to the thread pool instead of the default
			// serial executor, so it does not wait behind other AsyncTasks.
			if (Utils.isUpHoneycomb) {
				new imagechoosetask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				new imagechoosetask().execute(new Void[0]);
			}
		}
	};
	/**
	 * Popup labels; their positions match cases 0 and 1 in openPopupMenu's item handler.
	 */
	String[] arr={"Tell Your Friend","Rate Us"};
	/**
	 * Cancels the alarm whose PendingIntent targets the same ShowNotification service with request
	 * code 0, as scheduled in onBackPressed and onDestroy.
	 */
	public void unsetAlarm()
   	{ 
   		// intent for the ShowNotification service
   	    Intent myIntent = new Intent(getApplicationContext(), ShowNotification.class);
   	    PendingIntent notifyIntent = PendingIntent.getService(getApplicationContext(), 0,myIntent,0) ; 
   	    AlarmManager am =(AlarmManager)getSystemService(Activity.ALARM_SERVICE);  
   	    am.cancel(notifyIntent);    
   	    Log.v("StopAlaram","cancelling notification");
   	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled pick or crop, is ignored, so the
		// clear button is not refreshed then.
		if (resultCode == RESULT_OK) {
			// When doRate is set, every successful result stores rateCount as 2; the local editor
			// hides the field one.
			if(prefs.getBoolean("doRate", false))
			{
			SharedPreferences.Editor edit=prefs.edit();
			edit.putInt("rateCount",2);
			edit.commit();
			}
			
			Uri selectedImageUri;
			switch (requestCode) {

			// Set Image From Gallery Intent
			case RESULT_FROM_GALLERY:
				// The content Uri is resolved to a file path because BitmapFactory.decodeFile and
				// ExifInterface below need a path.
				selectedImageUri = data.getData();
				String realPath=null;
				// If the first resolver throws, the second is tried. If both fail, realPath stays
				// null, the decode steps below fail into their catch, and the user is told instead
				// of CropActivity opening.
				try {
					realPath = Utils.getRealPathFromURI(getApplicationContext(), selectedImageUri);
				} catch (Exception e1) {
					try {
						realPath = Utils.getPathFromUriLolipop(getApplicationContext(), selectedImageUri);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Load Image failed.try again", Toast.LENGTH_LONG).show();	
					}
				}
				
				try {
					// Two-pass decode: the first pass reads only the dimensions, then inSampleSize
					// is chosen against the screen size less 100 pixels of height; a sample size
					// of 2, for example, decodes a 4000x3000 photo as 2000x1500.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(realPath, opts);
					opts.inSampleSize = Utils.calculateInSampleSize(opts, Utils.w, Utils.h - 100);
					opts.inJustDecodeBounds = false;
					Bitmap selectedImage = BitmapFactory.decodeFile(realPath,opts);
					// EXIF is read from the original file because the decoded bitmap carries no
					// orientation; a null result makes compress throw into the catch below.
					selectedImage = adjustImageOrientation(new File(realPath),selectedImage);
					FileOutputStream fos = new FileOutputStream(mFileTemp);
					selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Load Image failed.try again", Toast.LENGTH_LONG).show();
					// Leaves the switch without starting CropActivity.
					break;
				}

				// The crop returns with request code 7, which the default branch handles.
				Intent newIntent1 = new Intent(this, CropActivity.class);
				newIntent1.putExtra("flg", isLandscape);
				startActivityForResult(newIntent1, 7);
				break;

			// Set New Background After Capture Image need to Crop Activity
			case RESULT_FROM_CAMERA:
				// Same steps as the gallery branch, but source and target are the same file; the
				// EXIF rotation is read before FileOutputStream truncates it, and reversing that
				// order would lose the rotation.
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), opts);
					opts.inSampleSize = Utils.calculateInSampleSize(opts, Utils.w, Utils.h - 100);
					opts.inJustDecodeBounds = false;
					Bitmap selectedImage = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), opts);
					selectedImage = adjustImageOrientation(mFileTemp,selectedImage);
					FileOutputStream fos = new FileOutputStream(mFileTemp);
					selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Load Image failed.try again", Toast.LENGTH_LONG).show();
					break;
				}
				Intent newIntent = new Intent(this, CropActivity.class);
				newIntent.putExtra("flg", isLandscape);
				startActivityForResult(newIntent, 7);
				break;

			// Reached when CropActivity (request code 7) returns OK; it refreshes the clear button
			// for the orientation now selected.
			default:
				if (!isLandscape) {

					if (!Utils.isPhotoSet) {
						btnClearBg.setVisibility(View.GONE);
					} else {
						btnClearBg.setVisibility(View.VISIBLE);
					}
				} else {
					if (!Utils.isLandScapePhotoSet) {
						btnClearBg.setVisibility(View.GONE);
					} else {
						btnClearBg.setVisibility(View.VISIBLE);
					}
				}

				break;
			}

		}
	}

	// Font Apply on textview
	private void FontApplyFunction() {
		TextView title = (TextView) findViewById(R.id.textView1);
		// The typeface asset is loaded fresh on each call from the name in Utils.FontNames.
		Typeface fontstypeface = Typeface.createFromAsset(getAssets(),Utils.FontNames);
		title.setTypeface(fontstypeface);
	}

	// Shows the share / rate popup menu below the given button
	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context,ImageButton btn) 
	{
		// Inflate the popup.xml file
		LayoutInflater layoutInflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View layout = layoutInflater.inflate(R.layout.popup, null);
		ListView ls=(ListView)layout.findViewById(R.id.listView1);
	           
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.menu_list_items,R.id.textdata,arr));
				
		// Focusable so that touches outside close it; the background drawable set next is needed
		// for that outside-touch dismissal on older Android versions.
		final PopupWindow mDropdown=new PopupWindow(layout,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		// Displaying the popup below the button at the configured offset
		mDropdown.showAsDropDown(btn, (int) getResources().getDimension(R.dimen.popup_x),  (int) getResources().getDimension(R.dimen.popup_y));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) 
			{		
				// pos indexes arr: 0 shares the app, 1 opens its store page.
				switch (pos)
				{
				
				case 0: 	
					try
					{
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						String sAux = getResources().getString(R.string.sharemsg);
						// The share text is the sharemsg string followed by this package's store
						// link.
						sAux = sAux + "https://play.google.com/store/apps/details?id=" + context.getPackageName()+" \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					}
					catch(Exception e)
					{
						
					}
					mDropdown.dismiss();
				
					break;
				case 1:
					Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
					    startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
					    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
			  		mDropdown.dismiss();
			  		break;

				default:
					break;
				}
			}
		});
	}
	
	// when you back to start Activity
	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to whichever activity started this one.
		setResult(RESULT_OK);
		if (NotificationFlg) {
			edit.putBoolean("fiveMinNoti", false);
			Intent notificationIntent = new Intent(getApplicationContext(),	ShowNotification.class);
			// FLAG_CANCEL_CURRENT replaces any matching PendingIntent, and cancel removes its
			// pending alarm before the new one is set.
			PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
			am.cancel(contentIntent);

			// reschedule the daily notification starting seven days from now
			Calendar calendar = Calendar.getInstance();
			// Only the day comes from the offset; hour, minute and second are then replaced, so
			// with HourNotification at 10, a press at 15:00 fires at 10:00 on the later day, five
			// hours before the full offset.
			calendar.setTimeInMillis(System.currentTimeMillis()+ Utils.sevendayMillisecond);
			// Stores the moment of rescheduling; the commit also saves fiveMinNoti as false.
			edit.putLong("CurrentMiliSeconds",System.currentTimeMillis());
			edit.commit();
			calendar.set(Calendar.HOUR_OF_DAY, Utils.HourNotification);
			calendar.set(Calendar.MINUTE, Utils.MinuteNotification);
			calendar.set(Calendar.SECOND, Utils.SecondNotification);
     	
			// RTC_WAKEUP wakes the device at the wall-clock time, then repeats every day.
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),	AlarmManager.INTERVAL_DAY, contentIntent);

			Intent it = new Intent(getApplicationContext(),
					StartActivity.class);
			// NEW_TASK with CLEAR_TASK discards the current back stack so StartActivity becomes
			// its only activity.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
		}
		finish();
	}

	// This Function for Adjust Image Orientation
	public static Bitmap adjustImageOrientation(File f, Bitmap image) {
		try {
			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int rotate = 0;
			switch (orientation) 
			{
			case ExifInterface.ORIENTATION_ROTATE_270:
			 rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			 rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
			 rotate = 90;
				break;
			}

			if (rotate != 0) {
				int w = image.getWidth();
				int h = image.getHeight();
				// Setting pre rotate
				Matrix mtx = new Matrix();
				mtx.preRotate(rotate);
				// Rotates the whole bitmap; filtering is off, and right-angle turns do not need
				// it.
				image= Bitmap.createBitmap(image, 0, 0, w, h, mtx, false);
				}
			
		} catch (IOException e) {
			return null;
		}
		// A mutable ARGB_8888 copy is returned even when no rotation was applied.
		return image.copy(Bitmap.Config.ARGB_8888, true);
	}

	@Override
	protected void onDestroy() {
		// Runs after onBackPressed calls finish, so with NotificationFlg the alarm is cancelled
		// and set again here with the same values.
		if (NotificationFlg) {
			edit.putBoolean("fiveMinNoti", false);
					Intent notificationIntent = new Intent(getApplicationContext(),	ShowNotification.class);
			PendingIntent contentIntent = PendingIntent.getService(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
			am.cancel(contentIntent);

			// reschedule the daily notification starting seven days from now
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis()+ Utils.sevendayMillisecond);
			edit.putLong("CurrentMiliSeconds",System.currentTimeMillis());
			edit.commit();
				calendar.set(Calendar.HOUR_OF_DAY, Utils.HourNotification);
			calendar.set(Calendar.MINUTE, Utils.MinuteNotification);
			calendar.set(Calendar.SECOND, Utils.SecondNotification);
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),	AlarmManager.INTERVAL_DAY, contentIntent);
			}
		// Undoes the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		System.gc();
		super.onDestroy();

	}

}
