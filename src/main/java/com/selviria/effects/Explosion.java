/*
 * Particle burst for a touch. The constructor decodes the bitmap resource "parti" +
 * (Utils.effectPosition + 1), but only when the cached position differs. It then seeds every
 * particle at the touch point with a random direction, speed, size and lifespan. The caller calls
 * update(Canvas) once per frame to draw and advance every particle; each particle fades linearly
 * with its age and slows by 5% per frame. isDead turns true after the first update in which no
 * particle was alive.
 */
package com.selviria.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selviria.photokeyboard.Utils;

import java.util.Random;

/**
 * Touch effect of the keyboard: a burst of particles drawn with the chosen particle image
 * (parti1 .. parti31, picked by Utils.effectPosition) that fly out from the touch point, slow down
 * and fade. Each update(Canvas) moves and draws one frame; isDead() once every particle has faded.
 */
public class Explosion {

	// A particle lives this many frames at most (about half a second at the view's frame rate).
	private static final int MAX_AGE = 40;

	// The image is decoded once per chosen effect and shared by every burst.
	private static Bitmap image;
	/**
	 * -1 matches no effect position, so the first constructor always decodes.
	 */
	private static int imagePos = -1;

	private final float[] x, y, vx, vy, size;
	private final int[] age, life;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();
	private boolean dead;

	public Explosion(int particles, int x, int y, Context context) {
		int pos = Utils.effectPosition;
		if (image == null || imagePos != pos) {
			// The bitmap is static and shared, and update skips drawing while it is null.
			int id = context.getResources().getIdentifier("parti" + (pos + 1), "drawable", context.getPackageName());
			image = BitmapFactory.decodeResource(context.getResources(), id);
			imagePos = pos;
		}
		float density = context.getResources().getDisplayMetrics().density;
		Random r = new Random();
		this.x = new float[particles];
		this.y = new float[particles];
		vx = new float[particles];
		vy = new float[particles];
		size = new float[particles];
		age = new int[particles];
		life = new int[particles];
		for (int i = 0; i < particles; i++) {
			this.x[i] = x;
			this.y[i] = y;
			// Random direction, speed 1 to 5 dp per frame.
			double angle = r.nextDouble() * 2 * Math.PI;
			// The speed in px is 1 to 5 dp times the density; at density 2 that is 2 to 10 px per
			// frame.
			float speed = (1 + r.nextFloat() * 4) * density;
			vx[i] = (float) (Math.cos(angle) * speed);
			vy[i] = (float) (Math.sin(angle) * speed);
			// nextInt(17) gives 0..16, so a particle is 8 to 24 dp wide.
			size[i] = (8 + r.nextInt(17)) * density;
			// A lifespan falls between 20 and 39 frames.
			life[i] = MAX_AGE / 2 + r.nextInt(MAX_AGE / 2);
		}
	}

	public boolean isDead() {
		return dead;
	}

	/** Draws the live particles, then moves them one frame on. */
	public void update(Canvas canvas) {
		boolean alive = false;
		for (int i = 0; i < x.length; i++) {
			// An expired particle is skipped, but it keeps its slot in the arrays.
			if (age[i] >= life[i]) {
				continue;
			}
			alive = true;
			// Age stops at life - 1 while drawn, so alpha never reaches 0 on screen: for life 20,
			// age 10 gives 128 and age 19 gives 13.
			paint.setAlpha(255 - 255 * age[i] / life[i]);
			float half = size[i] / 2;
			dst.set(x[i] - half, y[i] - half, x[i] + half, y[i] + half);
			if (image != null) {
				canvas.drawBitmap(image, null, dst, paint);
			}
			x[i] += vx[i];
			y[i] += vy[i];
			// Damping by 0.95 per frame leaves about 36% of the starting speed after 20 frames.
			vx[i] *= 0.95f;
			vy[i] *= 0.95f;
			age[i]++;
		}
		// This reflects the frame just drawn; a burst with zero particles is dead after its first
		// update.
		dead = !alive;
	}
}
