/*
 * Lists the installed keyboard languages and switches the input method to the tapped one. Each
 * entry has the form name.number: the text before the last dot is shown, and the number after it
 * becomes Utils.CurrentLang. A tap sets the shared Utils selection fields and derives the language
 * name. It then starts a background load of that language's dictionary file if the file exists,
 * asks the running SimpleIME to switch keyboards, and finally saves the selection to the theme
 * preferences.
 */
package com.selviria.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviria.asynctasks.DictionaryLoad;
import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SimpleIME;
import com.selviria.photokeyboard.Utils;

import java.io.File;
import java.util.ArrayList;

public class KeypadAdapter extends BaseAdapter {

	ArrayList<String> LangName;
	Context mContext = null;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private LayoutInflater infalter;

	public KeypadAdapter(Context c, ArrayList<String> Lang) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			view = infalter.inflate(R.layout.keypad_lang_item, null);

			holder = new ViewHolder();
			holder.Mediumtext = (TextView) view.findViewById(R.id.textlang);
			holder.Mediumtext.setTextColor(Color.BLACK);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every entry must contain a dot; for "Hindi.3" the row shows "Hindi".
		String name = LangName.get(position)
				.substring(0, LangName.get(position).lastIndexOf("."));
		holder.Mediumtext.setText(name);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.selectedLang=position;
				Utils.CurrentLang = Integer.parseInt(LangName.get(position).substring(
						LangName.get(position).lastIndexOf(".") + 1, LangName.get(position).length()));
				
				// This runs before the preference writes because it sets Utils.selectLangName,
				// which the "SelectLangName" write below reads.
				setSelectLangName(LangName.get(position));
				
				((SimpleIME) SimpleIME.ims).SetSelectKeyBoard();
				edit.putInt("CurrLang",Utils. CurrentLang);
				edit.putInt("SelectLang", Utils.selectedLang);
				edit.putString("SelectLangName", Utils.selectLangName);

				
				edit.commit();
				notifyDataSetChanged();

			
				
			}
		});

		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSelectLangName(String selectLangName) {

		// The name is cut at the first "(" if there is one, otherwise at the first dot. "Hindi.3"
		// gives "Hindi", and "English (US).0" gives "English " with its trailing space, which then
		// becomes part of the dictionary file name.
		if (selectLangName.contains("(")) {
			selectLangName = selectLangName.substring(0,
					selectLangName.indexOf("(", 0));
		} else if(selectLangName.indexOf(".", 0)>=0) {
			selectLangName = selectLangName.substring(0,
					selectLangName.indexOf(".", 0));
		}
		
		Utils.selectLangName = selectLangName;

		File f=new File(Utils.rootPath+"/dictionaries/"+selectLangName+".txt");
		
		if (f.exists()) {
			
			DictionaryLoad task;
			task = new DictionaryLoad(mContext);
			// The thread-pool executor lets the load run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new File[] {f });
		}	
			
	} 


	static class ViewHolder {
		protected TextView Mediumtext;
	}

}
