/*
 * Builds the settings page for key-press effects. It reads current values from static fields on
 * Utils and writes each change both back to those fields and to the THEME_PREFS preferences file.
 * onCreateView inflates the layout, opens one shared editor and restores the checkbox and the
 * Yes/No label, then wires listeners, fills the effect grid and applies the asset font. Every
 * listener commits its own key at once, so no later save step is needed; the grid, the checkbox
 * and the dialog all share the edit field set up here.
 */
package com.selviria.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selviria.adapter.EffectAdapter;
import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SettingActivity;
import com.selviria.photokeyboard.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class EffectFragment extends Fragment{

	View v;
	GridView list;
	EffectAdapter adp;
	CheckBox effectEnable;
	/**
	 * Single editor opened in onCreateView and reused by every listener; listeners are attached
	 * only after it is assigned, so none can fire with it unset.
	 */
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	ImageButton yesnoBtn;
	TextView yesnotext;
	
	private String THEME_PREFS = "THEME_PREFS";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.effect_fragment, container, false);
		
		prefs = SettingActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		
		effectEnable = (CheckBox)v.findViewById(R.id.checkBox1);
		yesnoBtn = (ImageButton)v.findViewById(R.id.YesNoBtn);
		yesnotext = (TextView)v.findViewById(R.id.text3);
		
		
		// The checked state is restored before the listener is attached, so setting it here does
		// not trigger a write back to preferences.
		if(Utils.effectEnable)
			effectEnable.setChecked(true);		
		else
			effectEnable.setChecked(false);
		
		if(Utils.yesnoeffect)
			yesnotext.setText("Yes");
		else
			yesnotext.setText("No");
		
		effectEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.effectEnable = isChecked;
				edit.putBoolean("effectEnable", isChecked);
				edit.commit();
			}
		});
		
		yesnoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlert();
			}
		});
		
		FindViewByID();
		ApplyFont();
		
		return v;
	}

	private void ApplyFont() {
		
		// Builds one Typeface from the asset path in Utils.FontNames and applies it to five
		// labels, including text3, which also shows the Yes/No value.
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
	}

	private void FindViewByID() {
		
		list = (GridView)v.findViewById(R.id.gridView1);
		// Thirty-one labels, one per grid cell; positions run 0 to 30, so tapping the cell
		// labelled 5 stores position 4.
		String[] arr = {"1","2","3","4","5","6","7","8","9","10","11","12","13",
				"14","15","16","17","18","19","20","21","22","23","24","25",
				"26","27","28","29","30","31"};

		adp = new EffectAdapter(getActivity().getApplicationContext(), new ArrayList<String>(Arrays.asList(arr)));
		list.setAdapter(adp);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Utils.effectPosition = position;
				edit.putInt("effectPosition", Utils.effectPosition);
				edit.commit();
				
				// Redraws the grid after the stored position changes, so item views that depend on
				// the new selection are rebuilt.
				adp.notifyDataSetChanged();
			}
		});
	}
	private void showAlert()
	{
		AlertDialog.Builder build = new AlertDialog.Builder(SettingActivity.act);
		// Not cancelable, so back or an outside tap cannot dismiss it; the only ways out are Yes
		// or No, and each one updates the label, Utils.yesnoeffect and the yesnoeffect key
		// together.
		build.setCancelable(false);
		build
		.setMessage(R.string.effect_msg)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				yesnotext.setText("Yes");
				Utils.yesnoeffect = true;
				edit.putBoolean("yesnoeffect", true);
				edit.commit();
				}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				yesnotext.setText("No");
				Utils.yesnoeffect = false;
				edit.putBoolean("yesnoeffect", false);
				edit.commit();
			}
		}).show();
	}
}
