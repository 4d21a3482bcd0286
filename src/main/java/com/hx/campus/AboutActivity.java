/*
 * Shows an about screen that keeps the display on, puts a fixed download address text in its
 * label, and closes itself when the back image is tapped.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdndx.R;

@SuppressLint("ParserError")
public class AboutActivity extends BaseActivity {
	private TextView soft_downLoad;
	@SuppressLint("ParserError")
	Resources res;
	private ImageView button_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays lit for as long as this activity is in front.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.about_detail);
		res = getResources();
		// InitialData must run first, because BindControls attaches the listener to button_back,
		// which stays null until InitialData looks it up.
		InitialData();
		BindControls();
	}

	@SuppressLint("ParserError")
	private void InitialData() {
		button_back = (ImageView) findViewById(R.id.button_back);
		soft_downLoad = (TextView) findViewById(R.id.soft_downLoad);
		soft_downLoad.setText("应用下载地址：http://203.0.113.10:8090/download/app.apk");
	}

	@SuppressLint({ "ParserError", "ParserError" })
	private void BindControls() {
		button_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
