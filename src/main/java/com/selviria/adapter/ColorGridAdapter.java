/*
 * Shows an array of colour ints as a grid of round swatches, one per entry. The count and each
 * item come straight from that array. Every getView call builds a new row holding one swatch,
 * centred, sized by the color_size dimension and filled with that entry's colour.
 */
package com.selviria.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selviria.photokeyboard.R;

public class ColorGridAdapter extends BaseAdapter {

	Context mContext = null;
	int colorSize, dialogColors[];

	public ColorGridAdapter(Context c, int[] dialogColors) {

		mContext = c;
		this.dialogColors = dialogColors;
		// getDimension returns pixels as a float. The cast drops the fraction, and the result is
		// used as both the width and the height of each swatch.
		colorSize = (int) c.getResources().getDimension(R.dimen.color_size);
	}

	public int getCount() {

		return dialogColors.length;
	}

	public Object getItem(int position) {

		return dialogColors[position];
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout fl = new RelativeLayout(mContext);
		fl.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		fl.setPadding(10, 10, 10, 10);

		ImageView icon = new ImageView(mContext);
		// mutate() gives this row its own drawable state, so the setColor below does not recolour
		// other rows that loaded the same resource.
		GradientDrawable d = (GradientDrawable) mContext.getResources()
				.getDrawable(R.drawable.circular_shape).mutate();
		d.setColor((Integer) getItem(position));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			icon.setBackground(d);
		} else {
			icon.setBackgroundDrawable(d);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				colorSize, colorSize);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		icon.setLayoutParams(lp);

		fl.addView(icon);
		return fl;
	}

}
