// Stand-in for the IronSource ad service's error: the reason an ad failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
	private final String message;

	public IronSourceError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
