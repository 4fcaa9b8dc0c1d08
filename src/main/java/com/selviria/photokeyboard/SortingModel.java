/*
 * Holds a word with an integer position, both public and set by the constructor.
 */
package com.selviria.photokeyboard;

public class SortingModel {

	public String word;
	public int position;
	
	public SortingModel(String value, int pos) {
		word = value;
		position = pos;
	}
	
}
