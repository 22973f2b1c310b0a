/*
 * Activity whose only work is to show the ras_fragment_activity layout when it is created.
 */
package com.elrivio.ckpushapi;

import android.app.Activity;
import android.os.Bundle;

public class LibMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ras_fragment_activity);
	}

}
