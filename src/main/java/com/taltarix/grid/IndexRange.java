package com.taltarix.grid;

/**
 * Both bounds start at 0 until the caller sets them.
 */
class IndexRange {
	int start;
	int end;

	IndexRange() {
		start = 0;
		end = 0;
	}

}
