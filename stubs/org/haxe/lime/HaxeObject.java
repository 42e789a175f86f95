// Stand-in for Lime's HaxeObject, the engine's handle on a Haxe object: the Haxe side overrides call2.
package org.haxe.lime;

public class HaxeObject {
	public Object call2(String function, Object arg0, Object arg1) {
		// Always null, with no call made; Lime's call2 invokes the Haxe function.
		return null;
	}
}
