/*
 * Colour picker built as an AlertDialog from the ambil_dialog layout: an old-colour panel, a
 * new-colour panel and a grid of swatches from paletteColors. Tapping a swatch stores it in
 * selectedColor and repaints the new panel. OK passes selectedColor to onOk, while the Cancel
 * button and cancelling the dialog both call onCancel. The constructor only builds the dialog; the
 * caller must call show().
 */
package com.selviria.kbd.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selviria.adapter.ColorGridAdapter;
import com.selviria.photokeyboard.R;

/**
 * Colour picker dialog. The swatches of a ColorGridAdapter grid are the choices; the left panel
 * shows the starting colour and the right panel the colour picked so far. OK hands the picked
 * colour to onOk, Cancel (or dismissing the dialog) calls onCancel.
 */
public class AmbilWarnaDialog {

	/**
	 * onOk comes from the OK button; onCancel comes from the Cancel button and from a cancel such
	 * as the back key.
	 */
	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	final AlertDialog dialog;
	final boolean supportsAlpha;
	final OnAmbilWarnaListener listener;
	final View viewNewColor;
	/**
	 * It starts at the possibly forced-opaque starting colour, so pressing OK without tapping a
	 * swatch returns that colour.
	 */
	int selectedColor;

	public AmbilWarnaDialog(final Context context, int color, boolean supportsAlpha,
			OnAmbilWarnaListener listener) {
		this.supportsAlpha = supportsAlpha;
		this.listener = listener;
		// Without alpha support the colour is always opaque.
		if (!supportsAlpha) {
			// Setting the alpha byte makes 0x00336699 into 0xff336699.
			color = color | 0xff000000;
		}
		selectedColor = color;

		// paletteColors reads supportsAlpha, so that field must be set before this call.
		final int[] colors = paletteColors(color);

		View layout = LayoutInflater.from(context).inflate(R.layout.ambil_dialog, null);
		layout.findViewById(R.id.ambilOldColor).setBackgroundColor(color);
		viewNewColor = layout.findViewById(R.id.ambilNewColor);
		viewNewColor.setBackgroundColor(color);

		GridView grid = (GridView) layout.findViewById(R.id.ambilGrid);
		grid.setAdapter(new ColorGridAdapter(context, colors));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// colors is the same array that was given to ColorGridAdapter, so the position
				// indexes the tapped swatch directly.
				selectedColor = colors[position];
				viewNewColor.setBackgroundColor(selectedColor);
			}
		});

		dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.screens_pick_color)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, selectedColor);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	/**
	 * The swatches: the starting colour first, then twelve hues in three shades each, then a grey
	 * ramp from white to black. With alpha support every swatch keeps the starting colour's alpha.
	 */
	private int[] paletteColors(int color) {
		// Without alpha support, every swatch is fully opaque.
		int alpha = supportsAlpha ? Color.alpha(color) : 0xff;
		// The array holds 1 + 36 + 6 = 43 entries, filled exactly by the loops below, so changing
		// the shades or the hue step means changing this size too.
		int[] colors = new int[1 + 12 * 3 + 6];
		int n = 0;
		colors[n++] = color;
		// Each pair is saturation and value: pastel (0.45, 1), full (1, 1) and dark (1, 0.6).
		float[][] shades = { { 0.45f, 1f }, { 1f, 1f }, { 1f, 0.6f } };
		for (int s = 0; s < shades.length; s++) {
			// Hues 0, 30, ... 330 give twelve swatches per shade.
			for (int hue = 0; hue < 360; hue += 30) {
				colors[n++] = Color.HSVToColor(alpha, new float[] { hue, shades[s][0], shades[s][1] });
			}
		}
		for (int g = 0; g < 6; g++) {
			// The grey levels are 255, 204, 153, 102, 51 and 0.
			int v = 255 - g * 51;
			colors[n++] = Color.argb(alpha, v, v, v);
		}
		return colors;
	}

	public void show() {
		dialog.show();
	}
}
