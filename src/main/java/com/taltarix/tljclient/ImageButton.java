/*
 * A button drawn on a Canvas from an image loaded out of the classpath, with a half-transparent
 * copy made for the disabled state. Mouse presses, drags and releases set the `clicked` and `down`
 * flags and repaint. A release fires a "click" `ActionEvent` only when the press and the release
 * both land inside the image. `paint` reads the same flags to draw a raised or sunken frame when
 * `changeState` is set. Once the client has finished loading, mouse movement puts the tooltip text
 * in the status bar and places a tooltip in the client just below the pointer.
 */
package com.taltarix.tljclient;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.InputStream;

public class ImageButton extends Canvas implements MouseMotionListener, MouseListener
{
    protected ActionListener actionListener = null;
    /**
     * Placeholder size until `InitImage` replaces it with the image's own width and height; all
     * hit tests and frame drawing use these two values.
     */
    int w = 1000, h = 1000;
	/**
	 * `clicked` is set only by a press inside the enabled button and is cleared on every release;
	 * `down` controls the sunken look and `over` the hover look.
	 */
	boolean clicked = false;
    boolean down = false, over = false;
	boolean enabled = true, changeState;
	Image disabledImage;
	Image enabledImage;
	String toolTipText = "";
    StatusBar statusBar = null;
    TLJClient m_client = null;
	TLTooltip tooltip;

    // Constructor
    public ImageButton(String image, boolean change_State, String text, TLJClient client)
    {
		changeState = change_State;
        // Must run before `setSize` so that the component takes the image's size rather than the
        // placeholder.
        InitImage(image);
		setSize(w, h);
		addMouseListener(this);
		addMouseMotionListener(this);
		toolTipText = text;
		statusBar = client.statusBar;
		m_client = client;
		tooltip = new TLTooltip();
		tooltip.setTooltipText(toolTipText);
    }

    // Construct the image
    public void InitImage(String image)
    {
		try
		{
			enabledImage = getImageFromJAR(image);
			// Waiting on the tracker makes the image's width and height known before they are read
			// below; if the wait is interrupted, `getWidth` and `getHeight` may still return -1.
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(enabledImage, 0);
			tracker.waitForAll();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		disabledImage = createImage(
                          new FilteredImageSource(enabledImage.getSource(),
                                                  new ImageButtonDisableFilter(this)));
		w = enabledImage.getWidth(this);
		h = enabledImage.getHeight(this);
    }

	protected Image getImageFromJAR(String fileName)
	{
		if (fileName == null)
			return null;
		Image	image = null;
		byte[]	bytes = (byte[]) null;
		int     num;
		Toolkit tk = Toolkit.getDefaultToolkit();
		// A missing resource gives a null stream, and the resulting exception is caught below, so
		// the method returns null.
		InputStream in = getClass().getResourceAsStream(fileName);
		
		try
		{
			// The buffer is sized from `available()`, and the loop keeps reading until that many
			// bytes arrive or a read returns 0.
			int size = in.available();
			bytes = new byte[size];
			int bytesread = 0;
			while (bytesread < size)
			{
				num = in.read(bytes, bytesread, size-bytesread);
				if (num == 0)
					break;
				bytesread += num;
			}
			in.close();
			image = tk.createImage(bytes);
		}
		catch(Exception exc)
		{
			return null;
		}
		return image;
	}

    // Implementation of the Canvas paint method
    public void paint(Graphics g)
    {
		if(enabled)
		{
			g.drawImage(enabledImage, 0, 0, this);
			if (changeState)
			{
				g.setColor(Color.lightGray);
				// Hovering without pressing draws a raised frame and pressing draws a sunken one,
				// inset by one pixel.
				if (over && !down)
					g.draw3DRect(1, 1, w - 2, h - 3, true);
				else if (down)
					g.draw3DRect(1, 1, w - 2, h - 3, false);
			}
		}
		else
            g.drawImage(disabledImage, 0, 0, this);
    }

	 public void setEnabled(boolean b)
    {
		super.setEnabled(b);
		// A separate flag is kept because `paint` and the mouse handlers test `enabled`, not the
		// superclass state.
		enabled=b;
		repaint();
    }
	 public boolean isEnabled()
    {
		return enabled;
    }

	public void SetToolTipText(String text)
	{
		toolTipText = text;
	}

	public String GetToolTipText()
	{
		return toolTipText;
	}

    // Listeners
    public void addActionListener(ActionListener l)
    {
        // The multicaster chains listeners and returns null when none remain, which is why the
        // release handler checks for null.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }
    public void removeActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

	public void mousePressed(MouseEvent e)
	{
		Point p = e.getPoint();
		// The bounds are strict, so row and column 0 and the edges at `w` and `h` do not count;
		// for a 24×24 image, only points 1 to 23 on each axis start a click.
		if(p.x < w && p.y < h && p.x > 0 && p.y > 0 && enabled)
        {
            clicked = true;
    		down = true;
			repaint();
        }
		tooltip.disableTooltip();
	}

	public void mouseReleased(MouseEvent e)
	{
		Point p = e.getPoint();
		if(down)
		{
			down = false;
			repaint();
		}
		// A press inside, a drag out, then a release outside fires nothing; `clicked` also blocks
		// releases whose press began elsewhere.
		if(p.x < w && p.y < h && p.x > 0 && p.y > 0 && clicked)
		{
			 ActionEvent ae = new ActionEvent(e.getComponent(), 0, "click");
			 if (actionListener != null)
			 {
				actionListener.actionPerformed(ae);
			 }
		 }
		 clicked = false;
	}

	public void mouseExited(MouseEvent e)
	{
		over = false;
		repaint();
		tooltip.disableTooltip();
	}
	
	public void mouseClicked(MouseEvent e) 
	{
		tooltip.disableTooltip();
	}
	
	public void mouseEntered(MouseEvent e) 
	{
		tooltip.enableTooltip();
	}


	public void mouseDragged(MouseEvent e)
	{
		Point p = e.getPoint();
		// Dragging out of the image pops the button back up, and dragging back in presses it
		// again, without changing `clicked`.
		if(p.x < w && p.y < h && p.x > 0 && p.y > 0 && clicked)
		{
		    if(!down)
			{
			    down = true;
				repaint();
			}
	    }
	    else
		{
	        if(down)
			{
			    down = false;
				repaint();
			}
	     }
	 }

	public void mouseMoved(MouseEvent e)
	{
		over = true;
		repaint();
		// `LoadThread` sets this flag only after loading succeeds, so no status text or tooltip
		// appears before then.
		if(m_client.bLoadingFinished)
		{
			statusBar.SetStatusText(GetToolTipText(),Color.magenta, Font.BOLD);
			//Tooltip
			tooltip.setSize(tooltip.getPreferredSize());
			// Index 0 puts the tooltip first in the client's component order, and AWT paints that
			// component above its siblings.
			m_client.add(tooltip, 0);
			Point buttonPosition = getLocation();
			Point panePosition = getParent().getLocation();
			Dimension dim = getParent().getParent().getSize();
			
			// The pointer's position is converted to the grandparent's coordinates by adding the
			// button and parent offsets, plus 8. It is then clamped so the tooltip's right edge
			// stays inside. With a width of 500, a tooltip 120 wide and a computed x of 450, posx
			// becomes 380.
			int posx = e.getX()+ buttonPosition.x + 8 + panePosition.x;
			if(posx > dim.width - tooltip.getSize().width)
				posx = dim.width - tooltip.getSize().width;
			
			tooltip.setLocation(posx, 
								e.getY() + buttonPosition.y + 20 + panePosition.y);
			tooltip.repaint();
		}
	}

	//Tooltip
	public void removeTLTooltip()
	{
		tooltip.removeTooltip(true);
	}

    static class ImageButtonDisableFilter extends RGBImageFilter
    {
        final ImageButton owner;

        public ImageButtonDisableFilter(ImageButton button)
        {
            // Set this to false, if transparent pixels in the original
            // image are modified.
            owner = button;
            // Filtering the colour table instead of each pixel works here because `filterRGB`
            // ignores x and y.
            canFilterIndexColorModel = true;
        }

        public int filterRGB(int x, int y, int rgb)
        {
            // The colour bits are kept and the alpha is forced to 0x80, so every pixel, including
            // a transparent one, draws at about half opacity.
            return rgb & 0xffffff | 0x80000000;
        }
    }
}
