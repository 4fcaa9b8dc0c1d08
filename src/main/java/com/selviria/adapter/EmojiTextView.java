/*
 * Text view that shows emoji as built-in images unless Utils.isAndroidEmoji is set. setText finds
 * every occurrence of each EMOJI string and covers it with an ImageSpan of the IMAGES entry at the
 * same index, sized to the current text size. EMOJI, IMAGES and SimpleIME.EMOJI_WORDS are parallel
 * arrays of twenty entries.
 */
package com.selviria.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.Utils;

/**
 * Suggestion text of the keyboard strip. Emoji are left to the system font when
 * Utils.isAndroidEmoji is set; otherwise each emoji of EMOJI is drawn as its built-in image
 * (IMAGES, same order).
 */
public class EmojiTextView extends TextView {

	/**
	 * Index i here must match IMAGES[i] and SimpleIME.EMOJI_WORDS[i]. Some entries are a single
	 * char and others are surrogate pairs, so span ends are taken from each string's own length.
	 */
	public static final String[] EMOJI = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
			"\uD83D\uDE18", "\uD83D\uDE09", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE20", "\uD83D\uDE34",
			"\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764", "\uD83D\uDD25",
			"\uD83C\uDF89", "\uD83C\uDF82", "\u2615", "\u2B50" };

	static final int[] IMAGES = { R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5,
			R.drawable.p6, R.drawable.p7, R.drawable.p8, R.drawable.p9, R.drawable.p10, R.drawable.p11,
			R.drawable.p12, R.drawable.p13, R.drawable.p14, R.drawable.p15, R.drawable.p16, R.drawable.p17,
			R.drawable.p18, R.drawable.p19, R.drawable.p20 };

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null text, or system emoji, passes through without any spans.
		if (text == null || Utils.isAndroidEmoji) {
			super.setText(text, type);
			return;
		}
		// Images are as tall as the text, so an emoji takes the room of one character.
		int size = (int) getTextSize();
		String s = text.toString();
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		for (int i = 0; i < EMOJI.length; i++) {
			// Searching again from at + 1 finds every occurrence, including adjacent ones: for two
			// identical surrogate-pair emoji in a row, matches come at 0 and 2.
			for (int at = s.indexOf(EMOJI[i]); at >= 0; at = s.indexOf(EMOJI[i], at + 1)) {
				// Each occurrence gets its own Drawable bounded to size by size; at a 42 px text
				// size, every image is drawn 42 by 42.
				Drawable d = getResources().getDrawable(IMAGES[i]);
				d.setBounds(0, 0, size, size);
				sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), at, at + EMOJI[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Calling super here, not this override, stores the spans without scanning the text a
		// second time.
		super.setText(sb, BufferType.SPANNABLE);
	}
}
