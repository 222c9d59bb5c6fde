/*
 * Inflates the shuoming layout as this activity's whole screen when it is created.
 */
package com.example.sec;

import android.app.Activity;
import android.os.Bundle;

public class shuoming extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuoming);
	}
}
