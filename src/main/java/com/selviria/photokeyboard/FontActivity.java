/*
 * Shows a screen listing the keyboard's selectable font names, with a banner ad, a preloaded
 * interstitial and a share/rate popup menu. onCreate loads the ads, reads the "fontflg" extra into
 * flg, fills fontitems and hands it to FontsAdapter, then styles the title with the asset font at
 * Utils.FontNames. Leaving goes through onBackPressed, which first restarts StartActivity as a
 * fresh task when flg is set, then shows the interstitial if it has loaded, then closes. The
 * screen is kept on while the activity lives, and onDestroy clears that flag.
 */
package com.selviria.photokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selviria.adapter.FontsAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FontActivity extends Activity {

    ListView fontlist;
    ArrayList<String> fontitems = null;
    ImageButton back, setting;
    /**
     * Copied from the launching intent's "fontflg" extra; when true, going back also starts
     * StartActivity in a new, cleared task.
     */
    boolean flg = false;
    
    
    /**
     * Created and loaded in onCreate and shown in onBackPressed; it stays null if ad setup throws,
     * and onBackPressed's try absorbs that case.
     */
    private InterstitialAd iad;
    AdRequest adRequest;
    
    /**
     * Popup menu labels; positions 0 and 1 are the two cases handled in openPopupMenu's click
     * listener.
     */
    String[] arr = new String[] {"Tell Your Friend", "Rate Us"};
    
    
    @Override
    protected void onDestroy() {
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	super.onDestroy();
    }
    
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.font_style_activity_layout);
		
		// Ad setup errors are swallowed so the font list still appears; iad may then be null or
		// never loaded.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView=(AdView)findViewById(R.id.adView);
			adView.loadAd(adRequest);
	    	iad = new InterstitialAd(this);
	    	iad.setAdUnitId(getString(R.string.errowskeyfull));
	    	AdRequest adRequest1 = new AdRequest.Builder().build();
	    	iad.loadAd(adRequest1);
		} catch (Exception e) {
		}
		
		// The value comes straight from getExtras(), so this activity expects to be started with
		// an extras bundle; a missing key reads as false.
		flg = getIntent().getExtras().getBoolean("fontflg");
		fontlist = (ListView) findViewById(R.id.fontlist);
		addFontItems();
		back = (ImageButton) findViewById(R.id.BackButton);
		setting = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openPopupMenu(getApplicationContext(), setting);
			}
		});
		// addFontItems has already run, so the adapter receives the filled list.
		FontsAdapter fontadp = new FontsAdapter(getApplicationContext(), fontitems);
		fontlist.setAdapter(fontadp);
		FontApplyFunction();
		
	}

	
	/**
	 * Rebuilds fontitems from scratch in display order; "Default" is position 0 and the others
	 * follow in the order written.
	 */
	private void addFontItems() {
		fontitems = new ArrayList<String>();
		
		fontitems.add("Default");
		fontitems.add("Selviria-Regular");
		fontitems.add("Selviria-Bold");
		fontitems.add("Selviria-Italic");
		fontitems.add("Selviria-Bolditalic");
		 
		fontitems.add("Closeup Font");
		fontitems.add("Panefresco Font");
		fontitems.add("Aardvark Cafe Font");
		 
		 fontitems.add("Ultra Font");
		 fontitems.add("Typewritter Font");
		 fontitems.add("AYearWithoutRain Font");
		 
		 fontitems.add("AA TypeWritter Font");
		 fontitems.add("Abricos Font");
		 fontitems.add("Caesar Font");
		 
		 fontitems.add("King Richard Font");
		 fontitems.add("Alienoid Flux Font");
		 fontitems.add("Leander Font");
		 
		 fontitems.add("Maiden Orange Font");
		 fontitems.add("Marketing Script Font");
		 fontitems.add("Becker Font");
		 
		 fontitems.add("Podkova Font");
		 fontitems.add("Renault Font");
		 fontitems.add("X-Files Font");
		 
		 fontitems.add("Monitorica-Rg Font");
		 fontitems.add("Johanna Italic Font");
		 fontitems.add("London Font");
		 
		 fontitems.add("Calligraphia Font");
		 fontitems.add("SloppyJoes Font");
		 fontitems.add("MyHandwriting Font");
		 
		 fontitems.add("rousseau Font");
		 fontitems.add("Twilight Font");
		 fontitems.add("Kenny Font");
		 
		 fontitems.add("Redressed Font");
		 
	}




/**
 * Sets the title to the typeface found at asset path Utils.FontNames; createFromAsset throws if
 * that asset is absent.
 */
private void FontApplyFunction() {
	TextView title = (TextView)findViewById(R.id.textView1);
	Typeface fontstypeface = Typeface.createFromAsset(getAssets(), Utils.FontNames);
	title.setTypeface(fontstypeface);
	
	
}

/**
 * Inflates the popup layout, fills its list from arr and shows it as a focusable drop-down under
 * btn, offset by the popup_x and popup_y dimensions. Position 0 opens a share chooser with the app
 * name as subject and the share message followed by a store link for this package. Position 1
 * opens the store page through a market: URI. Both choices dismiss the popup.
 */
@SuppressLint("NewApi") 
public void openPopupMenu(Context context, final ImageButton btn) {
		
		View layout = null;
			LayoutInflater inflater1 = (LayoutInflater) this.getApplicationContext()
		            .getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater1.inflate(R.layout.popup, null);
		
			
			ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.menu_list_items, R.id.textdata, arr));
			
		final PopupWindow mDropdown = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
	    mDropdown.setBackgroundDrawable(new BitmapDrawable());
	    
	    mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
	    int popx = (int)getResources().getDimension(R.dimen.popup_x);
	    int popy = (int)getResources().getDimension(R.dimen.popup_y);
	    
	    mDropdown.showAsDropDown(btn, popx, popy);
	    ls.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch (pos) {
				case 0:
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
				        i.setType("text/plain");
				        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				        String sAux = getResources().getString(R.string.sharemsg);
				        sAux = sAux + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + " \n\n";
				        i.putExtra(Intent.EXTRA_TEXT, sAux);
				        // Any failure to build or launch the share intent is ignored, and the
				        // popup is still dismissed below.
				        startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {
					}
					 mDropdown.dismiss();
					
					break;
				case 1:
					Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						// If no app handles market: URIs, the same page is opened as a web URL
						// instead.
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					
					 mDropdown.dismiss();
					
					break;
					 
				default:
					break;
				}
				
			}
		});
	}



@Override
public void onBackPressed() {
	// When flg is set, StartActivity becomes the root of a new, cleared task before this activity
	// finishes below.
	if (flg) {
		Intent flgIntent = new Intent(getApplicationContext(), StartActivity.class);
		flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(flgIntent);
		
	}
	
	// The interstitial is shown only once it has loaded; a null iad from failed setup lands in the
	// empty catch.
	try {
		if (iad.isLoaded()) {
        	iad.show();
        }
	} catch (Exception e) {
	}
	super.onBackPressed();
}
}
