// Stand-in for the app store's in-app billing service, which is not rebuilt here: setup succeeds
// and the inventory holds no purchase, so the app always stays unpaid.
package com.example.android.trivialdrivesample.util;

import android.content.Context;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Succeeds at once; the real helper first binds the billing service.
		listener.onIabSetupFinished(new IabResult(true));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true), new Inventory());
	}
}
