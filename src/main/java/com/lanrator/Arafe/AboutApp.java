/*
 * Shows a fixed about page through a custom view. The view stretches a background image over the
 * area below the header, lets its parent class draw over that, and then writes a centred title in
 * the header with a paint sized to the header height.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

public class AboutApp extends Activity {




    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Aboutpage(this));
    }

    class Aboutpage extends backpage
    {
        Bitmap Bg;
        Paint Titp;
        private Aboutpage(Context c)
        {
            super(c);
            Bg= CustomResourceManager.GetFitImage(c,"About.jpg");
            Titp=new Paint();
            Titp.setTypeface(CustomResourceManager.GetFont(c));
            Titp.setColor(0xFFFFFC00);
            Titp.setTextAlign(Paint.Align.CENTER);
            GPainterManager.FitTextH(backpage.HeaderH * 0.65f,Titp);
            Titp.setAntiAlias(true);
        }
        @Override
        protected void onDraw(Canvas c)
        {
            // The target rectangle starts at HeaderH, so the whole image is scaled into the space
            // under the header. super.onDraw runs afterwards, so its drawing lies on top of the
            // image.
            c.drawBitmap(Bg,new Rect(0,0,Bg.getWidth(),Bg.getHeight()),new Rect(0,HeaderH,getWidth(),getHeight()),null);
            super.onDraw(c);
            c.drawText("\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627",getWidth()/2, CustomResourceManager.Cen(Titp, CustomResourceManager.GetFiti(getContext(),100.0)),Titp);
        }
    }

}
