/*
 * Timer task that checks on each run whether the enabled input method list, as text, contains this
 * package name. Once it does, cancel() stops further runs. It then optionally starts
 * SetKeypadKeyBoardActivity with NEW_TASK, since the context may not be an activity, plus
 * CLEAR_TOP and SINGLE_TOP so an existing instance is brought forward rather than stacked.
 */
package com.selviria.photokeyboard;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Scheduled on Utils.timer while the user is in the system input settings. Once this keyboard is
 * enabled it cancels itself and, when bringBack is set, brings SetKeypadKeyBoardActivity back.
 */
public class InputMethodChangedReceiver extends TimerTask {

	private final Context mContext;
	private final boolean bringBack;

	public InputMethodChangedReceiver(Context c, boolean bringBack) {
		mContext = c;
		this.bringBack = bringBack;
	}

	@Override
	public void run() {
		InputMethodManager im = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Same check as the setup screen: an enabled entry containing this package name.
		if (im.getEnabledInputMethodList().toString().contains(mContext.getPackageName())) {
			// Cancelling first means later timer ticks never start the activity again; the current
			// run still completes.
			cancel();
			if (bringBack) {
				Intent i = new Intent(mContext, SetKeypadKeyBoardActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(i);
			}
		}
	}
}
