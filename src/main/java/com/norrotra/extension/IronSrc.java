package com.norrotra.extension;

import android.content.Intent;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

/**
 * Haxe extension that bridges IronSource interstitial and rewarded video ads to one Haxe listener;
 * every ad event reaches Haxe as onEvent(eventName, data) through callHaxe.
 */
public class IronSrc extends Extension {

	private static String appKey = "YOUR_IRONSOURCE_APP_KEY";
	static HaxeObject _haxeObject;
	static int reward = 0;

	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(mainActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		IronSource.onResume(mainActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// SDK setup is posted to the UI thread, so it runs after onCreate returns; the listeners
		// are installed in the same runnable right after init.
		Extension.mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				//init the iron source SDK 
				IronSource.init(mainActivity, appKey);

				// Setup cb
				setupListeners();

				//integration tests for all integrated and enabled ad units
				IntegrationHelper.validateIntegration(mainActivity);
			}
		});
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	public static void setDynamicUserId(String id) {
		IronSource.setDynamicUserId(id);
	}

	/**
	 * The placement argument is not passed to loadInterstitial; it only matters in
	 * showInterstitial.
	 */
	public static void fetchInterstitial(final String placementId) {
		Extension.mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The placement is only used when showing
				IronSource.loadInterstitial();
			}
		});
	}

	public static void showInterstitial(final String placementId) {
		Extension.mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				IronSource.showInterstitial(placementId);
			}
		});
	}

	/**
	 * A capped placement reports not ready even when an interstitial is loaded, so Haxe sees false
	 * for it regardless of the loaded state.
	 */
	public static boolean isInterstitialReady(final String placementId) {
		if(IronSource.isInterstitialPlacementCapped(placementId)){
			return false;
		}else{
			return IronSource.isInterstitialReady();
		}
	}

	public static void fetchIncentivized(final String placementId) {
		// Nothing to fetch; rewarded videos are shown directly
	}

	public static void showIncentivized(final String placementId) {
		Extension.mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				IronSource.showRewardedVideo(placementId);
			}
		});
	}

	/**
	 * Same rule as interstitials: a capped placement is never reported ready, whatever the
	 * availability flag says.
	 */
	public static boolean isIncentivizedReady(final String placementId) {
		if(IronSource.isRewardedVideoPlacementCapped(placementId)){
			return false;
		}else{
			return IronSource.isRewardedVideoAvailable();
		}
	}

	public static void setHaxeListener(HaxeObject haxeListener) {
		_haxeObject = haxeListener;
	}

	/**
	 * Events are silently dropped until setHaxeListener has been called with a non-null object.
	 * Unlike MobileFirebase.callHaxe, this calls Haxe directly on the calling thread.
	 */
	public static void callHaxe(String eventName, String data) {
		if (_haxeObject != null)
			_haxeObject.call2("onEvent", eventName, data);
	}

	/**
	 * Returns 0 when no placement info is found, so Haxe cannot tell an unknown placement from a
	 * zero reward.
	 */
	public static int getRewardedReward(final String placementId) {
		Placement placement = IronSource.getRewardedVideoPlacementInfo(placementId);

		if (placement != null) {
			return placement.getRewardAmount();
		} else {
			return 0;
		}
	}

	/**
	 * Every event is sent with empty data except incentivized_reward, which carries the amount.
	 */
	public static void setupListeners() {
		// Interstitial Listener 
		IronSource.setInterstitialListener(new InterstitialListener() {
			// Called after an interstitial has been loaded
			public void onInterstitialAdReady() {
				callHaxe("interstitial_ready", "");
			}
			// Called after an interstitial has attempted to load but failed.
			public void onInterstitialAdLoadFailed(IronSourceError error) {
				callHaxe("interstitial_failed_fetch", "");
			}
			// Called after an interstitial has been opened.
			public void onInterstitialAdOpened() {
			}
			// Called when an interstitial is closed.
			public void onInterstitialAdClosed() {
				callHaxe("interstitial_hide", "");
			}
			// Invoked when the interstitial has been shown.
			public void onInterstitialAdShowSucceeded() {
				callHaxe("interstitial_show", "");
			}
			// Invoked when the ad failed to show
			// @param error - An object which represents the reason of showInterstitial failure.
			public void onInterstitialAdShowFailed(IronSourceError error) {
				callHaxe("interstitial_failed_show", "");
			}
			// Called after a user clicks on an interstitial.
			public void onInterstitialAdClicked() {
				callHaxe("interstitial_click", "");
			}
		}
		);

		// Rewarded Video Listener 
		IronSource.setRewardedVideoListener(new RewardedVideoListener() {
			// Invoked when the rewarded video ad opens.
			public void onRewardedVideoAdOpened(){
			}
			// Indicates that the application screen has regained focus and the Rewarded Video Ad Unit window was closed.
			public void onRewardedVideoAdClosed(){
				callHaxe("incentivized_hide", "");
			}
			// Invoked when the availability of the Rewarded Video Ad Unit has changed.
			// @param available - true/false if the Ad Unit is available or not.
			public void onRewardedVideoAvailabilityChanged(boolean available){
				// Only a change to available is forwarded; losing availability sends no event to
				// Haxe.
				if (available) {
					callHaxe("incentivized_ready", "");
				}
			}
			// Invoked when the Rewarded Video Ad Unit has started.
			public void onRewardedVideoAdStarted(){
				callHaxe("incentivized_show", "");
			}
			// Invoked when the Rewarded Video Ad Unit has ended.
			public void onRewardedVideoAdEnded(){
			}
			// Indicates that the reward has been granted to the user.
			// @param placement - Which placement the user completed a video from.
			public void onRewardedVideoAdRewarded(Placement placement){
				// The amount is kept in the static field and also sent to Haxe as a decimal
				// string, e.g. a placement granting 10 sends "10".
				reward = placement.getRewardAmount();
				callHaxe("incentivized_reward", reward+"");
			}
			// Invoked when the video ad has experienced an error during playback.
			// @param error - The reason for why the video failed to show.
			public void onRewardedVideoAdShowFailed(IronSourceError error){
				callHaxe("incentivized_failed_show", "");
			}
			// Invoked when the user clicked the ad.
			// @param placement - Which placement the ad was shown for.
			public void onRewardedVideoAdClicked(Placement placement){
				callHaxe("incentivized_click", "");
			}
		});
	}
}
