/*
 * A grid control covers a block of cells given as axis boundary indices in m_grect, and layout
 * turns them into the pixel rectangle m_rect using the column and row axes. It also keeps
 * horizontal and vertical focus codes. The grid's axes, recordset and that recordset's tree are
 * captured once, at construction. Each construction registers the control with its grid through
 * addGridCtl, copies included.
 */
package com.taltarix.grid;

public class TLGridCtl extends TLCtl {
	protected TLRect m_grect;
	// focus states: 0 = none, 1 = cell, 2 = header
	protected byte m_hfocus;
	protected byte m_vfocus;
	protected boolean m_bMulti;
	/**
	 * Null when the grid had no recordset at construction.
	 */
	protected TLTreeData m_Tree;

	protected DataGrid m_Grid;
	protected TLAxis m_HAxis;
	protected TLAxis m_VAxis;
	protected TLRecordset m_Recordset;

    TLGridCtl(DataGrid grid)
    {
	super(grid.getResources());
		m_grect = new TLRect();

		m_Grid = grid;
		m_HAxis = m_Grid.getColumnAxis();
		m_VAxis = m_Grid.getRowAxis();
		m_Recordset = m_Grid.getRecordset();

		m_hfocus = 0;
		m_vfocus = 0;
		m_bMulti = true;

		m_Grid.addGridCtl(this);
		if(m_Recordset != null)
			m_Tree = m_Recordset.getTree();
		else
			m_Tree = null;
    }

    void paint() {}

    void setActive(boolean active) {}

    void setHFocus(byte hFocus)
    {
	m_hfocus = hFocus;
    }

    void setVFocus(byte vFocus)
    {
	m_vfocus = vFocus;
    }

	boolean isHCellFocus()
	{
		return (m_hfocus == 1);
	}

	boolean isVCellFocus()
	{
		return (m_vfocus == 1);
	}

	boolean isHFocusNone()
	{
		return (m_hfocus == 0);
	}

	boolean isHFocusHeader()
	{
		return (m_hfocus == 2);
	}

	/**
	 * True only when both directions have cell focus.
	 */
	boolean isCellFocused()
	{
		return (m_hfocus == 1 &&
				m_vfocus == 1); 
	}

    DataGrid getGrid()
    {
	return m_Grid;
    }

    TLAxis getHAxis()
    {
	return m_HAxis;
    }

	int getGridLeft()
	{
		return m_grect.left;
	}

	int getGridRight()
	{
		return m_grect.right;
	}

	int getGridTop()
	{
		return m_grect.top;
	}

	int getGridBottom()
	{
		return m_grect.bottom;
	}

	TLRect getGridRect()
	{
		return m_grect;
	}

	void setGridRect(int left, int top, int right, int bottom)
	{
		m_grect.set(left, top, right, bottom);
    }

	// edge: 1 = left, 2 = right, 3 = top, 4 = bottom
	void setGridEdge(int edge, int val)
	{
	    switch(edge)
	    {
   			case 1:
	    		m_grect.left = val;
				break;

			case 2:
	    		m_grect.right = val;
				break;

			case 3:
	    		m_grect.top = val;
				break;

			case 4:
	    		m_grect.bottom = val;
				break;
		}
	}

	/**
	 * Each edge is the axis value at its boundary index, e.g. columns 2 to 5 with values 40 and
	 * 130 give left 40 and right 130. When the average span is below the theme threshold and the
	 * edge before it is shown, left or top moves out one pixel. The final min keeps left and top
	 * from passing right and bottom.
	 */
	void layout()
	{
 	    m_rect.set((int)m_HAxis.getValue(m_grect.left), (int)m_VAxis.getValue(m_grect.top),
	    		(int)m_HAxis.getValue(m_grect.right), (int)m_VAxis.getValue(m_grect.bottom));
	    
 	    if(m_HAxis.getAverageSpan(m_grect.left, m_grect.right) < m_Resources.gridHThreshold &&
				isLeftEdgeShown()) m_rect.left--;
	    
 	    if(m_VAxis.getAverageSpan(m_grect.top, m_grect.bottom) < m_Resources.gridVThreshold &&
				isTopEdgeShown()) m_rect.top--;

		m_rect.left = Math.min(m_rect.left, m_rect.right);
		m_rect.top = Math.min(m_rect.top, m_rect.bottom);
	}

	/**
	 * Copies only the cell range and focus codes, into a new TLRect so the two controls don't
	 * share one. The target's m_rect stays as it was until its own layout.
	 */
	void copyTo(TLGridCtl that)
	{
		that.m_grect = new TLRect(m_grect.left, m_grect.top, m_grect.right, m_grect.bottom);
		that.m_hfocus = m_hfocus;
		that.m_vfocus = m_vfocus;
	}

	boolean hasRecords()
	{
		return(m_Recordset != null && m_Recordset.getColumnCount() > 0);
	}

	/**
	 * Goes through the constructor, so the copy is registered with the grid as well.
	 */
	TLGridCtl copy()
	{
		TLGridCtl copy = new TLGridCtl(m_Grid);
		copyTo(copy);
		return copy;
	}

	/**
	 * The edge is shown when the top index isn't the axis minimum and the span just above it
	 * exceeds gridVThreshold. For example, values 100 and 120 with a threshold of 3 give a span of
	 * 20, so the edge is shown.
	 */
	boolean isTopEdgeShown()
	{
		return ((m_grect.top > m_VAxis.getMinIndex()) &&
                (m_VAxis.getValue(m_grect.top) -
                m_VAxis.getValue(m_grect.top-1) > m_Resources.gridVThreshold));
	}

	boolean isLeftEdgeShown()
	{
		return ((m_grect.left > m_HAxis.getMinIndex()) &&
                    (m_HAxis.getValue(m_grect.left) -
                    m_HAxis.getValue(m_grect.left-1) > m_Resources.gridHThreshold));
	}
}
