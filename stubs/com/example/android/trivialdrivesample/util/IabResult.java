// Stand-in for the app store's in-app billing service: the outcome of a billing call.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	boolean success;

	/**
	 * The real IabResult takes a response code.
	 */
	IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
