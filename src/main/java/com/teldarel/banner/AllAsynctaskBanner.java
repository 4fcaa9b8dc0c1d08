/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.teldarel.banner;

public class AllAsynctaskBanner {
	
	
	
	
	
	
	
}
