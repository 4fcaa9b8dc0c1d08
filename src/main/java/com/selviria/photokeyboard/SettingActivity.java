/*
 * Settings screen that puts one of six fragments in settingContainer and highlights the matching
 * page button. The page index survives recreation through the saved state. The back arrow and the
 * back key share onBackPressed, which reopens StartActivity first when the launching intent set
 * "backflg".
 */
package com.selviria.photokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selviria.settings.DisplayFragment;
import com.selviria.settings.EffectFragment;
import com.selviria.settings.EmojiFragment;
import com.selviria.settings.GeneralFragment;
import com.selviria.settings.KeysFragment;
import com.selviria.settings.SoundFragment;

/**
 * Hosts the six settings pages (General, Display, Keys, Sound, Effect, Emoji), one at a time,
 * switched by the row of page buttons. The pages read their preferences through act.
 */
public class SettingActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate, so it holds the most recently created instance.
	 */
	public static Activity act;
	boolean flg = false;
	/**
	 * The page index is 0..5 in button order; it is saved in onSaveInstanceState and read back in
	 * onCreate, so rotation keeps the page.
	 */
	int page = 0;
	Button[] pageButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.setting_activity);

		// "backflg" decides whether back goes to StartActivity, as "fontflg" does in FontActivity.
		flg = getIntent().getBooleanExtra("backflg", false);

		TextView title = (TextView) findViewById(R.id.textView1);
		title.setTypeface(Typeface.createFromAsset(getAssets(), Utils.FontNames));
		findViewById(R.id.settingBack).setOnClickListener(this);

		// The order here is the page order used by showPage.
		pageButtons = new Button[] { (Button) findViewById(R.id.pageGeneral),
				(Button) findViewById(R.id.pageDisplay), (Button) findViewById(R.id.pageKeys),
				(Button) findViewById(R.id.pageSound), (Button) findViewById(R.id.pageEffect),
				(Button) findViewById(R.id.pageEmoji) };
		// Every page button shares this activity's onClick, which finds the page by the button's
		// place in the array.
		for (int i = 0; i < pageButtons.length; i++) {
			pageButtons[i].setOnClickListener(this);
		}
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page", 0);
		}
		// A new fragment is made even after recreation; replace removes whatever fragment the
		// container already holds.
		showPage(page);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}

	/**
	 * Replaces the page in the container and marks its button.
	 */
	private void showPage(int pos) {
		Fragment fragment;
		// The cases follow the button order: 1 Display, 2 Keys, 3 Sound, 4 Effect, 5 Emoji;
		// anything else shows General.
		switch (pos) {
		case 1:
			fragment = new DisplayFragment();
			break;
		case 2:
			fragment = new KeysFragment();
			break;
		case 3:
			fragment = new SoundFragment();
			break;
		case 4:
			fragment = new EffectFragment();
			break;
		case 5:
			fragment = new EmojiFragment();
			break;
		default:
			fragment = new GeneralFragment();
			break;
		}
		// pos is stored as given, so a value outside 0..5 shows General while no button is marked.
		page = pos;
		// commit only schedules the swap; the new page appears when the transaction runs.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.settingContainer, fragment).commit();
		for (int i = 0; i < pageButtons.length; i++) {
			// Only the button at pos is coloured as on.
			pageButtons[i].setBackgroundResource(i == pos ? R.color.screens_page_on
					: R.color.screens_page_off);
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow is not in pageButtons, so the loop below matches nothing for it.
		if (v.getId() == R.id.settingBack) {
			onBackPressed();
		}
		// Buttons are matched by identity, not by id.
		for (int i = 0; i < pageButtons.length; i++) {
			if (v == pageButtons[i]) {
				showPage(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With flg set, StartActivity opens as a fresh task that clears the current one, before
		// this screen finishes.
		if (flg) {
			Intent flgIntent = new Intent(getApplicationContext(), StartActivity.class);
			flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(flgIntent);
		}
		// super finishes this screen, after the optional StartActivity launch.
		super.onBackPressed();
	}
}
