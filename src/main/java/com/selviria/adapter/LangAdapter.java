/*
 * Shows every available language with a checkbox and keeps Utils.langueges, the shared list of
 * enabled languages, in step with the ticks. Each enabled language is stored as its name, a dot
 * and its row position, and a row is checked only when that exact string is in the list. Checkbox
 * taps and row taps both add or remove the entry, refuse to remove the last one and call
 * Utils.setLangAdapter. Both then make the last list entry the current language and save the list
 * as a JSON array, along with the current selection, in the theme preferences.
 */
package com.selviria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.Utils;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import org.json.JSONArray;

public class LangAdapter extends BaseAdapter {

	JsonArray jArray;
	ArrayList<String> LangName;
	Context mContext = null;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private LayoutInflater infalter;

	public LangAdapter(Context c, ArrayList<String> Lang) {
		mContext = c;
		LangName = Lang;
		prefs = mContext.getSharedPreferences(Utils.THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return LangName.size();
	}

	@Override
	public String getItem(int position) {
		return LangName.get(position);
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
			view = infalter.inflate(R.layout.lang_item, null);

			holder = new ViewHolder();
			holder.Mediumtext = (TextView) view.findViewById(R.id.textlang);
			holder.rl = (RelativeLayout) view.findViewById(R.id.rl_lang);
			holder.checkbox = (CheckBox) view.findViewById(R.id.langselection);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.Mediumtext.setText(LangName.get(position));

		 // The key includes the position, so the same name at a different row is a different
		 // entry, and reordering the source list would leave saved keys matching other rows.
		 if(Utils.langueges.contains(LangName.get(position)+"."+position)){
			 holder.checkbox.setChecked(true);
		 }else {
			 holder.checkbox.setChecked(false);
		}
		 
		 holder.checkbox.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					Utils.flg_lang_change = 0;
					// By the time onClick runs the box has already toggled itself, so isChecked
					// here reports the new state; the row listener below reads the old state and
					// toggles by hand.
					if (holder.checkbox.isChecked()) {
						Utils.langueges.add(LangName.get(position)+"."+position);
					} else if (!holder.checkbox.isChecked()){
						if(Utils.langueges.size()>1){
						Utils.langueges.remove(LangName.get(position)+"."+position);
						}else{
							holder.checkbox.setChecked(true);
						}
					}
					Utils.setLangAdapter(mContext);
					
					
					if (Utils.langueges.size()== 1) {
							Utils.flg_lang_change = 0;
							edit.putInt("flg_lang_change", Utils.flg_lang_change);

					}
					// The newest entry, not the tapped one, becomes current. With ["English.0",
					// "Hindi.2"], unticking Hindi leaves CurrentLang 0, selectedLang 0 and
					// selectLangName "English".
					String cutlang = Utils.langueges.get(Utils.langueges.size()-1).substring(
							Utils.langueges.get(Utils.langueges.size()-1).lastIndexOf(".") + 1, Utils.langueges.get(Utils.langueges.size()-1).length());
					Utils.CurrentLang = Integer.parseInt(cutlang);
					Utils.selectedLang = Utils.langueges.size()-1;
					
					setSelectLangName(Utils.langueges.get(Utils.langueges.size()-1));
					Utils.flg_lang_change = 0;
					// org.json's collection constructor turns the list into a JSON array string
					// such as ["English.0","Hindi.2"].
					JSONArray jArray=new JSONArray(Utils.langueges);
					edit.putString("SelectedLanguages", jArray.toString());
					edit.putInt("CurrLang", Integer.parseInt(cutlang));
					edit.putInt("SelectLang", Utils.selectedLang);
					edit.putString("SelectLangName", Utils.selectLangName);
					edit.putInt("flg_lang_change", Utils.flg_lang_change);
					edit.commit();
				}
			});
		
		view.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Utils.flg_lang_change = 0;
				// This listener sees the state from before the tap, because a row click does not
				// toggle the box.
				if (!holder.checkbox.isChecked()){
					Utils.langueges.add(LangName.get(position)+"."+position);
					holder.checkbox.setChecked(true);
				}else if (holder.checkbox.isChecked()) {
					holder.checkbox.setChecked(false);
					if(Utils.langueges.size()>1){
					Utils.langueges.remove(LangName.get(position)+"."+position);
					}else{
						holder.checkbox.setChecked(true);
					}
				}
				Utils.setLangAdapter(mContext);
				
				
				if (Utils.langueges.size()== 1) {
						Utils.flg_lang_change = 0;
						edit.putInt("flg_lang_change", Utils.flg_lang_change);

				}
				String cutlang = Utils.langueges.get(Utils.langueges.size()-1).substring(
						Utils.langueges.get(Utils.langueges.size()-1).lastIndexOf(".") + 1, Utils.langueges.get(Utils.langueges.size()-1).length());
				Utils.CurrentLang = Integer.parseInt(cutlang);
				Utils.selectedLang = Utils.langueges.size()-1;
				
				setSelectLangName(Utils.langueges.get(Utils.langueges.size()-1));
				Utils.flg_lang_change = 0;
				JSONArray jArray=new JSONArray(Utils.langueges);
				edit.putString("SelectedLanguages", jArray.toString());
				edit.putInt("CurrLang", Integer.parseInt(cutlang));
				edit.putInt("SelectLang", Utils.selectedLang);
				edit.putString("SelectLangName", Utils.selectLangName);
				edit.putInt("flg_lang_change", Utils.flg_lang_change);
				edit.commit();
				
			}

		});

		return view;
	}

	private void setSelectLangName(String selectLangName) {

		// Unlike the keypad version, this cuts at the first dot whenever there is no "(". These
		// keys always contain a dot because they are built as name + "." + position.
		if (selectLangName.contains("(")) {
			selectLangName = selectLangName.substring(0,
					selectLangName.indexOf("(", 0));
		} else {
			selectLangName = selectLangName.substring(0,
					selectLangName.indexOf(".", 0));
		}

		Utils.selectLangName = selectLangName;

	}

	static class ViewHolder {
		protected TextView Mediumtext;
		protected CheckBox checkbox;
		RelativeLayout rl;
	}

}
