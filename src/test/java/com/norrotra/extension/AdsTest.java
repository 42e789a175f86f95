/*
 * Drives the IronSrc extension as the Haxe side would, against the IronSource stub, whose
 * placements each test sets from the host side. It compares the ordered event strings that reached
 * the shared listener. HaxeTest has already started the game and taken its start events, so each
 * list holds only what the test caused.
 */
package com.norrotra.extension;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.norrotra.ogbackgammon.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends HaxeTest {
	@Test
	public void startingTheGameStartsIronSource() {
		// A second start of the game: exactly one incentivized_ready is expected once events()
		// runs the main looper, where the stub posts its availability callback.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(asList("incentivized_ready"), events());
	}

	@Test
	public void interstitialLoadsShowsOnceAndThenFails() {
		IronSource.setPlacement("menu", 0, false);
		IronSrc.fetchInterstitial("menu");
		assertTrue(IronSrc.isInterstitialReady("menu"));
		// The first show uses up the loaded ad, because the stub clears readiness after closing
		// it, so the second show gives interstitial_failed_show.
		IronSrc.showInterstitial("menu");
		assertFalse(IronSrc.isInterstitialReady("menu"));
		IronSrc.showInterstitial("menu");
		assertEquals(asList("interstitial_ready", "interstitial_show", "interstitial_hide", "interstitial_failed_show"), events());
	}

	@Test
	public void rewardedVideoGrantsThePlacementsAmount() {
		IronSource.setPlacement("bonus", 25, false);
		assertTrue(IronSrc.isIncentivizedReady("bonus"));
		assertEquals(25, IronSrc.getRewardedReward("bonus"));
		IronSrc.showIncentivized("bonus");
		assertEquals(asList("incentivized_show", "incentivized_reward 25", "incentivized_hide"), events());
	}

	@Test
	public void adSessionReachesIronSource() {
		ShadowLog.clear();
		game.pause().resume();
		IronSrc.setDynamicUserId("player-7");
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IronSource")) logged.add(item.msg);
		assertEquals(asList("paused", "resumed", "dynamic user id player-7"), logged);
	}

	@Test
	public void cappedPlacementIsNeverReadyNorShown() {
		// Capping only blocks showing: the stub's load ignores it, so interstitial_ready is still
		// expected after the fetch.
		IronSource.setPlacement("capped", 10, true);
		IronSrc.fetchInterstitial("capped");
		assertFalse(IronSrc.isInterstitialReady("capped"));
		assertFalse(IronSrc.isIncentivizedReady("capped"));
		IronSrc.showInterstitial("capped");
		IronSrc.showIncentivized("capped");
		assertEquals(asList("interstitial_ready", "interstitial_failed_show", "incentivized_failed_show"), events());
	}

	@Test
	public void unknownPlacementHasNoRewardAndFailsToShow() {
		// No placement named nowhere was set, so the stub finds none; the test expects a reward of
		// 0 and a failed show.
		assertEquals(0, IronSrc.getRewardedReward("nowhere"));
		IronSrc.showIncentivized("nowhere");
		assertEquals(asList("incentivized_failed_show"), events());
	}

	@Test
	public void eventsBeforeSetHaxeListenerAreDropped() {
		// With no listener the fetch's event is expected to be lost, not kept for the listener set
		// next.
		IronSrc.setHaxeListener(null);
		IronSrc.fetchInterstitial("menu");
		IronSrc.setHaxeListener(haxe);
		assertEquals(asList(), events());
	}
}
