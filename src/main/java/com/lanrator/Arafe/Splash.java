/*
 * Decides on start whether the app may open. If a purchase code is stored and differs from the UI
 * code DataManager gives for this install, a message is shown and the activity closes when it is
 * clicked. Otherwise the splash view takes over.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Splash extends Activity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String uiCode = DataManager.GetData(this).GetUI(this);
		String purchaseCode = DataManager.GetData(this).getVal(DataManager.Setting_PurchaseCode);
		// A null or empty stored code means no purchase was recorded yet, and start is not
		// blocked.
		if(purchaseCode!=null)
		{
			if(!purchaseCode.equals(""))
			{
				if(!purchaseCode.equals(uiCode))
				{
					GPainterManager.ShowMessage(	getResources().getString(R.string.invalidapp), 
													getResources().getString(R.string.app_name),
													this,new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															finish();
														}
													});
					return;
				}
			}
		}

		SplashView sp = new SplashView(this);
		setContentView(sp);
		
	}
	/**
	 * Back presses are ignored, so neither the splash nor the message can be left with the back
	 * key.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
}
