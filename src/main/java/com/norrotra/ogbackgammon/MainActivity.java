/*
 * Game activity with no members of its own, so all its behavior comes from Lime's GameActivity.
 */
package com.norrotra.ogbackgammon;

public class MainActivity extends org.haxe.lime.GameActivity {

}
