/*
 * Lists sound names as rows, each with a label in a font loaded from assets and a checkbox, and
 * checks only the row whose position equals the shared Utils.soundPosition. Clicking a row or its
 * checkbox stores that position in Utils.soundPosition and as the "soundPosition" int in the
 * THEME_PREFS preferences, then rebinds the visible rows. The constructor reads those preferences
 * through the static SettingActivity.act, so that field must be non-null before the adapter is
 * built.
 */
package com.selviria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SettingActivity;
import com.selviria.photokeyboard.Utils;

import java.util.ArrayList;

public class SoundAdapter extends BaseAdapter {

	private LayoutInflater infalter;
	Context mContext = null;
	ArrayList<String> soundNames;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private String THEME_PREFS = "THEME_PREFS";

	Typeface face;

	public SoundAdapter(Context context, ArrayList<String> soundNames) {
		this.mContext = context;
		this.soundNames = soundNames;
		infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prefs = SettingActivity.act.getSharedPreferences(THEME_PREFS,
				Context.MODE_PRIVATE);
		// One editor serves every click listener, and each click commits synchronously before the
		// list is refreshed.
		edit = prefs.edit();
		// The typeface is created once per adapter and shared by all rows instead of being loaded
		// again for each row.
		face = Typeface.createFromAsset(mContext.getAssets(), Utils.FontNames);
	}

	public int getCount() {
		return soundNames.size();
	}

	public String getItem(int position) {

		return soundNames.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a freshly inflated row gets a new holder and has the font applied; a recycled row
		// reuses the holder stored in its tag.
		if (view == null) {

			view = infalter.inflate(R.layout.sound_item, null);
			final ViewHolder holder = new ViewHolder();
			holder.Mediumtext = (TextView) view.findViewById(R.id.textView1);
			holder.Mediumtext.setTypeface(face);
			holder.chk = (CheckBox) view.findViewById(R.id.checkBox1);
			view.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) view.getTag();

		// The check state is set on every bind because a recycled row still carries the state of
		// the item it showed before.
		if (Utils.soundPosition == position)
			holder.chk.setChecked(true);
		else
			holder.chk.setChecked(false);

		holder.Mediumtext.setText(soundNames.get(position));

		// Both listeners are replaced on every bind so a recycled row reports its current
		// position, not the one it had when inflated.
		holder.chk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.chk.setChecked(true);
				Utils.soundPosition = position;
				edit.putInt("soundPosition", Utils.soundPosition);
				edit.commit();
				notifyDataSetChanged();

			}
		});

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				holder.chk.setChecked(true);
				Utils.soundPosition = position;
				edit.putInt("soundPosition", Utils.soundPosition);
				edit.commit();
				notifyDataSetChanged();

			}
		});
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;

	}

	static class ViewHolder {
		protected TextView Mediumtext;
		protected CheckBox chk;

	}

}
