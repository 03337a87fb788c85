/*
 * Index span with an anchor and a dirty flag; the two-argument constructor anchors at start.
 */
package com.taltarix.grid;

class Range
{
	int start;
	int end;
	int anchor;
	boolean dirty;
	
	Range()
	{
		start = 0;
		end = 0;
		anchor = 0;
		dirty = false;
	}
	
	Range(int start0, int end0)
	{
    	start = start0;
    	end = end0;
    	anchor = start;
    	dirty = false;
	}
}
