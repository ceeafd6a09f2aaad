/*
 * Draws a vertical scrollbar on a Canvas with an up arrow, a grey track, a down arrow and a small
 * magenta thumb. The thumb's position is its top pixel row, kept in value. Dragging the thumb
 * moves it directly. Holding an arrow starts a background thread that moves the thumb one pixel
 * every 50 ms. Both the thread and AWT draw into one off-screen buffer, and their shared state is
 * guarded by synchronizing paint and nextScrollerValue.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

class MyScrollbar extends Canvas implements Runnable
     {

     int width, height, dyBar;
     int dxArrow, dyArrow, dxScroller, dyScroller;
     Color arrowColor;
     /**
      * value is the thumb's top y in pixels. high (the top limit) is numerically smaller than low
      * (the bottom limit), so moving up lowers value.
      */
     int value, low, high, yLow;

     Image offscreen;
     Graphics gOffscreen;

     boolean topArrowPressed = false;
     boolean bottomArrowPressed = false;
     boolean scrollerPicked = false;

     Color gray = Color.gray;
     Color pink = Color.pink;
     Color black = Color.black;
     Color yellow = Color.yellow;
     Color lightGray = Color.lightGray;
     Color orange = Color.orange;
     Color magenta = Color.magenta;
     Color white = Color.white;
     Color darkGray = Color.darkGray;

     Thread  kicker = null;
     int count = 0;
     Polygon upArrow, downArrow;

     MyScrollbar(int w, int barH, Color clr) {
       setNewAppearance(w,barH, clr);
       }

    /**
     * Derives every size from w and barH; for example w = 15 and barH = 120 give arrows 16×15,
     * yLow = 135, height = 150, high = 15 and low = 150-15-5 = 130, and the thumb starts at low.
     */
    public void setNewAppearance(int w, int barH, Color clr) {
       arrowColor = clr;
       width = w;
       dyBar = barH;
       dxArrow = width+1;
       dyArrow = w ;
       dxScroller = w-1;
       yLow = dyBar + dyArrow;
       height = yLow + dyArrow;
       setSize( width, height );
       dyScroller = 5;
       low = height - dyArrow - dyScroller;
       value = low;
       high = dyArrow;  // just from consideration of symmetry
       int [] xpoints = new int[3];
       int [] ypoints = new int[3];
       // With w = 15 the up triangle is (7,3), (11,12), (3,12); the down triangle reuses the same
       // x values with each y reflected as height-y, giving 147, 138, 138.
       xpoints[0] = w/2; ypoints[0] = Math.max(2, dyArrow/5);
       xpoints[1] = w*3/4; ypoints[1] = (int)(dyArrow*4.0/5);
       xpoints[2] = w/4; ypoints[2] = ypoints[1];
       upArrow = new Polygon(xpoints, ypoints, 3);
       ypoints[0] = height-ypoints[0];
       ypoints[1] = height-ypoints[1];
       ypoints[2] = ypoints[1];
       downArrow = new Polygon( xpoints, ypoints, 3 );
       }

public void run()
       {
       // The loop checks kicker after every 50 ms sleep, so setting kicker to null in stop ends
       // the thread within one tick.
       Thread.currentThread().setPriority( Thread.NORM_PRIORITY + 1);

       while (kicker != null)
            {
	    try {
		 Thread.sleep(50);
		}
	    catch (InterruptedException e) { return; }

	    nextScrollerValue();
	    }

       }

/**
 * Moves one pixel toward the pressed arrow and clamps to [high, low]. When neither flag is set it
 * does nothing, so a running timer stays idle.
 */
synchronized void nextScrollerValue()
       {
       if(topArrowPressed)
           {
	   value--;
           if(value < high )
              value = high;
	   repaint();
	   }
       else if(bottomArrowPressed)
           {
	   value++;
	   if(value > low)
	      value = low;
	    repaint();
	   }
       }

     void start()
        {
	if (kicker == null)
	    {
	    kicker = new Thread ( this );
	    kicker.start();
	    }
        }

     void stop()
        {
	if (kicker != null)
	    {
	    kicker = null;
	    }
        }

public void update(Graphics g)
      {
      paint(g);
      }
public void repaint()
      {
      Graphics g = this.getGraphics();
      paint(g);
      g.dispose();
      }

// Synchronized because the arrow timer thread draws through the same buffer as AWT.
public synchronized void paint(Graphics g)
       {
       // The buffer is created on the first paint at the width and height that setNewAppearance
       // gave.
       if (offscreen == null)
           {
           offscreen = createImage(width,height);
           gOffscreen = offscreen.getGraphics();
           }

       paintScrollbar(gOffscreen);
       g.drawImage(offscreen,0,0,null);
       }


     void paintScrollbar(Graphics g)
          {
 	   g.setColor(yellow);
	   // The last argument draws each arrow button raised while it is not pressed and sunken while
	   // it is pressed.
	   g.fill3DRect(0, 0, dxArrow, dyArrow, !topArrowPressed );
 	   g.fill3DRect(0, yLow, dxArrow, dyArrow, !bottomArrowPressed );
           g.setColor(arrowColor);
	   g.fillPolygon( upArrow );
	   g.fillPolygon( downArrow );
           g.setColor(lightGray);
           g.fillRect( 0, dyArrow, width, dyBar );
           g.setColor(magenta);
	   g.fill3DRect( 1, value, dxScroller, dyScroller,  true );
	   }

   /**
    * Stores i as the thumb's pixel position without clamping and redraws it.
    */
   void setValue( int i )
        {
        value = i;
	repaint();
	}

  int getValue()
      {
      return value;
      }

  /**
   * Puts the thumb at its bottom position, low, without redrawing.
   */
  void setMin()
      {
      value = low;
      }

   int getBarHeight() {
       return dyBar;
       }

   int mouseOffsetY = 0;
   boolean inAction = false;

public boolean mouseDown( Event evt, int x, int y )
       {
       inAction = true;
       // The thumb is tested first, so a click where the thumb overlaps an arrow area picks the
       // thumb.
       if( (0<x && x < width) && value <= y && y <= value+dyScroller )
           {
           scrollerPicked = true;
           // Keeps the gap between the pointer and the thumb top, so the thumb does not jump under
           // the cursor while it is dragged.
           mouseOffsetY = value - y;
	   value = y + mouseOffsetY;
	   repaint();
	   return true;
	   }
       else if( (0 <= x && x <= width) && (0 <= y && y <= dyArrow ))
           {
	   topArrowPressed = true;
	   start();
	   return true;
	   }
       else if( (0 <= x && x <= width) && (yLow <= y && y <= height ) )
           {
	   bottomArrowPressed = true;
	   start();
	   return true;
           }

       return false;
       }


public boolean mouseDrag( Event evt, int x, int y )
       {
       if(scrollerPicked)
         {
	 value = y + mouseOffsetY;
	 if(value > low) value = low;
	 if(value < high) value = high;
	 repaint();
	 return true;
	 }
       else if(topArrowPressed && (x < 0 || x > width || y < 0 || y > dyArrow ))
	     {
	     topArrowPressed = false;
	     repaint();
	     return true;
	     }
       else if(bottomArrowPressed && (x < 0 || x > width || y < yLow || y > height ))
	        {
		bottomArrowPressed = false;
		repaint();
		return true;
		}
       return false;
       }


public boolean mouseUp( Event evt, int x, int y )
       {
       inAction = false;
       if(scrollerPicked)
         {
	 scrollerPicked = false;
	 // Commits the final drag position, clamped to [high, low] as during the drag.
	 value = y + mouseOffsetY;
	 if(value > low) value = low;
	 if(value < high) value = high;
	 repaint();
	 return true;
	 }
       else  if(topArrowPressed)
	     {
	     // Releasing an arrow ends the auto-repeat thread and draws the button raised again.
	     if(kicker != null) stop();
	     topArrowPressed = false;
	     repaint();
	     return true;
	     }
       else  if(bottomArrowPressed)
	      {
	      if(kicker != null) stop();
              bottomArrowPressed = false;
	      repaint();
	      return true;
	      }
       return false;
       }
}
