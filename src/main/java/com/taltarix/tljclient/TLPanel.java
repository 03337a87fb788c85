/*
 * Panel whose preferred and minimum size are a stored Dimension, 500 by 30 unless a constructor or
 * setMinimumSize supplies another. Its paint draws a raised 3D, lowered 3D or plain black border,
 * chosen by style, from the gap offset to the far edges. NORMAL, and the zero style left by the
 * no-argument constructor, draw no border.
 */
package com.taltarix.tljclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;

/*
 * Panel that holds user interface controls of the Table Lens
 * applet and draws a raised, lowered or plain border around them.
 */

public class TLPanel extends Panel {

    int x1,y1,x2,y2;

    int gap = 0;

    int style;


    Dimension minSize = new Dimension(500, 30);


    static final int RAISED = 1;
    static final int LOWERED = 2;
    static final int NORMAL = 3;
    static final int BORDERED = 4;

    TLPanel() {
	x1 = y1 = gap;
    }

    TLPanel(int style, Dimension minSize) {
	this();
	this.style = style;
	this.minSize = minSize;
    }

    TLPanel(LayoutManager layout, int s) {
	super(layout);
	this.x1 = this.y1 = gap;
	this.style = s;
    }

    TLPanel(LayoutManager layout, int s, Dimension minSize) {
	this(layout, s);
	this.minSize = minSize;
    }
    

    public Dimension getPreferredSize() {
	return getMinimumSize();
    }


    public synchronized Dimension getMinimumSize() {
	return minSize;
    }


    public void setMinimumSize(Dimension minSize) {
	this.minSize = minSize;
    }


    public void paint(Graphics g) {
	Dimension d = getSize();

	// The minus one keeps the right and bottom edges inside the panel. Example: a width of 100
	// with a gap of 0 gives a rectangle running from x 0 to x 99.
	int width = d.width - gap - 1;
	int height = d.height - gap - 1;

	x2 = x1 + width;
	y2 = y1 + height;

	if (style == RAISED){
	    g.setColor(Color.lightGray);
	    g.draw3DRect(x1, y1, width, height, true);
	}
	else if (style == LOWERED) {
	    g.setColor(Color.white);
	    g.draw3DRect(x1, y1, width, height, false);
	}
	else if (style == BORDERED) {
	    g.setColor(Color.black);
	    g.drawRect(x1, y1, width, height);
	}
    }

}
