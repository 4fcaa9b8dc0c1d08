/*
 * Lists font names with a checkbox beside each and records the tapped one as the current font
 * style. Each bind sets the row's typeface: the system default for position 0, otherwise the asset
 * path at Utils.fontFromAsset[position]. The box is checked only when the position equals
 * Utils.CurrentFontStyle. A tap on the box or the row stores the position under "CurrFontStyle" in
 * the theme preferences, updates Utils.CurrentFontStyle and calls notifyDataSetChanged, so every
 * visible row rebinds and only the chosen box stays checked.
 */
package com.selviria.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.Utils;

import java.util.ArrayList;

public class FontsAdapter extends BaseAdapter {

	ArrayList<String> fontsName;
	Context mContext = null;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	Typeface typeface;
	private LayoutInflater infalter;

	public FontsAdapter(Context c, ArrayList<String> fonts) {
		mContext = c;
		fontsName = fonts;
		prefs = mContext.getSharedPreferences(Utils.THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return fontsName.size();
	}

	@Override
	public String getItem(int position) {
		return fontsName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			view = infalter.inflate(R.layout.font_item, null);

			holder = new ViewHolder();
			holder.Mediumtext = (TextView) view.findViewById(R.id.textlang);
			holder.rl = (RelativeLayout) view.findViewById(R.id.rlLang);
			holder.checkbox = (CheckBox) view.findViewById(R.id.langselection);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The typeface is created from assets on every bind, not cached, so fontFromAsset needs an
		// entry for each position from 1 up to the list size minus 1.
		if (position != 0) {
			typeface = Typeface.createFromAsset(mContext.getAssets(),
					Utils.fontFromAsset[position]);
			holder.Mediumtext.setTypeface(typeface);
		} else {

			holder.Mediumtext.setTypeface(Typeface.DEFAULT);
		}

		holder.Mediumtext.setText(fontsName.get(position));

		if (Utils.CurrentFontStyle == position) {
			holder.checkbox.setChecked(true);

		} else {
			holder.checkbox.setChecked(false);

		}
		// The box's own toggle is overridden by the rebind that notifyDataSetChanged triggers, so
		// tapping an already checked box leaves it checked.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.flg_lang_change = 0;
				edit.putInt("CurrFontStyle", position);
				edit.commit();

				Utils.CurrentFontStyle = position;
				notifyDataSetChanged();

			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row taps, unlike box taps, also set "rateCount" to 2 when "doRate" is true.
				if (prefs.getBoolean("doRate", false) == true) {

					SharedPreferences.Editor ed = prefs.edit();
					ed.putInt("rateCount", 2);
					ed.commit();

				}

				Utils.flg_lang_change = 0;
				edit.putInt("CurrFontStyle", position);

				edit.commit();

				Utils.CurrentFontStyle = position;
				notifyDataSetChanged();

			}
		});

		return view;
	}

	static class ViewHolder {
		protected TextView Mediumtext;
		protected CheckBox checkbox;
		RelativeLayout rl;
	}

}
