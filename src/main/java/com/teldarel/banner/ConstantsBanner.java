/*
 * Holds mutable static state shared by the banner code: the package name sent with each request,
 * arrays for images, app names, descriptions and package names, an image loader and display
 * options, and the credentials used by getAppPackagename_listbanner_icon. Nested classes group a
 * debug flag, intent extra keys and an app-name holder. Most fields start null and must be
 * assigned before they are read; for example, the request reads PACKAGE_NAME when it is built.
 */
package com.teldarel.banner;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Class for constants, used in application. All fields are static because there is no need in instance of this class.
 * 
 */
public class ConstantsBanner {

	// Prevent instantiation
	private ConstantsBanner() {
	}

	/**
	 * {@code boolean} Constant for enable/disable debug logs.
	 */
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Image URLs
	 */
	
	
	public static String PACKAGE_NAME;
	public static String[] IMAGES;
	
	public static String[] imageListbenner;
	public static String[] MENU_ITEMS;
	public static String[] appdesclistbanner;
	public static String[] appnamelistbanner;
	public static String[] apppackagtenamelistbenner;
	public static int next=0;
	public static boolean isloadcomplete=false;
	public static boolean flg_bottom_img = false;
	public static DisplayImageOptions options; 
	public static Context mContext; 
	
	/**
	 * UID and key are sent as the UserId and Password properties of every GetAppsData SOAP
	 * request.
	 */
	public static String UID="user@example.com";
	public static String key="YOUR_SERVICE_PASSWORD";
	
	/**
	 * Takes the library's shared singleton when the class loads; its configuration is not set
	 * here.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	
	
	
	/**
	 * Extras (keys for Intents)
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String MENU_ITEMS = "com.nostra13.example.universalimageloader.MENU_ITEMS";
	}
	
	public static class variables {
		
		
		
		public static String APP_NAME="";
	
		
		
		
		/**
		 * setappname and getappname read and write the single static APP_NAME, so the value is
		 * shared by all callers.
		 */
		public static void setappname(String _appname){
			

			APP_NAME=_appname;
			
			
	
		}
	
		public static String getappname(){
			
			return APP_NAME;	
			
	
		}
		
	}

	
}
