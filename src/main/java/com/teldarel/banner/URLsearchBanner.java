/*
 * Fetches the banner app data by calling the SOAP task's doInBackground directly, so the request
 * runs synchronously on the caller's thread and may return null.
 */
package com.teldarel.banner;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLsearchBanner {
	
	
	
	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	
	public URLsearchBanner() { 
		 
		
       
    }
	
	
	public String[] get_app_packagename_listbanner_icon(){
		
	    return new getAppPackagename_listbanner_icon().doInBackground();
		 

	}
	
	
	

}
