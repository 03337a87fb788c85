package com.taltarix.grid;

import java.awt.Color;
import java.awt.Cursor;

/**
 * Mouse and paint control for one rectangular grid area. Every mouse handler returns the shared
 * areaAction, so that object stays the active control after any press, move or drag here.
 */
public class TLAreaCtl extends TLGridCtl
{
	private boolean selectionPending;
	boolean nearLeft;
	boolean nearRight;
	boolean nearTop;
	boolean nearBottom;
	boolean onSplitter;
	/**
	 * Static, so all area controls share one action and its drag state (startPending, isDragging).
	 * It is created once, when the class loads.
	 */
	static TLAreaAction areaAction;

	static
	{
		areaAction = new TLAreaAction();
	}

	/**
	 * The hover highlight of the cell (or, with fullWidth, the row) is drawn straight onto the
	 * screen in the highlight colour. Clearing it repaints its rectangle from the offscreen image.
	 */
	void extendSelectionTo(int row, int col)
	{
		highlight(row, col, true);
	}

	void startSelectionAt(int row, int col)
	{
		highlight(row, col, false);
	}

	void clearSelectionAt(int row, int col)
	{
		if(AxisGridCtl.state.dirty)
			m_Graphics.paint(AxisGridCtl.state.rect);
		AxisGridCtl.state.dirty = false;
	}

	void releaseSelectionAt(int row, int col)
	{
		clearSelectionAt(row, col);
	}

	void highlight(int row, int col, boolean fullWidth)
	{
		HighlightState state = AxisGridCtl.state;
		state.rect = new TLRect();
		computeCellBounds(row, col, state.rect, fullWidth);
		// The outline stays inside the rectangle that clearing repaints.
		TLRect frame = new TLRect(state.rect);
		frame.inset(0, 0, 1, 1);
		m_Graphics.setBuffered(false);
		m_Graphics.selectTarget();
		m_Graphics.drawColoredOutline(frame, m_Resources.getHighlightColor());
		m_Graphics.release();
		state.dirty = true;
	}

	TLAreaCtl(DataGrid dataGrid)
	{
		super(dataGrid);
		selectionPending = false;
		nearLeft = false;
		nearRight = false;
		nearTop = false;
		nearBottom = false;
		onSplitter = false;
	}

	TLGridCtl copy()
	{
		TLGridCtl ctl = new TLAreaCtl(m_Grid);
		copyTo(ctl);
		return ctl;
	}

	void paint()
	{
		// The filled foreground is drawn only when both focus fields are 1. Any other combination
		// gets the background.
		if(m_hfocus == 1 && m_vfocus == 1)
			DrawForeground();
		else
			DrawBackground();
		paintCells();
	}

	/**
	 * Draws the records of the area. Rows that start on the same pixel row share one cell. A cell
	 * at least textHThreshold wide and textVThreshold tall, holding one row, shows its label; any other
	 * shows its graphic: a bar over the column's range for numbers and dates, combined over the
	 * rows by the column's two operations, or the category colour. Focus cells (row and column
	 * focused) use the focus font and colours, and show text and graphics only when those are on.
	 * Spotlighted rows fill the cell with the spotlight colour first; their category colour then
	 * covers the left half only, so the spotlight shows beside it as it does beside a bar.
	 */
	void paintCells()
	{
		if(!hasRecords())
			return;
		boolean focus = isCellFocused();
		m_Graphics.setFont(focus ? m_Resources.defaultFont : m_Resources.boldFont);
		for(int j = Math.max(0, m_grect.left); j < m_grect.right; j++) {
			ColumnVector var = m_Recordset.getColumn(j);
			int left = (int)m_HAxis.getValue(j) + 1;
			int right = (int)m_HAxis.getValue(j + 1);
			for(int i = Math.max(0, m_grect.top), next; i < m_grect.bottom; i = next) {
				int top = (int)m_VAxis.getValue(i);
				for(next = i + 1; next < m_grect.bottom && (int)m_VAxis.getValue(next) == top; next++);
				TLRect cell = new TLRect(left, top + 1, right, Math.max(top + 1, (int)m_VAxis.getValue(next)));
				if(cell.bottom == cell.top)
					cell.bottom++;
				paintCell(var, i, next, cell, focus);
			}
		}
	}

	void paintCell(ColumnVector var, int first, int end, TLRect cell, boolean focus)
	{
		boolean spotlight = var.hasSelectionInRange(first, end);
		if(spotlight)
			m_Graphics.fillRect(cell, m_Resources.getSpotlightColor());
		Color color = focus ? m_Resources.getFocusTextColor() : m_Resources.getContextTextColor();
		if(var.getType() == tlNumber)
			color = focus ? m_Resources.getFocusNumberColor() : m_Resources.getContextNumberColor();
		if(var.getType() == tlDate)
			color = focus ? m_Resources.getFocusDateColor() : m_Resources.getContextDateColor();
		if(end - first == 1 && cell.right - cell.left >= m_Resources.textHThreshold
		   && cell.bottom - cell.top >= m_Resources.textVThreshold) {
			if(!focus || m_Resources.focusText) {
				boolean link = var instanceof HyperlinkColumn;
				if(link) {
					Color own = ((TLHyperlink)var.getValue(first)).getColor();
					color = own != null ? own : m_Resources.getLinkColor();
				}
				m_Graphics.drawColoredText(var.getLabel(first), cell, color, link);
			}
			return;
		}
		if(focus && !m_Resources.focusGraphics)
			return;
		if(var instanceof NumericColumn) {
			Integer ops[] = new Integer[1], ops2[] = new Integer[1];
			var.getBarOperations(ops, ops2);
			double second = combine((NumericColumn)var, first, end, ops2[0].intValue());
			if(second >= 0)
				drawBar(cell, second, var.getGraphicalMode(), m_Resources.getContextNumberOp2Color());
			drawBar(cell, combine((NumericColumn)var, first, end, ops[0].intValue()), var.getGraphicalMode(), color);
		}
		else if(var instanceof ChoiceColumn) {
			ChoiceColumn choice = (ChoiceColumn)var;
			int index = choice.indices[first];
			if(choice.getColors() != null && index >= 0)
				drawBar(cell, spotlight ? 0.5 : 1, 0, choice.getColors()[index % choice.getColors().length]);
		}
	}

	/**
	 * Combines the stored values of the rows (each 0 to 1 over the column's range) by operation
	 * 1 min, 2 max, 3 average or 4 median; any other operation, or rows without a value, give -1.
	 */
	double combine(NumericColumn var, int first, int end, int op)
	{
		double values[] = new double[end - first];
		int count = 0;
		for(int i = first; i < end; i++)
			if(var.values[i] != -Double.MAX_VALUE)
				values[count++] = var.values[i];
		if(count == 0 || op < tlGPOMin || op > tlGPOMed)
			return -1;
		if(op == tlGPOAve) {
			double sum = 0;
			for(int i = 0; i < count; i++)
				sum += values[i];
			return sum / count;
		}
		java.util.Arrays.sort(values, 0, count);
		if(op == tlGPOMin)
			return values[0];
		if(op == tlGPOMax)
			return values[count - 1];
		return values[count / 2];
	}

	/**
	 * A bar from the cell's left edge, the fraction of its width; mode 201 takes the fraction on a
	 * logarithmic scale, log10(1 + 9 * fraction).
	 */
	void drawBar(TLRect cell, double fraction, int mode, Color color)
	{
		if(mode == tlNumberLogBar)
			fraction = Math.log(1 + 9 * Math.max(0, fraction)) / Math.log(10);
		TLRect bar = new TLRect(cell);
		bar.right = bar.left + (int)Math.round((cell.right - cell.left) * Math.min(1, Math.max(0, fraction)));
		m_Graphics.fillRect(bar, color);
	}

	void DrawBackground()
	{
		TLRect selection = m_Grid.copySelection();
		TLRect area = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
		// A selection spanning every column takes precedence over one spanning every row when both
		// hold.
		if(m_Grid.isSelectionArea() && selection.left == getGridLeft() && selection.right == getGridRight())
			m_Graphics.fillRectColor(area, m_Resources.activeColColor);
		else
		if(m_Grid.isSelectionArea() && selection.top == getGridTop() && selection.bottom == getGridBottom())
			m_Graphics.fillRectColor(area, m_Resources.activeRowColor);
		else
		if(isHCellFocus())
			m_Graphics.fillRectColor(area, m_Resources.focusColColor);
		else
		if(isVCellFocus())
			m_Graphics.fillRectColor(area, m_Resources.focusRowColor);
		else
			m_Graphics.fillRectColor(area, m_Resources.contextCellColor);
		m_Graphics.setForeColor(m_Resources.getContextGridColor());
		long firstVisible = m_VAxis.getPixelOffset();
		long endVisible = m_VAxis.getExtent();
		// endVisible becomes one past the last visible row: first visible 10 and count 5 give 15.
		// With m_grect rows 12..20 the extent is then measured over 12..15.
		endVisible += firstVisible;
		// Row lines are drawn only when the visible part of the area is taller than gridVThreshold, so very
		// thin areas get no lines.
		if(m_VAxis.getAverageSpan((int)Math.max(m_grect.top, firstVisible), (int)Math.min(m_grect.bottom, endVisible)) > m_Resources.gridVThreshold)
			drawRowLines();
		if(m_HAxis.getAverageSpan(m_grect.left, m_grect.right) > m_Resources.gridHThreshold)
			drawColumnLines();
	}

	protected void DrawForeground()
	{
		TLRect area = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
		area.inset(1, 1, 0, 0);
		if(m_Grid.matchesSelection(this))
			m_Graphics.fillRectColor(area, m_Resources.focusColor);
		else
			m_Graphics.fillRectColor(area, m_Resources.focusCellColor);
		m_Graphics.setForeColor(m_Resources.getFocusGridColor());
		// Foreground grid lines appear only when grid lines are on.
		if(m_Resources.gridLines)
		{
			drawRowLines();
			drawColumnLines();
		}
	}

	void drawColumnLines()
	{
		TLRect line = new TLRect();
		line.top = m_rect.top;
		line.bottom = m_rect.bottom;
		// The loop is inclusive, so both outer edges get a line: columns 2..4 give three 1-pixel
		// lines.
		for(int i = m_grect.left; i <= m_grect.right; i++)
		{
			line.left = (int)m_HAxis.getValue(i);
			line.right = line.left + 1;
			m_Graphics.fillCurrent(line);
		}

	}

	void drawRowLines()
	{
		TLRect line = new TLRect();
		line.left = m_rect.left;
		line.right = m_rect.right;
		for(int i = m_grect.top; i <= m_grect.bottom; i++)
		{
			line.top = (int)m_VAxis.getValue(i);
			line.bottom = line.top + 1;
			m_Graphics.fillCurrent(line);
		}

	}

	void extendSelectionToPoint(long x, long y, TLPoint point)
	{
		long right = m_HAxis.findAfter(point.x);
		long bottom = m_VAxis.findAfter(point.y);
		// The constructor order is left, top, right, bottom, so x is the left index and y the top
		// index.
		TLRect range = new TLRect(x, y, right, bottom);
		// The start row and column are passed one past the pressed indices, and the ends are
		// passed as toEndIndex gives them.
		m_Grid.selectCellsWithFocus(range.top + 1, range.left + 1, range.bottom, range.right, false, false, true);
	}

	TLCtl handleMousePress(TLPoint point)
	{
		boolean controlDown = m_Grid.controlDown;
		boolean shiftDown = m_Grid.shiftDown;
		long x = m_HAxis.findBefore(point.x);
		long y = m_VAxis.findBefore(point.y);
		// With Control held the press only hands control to the area action.
		if(controlDown)
			return areaAction;
		if(m_Resources.showIcons && shiftDown && !controlDown)
		{
			m_Grid.beginFocus(point);
			m_Grid.extendFocus(point, true);
			m_Grid.setRangeMode();
			return areaAction;
		}
		if(!controlDown && !shiftDown)
		{
			// Clicking a focused cell area (row and column focused) selects it. afterFocusChange
			// fires only when setSelection reports a change, but spans are refreshed either way.
			if(isCellFocused() && !m_Grid.matchesSelection(this))
			{
				if(m_Grid.setSelection(m_grect))
					m_Grid.host.afterFocusChange();
				m_Grid.refreshSpans(true);
				return areaAction;
			}
			if(!m_Resources.showIcons)
			{
				m_Grid.beginFocus(point);
				m_Grid.extendFocus(point, true);
				m_Grid.setRangeMode();
			}
			if(m_Resources.showIcons && !isCellFocused())
			{
				if(m_Grid.hasSelection())
				{
					if(isVCellFocus() || isHCellFocus())
					{
						if(isHCellFocus())
						{
							TLRect selection = m_Grid.copySelection();
							// moved is the same object as selection. Only left and right are
							// changed, so the top == bottom test below still sees the copied
							// selection's rows.
							TLRect moved = selection;
							moved.left = m_grect.left;
							// Width is kept from m_grect, so right equals m_grect.right: left 3,
							// right 6 gives 3 + 3 = 6.
							moved.right = moved.left + (m_grect.right - m_grect.left);
							if(selection.top == selection.bottom)
								extendSelectionToPoint(x, y, point);
							else
							if(m_Grid.setSelection(moved))
								m_Grid.scrollToCell(moved.left, y, false, true);
						} else
						{
							TLRect selection = m_Grid.copySelection();
							// moved is the same object as selection. Only the rows change, so the
							// left == right test still sees the copied columns.
							TLRect moved = selection;
							moved.top = m_grect.top;
							moved.bottom = moved.top + (m_grect.bottom - m_grect.top);
							if(selection.left == selection.right)
								extendSelectionToPoint(x, y, point);
							else
							if(m_Grid.setSelection(moved))
								m_Grid.scrollToCell(x, moved.top, true, false);
						}
					} else
					{
						TLRect selection = m_Grid.copySelection();
						// A one-row or one-column selection is extended to the pressed point. A
						// larger one just scrolls to the cell.
						if(selection.top == selection.bottom || selection.left == selection.right)
							extendSelectionToPoint(x, y, point);
						else
							m_Grid.scrollToCell(x, y, true, true);
					}
				} else
				{
					// With no selection and the area ending on a pinned row, nothing changes and
					// afterFocusChange is not fired.
					if(m_VAxis.isPinned(m_grect.bottom))
						return areaAction;
					extendSelectionToPoint(x, y, point);
				}
				// Every path through this branch that gets this far notifies the host, even when
				// the selection was left unchanged.
				m_Grid.host.afterFocusChange();
			}
			return areaAction;
		}
		return areaAction;
	}

	TLCtl handleMouseMove(TLPoint from, TLPoint to)
	{
		// handleMouseDrag reads these flags as the last move left them.
		nearLeft = isNearLeft(to);
		nearRight = isNearRight(to);
		nearTop = isNearTop(to);
		nearBottom = isNearBottom(to);
		// Half-width of the splitter band in pixels. With top 100 and bottom 140 the midpoint is
		// 120, and the band is 116..124.
		int band = 4;
		int col = m_HAxis.findBefore(to.x);
		int row = m_VAxis.findBefore(to.y);
		ColumnVector column = m_Recordset.getColumn(col);
		Cursor cursor = m_Resources.defaultCursor;
		if(m_Grid.matchesSelection(this))
		{
			if(nearLeft)
			{
				long middle = getTop() + ((getBottom() - getTop()) / 2);
				onSplitter = to.y >= middle - band && to.y <= middle + band;
				if(nearTop)
					cursor = m_Resources.crosshairCursor;
				else
				if(nearBottom)
					cursor = m_Resources.handCursor;
				else
				if(onSplitter)
					cursor = m_Resources.splitCursorV;
				else
					cursor = m_Resources.hResizeCursor;
			} else
			if(nearRight)
			{
				long middle = getTop() + ((getBottom() - getTop()) / 2);
				onSplitter = to.y >= middle - band && to.y <= middle + band;
				if(nearTop)
					cursor = m_Resources.handCursor;
				else
				if(nearBottom)
					cursor = m_Resources.crosshairCursor;
				else
				if(onSplitter)
					cursor = m_Resources.splitCursorV;
				else
					cursor = m_Resources.hResizeCursor;
			} else
			if(nearTop)
			{
				long middle = getLeft() + ((getRight() - getLeft()) / 2);
				onSplitter = to.x >= middle - band && to.x <= middle + band;
				if(onSplitter)
					cursor = m_Resources.splitCursorH;
				else
					cursor = m_Resources.hResizeCursor;
			} else
			if(nearBottom)
			{
				long middle = getLeft() + ((getRight() - getLeft()) / 2);
				onSplitter = to.x >= middle - band && to.x <= middle + band;
				if(onSplitter)
					cursor = m_Resources.splitCursorH;
				else
					cursor = m_Resources.hResizeCursor;
			} else
			if(column instanceof HyperlinkColumn)
			{
				TLHyperlink link = (TLHyperlink)((HyperlinkColumn)column).getValue(row);
				if(link.getURL() != null)
					cursor = m_Resources.handCursor;
			}
		} else
		if(column instanceof HyperlinkColumn)
		{
			TLHyperlink link = (TLHyperlink)((HyperlinkColumn)column).getValue(row);
			if(link.getURL() != null)
				cursor = m_Resources.handCursor;
		}
		m_Grid.setCursor(cursor);
		// With autoScroll only hoverRow is compared, against row; otherwise hoverCol must also equal
		// col. While the pointer stays in the same place with a selection pending, the hooks are not
		// rerun.
		if(m_Resources.autoScroll)
		{
			if(m_Grid.hoverRow == row && selectionPending)
				return areaAction;
		} else
		if(m_Grid.hoverRow == row && m_Grid.hoverCol == col && selectionPending)
			return areaAction;
		// The previous pending selection is finished before a new one starts.
		finishSelection();
		// Negative indices leave selectionPending false and the hover cell unchanged.
		if(col >= 0 && row >= 0)
		{
			if(m_Resources.graphicHighlight)
				extendSelectionTo(row, col);
			else
				startSelectionAt(row, col);
			m_Grid.hoverCol = col;
			m_Grid.hoverRow = row;
			selectionPending = true;
		}
		return areaAction;
	}

	TLCtl handleMouseDrag(TLPoint from, TLPoint to)
	{
		boolean controlDown = m_Grid.controlDown;
		boolean shiftDown = m_Grid.shiftDown;
		// With Control held drags are ignored, as presses are.
		if(controlDown)
			return areaAction;
		// The first drag with icons shown marks startPending and draws the area from the drag
		// start point.
		if(!shiftDown && !controlDown && !areaAction.isDragging() && m_Resources.showIcons && !isCellFocused())
		{
			if(!m_Resources.readOnly && m_VAxis.isPinned(m_grect.bottom))
				return areaAction;
			TLRect area = new TLRect(m_HAxis.findBefore(from.x), m_VAxis.findBefore(from.y), m_HAxis.findAfter(from.x), m_VAxis.findAfter(from.y));
			areaAction.startPending = true;
			areaAction.drawArea(m_Grid, area);
			return areaAction;
		}
		boolean pendingArea = false;
		if(m_Resources.showIcons && areaAction.startPending && !controlDown && !shiftDown)
			pendingArea = true;
		// Near the left or right side the selection is expanded in mode 1 over the grid's columns.
		// Near the top or bottom it is expanded in mode 2 over its rows.
		if(isNearRight(to) || isNearLeft(to))
			m_Grid.expandSelection(1, getGridLeft(), getGridRight());
		if(isNearTop(to) || isNearBottom(to))
			m_Grid.expandSelection(2, getGridTop(), getGridBottom());
		if(!shiftDown)
		{
			// Outside read-only mode, an area ending on a pinned row starts no drag or scroll.
			if(!m_Resources.readOnly && m_VAxis.isPinned(m_grect.bottom))
				return areaAction;
			// Edge codes passed to beginDrag and beginScroll: nearLeft gives 1, nearRight 2,
			// nearTop 3, nearBottom 4. Corners start two edges.
			if(nearLeft)
			{
				if(nearTop)
				{
					areaAction.beginDrag(m_Grid, 1);
					areaAction.beginDrag(m_Grid, 3);
				} else
				if(nearBottom)
				{
					areaAction.beginDrag(m_Grid, 1);
					areaAction.beginDrag(m_Grid, 4);
				} else
				if(onSplitter)
				{
					areaAction.beginDrag(m_Grid, 1);
				} else
				{
					// Off the splitter, the area is made the selection first so the scroll acts on
					// it.
					if(!m_Grid.matchesSelection(this))
						m_Grid.setSelection(m_grect);
					m_Grid.setCursor(m_Resources.hResizeCursor);
					areaAction.beginScroll(m_Grid, 1, to);
				}
			} else
			if(nearRight)
			{
				if(nearTop)
				{
					areaAction.beginDrag(m_Grid, 2);
					areaAction.beginDrag(m_Grid, 3);
				} else
				if(nearBottom)
				{
					areaAction.beginDrag(m_Grid, 2);
					areaAction.beginDrag(m_Grid, 4);
				} else
				if(onSplitter)
				{
					areaAction.beginDrag(m_Grid, 2);
				} else
				{
					if(!m_Grid.matchesSelection(this))
						m_Grid.setSelection(m_grect);
					m_Grid.setCursor(m_Resources.hResizeCursor);
					areaAction.beginScroll(m_Grid, 2, to);
				}
			} else
			if(nearTop)
			{
				if(onSplitter)
				{
					areaAction.beginDrag(m_Grid, 3);
				} else
				{
					if(!m_Grid.matchesSelection(this))
						m_Grid.setSelection(m_grect);
					m_Grid.setCursor(m_Resources.hResizeCursor);
					areaAction.beginScroll(m_Grid, 3, to);
				}
			} else
			if(nearBottom)
			{
				if(onSplitter)
				{
					areaAction.beginDrag(m_Grid, 4);
				} else
				{
					if(!m_Grid.matchesSelection(this))
						m_Grid.setSelection(m_grect);
					m_Grid.setCursor(m_Resources.hResizeCursor);
					areaAction.beginScroll(m_Grid, 4, to);
				}
			}
		}
		// With a dirty layout a selection drag starts unless one is already running. The event
		// itself is always passed on to the area action.
		if(shiftDown && !areaAction.isDragging())
			areaAction.beginSelect(m_Grid, from);
		return areaAction.handleMouseDrag(from, to);
	}

	void finishSelection()
	{
		// The grid may be null here. Hooks run only when both hover indices are non-negative, but
		// the pending flag is always cleared.
		if(m_Grid != null && m_Grid.hoverCol >= 0 && m_Grid.hoverRow >= 0)
			if(m_Resources.autoScroll)
				releaseSelectionAt(m_Grid.hoverRow, m_Grid.hoverCol);
			else
				clearSelectionAt(m_Grid.hoverRow, m_Grid.hoverCol);
		selectionPending = false;
	}

	/**
	 * Returns the cell rectangle as indices and writes its pixel bounds into bounds. fullWidth
	 * stretches the pixels from column 0 to the axis count.
	 */
	TLRect computeCellBounds(int row, int col, TLRect bounds, boolean fullWidth)
	{
		int k = 1;
		// k is 1, so row - row % k is row: row 7 gives rows 7..8 and columns col..col+1. Negative
		// rows are clamped to 0.
		TLRect cell = new TLRect(col, Math.max(0, row - row % k), col + 1, 0);
		cell.bottom = cell.top + k;
		if(fullWidth)
			bounds.set(m_HAxis.getValue(0), m_VAxis.getValue(cell.top), m_HAxis.getValue(m_HAxis.getMaxIndex()), m_VAxis.getValue(cell.bottom) + 1.0D);
		else
			bounds.set(m_HAxis.getValue(cell.left), m_VAxis.getValue(cell.top), m_HAxis.getValue(cell.right), m_VAxis.getValue(cell.bottom) + 1.0D);
		// A zero-height row is given one pixel so the rectangle is never empty.
		if(bounds.top == bounds.bottom)
			bounds.bottom++;
		return cell;
	}
}
