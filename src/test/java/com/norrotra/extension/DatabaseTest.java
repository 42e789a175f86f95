/*
 * Drives the database calls of MobileFirebase against the in-memory FirebaseDatabase stub and
 * checks the "ref#path#event value" strings that reach Haxe. Values go in as text plus a data type
 * name. Map values are expected back as compact JSON with sorted keys, because the stub keeps
 * children in TreeMaps.
 */
package com.norrotra.extension;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

import org.haxe.lime.HaxeObject;
import org.junit.Test;

public class DatabaseTest extends HaxeTest {
	@Test
	public void eventsReachHaxeThroughTheCallbackHandlerPastAThrowingHandler() {
		MobileFirebase.setHaxeListener(null);
		// Sent with no listener, so it is expected never to show up.
		MobileFirebase.callHaxe("dropped", null);
		MobileFirebase.setHaxeListener(new HaxeObject() {
			@Override
			public Object call2(String function, Object name, Object data) {
				received.add(name + " " + data);
				throw new IllegalStateException("the Haxe handler failed");
			}
		});
		MobileFirebase.callHaxe("first", "1");
		MobileFirebase.callHaxe("second", "2");
		// Still empty because callHaxe is expected to post its call to the main looper, which only
		// events() runs.
		assertTrue(received.isEmpty());
		// Both events arrive although the handler throws each time, so one failure must not stop
		// the next posted call.
		assertEquals(asList("first 1", "second 2"), events());
	}

	@Test
	public void writesReportCompletion() {
		// A last argument of true asks for a ...Resolved event once the write completes; the
		// writes that pass false get none.
		MobileFirebase.refSet("games/g1/turn", "3", "int", "true");
		MobileFirebase.refPush("games/g1/moves", "{\"from\": 1, \"to\": [4, 5]}", "map", "true");
		MobileFirebase.refRemove("games/g1/turn", "true");
		MobileFirebase.addRefValueListener("games/g1", "true");
		List<String> events = events();
		assertEquals(asList("ref#games/g1/turn#setResolved null", "ref#games/g1/moves#pushResolved null",
				"ref#games/g1/turn#removeResolved null"), events.subList(0, 3));
		// The stub makes the push key, so the pattern accepts any key, and the spaces of the input
		// JSON are gone.
		assertTrue(events.get(3), events.get(3).matches("ref#games/g1#value \\{\"moves\":\\{\"[^\"]+\":\\{\"from\":1,\"to\":\\[4,5]}}}"));
	}

	@Test
	public void valuesAreParsedByTheirDataType() {
		MobileFirebase.refSet("types/bool", "true", "bool", "false");
		MobileFirebase.refSet("types/int", "42", "int", "false");
		MobileFirebase.refSet("types/string", "42", "string", "false");
		MobileFirebase.refSet("types/map", "{\"a\": {\"b\": [1, \"two\"]}}", "map", "false");
		MobileFirebase.refSet("types/gone", "x", "string", "false");
		// The expected output has no gone key, so writing x as float is expected to clear the node
		// set just before.
		MobileFirebase.refSet("types/gone", "x", "float", "false");
		assertThrows(IllegalArgumentException.class, () -> MobileFirebase.refSet("types/map", "[1, 2]", "map", "true"));
		MobileFirebase.addRefValueListener("types", "true");
		assertEquals(asList("ref#types#value {\"bool\":true,\"int\":42,\"map\":{\"a\":{\"b\":[1,\"two\"]}},\"string\":\"42\"}"), events());
		assertThrows(NumberFormatException.class, () -> MobileFirebase.refSet("types/int", "4.5", "int", "true"));

		long before = System.currentTimeMillis();
		// The string timestamp is expected to become server time; the stub writes
		// currentTimeMillis, so the value lies between before and now.
		MobileFirebase.refSet("clock", "timestamp", "string", "false");
		MobileFirebase.addRefValueListener("clock", "true");
		long time = Long.parseLong(events().get(0).substring("ref#clock#value ".length()));
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void onDisconnectWritesLandWhenTheConnectionDrops() {
		MobileFirebase.refSetOnDisconnect("presence/u1", "false", "bool");
		MobileFirebase.refSetOnDisconnect("presence/u2", "false", "bool");
		MobileFirebase.refCancelOnDisconnect("presence/u2");
		MobileFirebase.addRefValueListener("presence", "false");
		FirebaseDatabase.goOffline();
		// The first event comes from attaching while presence is empty, and the second from
		// goOffline applying the only write still queued.
		assertEquals(asList("ref#presence#value null", "ref#presence#value {\"u1\":false}"), events());
	}

	@Test
	public void valueListenersSendTheNodeOnceOrOnEachChangeUntilRemoved() {
		MobileFirebase.addRefValueListener("scores", "false");
		// A last argument of true reads once, so this listener sends only the empty node.
		MobileFirebase.addRefValueListener("scores/u1", "true");
		MobileFirebase.refSet("scores/u1", "10", "int", "false");
		MobileFirebase.removeRefValueListener("scores");
		MobileFirebase.refSet("scores/u1", "20", "int", "false");
		assertEquals(asList("ref#scores#value null", "ref#scores/u1#value null", "ref#scores#value {\"u1\":10}"), events());
	}

	@Test
	public void childListenerSendsEachChildAddedChangedAndRemoved() {
		MobileFirebase.refSet("lobby/a", "1", "int", "false");
		// Attaching reports the existing child a as added, because the stub compares against an
		// empty node.
		MobileFirebase.addRefChildListener("lobby");
		MobileFirebase.refSet("lobby/b", "{\"seat\": 2}", "map", "false");
		MobileFirebase.refSet("lobby/a", "5", "int", "false");
		MobileFirebase.refRemove("lobby/b", "false");
		MobileFirebase.removeRefChildListener("lobby");
		MobileFirebase.refSet("lobby/c", "1", "int", "false");
		assertEquals(asList("ref#lobby#childAdded 1", "ref#lobby#childAdded {\"seat\":2}", "ref#lobby#childChanged 5",
				"ref#lobby#childRemoved {\"seat\":2}"), events());
	}
}
