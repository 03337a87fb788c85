/*
 * Paints the grid's column headers and turns mouse input on them into sorting, resizing and column
 * moves. paint fills the strip in the header color. It then draws each column of m_grect as a flat
 * frame when horizontal focus is none or header, or as a bevel, right to left, under cell focus.
 * Captions come from the recordset for indices of 0 and up and from tree level names for indices
 * below -1. A press sorts; a drag at a divider resizes through dragState, and elsewhere starts a
 * move through moveCtl. A double-click draws a highlighted cell straight to the screen, and
 * dragState.moved marks it for repainting on release or activation.
 */
package com.taltarix.grid;

import java.awt.Cursor;

/**
 * The header row. Its vertical focus is always 2, the header. dragState and moveCtl are
 * static, so every header control shares them.
 */
public class TLHeaderCtl extends TLGridCtl {

	static ColumnDragCtl dragState = new ColumnDragCtl();
	static ColumnMoveCtl  moveCtl = new ColumnMoveCtl();
	
	TLHeaderCtl(DataGrid grid)
	{
		super(grid);
		m_vfocus = 2;
	}
	
	/**
	 * Overridden so the copy is a header control; the inherited copy would build a plain
	 * TLGridCtl.
	 */
	TLGridCtl copy()
	{
		
		TLHeaderCtl copy = new TLHeaderCtl(m_Grid);
		copyTo(copy);
		return copy;
	}
	
	/**
	 * A full repaint clears the double-click flag, so a later release won't repaint its old rect.
	 * The fill stops one pixel above m_rect.bottom.
	 */
	void paint()
	{
		dragState.moved = false;
		TLRect hrect = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom-1);
		if(isHFocusNone() ||
		   isHFocusHeader()) {
			m_Graphics.setForeColor(m_Resources.getHeaderColor());
			m_Graphics.fillCurrent(hrect);
			paintHeaderCells();
		}
		if(isHCellFocus()) {
			m_Graphics.setForeColor(m_Resources.getHeaderColor());
			m_Graphics.fillCurrent(hrect);
			paintHeaderCellsReverse();
		}
	}
	
	void paintHeaderCells()
	{
		short left, right;
		TLRect rect = new TLRect();
		m_Graphics.fillRect(rect, m_Resources.getBlack());
		m_Graphics.setForeColor(m_Resources.getBlack());
		
		m_Graphics.setFont(m_Resources.headerFont);
		m_Graphics.setColor(m_Resources.getHeaderTextColor());
		// Column i spans axis values i to i+1. Index -1 gets no caption. An index below -1 names
		// tree level levelCount + i + 1, so with 3 levels, -2 is level 2 and -4 is level 0.
		for(int i = m_grect.left; i < m_grect.right; i++) {
			left = (short)m_HAxis.getValue(i);
			right = (short)m_HAxis.getValue(i+1);
			rect.set(left, m_rect.top, right, m_rect.bottom-1);
			m_Graphics.drawFrame(rect);
			rect.inset(5, 2, 3, 2);
			if(hasRecords() && i>=0) {
				m_Graphics.drawText(m_Recordset.getColumnText(i), rect);
			}
			if(m_Tree != null && i < -1) {
					m_Graphics.drawText(m_Tree.getLevelName(m_Tree.getLevelCount() + i + 1), rect);
			}
		}
		// Draws a one-pixel black line across the top of the strip.
		TLRect r = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
		r.bottom = r.top+1;
		m_Graphics.fillRect(r, m_Resources.getBlack());
	}
	
	void paintHeaderCellsReverse()
	{
		short left, right;
		TLRect rect = new TLRect();
	
		m_Graphics.setFont(m_Resources.headerFont);
		m_Graphics.setColor(m_Resources.getHeaderTextColor());
	
		// Uses the same spans and captions as paintHeaderCells, but draws bevels and starts from
		// the rightmost column.
		for(int i = m_grect.right - 1; i >= m_grect.left; i--) {
			left = (short)m_HAxis.getValue(i);
			right = (short)m_HAxis.getValue(i+1);
			rect.set(left, m_rect.top, right, m_rect.bottom-1);
			m_Graphics.drawBevel(rect);
			rect.inset(5, 2, 3, 2);
			if(hasRecords() && i>=0) {
				m_Graphics.drawText(m_Recordset.getColumnText(i), rect);
			}
			if(m_Tree != null && i < -1) {
					m_Graphics.drawText(m_Tree.getLevelName(m_Tree.getLevelCount() + i + 1), rect);
			}
		}
		rect.set(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
		rect.bottom = rect.top+1;
		m_Graphics.fillRect(rect, m_Resources.getBlack());
	}
      
	TLCtl handleMousePress(TLPoint p)
	{
	    // Presses are ignored when columns average under 2 pixels wide or there is no recordset.
	    if(m_HAxis.getAverageSpan(getGridLeft(), getGridRight()) < 2) {
			return dragState;
		}
		if(m_Recordset == null) {
			return dragState;
		}
	    int index = m_HAxis.findBefore(p.x);
		Cursor cursor = m_Grid.getCursor();
		// The move cursor shows while sorting, and the previous cursor is put back afterwards.
		m_Grid.setCursor(m_Resources.moveCursor);
	    if(index >= 0) {
			m_Grid.setSortVar(index);
		    // A different column is sorted with true; the current sort column gets the negation of
		    // isDescending.
		    if(index != m_Recordset.getSortColumn()) {
				m_Grid.sortRecords(true);
			}
			else {
				m_Grid.sortRecords(!m_Recordset.isDescending());
			}
		}
	    else if(index < -1) {
			m_Grid.setSortVar(index);
			TLTreeLevel l = m_Tree.getLevel((m_Tree.getLevelCount()) + index + 1);
			// Flips the level's direction, as a column header click does.
			m_Grid.sortRecords(l.getSortDirection() == tlSortDown);
		}
	    m_Grid.setCursor(cursor);
		return dragState;
	}
	
	/**
	 * A point is on a divider when all of these hold: it lies within 4 pixels of the nearest
	 * boundary (abs < 5); that boundary isn't past the control's right edge and isn't the axis's
	 * first or last; it is the control's left boundary whenever the control reaches the axis's
	 * last index; and hasUnfixedFrom accepts it. With a boundary at 120, x = 124 qualifies and x =
	 * 125 doesn't.
	 */
	protected boolean isOnDivider(int x)
	{
	    boolean result = true;
	
	    int column = m_HAxis.findNearest(x);

	    if(column > getGridRight() || Math.abs(x - m_HAxis.getValue(column)) >= 5)
		    result = false;
	    else if(column == m_HAxis.getMinIndex() || column == m_HAxis.getMaxIndex())
			result = false;     
	    else if(column != getGridLeft() &&
		    getGridRight() == m_HAxis.getMaxIndex())
			result = false;
	    else if(!m_HAxis.hasUnfixedFrom(column))
			result = false;
	
	    return result;
	}

	TLCtl handleMouseMove(TLPoint p1, TLPoint p2)
	{
	    // Without horizontal focus, the divider cursor never appears.
	    if (isHFocusNone()) {
			m_Grid.setCursor(m_Resources.defaultCursor);
			return dragState;
		}
		
		if(isOnDivider(p2.x))
			m_Grid.setCursor(m_Resources.dividerCursorV);
		else
			m_Grid.setCursor(m_Resources.defaultCursor);
	
		return dragState;
	}

	TLCtl handleMouseDrag(TLPoint pt1, TLPoint pt2)
	{
	    if(m_Recordset == null) {
			return dragState;
		}
		
		// The grid's release handling runs for pt2 before this drag is classified.
		m_Grid.handleMouseRelease(pt2);
		dragState.column = m_HAxis.findNearest(pt1.x);
	    // At a divider, dragState records this header, sets dragging and stores the grid's right
	    // index as dragOffset, then handles the drag itself. Otherwise moveCtl starts moving the
	    // column just before pt1.
	    if (!isHFocusNone() && isOnDivider(pt1.x)) {
			dragState.header = this;
			dragState.dragging = true;
			dragState.dragOffset = getGridRight();
			return dragState.handleMouseDrag(pt1, pt2);
		}
		else {
		    int column = m_HAxis.findBefore(pt1.x);
			return moveCtl.beginMove(this, column, pt1, pt2);
		}
	}
	
	TLCtl handleDoubleClick(TLPoint p)
	{
	    int column = m_HAxis.findNearest(p.x);
		// Skipped at a divider when focus allows resizing, and when a highlight is already on
		// screen.
		if((isHFocusNone() || !isOnDivider(p.x)) && !dragState.moved) {
		    column = m_HAxis.findBefore(p.x);
		    int ffloor = column;
	
		    column = m_HAxis.findAfter(p.x);
	
			// Spans the clicked column horizontally and, vertically, runs from the row axis start
			// to the value at row index 0.
			dragState.rect.set((int)m_HAxis.getValue(ffloor), (int)m_VAxis.getStart(),
	    	            (int)m_HAxis.getValue(column), (int)m_VAxis.getValue(0));
	        // Unbuffered, so selectTarget makes the screen the target and the highlight bypasses
	        // the offscreen image.
	        m_Graphics.setBuffered(false);
	        m_Graphics.selectTarget();
	        m_Graphics.fillRect(dragState.rect, m_Resources.getHeaderColor());
	
			m_Graphics.setFont(m_Resources.headerFont);
			m_Graphics.setColor(m_Resources.getFocusTextColor());
	        // The edge needs 3 pixels and the caption 10, so narrow columns get only the fill.
	        if(dragState.rect.right - dragState.rect.left >= 3) {
				m_Graphics.drawEdge(dragState.rect);
			}
			TLRect rect = new TLRect(dragState.rect);
	        if(rect.right - rect.left >= 10) {
				rect.inset(6, 4, 2, 2);
		    	if(hasRecords() && ffloor >=0) {
					m_Graphics.drawText(m_Recordset.getColumnText(ffloor), rect);
				}
	            if (ffloor < -1 && m_Tree != null) {
					m_Graphics.drawText(m_Tree.getLevelName(m_Tree.getLevelCount() + ffloor + 1), rect);
				}
			}
	        m_Graphics.release();
	        // Marks the highlight so that release or onActivate repaints this rect from the
	        // buffer, which erases it.
	        dragState.moved = true;
		}
		return this;
	}
	
	TLCtl handleMouseRelease(TLPoint p)
	{
		if(dragState.moved) {
			m_Graphics.paint(dragState.rect);
		}
		dragState.moved = false;
		return this;
	}
	
	void onActivate()
	{
		if(dragState.moved) {
			m_Graphics.paint(dragState.rect);
		}
		dragState.moved = false;
	}

}
