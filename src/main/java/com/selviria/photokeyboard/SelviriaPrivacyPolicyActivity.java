/*
 * Shows the privacy policy in a full-screen WebView, loading the hosted page when AppStatus
 * reports a connection and the copy bundled in assets otherwise. A non-cancelable progress dialog
 * is shown before either load and dismissed from onPageFinished.
 */
package com.selviria.photokeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class SelviriaPrivacyPolicyActivity extends Activity {
	ImageView back;
	WebView web;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_privacy_policy_selviria);
		pd = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		pd.setMessage("Please wait...");
		// The dialog cannot be dismissed by the user, so only onPageFinished closes it.
		pd.setCancelable(false);

		back = (ImageView) findViewById(R.id.fback);
		web = (WebView) findViewById(R.id.webView1);
		
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		
		// JavaScript is enabled for whichever page loads, remote or bundled.
		web.getSettings().setJavaScriptEnabled(true);
		final Activity activity = this;

		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error only shows its description; the dialog still closes when
				// onPageFinished fires.
				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pd.dismiss();
				super.onPageFinished(view, url);
			}

		});
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			pd.show();
			web.loadUrl("http://www.policy-host.example/privacy_policy.html");
		} else {
			// The offline path shows the bundled copy and also asks the user to connect.
			pd.show();
			web.loadUrl("file:///android_asset/Privacypolicy.html");
			Toast.makeText(getApplicationContext(),"Please connect to internet! ", Toast.LENGTH_LONG).show();
		}
	}

}
