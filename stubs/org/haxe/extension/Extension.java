// Stand-in for Lime's Extension base class: the activity and callback handler it hands on, and the
// lifecycle calls an extension may override.
package org.haxe.extension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Lime's class also offers mainContext and mainView.
 */
public class Extension {
	public static Activity mainActivity;
	public static Handler callbackHandler;

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}
}
