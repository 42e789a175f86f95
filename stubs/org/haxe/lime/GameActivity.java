// Stand-in for Lime's generated game activity (the engine is not rebuilt): it creates the game's
// extensions, hands them the activity and a main-thread handler, and forwards each lifecycle call.
package org.haxe.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norrotra.extension.IronSrc;
import com.norrotra.extension.MobileFirebase;

import java.util.Arrays;
import java.util.List;

import org.haxe.extension.Extension;

/**
 * Extends plain Activity, unlike Lime's GameActivity, which extends SDLActivity, so no engine or
 * game surface runs here; only the extension lifecycle calls are forwarded.
 */
public class GameActivity extends Activity {
	private List<Extension> extensions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extension.mainActivity = this;
		Extension.callbackHandler = new Handler(getMainLooper());
		extensions = Arrays.asList(new IronSrc(), new MobileFirebase());
		for (Extension extension : extensions) extension.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Extension extension : extensions) extension.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Extension extension : extensions) extension.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Extension extension : extensions) extension.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (Extension extension : extensions) extension.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (Extension extension : extensions) extension.onRestart();
	}

	@Override
	protected void onDestroy() {
		for (Extension extension : extensions) extension.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Extension extension : extensions) {
			if (!extension.onActivityResult(requestCode, resultCode, data)) return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
