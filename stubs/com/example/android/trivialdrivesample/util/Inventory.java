// Stand-in for the app store's in-app billing service: the purchases owned, always none.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	/**
	 * Never filled, so no purchase exists.
	 */
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
