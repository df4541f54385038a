/*
 * Draws a scrollable, expandable tree of rounded boxes on a canvas, reading rows from a
 * DataProvider cursor. Top-level rows are read at construction, and a node's children only when it
 * is first opened. Nodes are linked as brothers and children and laid out top to bottom from
 * offsety, which is negative when scrolled. Each onDraw advances one motion before drawing: the
 * opening slide-in, easing toward an opened node, or fling decay. Gestures pick the pressed node
 * with FindSel, toggle or report it on release, and scroll or fling the offset; all are ignored
 * until the slide-in ends.
 */
package com.lanrator.Arafe;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

public class Tree extends PageElement{

	/**
	 * 1000 means no target; a negative value is the offset that onDraw eases toward after a node
	 * opens.
	 */
	float destoffset = 1000;
	float RoundedCorner = scaleDimension(35);
	boolean StartAnimate = true;
	Bitmap backgroundImage; 
	Bitmap Icon1;
	Bitmap Icon2;
	Bitmap Icon3;
	float inpadding = 5;
	float OutPadding = 0;
	float IndentPadding = 0;
	float NodeDistnace = 10;

	Paint Border;
	Paint BoxBorder;
	Paint bgPaint1;
	Paint bgPaint2;
	Paint bgPaint3;
	Node FirstNode = null;
	DataProvider dataProvider;
	Node Selected = null;
	Paint Text;
	Paint SelText;
	Paint selBgPaint;
	float LineHeight;
	String Title = "";
	

	/**
	 * Clamps offsety between -(tree height - view height) and 0. A 500-high tree in an 800-high
	 * view gives a range of -300, so every offset ends at 0 and the tree does not scroll.
	 */
	private void addoffset(float oo) {
		offsety-=oo;
		float range = FirstNode.TreeHeight();
		range -= getHeight();
		if(offsety<-range)
			offsety =-range;
		if(offsety>0)
			offsety=0;
		
	}

	public Tree(Context c,DataProvider dp,String title) {
		super(c);
		Title = title;
		
		dataProvider = dp;
		backgroundImage = CustomResourceManager.GetFitImage(c, "ListBg.jpg");
    	Icon1 = CustomResourceManager.GetFitImage(c, "books.png");
    	Icon2 = CustomResourceManager.GetFitImage(c, "chapicon.png");
    	Icon3 = CustomResourceManager.GetFitImage(c, "chaps.png");
    	
    	Border = new Paint();
    	Border.setStyle(Paint.Style.STROKE);
    	Border.setColor(0xffc3b494);
    	Border.setAntiAlias(true);
    	
    	bgPaint1 = new Paint();
    	bgPaint1.setColor(0xffffffff);
    	bgPaint2 = new Paint();
    	bgPaint2.setColor(0xfffcedd6);
    	bgPaint2.setAntiAlias(true);
    	bgPaint3 = new Paint();
    	bgPaint3.setColor(0xffffffff);
    	bgPaint3.setAntiAlias(true);
    	bgPaint1.setAntiAlias(true);
    	
    	
    	selBgPaint = new Paint();
    	selBgPaint.setColor(0xff0c7928);
    	selBgPaint.setAntiAlias(true);
    	
    	Text = new Paint();
    	Text.setColor(Color.BLACK);
    	
    	BoxBorder = new Paint();
    	BoxBorder.setStyle(Paint.Style.STROKE);
    	BoxBorder.setStrokeWidth(3);
    	BoxBorder.setColor(0xff2b8765);
    	BoxBorder.setAntiAlias(true);
    	LineHeight =CustomResourceManager.GetFit(getContext(), 90);
    	NodeDistnace = CustomResourceManager.GetFit(getContext(), 12);
    	OutPadding = CustomResourceManager.GetFit(getContext(), 20);
    	inpadding = OutPadding/2;
    	IndentPadding = CustomResourceManager.GetFit(getContext(), 30);
    	
    	
    	
    	

  		Text.setTypeface(CustomResourceManager.GetFont(getContext()));
  		GPainterManager.FitTextH(LineHeight*.65f, Text); 
  		Text.setAntiAlias(true);
  		
  		SelText = new Paint(Text);
  		SelText.setColor(0xffffffff);
  		
  		
  		
    	Cursor cr = dataProvider.Nodes(null);                    	
    	if(cr.moveToFirst())
    	{
    		Node node = new Node(cr.getString(0),cr.getInt(1),cr.getInt(2)==1,null);
    		FirstNode = node;
    		if(cr.moveToNext())
    		{
    			do
    			{
    				Node nextNode = new Node(cr.getString(0),cr.getInt(1),cr.getInt(2)==1,null);
    				node.NextBrother = nextNode;
    				nextNode.PreBrother = node;
    				node = nextNode;
    			}while(cr.moveToNext());
    		}
    	}
    	cr.close();
    	// The tree starts fully above the view, 20 pixels beyond its own height, and slides down
    	// into place.
    	offsety =-FirstNode.TreeHeight()-20;
	}



	@Override
	protected void onDraw(Canvas c) {
		c.drawBitmap(backgroundImage, 0, 0, null);

		if(StartAnimate)
		{
			
			// Moves a fifth of the remaining distance each frame but at least 2; from -1000 the
			// offset becomes -800, then -640.
			float step = -(offsety/5);
			if(step<2)
				step = 2;
			offsety +=step;
			if(offsety>=-1)
			{
				StartAnimate =false;
				offsety=0;
			}
		}
		else
		{
			if(destoffset<0)
			{
				// addoffset subtracts the step, so each frame covers a third of the gap: easing
				// from 0 toward -300 gives -100 first. The speed is cleared so a fling does not
				// work against the easing.
				float step = (offsety-destoffset)/3;
				if(Math.abs(step)<1)destoffset = 1000;
				addoffset(step);
				speed = 0;
			}
			else
				if(speed!=0)
				{
					// A fling adds speed to the offset and divides it by 1.5 each frame until it
					// falls under 0.1.
					addoffset(-speed);
					speed/=1.5f;
					if(Math.abs(speed)<.1)
						speed = 0;
					
				}
			
		}
		FirstNode.Draw(c,offsety);
	}
	
	
	
	/**
	 * One row holding its wrapped title lines. InnerHeight is the number of lines times
	 * LineHeight, and ChildsHeight caches the height of the direct children, with -1 meaning not
	 * yet measured.
	 */
	class Node
	{
		
		public float ChildPercent=0;
		public Node FirstChild = null;
		public Node NextBrother = null;
		public Node PreBrother =  null;
		public boolean Open = false;
		public boolean haschild = false;
		Node Parent = null;
		public String [] lines;
		Bitmap Icon;
		int Depth = 0;
		public float InnerHeight;
		public float ChildsHeight= -1;
		public int id;
		public Node(String title,int i,boolean hasChild, Node parent) {
			
			Parent = parent;
			if (Parent!=null)
			{
				Depth = Parent.Depth+1;
			}
			haschild = hasChild;
			id =i;
			
			// Text width is the screen width minus both outer paddings, the depth indent and both
			// inner paddings, with the icon width plus 6 kept free. The icon marks a top-level
			// parent, a nested parent or a leaf.
			float d = OutPadding*2;
			d+= Depth*IndentPadding;
			if(hasChild)
				if(parent ==null)
					Icon = Icon1;
				else
				Icon = Icon2;
			else
				Icon = Icon3;
				
			lines = GPainterManager.SplitText(CustomResourceManager.Getw(getContext())-d-inpadding*2, Text, title,Icon.getWidth()+6);
			InnerHeight = lines.length*LineHeight;
			
		}
		
		/**
		 * Draws this node, its opened children and then its later brothers, returning the y just
		 * below the last item laid out. A node lying wholly above the top is not painted but still
		 * takes up its space.
		 */
		private float Draw(Canvas c, float ofy) {
			if(InnerHeight+ofy>0)
			{
				float ld = OutPadding;
				// Each level of depth takes IndentPadding off the right side, where the icon sits
				// and the text is right-justified.
				float rd = (getWidth()-(IndentPadding*Depth));
				if(!haschild)
				{
					c.drawRoundRect(new RectF(ld, ofy, rd-OutPadding, ofy+InnerHeight), RoundedCorner, RoundedCorner,bgPaint3);
				}
				else if(Parent==null)
				{	
					c.drawRoundRect(new RectF(ld, ofy, rd-OutPadding, ofy+InnerHeight), RoundedCorner, RoundedCorner,bgPaint1);
				}
				else
				{
					c.drawRoundRect(new RectF(ld, ofy, rd-OutPadding, ofy+InnerHeight), RoundedCorner, RoundedCorner,bgPaint2);
				}
				
				c.drawRoundRect(new RectF(ld, ofy, rd-OutPadding, ofy+InnerHeight), RoundedCorner, RoundedCorner,BoxBorder);
				if(this==Selected)
				{
					c.drawRoundRect(new RectF(ld, ofy, rd-OutPadding, ofy+InnerHeight), RoundedCorner, RoundedCorner,selBgPaint);
					c.drawRoundRect(new RectF(ld, ofy, rd-OutPadding, ofy+InnerHeight), RoundedCorner, RoundedCorner,BoxBorder);
					GPainterManager.DrawTextRightJust(c, ld+inpadding,ofy,rd-ld-OutPadding-inpadding*2,InnerHeight, lines, SelText,Icon.getWidth()+6);
				}
				else
					GPainterManager.DrawTextRightJust(c, ld+inpadding,ofy,rd-ld-OutPadding-inpadding*2,InnerHeight, lines, Text,Icon.getWidth()+6);
				
				// The icon is right-aligned and centered on the first line.
				c.drawBitmap(Icon, rd-OutPadding-inpadding-Icon.getWidth(), (LineHeight-Icon.getHeight())/2+ofy, null);
			}
			
			float childsClipHeight;
			ofy += InnerHeight+NodeDistnace;
			
			// Once past the bottom edge, neither children nor later brothers are drawn.
			if(ofy>getHeight())
				return ofy;
			
			if(haschild && Open)
			{
				if(ChildPercent==100)
				{
					if(FirstChild!=null)
						ofy = FirstChild.Draw(c,ofy);
				}
				else
				{
					// children slide open: clip them to the part revealed so far
					childsClipHeight =ChildPercent/100*GetChildHeights();
					c.save();
					c.clipRect(0, ofy, getWidth(), ofy+childsClipHeight, Region.Op.REPLACE);
					// Children are shifted up so their bottom meets the bottom of the revealed
					// band, which makes them slide down into view.
					float ry = ofy+childsClipHeight-GetChildHeights();
					FirstChild.Draw(c,ry);
					c.restore();
					ofy+=childsClipHeight;
					// The reveal grows by a 3.5th of what is left, at least 3 points: 0 becomes
					// about 28.6, then about 49.0, and it snaps to 100 past 99.5.
					float step = (100-ChildPercent)/3.5f;
					if(step<3)
						step=3;
					ChildPercent +=step;
					if(ChildPercent>=99.5)
						ChildPercent=100;
				}
					
			}
			if(NextBrother!=null)
				ofy = NextBrother.Draw(c,ofy);
			return ofy;
		}

		
		
		/**
		 * Measured once from the first child's brother chain, so only direct children count.
		 */
		public float GetChildHeights() {
			if(ChildsHeight==-1)
				ChildsHeight = FirstChild.GetDirectHeight();
			return ChildsHeight;
		}

		/**
		 * Hit-tests in the same order Draw lays out. It returns null for a y in a gap between
		 * boxes or below the bottom edge.
		 */
		private Node FindSel(float offsety, float y) {
			if(offsety<y && offsety+ InnerHeight>y)
				return this;
			offsety += InnerHeight+NodeDistnace;
			if(offsety>getHeight())
				return null;
			if(haschild && Open && FirstChild!=null)
				return FirstChild.FindSel(offsety, y);
			else if(NextBrother!=null)
				return NextBrother.FindSel(offsety, y);
			// continue with the next node below the nearest ancestor that has one
			for(Node p = Parent; p!=null; p = p.Parent)
				if(p.NextBrother!=null)
					return p.NextBrother.FindSel(offsety, y);
			return null;
		}

		/**
		 * Sums this node and its later brothers, each box plus the gap, leaving out any opened
		 * children.
		 */
		public float GetDirectHeight() {
			float total = 0;
			for(Node N = this;N!=null;N = N.NextBrother )
				total+=N.InnerHeight+NodeDistnace;
			return total;
		}

		/**
		 * Closing resets the reveal so the next opening slides in again. Opening sets destoffset
		 * so onDraw eases this node toward the top.
		 */
		private void Doclick() {
			if(haschild)
			{
				Open = !Open;
				if(!Open)
					ChildPercent = 0;
				if(Open)
				{
					Tree.this.destoffset = GetCenterOffset();
				}
				// Children are read from the provider only once and linked in cursor order; later
				// toggles reuse them.
				if(FirstChild==null)
				{
					Cursor cr = dataProvider.Nodes(this);                    	
					Node lastchld = null;
					if(cr.moveToFirst())
					{
						do
						{
							Node child = new Node(cr.getString(0),cr.getInt(1),cr.getInt(2)==1,this);
							if(FirstChild==null)
								FirstChild = child;
							else
							{
								lastchld.NextBrother =child;
								child.PreBrother = lastchld;
							}
							lastchld = child;						
						}while(cr.moveToNext());
					}
					cr.close();
				}
			}
			else
			{
				dataProvider.LeafeClick(this);
			}
			
		}
		
		/**
		 * Full height of this node, its opened subtree and all later brothers, used for the scroll
		 * range.
		 */
		private float TreeHeight()
		{
			float oy = InnerHeight+NodeDistnace;
			if(haschild && Open && FirstChild!=null)
				oy +=FirstChild.TreeHeight();
			if(NextBrother!=null)
				oy+=NextBrother.TreeHeight();
			return oy;
		}
		
		/**
		 * Height of everything laid out from this node down to the top of N, where N itself counts
		 * 0. Brothers after an ancestor of N are skipped, because they lie below N.
		 */
		private float TreeHeight(Node N)
		{
			float oy;
			if(N==this)
				oy=0;
			else
			{
				oy = InnerHeight+NodeDistnace;
				if(haschild && Open && FirstChild!=null)
					oy +=FirstChild.TreeHeight(N);
				// the brothers below count only while N is not inside this node
				Node a = N.Parent;
				while(a!=null && a!=this)
					a = a.Parent;
				if(NextBrother!=null && a==null)
					oy+=NextBrother.TreeHeight(N);
			}
			return oy;
		}

		public String GetTitle()
		{
			String T="";
			for(String t:lines)
				T+=" "+t;
			return T.trim();
		}

		/**
		 * Places this node a tenth of the view height below the top: with 1200 of content above it
		 * in a 1000-high view the target is -1100, which addoffset may still clamp.
		 */
		private float GetCenterOffset() {
			return -FirstNode.TreeHeight(this) +getHeight()/10;
		}
		
	}
	/**
	 * Nodes(null) gives the top-level rows and Nodes(node) that node's children. Column 0 is the
	 * title, 1 the id, and 2 equals 1 when the row has children; Tree closes every cursor it gets.
	 */
	public interface DataProvider{
		
		public Cursor Nodes(Node parent);
		public void LeafeClick(Node node);
	}
	
	@Override
	public boolean onDown(MotionEvent me) {
		
		// A press stops any easing and records the node under the finger; the click itself happens
		// on release.
		if(!StartAnimate)
		{
			destoffset =1000;
			Selected = FirstNode.FindSel(offsety,me.getY());
		}
		return true;
	}
	
	
	@Override
	public boolean onUp(MotionEvent me) {
		if(StartAnimate)
			return true;
		destoffset =1000;
		if(Selected!=null)
			Selected.Doclick();
		Selected = null;
		return super.onUp(me);
	}
	
	@Override
	public void onCancel() {
		Selected = null;
	}
	@Override
	public boolean onScroll(MotionEvent me, MotionEvent me2, float distanceX,float distanceY) {
		if(!StartAnimate)
		{
			// Scrolling clears the pending selection, so a drag never ends in a click.
			Selected = null;
			addoffset(distanceY);
		}
		return true;
	}
	float offsety = 0;
	float speed= 0;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		if(StartAnimate)
			return true;
		// Sets the speed that onDraw applies and decays frame by frame.
		speed = velocityY/3.5f;
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	Paint titlePaint;
	@Override
	public void DrawTitle(Canvas c) {
		// The title paint is made on first use, sized to 65% of the header height and centered on
		// the view width.
		if(titlePaint==null)
		{

			titlePaint = new Paint();
			titlePaint.setTypeface(CustomResourceManager.GetFont(getContext()));
			titlePaint.setColor(0xfffffc00);
			titlePaint.setAntiAlias(true);
			GPainterManager.FitTextH(backpage.HeaderH*.65f, titlePaint);
			titlePaint.setTextAlign(Paint.Align.CENTER);
		}
		c.drawText(Title, getWidth()/2, CustomResourceManager.Cen(titlePaint, backpage.HeaderH), titlePaint);
		super.DrawTitle(c);
	}
		
}
