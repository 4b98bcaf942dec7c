/*
 * Shows the about screen and fills its version label with the version name from Util.getVerName
 * followed by " for Android".
 */
package com.brinoto.manage.me;

import android.os.Bundle;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.util.Util;

public class AboutUsActivity extends BaseActivity {
	private TextView aboutVersion=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar(R.string.setting_about, "15");
		aboutVersion = (TextView)findViewById(R.id.about_version);
		aboutVersion.setText(Util.getVerName(this)+" for Android");
	}
}
