/*
 * Minimal activity whose onCreate only runs the superclass setup and sets no content view.
 */
package com.torrelor.mobile.qrcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class CreatQRCode extends Activity {
	private ImageView ivImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
