/*
 * Maps each key to a file named by the decimal key.hashCode() inside cache/themes. The folder is
 * created in the constructor, and clear deletes the files in it. Two keys with equal hash codes
 * share one file.
 */
package com.selviria.online;

import android.content.Context;

import java.io.File;

/**
 * Files of cached theme images under the app's cache folder, named by the key's hash.
 */
public class FileCache {

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "themes");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String key) {
		// A negative hash gives a name such as "-12345".
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
