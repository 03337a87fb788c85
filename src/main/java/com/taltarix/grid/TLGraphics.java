/*
 * Wraps AWT drawing for the grid. All helpers draw through `graphics`, which selectTarget points
 * either at an offscreen image sized to the owner component or, when unbuffered, straight at the
 * owner's screen Graphics. Frames, bevels, borders and lines are built from one-pixel fillRect
 * strips whose right and bottom coordinates are inclusive, and most helpers put back the Graphics
 * color they found. paint, drawTo and flushRect copy regions of the offscreen image to the screen,
 * while invertRect rewrites a region of that image in place. graphics starts null, so selectTarget
 * has to succeed before any drawing helper runs.
 */
package com.taltarix.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class TLGraphics extends TLObject {
	/**
	 * graphics is the current drawing target chosen by selectTarget. offscreenGraphics draws into
	 * offscreenImage and is replaced along with it whenever setRect builds a new image.
	 */
	Graphics graphics, offscreenGraphics;
	Image offscreenImage;
	/**
	 * Chooses the target at the next selectTarget: true draws offscreen, false draws directly on
	 * the owner component.
	 */
	boolean buffered;
	/**
	 * Last color passed to setForeColor, starting as red; clear sets it on the target before
	 * clearing.
	 */
	java.awt.Color foreColor;

	TLGraphics(DisplayTheme resources)
	{
		super(resources);
		offscreenImage = null;
		offscreenGraphics = null;
		graphics = null;
		buffered = true;
		foreColor = Color.red;
	}

	/**
	 * In buffered mode this first resizes the offscreen image to the owner's current size. If
	 * either owner dimension is zero it returns early, and graphics keeps whatever it held before.
	 */
	void selectTarget()
	{
		if(buffered) {
			Dimension d = m_Resources.owner.getSize();
		    if(d.width == 0 || d.height == 0)
				return;
			setRect(new TLRect(0, 0, d.width, d.height));
			graphics = offscreenGraphics;
		}
		else {
			// Unbuffered drawing gets a fresh on-screen Graphics on each call; it is not disposed
			// in this class, and release does nothing.
			graphics = m_Resources.owner.getGraphics();
		}
    }

	void release()
	{
	}

	/**
	 * Empty or inverted rectangles are ignored and the current image is kept.
	 */
	void setRect(TLRect rect)
	{
		if((rect.right <= rect.left) || (rect.bottom <= rect.top))
			return;
		// An unchanged size with an existing image is kept, so repeated selectTarget calls don't
		// reallocate or lose what was drawn.
		if(m_rect.matches(rect) && (offscreenImage != null) && (offscreenGraphics != null)) {
			return;
		}	
		super.setRect(rect);
		// The new image is as big as the rect, e.g. 0,0,400,300 gives 400 by 300 pixels; earlier
		// drawing is not copied into it.
		offscreenImage = m_Resources.owner.createImage(rect.right - rect.left, rect.bottom - rect.top);
		offscreenGraphics = offscreenImage.getGraphics();
	}

	/**
	 * clearRect fills with the surface's background color rather than foreColor, covering an area
	 * the size of m_rect from the origin.
	 */
	void clear()
	{
		graphics.setColor(foreColor);
	    graphics.clearRect(0, 0, m_rect.right - m_rect.left, m_rect.bottom - m_rect.top);
	}

	/**
	 * Outlines the rect in dark gray, then fills the inset interior in white.
	 */
	void drawFrame(TLRect rect)
	{
		TLRect clientRect = new TLRect(rect.left, rect.top, rect.right, rect.bottom);
		drawColoredOutline(clientRect, m_Resources.getDarkGray());
        clientRect.inset(1, 1, 
					 (clientRect.right-clientRect.left)-2, 0);
		fillRect(clientRect, m_Resources.getWhite());
	}

	/**
	 * Draws two nested borders, dark gray over black outside and white over dark gray one pixel
	 * in, then fills with silver the area the last inset leaves.
	 */
	void drawBevel(TLRect rect)
	{
		TLRect clientRect = new TLRect(rect.left, rect.top, rect.right, rect.bottom);
		drawBorder(clientRect, m_Resources.getDarkGray(), m_Resources.getBlack());
        clientRect.inset(1, 1, 1, 1);

		drawBorder(clientRect, m_Resources.getWhite(), m_Resources.getDarkGray());

	    clientRect.inset(0, clientRect.bottom-clientRect.top, 
				clientRect.right-clientRect.left-1, -1);
	
		fillRect(clientRect, m_Resources.getSilver());
	}
		
	/**
	 * Left and top strips take the light color and right and bottom the dark one, and each strip
	 * runs one pixel past right or bottom, so those edges are inclusive. For 0,0,10,5 the strips
	 * cover x 0-1 by y 0-6, x 0-11 by y 0-1, x 10-11 by y 1-6 and x 1-11 by y 5-6 (end exclusive),
	 * so the top-right and bottom-left corner pixels stay light.
	 */
	void drawBorder(TLRect rect, Color light, Color dark)
	{
		TLRect clientRect = new TLRect(rect.left, rect.top, rect.left+1, rect.bottom+1);
		fillRect(clientRect, light);
	    clientRect.set(rect.left, rect.top, rect.right+1, rect.top+1);
		fillRect(clientRect, light);
	    clientRect.set(rect.right, rect.top+1, rect.right+1, rect.bottom+1);
		fillRect(clientRect, dark);
	    clientRect.set(rect.left+1, rect.bottom, rect.right+1, rect.bottom+1);
		fillRect(clientRect, dark);
	}

	/**
	 * The outer border is black at top-left and white at bottom-right. The inner one, drawn after
	 * a further inset, is dark gray and silver.
	 */
	void drawEdge(TLRect rect)
	{
		TLRect clientRect = new TLRect(rect.left, rect.top, rect.right, rect.bottom);
	
		clientRect.inset(0, 0, 1, 1);
		drawBorder(clientRect, m_Resources.getBlack(), m_Resources.getWhite());
	
		clientRect.inset(1, 1, 1, 1);
		drawBorder(clientRect, m_Resources.getDarkGray(), m_Resources.getSilver());
	}

	/**
	 * Fills the rect exclusive of right and bottom, then outlines it. Right and bottom are
	 * decremented first because drawOutline treats them as inclusive, and this changes the
	 * caller's rect.
	 */
	void fillBorder(TLRect rect, Color color, Color border)
	{
		Color saveColor = graphics.getColor();
		graphics.setColor(color);
	    graphics.fillRect(rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
        rect.right--; rect.bottom--;
		drawColoredOutline(rect, border);
		graphics.setColor(saveColor);
	}

	/**
	 * Draws in the current color; as in drawBorder, each strip extends one pixel past right or
	 * bottom.
	 */
	void drawOutline(TLRect rect)
	{
		TLRect clientRect = new TLRect( rect.left, rect.top, rect.left + 1, rect.bottom + 1);
		fillCurrent(clientRect);

		clientRect.set( rect.left, rect.top, rect.right + 1, rect.top + 1);
		fillCurrent(clientRect);
		
		clientRect.set(rect.right,rect.top, rect.right + 1, rect.bottom + 1);
		fillCurrent(clientRect);
		
		clientRect.set(rect.left, rect.bottom, rect.right + 1, rect.bottom + 1);
		fillCurrent(clientRect);
	}

	void drawColoredOutline(TLRect rect, Color color)
	{
		Color saveColor = graphics.getColor();
		graphics.setColor(color);
		drawOutline(rect);
		graphics.setColor(saveColor);
	}

	/**
	 * Draws only the top and bottom rows, each including the pixel at rect.right.
	 */
	void drawHorizontalLines(TLRect rect, Color color)
	{
		Color saveColor = graphics.getColor();
		graphics.setColor(color);
	
		TLRect clientRect = new TLRect( rect.left,rect.top, rect.right + 1, rect.top + 1);
		fillCurrent(clientRect);
	
		clientRect.set( rect.left, rect.bottom, rect.right + 1, rect.bottom + 1);
		fillCurrent(clientRect);
	
		graphics.setColor(saveColor);
	}

	/**
	 * Draws only the left and right columns, each including the pixel at rect.bottom.
	 */
	void drawVerticalLines(TLRect rect, Color color)
	{
		Color saveColor = graphics.getColor();
		graphics.setColor(color);
	
	    TLRect clientRect = new TLRect(rect.left, rect.top, rect.left + 1, rect.bottom + 1);
		fillCurrent(clientRect);
	
		clientRect.set( rect.right, rect.top, rect.right + 1, rect.bottom + 1);
		fillCurrent(clientRect); 
	
		graphics.setColor(saveColor);
	}

	// true when the rect is too short for a line of text
	boolean heightExceeds(String text, TLRect rect) 
	{
		int height = graphics.getFontMetrics().getHeight();
		
		// With a font height of 15, a rect 12 pixels tall is too short (12 + 3 <= 15), while 13 is
		// enough.
		return ((rect.bottom - rect.top) + 3 <= height);
	}
	
	/**
	 * True when the text is wider than the rect's width plus one pixel; with a 100-pixel rect,
	 * text up to 101 wide still fits.
	 */
	boolean widthExceeds(String text, TLRect rect) 
	{
		int stringWidth = graphics.getFontMetrics().stringWidth(text);
	
		return ((rect.right - rect.left) + 1 < stringWidth);
	}

	void drawColoredText(String text, TLRect rect, Color color, boolean underline)
	{
		Color saveColor = graphics.getColor();
		graphics.setColor(color);
		drawClippedText(text, rect, underline);
		graphics.setColor(saveColor);
	}

	void drawText(String text, TLRect rect)
	{
		drawClippedText(text, rect, false);
	}

	/**
	 * Draws one line of text inside rect. The text is dropped when the rect is too short and cut
	 * with an ellipsis when it is too wide.
	 */
	void drawClippedText(String text, TLRect rect, boolean underline)
	{
		if(heightExceeds(text, rect))
			return;
	
		if(widthExceeds(text, rect)) { 
			String ellipsis = "...  ";
			String shortened = "";
			// end is the room left for characters once the ellipsis is reserved; a 100-pixel rect
			// with a 20-pixel ellipsis gives 80.
			int end = ((rect.right - rect.left) -
						graphics.getFontMetrics().stringWidth(ellipsis));
			int idx = 0;
			int stringWidth = 0;
			
			// Characters are added until the prefix reaches end, so the last one may run a little
			// past it.
			while(end > stringWidth) {
				shortened += text.charAt(idx);
	
				stringWidth = graphics.getFontMetrics().stringWidth(shortened);
				idx++;
			}
			text = shortened + ellipsis;
		}
		// The baseline sits three pixels above one font height below the rect top, and the text
		// starts one pixel in.
		graphics.drawString(text, rect.left + 1, rect.top + graphics.getFontMetrics().getHeight() - 3);
	
		// Measured after truncation, so the underline, two pixels above rect.bottom, matches the
		// text as drawn.
		int stringWidth = graphics.getFontMetrics().stringWidth(text);
	
		if (underline)
			graphics.drawLine(rect.left + 1, rect.bottom - 2, rect.left + stringWidth,
					rect.bottom - 2);
	}

	void fillRectColor(TLRect r, Color c)
	{
		Color saveColor = graphics.getColor();
		graphics.setColor(c);
		graphics.fillRect(r.left, r.top, r.right-r.left, r.bottom-r.top);
		graphics.setColor(saveColor);
	}

	void paintAll()
	{
		paint(m_rect);
	}

	/**
	 * Component.getGraphics returns null when the owner can't be drawn on. drawTo ignores a null
	 * target, and a non-null one is disposed once used.
	 */
	void paint(TLRect rect)
	{
		Graphics g = m_Resources.owner.getGraphics();
		drawTo(g, rect);
		if(g != null)
			g.dispose();
	}

	/**
	 * Clamps each edge of rect into clip and returns the same object, so the caller's rect is
	 * changed. For rect 50,0,300,20 and clip 0,0,200,100 the result is 50,0,200,20. A rect wholly
	 * outside clip collapses to zero width or height on clip's edge.
	 */
	TLRect clipRect(TLRect rect, TLRect clip)
	{
		if(rect.left < clip.left)
			rect.left = clip.left;
	    if(rect.right < clip.left) 
			rect.right = clip.left;
	    if(rect.top < clip.top)
			rect.top = clip.top;
	    if(rect.bottom < clip.top)
			rect.bottom = clip.top;

	    if(rect.left > clip.right)
			rect.left = clip.right;
	    if(rect.right > clip.right)
			rect.right = clip.right;
	    if(rect.bottom > clip.bottom)
			rect.bottom = clip.bottom;
	    if(rect.top > clip.bottom)
			rect.top = clip.bottom;
		return rect;
	}

	/**
	 * The parameter hides the graphics field. The offscreen region is copied to the same
	 * coordinates on the given target, and r itself is clipped in place to m_rect.
	 */
	void drawTo(Graphics graphics, TLRect r)
	{
		if(graphics == null)
			return;
		TLRect rect = clipRect(r, m_rect);

		if((graphics != null) &&
		   (offscreenImage != null) &&
		   (rect != null)) {
			graphics.drawImage(offscreenImage, rect.left, rect.top, rect.right, rect.bottom,
					rect.left, rect.top, rect.right, rect.bottom, m_Resources.owner);
		}
	}

	/**
	 * Copies the edges into the caller's object, whereas getRect returns the live m_rect.
	 */
	void getBounds(TLRect bounds)
	{
		bounds.left = m_rect.left;
		bounds.top = m_rect.top;
		bounds.bottom = m_rect.bottom;
		bounds.right = m_rect.right;
	}

	TLRect getRect()
	{
		return m_rect;
	}

	/**
	 * Records the color as foreColor and applies it to the current target; setColor applies it
	 * without recording.
	 */
	void setForeColor(Color color)
	{
		foreColor = color;
		graphics.setColor(color);
	}

	void setColor(Color color)
	{
		graphics.setColor(color);
	}

	/**
	 * Has no effect until the next selectTarget.
	 */
	void setBuffered(boolean buffered)
	{
		this.buffered = buffered;
	}

	void setFont(Font font)
	{
		graphics.setFont(font);
	}

	/**
	 * Works on a copy so normalize doesn't touch the caller's rect. A zero width or height is
	 * skipped, and the region is copied from the offscreen image to the same place on screen.
	 */
	void flushRect(TLRect r)
	{
		TLRect rect = new TLRect(r);
	    if((rect.right == rect.left) || (rect.bottom == rect.top)) 
	         return;
	    rect.normalize();
		Graphics g = m_Resources.owner.getGraphics(); 
		if(g == null)
			return;
		g.drawImage(offscreenImage, rect.left, rect.top, rect.right, rect.bottom,
				rect.left, rect.top, rect.right, rect.bottom, m_Resources.owner);
		g.dispose();
	}

	/**
	 * Copies the region into a temporary image drawn in XOR mode with white and black, then draws
	 * that image back over the same region of the offscreen image. The screen is not updated here.
	 */
	void invertRect(TLRect r)
	{
		TLRect rect = new TLRect(r);
		Image imageTemp = null;
		if((rect.right == rect.left) || (rect.bottom == rect.top))
			return;
		rect.normalize();
		try {
			imageTemp = m_Resources.owner.createImage(rect.right - rect.left, rect.bottom - rect.top);	    
		}
		catch(Exception e) {
			System.err.println("TL Error " + e.getMessage());
		}
		Graphics g = imageTemp.getGraphics();

		g.setColor(Color.white);
		g.setXORMode(Color.black);
		g.drawImage(offscreenImage, 0, 
				0, rect.right-rect.left, rect.bottom-rect.top,
				rect.left, rect.top, rect.right, rect.bottom, 
				m_Resources.owner);
		g.setPaintMode();
		g.dispose();
		offscreenGraphics.drawImage(imageTemp, rect.left, rect.top, rect.right, rect.bottom,
				0, 0, rect.right-rect.left, rect.bottom-rect.top, 
				m_Resources.owner);
		// Releases the temporary image's resources once it has been copied back.
		imageTemp.flush();
	}

	/**
	 * Both regions are inverted before either is flushed, so they reach the screen together.
	 */
	void invertAndFlush(TLRect r1, TLRect r2)
	{
	    invertRect(r1);
	    invertRect(r2);
	    flushRect(r1);
	    flushRect(r2);
	}

	void invertAndFlushRect(TLRect rect)
	{
		invertRect(rect);
		flushRect(rect);
	}

	/**
	 * Fills with whatever color the target currently has, unlike fillRect, which sets a color and
	 * then restores the previous one.
	 */
	void fillCurrent(TLRect rect)
	{
	    graphics.fillRect(rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
	}

	void fillRect(TLRect rect, Color color)
	{
		Color saveCol = graphics.getColor();
		graphics.setColor(color);
	    graphics.fillRect(rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
		graphics.setColor(saveCol);
	}

}
