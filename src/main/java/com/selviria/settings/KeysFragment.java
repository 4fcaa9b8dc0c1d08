/*
 * Lets the user set key transparency and choose keyboard background colours for portrait and
 * landscape. onCreateView inflates the layout and opens the THEME_PREFS preferences and their
 * editor. It then wires up the controls. Each control writes its new value into static fields on
 * Utils and commits the same value to the preferences, so the keyboard and later launches read the
 * same setting. Both colour buttons share openDialog, whose isLand flag chooses which stored
 * colour, swatch view and preference keys are updated.
 */
package com.selviria.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.selviria.kbd.color.AmbilWarnaDialog;
import com.selviria.kbd.color.AmbilWarnaDialog.OnAmbilWarnaListener;
import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SettingActivity;
import com.selviria.photokeyboard.Utils;

/** More keys settings **/

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class KeysFragment extends Fragment {
	
	View v;
	TextView percent;
	SeekBar keyTrans;
	/**
	 * The colours currently shown in the portrait and landscape swatches; openDialog starts the
	 * picker from whichever one matches the orientation.
	 */
	int color,colorLand;
	ImageButton BgColorBtn,BgColorBtnLand;
	View bgColor,bgColorLand;
	private String THEME_PREFS="THEME_PREFS";
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	@Override
	 public View onCreateView(LayoutInflater inflater ,ViewGroup container,Bundle savedInstanceState) {
		 v=inflater.inflate(R.layout.key_frag,container,false);
		 // Preferences are opened through the static SettingActivity.act. The single editor is
		 // reused by every listener, so it must exist before FindViewByIDS attaches them.
		 prefs = SettingActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
	     edit = prefs.edit();
		 FindViewByIDS();
		 ApplyFont();
		 return v;
	 }
	 
	 /**
	  * Loads the typeface from the asset path in Utils.FontNames and applies it to text1 through
	  * text5. Each id must exist in key_frag, or the cast result is null and setTypeface throws.
	  */
	 private void ApplyFont() {
			Typeface face=Typeface.createFromAsset(getActivity().getAssets(),
					Utils.FontNames);
			TextView t1=(TextView)v.findViewById(R.id.text1);
			t1.setTypeface(face);
			 t1=(TextView)v.findViewById(R.id.text2);
			t1.setTypeface(face);
			 t1=(TextView)v.findViewById(R.id.text3);
			t1.setTypeface(face);
			 t1=(TextView)v.findViewById(R.id.text4);
			t1.setTypeface(face);
			 t1=(TextView)v.findViewById(R.id.text5);
			t1.setTypeface(face);
		}
	 private void FindViewByIDS()
	 {
		 percent=(TextView)v.findViewById(R.id.percentage);
		 keyTrans=(SeekBar)v.findViewById(R.id.seekBarKeyTrans);
		 bgColor=v.findViewById(R.id.bgColor);
		 BgColorBtn=(ImageButton)v.findViewById(R.id.BgColorBtn);
		 bgColorLand=v.findViewById(R.id.bgColorLand);
		 BgColorBtnLand=(ImageButton)v.findViewById(R.id.BgColorBtnLand);
		 
		 
		 
		 // Utils.keyTransparency is kept on a 0–255 scale, while the bar and label show a
		 // percentage. Integer division truncates: for example, 128 gives 12800 / 255 = 50%.
		 keyTrans.setProgress((Utils.keyTransparency*100)/255);
			percent.setText(""+((Utils.keyTransparency*100)/255)+"%");
			
			// A swatch is shown only once a colour has been chosen for that orientation; onOk
			// makes it visible after a pick.
			if(Utils.isKeyboardBgColorSet)
				bgColor.setVisibility(View.VISIBLE);
			else
				bgColor.setVisibility(View.GONE);
			
			if(Utils.isKeyboardBgColorSetLand)
				bgColorLand.setVisibility(View.VISIBLE);
			else
				bgColorLand.setVisibility(View.GONE);	

			
			// mutate() gives this view its own copy of the roundrect drawable, so recolouring it
			// does not change other users of the resource. The cast assumes roundrect inflates to
			// a GradientDrawable.
			bgColor.setBackgroundResource(R.drawable.roundrect);
	        GradientDrawable bgShape = (GradientDrawable)bgColor.getBackground().mutate();
	        bgShape.setColor(Utils.BgColorCode);
	        color=Utils.BgColorCode;
	        
	        bgColorLand.setBackgroundResource(R.drawable.roundrect);
	        GradientDrawable bgShapeLand = (GradientDrawable)bgColorLand.getBackground().mutate();
	        bgShapeLand.setColor(Utils.BgColorCodeLand);
	        colorLand=Utils.BgColorCodeLand;
	        
	        
	        // Both buttons request a picker without alpha; the second argument selects portrait
	        // (false) or landscape (true).
	        BgColorBtn.setOnClickListener(new OnClickListener() {
				
				  @Override
		            public void onClick(View view) {
					  openDialog(false,false);
				  }
			});
	        
	        BgColorBtnLand.setOnClickListener(new OnClickListener() {
				
				  @Override
		            public void onClick(View view) {
					  openDialog(false,true);
				  }
			});

			// The label follows the thumb while dragging, but the value is converted and saved
			// only when the touch is released.
			keyTrans.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					int pro=seekBar.getProgress();
					percent.setText(""+pro+"%");
					// Converts the percentage back to 0–255 with truncation. For example, 50 gives
					// 12750 / 100 = 127, so a stored 128 shown as 50% comes back as 127.
					int result=(pro*255)/100;
					Utils.keyTransparency=result;
					edit.putInt("keyTransparency", Utils.keyTransparency); 
			        edit.commit();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
					percent.setText(""+progress+"%");
				}
			});
}
	 /**
	  * Opens the colour picker seeded with the current colour for the chosen orientation. On OK it
	  * updates the local field, the Utils colour and its flag, recolours and reveals the swatch,
	  * then commits both values. Cancel leaves everything unchanged.
	  */
	 void openDialog(boolean supportsAlpha, boolean isLand) {
		 
		  int tmpColor;
		  if(isLand)
			  tmpColor=colorLand;
		  else
			tmpColor=color;
		 AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(),tmpColor,supportsAlpha, new OnAmbilWarnaListener() {
	                @Override
	                public void onOk(AmbilWarnaDialog dialog, int colordialog) {
	                    // color is the color selected by the user.
	                	
	                	  if(!isLand)
	                	  {
	                	      color = colordialog;
	                		  Utils.BgColorCode=colordialog;
	                		  Utils.isKeyboardBgColorSet=true;
	                		  
	                		  // No mutate() here: the background was already mutated in
	                		  // FindViewByIDS, and getBackground returns that same instance.
	                		  GradientDrawable bgShape = (GradientDrawable)bgColor.getBackground();
	      				      bgShape.setColor(Utils.BgColorCode);
	      				    bgColor.setVisibility(View.VISIBLE);	
	      				    
	      				  // The flag and the colour are committed together, so the swatch is shown
	      				  // again with this colour when the screen is next built.
	      				  edit.putBoolean("isKeyboardBgColorSet", Utils.isKeyboardBgColorSet); 
	      				edit.putInt("BgColorCode", Utils.BgColorCode); 
	      				edit.commit();
	                	   }
	                	   
	                	  else
	                	  {
	                	       colorLand = colordialog;
	                		  Utils.BgColorCodeLand=colordialog;
	                		  Utils.isKeyboardBgColorSetLand=true;
	                		  
	                		  GradientDrawable bgShape = (GradientDrawable)bgColorLand.getBackground();
	      				      bgShape.setColor(Utils.BgColorCodeLand);
	      				    bgColorLand.setVisibility(View.VISIBLE);	
	      				    
	      				  // Landscape values use their own keys, so the two orientations never
	      				  // overwrite each other.
	      				  edit.putBoolean("isKeyboardBgColorSetLand", Utils.isKeyboardBgColorSetLand); 
	      				edit.putInt("BgColorCodeLand", Utils.BgColorCodeLand); 
	      				edit.commit();
	                	  }
	                }

	                @Override
	                public void onCancel(AmbilWarnaDialog dialog) {
	                    // cancel was selected by the user
	                }
	        });

	        dialog.show();
	  }
	 
	 @Override
	 public void onStart() 
	 { 
	        
	           super.onStart(); 
	 }
	 
	 

}
