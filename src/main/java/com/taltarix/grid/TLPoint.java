/*
 * AWT Point with package-private constructors, defaulting to the origin.
 */
package com.taltarix.grid;

import java.awt.Point;

public class TLPoint extends Point
{
	TLPoint()
	{
		setLocation(0,0);
	}
	
	TLPoint(int x, int y)
	{
		setLocation(x,y);
	}
}
