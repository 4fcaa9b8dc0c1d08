/*
 * Backs a grid of effect previews drawn from a fixed table of 31 drawables, marking the one whose
 * index equals Utils.effectPosition. The row count and each icon come from that table, while
 * getItem reads the string list passed to the constructor, so both are indexed by the same
 * position. Rows are inflated once and then reused through a ViewHolder stored in the view's tag.
 */
package com.selviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selviria.photokeyboard.R;
import com.selviria.photokeyboard.Utils;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

	Context mContext = null;
	ArrayList<String> iconarr = null;
	/**
	 * Order matters: position n shows arrs[n], and Utils.effectPosition is compared against that
	 * same index.
	 */
	int[] arrs = { R.drawable.parti1, R.drawable.parti2, R.drawable.parti3,
			R.drawable.parti4, R.drawable.parti5, R.drawable.parti6,
			R.drawable.parti7, R.drawable.parti8, R.drawable.parti9,
			R.drawable.parti10, R.drawable.parti11, R.drawable.parti12,
			R.drawable.parti13, R.drawable.parti14, R.drawable.parti15,
			R.drawable.parti16, R.drawable.parti17, R.drawable.parti18,
			R.drawable.parti19, R.drawable.parti20, R.drawable.parti21,
			R.drawable.parti22, R.drawable.parti23, R.drawable.parti24,
			R.drawable.parti25, R.drawable.parti26, R.drawable.parti27,
			R.drawable.parti28, R.drawable.parti29, R.drawable.parti30,
			R.drawable.parti31 };

	private LayoutInflater infalter;

	public EffectAdapter(Context c, ArrayList<String> arr) {
		mContext = c;
		iconarr = arr;
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return arrs.length;
	}

	public String getItem(int position) {
		return iconarr.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		if (view == null) {

			holder = new ViewHolder();

			view = infalter.inflate(R.layout.effect_item, null);

			holder.icon = (ImageView) view.findViewById(R.id.imageView1);
			holder.select = (ImageView) view.findViewById(R.id.select);
			holder.select.setVisibility(View.GONE);
			view.setTag(holder);

		} else
			holder = (ViewHolder) view.getTag();

		// Both branches are needed because a recycled row may still show the marker from the item
		// it held before.
		if (Utils.effectPosition == position)
			holder.select.setVisibility(View.VISIBLE);
		else
			holder.select.setVisibility(View.GONE);

		holder.icon.setBackgroundResource(arrs[position]);
		return view;

	}

	class ViewHolder {
		ImageView icon, select;
	}
}
