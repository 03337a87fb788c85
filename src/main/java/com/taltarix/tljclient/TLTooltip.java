/*
 * Canvas that paints its text in an outlined pale yellow box, sized by setTooltipText to the
 * text's width and height plus 6 pixels. enableTooltip and disableTooltip show and hide it, but
 * both do nothing once removeTooltip(true) has marked it removed. removeTooltip(false) hides it
 * and clears that mark.
 */
package com.taltarix.tljclient;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/*
 * A lightweight tool tip implementation.
 */

class TLTooltip extends Canvas {
    
    String text;
    boolean enable;
    boolean removed;
    int width, height;
    
    Font font = new Font("Dialog", Font.PLAIN, 10);
    
    TLTooltip() {
	setFont(font);
	setBackground(new Color(255, 255, 224));
	text = "";
	width = 0;
	height = 0;
	removed = false;
	show();
    }
    
    public String getTooltipText() {
	return text;
    }
    
    public void setTooltipText(String s) {
	
	text = s;
	FontMetrics fm = getFontMetrics(font);
	width = fm.stringWidth(text) + 6;
	height = fm.getHeight() + 6;
	setSize(width, height);
    }
    
    public Dimension getPreferredSize() {
	return new Dimension(width, height);
    }
    
    public void paint(Graphics g) {
	if (enable) {
	    g.drawRect(0, 0, width - 1, height - 1);
	    // The baseline is fixed at y 15 rather than taken from the font's ascent.
	    g.drawString(text, 4, 15);
	}
    }
    
    public void removeTooltip(boolean r) {
	removed = r;
	enable = false;
	setVisible(enable);
    }
    
    public void disableTooltip() {
	if (! removed) {
	    enable = false;
	    setVisible(enable);
	}
    }
    
    public void enableTooltip() {
	if (! removed) {
	    enable = true;
	    setVisible(enable);
	}
    }
}
