// Stand-in for the IronSource ad service (not rebuilt): ads load and show at once from placements
// that the host sets with setPlacement, as an ad dashboard would; listeners are called on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
	private static boolean started, interstitialReady, rewardedVideoAvailable, paused;
	private static String dynamicUserId;
	private static Map<String, Placement> placements = new HashMap<String, Placement>();
	private static Set<String> capped = new HashSet<String>();
	private static InterstitialListener interstitialListener;
	private static RewardedVideoListener rewardedVideoListener;

	/**
	 * Ignores both arguments, whereas the real SDK uses the app key to reach its service.
	 */
	public static void init(Activity activity, String appKey) {
		started = true;
		interstitialReady = false;
		rewardedVideoAvailable = true;
		placements.clear();
		capped.clear();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
			}
		});
	}

	/** Host side: the settings of a placement, as the ad dashboard holds them. */
	public static void setPlacement(String name, int rewardAmount, boolean isCapped) {
		placements.put(name, new Placement(rewardAmount));
		if (isCapped) capped.add(name); else capped.remove(name);
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	/**
	 * Ready at once on the calling thread, whereas the real SDK loads in the background and calls
	 * back later.
	 */
	public static void loadInterstitial() {
		if (started) {
			interstitialReady = true;
			interstitialListener.onInterstitialAdReady();
		} else {
			interstitialListener.onInterstitialAdLoadFailed(new IronSourceError());
		}
	}

	public static void showInterstitial(String placementName) {
		if (!interstitialReady || capped.contains(placementName)) {
			interstitialListener.onInterstitialAdShowFailed(new IronSourceError());
			return;
		}
		// The whole ad plays out within this call with nothing on screen, whereas the real SDK
		// opens the ad and calls back as the user watches.
		interstitialListener.onInterstitialAdOpened();
		interstitialListener.onInterstitialAdShowSucceeded();
		interstitialListener.onInterstitialAdClosed();
		interstitialReady = false;
	}

	public static void showRewardedVideo(String placementName) {
		Placement placement = getRewardedVideoPlacementInfo(placementName);
		if (!rewardedVideoAvailable || placement == null || capped.contains(placementName)) {
			rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError());
			return;
		}
		rewardedVideoListener.onRewardedVideoAdOpened();
		rewardedVideoListener.onRewardedVideoAdStarted();
		rewardedVideoListener.onRewardedVideoAdEnded();
		rewardedVideoListener.onRewardedVideoAdRewarded(placement);
		rewardedVideoListener.onRewardedVideoAdClosed();
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static boolean isRewardedVideoAvailable() {
		return rewardedVideoAvailable;
	}

	public static boolean isInterstitialPlacementCapped(String placementName) {
		return capped.contains(placementName);
	}

	public static boolean isRewardedVideoPlacementCapped(String placementName) {
		return capped.contains(placementName);
	}

	public static Placement getRewardedVideoPlacementInfo(String placementName) {
		return placements.get(placementName);
	}

	public static void setDynamicUserId(String id) {
		dynamicUserId = id;
		Log.i("IronSource", "dynamic user id " + dynamicUserId);
	}

	public static void onPause(Activity activity) {
		paused = true;
		Log.i("IronSource", "paused");
	}

	public static void onResume(Activity activity) {
		paused = false;
		Log.i("IronSource", "resumed");
	}
}
