/*
 * Serves as the keyboard app's home screen. On creation it checks whether the app's input method
 * is enabled and also the system default: if both hold it loads an ad, otherwise it opens the
 * setup screen on top. It then fills shared state on Utils (storage paths, screen size, emoji
 * support, suggestion words), copies the bundled English word list into private storage and loads
 * it on background tasks, and writes first-run defaults to the theme preferences. When online, a
 * background task builds a list of promoted packages that are not installed, and a timer cycles
 * their banner images; tapping the banner opens the store page of the image last shown. onStop
 * posts or cancels a "set input method" notification, and onResume and onDestroy drive a rate
 * prompt through preference flags.
 */
package com.selviria.photokeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selviria.asynctasks.DictionaryLoad;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarel.banner.ConstantsBanner;
import com.teldarel.banner.URLsearchBanner;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click listener for every home button, so onClick dispatches on the
 * clicked view's id.
 */
public class StartActivity extends ActionBarActivity implements View.OnClickListener {
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
	/**
	 * Assigned in onCreate: it points to the external storage root when media is mounted,
	 * otherwise to private files.
	 */
	public static File mFileTemp;
	/**
	 * Holds the most recently created instance; it is assigned in onCreate.
	 */
	public static Activity act;
	/**
	 * Points to keyboard_image.png under rootPath; EnglishDictionaryLoad generates a default
	 * background when this file is absent.
	 */
	File file;
	/**
	 * Both flags are refreshed in onCreate and on every window focus change, and read by onStop
	 * and onResume.
	 */
	boolean isKeyboardEnabled, isKeyboardSet;
	AlertDialog ad;
	Animation animBounce;
	SharedPreferences prefs;
	/**
	 * A single shared editor: puts made through it stay pending until a later apply or commit, so
	 * the storePath put in onCreate is persisted by the apply inside emojiSupported.
	 */
	SharedPreferences.Editor edit;
	ImageButton btnPopup;
	String[] fileNames;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen stays on while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.home_activiity_layout);


		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();
		// The ad loads only when the keyboard is both enabled and the default; otherwise the setup
		// screen is started and onCreate keeps running, leaving this activity underneath.
		if (isKeyboardEnabled && isKeyboardSet) {
			AdRequest adRequest = new AdRequest.Builder().build();

			// Look up the AdView as a resource and load a request.
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} else {
			startActivity(new Intent(getApplicationContext(),
					SetKeypadKeyBoardActivity.class));
		}

		initImageLoader(getApplicationContext());

		prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();


		Utils.setStaticVariables(this);
		// An empty suggestion list means no dictionary is in memory, so the currently selected
		// language file is loaded again.
		if (Utils.SuggestionWords.size() < 1) {
			loadDictrionaryAgain();
		}
		String state = Environment.getExternalStorageState();
		// getExternalFilesDir can return null even when mounted; the resulting exception falls
		// back to the private files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
			try {
				Utils.storePath = getExternalFilesDir(null).getAbsolutePath()
						+ "/gifdata";
			} catch (Exception e) {
				Utils.storePath = getFilesDir().getAbsolutePath()
						+ "/gifdata";
			}
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
			Utils.storePath = getFilesDir().getAbsolutePath()
					+ "/gifdata";
		}
		act = this;

		// Lollipop and later need usage access
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			// Any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as not granted and
			// shows the usage-access dialog.
			int mode = appOps.checkOpNoThrow("android:get_usage_stats",
					android.os.Process.myUid(), getPackageName());
			boolean ModeGranted = (mode == AppOpsManager.MODE_ALLOWED);

			if (!ModeGranted) {
				showPermissionDialog();
			}
		}

		// If creating the folder throws, storePath is switched to private storage and the folder
		// is created there.
		try {
			File myphotoFolder = new File(Utils.storePath);
			if (!myphotoFolder.exists()) {
				myphotoFolder.mkdirs();
			}
		} catch (Exception e) {
			Utils.storePath = getFilesDir().getAbsolutePath()
					+ "/gifdata";
			File myphotoFolder = new File(Utils.storePath);
			if (!myphotoFolder.exists()) {
				myphotoFolder.mkdirs();
			}
		}
		edit.putString("storePath", Utils.storePath);
		
		   // Screen width and height in pixels are stored on Utils for use elsewhere.
		   DisplayMetrics outMetrics = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		   //display size....../
		   Utils.w = outMetrics.widthPixels;
		   Utils.h  = outMetrics.heightPixels;  

		// files and Directories......

		Utils.rootPath = getFilesDir().getAbsolutePath();
		file = new File(Utils.rootPath + "/keyboard_image.png");
		File dirDictionary = new File(Utils.rootPath + "/dictionaries");
		if (!dirDictionary.exists()) {
			dirDictionary.mkdirs();
		}

		ivBannerAnim = (ImageView)findViewById(R.id.ivBannerAnim);	
		// The banner starts hidden in both branches; only GetImagebenner's onPostExecute makes it
		// visible, and only when at least one package qualifies.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			ivBannerAnim.setVisibility(View.GONE);
			getInter(); 
		} else {
			ivBannerAnim.setVisibility(View.GONE);
		}
		// copy file

		final File english = new File(dirDictionary.getAbsolutePath()
				+ "/English.txt");
		// The copy runs only when English.txt is absent, so later launches skip it.
		if (!english.exists()) {
			class loaddictask extends AsyncTask<Void, Void, Void> {

				@Override
				protected Void doInBackground(Void... params) {
					copyFile("english.txt", english);
					return null;
				}

			}
			// executeOnExecutor with the thread pool lets the copy run in parallel with the
			// dictionary load below; plain execute on newer Android queues tasks serially.
			if (Utils.isUpHoneycomb) {
				new loaddictask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new loaddictask().execute();
			}

		}

		// load english dictionary

		if (!Utils.dictionaryisLoad) {
			// The load runs once per process because EnglishDictionaryLoad sets dictionaryisLoad
			// when it finishes.
			if (Utils.isUpHoneycomb) {
				new EnglishDictionaryLoad().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "load");
			} else {
				new EnglishDictionaryLoad().execute("load");
			}
		}
		// buttons
		ImageButton chooseIMage = (ImageButton) findViewById(R.id.choose_image);
		// All seven buttons share this activity as listener; onClick tells them apart by view id.
		chooseIMage.setOnClickListener(this);
		ImageButton setdefault = (ImageButton) findViewById(R.id.choose_default);
		setdefault.setOnClickListener(this);
		ImageButton settingclick = (ImageButton) findViewById(R.id.btnsetting);
		settingclick.setOnClickListener(this);
		ImageButton BtnLang = (ImageButton) findViewById(R.id.btnLang);
		BtnLang.setOnClickListener(this);
		ImageButton changestyle = (ImageButton) findViewById(R.id.change_style_btn);
		changestyle.setOnClickListener(this);
		btnPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		btnPopup.setOnClickListener(this);
		ImageButton BtnFont = (ImageButton) findViewById(R.id.btnFont);
		BtnFont.setOnClickListener(this);
		emojiSupported();
		// Defaults are written once: isFirst is stored as false in the same batch, so later
		// launches skip this block.
		if (prefs.getBoolean("isFirst", true)) {

			edit.putInt("theme_no", 0);
			edit.putBoolean("isSelectedAll", false);
			edit.putBoolean("staticTheme", true);
			edit.putString("selectedTheme", "staticTheme/static 1.png");
			edit.putString("folderName", "staticTheme");
			edit.putInt("folderPosition", 0);
			edit.putString("packName", getPackageName());
			edit.putBoolean("isFirst", false);
			edit.putInt("textColorCode", Color.BLACK);
			edit.putInt("hintColorCode", Color.BLACK);
			Utils.hintColorCode = Color.BLACK;
			edit.putInt("tmpPos", 0);
			// isUpHoneycomb decides between the asynchronous apply and the blocking commit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Utils.isUpHoneycomb = true;
			}
			if (Utils.isUpHoneycomb) {
				edit.apply();
			} else {
				edit.commit();
			}
		}
		FontApplyFunction();
	}

	// emoji support depends on the Android version
	private void emojiSupported() {
		// Emoji support is true from KitKat on; the value is persisted under "emojisupport", and
		// the apply or commit also flushes earlier pending puts on the shared editor.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Utils.emojisupport = true;
			} else {
				Utils.emojisupport = false;
			}
		} catch (Exception e) {
			Utils.emojisupport = false;
		}
		edit.putBoolean("emojisupport", Utils.emojisupport);
		if (Utils.isUpHoneycomb) {
			edit.apply();
		} else {
			edit.commit();
		}
	}

	private void Animation_slide() {
		// Starts the slideshow only when packArr holds at least one package.
		if (packArr.size() >= 1) {
			// The Handler is created on the calling thread, which is the UI thread in
			// onPostExecute, so the Timer's background thread posts each slide back to the UI
			// thread.
			final Handler mHandler = new Handler();
			final Runnable mUpdateResults = new Runnable() {
				public void run() {
					AnimateandSlideShow();
				}
			};
			int delay = 600; // first run after 0.6 sec.

			int period = 4000; // repeat every 4 sec.

			// A new Timer replaces the field on each call; onDestroy cancels whichever is current.
			bannerTimer = new Timer();
			bannerTimer.scheduleAtFixedRate(new TimerTask() {

				public void run() {
					mHandler.post(mUpdateResults);
				}

			}, delay, period);
		}
	}

	Timer bannerTimer;

	/**
	 * Counts the slides shown so far; index modulo list size picks the next package. With 3
	 * packages, index 4 gives 4 % 3 = 1, the second package.
	 */
	public int currentimageindex = 0;

	/**
	 * Loads the banner image for the next package, caching it in memory and on disk with RGB_565,
	 * then plays the jelly animation on the banner.
	 */
	private void AnimateandSlideShow() {
		DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.transparent)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		String url;
		// The image URL is the addUrl string resource followed by the package name and ".png".
		url = getResources().getString(R.string.addUrl)
				+ packArr.get(currentimageindex % packArr.size()) + ".png";
		imageLoader.displayImage(url, ivBannerAnim, imgoptions);
		// The index is increased after display, so the click handler subtracts one to reach the
		// image on screen.
		currentimageindex++;
		Animation rotateimage = AnimationUtils.loadAnimation(this,
				R.anim.jellyanim);
		ivBannerAnim.startAnimation(rotateimage);
	}

	/**
	 * From Lollipop on, a package counts as installed only if it has a launch intent that resolves
	 * to at least one activity, so an installed app without a launcher entry returns false;
	 * earlier versions treat any successful getPackageInfo as installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PackageManager pm = context.getPackageManager();
			Intent LaunchIntent = pm.getLaunchIntentForPackage(packageName);
			if (LaunchIntent != null) {
				List<ResolveInfo> appList = pm.queryIntentActivities(
						LaunchIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (appList.size() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			PackageManager pm = context.getPackageManager();
			boolean installed = false;
			try {
				pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
				installed = true;
			} catch (Exception e) {
				installed = false;
			}
			return installed;
		}
	}

	ImageView ivBannerAnim;
	ArrayList<String> packArr;

	/**
	 * Starts GetImagebenner when online and sets the banner library's shared image options;
	 * offline it only shows a toast. Every exception is swallowed.
	 */
	private void getInter() {
		try {
			if (AppStatus.getInstance(this).isOnline(this)) {
				try {
					if (Utils.isUpHoneycomb) {
						new GetImagebenner().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new GetImagebenner().execute();
					}

				} catch (Exception e) {
				}

				ConstantsBanner.options = new DisplayImageOptions.Builder()
						.cacheInMemory().cacheOnDisc()
						.bitmapConfig(Bitmap.Config.RGB_565).build();

			} else {
				Toast.makeText(this, "Please Connect to Internet!!!!",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs the banner lookup in the background and, on the UI thread, shows or hides the banner
	 * depending on the result.
	 */
	public class GetImagebenner extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the package name is set before the background
			// lookup reads it.
			ConstantsBanner.PACKAGE_NAME = getApplicationContext()
					.getPackageName();
		}

		@Override
		public Boolean doInBackground(Void... params_cat) {

			try {
				URLsearchBanner ourlsearch = new URLsearchBanner();
				// Each returned entry yields a package name taken from between its last '/' and
				// its last '.', so "icons/com.example.app.png" gives "com.example.app". An entry
				// with no '.' makes substring throw, which ends in false.
				ConstantsBanner.apppackagtenamelistbenner = ourlsearch
						.get_app_packagename_listbanner_icon();
				// packArr is rebuilt on the background thread and read on the UI thread only after
				// onPostExecute.
				packArr = new ArrayList<>();
				if (ConstantsBanner.apppackagtenamelistbenner != null) {
					for (int i = 0; i < ConstantsBanner.apppackagtenamelistbenner.length; i++) {
						String PackName = ConstantsBanner.apppackagtenamelistbenner[i]
								.substring(
										ConstantsBanner.apppackagtenamelistbenner[i]
												.lastIndexOf("/") + 1,
										ConstantsBanner.apppackagtenamelistbenner[i]
												.lastIndexOf("."));
						if (!isPackageInstalled(getApplicationContext(),
								PackName)) {
							packArr.add(PackName);
						}
					}

					// The result is true only if at least one listed package is not installed.
					if (packArr.size() > 0) {
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Utils.packageisLoad = result;
			// The result is saved as "pkgload" and persisted by the apply or commit at the end of
			// this method.
			edit.putBoolean("pkgload", Utils.packageisLoad);
			if (result) {
				ivBannerAnim.setVisibility(View.VISIBLE);
				try {
					ivBannerAnim.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								// Opens the store page for the image currently displayed. After
								// three ticks with 2 packages, (3 - 1) % 2 = 0, the first package.
								intent.setData(Uri.parse("market://details?id="
										+ packArr
												.get((currentimageindex - 1)
														% packArr.size())));
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										"Please! Install Google Play Store.",
										Toast.LENGTH_LONG).show();
							}
						}
					});
					Animation_slide();
				} catch (Exception e) {
				}

			} else {
				ivBannerAnim.setVisibility(View.GONE);
			}
			if (Utils.isUpHoneycomb) {
				edit.apply();
			} else {
				edit.commit();
			}

		}
	}

	/**
	 * Matches the app's package name as a substring of the enabled input methods' list text.
	 */
	private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String Ids = im.getEnabledInputMethodList().toString();

		return Ids.contains(getApplicationContext().getPackageName());

	}

	/**
	 * Compares the system default input method component with SimpleIME; an unequal or unparsable
	 * setting yields false.
	 */
	private boolean KeyboardIsSet() {
		String Ids = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName componentName = ComponentName.unflattenFromString(Ids);

		ComponentName myInputMethod = new ComponentName(
				getApplicationContext(), SimpleIME.class);
		if (myInputMethod.equals(componentName))
			return true;
		return false;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Refreshing here lets the flags reflect changes made in system settings when the user
		// comes back.
		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();

		super.onWindowFocusChanged(hasFocus);
	}

	// remind the user to select this keyboard when the activity stops

	@Override
	protected void onStop() {
		try {
			Utils.getCurrentProcess(getApplicationContext());
			// A reminder is posted only when the keyboard is enabled but not selected; in every
			// other case any earlier reminder is cancelled.
			if (isKeyboardEnabled && !isKeyboardSet) {

				sendNotification();
			} else {
				NotificationManager nMgr = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(Utils.NOTIFICATION_ID);
			}
		} catch (Exception e) {

		}

		super.onStop();
	}

	/**
	 * Tapping the notification reopens this activity with the extra fromNotifClick set; the
	 * notification auto-cancels and the device vibrates for 400 ms.
	 */
	public void sendNotification() {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

		builder.setSmallIcon(R.drawable.ic_launcher);

		Intent intent = new Intent(getApplicationContext(),
				StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("fromNotifClick", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		builder.setContentIntent(pendingIntent);

		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.icon));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The later setSmallIcon call wins, so the icon chosen by API level replaces the one
			// set first.
			builder.setSmallIcon(R.drawable.myphoto_icon);
		} else {
			builder.setSmallIcon(R.drawable.icon);
		}

		builder.setContentTitle("Set Input Method");
		builder.setContentText("you did not set input method of this keyboard");
		builder.setSubText("Tap to set it now.");
		builder.setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(Utils.NOTIFICATION_ID, builder.build());

		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(400);
	}

	/**
	 * The labels are shown in the popup list; their order matches positions 0, 1 and 2 in
	 * openPopupMenu's item handler.
	 */
	String[] arr = { "Tell Your Friend", "Rate Us", "Privacy Policy" };

	@Override
	public void onClick(View v) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The theme screen uses request code 6 and the image chooser 7; the false extras are flags
		// read by those screens.
		switch (v.getId()) {

		case R.id.btnkeyboardSetting:
			openPopupMenu(getApplicationContext(), btnPopup);
			break;
		case R.id.change_style_btn:
			Intent itTheme = new Intent(getApplicationContext(),
					ThemeSetActivity.class);
			startActivityForResult(itTheme, 6);
			break;
		case R.id.choose_image:
			Intent it = new Intent(getApplicationContext(),
					SelviriaChooseImageActivity.class);
			it.putExtra("NotificationFlg", false);
			startActivityForResult(it, 7);
			break;
		case R.id.choose_default:
			startActivity(new Intent(this, DefaultBackgroundActivity.class));
			break;
		case R.id.btnLang:
			startActivity(new Intent(this, LangActivity.class));
			break;
		case R.id.btnFont:
			Intent fontIntent = new Intent(getApplicationContext(),
					FontActivity.class);
			fontIntent.putExtra("fontflg", false);
			startActivity(fontIntent);
			break;
		case R.id.btnsetting:
			Intent settingIntent = new Intent(getApplicationContext(),
					SettingActivity.class);
			settingIntent.putExtra("backflg", false);
			startActivity(settingIntent);
			break;

		}

	}

	/**
	 * Explains the usage-access need; the positive button opens the system usage-access settings
	 * with request code 7.
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Notification");
		adb.setMessage("Android Lolipop needs special permission to work "
				+ getResources().getString(R.string.app_name)
				+ " App.\n\nWithout permission App Will Not Work properly.");
		adb.setPositiveButton("Permissions",
				new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					public void onClick(DialogInterface dialog, int which) {
						Intent usageAccessIntent = new Intent(
								Settings.ACTION_USAGE_ACCESS_SETTINGS);
						usageAccessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(usageAccessIntent, 7);
						dialog.dismiss();
					}
				});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = adb.create();
		ad.show();
	}

	/**
	 * Sets up the shared image loader with lowered thread priority, one cached size per image in
	 * memory, MD5 disk file names and LIFO order so the newest requests load first; it must run
	 * before AnimateandSlideShow uses imageLoader.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	static ImageLoader imageLoader;

	/**
	 * Applies the typeface from the asset path in Utils.FontNames to the home title.
	 */
	private void FontApplyFunction() {
		TextView title = (TextView) findViewById(R.id.textView1);
		Typeface fontstypeface = Typeface.createFromAsset(getAssets(),
				Utils.FontNames);
		title.setTypeface(fontstypeface);
	}

	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, ImageButton btn) {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter(getApplicationContext(),
				R.layout.menu_list_items, R.id.textdata, arr));

		final PopupWindow mDropdown = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);

		mDropdown.showAsDropDown(btn,

		(int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Position 0 shares the app's store link, 1 opens the store page, and 2 opens the
				// privacy policy.
				switch (pos) {
				case 0:
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources()
								.getString(R.string.app_name));
						String sAux = getResources().getString(
								R.string.sharemsg);
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ context.getPackageName() + " \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));

					} catch (Exception e) {

					}
					mDropdown.dismiss();
					break;
				case 1:
					Uri uri = Uri
							.parse("market://details?id="
									+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// If no app handles the market scheme, the same page is opened as a web link
					// instead.
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}
					mDropdown.dismiss();
					break;
				case 2:
					mDropdown.dismiss();
					startActivity(new Intent(getApplicationContext(),
							SelviriaPrivacyPolicyActivity.class));
					break;
				}

			}
		});
	}

	/**
	 * Generates the default background if needed and reads the English words into the suggestion
	 * list, then marks the dictionary as loaded on the UI thread.
	 */
	private class EnglishDictionaryLoad extends AsyncTask<String, String, String> {
		private String resp = "load";

		@Override
		protected String doInBackground(String... input) {
			// Utils.setPhoto is asked to create the default keyboard background only when
			// keyboard_image.png is missing.
			if (!file.exists())
				Utils.setPhoto(getApplicationContext(), 0, "background");
			AddDictionaryWord();
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {

			Utils.dictionaryisLoad = true;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... text) {
		}
	}

	/**
	 * Copies the English asset to dictionaries/English.txt when absent, then clears
	 * SuggestionWords and fills it with the asset's lines, one word per line. An IOException stops
	 * it silently, possibly leaving the list partly filled.
	 */
	public void AddDictionaryWord() {
		try {
			InputStream is = getAssets().open("english.txt");

			File engDict = new File(Utils.rootPath
					+ "/dictionaries/English.txt");
			if (!engDict.getParentFile().exists())
				engDict.getParentFile().mkdirs();
			if (!engDict.exists()) {
				try (FileOutputStream out = new FileOutputStream(engDict)) {
					byte[] buffer = new byte[1024];
					int read;
					while ((read = is.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.flush();
				}

			}

			// The asset is reopened because the copy may already have consumed the first stream.
			is.close();
			is = getAssets().open("english.txt");
			// The flag is set before the words are read, so other code can see it as true while
			// the list is still filling.
			Utils.dictionaryisLoad = true;
			Utils.SuggestionWords.clear();

			Utils.getMobileData(getApplicationContext());
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				Utils.SuggestionWords.add(line);
			}
			reader.close();
			is.close();

		} catch (IOException e) {

		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadDictrionaryAgain() {
		try {

			String name = Utils.selectLangName;
			if (name.contains("("))
				name = name.substring(0, name.indexOf("(", 0));
			else if (name.lastIndexOf(".") >= 0)
				name = name.substring(0, name.indexOf(".", 0));
			File f = new File(Utils.rootPath + "/dictionaries/" + name + ".txt");
			if (f.exists()) {
				if (Utils.isUpHoneycomb) {
					new DictionaryLoad(getApplicationContext())
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, f);
				} else {
					new DictionaryLoad(getApplicationContext()).execute(f);
				}
			}
		} catch (NumberFormatException e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	public void onBackPressed() {
		
		super.onBackPressed();
	}

	/**
	 * try-with-resources closes both streams whether the copy succeeds or fails.
	 */
	private void copyFile(String filename, File destFile) {
		AssetManager assets = getAssets();
		int read = 0;
		try (InputStream in = assets.open(filename);
				OutputStream out = new FileOutputStream(destFile)) {
			byte[] buffer = new byte[1024];
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// copyFile runs on the copy task's worker thread
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Failed to copy english dictionary", Toast.LENGTH_LONG)
							.show();
				}
			});
		}

	}
	
	
	@Override
	protected void onResume() {

		// The rate dialog shows only when rateCount is exactly 2 and the keyboard is both enabled
		// and selected.
		if (prefs != null) {
			int count = prefs.getInt("rateCount", 0);
			if (count == 2 && isKeyboardEnabled && isKeyboardSet) {
				openRateDialog();
			}
		}
		super.onResume();
	}
	
	
	/**
	 * The counters are reset and committed before the dialog appears, so it will not show again
	 * until rateCount reaches 2 once more.
	 */
	private void openRateDialog() {

		edit.putBoolean("didRate", true);
		edit.putBoolean("doRate", false);
		edit.putInt("rateCount", 0);
		edit.commit();
		final Dialog d = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v = this.getLayoutInflater().inflate(R.layout.rate_dialog, null);
		d.setContentView(v);
		Button rate = (Button) v.findViewById(R.id.btnRate);
		Button dissmiss = (Button) v.findViewById(R.id.btnDissmiss);

		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				Intent itRate = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName()));
				startActivity(itRate);
			}
		});
		dissmiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}
	
	@Override
	protected void onDestroy() {
		
		// Unless the user has rated, doRate is set to true; the local editor shadows the field.
		// The banner timer is then cancelled so it stops posting slides.
		if (prefs != null && !prefs.getBoolean("didRate", false)) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("doRate", true);
			edit.commit();
		}
		if (bannerTimer != null)
			bannerTimer.cancel();
		super.onDestroy();
	}
	
}
