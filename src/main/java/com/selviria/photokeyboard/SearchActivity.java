/*
 * Shows a search box and a WebView that loads the results for the typed query. Typed text is
 * URL-encoded into a search URL and passed to searchMethod, which checks connectivity, shows a
 * progress dialog and swaps the search layout for a navigation bar. The WebViewClient dismisses
 * the dialog when a page finishes or fails. The navigation buttons and the back key walk the
 * WebView history, and stepping back past the first page either returns to search mode or closes
 * the screen. The static SearchAct and wv1 expose this activity and its WebView and are cleared in
 * onDestroy, while Utils.isSearchOpen is set in onCreate and cleared on each exit path.
 */
package com.selviria.photokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;

public class SearchActivity extends Activity {

	EditText text;
	Button searchData;
	public static WebView wv1;
	ProgressDialog pd;
	
	ImageButton previous;
	ImageButton next;
	ImageButton refresh;
	ImageButton close;
	
	RelativeLayout searchLay;
	LinearLayout navigationLay;
	
	public static Activity SearchAct = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
        // Asks for the soft keyboard to be shown whenever this window gains focus, so the query
        // box is ready to type into.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only onCreate sets this flag to true; Done, close, back, pause and destroy all set it
        // back to false.
        Utils.isSearchOpen = true;
		SearchAct = this;
         
        FindViewByIDs();
        
        // Any failure while loading the ad is swallowed, so the search screen still works without
        // the ad view.
        try{
        AdRequest adRequest = new AdRequest.Builder().build();
    	AdView adView=(AdView)findViewById(R.id.adView);
    	adView.loadAd(adRequest);   
    	} catch (Exception e) {
        }
    	
		text=(EditText)findViewById(R.id.editText1);
		Button Done =(Button)findViewById(R.id.DoneBtn);
		// Done clears the flag, finishes, then toggles the soft input with HIDE_NOT_ALWAYS to drop
		// the keyboard that was forced visible above.
		Done.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Utils.isSearchOpen = false;
				  finish();
				  
				  InputMethodManager inputManager = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				  inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			}
		});
		wv1=(WebView)findViewById(R.id.webView);
        wv1.setWebViewClient(new MyBrowser(this));
        
             
		searchData=(Button)findViewById(R.id.button1);
		searchData.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Example: the query "cat pics" is encoded as q=cat+pics, because URLEncoder
					// turns spaces into plus signs; if anything throws here, nothing loads.
					String url = "https://www.google.co.in/search?hl=en&ie=UTF-8&q=" + URLEncoder.encode(text.getText().toString(), "UTF-8");
					searchMethod(url);
				} catch(Exception e) { }
			}
		});
		
		// Replaces the client set just above, so from here on both a finished page and a load
		// error dismiss the progress dialog that searchMethod showed.
		wv1.setWebViewClient(new WebViewClient() {
			 
			 @Override
			public void onPageFinished(WebView view, String url) {
				hideDialog();
			}
			 
			 @Override
			 public void onReceivedError(WebView view, int errorCode,
			                String description, String failingUrl) {
				 hideDialog();
	          }
			 });
		
		// The dialog is built before any click can reach searchMethod, which needs it; being
		// cancelable lets the user dismiss it with back while a page loads.
		pd= new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
    	pd.setMessage("Please Wait...");
    	pd.setCancelable(true);
        
	}

	/**
	 * Must run after setContentView because it looks up views, and it starts the screen in search
	 * mode, with the search layout shown and the navigation bar hidden.
	 */
	private void FindViewByIDs() {
		previous = (ImageButton)findViewById(R.id.btnprevious);
		next = (ImageButton)findViewById(R.id.btnnext);
		refresh = (ImageButton)findViewById(R.id.btnrefresh);
		close = (ImageButton)findViewById(R.id.btnclose);
		
		searchLay = (RelativeLayout)findViewById(R.id.searchLay);
		navigationLay = (LinearLayout)findViewById(R.id.navigationLay);
		
		searchLay.setVisibility(View.VISIBLE);
		navigationLay.setVisibility(View.GONE);
		
		previous.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					// With no history left, the screen returns to search mode and the WebView's
					// cache and history are cleared and the view hidden, so the next search starts
					// fresh.
					if(wv1.canGoBack())
					{
						wv1.goBack();
					}
					else
					{
						searchLay.setVisibility(View.VISIBLE);
						navigationLay.setVisibility(View.GONE);
						wv1.clearCache(true);
						wv1.clearHistory();
						wv1.setVisibility(View.GONE);
					}
				}catch(Exception e){}
			}
		});
		
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					if(wv1.canGoForward())
					{
						wv1.goForward();
					}
				} catch(Exception e) { }
			}
		});
		
		refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					 // Reload goes back through searchMethod, so the connectivity check and
					 // progress dialog apply again; if no page has loaded, getUrl() can be null
					 // and the resulting exception is caught, so nothing happens.
					 String url = wv1.getUrl().toString();
					 searchMethod(url);
				} catch(Exception e) { }
			}
		});
		 
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					Utils.isSearchOpen = false;
					  finish();
					  
					  InputMethodManager inputManager = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					  inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
				} catch(Exception e) { 
					Utils.isSearchOpen = false;
					finish();
				}
			}
		});
		
		
	}
	
	/**
	 * Shows the dialog only when it is not already up, so repeated calls have the same effect as
	 * one.
	 */
	public void showDialogs() {
    	try{
    		if (!pd.isShowing())
    		{
    			pd.show();
    		}
    	} catch (Exception e) {
    	}
    	
    }
	 public void hideDialog() {
    	try{
    		if (pd.isShowing())
    			pd.dismiss(); 
    	} catch (Exception e) {
        }
    }
	  @Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        return super.onKeyDown(keyCode, event);
	    }
    /**
     * When online, it shows the WebView and dialog, enables images and JavaScript, loads the URL
     * and switches to the navigation bar; when offline, it only shows a toast and leaves the
     * layout unchanged.
     */
    public void searchMethod(String url) {
    	try{
    	if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
    		wv1.setVisibility(View.VISIBLE);
    		showDialogs();
    		wv1.getSettings().setLoadsImagesAutomatically(true);
    		wv1.getSettings().setJavaScriptEnabled(true);
    		wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    		wv1.loadUrl(url);
    		searchLay.setVisibility(View.GONE);
    		navigationLay.setVisibility(View.VISIBLE);
        	
    	 } else {
     		Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_LONG).show();
     		
     	 }
    	} catch(Exception e) {}
    }
	
    @Override
    protected void onDestroy() {
    	Utils.isSearchOpen = false;
    	SearchAct = null;
    	// Clearing the statics drops the outside references to this destroyed activity and its
    	// WebView.
    	wv1 = null;
    	super.onDestroy();
    }
    
    @Override
    protected void onStop() {
    	// Each stop routes through onBackPressed, so the WebView steps back one page if it has
    	// history and the activity finishes otherwise.
    	onBackPressed();
    	super.onStop();
    }
    
    @Override
    public void onBackPressed() {
    	try
    	{
	    	// Back first walks the WebView history; only at the first page does it clear the flag
	    	// and static reference, hide the keyboard and finish, and a null wv1 just makes the
	    	// catch swallow the exception.
	    	if(wv1.canGoBack())
			{
				wv1.goBack();
			}
			else
			{
				 Utils.isSearchOpen = false;
				 SearchActivity.SearchAct = null;
				 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
						finish();
			}
    	} catch(Exception e) {}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	Log.d("FINISH","FOCUS = " + hasFocus);
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onPause() {
    	// The flag is also cleared on pause, and since only onCreate sets it, it stays false after
    	// a pause and resume.
    	Utils.isSearchOpen = false;
    	super.onPause();
    }

    
}
