// Stand-in for the IronSource ad service's placement: where an ad shows and the reward it grants.
package com.ironsource.mediationsdk.model;

public class Placement {
	/**
	 * IronSource's class also has reward and placement names.
	 */
	private final int rewardAmount;

	public Placement(int rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public int getRewardAmount() {
		return rewardAmount;
	}
}
