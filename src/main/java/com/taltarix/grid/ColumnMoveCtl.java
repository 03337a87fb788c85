/*
 * Draws a floating copy of a column header that follows the pointer during a column drag, with a
 * vertical marker at the drop position, and asks the grid to move the column. beginMove binds the
 * header, grid, axis, theme and graphics, paints the first frame and hands off to handleMouseDrag.
 * Each drag step erases the previous frame before painting the next, and getActiveCtl performs the
 * move when the drop is active. onResize drops every bound reference, so beginMove must run again
 * before any paint.
 */
package com.taltarix.grid;

import java.awt.Color;

/**
*  Drag handle for interactive column moving
*/
class ColumnMoveCtl extends TLCtl
{
	// Owner control
	private TLHeaderCtl header;
	
	private DataGrid table;
	private TLAxis axis;
	
	private int row;
	private int column;
	
	private String text = " ";
	private IndexRange size = new IndexRange();
	private IndexRange offset = new IndexRange();
	
	private TLRect bounds = new TLRect();
	
	/**
	 * Set on each drag step; it decides both whether paint draws the drop marker and whether
	 * getActiveCtl moves the column.
	 */
	private boolean active;
	
	//
	// Constructor
	//
	
	ColumnMoveCtl()
	{
		onResize();
	}
	
	//
	// Member functions
	//
	
	// Get the active ctl
	TLCtl getActiveCtl()
	{
		// A target equal to row or row + 1 is skipped: dragging column 3 onto target 3 or 4 calls
		// no move.
		if(table != null && active &&
		(row != column && row != column - 1)) table.moveItem(row, column);

		return this;
	}
	
	// Reinitialize the control
	void onResize()
	{
		if(m_Graphics != null) {
			erase();
		}
		header = null;
		table = null;
		m_Graphics = null;
		axis = null;
		m_Resources = null;
		active = false;
	}
	
	// Paint the editor cell
	void paint()
	{
		m_Graphics.setBuffered(false);
		m_Graphics.selectTarget();
		
		if(active) {
			// Draw active element position
			
			Color fg;
			
			fg = m_Resources.getWhite();
			m_Graphics.setForeColor(fg);
			
			int l = (int)axis.getValue(column);
			int t = (int)table.getRowAxis().getValue(0);
			int b = (int)table.getRowAxis().getValue(table.getRowAxis().getMaxIndex());
			bounds.set(l, t, l, b);
			bounds.outset(-1, 0, 8, 0);
			m_Graphics.fillRectColor(bounds, m_Resources.disabledText);
		}
		
		TLRect rect = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
		m_Graphics.setFont(m_Resources.boldFont);
		
		Color outColor = m_Resources.getHeaderColor();
		m_Graphics.setForeColor(outColor);
		m_Graphics.fillCurrent(m_rect);
		m_Graphics.drawBevel(m_rect);
		rect.inset(2, 2, 2, 2);
		m_Graphics.setColor(m_Resources.getHeaderTextColor());
		m_Graphics.drawText(text, rect );
		m_Graphics.release();
	}
	
	void erase()
	{
		TLRect rect = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
		rect.outset(1, 1, 1, 1);
		m_Graphics.setBuffered(false);
		m_Graphics.selectTarget();
		
		m_Graphics.paint(rect);
		m_Graphics.paint(bounds);
		m_Graphics.release();
	}
	
	// Start dragging the header cell at the given index
	TLCtl beginMove(TLHeaderCtl host, int index, TLPoint pressPt, TLPoint relPt)
	{
		row = index;
		
		header = host;
		table = header.getGrid();
		
		axis = table.getColumnAxis();
		m_Resources = table.getResources();
		m_Graphics = m_Resources.getGraphics();
		
		// Index -1 never drags, and other negative indexes drag only when promotions is set.
		// Clearing header makes handleMouseDrag return at once.
		if(row == -1) {
			// Clear values
			header = null;
			return this;
		}
		else if( row < -1 && !m_Resources.promotions ) {
			// Clear values
			header = null;
			return this;
		}
		TLRecordset rs = table.getRecordset();
		
		text = null;
		
		// Get associated header text
		
		if(rs != null && index >= 0) {
			text = rs.getColumnText(index);
		}
		
		if(text == null) text = " ";
		
		// Get cell edge location
		
		axis.getSpan(row);
		size.x = (int)Math.max(4, axis.getSpan(row));
		
		size.y = header.getBottom() - header.getTop();
		
		// The offsets hold how far the cell's left edge and the header top lie from the press
		// point. Every frame applies them the same way, so the box keeps its grip position under
		// the pointer.
		offset.x = (int)axis.getValue(row) - pressPt.x;
		offset.y = header.getTop() - pressPt.y;
		
		// Start with the original control bounds
		m_rect.set(pressPt.x, pressPt.y, pressPt.x + size.x, pressPt.y + size.y);
		m_rect.inset(offset.x, offset.y, -offset.x, -offset.y);
		
		paint();
		
		return handleMouseDrag(pressPt, relPt);
	}
	
	TLCtl handleMouseDrag(TLPoint prevPt, TLPoint currPt)
	{
		if(header == null) return this;
		
		// Find associated column index by intercept line location
		
		column = axis.findBefore(currPt.x);
		
		// Past the axis end, the target becomes one beyond the found column, which allows a drop
		// after the last column.
		if(currPt.x > axis.getEnd()) ++column;
		
		TLRect dragRect = new TLRect(currPt.x, currPt.y, currPt.x + size.x, currPt.y + size.y);
		dragRect.inset(offset.x, offset.y, -offset.x, -offset.y);
		
		// erase works from the old m_rect and bounds, so it must run before they are replaced.
		erase();
		
		m_rect.set(dragRect.left, dragRect.top, dragRect.right, dragRect.bottom);
		
		active = true;
		
		// Negative target columns stay active only when promotions is set.
		if(!m_Resources.promotions && column < 0) active = false;
		
		paint();
		
		return this;
	}
	
}
