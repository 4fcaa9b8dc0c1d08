/*
 * Shows the keyboard's language list with a banner and an interstitial ad, and on confirm starts
 * loading a dictionary file for the selected language. When the shared Utils.langueges list is
 * empty, onCreate seeds it with eight default entries and saves them as JSON in the theme
 * preferences. It then fills langs through addLanguages and hands it to LangAdapter. The button1
 * handler reads Utils.selectedLang, derives a dictionary file name from the matching
 * Utils.langueges entry and runs DictionaryLoad on that file if it exists. It then leaves through
 * onBackPressed, which first shows the interstitial if it has loaded.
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
import android.os.AsyncTask;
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

import com.selviria.adapter.LangAdapter;
import com.selviria.asynctasks.DictionaryLoad;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("InlinedApi") public class LangActivity extends Activity {
	
	ListView langlist;
	/**
	 * Display names passed to LangAdapter, filled once per activity instance by addLanguages in
	 * onCreate.
	 */
	ArrayList<String> langs = new ArrayList<String>();
	

	/**
	 * Theme preferences opened in onCreate; edit is the editor used to store the default-language
	 * seed.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	
private InterstitialAd iad;
AdRequest adRequest;

String[] arr = new String[] {"Tell Your Friend", "Rate Us"};
  
  
  @Override
  protected void onDestroy() {
  	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  	
  	super.onDestroy();
  }

	 @Override
	 public void onBackPressed() {
		 // The interstitial is shown only once it has loaded; iad is null if ad setup in onCreate
		 // threw, and that case is caught here.
		 try {
			 if (iad.isLoaded()) {
		    		iad.show();
		    }
		} catch (Exception e) {
		}
		 
		 super.onBackPressed();
	 }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_lang);
		
		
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
		
		// The preferences must be open before any button handler runs, since button1 reads doRate
		// from them.
		prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		findViewById(R.id.BackButton).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LangActivity.this.onBackPressed();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// When doRate is already set, rateCount is set to 2 and committed synchronously
				// before the dictionary work starts.
				if(prefs.getBoolean("doRate", false)){
	                SharedPreferences.Editor edit = prefs.edit();
	                edit.putInt("rateCount", 2);
	                edit.commit();
	            }
				try {
					// Entries in Utils.langueges have the form name, dot, index. The file name is
					// the part before "(" when one is present, otherwise the part before ".". For
					// example, "English(AZERTY).1" gives "English" and "Arabic.3" gives "Arabic",
					// so layout variants of a language share one dictionary file.
					String name = Utils.langueges.get(Utils.selectedLang);
					String cutname = "";
					if (name.contains("(")) {
						cutname = name.substring(0, name.indexOf("(", 0));
					} else {
						cutname = name.substring(0, name.indexOf(".", 0));
					}
					
					// The dictionary is read from Utils.rootPath/dictionaries/<cutname>.txt; if
					// that file is absent nothing is loaded and the screen still closes.
					File f = new File(Utils.rootPath + "/" + "dictionaries" + "/" + cutname + "." + "txt" );
					if (f.exists()) {
						// When Utils.isUpHoneycomb is set, the task runs on the shared thread pool
						// instead of the default serial executor. It is given the application
						// context rather than this activity, which closes right after.
						if (Utils.isUpHoneycomb) {
							new DictionaryLoad(LangActivity.this.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
						} else {
							new DictionaryLoad(LangActivity.this.getApplicationContext()).execute(f);
						}
					}
	            } catch(NumberFormatException e) {
	            	e.printStackTrace();
	            }
				LangActivity.this.onBackPressed();
			}
		});
		// The list is seeded only when empty, so entries already held in Utils.langueges are kept.
		// Each entry is a name, a dot and its position, which is the format the button1 handler
		// splits.
		if (Utils.langueges.size() <= 0) {
			Utils.langueges.add("English" + "." + 0);
			Utils.langueges.add("English(AZERTY)" + "." + 1);
			Utils.langueges.add("English(QWERTZ)" + "." + 2);
			Utils.langueges.add("Arabic" + "." + 3);
			Utils.langueges.add("Bulgarian" + "." + 4);
			Utils.langueges.add("Catalan" + "." + 5);
			Utils.langueges.add("Croatian" + "." +6);
			Utils.langueges.add("Czech" + "." + 7);
			Utils.setLangAdapter(this);
			
			// The eight entries are stored as one JSON array string under "SelectedLanguages";
			// apply writes in the background, while commit blocks.
			JSONArray jArray = new JSONArray(Utils.langueges);
			edit.putString("SelectedLanguages", jArray.toString());
			
			if (Utils.isUpHoneycomb) {
				edit.apply();
			} else {
				edit.commit();
			}
		}
		// addLanguages appends without clearing, and here it runs exactly once, before the adapter
		// is built.
		langlist = (ListView) findViewById(R.id.listlang);
		addLanguages();
		LangAdapter adapter = new LangAdapter(LangActivity.this, langs);
		langlist.setAdapter(adapter);
		FontApplyFunction();
	}
	

	/**
	 * Sets the title to the typeface found at asset path Utils.FontNames; createFromAsset throws
	 * if that asset is absent.
	 */
	private void FontApplyFunction() {
		TextView title = (TextView)findViewById(R.id.textView1);
		Typeface fontstypeface = Typeface.createFromAsset(getAssets(), Utils.FontNames);
		title.setTypeface(fontstypeface);
		
		
	}

	/**
	 * Builds a focusable drop-down under btn that lists arr. Position 0 sends a plain-text share,
	 * through a chooser, made of the app name, the share message and this package's store link.
	 * Position 1 opens the store page through market: and falls back to a web URL when nothing
	 * handles it. Both choices dismiss the popup.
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
					        startActivity(Intent.createChooser(i, "Choose one"));
						} catch (Exception e) {
						}
						 mDropdown.dismiss();
						
						break;
					case 1:
						Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		    			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		    			try {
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

	/**
	 * Appends display names in list order, and each name's position is its row in LangAdapter. The
	 * first eight match the order of the default Utils.langueges seed, and calling this again on
	 * the same instance would add duplicates.
	 */
	public void addLanguages() {
		langs.add("English");
		langs.add("English(AZERTY)");
		langs.add("English(QWERTZ)");
		langs.add("Arabic");
		langs.add("Bulgarian");
		langs.add("Catalan");
		langs.add("Croatian");
		langs.add("Czech");
		langs.add("Danish");
		langs.add("Dutch");
		langs.add("Dutch(België)");	
		langs.add("French");
		langs.add("Finnish");
		langs.add("Georgian");
		langs.add("German");
		langs.add("Greek");
		langs.add("Hebrew");
		langs.add("Hindi");
		langs.add("Hungarian");
		langs.add("Indonesian");
		langs.add("Italian");
		langs.add("Japanese");
		langs.add("Korean");
		langs.add("Korean(한국어)");
		langs.add("Lithuanian");
		langs.add("Malay");
		langs.add("Norwegian");
		langs.add("Persian");
		langs.add("Polish");
		langs.add("Portuguese");
		langs.add("Romanian");
		langs.add("Russian");
		langs.add("Serbian"); 
		langs.add("Spanish");
		langs.add("Slovak");
		langs.add("Swedish");
		langs.add("Tagalog");
		langs.add("Thai");
		langs.add("Turkish");
		langs.add("Turkish(F key)");
		langs.add("Ukrainian");
		langs.add("Urdu");
		langs.add("Vietnamese");
		langs.add("倉頡");
		langs.add("注音");
		langs.add("速頡");
		langs.add("Belarusian");
		langs.add("Estonian");
		langs.add("Icelandic");
		langs.add("Kirghiz");
		langs.add("Latvian");
		langs.add("Macedonain");
	}

}
