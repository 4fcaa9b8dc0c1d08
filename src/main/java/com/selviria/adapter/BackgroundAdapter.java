/*
 * Adapter that turns a list of background file names into rows, each an ImageView that Picasso
 * loads from the app's assets. getView reuses a recycled row through the ViewHolder kept in its
 * tag, so findViewById runs only when a row is first inflated. getItem returns the file name and
 * getItemId returns the position.
 */
package com.selviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selviria.photokeyboard.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List of the default backgrounds; each item is a file name inside assets/defaultbackgrounds, so
 * a row position is an index into that folder's listing.
 */
public class BackgroundAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<String> bgNames;
	/**
	 * The inflater is static and every constructor overwrites it, so all instances share the
	 * inflater of the most recently given context.
	 */
	private static LayoutInflater inflater = null;

	public static class ViewHolder {
		ImageView image;
	}

	public BackgroundAdapter(Context mContext, ArrayList<String> bgNames) {
		this.mContext = mContext;
		this.bgNames = bgNames;

		inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return bgNames.size();
	}

	@Override
	public String getItem(int position) {
		return bgNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A new row is inflated and its holder stored as the tag; a recycled row already carries
		// its holder, so the lookup is skipped.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.background_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.bgImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Asset images are loaded with no fade-in, as in ThemeAdapter.
		Picasso.with(mContext).load("file:///android_asset/defaultbackgrounds/" + bgNames.get(position)).noFade().into(holder.image);

		// Picasso is given the ImageView of a reused row, so the new request takes over that view
		// from whatever was loading into it before.
		return convertView;
	}
}
