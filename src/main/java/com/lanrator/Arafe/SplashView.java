/*
 * Shows a centered splash image for five seconds or until it is touched, then opens DoaArafe and
 * finishes the splash activity. On its first draw it also starts in-app billing setup and an
 * inventory query. When the activation purchase carries this install's UI code as its payload,
 * that code is saved as the purchase code that Splash compares on later starts. The timer and
 * touches both lead to Next, and its timer check lets only the first call act.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;

import java.util.Timer;
import java.util.TimerTask;

class SplashView  extends View
{
	Bitmap splashImage;
	Timer timer = new Timer();
	IabHelper mHelper;
	/**
	 * Set on the first draw of the image, so the billing check starts only once.
	 */
	boolean checked= false;
	public SplashView(Splash splash) {
		super(splash);
		splashImage= CustomResourceManager.GetFitImage(getContext(), "Splash.jpg");
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				post(new Runnable() { // on the UI thread, as touches and drawing are
					public void run() {
						Next();
					}
				});
				
			}
		}, 5000);
		
	}

	private void Next()
	{
		// The timer is nulled on the first call, so a later touch or a late timer post does
		// nothing.
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
			// With the image dropped, onDraw neither draws nor starts the billing check if the
			// view redraws before it goes away.
			splashImage=null;
			Intent I = new Intent(getContext(),DoaArafe.class);
			((Activity)getContext()).startActivity(I);	
			((Activity)getContext()).finish();
			
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Next();
		return true;
	}

	@Override
	protected void onDraw(Canvas c) {
		if(splashImage!=null)
		{
			c.drawColor(0xfff4fae4);
			// Centers the image; a 1080-wide view and an 800-wide image give x = 140.
			c.drawBitmap(splashImage, (getWidth()-splashImage.getWidth())/2, (getHeight()-splashImage.getHeight())/2, null);
			if(!checked)
			{
				checked=true;
				try{	
					mHelper = new IabHelper(getContext(), "MIHNMA0GCSqGSIb3DQEBAQUAA4G7ADCBtwKBrwC+8SaqpwFOz0qTvU+peflrBd4wPxFYIHAj/1dZ+SdPBfF1lGp8iUMFgjH2yPCPzp1BPJYUMp+tN/01oZ4LkEtCv6ljZ0WU7fYdKN8+wKvDQTDHYN7Op4rMbkzHTLd/XxTZnuZ0TV1CLj2oJ2pPPHqS+/fp9myvPcxY3lHjCg60l6i3sZe6J+Gm/MV9uMifHUpQAAFmY4u5B5TulK8W3S+Ukk4H14n5ou2J2O6wc1cCAwEAAQ==");
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						
						@Override
						public void onIabSetupFinished(IabResult result) {
							if (!result.isSuccess()) {
								// Oh noes, there was a problem.
								Log.d("ContentValues", "Problem setting up In-app Billing: " + result);
							}
							else
							{
								mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
									
									@Override
									public void onQueryInventoryFinished(IabResult result,
											Inventory inv) {
										
										
										if (!result.isFailure()) {
											// Check for activation purchase. 
											if (inv.hasPurchase(DataManager.ActivationSKU)) {
												String Payl = inv.getPurchase(DataManager.ActivationSKU).getDeveloperPayload();
												// Only a payload equal to this install's UI code is
												// stored, so a purchase whose payload carries
												// another code changes nothing.
												if(Payl.equals(DataManager.GetData(getContext()).GetUI(getContext())))
												{
													DataManager.GetData(getContext()).setVal(DataManager.Setting_PurchaseCode, 
															DataManager.GetData(getContext()).GetUI(getContext()));
													
												}
											    
											}
											
										}

										}
								});	
							}
						}
					});
					
				}
				catch(Exception e)
				{}
			}
		}

	}
}
