/*
 * Builds the emoji settings page, which has a checkbox for emoji suggestions and a picker between
 * two emoji styles, stored in Utils.isEmojiSuggestion and Utils.isAndroidEmoji and in the
 * THEME_PREFS file. onCreateView inflates the layout, opens a shared editor, wires the suggestion
 * checkbox, loads the font and sets the preview image. The emoji button then opens a dialog.
 * Choosing a style in the dialog updates the static flag, the preference, the preview image and
 * both dialog checkboxes, then dismisses the dialog.
 */
package com.selviria.settings;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SettingActivity;
import com.selviria.photokeyboard.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EmojiFragment extends Fragment {

	View v;
	ImageButton emojiButton;
	ImageView emojiImage;
	private String THEME_PREFS = "THEME_PREFS";
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	/**
	 * Font shared with the dialog's labels; it is created in onCreateView before the button that
	 * opens the dialog gets its listener, so it is always set when the dialog is built.
	 */
	Typeface fontStyle ;
	CheckBox emojisuggestion;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.font_frag, container,false);

		prefs = SettingActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		

		FindByIds(v);
		
		fontStyle = Typeface.createFromAsset(getActivity().getAssets(),Utils.FontNames);		
		
		emojiImage = (ImageView)v.findViewById(R.id.imageView1);
		// Preview shows emoji_sample for the Android style and p1 otherwise; each dialog choice
		// swaps it the same way, so the preview matches the saved flag.
		if(Utils.isAndroidEmoji) {
			emojiImage.setBackgroundResource(R.drawable.emoji_sample);
		} else {
			emojiImage.setBackgroundResource(R.drawable.p1);
		}
				
		emojiButton = (ImageButton)v.findViewById(R.id.EmojiButton);
		emojiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		ApplyFont();		
		return v;
	}
	private void ApplyFont() {
		
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),Utils.FontNames);

		TextView t1 = (TextView)v.findViewById(R.id.text1);
		t1.setTypeface(face);
		TextView t11 = (TextView)v.findViewById(R.id.text2);
		t11.setTypeface(face);
	
	}
	private void showDialog()
	{
		// The dialog is built fresh on each button press from its own inflated layout, so its
		// checkboxes are re-synced from Utils.isAndroidEmoji every time it opens.
		LayoutInflater li = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = li.inflate(R.layout.emoji_select_dialog, null);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		
		RelativeLayout top = (RelativeLayout)layout.findViewById(R.id.top);
		RelativeLayout bottom = (RelativeLayout) layout.findViewById(R.id.bottom);
		// ch1 stands for the Android emoji style and ch2 for the other; each handler sets both
		// boxes so only one reads as chosen.
		final CheckBox ch1 = (CheckBox)layout.findViewById(R.id.checkBox1);
		final CheckBox ch2 = (CheckBox)layout.findViewById(R.id.checkBox2);
		TextView tt1 = (TextView)layout.findViewById(R.id.textView1);
		TextView tt2 = (TextView)layout.findViewById(R.id.textView2);
		
		tt1.setTypeface(fontStyle);
		tt2.setTypeface(fontStyle);
		if(Utils.isAndroidEmoji) {
			ch1.setChecked(true);
			ch2.setChecked(false);
		} else {
			ch1.setChecked(false);
			ch2.setChecked(true);
		}
		// Three targets (label tt1, checkbox ch1, row top) pick the Android style and three (tt2,
		// ch2, bottom) pick the other. When Utils.emojisupport is false, the Android choice is
		// refused with a toast and the flag and preference stay as they were, but the dialog still
		// closes.
		tt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.emojisupport) {
					ch1.setChecked(true);
					ch2.setChecked(false);
					Utils.isAndroidEmoji = true;
					emojiImage.setBackgroundResource(R.drawable.emoji_sample);
					edit.putBoolean("isAndroidEmoji",Utils.isAndroidEmoji);
					// apply writes to disk in the background without a result, while commit blocks
					// until the write finishes; Utils.isUpHoneycomb selects which one runs, and in
					// both cases the in-memory preferences update at once.
					if(Utils.isUpHoneycomb)
						edit.apply();
					else
					edit.commit();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Sorry! Your Device Not Supported Emoji.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}			
		});
		tt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ch1.setChecked(false);
				ch2.setChecked(true);
				emojiImage.setBackgroundResource(R.drawable.p1);
				Utils.isAndroidEmoji = false;
				edit.putBoolean("isAndroidEmoji",Utils.isAndroidEmoji);
				if(Utils.isUpHoneycomb)
					edit.apply();
				else
				edit.commit();
				dialog.dismiss();
			}			
		});
		// Clicking a CheckBox toggles it before onClick runs, so on the supported path, setting
		// both boxes here restores the pairing after that automatic toggle.
		ch1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.emojisupport) {
					ch1.setChecked(true);
					ch2.setChecked(false);
					emojiImage.setBackgroundResource(R.drawable.emoji_sample);
					Utils.isAndroidEmoji = true;
					edit.putBoolean("isAndroidEmoji",Utils.isAndroidEmoji);
					if(Utils.isUpHoneycomb)
						edit.apply();
					else
					edit.commit();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Sorry! Your Device Not Supported Emoji.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}			
		});
		ch2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ch1.setChecked(false);
				ch2.setChecked(true);
				emojiImage.setBackgroundResource(R.drawable.p1);
				Utils.isAndroidEmoji = false;
				edit.putBoolean("isAndroidEmoji",Utils.isAndroidEmoji);
				if(Utils.isUpHoneycomb)
					edit.apply();
				else
				edit.commit();
				dialog.dismiss();
			}			
		});
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.emojisupport) {
					ch1.setChecked(true);
					ch2.setChecked(false);
					emojiImage.setBackgroundResource(R.drawable.emoji_sample);
					Utils.isAndroidEmoji = true;
					edit.putBoolean("isAndroidEmoji",Utils.isAndroidEmoji);
					if(Utils.isUpHoneycomb)
						edit.apply();
					else
					edit.commit();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Sorry! Your Device Not Supported Emoji.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}			
		});
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ch1.setChecked(false);
				ch2.setChecked(true);
				emojiImage.setBackgroundResource(R.drawable.p1);
				Utils.isAndroidEmoji = false;
				edit.putBoolean("isAndroidEmoji",Utils.isAndroidEmoji);
				if(Utils.isUpHoneycomb)
					edit.apply();
				else
				edit.commit();
				dialog.dismiss();
			}			
		});	
		
		// The dialog is cancelable, so back or an outside tap closes it without changing any
		// setting.
		dialog.setContentView(layout);
		dialog.show();
		
	}
	private void FindByIds(View vi) {
		// Looked up in the fragment's own view, not in the dialog layout, so it is a different
		// view from the dialog's checkBox2.
		emojisuggestion = (CheckBox)vi.findViewById(R.id.checkBox2);
		
		// Restored before the listener is attached, so the initial value is not written back; each
		// later toggle commits the isEmojiSuggestion key synchronously.
		emojisuggestion.setChecked(Utils.isEmojiSuggestion);
		
		emojisuggestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.isEmojiSuggestion = isChecked;
				edit.putBoolean("isEmojiSuggestion", Utils.isEmojiSuggestion);
				edit.commit();
			}
		});
		
	}

	
	/**
	 * Adds nothing beyond the Fragment lifecycle call.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
}
