package com.norrotra.extension;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrotra.ogbackgammon.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.haxe.lime.HaxeObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's Haxe side: one listener for both extensions, handed over before the game starts,
 * then MobileFirebase.init, as the game calls it. Each test begins with the start's events taken.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HaxeTest {
	final List<String> received = new ArrayList<String>();
	final HaxeObject haxe = new HaxeObject() {
		@Override
		public Object call2(String function, Object name, Object data) {
			// Trim drops the trailing space when data is an empty string.
			received.add((name + " " + data).trim());
			return null;
		}
	};
	ActivityController<MainActivity> game;

	@Before
	public void startGame() {
		// Listeners go in before the activity starts so the start's events are caught.
		IronSrc.setHaxeListener(haxe);
		MobileFirebase.setHaxeListener(haxe);
		game = Robolectric.buildActivity(MainActivity.class).setup();
		MobileFirebase.init();
		// Takes the start's events so each test sees only its own.
		events();
	}

	/** The events that reached Haxe since the last call, once the main thread ran what was posted. */
	List<String> events() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> events = new ArrayList<String>(received);
		received.clear();
		return events;
	}
}
