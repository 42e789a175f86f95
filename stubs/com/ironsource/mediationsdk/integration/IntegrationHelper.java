// Stand-in for the IronSource ad service's integration check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
		// Logs one fixed line; IronSource checks each adapter.
		Log.i("IronSource", "no ad network is integrated: ads come from the stand-in");
	}
}
