/*
 * Holds a pair of int values x and y, both starting at zero.
 */
package com.taltarix.grid;

class IndexRange {
	int x;
	int y;

	IndexRange() {
		x = 0;
		y = 0;
	}

}
