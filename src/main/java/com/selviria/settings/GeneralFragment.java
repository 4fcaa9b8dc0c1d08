/*
 * Builds the general keyboard settings page with five checkboxes for caps, key preview, vibration,
 * suggestions and popup animation. Four of them start from static flags on Utils, while popup
 * animation is read straight from the popupAnim key in the THEME_PREFS file. onCreateView restores
 * all states first and attaches listeners afterwards, so restoring never triggers writes. Each
 * listener then commits its own key and updates the matching Utils flag.
 */
package com.selviria.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SettingActivity;
import com.selviria.photokeyboard.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GeneralFragment extends Fragment{

	View v;
	CheckBox popupAnim;
	/**
	 * Each box maps to one key: capsOnOffchk to capsEnable, previewOnOffchk to prevEnable,
	 * vibrateOnOffchk to vibEnable and suggestionOnOffchk to suggestionEnable.
	 */
	CheckBox previewOnOffchk, capsOnOffchk, vibrateOnOffchk, suggestionOnOffchk; 

	private String THEME_PREFS = "THEME_PREFS";
	SharedPreferences prefs ;
	SharedPreferences.Editor edit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.general_frag, container,false);
		
		prefs = SettingActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		
		// Order matters: FindViewByIDs sets the restored states before allClicks attaches
		// listeners. Swapping them would fire a listener, and rewrite its key, for every box
		// restored to checked.
		FindViewByIDs();
		ApplyFont();
		allClicks();
		
		return v;
	}
	
	private void ApplyFont() {
		
		// One Typeface from Utils.FontNames is applied to six labels: text1 to text5 and text7.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),Utils.FontNames);

		TextView t1 = (TextView)v.findViewById(R.id.text1);
		t1.setTypeface(face);
		TextView t11 = (TextView)v.findViewById(R.id.text2);
		t11.setTypeface(face);
		TextView t12 = (TextView)v.findViewById(R.id.text3);
		t12.setTypeface(face);
		TextView t13 = (TextView)v.findViewById(R.id.text4);
		t13.setTypeface(face);
		TextView t14 = (TextView)v.findViewById(R.id.text5);
		t14.setTypeface(face);	
		TextView t15 = (TextView)v.findViewById(R.id.text7);
		t15.setTypeface(face);
	
	}

	private void FindViewByIDs() {
				
		capsOnOffchk = (CheckBox) v.findViewById(R.id.checkBox1);
		previewOnOffchk = (CheckBox) v.findViewById(R.id.checkBox2);
		vibrateOnOffchk = (CheckBox) v.findViewById(R.id.checkBox3);
		suggestionOnOffchk = (CheckBox) v.findViewById(R.id.checkBox5);
		
		popupAnim = (CheckBox)v.findViewById(R.id.btn_popAnim);
		// Defaults to false when the key has never been written; unlike the other boxes, this
		// value comes from preferences rather than from a Utils flag.
		popupAnim.setChecked(prefs.getBoolean("popupAnim", false));
		
		if(Utils.SuggestionView)
			suggestionOnOffchk.setChecked(true);
		else
			suggestionOnOffchk.setChecked(false);
			
		if(Utils.isVibrateOn)
			vibrateOnOffchk.setChecked(true);
		else
			vibrateOnOffchk.setChecked(false);
		
		if(Utils.isPreviewEnabled)
			previewOnOffchk.setChecked(true);
		else
			previewOnOffchk.setChecked(false);
		
		if(Utils.isCapsOn)
			capsOnOffchk.setChecked(true);
		else
			capsOnOffchk.setChecked(false);
		
	}
	
	private void allClicks()
	{		
		// Repeats the restore from FindViewByIDs; the value is unchanged and no listener is
		// attached yet, so it has no further effect.
		popupAnim.setChecked(prefs.getBoolean("popupAnim", false));
		popupAnim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The preference is committed before the Utils flag is set, the same order every
				// handler in this method follows; commit blocks the UI thread until the file is
				// written.
				edit.putBoolean("popupAnim", isChecked);
				edit.commit();
				Utils.popupAnim = isChecked;
			}
		});
		
		suggestionOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				edit.putBoolean("suggestionEnable", isChecked);
				edit.commit();		
				Utils.SuggestionView = isChecked;			
			}
		});
		vibrateOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				edit.putBoolean("vibEnable", isChecked);
				edit.commit();		
				Utils.isVibrateOn = isChecked;			
			}
		});
		previewOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				edit.putBoolean("prevEnable", isChecked);
				edit.commit();		
				Utils.isPreviewEnabled = isChecked;			
			}
		});
		capsOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				edit.putBoolean("capsEnable", isChecked);
				edit.commit();		
				Utils.isCapsOn = isChecked;			
			}
		});
		
	}
	
	/**
	 * Only forwards to Fragment.onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
}
