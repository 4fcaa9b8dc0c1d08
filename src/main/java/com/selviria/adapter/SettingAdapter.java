/*
 * Presents setting names as a column of white text labels on transparent backgrounds. Rows are
 * inflated from setting_item once and reused through a ViewHolder stored in the view's tag. The
 * white colour is set only at inflation, while the layout params, text and background are applied
 * again on every bind.
 */
package com.selviria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviria.photokeyboard.R;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {

	ArrayList<String> settingNames;
	Context mContext = null;
	private LayoutInflater infalter;

	public SettingAdapter(Context c, ArrayList<String> settingNames) {
		mContext = c;
		this.settingNames = settingNames;
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return settingNames.size();
	}

	@Override
	public String getItem(int position) {
		return settingNames.get(position);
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
			view = infalter.inflate(R.layout.setting_item, null);
			holder = new ViewHolder();
			holder.Mediumtext = (TextView) view
					.findViewById(R.id.hint_item);
			// This is set once per inflated view; a recycled row stays white because nothing else
			// here changes the colour.
			holder.Mediumtext.setTextColor(Color.WHITE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		 // Rebuilt on every bind with wrap-content width, parent height and 18 px side margins.
		 // These are raw pixels, so the spacing looks narrower on denser screens.
		 LinearLayout.LayoutParams param = new
         LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.setMargins(18, 0, 18, 0);
		holder.Mediumtext.setLayoutParams(param);
		
		holder.Mediumtext.setText(settingNames.get(position));
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	static class ViewHolder {
		protected TextView Mediumtext;
	}

}
