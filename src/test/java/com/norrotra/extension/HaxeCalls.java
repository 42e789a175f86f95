/*
 * Turns each line of the file named by the calls system property into a reflective static call,
 * converting the arguments to the parameter types, so a script can replay the Haxe side's calls.
 * The printing listener goes to both extensions before the game starts. After each line the main
 * looper runs, so posted events print right after that call.
 */
package com.norrotra.extension;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrotra.ogbackgammon.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.haxe.lime.HaxeObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the game's Haxe side from a file of calls, one "Target.method args..." a line,
 * and prints each call, its result and the events it caused.
 * Run as: mvn -q test -Dtest=HaxeCalls -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class HaxeCalls {
	@Test
	public void run() throws Exception {
		HaxeObject haxe = new HaxeObject() {
			@Override
			public Object call2(String function, Object name, Object data) {
				System.out.println(function + " " + name + " " + data);
				return null;
			}
		};
		MobileFirebase.setHaxeListener(haxe);
		IronSrc.setHaxeListener(haxe);
		Robolectric.buildActivity(MainActivity.class).setup();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			String[] call = line.split("\\s+", 2);
			// The target is all text before the last dot: MobileFirebase.refSet gives
			// MobileFirebase, which has no dot and so gets this package prepended.
			String target = call[0].substring(0, call[0].lastIndexOf('.'));
			Class<?> type = Class.forName(target.contains(".") ? target : "com.norrotra.extension." + target);
			for (Method method : type.getMethods()) {
				// The first public method with that name is called; overloads are not told apart,
				// and an unknown name prints nothing.
				if (!method.getName().equals(call[0].substring(target.length() + 1))) continue;
				Class<?>[] types = method.getParameterTypes();
				// The split limit is the parameter count, so only the last argument may hold
				// spaces: IronSrc.setDynamicUserId player 7 passes "player 7".
				String[] parts = call.length > 1 ? call[1].split("\\s+", types.length) : new String[0];
				try {
					Object[] args = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						args[i] = types[i] == int.class ? Integer.valueOf(parts[i])
								: types[i] == boolean.class ? Boolean.valueOf(parts[i]) : parts[i];
					}
					Object result = method.invoke(null, args);
					if (method.getReturnType() != void.class) System.out.println("= " + result);
				} catch (InvocationTargetException e) {
					System.out.println("! " + e.getCause());
				} catch (Exception e) {
					System.out.println("! " + e);
				}
				break;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
