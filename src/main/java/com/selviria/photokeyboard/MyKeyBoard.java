/*
 * A Keyboard subclass that gives every key one height and restacks the rows so the layout fills a
 * chosen total height. The two-argument constructor keeps the layout's own sizes. The
 * four-argument constructor and setkeyBoardHeight divide a given height into four rows, or five
 * when set is 0 and Utils.CurrentLang is 21, 37 or 44, and they drop the vertical gap.
 * setKeyHeight does the restacking, and getHeight reports the stored height.
 */
package com.selviria.photokeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class MyKeyBoard extends Keyboard {

	/**
	 * Running y offset of the current row while setKeyHeight restacks the keys.
	 */
	int margin;
	int mVerticleGap, mKeyHeight, keyboardHeight;
	int set = 0;
	int lastHeight;
	Context c;

	public MyKeyBoard(Context ctx, int xmlLayoutResId) {
		super(ctx, xmlLayoutResId);
		// the layout's own key height, gap and total height
		mKeyHeight = getKeyHeight();
		mVerticleGap = getVerticalGap();
		keyboardHeight = super.getHeight();
		lastHeight = getKeyHeight() + getVerticalGap();
		setKeyHeight(mKeyHeight);
		c = ctx;
	}

	public MyKeyBoard(Context ctx, int xmlLayoutResId, int newKeyboardHeight, int setIndex) {
		super(ctx, xmlLayoutResId);
		set = setIndex;
		keyboardHeight = newKeyboardHeight;
		
		// languages 21, 37 and 44 split the height into five key rows
		if (set == 0) {
			if (Utils.CurrentLang == 21 | Utils.CurrentLang == 37 || 
					Utils.CurrentLang == 44) {
				// A 1000-pixel height gives 200-pixel keys here, against 250 with the four-row
				// split.
				mKeyHeight = keyboardHeight / 5;
			} else {
				mKeyHeight = keyboardHeight / 4;
			}
		} else {
			mKeyHeight = keyboardHeight / 4;
		}
		
		
		mVerticleGap = 0;

		// getKeyHeight still returns the layout's own value here, because setKeyHeight has not yet
		// run.
		lastHeight = getKeyHeight() + getVerticalGap();
		setKeyHeight(mKeyHeight);
		getNearestKeys(0, 0);
	}

	/**
	 * Applies the constructor's row-split rule to a new total height and restacks the keys. Row
	 * detection still works on keys already restacked, because their y values keep rising row by
	 * row.
	 */
	void setkeyBoardHeight(int nHeight) {
		keyboardHeight = nHeight;
		
		if (set == 0) {
			if (Utils.CurrentLang == 21 | Utils.CurrentLang == 37 ||
					Utils.CurrentLang == 44) {
				mKeyHeight = keyboardHeight / 5;
			} else {
				mKeyHeight = keyboardHeight / 4;
			}
		} else {
			mKeyHeight = keyboardHeight / 4;
		}
		
		
		mVerticleGap = 0;

		lastHeight = getKeyHeight() + getVerticalGap();
		setKeyHeight(mKeyHeight);
		getNearestKeys(0, 0);
	}

	@Override
	public int getHeight() {
		return keyboardHeight;
	}

	/**
	 * Sets each key's height to nHeight while walking the keys in list order. Keys at y 0 stay in
	 * the first row. Each time a key's y rises above the last row start seen, margin grows by
	 * mKeyHeight plus mVerticleGap and that row moves to margin. For example, rows at y 0, 60 and
	 * 120 with mKeyHeight 200 and no gap end up at 0, 200 and 400.
	 */
	@Override
	protected void setKeyHeight(int nHeight) {

		int lastindex = 0;
		margin = 0;
		for (Key k : getKeys()) {
			k.height = nHeight;
			if (k.y != 0) {
				if (k.y - lastindex > 0) {
					margin += mKeyHeight + mVerticleGap;
					// lastindex keeps the key's original y, read before k.y is overwritten, so the
					// row's other keys are compared against it.
					lastindex = k.y;
				}
				k.y = margin;
			}
		}

		super.setKeyHeight(nHeight);

	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		return super.createKeyFromXml(res, parent, x, y, parser);
	}

	/**
	 * Returns at most one index: the first key in list order whose area contains (x, y), or an
	 * empty array when none does.
	 */
	@Override
	public int[] getNearestKeys(int x, int y) {
		List<Key> keys = getKeys(); 
		int[] array = new int[] {}; 
		int index = 0; 
		for(Key key : keys) { 
			if(key.isInside(x, y)) { 
				array = new int[] { index }; 
				break; 
			} 
			index++; 
		} 
		return array; 
	}
}
