/*
 * Turns pointer movement during a drag into whole-index moves of a DataGrid selection, along the
 * column axis for direction 1 or the row axis for direction 2. startDrag binds the grid and its
 * axes and arms the state. Each handleMouseDrag call adds the pointer delta to offset and moves
 * the selection once offset reaches the step that the axis's previewState reports. onResize ends
 * the drag and clears the shared fields, and distance left after a move stays in offset for later
 * events.
 */
package com.taltarix.grid;

//class for dragging header and selection range
class DragHandler extends TLCtl
{
    DataGrid table = null;
    TLAxis xAxis = null;
    TLAxis yAxis = null;
    int direction = 0;		//0-none, 1-horizontal, 2-vertical
    boolean bMoving;
    boolean bHasCapture = false;
    long prevIndex = 0;
    /**
     * Pointer distance along the drag direction that has not yet become index moves; it keeps its
     * sign.
     */
    double offset = 0;
    /**
     * Cached previewState result, the offset needed per index; 0 means it must be fetched again.
     */
    double step = 0;
    short grabOffset;
    /**
     * Working rectangle. While the range is not fixed and its bottom row is pinned on the row
     * axis, vertical drags shift this instead of the grid's selection.
     */
    TLRect selRect = new TLRect();
    boolean fixedRange;

    /**
     * Calls onResize only to put the fields into their idle state; with table still null it skips
     * the grid calls.
     */
    DragHandler() 
    {
	onResize();
    }

    /**
     * Clears step as well, because onResize leaves it alone, so a drag never starts with a step
     * cached from the previous one.
     */
    void startDrag(DataGrid t, int direction, short grabOffset)
    {
	this.bMoving = true;
	this.table = t;
	this.xAxis = table.getColumnAxis();
	this.yAxis = table.getRowAxis();
	this.direction = direction;
	this.offset = 0;

	this.step = 0;
	this.grabOffset = grabOffset;
	this.table.refreshSpans(false);
    }

    /**
     * Ends a drag. If one was running, it keeps the selection inside the table and requests a
     * repaint, then clears the state. step, grabOffset, selRect and fixedRange are not reset here.
     */
    void onResize() 
    {
	if (table != null && bMoving) {
	    if (table.selectInside(table.copySelection())) {
		table.refreshSpans(false);
	    }
	    table.requestUpdate();
	}
	table = null;
	xAxis = null;
	yAxis = null;
	direction = 0;
	bMoving = false;
	bHasCapture = false;
	prevIndex = 0;
	offset = 0;
    }
    
    TLCtl handleMouseDrag(TLPoint p1, TLPoint p2) 
    {
	TLRect tableSelection = null;
	if (bMoving) {
	    long delta = 0;
	    if (direction == 1) {
		offset += p2.x - p1.x;
	    }
	    if (direction == 2) {
		offset += p2.y - p1.y;
	    }
	    if (direction == 2) {
		boolean bOffsetPositive = p2.y - p1.y > 0;

		if (fixedRange || !yAxis.isPinned(selRect.bottom)) {
		    tableSelection = table.copySelection();
		} else {
		    tableSelection = new TLRect(selRect);
		}
		// These checks stop at the axis ends. Moving up with the top at row 0, or down with the
		// bottom at the last index, returns before any move. The checks that test offset also
		// block a reversal while distance from the other direction is still pending.
		if (!bOffsetPositive && tableSelection.top == 0) {
		    return this;
		}
		if (bOffsetPositive && tableSelection.top == 0 && offset < 0) {
		    return this;
		}
		if (bOffsetPositive && 
		    tableSelection.bottom == yAxis.getMaxIndex()) {
		    return this;
		}
		if (!bOffsetPositive && 
		    tableSelection.bottom == yAxis.getMaxIndex() && offset > 0) {
		    return this;
		}
	    } else {
		if (direction == 1) {
		    boolean bOffsetPositive = p2.x - p1.x > 0;
		    tableSelection = table.copySelection();
		    if (!bOffsetPositive && tableSelection.left == 0) {
			return this;
		    }
		    if (bOffsetPositive && tableSelection.left == 0 && offset < 0) {
			return this;
		    }
		    if (bOffsetPositive && 
			tableSelection.right == xAxis.getMaxIndex()) {
			return this;
		    }
		    if (!bOffsetPositive && 
			tableSelection.right == xAxis.getMaxIndex() && 
			offset > 0) {
			return this;
		    }
		}
	    }
	    delta = 0;
	    if (direction == 1 || fixedRange || !yAxis.isPinned(selRect.bottom)) {
		tableSelection = table.copySelection();
	    } else {
		tableSelection = new TLRect(selRect);
	    }
	    if (direction == 1) {
		if (step == 0) {
		    step = table.getColumnAxis().previewState((int) offset, (byte) 3, tableSelection.left, tableSelection.right);
		}
	    } else {
		if (step == 0) {
		    step = table.getRowAxis().previewState((int) offset, (byte) 3, tableSelection.top, tableSelection.bottom);
		}
	    }
	    // Example: with step 20 and offset 45, delta is 2, the selection moves two indexes in
	    // offset's direction and offset drops to 5. With offset 10 nothing moves and step stays
	    // cached. If previewState returns 0, every event moves one index and offset is not
	    // reduced.
	    if (Math.abs(offset) >= Math.abs(step)) {
		delta = (int) (step == 0 ? 0 : Math.abs(offset / step));
	    }
	    if (Math.abs(offset) >= Math.abs(step)) {
		delta = Math.max(delta, 1);
	    }
	    if (direction == 1) {
		if (delta > 0) {
		    table.moveSelection((int) (delta * MathUtils.sign(offset)), 0, 
					true, false);
		    offset -= Math.abs(delta) * step;
		    // Cleared after each move so the next event asks previewState again from the new
		    // position.
		    step = 0;
		    selRect = table.copySelection();
		}
	    }
	    if (direction == 2) {
		if (delta > 0) {
		    // In the pinned case only selRect moves through shiftRect, and the grid's own
		    // selection stays where it was.
		    if (!fixedRange && yAxis.isPinned(selRect.bottom)) {
			selRect = table.shiftRect(selRect, 0, 
						  delta * MathUtils.sign(offset), 
						  true, false);
		    }  else {
			table.moveSelection(0, (int) (delta * MathUtils.sign(offset)), 
					    true, false);
			selRect = table.copySelection();
		    }
		    offset -= Math.abs(delta) * step;
		    step = 0;
		}
	    }
	} else {
	    if (this.bHasCapture) {
		if (direction == 1) {
		    TLAxis axis = table.getColumnAxis();
		    if (p2.x > p1.x && p2.x < (short) axis.getValue((int) prevIndex)) {
			return this;
		    }
		    if (p2.x < p1.x && p2.x > (short) axis.getValue((int) prevIndex)) {
			return this;
		    }
		}
	    }
	    if (this.bHasCapture) {
		if (direction == 2) {
		    TLAxis axis = table.getRowAxis();
		    if (p2.y > p1.y && p2.y < (short) axis.getValue((int) prevIndex)) {
			return this;
		    }
		    if (p2.y < p1.y && p2.y > (short) axis.getValue((int) prevIndex)) {
			return this;
		    }
		}
	    }
	}

	return this;
    }
}
