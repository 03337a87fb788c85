package com.taltarix.grid;

// Internal class for drawing highlight for rows
class HighlightState extends TLCtl {
	/**
	 * rect is only read by onActivate while dirty is true.
	 */
	TLRect rect;
	boolean dirty;

	HighlightState() {
		dirty = false;
	}

}
