/*
 * A full-screen container that draws a header bitmap with a line beneath it and hosts one
 * PageElement below the header; the page also draws its own title into the header. A timer
 * invalidates the layout every 30 ms until Destroy runs on detach. Touches in the header band
 * reach the page's title callbacks as press, release or cancel. Other touches go to the layout and
 * then to a gesture detector whose callbacks only consume events. HeaderH is static and taken from
 * the header bitmap, so every instance shares the last value set.
 */
package com.lanrator.Arafe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import java.util.Timer;
import java.util.TimerTask;

public class backpage extends AbsoluteLayout {
	int Margin;
	int Margin2;
	int Margin3;
	RectF headerRect;
	public static int HeaderH ;
	
	
	int HeaderHeight;
	 Paint textPaint;
	
	RectF contentRect;
	Paint titleline= new Paint();
	PageElement page;
	
	
	public backpage(Context context ) {
		super(context);
		
		setBackgroundColor(0xfff5f9e5);
		titleline.setColor(0xffbba572);
		titleline.setStyle(Paint.Style.STROKE);
		titleline.setStrokeWidth(2);
		
		// HeaderPage is set by a field initializer, which has already run after super(context), so
		// its height is available here.
		HeaderH=HeaderPage.getHeight();
		
		timer  = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(!destroyed)
				 postInvalidate();
				
				
			}
		},30,30);
		
		
		gestureDetector= new GestureDetector(new GestureDetector.OnGestureListener() {
				
				@Override
				public void onShowPress(MotionEvent e) {
					
				}
				
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
					return true;
					
				}
				
				@Override
				public void onLongPress(MotionEvent e) {
					
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
					
					return true;
				}
				
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}
			});
		CustomResourceManager.initialize(context);
		
		Margin=getFitInt(12);
		Margin2=getFitInt(18);
		HeaderHeight=getFitInt(135);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(CustomResourceManager.GetFont(context));
		textPaint.setTextSize(CustomResourceManager.SampleWidth*.9f);
		// The content area runs from the header height down to the screen bottom, with Margin kept
		// on the left, right and bottom.
		contentRect= new RectF(Margin, HeaderHeight, CustomResourceManager.Getw(context)-Margin, CustomResourceManager.Geth(context)-Margin);
		headerRect= new RectF(CustomResourceManager.Getw(context), getFitInt(20), -getFitInt(6), HeaderHeight-getFitInt(27));
		Margin3 = 8;
		textPaint.setTextAlign(Paint.Align.LEFT);
		setWillNotDraw(false);
		
	}
	private int getFitInt(int f) {
		return CustomResourceManager.GetFiti(getContext(), f);
		
	}
	
	boolean DirR=false;
	
	public void SetPage(PageElement pe)
	{
		page =pe;
		addView(page, GetLayout());
		setWillNotDraw(false);
		
	}

	/**
	 * Returns the baseline that centers text vertically on py: with top -40 and bottom 10 the
	 * result is py + 15.
	 */
	protected float Cen(float py,Paint y) {
		Paint.FontMetrics metrics = y.getFontMetrics();
		return py - (metrics.bottom + metrics.top)/2;
	}


	boolean destroyed = false;

	
	@Override
	protected void onDraw(Canvas c) {
		// After Destroy the paint is null, so drawing stops here.
		if(destroyed)return;
		textPaint.setShadowLayer(0, 0, 0, 0);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xff00421c);
		c.drawBitmap(HeaderPage,new Rect(0, 0, HeaderPage.getWidth(), HeaderPage.getHeight()), new Rect(0,0, getWidth(),HeaderPage.getHeight()) , null);
		
		c.drawLine(0, HeaderH-2, getWidth(), HeaderH-2, titleline);
		if(page!=null)
			page.DrawTitle(c);
	}
	
	 Bitmap HeaderPage = CustomResourceManager.GetFitImage(getContext(), "PageHeader.jpg");
	 Timer timer;
	 
	
	private Bitmap loadImage(String img)
	{
		return CustomResourceManager.GetFitImage(getContext(), img);
	}

	/**
	 * The page gets the full screen width and the height left below the header, and is placed at y
	 * = HeaderH.
	 */
	private LayoutParams GetLayout() {
		return new LayoutParams (CustomResourceManager.Getw(getContext()),CustomResourceManager.Geth(getContext())-HeaderH , 0, HeaderH);
		
	}
	 GestureDetector gestureDetector;	 
	 
	PointF lastdown= new PointF(-1,-1);
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getY()<HeaderH)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				lastdown.x = event.getX();
				lastdown.y = event.getY();
				TitleClicked(event);
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
				TitleReleased(event);
			// Moving more than a fiftieth of the view width or height from the press point cancels
			// the header press.
			if(event.getAction()==MotionEvent.ACTION_MOVE)
				if(Math.abs(event.getX()-lastdown.x)>getWidth()/50)
					TitleCancelled(event);
				else
					if(Math.abs(event.getY()-lastdown.y)>getHeight()/50)
						TitleCancelled(event);
			if(event.getAction()==MotionEvent.ACTION_CANCEL)
				TitleCancelled(event);
			return true;
		}
		else
		{
			// A cancel below the header still clears a press that began inside it.
			if(event.getAction()==MotionEvent.ACTION_CANCEL)
				TitleCancelled(event);
				
		}
		// The gesture detector gets the event only when the layout does not take it; an exception
		// from the detector counts as not handled.
		if(super.onTouchEvent(event))return true;
			try
			{
				return gestureDetector.onTouchEvent(event);
			}
			catch(Exception d)
			{
				return false;
			}
	}
	public void TitleClicked(MotionEvent me)
	{
		if(page!=null)page.TitleClicked(me);
	}
	public void TitleReleased(MotionEvent me)
	{
		if(page!=null)page.TitleReleased(me);
	}
	public void TitleCancelled(MotionEvent me)
	{
		if(page!=null)page.TitleCancelled(me);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Destroy();
	}

	/**
	 * Stops the timer and drops the page, so no more redraws are posted and onDraw returns at
	 * once.
	 */
	public void Destroy() {
		destroyed = true;
		textPaint=null;
		page = null;
		if(timer!=null)
		timer.cancel();
		timer = null;
	}
	

}
