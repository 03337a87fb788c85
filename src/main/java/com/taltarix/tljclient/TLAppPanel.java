/*
 * Panel with a BorderLayout whose preferred size is a held Dimension, which triggerPaint refreshes
 * from the panel's real size before revalidating. The panel paints nothing itself, and setRedraw
 * does nothing.
 */
package com.taltarix.tljclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

/*
 * Package-private class that holds user interface controls of 
 * Table Lens applet.
 */

class TLAppPanel extends Panel {
    
    Dimension dims;

    TLAppPanel(Dimension dims) {
	this.dims = dims;
	setLayout(new BorderLayout());
    }

    public Dimension preferredSize() {
	return dims;
    }

    public void setDims(Dimension d) {
	dims = d;
    }

    public void setRedraw(boolean redraw) {
    }

    public void setBackground(Color c) {
	super.setBackground(c);
    }

    public void paint(Graphics g) {
    }

    public void triggerPaint() {
	// Writes into the existing Dimension object rather than replacing it, so the caller that
	// passed it to the constructor sees the new size too.
	dims.width = this.size().width;
	dims.height = this.size().height;
	this.validate();
    }    
}
