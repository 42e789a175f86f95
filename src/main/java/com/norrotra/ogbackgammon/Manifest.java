/*
 * Holds a permission name as a compile-time constant, read as Manifest.permission.C2D_MESSAGE.
 */
package com.norrotra.ogbackgammon;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.norrotra.ogbackgammon.permission.C2D_MESSAGE";

	}

}
