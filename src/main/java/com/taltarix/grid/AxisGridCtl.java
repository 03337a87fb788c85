package com.taltarix.grid;

class AxisGridCtl
	extends TLGridCtl {
	/**
	 * One static highlight state is shared by all instances and returned from the mouse handlers.
	 */
	static HighlightState state;
	static {
		state = new HighlightState();
	}

	// ========= Methods  =================================================

	AxisGridCtl(DataGrid grid) {
		super(grid);
	}

	// paints lines for the rows
	public void paint() {
		// background
		TLRect rcMutedBG = new TLRect(
			m_rect.left, m_rect.top,
			m_rect.right, m_rect.bottom);
		// The left inset of 2 leaves a narrow strip at the edge unpainted.
		rcMutedBG.inset(2, 0, 0, 0);
		m_Graphics.setColor(m_Resources.getHeaderColor());
		m_Graphics.fillCurrent(rcMutedBG);

		if (isVCellFocus()) {
			drawRowNumbers();
		} else if (m_VAxis.getAverageSpan(m_grect.top, m_grect.bottom) > m_Resources.gridVThreshold) {
			drawRowLines();
		}
	}

	public TLGridCtl copy() {
		TLGridCtl ctl = new AxisGridCtl(m_Grid);
		copyTo(ctl);
		return ctl;
	}

	public TLCtl handleMouseMove(TLPoint ms, TLPoint ptOffset) {
		m_Grid.host.setCursor(m_Resources.defaultCursor);
		return state;
	}

	public TLCtl handleMousePress(TLPoint ms) {
		int row = m_VAxis.findBefore(ms.y);
		// Passes true when the row under the cursor, taken 1-based as row + 1, is not selected.
		m_Grid.applyRowRange(
			new TLRect(0, m_grect.top, 0, m_grect.bottom),
			!m_VAxis.isPinned(row + 1));
		return state;
	}

	// Depends on m_grect being set before call

	private void drawRowNumbers() {
		TLRect lr = new TLRect(m_HAxis.getValue(-1), 0.0,
			m_HAxis.getValue(0), 0.0);

		m_Graphics.setFont(m_Resources.headerFont);
		m_Graphics.setColor(m_Resources.getHeaderTextColor());

		int y;
		int first = m_grect.top;
		int end = m_grect.bottom;

		// Draws bottom to top; y is 0-based while selection checks and labels use y + 1, e.g. y 0
		// is labelled 1.
		for (y = end - 1; y >= first; y--) {
			// Add 1 to unselected/selected since state 
			// changes along anchors 
			lr.top = (int) m_VAxis.getValue(y);
			lr.bottom = (int) m_VAxis.getValue(y + 1);
			// draw selected/unselected/filler
			if (m_VAxis.isPinned(y + 1)
				&& !m_VAxis.isHighlighted(y + 1)) {
				m_Graphics.invertRect(lr);
			} else if (m_VAxis.isHighlighted(y + 1)
					   && !m_VAxis.isPinned(y + 1)) {
				m_Graphics.drawOutline(lr);
			}
			Integer integer = new Integer(y + 1);
			m_Resources.emptyText = integer.toString();
			// indent a little before drawing
			TLRect out = new TLRect(lr.left, lr.top, lr.right, lr.bottom);
			out.inset(4, 2, 3, 1);
			m_Graphics.drawText(m_Resources.emptyText, out);

		}
	}

	// Depends on m_grect being set before call
	private void drawRowLines() {
		TLRect lr = new TLRect(m_HAxis.getValue(-1), 0.0,
			m_HAxis.getValue(0), 0.0);

		m_Graphics.setFont(m_Resources.headerFont);
		m_Graphics.setColor(m_Resources.getContextTextColor());
		m_Graphics.setColor(m_Resources.getDarkGray());

		int y;
		// The inclusive bottom bound draws one more line than there are rows, which closes the
		// last row.
		for (y = m_grect.top; y <= m_grect.bottom; y++) {
			// draw lines
			lr.top = (int) m_VAxis.getValue(y);
			lr.bottom = lr.top + 1;
			m_Graphics.fillCurrent(lr);
		}
	}

	public void onActivate() {
		// Invalidates the last highlight rect once, then clears the flag so repeated activations
		// repaint nothing.
		if (state.dirty) {
			m_Graphics.paint(state.rect);
		}
		state.dirty = false;
	}
}
