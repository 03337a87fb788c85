/*
 * Bundles a byte of flags with selected, hidden and locked booleans; the copy constructor
 * duplicates all four.
 */
package com.taltarix.grid;

/* cached cell state */
class CellFlags {
	byte flags;
	boolean selected;
	boolean hidden;
	boolean locked;

	CellFlags(CellFlags value) {
		flags = value.flags;
		selected = value.selected;
		hidden = value.hidden;
		locked = value.locked;
	}

	CellFlags() {
		flags = 0;
		selected = false;
		hidden = false;
		locked = false;
	}

}
