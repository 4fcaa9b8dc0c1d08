/*
 * Settings screen for keyboard height in portrait and landscape, suggestion text size, text and
 * preview colours, and word prediction. Each control writes its value both to a static field in
 * Utils and to the THEME_PREFS file. Default heights come from the display metrics when the view
 * is created. The height bars run from 0 to 100, and getPro buckets them into five steps, each
 * mapped to a dp offset from the default. Seek bars save only when the touch is released, while
 * colour picks and the checkbox save at once.
 */
package com.selviria.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selviria.kbd.color.AmbilWarnaDialog;
import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.SettingActivity;
import com.selviria.photokeyboard.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DisplayFragment extends Fragment
{
	/**
	 * Name of the preference file that every control here writes to.
	 */
	private String THEME_PREFS = "THEME_PREFS";
	int screenHieght = 0;

	int defaultKeyboardHeight = 0, defaultKeyboardHeightland = 0, landscapeKeyboardHeight = 0;

	View v, textColorview, previewTextColorview;
	SeekBar heightSeeker;
	SeekBar landheightSeeker,SuggetionTextSize;
	
	CheckBox wordprediction;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	
	/**
	 * Colour shown when the picker opens, and the picked colour after OK; both colour buttons
	 * share it.
	 */
	int color = Color.YELLOW;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.display_frag, container, false);

		// Relies on SettingActivity.act being set before this view is built.
		prefs = SettingActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		
		WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics realMetrics = new DisplayMetrics();
		display.getMetrics(realMetrics);

		// Defaults in pixels come from the current orientation's metrics: on a 1080 by 1920
		// portrait screen, the portrait height is 640 and the landscape height is 540.
		defaultKeyboardHeight = realMetrics.heightPixels / 3;
		defaultKeyboardHeightland = realMetrics.widthPixels / 2;
		landscapeKeyboardHeight = realMetrics.widthPixels;
		screenHieght = realMetrics.heightPixels;

		// FindViewByIDS must come before allSeeker, which attaches listeners to the seek bars it
		// assigns.
		FindViewByIDS();
		allSeeker();
		ApplyFont();

		wordprediction = (CheckBox)v.findViewById(R.id.checkBox1);
		wordprediction.setChecked(Utils.isWordPrediction);
		wordprediction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Takes effect and is saved as soon as the box is toggled.
				Utils.isWordPrediction=isChecked;
				edit.putBoolean("isWordPrediction", Utils.isWordPrediction);
				edit.commit();
			}
		});
		return v;
	}

	private void ApplyFont()
	{
		// Loads one typeface from the asset path in Utils.FontNames and sets it on the six labels.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), Utils.FontNames);
		
		TextView t1 = (TextView)v.findViewById(R.id.text1);
		t1.setTypeface(font);
		TextView t2 = (TextView)v.findViewById(R.id.text2);
		t2.setTypeface(font);
		TextView t3 = (TextView)v.findViewById(R.id.text3);
		t3.setTypeface(font);
		TextView t4 = (TextView)v.findViewById(R.id.text4);
		t4.setTypeface(font);
		TextView t5= (TextView)v.findViewById(R.id.text5);
		t5.setTypeface(font);
		TextView t6 = (TextView)v.findViewById(R.id.text6);
		t6.setTypeface(font);
	}

	private void FindViewByIDS()
	{
		heightSeeker = (SeekBar) v.findViewById(R.id.seekBarHeight);
		heightSeeker.setMax(100);
		// -1 means no height has been chosen, so the default is stored and the bar is placed at
		// 25. getPro maps 25 to step 1, the unchanged default, so bar and height agree.
		if (Utils.DynamicKeyboardHeight == -1)
		{
			Utils.DynamicKeyboardHeight = defaultKeyboardHeight;
			heightSeeker.setProgress(25);
		} else
		{
			heightSeeker.setProgress(Utils.progressDefault);
		}

		landheightSeeker = (SeekBar) v.findViewById(R.id.seekBarLandHeight);
		landheightSeeker.setMax(100);
		if (Utils.DynamicKeyboardHeightLandScape == -1)
		{
			Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
			// Likewise, 50 lands in step 2, the unchanged landscape default.
			landheightSeeker.setProgress(50);
		} 
		else
		{
			landheightSeeker.setProgress(Utils.progressDefaultLand);
		}
		SuggetionTextSize =(SeekBar) v.findViewById(R.id.seekBarTextSize);
		SuggetionTextSize.setMax(9);
		// Size is stored as progress plus 10, so a stored 14 shows as 4 on this 0 to 9 bar.
		SuggetionTextSize.setProgress(Utils.suggestiontextsize % 10);

		textColorview = v.findViewById(R.id.textColorview);
		previewTextColorview = v.findViewById(R.id.previewColorview);
		
		textColorview.setBackgroundResource(R.drawable.roundrect);
		// The cast needs the roundrect drawable set just above to be a shape drawable; the swatch
		// is then tinted with the current text colour.
		GradientDrawable bgShape = (GradientDrawable) textColorview.getBackground();
		bgShape.setColor(Utils.textColorCode);
		
		previewTextColorview.setBackgroundResource(R.drawable.roundrect);
		GradientDrawable bgShape1 = (GradientDrawable) previewTextColorview.getBackground();
		bgShape1.setColor(Utils.hintColorCode);
			
		ImageButton openTextColorPicker=(ImageButton) v.findViewById(R.id.textColorBtn);
		openTextColorPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Seeds the picker with the current colour; the second argument picks whether OK
				// changes the text colour or the preview colour.
				color = Utils.textColorCode;
				openDialog(false,true);
			}
		});
		
		ImageButton openPreviewTextColorPicker=(ImageButton) v.findViewById(R.id.ChngePreviewColorBtn);
		openPreviewTextColorPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				color = Utils.hintColorCode;
					openDialog(false,false);
			}
		});
	}//FindViewByIDS
	
	/**
	 * Opens the colour picker without alpha. On OK the chosen colour goes to the color field and
	 * displayColor applies it; cancel changes nothing.
	 */
	void openDialog(boolean supportsAlpha,final boolean isTextColor) 
    {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), color, supportsAlpha,new AmbilWarnaDialog.OnAmbilWarnaListener() {
	            
	            @Override
	            public void onOk(AmbilWarnaDialog dialog, int selectedColor) {
	                Toast.makeText(getActivity().getApplicationContext(), "Color Successfully Set",Toast.LENGTH_SHORT).show();
	                color=selectedColor;
	                displayColor(isTextColor);
	            }
	            
	            @Override
	            public void onCancel(AmbilWarnaDialog dialog) {
	            }
	        });
	        dialog.show();
    }

	void displayColor(boolean isTextColor)
	{
		if(isTextColor)
		{
		Utils.textColorCode=color;
		// Only a text colour change sets isColorCodeChange; MyThemeChangeReceiver clears it on the
		// next theme change.
		edit.putBoolean("isColorCodeChange", true);
		edit.putInt("textColorCode", Utils.textColorCode);
		GradientDrawable bgShape = (GradientDrawable) textColorview.getBackground();
		bgShape.setColor(Utils.textColorCode);
		}
		else{
			Utils.hintColorCode=color;
			GradientDrawable bgShape1 = (GradientDrawable) previewTextColorview.getBackground();
			bgShape1.setColor(Utils.hintColorCode);
			edit.putInt("hintColorCode", Utils.hintColorCode);

		}
		// One commit saves whichever colour was set.
		edit.commit();
	}
	
	/**
	 * Maps 0 to 100 into five steps: 0 to 20 gives 0, 21 to 40 gives 1, and so on up to 81 to 100,
	 * which gives 4. For example, 55 gives 2, and values outside 0 to 100 give 0.
	 */
	private int getPro(int pro)
	{
		if (pro > 20 && pro <= 40)
		{
			pro = 1;
		} else if (pro > 40 && pro <= 60)
		{
			pro = 2;
		} else if (pro > 60 && pro <= 80)
		{
			pro = 3;
		} else if (pro > 80 && pro <= 100)
		{
			pro = 4;
		} else
		{
			pro = 0;
		}

		return pro;
	}

	private void allSeeker()
	{
		heightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Work happens only on release, so each drag causes one write. Steps 0 to 4 give
				// the default minus 20 dp, the default, then the default plus 60, 110 and 160 dp.
				// For example, progress 70 is step 3, the default plus 110 dp converted by
				// Utils.pxFromDp.
				int progress = heightSeeker.getProgress();
				switch (getPro(progress))
				{

				case 0:
					Utils.DynamicKeyboardHeight = defaultKeyboardHeight - Utils.pxFromDp(getActivity().getApplicationContext(), 20.0F);
					break;

				case 1:
					Utils.DynamicKeyboardHeight = defaultKeyboardHeight;
					break;

				case 2:
					Utils.DynamicKeyboardHeight = defaultKeyboardHeight + Utils.pxFromDp(getActivity().getApplicationContext(), 60.0F);
					break;

				case 3:
					Utils.DynamicKeyboardHeight = defaultKeyboardHeight + Utils.pxFromDp(getActivity().getApplicationContext(), 110.0F);
					break;

				case 4:
					Utils.DynamicKeyboardHeight = defaultKeyboardHeight + Utils.pxFromDp(getActivity().getApplicationContext(), 160.0F);
					break;

				default:
					Utils.DynamicKeyboardHeight = defaultKeyboardHeight;
					break;
				}
				// The raw progress is saved as well, so FindViewByIDS can restore the bar position
				// on the next visit.
				Utils.progressDefault = progress;
				edit.putInt("keyboardHeight", Utils.DynamicKeyboardHeight);
				edit.putInt("progressDefault", progress);
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}

		});
		
		landheightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Landscape steps are smaller: minus 20 dp, minus 10 dp, the default, plus 20 dp
				// and plus 40 dp.
				int progress = landheightSeeker.getProgress();
				switch (getPro(progress))
				{

				case 0:
					Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland - Utils.pxFromDp(getActivity().getApplicationContext(), 20.0F);
					break;

				case 1:
					Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland - Utils.pxFromDp(getActivity().getApplicationContext(), 10.0F);
					break;

				case 2:
					Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
					break;

				case 3:
					Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland + Utils.pxFromDp(getActivity().getApplicationContext(), 20.0F);
					break;

				case 4:
					Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland + Utils.pxFromDp(getActivity().getApplicationContext(), 40.0F);
					break;

				default:
					Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
					break;
				}
				Utils.progressDefaultLand = progress;
				edit.putInt("keyboardHeightLand", Utils.DynamicKeyboardHeightLandScape);
				edit.putInt("progressDefaultLand", progress);
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
		});
		
		
		SuggetionTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = SuggetionTextSize.getProgress();

				// Bar values 0 to 9 become text sizes 10 to 19, the inverse of the modulo in
				// FindViewByIDS.
				Utils.suggestiontextsize =progress+10;
				edit.putInt("suggetiontextsize", Utils.suggestiontextsize);
				edit.commit();			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	
	}
	
	
	
	@Override
	public void onStart()
	{
		super.onStart();
	}


}
