/*
 * Supplies suggestion strings as list rows, one EmojiTextView per word. Text colour, text size
 * and, for English input with a font style of 1 or above, the typeface loaded in the constructor
 * are applied only when a row is first inflated. Recycled rows keep those values, so later changes
 * to the Utils settings show only in rows created afterwards. On every bind the row gets fresh
 * layout params, its text and a transparent background.
 */
package com.selviria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.Utils;

import java.util.ArrayList;

public class HintAdapter extends BaseAdapter {

	ArrayList<String> hints;
	Context mContext = null;
	int textwid;
	int themeno;
	Typeface fontStylel;
	private LayoutInflater infalter;

	public HintAdapter(Context c, ArrayList<String> hints,int CurrentTheme,
			int wid) {
		mContext = c;
		this.hints = hints;
		themeno=CurrentTheme;
		// Integer division: a width of 1080 gives 360.
		textwid = wid / 3;
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The custom typeface is loaded once per adapter, only for English input with a style
		// of 1 or above.
		if (Utils.isEnglishCharacter() && Utils.CurrentFontStyle >= 1) {
			fontStylel = Typeface.createFromAsset(mContext.getAssets(),
					Utils.fontFromAsset[Utils.CurrentFontStyle]);
		}
	}

	@Override
	public int getCount() {
		return hints.size();
	}

	@Override
	public String getItem(int position) {
		return hints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = infalter.inflate(R.layout.hint_item, null);
			holder = new ViewHolder();
			holder.Mediumtext = (EmojiTextView) view
					.findViewById(R.id.hint_item);
			holder.Mediumtext.setTextColor(Utils.textColorCode);
			holder.Mediumtext.setTextSize(Utils.suggestiontextsize);
			// This is the same test the constructor uses, so fontStylel has been loaded whenever
			// it is applied here.
			if (Utils.isEnglishCharacter() && Utils.CurrentFontStyle >= 1) {
				holder.Mediumtext.setTypeface(fontStylel);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		 // The margins are raw pixels, not dp, so on a denser screen the gap between suggestions
		 // looks narrower.
		 LinearLayout.LayoutParams param = new
         LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.setMargins(20, 0, 20, 0);
		holder.Mediumtext.setLayoutParams(param);
		
		holder.Mediumtext.setText(hints.get(position));
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	static class ViewHolder {
		protected EmojiTextView Mediumtext;
	}

}
