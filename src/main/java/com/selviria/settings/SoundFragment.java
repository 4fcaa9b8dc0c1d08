/*
 * Shows the keyboard sound settings: an on/off checkbox, a volume bar and a list of sound names.
 * onCreateView inflates keypad_frag, opens the THEME_PREFS preferences, then calls FindViewById,
 * which sets each control from static values on Utils before attaching its listener. Every
 * listener updates Utils and commits the same value to the preferences, so the running keyboard
 * and the next launch agree.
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
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.selviria.adapter.SoundAdapter;
import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SettingActivity;
import com.selviria.photokeyboard.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/** Sound settings **/
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SoundFragment extends Fragment 
{
	
	View v;
	CheckBox soundOnOffchk;
	SeekBar soundVolume;
	
	private String THEME_PREFS="THEME_PREFS";
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	
	@Override
	 public View onCreateView(LayoutInflater inflater ,ViewGroup container,
			 Bundle savedInstanceState) {
			 v=inflater.inflate(R.layout.keypad_frag,container,false);
			 // The editor must exist before FindViewById attaches the listeners that write through
			 // it.
			 prefs = SettingActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		     edit = prefs.edit();
			 // Lookups inside FindViewById go through the field v, which has just been assigned,
			 // not through the rootView parameter.
			 FindViewById(v);
			 ApplyFont();
			 return v;
		 }
	 private void ApplyFont() 
	 {
			Typeface face=Typeface.createFromAsset(getActivity().getAssets(),
					Utils.FontNames);
			TextView t1=(TextView)v.findViewById(R.id.textView1);
			t1.setTypeface(face);
			 t1=(TextView)v.findViewById(R.id.text6);
			t1.setTypeface(face);
			 t1=(TextView)v.findViewById(R.id.text8);
			t1.setTypeface(face);
		}
private void FindViewById(View rootView)
{
	soundOnOffchk=(CheckBox)v.findViewById(R.id.checkBox4);
	
	// The checkbox is set before its listener is attached, so restoring the saved state does not
	// trigger a preference write.
	if(Utils.isSoundOn)
	soundOnOffchk.setChecked(true);
	else
		soundOnOffchk.setChecked(false);
	
	soundOnOffchk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			edit.putBoolean("soundEnable", isChecked); 
	        edit.commit();
			Utils.isSoundOn=isChecked;
			
		}
	});
	
	soundVolume=(SeekBar)v.findViewById(R.id.seekBar1);
	// A range of 0–100 lets the progress map directly to a volume fraction.
	soundVolume.setMax(100);
	soundVolume.setProgress(Utils.progress);
	 soundVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			// Runs only on release. It stores the raw progress under "progress" and the fraction
			// under "soundLevel"; for example, 40 becomes 0.4f in Utils.mFxVolume.
			Utils.progress = soundVolume.getProgress();
			float pro=Utils.progress/100f;
			Utils.mFxVolume=pro;
			edit.putInt("progress", Utils.progress);
			edit.putFloat("soundLevel", pro);
			edit.commit();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}
	});
	 
	 // The adapter receives a new ArrayList built from soundname and the application context, with
	 // "System Sound" at position 0.
	 ListView soundList=(ListView)v.findViewById(R.id.SoundList);
	 SoundAdapter adp=new SoundAdapter(getActivity().getApplicationContext(),new ArrayList<String>(
				Arrays.asList(soundname))); 
			soundList.setAdapter(adp);
	
}
/**
 * This field initialiser runs at construction, before onCreateView, so the names are ready when
 * the list is built.
 */
String [] soundname = new String [] { 
		  "System Sound",
			"Example Sound 1",
			"Example Sound 2",
			"Example Sound 3",
			"Example Sound 4",
			"Example Sound 5",
			"Example Sound 6",
			"Example Sound 7",
			"Example Sound 8",
			"Example Sound 9",
			"Example Sound 10",
			"Example Sound 11",
			"Example Sound 12",
			"Example Sound 13",
			"Example Sound 14",
			"Example Sound 15",
			"Example Sound 16",
			"Example Sound 17",
			"Example Sound 18",
			"Example Sound 19",
			"Example Sound 20",
			"Example Sound 21",
			"Example Sound 22",
			"Example Sound 23",
			"Example Sound 24",
			"Example Sound 25", };
	 
 @Override
 public void onStart() 
 { 
        
           super.onStart(); 
 }
}
