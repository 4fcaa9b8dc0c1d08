/*
 * Lists the images bundled under the asset folder "defaultbackgrounds" and, when one is tapped,
 * hands its position to Utils.setPhoto, then records in the theme preferences that portrait and
 * landscape photos are set and both color flags are cleared. After a pick it leaves through
 * onBackPressed, which first shows a preloaded interstitial if one is ready. A menu button opens a
 * popup with share and rate entries that send intents to other apps.
 */
package com.selviria.photokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selviria.adapter.BackgroundAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class DefaultBackgroundActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Asset file names in listing order; the tapped list position is passed to Utils.setPhoto
	 * along with the same folder name.
	 */
	ArrayList<String> bglistnames;
	BackgroundAdapter adpater;

	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	ListView list;

	private InterstitialAd iad;
	AdRequest adRequest;

	/**
	 * name holds the asset listing; arr holds the popup rows, whose positions 0 and 1 match the
	 * cases in openPopupMenu.
	 */
	String[] name, arr = { "Tell Your Friend", "Rate Us" };

	/**
	 * The interstitial is shown only if loaded, and super.onBackPressed always runs; if ad setup
	 * failed and iad is null, the exception is caught.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (iad.isLoaded()) 	
				iad.show();
			
		} catch (Exception e) {
		}
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_background);

		// Ad setup failures are swallowed so the background list still appears.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();

			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);

			iad = new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.errowskeyfull));

			AdRequest adRequest1 = new AdRequest.Builder().build();
			iad.loadAd(adRequest1);

		} catch (Exception e) {
		}

		list = (ListView) this.findViewById(R.id.bglist);
		prefs = getSharedPreferences(Utils.THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();

		try {
			name = getImage("defaultbackgrounds");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The listing is copied into an ArrayList for the adapter.
		bglistnames = new ArrayList<String>(Arrays.asList(name));

		adpater = new BackgroundAdapter(getApplicationContext(), bglistnames);
		list.setAdapter(adpater);

		list.setOnItemClickListener(this);

		FontApplyFunction();

		findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();

					}
				});
		final ImageButton menus = (ImageButton) findViewById(R.id.btnkeyboardSetting);

		menus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), menus);
			}
		});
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

	/**
	 * Inflates the popup layout, fills its list with arr and shows it as a focusable popup
	 * anchored below btn, shifted by the popup_x and popup_y dimensions. The context argument only
	 * supplies the package name.
	 */
	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, ImageButton btn) {
		View layout = ((LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				R.layout.menu_list_items, R.id.textdata, arr));
		final PopupWindow mDropdown = new PopupWindow(layout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAsDropDown(btn,
				(int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				switch (pos) {
				case 0:
					try {
						// Share text is the sharemsg string followed by the store page address
						// built from the package name, and a chooser lets the user pick the target
						// app.
						final Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(
								Intent.EXTRA_SUBJECT,
								getResources().getString(R.string.app_name));
						String sAux = getResources().getString(R.string.sharemsg);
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
					// Rate US
					Uri uri = Uri
							.parse("market://details?id="
									+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}
					mDropdown.dismiss();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Returns the file names directly under folderName in the app assets, in the order the asset
	 * manager lists them.
	 */
	private String[] getImage(String folderName) throws IOException {

		return getAssets().list(folderName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One tapped asset is used for both orientations, so the portrait and landscape photo
		// flags are both set.
		Utils.setPhoto(getApplicationContext(), position,
				"defaultbackgrounds");

		Toast.makeText(getApplicationContext(), "Background Set",
				Toast.LENGTH_LONG).show();

		Utils.isPhotoSet = true;
		edit.putBoolean("isPhotoSet", Utils.isPhotoSet);
		Utils.isLandScapePhotoSet = true;
		edit.putBoolean("isLandScapePhotoSet", Utils.isLandScapePhotoSet);

		Utils.isKeyboardBgColorSet = false;
		Utils.isKeyboardBgColorSetLand = false;
		edit.putBoolean("isKeyboardBgColorSet", Utils.isKeyboardBgColorSet);
		edit.putBoolean("isKeyboardBgColorSetLand",
				Utils.isKeyboardBgColorSetLand);

		if (Utils.isUpHoneycomb)
			edit.apply();
		else
			edit.commit();

		// Leaving through onBackPressed closes the list after a pick and gives the interstitial a
		// chance to show.
		onBackPressed();

	}
}
