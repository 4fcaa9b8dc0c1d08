/*
 * Reads a word list file line by line on a background thread into the shared
 * Utils.SuggestionWords, removes duplicates, then sets Utils.dictionaryisLoad on the UI thread in
 * onPostExecute.
 */
package com.selviria.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.selviria.photokeyboard.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

public class DictionaryLoad extends AsyncTask<File, String, String> {

	private String resp = "load";
	Context c;

	public DictionaryLoad(Context c) {

		this.c = c;
	}

	@Override
	protected String doInBackground(File... params) {

		try {
			// Only the first file is read. Errors are swallowed here and in AddDictionaryWord, so
			// the task still returns "load" and onPostExecute still sets the flag.
			AddDictionaryWord(params[0]);

		} catch (Exception e) {
		}
		return resp;
	}

	@Override
	protected void onPostExecute(String result) {
		Utils.dictionaryisLoad = true;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(String... text) {
	}

	public void AddDictionaryWord(File f) {

		try {
			InputStream is = new FileInputStream(f);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// The list is emptied before reading. When Utils.isEnglishCharacter() is true,
			// Utils.getMobileData(c) runs before the file's words are added.
			Utils.SuggestionWords.clear();
			if (Utils.isEnglishCharacter()) {
				Utils.getMobileData(c);
			}
			String word;
			while ((word = reader.readLine()) != null) {

				Utils.SuggestionWords.add(word);
			}
			reader.close();

			is.close();

			// drop duplicate words
			HashSet<String> set = new HashSet<String>();
			set.addAll(Utils.SuggestionWords);
			Utils.SuggestionWords.clear();
			Utils.SuggestionWords.addAll(set);

		} catch (IOException e1) {
		}
	}

}
