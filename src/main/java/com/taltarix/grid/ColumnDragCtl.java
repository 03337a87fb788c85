package com.taltarix.grid;

class ColumnDragCtl extends TLCtl {
	TLHeaderCtl header;
	int column;
	int dragOffset;
	boolean dragging;
	boolean moved = false;
	TLRect rect = new TLRect();
	private TLPoint lastPoint = new TLPoint();
	private boolean snapped;

	ColumnDragCtl() {
		onResize();
	}

	/**
	 * Clears the drag state; snapped starts true so the first drag is applied directly.
	 */
	void onResize() {
		header = null;
		column = 0;
		dragOffset = 0;
		dragging = false;
		snapped = true;
	}

	TLCtl handleMouseDrag(TLPoint from, TLPoint to) {
		boolean rightward;
		if (dragging && header != null) {
			// Only adjust columns when there is a column to be drawn:
			rightward = (to.x - from.x) > 0;
			if (rightward) {
				// Once a tick mark reaches the right edge of a column, do
				// not start to drag it the other way until the cursor is far
				// enough away to move past it:
				if (!snapped) {
					if (to.x < lastPoint.x)
						return this;
					from.x = lastPoint.x;
				}
			} else {
				if (!snapped) {
					if (to.x > lastPoint.x)
						return this;
					from.x = lastPoint.x;
				}
			}
			// A refused resize sets snapped false and records the cursor x, so later moves are
			// measured from that point until a resize succeeds.
			if (header.getHAxis().resize(column, to.x -
											   from.x)) {
				header.getGrid().requestUpdate();
				snapped = true;
			} else {
				snapped = false;
				lastPoint.x = from.x;
			}
		}
		return this;
	}

}
