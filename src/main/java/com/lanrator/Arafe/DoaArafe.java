/*
 * Shows the home screen. A custom view draws a background, a menu image and a footer, and tracks
 * which of six rectangular cells the finger presses. It draws that cell from a highlighted copy of
 * the menu and, on release, opens the matching screen. A timer keeps redrawing until the view
 * leaves its window. The first cell reopens the text screen at the page stored under
 * Setting_LastAccessPage, or shows a message when none is stored.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class DoaArafe extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MainPage(this));
    }


    private static class MainPage extends View {

        /**
         * Top-left and bottom-right corners of the six touch cells, in screen pixels. The
         * constructor replaces PntS and fills PntE from it.
         */
        PointF PntS[]=new PointF[6];
        PointF PntE[]=new PointF[6];
       Bitmap Bg,SMenue,Menue,footer;
        /**
         * Top of the menu: screen height less the footer, a scaled 25-unit gap and the menu
         * height, so the menu sits just above the footer.
         */
        float menut=0;
        /**
         * -1 while no cell is pressed; otherwise an index 0..5 into PntS and PntE.
         */
        int selected=-1;
        Timer T=new Timer();

        private float scaleDimension(float v) {
            return CustomResourceManager.GetFit(getContext(), v);
        }

        public MainPage(DoaArafe context) {
            super(context);
            // Redraws every 40 ms (25 per second), until the view leaves its window. postInvalidate
            // is used because TimerTask runs off the UI thread.
            T.schedule(new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            },40,40);
            Bg=CustomResourceManager.GetFitImage(getContext(),"mainbg.jpg");
            SMenue=CustomResourceManager.GetFitImage(getContext(),"menu2.png");
            Menue=CustomResourceManager.GetFitImage(getContext(),"menu1.png");
            footer=CustomResourceManager.GetFitImage(getContext(),"footer.png");
            menut=CustomResourceManager.Geth(context)-footer.getHeight()-scaleDimension(25)-SMenue.getHeight();
            int butstart=(int)menut;
            // Centres the menu horizontally; a 1080-pixel screen and a 960-pixel menu give 60.
            int butstartX=(CustomResourceManager.Getw(context)-Menue.getWidth())/2;
            float W=scaleDimension(242);
            float H=scaleDimension(225);

            // Each cell spans 242 by 225 scaled units from its corner. For example, cell 3 starts
            // 237 across and 225 down from the menu's top-left.
            PntS=new PointF[]{new PointF(butstartX+scaleDimension(1),butstart+scaleDimension(1)),new PointF(butstartX+scaleDimension(1),butstart+scaleDimension(225)),
                    new PointF(butstartX+scaleDimension(1),butstart+scaleDimension(459)),new PointF(butstartX+scaleDimension(237),butstart+scaleDimension(225)),
                    new PointF(butstartX+scaleDimension(237),butstart+scaleDimension(459)),new PointF(butstartX+scaleDimension(481),butstart+scaleDimension(459))};

            for(int i=0;i<6;i++)
                PntE[i]=new PointF(PntS[i].x+W,PntS[i].y+H);
        }


        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            T.cancel();
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawBitmap(Bg, 0, 0, null);
            c.drawBitmap(Menue,(getWidth()-Menue.getWidth())/2,menut,null);
            c.drawBitmap(footer,(getWidth()-footer.getWidth())/2,getHeight()-footer.getHeight(),null);
            if(selected!=-1)
            {
                c.save();
                // REPLACE makes the clip exactly the pressed cell, so only that part of SMenue
                // covers the plain menu. restore brings back the full clip.
                c.clipRect(PntS[selected].x,PntS[selected].y,PntE[selected].x,PntE[selected].y, Region.Op.REPLACE);
                c.drawBitmap(SMenue,(getWidth()-Menue.getWidth())/2,menut,null);
                c.restore();
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {

            // Picks the first cell that strictly contains the point. Returning true keeps the rest
            // of the gesture coming to this view.
            if(e.getAction()==MotionEvent.ACTION_DOWN) {
                float x = e.getX();
                float y = e.getY();
                for(int i=0;i<PntS.length;i++)
                {
                    if(x>PntS[i].x&&y>PntS[i].y&&x<PntE[i].x&&y<PntE[i].y)
                    {
                        selected=i;
                        return true;
                    }
                }
            }
            // A gesture that is cancelled, or lifted outside the pressed cell, opens nothing.
            if(e.getAction()==MotionEvent.ACTION_CANCEL||(e.getAction()==MotionEvent.ACTION_UP&&selected>=0
                    &&!(e.getX()>PntS[selected].x&&e.getY()>PntS[selected].y&&e.getX()<PntE[selected].x&&e.getY()<PntE[selected].y)))
                selected=-1;
            if(e.getAction()==MotionEvent.ACTION_UP) {
                switch (selected)
                {
                    // getVal gives "" when no page is saved, which shows the message instead of
                    // opening book 1.
                    case 0: String  V=DataManager.GetData(this.getContext()).getVal(DataManager.Setting_LastAccessPage).trim();
                        if(V.equals(""))
                            Toast.makeText(this.getContext(),getResources().getString(R.string.nolastaccess),Toast.LENGTH_LONG).show();
                        else
                        {Intent in = new Intent(this.getContext(), textdisplay.class);
                            in.putExtra("bookid",1);
                            in.putExtra("Page", Integer.parseInt(V));
                            getContext().startActivity(in);
                        }
                        break;
                    case 1: getContext().startActivity(new Intent(getContext(), AboutApp.class));
                        break;
                    case 2: getContext().startActivity(new Intent(getContext(), Setting.class));
                        break;
                    case 3: getContext().startActivity(new Intent(getContext(), DoaArafeTree.class));
                        break;
                    case 4: getContext().startActivity(new Intent(getContext(), Search.class));
                        break;
                    case 5: getContext().startActivity(new Intent(getContext(), note.class));
                        break;
                }

                // Reset so the next gesture starts unselected.
                selected=-1;
            }

            return super.onTouchEvent(e);
        }
    }




}
