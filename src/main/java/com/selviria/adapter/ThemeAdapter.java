/*
 * Builds theme tiles, each showing a thumbnail from the app's assets under albums/, a name taken
 * from the file name, and a border drawable chosen by position. The constructor chooses a tile
 * size in dp from the screen density, converts it with Utils.DpToPx and builds three layout param
 * objects. getView applies these objects to every row it inflates, so all tiles share one size.
 * Images load asynchronously through Picasso, which writes into the row's ImageView when ready.
 */
package com.selviria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<String> themeNames;
	/**
	 * This field is static, so each new adapter replaces the inflater that all instances use.
	 */
	private static LayoutInflater inflater = null;
	Typeface fontsstyle;
	public static class ViewHolder {
		ImageView image, ivCheckBox;
		RelativeLayout names, border;
		FrameLayout frams;
		TextView themename;
	}

	LinearLayout.LayoutParams params,params1;
	FrameLayout.LayoutParams params2;

	public ThemeAdapter(Context mContext, ArrayList<String> themeNames) {
		this.mContext = mContext;
		this.themeNames = themeNames;

		inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fontsstyle = Typeface.createFromAsset(mContext.getAssets(),
				Utils.FontNames);

		// Densities that are not listed, such as DENSITY_TV, keep 165 dp. Low density gives 130,
		// medium 150, high 155, and xhigh and above 165. If reading the metrics throws, the size
		// falls back to 150.
		int val = 165;
		try{
		switch (mContext.getResources().getDisplayMetrics().densityDpi) {

		case DisplayMetrics.DENSITY_LOW:
			val = 130;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			val = 150;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			val = 155;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			val = 165;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			val = 165;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			val = 165;

		}
		}
		catch(Exception exp)
		{
			val=150;
		}
		// params makes the image frame square at val by val, params2 gives the border the same
		// square, and params1 makes the name strip val wide and 30 dp tall.
		params = new LinearLayout.LayoutParams(Utils.DpToPx(mContext, val),
				Utils.DpToPx(mContext, val));
		
		params2 = new FrameLayout.LayoutParams(Utils.DpToPx(mContext, val),
				Utils.DpToPx(mContext, val));
		params1 = new LinearLayout.LayoutParams(Utils.DpToPx(mContext, val),
				Utils.DpToPx(mContext, 30));
	}

	@Override
	public int getCount() {
		return themeNames.size();
	}

	@Override
	public String getItem(int position) {
		return themeNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {

			// Sizes and the font are applied only when a row is inflated; recycled rows keep them
			// through the holder in their tag.
			convertView = inflater.inflate(R.layout.raw_item_themes, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.btnAlbum);
			holder.ivCheckBox = (ImageView) convertView
					.findViewById(com.koushikdutta.ion.R.id.checkbox);
			holder.themename = (TextView) convertView
					.findViewById(R.id.themeName);
			holder.themename.setTypeface(fontsstyle);
			holder.names = (RelativeLayout) convertView
					.findViewById(R.id.names);
			holder.frams = (FrameLayout) convertView.findViewById(R.id.frames);
			holder.frams.setLayoutParams(params);
			holder.names.setLayoutParams(params1);
			holder.border = (RelativeLayout) convertView
					.findViewById(R.id.border);

			holder.border.setLayoutParams(params2);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The label runs from the second character up to the last dot, so "1Ocean.png" shows as
		// "Ocean". Every name must have a dot after its first character, or subSequence throws.
		holder.themename.setText(themeNames.get(position).subSequence(1,
				themeNames.get(position).lastIndexOf(".")));

		// Positions 0, 3 and 5 get the free border, and 1, 2 and 6 get the hot one. Every other
		// position, 4 and 7 onward, gets the new border. The non-short-circuit | yields the same
		// result as || here.
		if (position == 0 | position == 5 | position == 3) {
			holder.border.setBackgroundResource(R.drawable.free_border);

		} else if (position == 2 | position == 6 | position == 1) {
			holder.border.setBackgroundResource(R.drawable.hot_border);

		} else {

			holder.border.setBackgroundResource(R.drawable.new_border);

		}
		holder.border.setLayoutParams(params2);
		Picasso.with(mContext).load("file:///android_asset/albums/" + themeNames.get(position)).noFade().into(holder.image);

		return convertView;
	}
}
