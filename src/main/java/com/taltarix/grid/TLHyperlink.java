/*
 * Holds a link's display text, target URL and optional color. The no-argument form starts with
 * empty text and a null URL and color.
 */
package com.taltarix.grid;

import java.awt.Color;
import java.net.URL;

public class TLHyperlink 
{
	private String text;
	private URL url;
	private Color  color;
	
	public TLHyperlink()
	{
		text = "";
		url = null;
		color = null;
	}
	
	/**
	 * Color stays null here; the three-argument constructor sets it after delegating.
	 */
	public TLHyperlink(String t, URL u)
	{
		text = t;
		url = u;
	}
	
	public TLHyperlink(String t, URL u, Color c)
	{
		this(t, u);
		color = c;
	}
	
	public URL getURL()
	{
		return url;
	}
	
	public void setURL(URL u)
	{
		url = u;
	}
	
	public String getText()
	{
		return text;	
	}
	
	public void setText(String s)
	{
		text = s;
	}
	
	public Color getColor()
	{
		return color;
	}
	
	public void setColor(Color c)
	{
		color = c;
	}

}
