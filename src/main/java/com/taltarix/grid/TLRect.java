/*
 * Integer rectangle stored as left, top, right and bottom edges, with helpers to test points,
 * compare boxes and move edges.
 */
package com.taltarix.grid;

public class TLRect {

    public int left;
    public int right;
    public int top;
    public int bottom;

    TLRect() {
	left = top = right = bottom = 0;
    }


    /**
     * Casting truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
     */
    TLRect( double x1, double y1, double x2, double y2) {
	    left = ( int) x1;
	    top = ( int) y1;
	    right = ( int) x2;
	    bottom = ( int) y2;
	}


    TLRect( int x1, int y1, int x2, int y2) {
	left = x1;
	top = y1;
	right = x2;
	bottom = y2;
	}


    TLRect(TLRect rect) {
        left = rect.left;
        top  = rect.top;
        right = rect.right;
        bottom = rect.bottom;
	}


    boolean contains( TLPoint pt) {
	return contains( pt.x, pt.y);
	}


    boolean contains(int x, int y) {
        // Right and bottom are exclusive: a box from (0,0) to (10,10) holds x 0..9.
        return(x >= left && x < right && y >= top && y < bottom);
	}


    boolean matches( TLRect box) {
       if (box.left == left && box.top == top && box.right == right && box.bottom == bottom)
	    return true;
 	else
	    return false;
	}


    void set(int x1_, int y1_, int x2_, int y2_) {
	    left = x1_;
	    top = y1_;
	    right = x2_;
	    bottom = y2_;
	    }


	    /** Method set( x1, y1, x2, y2)
	     *  Set from double coordinates, truncated to int.
	     */
    void set(double x1_, double y1_, double x2_, double y2_) {
	    left = ( int) x1_;
	    top = ( int) y1_;
	    right = ( int) x2_;
	    bottom = ( int) y2_;
	    }


    void copyFrom(TLRect r) {
        left = r.left;
        top = r.top;
        right = r.right;
        bottom = r.bottom;
	}


    /**
     * Positive amounts shrink the box from each side; outset grows it by negating them.
     */
    void inset(int dx1, int dy1, int dx2, int dy2) {
        left += dx1;
        top += dy1;
        right -= dx2;
        bottom -= dy2;
	}


    void outset(int dx1, int dy1, int dx2, int dy2) {
	inset(-dx1,-dy1,-dx2,-dy2);
	}


    /**
     * Moves each edge by its own amount: 1, 1, -1, -1 gives the inside of a frame.
     */
    void offset(int dx1, int dy1, int dx2, int dy2) {
	inset(dx1, dy1, -dx2, -dy2);
	}


    boolean isEmpty() {
	// True only when both width and height are zero; a zero-width box with height is not empty.
	return (left == right && top == bottom);
	}


    /**
     * Swaps edges so that left <= right and top <= bottom.
     */
    void normalize()   {
	if     (right < left)	{
		int tmp = left;
		left = right;
		right = tmp;
		}

	if     (bottom < top)	{
		int tmp = top;
		top = bottom;
		bottom = tmp;
		}
	}
};
