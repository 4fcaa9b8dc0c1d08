/*
 * A static LruCache, so every MemoryCache instance sees the same bitmaps. Capacity and sizes are
 * in bytes: an eighth of maxMemory, with each bitmap weighing rowBytes times height. With a 256 MB
 * heap the limit is 32 MB, and a 1080 by 1920 ARGB_8888 bitmap is about 8.3 MB, so four fit.
 */
package com.selviria.online;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps shared by every BitmapWorkerTask, least recently used dropped first once they take an
 * eighth of the heap.
 */
public class MemoryCache {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	public Bitmap get(String id) {
		return cache.get(id);
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
