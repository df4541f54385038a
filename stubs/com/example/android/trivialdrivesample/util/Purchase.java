// Stand-in for the app store's in-app billing service: one purchase and its developer payload.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	/**
	 * Never set, so null.
	 */
	String developerPayload;

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
