/*
 * Presents a record table as a grid: a column TLAxis and a row TLAxis map integer grid indices to
 * pixel positions, and a Vector of TLGridCtl children each cover a rectangle of that index space,
 * with the header band and tree columns below index 0 and data from 0 up. rebuild recreates the
 * children from the DisplayTheme flags and pushes axis states into them; most selection or
 * ordering changes end with rebuild and then requestUpdate. Mouse events go to the first child
 * whose rectangle holds the point, and pressedChild and activeChild capture a release or a drag.
 * Two ranges coexist: selection, a half-open index rectangle snapped to child edges, and
 * rangeRect, an inverted focus range live while rangeMode or cursorActive is set.
 */
package com.taltarix.grid;

import java.awt.Cursor;
import java.awt.Graphics;
import java.util.Vector;

// Main view of a TLRecordset. Two TLAxis objects (columns and rows) map the records into matrix
// space, and a list of TLGridCtl objects implements the rectangles drawn on the screen.
class DataGrid extends TLCtl {
    boolean controlDown;
    boolean shiftDown;
    /**
     * Margins come from the theme's gap values in initialize; setRect subtracts them, plus 8 more
     * pixels, from the grid rectangle before giving the rest to the axes.
     */
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    boolean draggingRange;
    TLPoint anchorPoint;
    /**
     * Index position handed to drawSelectionHandles by paintFocus; both are -1 after initialize.
     */
    int hoverCol;
    int hoverRow;
    TLJ host;
    TLRect dragRect;
    boolean repaintNeeded;
    /**
     * True while selection handles are on screen; drawSelectionHandles uses it so they are erased
     * only once when the hover position leaves the selection.
     */
    boolean handlesShown;
    /**
     * The column axis is built with kind 1 and the row axis with kind 2; the same codes pick the
     * column or row axis in resizeSelection.
     */
    protected TLAxis columnAxis;
    protected TLAxis rowAxis;
    /**
     * Child that accepted a drag; while set, handleMouseDrag sends every further drag to it
     * without hit-testing, until getActiveCtl clears it.
     */
    protected TLCtl activeChild;
    /**
     * Child returned from a double-click; the next handleMouseRelease goes to it wherever the
     * pointer is, and clearGridCtls releases it before the children are discarded.
     */
    protected TLCtl pressedChild;
    /**
     * Selection in grid indices, half-open: left and top are the first selected column and row,
     * right and bottom one past the last. A side with equal edges has no span; hasSelection tells
     * whether either span is non-empty after snapping.
     */
    protected TLRect selection;
    protected boolean hasSelection;
    /**
     * Focus range in grid indices, drawn by inverting pixels; its edges may be reversed until
     * normalizeRange runs.
     */
    protected TLRect rangeRect;
    /**
     * One-cell box around the cell chosen by setFocusCell.
     */
    protected TLRect focusBounds;
    /**
     * hasFocus is true when either flag is set; only cursorActive lets extendFocus and
     * updateFocusRect change the range.
     */
    protected boolean rangeMode;
    protected boolean cursorActive;
    /**
     * Column used by sortRecords and focusColumn; a negative value makes sortRecords report a
     * grouping sort to the host instead of a column sort.
     */
    protected int sortVar;
    /**
     * Row used by focusRow and selectGroup.
     */
    protected int groupIndex;
    protected boolean autoScroll;
    /**
     * Set by shiftRect and cleared by setSelection, so the next setSelection runs in full even for
     * an unchanged rectangle.
     */
    boolean suppressRefresh;
    /**
     * Timing state for animations: paintGrid keeps avgFrameMillis as a running average of its own
     * duration and frameCount as the number of measured frames, held at 1 at most; computeSteps
     * divides a time budget by avgFrameMillis plus timeOffset.
     */
    double timeBase;
    double timeOffset;
    double frameCount;
    double avgFrameMillis;
    /**
     * Copy of the normalized focus range, taken by handleDoubleClick and setFocusRect before they
     * hide or replace it.
     */
    TLRect previousSelection;
    protected TLRecordset recordset;
    protected DisplayTheme options;
    /**
     * Children in hit-test order: each mouse handler stops at the first child whose rectangle
     * holds the point, so earlier entries win where rectangles overlap.
     */
    Vector gridCtls;

    TLRecordset getRecordset() {
        return this.recordset;
    }

    TLAxis getColumnAxis() {
        return this.columnAxis;
    }

    TLAxis getRowAxis() {
        return this.rowAxis;
    }

    void setSortVar(int sortVar) {
        this.sortVar = sortVar;
    }

    void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * The mouse cursor belongs to the host component; the grid only forwards to it.
     */
    void setCursor(Cursor cursor) {
        this.host.setCursor(cursor);
    }

    Cursor getCursor() {
        return this.host.getCursor();
    }

    boolean hasSelection() {
        return this.hasSelection;
    }

    /**
     * Builds a grid with fixed counts and no recordset; rowCount and columnCount size the axes
     * before initialize adds header slots.
     */
    DataGrid(TLJ host, DisplayTheme theme, int rowCount, int columnCount) {
        super(theme);
        this.controlDown = false;
        this.shiftDown = false;
        this.host = host;
        this.options = theme;
        this.recordset = null;
        this.columnAxis = new TLAxis(this, columnCount, 1);
        this.rowAxis = new TLAxis(this, rowCount, 2);
        initialize();
    }

    /**
     * Sizes both axes from the recordset's column and row counts, clamped to at least 0; recordset
     * must be non-null, since its counts are read here.
     */
    DataGrid(TLJ host, DisplayTheme theme, TLRecordset recordset) {
        super(theme);
        this.controlDown = false;
        this.shiftDown = false;
        this.host = host;
        this.options = theme;
        this.recordset = recordset;
        this.columnAxis = new TLAxis(this, Math.max(this.recordset.getColumnCount(), 0), 1);
        this.rowAxis = new TLAxis(this, Math.max(this.recordset.getRowCount(), 0), 2);
        initialize();
    }

    /**
     * Resets all interaction and timing state, then sets up the axes from the theme and builds the
     * children. It calls both axes, so each constructor creates them first.
     */
    void initialize() {
        this.gridCtls = new Vector();
        this.anchorPoint = new TLPoint(0, 0);
        this.dragRect = new TLRect();
        this.selection = new TLRect();
        this.focusBounds = new TLRect();
        this.rangeRect = new TLRect();
        this.previousSelection = new TLRect();
        this.handlesShown = false;
        this.suppressRefresh = false;
        this.repaintNeeded = false;
        this.draggingRange = false;
        this.autoScroll = false;
        this.hoverCol = -1;
        this.hoverRow = -1;
        this.avgFrameMillis = 0.0d;
        this.frameCount = 0.0d;
        this.timeOffset = 0.0d;
        this.timeBase = 0.0d;
        this.marginLeft = this.options.gapLeft;
        this.marginTop = this.options.gapTop;
        this.marginRight = this.options.gapRight;
        this.marginBottom = this.options.gapBottom;
        this.rangeMode = false;
        this.cursorActive = false;
        this.hasSelection = false;
        this.activeChild = null;
        this.pressedChild = null;
        this.rangeRect.set(0, 0, 0, 0);
        this.groupIndex = 0;
        this.sortVar = 0;
        // With multiSelect the row axis animates using the theme's lineWidth.
        if (this.options.multiSelect) {
            this.rowAxis.setAnimating(this.options.multiSelect, this.options.lineWidth);
            for (int i = 0; i < this.gridCtls.size(); i++) {
                ((TLGridCtl) this.gridCtls.elementAt(i)).setActive(this.options.multiSelect);
            }
        }
        if (this.options.alternateRows) {
            this.rowAxis.setAlternateEnabled(this.options.alternateRows);
        }
        // The row axis gets a header slot only with showHeader, while the column axis always gets
        // one; buildChildren places the header band between the row axis minimum index and 0.
        if (this.options.showHeader) {
            this.rowAxis.addHeaders(1);
        }
        this.columnAxis.addHeaders(1);
        // rebuild runs last so the children are built from the final axis layout and header slots.
        rebuild();
    }

    void setRecordset(TLRecordset recordset) {
        this.recordset = recordset;
    }

    void setRect(TLRect rect) {
        // The content height comes from the row axis indices, not from the rectangle, so it can be
        // taken before super.setRect. Example: maxRowHeight 20 over 5 indices gives 100 pixels.
        double height = this.options.maxRowHeight * (this.rowAxis.getMaxIndex() - this.rowAxis.getMinIndex());
        super.setRect(rect);
        // Columns span the rectangle inside the margins with 8 more pixels on each side: left 0,
        // right 400 and margins of 2 give the range 10 to 390.
        this.columnAxis.setRange(rect.left + this.marginLeft + 8, (rect.right - this.marginRight) - 8);
        // The row range ends at whichever comes first, the inner bottom edge or the content height
        // below the top: top 0, bottom 500, margins of 2 and a height of 100 give min(490, 110) =
        // 110, so a short table does not stretch over the whole rectangle.
        this.rowAxis.setRange(rect.top + this.marginTop + 8, Math.min((rect.bottom - this.marginBottom) - 8, ((int) height) + rect.top + this.marginTop + 8));
    }

    /**
     * Re-derives the layout from the bounds the graphics wrapper reports, passing them through
     * setRect so margins and axis ranges are recomputed.
     */
    void refreshBounds() {
        TLRect rect = new TLRect(0, 0, 0, 0);
        this.m_Graphics.getBounds(rect);
        setRect(rect);
    }

    /**
     * Creates each child the current theme flags call for and places it in grid-index space: span
     * controls are zero-thickness strips on the outer edges, the header band runs from the row
     * axis minimum to 0, tree columns run from the column axis minimum to 0, and the data area
     * covers 0 to both maxima. Each child is constructed with this grid; rebuild calls this after
     * the old children are cleared.
     */
    void buildChildren() {
        TLGridCtl topSpan = null;
        TLGridCtl leftSpan = null;
        TLSpanCtl bottomSpan = null;
        TLSpanCtl rightSpan = null;
        TLGridCtl treeTopSpan = null;
        TLSpanCtl treeBottomSpan = null;
        TLGridCtl headerLeftSpan = null;
        TLSpanCtl headerRightSpan = null;
        TLGridCtl header = null;
        TLGridCtl treeHeader = null;
        TLGridCtl area = new TLAreaCtl(this);
        if (this.options.showSpans) {
            // Kind 1 spans are given single-row rectangles and kind 2 spans single-column ones
            // below; the bottom and right copies are flagged opposite.
            topSpan = new TLSpanCtl(this, 1);
            leftSpan = new TLSpanCtl(this, 2);
            bottomSpan = new TLSpanCtl(this, 1);
            bottomSpan.setOpposite(true);
            rightSpan = new TLSpanCtl(this, 2);
            rightSpan.setOpposite(true);
        }
        if (this.options.showTree) {
            if (this.options.showHeader) {
                treeHeader = new TLHeaderCtl(this);
                treeHeader.setHFocus((byte) 2);
            }
            if (this.options.showSpans) {
                treeTopSpan = new TLSpanCtl(this, 1);
                treeBottomSpan = new TLSpanCtl(this, 1);
                treeBottomSpan.setOpposite(true);
            }
        }
        if (this.options.showHeader) {
            if (this.options.showSpans) {
                headerLeftSpan = new TLSpanCtl(this, 2);
                headerRightSpan = new TLSpanCtl(this, 2);
                headerRightSpan.setOpposite(true);
            }
            header = new TLHeaderCtl(this);
        }
        int minCol = this.columnAxis.getMinIndex();
        int minRow = this.rowAxis.getMinIndex();
        int maxCol = this.columnAxis.getMaxIndex();
        int maxRow = this.rowAxis.getMaxIndex();
        // Top and bottom spans start at column 0, so they do not run over the tree columns;
        // treeTopSpan and treeBottomSpan cover minCol to 0 instead.
        if (this.options.showSpans) {
            topSpan.setGridRect(0, minRow, maxCol, minRow);
            leftSpan.setGridRect(minCol, 0, minCol, maxRow);
            bottomSpan.setGridRect(0, maxRow, maxCol, maxRow);
            rightSpan.setGridRect(maxCol, 0, maxCol, maxRow);
        }
        if (this.options.showHeader) {
            if (this.options.showSpans) {
                // Header-side spans run from the header minimum down to row 0 at the far left and
                // far right columns.
                headerLeftSpan.setGridRect(minCol, minRow, minCol, 0);
                headerRightSpan.setGridRect(maxCol, minRow, maxCol, 0);
            }
            header.setGridRect(0, minRow, maxCol, 0);
        }
        if (this.options.showTree) {
            if (this.options.showSpans) {
                treeTopSpan.setGridRect(minCol, minRow, 0, minRow);
                treeBottomSpan.setGridRect(minCol, maxRow, 0, maxRow);
            }
            if (this.options.showHeader) {
                treeHeader.setGridRect(minCol, minRow, 0, 0);
            }
            TLGridCtl tree = new TLTree(this);
            // The AxisGridCtl is at most one column wide, from max(minCol, -1) to 0, and the tree
            // takes what lies left of it: with minCol -3 the tree covers -3 to -1 and the
            // AxisGridCtl -1 to 0.
            new AxisGridCtl(this).setGridRect(Math.max(minCol, -1), 0, 0, maxRow);
            tree.setGridRect(minCol, 0, Math.max(minCol, -1), maxRow);
        }
        // The data area spans every data row and column from index 0 to the axis maxima.
        area.setGridRect(0, 0, maxCol, maxRow);
    }

    void updateAxes() {
        // Markers go to both axes before updateChildSizes copies axis states into the children, so
        // the children see the updated states.
        this.columnAxis.applyMarkers(this);
        this.rowAxis.applyMarkers(this);
        updateChildSizes();
    }

    void rebuild() {
        // Order matters: clearing releases any pressed child, buildChildren makes the new set, and
        // updateAxes needs that set because it walks gridCtls.
        clearGridCtls();
        buildChildren();
        updateAxes();
    }

    void addGridCtl(TLGridCtl ctl) {
        this.gridCtls.addElement(ctl);
    }

    void clearGridCtls() {
        TLPoint point = new TLPoint(0, 0);
        // A pending press is released at (0, 0) before its child is discarded, so the capture does
        // not outlive the control.
        if (this.pressedChild != null) {
            this.pressedChild.handleMouseRelease(point);
            this.pressedChild = null;
        }
        // Each old child gets refresh before the list is emptied.
        for (int i = 0; i < this.gridCtls.size(); i++) {
            ((TLGridCtl) this.gridCtls.elementAt(i)).refresh();
        }
        this.gridCtls.removeAllElements();
    }

    void requestUpdate() {
        // With no host, update requests are dropped.
        if (this.host != null) {
            this.host.prepareUpdate(1);
        }
    }

    void repaintNow() {
        // Buffered grid first, then paintAll, then the handles drawn unbuffered on top so the full
        // repaint does not cover them.
        paintOnHost();
        this.m_Graphics.paintAll();
        paintFocus();
    }

    void paintFocus() {
        // Handles are drawn with buffering off, so they are not part of the buffered image;
        // drawSelectionHandles removes them by flushing that area.
        this.m_Graphics.setBuffered(false);
        this.m_Graphics.selectTarget();
        drawSelectionHandles(this.hoverCol, this.hoverRow);
        this.m_Graphics.release();
    }

    void paintOnHost() {
        paintGrid(this.host.getGraphics());
    }

    void paintGrid(Graphics graphics) {
        // Times the whole pass to feed avgFrameMillis; drawing goes through m_Graphics.
        long startMillis = System.currentTimeMillis();
        this.m_Graphics.setBuffered(true);
        this.m_Graphics.selectTarget();
        // Without a drawing target nothing is painted and the frame is not timed.
        if (this.m_Graphics.graphics == null) {
            return;
        }
        this.m_Graphics.clear();
        // Pixel box of the whole index space, header and tree bands included, from the minimum to
        // the maximum index of each axis.
        TLRect dataRect = new TLRect(this.columnAxis.getValue(this.columnAxis.getMinIndex()), this.rowAxis.getValue(this.rowAxis.getMinIndex()), this.columnAxis.getValue(this.columnAxis.getMaxIndex()), this.rowAxis.getValue(this.rowAxis.getMaxIndex()));
        // Only background is painted when the host is not licensed, or when there is no recordset
        // and lockColumns is set; && binds first, so the license check applies on its own.
        if (this.recordset == null && this.options.lockColumns || !this.host.isLicensed()) {
            this.m_Graphics.fillRect(this.m_rect, this.options.getBackColor());
        } else {
            // Four background strips surround dataRect: full-height ones to its left and right,
            // and top and bottom ones limited to its width, leaving the data box to the children.
            TLRect border = new TLRect(this.m_rect.left, this.m_rect.top, dataRect.left, this.m_rect.bottom);
            this.m_Graphics.fillRect(border, this.options.getBackColor());
            border.set(dataRect.right, this.m_rect.top, this.m_rect.right, this.m_rect.bottom);
            this.m_Graphics.fillRect(border, this.options.getBackColor());
            border.set(dataRect.left, this.m_rect.top, dataRect.right, dataRect.top);
            this.m_Graphics.fillRect(border, this.options.getBackColor());
            border.set(dataRect.left, dataRect.bottom, dataRect.right, this.m_rect.bottom);
            this.m_Graphics.fillRect(border, this.options.getBackColor());
            // Every child is laid out before any is painted, so a child's paint can rely on all
            // positions being current.
            for (int i = 0; i < this.gridCtls.size(); i++) {
                ((TLGridCtl) this.gridCtls.elementAt(i)).layout();
            }
            for (int i = 0; i < this.gridCtls.size(); i++) {
                ((TLGridCtl) this.gridCtls.elementAt(i)).paint();
            }
            // Lines and the inverted focus range go last so they sit over the children's pixels.
            paintGridLines();
            paintFocusRect();
        }
        this.m_Graphics.release();
        long endMillis = System.currentTimeMillis();
        // Running average of frame time: (old average × frameCount + elapsed) / (frameCount + 1).
        // The first frame stores elapsed as is; with frameCount then held at 1, each later frame
        // counts half, so 10 ms and a new 20 ms give 15 ms. The result is kept at 1 ms or more.
        this.avgFrameMillis = ((this.avgFrameMillis * this.frameCount) + (endMillis - startMillis)) / (this.frameCount + 1.0d);
        this.avgFrameMillis = Math.max(1.0d, this.avgFrameMillis);
        this.frameCount = Math.min(1.0d, this.frameCount + 1.0d);
    }

    void copyToGraphics(Graphics graphics) {
        // Copies the buffered image into the given graphics, then redraws the handles, which are
        // kept out of the buffer.
        if (this.m_Graphics.graphics == null) {
            return;
        }
        this.m_Graphics.drawTo(graphics, this.m_Graphics.getRect());
        paintFocus();
    }

    void paintGridLines() {
        if (this.m_Graphics.graphics == null) {
            return;
        }
        // Black outline around the data block, from column 0 and one pixel above row 0 to both
        // maxima.
        TLRect rect = new TLRect(this.columnAxis.getValue(0), this.rowAxis.getValue(0) - 1.0d, this.columnAxis.getValue(this.columnAxis.getMaxIndex()), this.rowAxis.getValue(this.rowAxis.getMaxIndex()));
        this.m_Graphics.drawColoredOutline(rect, this.options.getBlack());
        // Dark gray line one pixel left of column 0, from one pixel below the row minimum to one
        // pixel above the row maximum.
        rect.set(this.columnAxis.getValue(0) - 1.0d, this.rowAxis.getValue(this.rowAxis.getMinIndex()) + 1.0d, this.columnAxis.getValue(0) - 1.0d, this.rowAxis.getValue(this.rowAxis.getMaxIndex()) - 1.0d);
        this.m_Graphics.drawColoredOutline(rect, this.options.getDarkGray());
        // Black outlines, in turn, around the corner block where header rows meet tree columns,
        // the header band over the data columns, and the tree band beside the data rows.
        rect.set(this.columnAxis.getValue(this.columnAxis.getMinIndex()), this.rowAxis.getValue(this.rowAxis.getMinIndex()), this.columnAxis.getValue(0), this.rowAxis.getValue(0) - 1.0d);
        this.m_Graphics.drawColoredOutline(rect, this.options.getBlack());
        rect.set(this.columnAxis.getValue(0), this.rowAxis.getValue(this.rowAxis.getMinIndex()), this.columnAxis.getValue(this.columnAxis.getMaxIndex()), this.rowAxis.getValue(0) - 1.0d);
        this.m_Graphics.drawColoredOutline(rect, this.options.getBlack());
        rect.set(this.columnAxis.getValue(this.columnAxis.getMinIndex()), this.rowAxis.getValue(0) - 1.0d, this.columnAxis.getValue(0), this.rowAxis.getValue(this.rowAxis.getMaxIndex()));
        this.m_Graphics.drawColoredOutline(rect, this.options.getBlack());
        if (this.hasSelection) {
            // Row bands start at column -1 when the axis reaches that far, or at the column
            // minimum otherwise, so at most one tree column is included.
            int max = Math.max(-1, this.columnAxis.getMinIndex());
            // A non-empty row span is outlined as a band across the columns from that start; a
            // non-empty column span as a band down all rows.
            if (this.selection.top != this.selection.bottom) {
                rect.set(this.columnAxis.getValue(max), this.rowAxis.getValue(this.selection.top), this.columnAxis.getValue(this.columnAxis.getMaxIndex()), this.rowAxis.getValue(this.selection.bottom));
                this.m_Graphics.drawColoredOutline(rect, this.options.getActiveBorderColor());
            }
            if (this.selection.left != this.selection.right) {
                rect.set(this.columnAxis.getValue(this.selection.left), this.rowAxis.getValue(this.rowAxis.getMinIndex()), this.columnAxis.getValue(this.selection.right), this.rowAxis.getValue(this.rowAxis.getMaxIndex()));
                this.m_Graphics.drawColoredOutline(rect, this.options.getActiveBorderColor());
            }
            // When both spans are non-empty the block gets three outlines: active cell color on
            // its edge, then border color one pixel outside (outset 1) and one pixel inside (inset
            // 2 from the outset rect, a net inset of 1).
            if (this.selection.left != this.selection.right && this.selection.top != this.selection.bottom) {
                rect.set(this.columnAxis.getValue(this.selection.left), this.rowAxis.getValue(this.selection.top), this.columnAxis.getValue(this.selection.right), this.rowAxis.getValue(this.selection.bottom));
                this.m_Graphics.drawColoredOutline(rect, this.options.getActiveCellColor());
                rect.outset(1, 1, 1, 1);
                this.m_Graphics.drawColoredOutline(rect, this.options.getActiveBorderColor());
                rect.inset(2, 2, 2, 2);
                this.m_Graphics.drawColoredOutline(rect, this.options.getActiveBorderColor());
            }
        }
    }

    /**
     * Shows or hides the eight resize handles of the selection. The first argument is tested
     * against the row span and the second against the column span, both half-open, so bottom - 1
     * and right - 1 are the last rows and columns inside. It returns true only when this call
     * erased handles.
     */
    boolean drawSelectionHandles(int row, int col) {
        boolean erased = false;
        if (!this.hasSelection) {
            return false;
        }
        if (row < this.selection.top || row > this.selection.bottom - 1 || col < this.selection.left || col > this.selection.right - 1) {
            if (this.handlesShown) {
                // Erasing flushes the selection's pixel box plus one pixel right and below, once,
                // and clears handlesShown.
                TLRect rect = new TLRect(this.columnAxis.getValue(this.selection.left), this.rowAxis.getValue(this.selection.top), this.columnAxis.getValue(this.selection.right) + 1.0d, this.rowAxis.getValue(this.selection.bottom) + 1.0d);
                this.m_Graphics.flushRect(rect);
                this.handlesShown = false;
                erased = true;
            }
            return erased;
        }
        // handlesShown is set before the size check, so a selection too small for handles still
        // counts as showing them and is flushed on the next exit.
        this.handlesShown = true;
        // The handle area is one pixel outside the selection at the top and left and two at the
        // right and bottom.
        TLRect area = new TLRect(this.columnAxis.getValue(this.selection.left) - 1.0d, this.rowAxis.getValue(this.selection.top) - 1.0d, this.columnAxis.getValue(this.selection.right) + 2.0d, this.rowAxis.getValue(this.selection.bottom) + 2.0d);
        // Handles are only drawn when the selection is large enough to hold them
        if (area.right - area.left < 24 || area.bottom - area.top < 24) {
            return false;
        }
        // Each handle is an 8 by 8 box: four corners, then four edge midpoints centered with ±4.
        // With area.left 100 and area.right 160, the top middle handle runs from 126 to 134.
        TLRect handle = new TLRect(area.left, area.top, area.left + 8, area.top + 8);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        handle.set(area.right - 8, area.top, area.right, area.top + 8);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        handle.set(area.right - 8, area.bottom - 8, area.right, area.bottom);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        handle.set(area.left, area.bottom - 8, area.left + 8, area.bottom);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        handle.set(((area.left + area.right) / 2) - 4, area.top, ((area.left + area.right) / 2) + 4, area.top + 8);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        handle.set(area.right - 8, ((area.top + area.bottom) / 2) - 4, area.right, ((area.top + area.bottom) / 2) + 4);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        handle.set(((area.left + area.right) / 2) - 4, area.bottom - 8, ((area.left + area.right) / 2) + 4, area.bottom);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        handle.set(area.left, ((area.top + area.bottom) / 2) - 4, area.left + 8, ((area.top + area.bottom) / 2) + 4);
        this.m_Graphics.fillBorder(handle, this.options.getActiveCellColor(), this.options.getActiveBorderColor());
        return false;
    }

    /**
     * Saves a copy of the normalized focus range and hides it, gives every child onActivate, then
     * passes the double-click to the first child under the point. Whatever that child returns
     * becomes pressedChild, so the following release is routed to it. The grid itself is always
     * returned.
     */
    TLCtl handleDoubleClick(TLPoint point) {
        this.previousSelection = new TLRect(takeFocusRect());
        hideFocusRect(true);
        for (int i = 0; i < this.gridCtls.size(); i++) {
            ((TLGridCtl) this.gridCtls.elementAt(i)).onActivate();
        }
        for (int i = 0; i < this.gridCtls.size(); i++) {
            if (((TLGridCtl) this.gridCtls.elementAt(i)).contains(point)) {
                this.pressedChild = ((TLGridCtl) this.gridCtls.elementAt(i)).handleDoubleClick(point);
                return this;
            }
        }
        return this;
    }

    TLCtl handleMouseRelease(TLPoint point) {
        // A captured child takes the release wherever it happens and the capture ends; only
        // without one is the point hit-tested.
        if (this.pressedChild != null) {
            this.pressedChild.handleMouseRelease(point);
            this.pressedChild = null;
            return this;
        }
        for (int i = 0; i < this.gridCtls.size(); i++) {
            if (((TLGridCtl) this.gridCtls.elementAt(i)).contains(point)) {
                ((TLGridCtl) this.gridCtls.elementAt(i)).handleMouseRelease(point);
                return this;
            }
        }
        return this;
    }

    TLCtl handleMousePress(TLPoint point) {
        // The first child under the point gets the press and then onFocusGained; the press is not
        // captured here, so its release is hit-tested again unless a double-click set
        // pressedChild.
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.contains(point)) {
                ctl.handleMousePress(point);
                ctl.onFocusGained();
                return this;
            }
        }
        return this;
    }

    TLCtl handleMouseMove(TLPoint from, TLPoint to) {
        // Null points return null rather than the grid, unlike the other handlers.
        if (from == null || to == null) {
            return null;
        }
        for (int i = 0; i < this.gridCtls.size(); i++) {
            // The hovered child gets the move and then onScroll; when no child is hit the host
            // cursor goes back to the theme's default.
            if (((TLGridCtl) this.gridCtls.elementAt(i)).contains(to)) {
                ((TLGridCtl) this.gridCtls.elementAt(i)).handleMouseMove(from, to);
                ((TLGridCtl) this.gridCtls.elementAt(i)).onScroll();
                return this;
            }
        }
        this.host.setCursor(this.options.defaultCursor);
        return this;
    }

    TLCtl handleMouseDrag(TLPoint from, TLPoint to) {
        // While a child holds the drag it gets every drag event, followed by onFocusLost when
        // activeChild is still set after the call.
        if (this.activeChild != null) {
            this.activeChild.handleMouseDrag(from, to);
            if (this.activeChild != null) {
                this.activeChild.onFocusLost();
            }
            return this;
        }
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            // A new drag is hit-tested on its start point, not its current one; the child's return
            // value becomes activeChild and gets onFocusLost at once.
            if (ctl.contains(from)) {
                this.activeChild = ctl.handleMouseDrag(from, to);
                this.activeChild.onFocusLost();
                return this;
            }
        }
        return this;
    }

    TLCtl getActiveCtl() {
        // Ends any child drag and drops the capture, so the next drag is hit-tested again; the
        // grid is returned as the active control.
        endChildDrag();
        this.activeChild = null;
        return this;
    }

    void endChildDrag() {
        // The child's own getActiveCtl runs first, onResize only if activeChild is still set
        // afterwards, and the default cursor is restored either way.
        if (this.activeChild != null) {
            this.activeChild.getActiveCtl();
            if (this.activeChild != null) {
                this.activeChild.onResize();
            }
            setCursor(this.options.defaultCursor);
        }
    }

    /**
     * Left edge of the first multi child whose half-open column span [left, right) holds col, or 0
     * when none does. With a child over 3 to 6, groupStartCol(5) is 3.
     */
    int groupStartCol(int col) {
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.m_bMulti && ctl.getGridLeft() <= col && ctl.getGridRight() > col) {
                return ctl.getGridLeft();
            }
        }
        return 0;
    }

    /**
     * Right edge of the first multi child whose span (left, right] holds col, or the column
     * maximum when none does; a child over 3 to 6 gives groupEndCol(6) = 6 but no match for 3.
     */
    int groupEndCol(int col) {
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.m_bMulti && ctl.getGridLeft() < col && ctl.getGridRight() >= col) {
                return ctl.getGridRight();
            }
        }
        return this.columnAxis.getMaxIndex();
    }

    /**
     * Row form of groupStartCol: the top of the first multi child with top <= row < bottom, or 0.
     */
    int groupStartRow(int row) {
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.m_bMulti && ctl.getGridTop() <= row && ctl.getGridBottom() > row) {
                return ctl.getGridTop();
            }
        }
        return 0;
    }

    /**
     * Row form of groupEndCol: the bottom of the first multi child with top < row <= bottom, or
     * the row maximum.
     */
    int groupEndRow(int row) {
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.m_bMulti && ctl.getGridTop() < row && ctl.getGridBottom() >= row) {
                return ctl.getGridBottom();
            }
        }
        return this.rowAxis.getMaxIndex();
    }

    /**
     * True only when all four grid edges of ctl equal the selection's.
     */
    boolean matchesSelection(TLGridCtl ctl) {
        return ctl.getGridLeft() == this.selection.left && ctl.getGridRight() == this.selection.right && ctl.getGridTop() == this.selection.top && ctl.getGridBottom() == this.selection.bottom;
    }

    /**
     * Moves rect, a half-open index rectangle, by dx and dy and returns it, moved in place. Both
     * shifts are clamped so the rect stays inside 0 to the axis maximum: with left 2, right 5 and
     * a maximum of 10, dx -4 becomes -2 and dx 8 becomes 5. suppressRefresh is set first, even
     * when nothing moves, so the next setSelection reapplies.
     */
    TLRect shiftRect(TLRect rect, long dx, long dy, boolean scroll, boolean flag) {
        this.suppressRefresh = true;
        long shiftX = Math.min(Math.max(dx, -rect.left), this.columnAxis.getMaxIndex() - rect.right);
        long shiftY = Math.min(Math.max(dy, -rect.top), this.rowAxis.getMaxIndex() - rect.bottom);
        if (shiftX == 0 && shiftY == 0) {
            return rect;
        }
        // Edge markers are removed from the old edges, only on sides with a non-zero span, and set
        // again on the new edges further down.
        if (rect.left != rect.right) {
            this.columnAxis.setKind(rect.left, false, 1L);
            this.columnAxis.setKind(rect.right, false, 1L);
        }
        if (rect.top != rect.bottom) {
            this.rowAxis.setKind(rect.top, false, 1L);
            this.rowAxis.setKind(rect.bottom, false, 1L);
        }
        // The states move from the rect's old rows and columns, as in moveSelection.
        this.columnAxis.shiftStates(rect.left, rect.right, (int) shiftX);
        this.rowAxis.shiftStates(rect.top, rect.bottom, (int) shiftY);
        // Outsetting by (-shiftX, -shiftY, shiftX, shiftY) adds the shift to every edge, which
        // moves the rect without resizing it; the clamps after it keep each edge within 0 and the
        // maximum.
        rect.outset((int) (-shiftX), (int) (-shiftY), (int) shiftX, (int) shiftY);
        rect.left = Math.min(this.columnAxis.getMaxIndex(), Math.max(rect.left, 0));
        rect.right = Math.min(this.columnAxis.getMaxIndex(), Math.max(rect.right, 0));
        rect.top = Math.min(this.rowAxis.getMaxIndex(), Math.max(rect.top, 0));
        rect.bottom = Math.min(this.rowAxis.getMaxIndex(), Math.max(rect.bottom, 0));
        if (rect.left != rect.right) {
            this.columnAxis.setKind(rect.left, true, 1L);
            this.columnAxis.setKind(rect.right, true, 1L);
        }
        if (rect.top != rect.bottom) {
            this.rowAxis.setKind(rect.top, true, 1L);
            this.rowAxis.setKind(rect.bottom, true, 1L);
        }
        // When scrolling, a uniform row axis moves its pixel offset by shiftY once the moved edge
        // comes within 10 of the visible end or start; a non-uniform axis puts its offset at
        // rect.top.
        if (scroll) {
            long visibleEnd = this.rowAxis.getExtent() + this.rowAxis.getPixelOffset();
            long visibleStart = this.rowAxis.getPixelOffset();
            if (this.rowAxis.isUniform() && shiftY > 0 && rect.bottom + shiftY + 10 >= visibleEnd) {
                this.rowAxis.setPixelOffset((int) (visibleStart + shiftY));
            }
            if (this.rowAxis.isUniform() && shiftY < 0 && rect.top + shiftY - 10 <= visibleStart) {
                this.rowAxis.setPixelOffset((int) (visibleStart + shiftY));
            }
            if (!this.rowAxis.isUniform()) {
                this.rowAxis.setPixelOffset(rect.top);
            }
        }
        // Axes are restretched, then the children rebuilt from them and a repaint requested.
        this.columnAxis.restretch();
        this.rowAxis.restretch();
        rebuild();
        requestUpdate();
        return rect;
    }

    /**
     * Moves the selection by dx and dy with the same clamping as shiftRect and returns whether it
     * moved. It fails without a selection, with a zero shift after clamping, or when the column
     * axis refuses the shift through canShift.
     */
    boolean moveSelection(int dx, int dy, boolean scroll, boolean flag) {
        int shiftX = Math.min(Math.max(dx, -this.selection.left), this.columnAxis.getMaxIndex() - this.selection.right);
        int shiftY = Math.min(Math.max(dy, -this.selection.top), this.rowAxis.getMaxIndex() - this.selection.bottom);
        if (!this.hasSelection || (shiftX == 0 && shiftY == 0)) {
            return false;
        }
        if (!this.columnAxis.canShift(this.selection.left, this.selection.right, shiftX)) {
            return false;
        }
        // The old edges are kept to clear markers along the path and to shift axis states from the
        // old position.
        TLRect previous = new TLRect(this.selection.left, this.selection.top, this.selection.right, this.selection.bottom);
        this.selection.outset(-shiftX, -shiftY, shiftX, shiftY);
        this.selection.left = Math.min(this.columnAxis.getMaxIndex(), Math.max(this.selection.left, 0));
        this.selection.right = Math.min(this.columnAxis.getMaxIndex(), Math.max(this.selection.right, 0));
        this.selection.top = Math.min(this.rowAxis.getMaxIndex(), Math.max(this.selection.top, 0));
        this.selection.bottom = Math.min(this.rowAxis.getMaxIndex(), Math.max(this.selection.bottom, 0));
        // Every index an edge passes over is unmarked, stepping from the old edge toward the new
        // one and stopping before it: a left edge moving from 2 to 5 unmarks 2, 3 and 4, and 5 is
        // marked below. The row loops use shiftY's sign the same way.
        if (previous.left != previous.right) {
            int step = shiftX > 0 ? 1 : -1;
            for (int col = previous.left; col != this.selection.left; col += step) {
                this.columnAxis.setKind(col, false, 1L);
            }
            for (int col = previous.right; col != this.selection.right; col += step) {
                this.columnAxis.setKind(col, false, 1L);
            }
        }
        if (previous.top != previous.bottom) {
            int step = shiftY > 0 ? 1 : -1;
            for (int row = previous.top; row != this.selection.top; row += step) {
                this.rowAxis.setKind(row, false, 1L);
            }
            for (int row = previous.bottom; row != this.selection.bottom; row += step) {
                this.rowAxis.setKind(row, false, 1L);
            }
        }
        if (this.selection.left != this.selection.right) {
            this.columnAxis.setKind(this.selection.left, true, 1L);
            this.columnAxis.setKind(this.selection.right, true, 1L);
        }
        if (this.selection.top != this.selection.bottom) {
            this.rowAxis.setKind(this.selection.top, true, 1L);
            this.rowAxis.setKind(this.selection.bottom, true, 1L);
        }
        // Axis states move after the new edges are marked, starting from the previous span.
        this.columnAxis.shiftStates(previous.left, previous.right, shiftX);
        this.rowAxis.shiftStates(previous.top, previous.bottom, shiftY);
        // Scrolling as in shiftRect, but the offset changes only once the edge has passed the
        // visible end or start, with no 10-unit margin.
        if (scroll) {
            int visibleEnd = this.rowAxis.getExtent() + this.rowAxis.getPixelOffset();
            int visibleStart = this.rowAxis.getPixelOffset();
            if (this.rowAxis.isUniform() && shiftY > 0 && this.selection.bottom > visibleEnd) {
                this.rowAxis.setPixelOffset(visibleStart + shiftY);
            }
            if (this.rowAxis.isUniform() && shiftY < 0 && this.selection.top < visibleStart) {
                this.rowAxis.setPixelOffset(visibleStart + shiftY);
            }
            if (!this.rowAxis.isUniform()) {
                this.rowAxis.setPixelOffset(this.selection.top);
            }
        }
        this.columnAxis.restretch();
        this.rowAxis.restretch();
        rebuild();
        requestUpdate();
        return true;
    }

    /**
     * Snaps the selection to child edges. The column span takes the span of the first multi child
     * with horizontal cell focus and non-zero width whose columns contain or lie inside the
     * selection's; the row span does the same with vertical cell focus, a left edge at 0 or more
     * and, unless readOnly, an unpinned bottom row. A side at 0 to 0 is never snapped.
     */
    void updateSelection() {
        boolean foundCols = false;
        boolean foundRows = false;
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.isHCellFocus() && ctl.m_bMulti && ctl.getGridLeft() < ctl.getGridRight() && ((ctl.getGridLeft() <= this.selection.left && ctl.getGridRight() >= this.selection.right) || (ctl.getGridLeft() >= this.selection.left && ctl.getGridRight() <= this.selection.right))) {
                if (this.selection.left != 0 || this.selection.right != 0) {
                    this.selection.left = ctl.getGridLeft();
                    this.selection.right = ctl.getGridRight();
                    foundCols = true;
                    break;
                }
            }
        }
        int i = 0;
        while (true) {
            if (i >= this.gridCtls.size()) {
                break;
            }
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.isVCellFocus() && ctl.m_bMulti && ctl.getGridTop() < ctl.getGridBottom() && ctl.getGridLeft() >= 0 && ((ctl.getGridTop() <= this.selection.top && ctl.getGridBottom() >= this.selection.bottom) || (ctl.getGridTop() >= this.selection.top && ctl.getGridBottom() <= this.selection.bottom))) {
                if ((this.options.readOnly || !this.rowAxis.isPinned(ctl.getGridBottom())) && (this.selection.top != 0 || this.selection.bottom != 0)) {
                    this.selection.top = ctl.getGridTop();
                    this.selection.bottom = ctl.getGridBottom();
                    foundRows = true;
                    break;
                }
            }
            i++;
        }
        // hasSelection holds when either side snapped; a side that did not snap collapses to zero
        // width at its right or bottom edge, after the axis states over the span are reset with
        // setPreviousStates.
        this.hasSelection = foundRows || foundCols;
        this.columnAxis.setPreviousStates(this.selection.left, this.selection.right, (byte) 0, false);
        if (!foundCols) {
            this.selection.left = this.selection.right;
        }
        this.rowAxis.setPreviousStates(this.selection.top, this.selection.bottom, (byte) 0, false);
        if (!foundRows) {
            this.selection.top = this.selection.bottom;
        }
        if (foundRows && !this.rowAxis.isUniform()) {
            this.rowAxis.setPixelOffset(this.selection.top);
        }
    }

    /**
     * Rebuilds the selection from the children lying inside bounds. It starts collapsed at the
     * bounds' right and bottom edges, and each qualifying multi child with a lower left (or top)
     * edge still at or after the bounds' left (or top) replaces that side, so the final choice is
     * the leftmost and topmost such child. Rows follow the same pinned rule as updateSelection.
     */
    boolean selectInside(TLRect bounds) {
        TLRect previous = new TLRect(this.selection.left, this.selection.top, this.selection.right, this.selection.bottom);
        this.selection.left = bounds.right;
        this.selection.right = bounds.right;
        this.selection.top = bounds.bottom;
        this.selection.bottom = bounds.bottom;
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.isHCellFocus() && ctl.m_bMulti && ctl.getGridLeft() < this.selection.left && ctl.getGridLeft() >= bounds.left) {
                this.selection.left = ctl.getGridLeft();
                this.selection.right = ctl.getGridRight();
            }
            if (ctl.isVCellFocus() && ctl.m_bMulti && ctl.getGridTop() < this.selection.top && ctl.getGridTop() >= bounds.top && (this.options.readOnly || !this.rowAxis.isPinned(ctl.getGridBottom()))) {
                this.selection.top = ctl.getGridTop();
                this.selection.bottom = ctl.getGridBottom();
            }
        }
        // hasSelection is true when either span is non-empty.
        this.hasSelection = this.selection.left != this.selection.right || this.selection.top != this.selection.bottom;
        if (previous != this.selection) {
            return true;
        }
        return false;
    }

    /**
     * Same choice as selectInside without bounds: the selection starts collapsed at the maximum
     * corner, then takes the leftmost multi child with horizontal cell focus and the topmost
     * allowed child with vertical cell focus. With no such children it stays collapsed and
     * hasSelection is false.
     */
    void resetSelection() {
        this.selection.left = this.columnAxis.getMaxIndex();
        this.selection.right = this.columnAxis.getMaxIndex();
        this.selection.top = this.rowAxis.getMaxIndex();
        this.selection.bottom = this.rowAxis.getMaxIndex();
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.isHCellFocus() && ctl.m_bMulti && ctl.getGridLeft() < this.selection.left) {
                this.selection.left = ctl.getGridLeft();
                this.selection.right = ctl.getGridRight();
            }
            if (ctl.isVCellFocus() && ctl.m_bMulti && ctl.getGridTop() < this.selection.top && (this.options.readOnly || !this.rowAxis.isPinned(ctl.getGridBottom()))) {
                this.selection.top = ctl.getGridTop();
                this.selection.bottom = ctl.getGridBottom();
            }
        }
        this.hasSelection = this.selection.left != this.selection.right || this.selection.top != this.selection.bottom;
    }

    /**
     * Moves the selection so its anchor reaches (col, row), in one jump or in animated steps, and
     * snaps it afterwards. It acts only on a selection with both spans non-empty, and not when
     * hideEmpty is set and the selection's bottom row is pinned.
     */
    void scrollToCell(long col, long row, boolean centerCol, boolean centerRow) {
        if (isSelectionArea()) {
            if (this.options.hideEmpty && this.rowAxis.isPinned(this.selection.bottom)) {
                return;
            }
            // The anchor is the selection's top-left index, or its center on an axis where
            // centering is asked for: top 4 and bottom 10 give a center row of 7.
            int fromCol = this.selection.left;
            int fromRow = this.selection.top;
            if (centerCol) {
                fromCol = (this.selection.left + this.selection.right) / 2;
            }
            if (centerRow) {
                fromRow = (this.selection.top + this.selection.bottom) / 2;
            }
            // Animated over as many steps as fit into animateMotionTime milliseconds, but only when
            // animateFocusMotion is set; otherwise the move is one jump.
            int steps = this.options.animateFocusMotion ? computeSteps(this.options.animateMotionTime) : 1;
            for (int step = 1; step <= steps; step++) {
                // Each step moves by the difference between truncated cumulative positions, so
                // integer division never loses distance: 10 rows in 3 steps give cumulative 3, 6
                // and 10, steps of 3, 3 and 4. When computeSteps returns 0 the loop does not run.
                moveSelection((int) ((step * (col - fromCol)) / steps - ((step - 1) * (col - fromCol)) / steps), (int) ((step * (row - fromRow)) / steps - ((step - 1) * (row - fromRow)) / steps), true, false);
            }
            // selectInside on a copy of the moved selection lines it up with the children again.
            selectInside(copySelection());
            requestUpdate();
        }
    }

    boolean isSelectionArea() {
        // True only for a selection whose column and row spans are both non-empty.
        return this.hasSelection && this.selection.left != this.selection.right && this.selection.top != this.selection.bottom;
    }

    /**
     * Changes column var to type while keeping its row order. The order from sortedIndices is
     * captured first; a column not already tlText is converted to tlText before the target type,
     * and inverseOrder restores the captured order when there was one. The result is that of the
     * final replaceColumn.
     */
    boolean setVarType(int var, int type) {
        Integer[] sortedIndices = this.recordset.sortedIndices(var, false);
        if (this.recordset.getColumn(var).getType() != tlText) {
            this.recordset.replaceColumn(var, tlText);
        }
        boolean replaced = this.recordset.replaceColumn(var, type);
        if (sortedIndices != null) {
            this.recordset.getColumn(var).inverseOrder(sortedIndices);
        }
        return replaced;
    }

    boolean setAxisFlag(int index, int amount) {
        // A column with axis state 0 is resized as a header, any other state as a regular column;
        // the result tells whether the axis changed.
        if (this.columnAxis.getState(index) == 0) {
            return this.columnAxis.resizeHeader(index, amount);
        }
        return this.columnAxis.resize(index, amount);
    }

    boolean setAxisFlagAndRefresh(int index, int amount) {
        // A repaint is requested only when the size changed.
        boolean changed = setAxisFlag(index, amount);
        if (changed) {
            requestUpdate();
        }
        return changed;
    }

    boolean hasRecords() {
        // True only with a recordset that has at least one column; the row count is not checked.
        return this.recordset != null && this.recordset.getColumnCount() > 0;
    }

    void updateChildSizes() {
        // Each child's horizontal focus comes from the column state at its right edge and its
        // vertical focus from the row state at its bottom edge.
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            ctl.setHFocus(this.columnAxis.getState(ctl.getGridRight()));
            ctl.setVFocus(this.rowAxis.getState(ctl.getGridBottom()));
        }
    }

    public TLRect rectAt(int row, int col) {
        TLRect rect = null;
        for (int i = 0; i < this.gridCtls.size(); i++) {
            rect = ((TLGridCtl) this.gridCtls.elementAt(i)).getGridRect();
            // The cell test passes column first, then row.
            if (rect.contains(col, row)) {
                return rect;
            }
        }
        return rect;
    }

    void offsetRange(TLInt first, TLInt last) {
        // Adds the tree's level count plus one to each non-null holder; with no recordset or tree
        // both stay unchanged. With 2 levels, a value of 3 becomes 6.
        TLTreeData tree = this.recordset != null ? this.recordset.getTree() : null;
        if (tree == null) {
            return;
        }
        if (first != null) {
            first.value = tree.getLevelCount() + 1 + first.value;
        }
        if (last != null) {
            last.value = tree.getLevelCount() + 1 + last.value;
        }
    }

    void refreshSelection() {
        // Re-snaps the current selection to the children and asks for a repaint.
        selectInside(copySelection());
        requestUpdate();
    }

    TLRect copySelection() {
        // A fresh rectangle, so callers can change it without touching the selection.
        return new TLRect(this.selection.left, this.selection.top, this.selection.right, this.selection.bottom);
    }

    /**
     * Installs a new selection and snaps it. An identical rectangle over an existing selection
     * returns true at once, unless shiftRect set suppressRefresh. Outside readOnly, a rectangle
     * whose bottom row is pinned is refused: axis states over its rows are reset and false is
     * returned. Otherwise a copy is stored and updateSelection snaps it.
     */
    boolean setSelection(TLRect rect) {
        if (this.hasSelection && rect.matches(this.selection) && !this.suppressRefresh) {
            return true;
        }
        this.suppressRefresh = false;
        if (!this.options.readOnly && this.rowAxis.isPinned(rect.bottom)) {
            this.rowAxis.setPreviousStates(rect.top, rect.bottom, (byte) 0, false);
            return false;
        }
        this.selection = new TLRect(rect.left, rect.top, rect.right, rect.bottom);
        this.hasSelection = true;
        updateSelection();
        // updateSelection may clear hasSelection when no child matches; the call still returns
        // true, but no repaint or scroll follows.
        if (this.hasSelection) {
            requestUpdate();
        }
        if (this.hasSelection && !this.rowAxis.isUniform()) {
            this.rowAxis.setPixelOffset(this.selection.top);
        }
        return true;
    }

    /**
     * Stores rect by reference without snapping, so later changes to the caller's rect change the
     * selection.
     */
    void applySelection(TLRect rect) {
        this.selection = rect;
        this.hasSelection = this.selection.left != this.selection.right || this.selection.top != this.selection.bottom;
        if (!this.selection.isEmpty() && !this.rowAxis.isUniform()) {
            this.rowAxis.setPixelOffset(this.selection.top);
        }
    }

    /**
     * Handles an axis boundary at index: axis 1 works on columns and 2 on rows. A multi child
     * spanning across index is cut there, a copy taking edge code 2 (4 for rows) and the original
     * edge code 1 (3 for rows); a child with an edge already at index also counts. When any child
     * was affected, index is marked on that axis with amount, and the result tells whether one
     * was.
     */
    boolean resizeSelection(int axis, int index, int amount) {
        boolean found = false;
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (axis == 1 && ctl.m_bMulti && ctl.getGridLeft() < index && ctl.getGridRight() > index) {
                ctl.copy().setGridEdge(2, index);
                ctl.setGridEdge(1, index);
                found = true;
            } else if (axis == 1) {
                if (ctl.getGridLeft() == index || ctl.getGridRight() == index) {
                    found = true;
                }
            } else if (axis == 2 && ctl.m_bMulti && ctl.getGridTop() < index && ctl.getGridBottom() > index) {
                ctl.copy().setGridEdge(4, index);
                ctl.setGridEdge(3, index);
                found = true;
            } else if (axis == 2 && (ctl.getGridTop() == index || ctl.getGridBottom() == index)) {
                found = true;
            }
        }
        if (found && axis == 1 && (this.columnAxis.getState(index) == 1 || (this.columnAxis.getState(index) == 0 && index < this.columnAxis.getMaxIndex() && this.columnAxis.getState(index + 1) == 0))) {
            this.columnAxis.setKind(index, true, amount);
        } else if (found && axis == 1) {
            this.columnAxis.setKind(index, true, amount);
        } else if (found && axis == 2 && this.rowAxis.getState(index) == 0 && index < this.rowAxis.getMaxIndex() && this.rowAxis.getState(index + 1) == 0) {
            this.rowAxis.setKind(index, true, amount);
        } else if (found && axis == 2) {
            this.rowAxis.setKind(index, true, amount);
        }
        return found;
    }

    /**
     * Selects a 1-based inclusive cell range, lets each axis fit it to its own boundaries with
     * fitRange, marks the rows with mode, and snaps the selection. notify decides whether the host
     * hears afterFocusChange; false is returned for out-of-range arguments or when neither axis
     * fitted.
     */
    boolean selectCellsWithFocus(long firstRow, long firstCol, long lastRow, long lastCol, boolean mode, boolean notify, boolean flag) {
        // Arguments are 1-based and inclusive. firstRow = lastRow + 1 is allowed and stands for an
        // empty row span, which is how focusColumn passes rows 1..0. Rows 2..4 become the half-open
        // index range 1..4.
        if (firstRow > lastRow + 1 || firstCol > lastCol + 1 || firstRow < 1 || lastRow > this.rowAxis.getMaxIndex() || firstCol < 1 || lastCol > this.columnAxis.getMaxIndex()) {
            return false;
        }
        long top = firstRow - 1;
        long left = firstCol - 1;
        // Axis positions are saved before any change, interpolated by animateScroll after it, and
        // committed by finishAnimation last. All three act only when animateFocus is set, since
        // force is false here.
        startAnimation(false);
        TLRect rect = new TLRect(left, top, lastCol, lastRow);
        // fitRange adjusts the range through TLInt holders and reports whether it found one; the
        // same holders are reused for the rows.
        TLInt start = new TLInt(rect.left);
        TLInt end = new TLInt(rect.right);
        boolean colsFound = this.columnAxis.fitRange(start, end);
        rect.left = start.value;
        rect.right = end.value;
        start.value = rect.top;
        end.value = rect.bottom;
        boolean rowsFound = this.rowAxis.fitRange(start, end);
        rect.top = start.value;
        rect.bottom = end.value;
        this.rowAxis.setSelected(rect.top, rect.bottom, mode);
        // Any focus range from an earlier drag is dropped before the selection changes.
        clearDragState();
        // When neither axis fitted, the saved axis positions are committed and only the row marks
        // already set remain changed.
        if (!colsFound && !rowsFound) {
            finishAnimation(false);
            return false;
        }
        // The fitted rectangle replaces the selection only in readOnly or when mode is false;
        // otherwise the previous selection is kept and re-snapped below.
        if (this.options.readOnly || !mode) {
            this.selection = rect;
        }
        refreshSpans(false);
        // A selection empty on both sides falls back to resetSelection; any other is snapped with
        // updateSelection.
        if (this.selection.left == this.selection.right && this.selection.top == this.selection.bottom) {
            resetSelection();
        } else {
            updateSelection();
        }
        animateScroll(false);
        finishAnimation(false);
        requestUpdate();
        if (this.host != null && notify) {
            this.host.afterFocusChange();
        }
        return true;
    }

    /**
     * Selects a 1-based inclusive cell range without fitRange: edges are widened to enclose the
     * groups they cut into, axis states over the range are cleared and interior markers removed,
     * and then the selection is snapped. After the bounds check the host is always notified and
     * true is returned.
     */
    boolean selectCellRange(long firstRow, long firstCol, long lastRow, long lastCol, boolean mode) {
        if (firstRow > lastRow + 1 || firstCol > lastCol + 1 || firstRow < 1 || lastRow > this.rowAxis.getMaxIndex() || firstCol < 1 || lastCol > this.columnAxis.getMaxIndex()) {
            return false;
        }
        TLRect rect = new TLRect(firstCol - 1, firstRow - 1, lastCol, lastRow);
        startAnimation(false);
        // A left edge with state 0 moves to the start of the group holding the column before it,
        // and a right edge followed by state 0 to the end of the group holding the next column.
        // With a multi child over 3 to 6, columns 5 to 5 (rect 4 to 5) widen to 3 and 6 when those
        // states are 0.
        if (rect.left > 0 && this.columnAxis.getState(rect.left) == 0) {
            rect.left = groupStartCol(rect.left - 1);
        }
        if (rect.right < this.columnAxis.getMaxIndex() && this.columnAxis.getState(rect.right + 1) == 0) {
            rect.right = groupEndCol(rect.right + 1);
        }
        this.columnAxis.clearStates(rect.left, rect.right, false);
        // Only interior indices are unmarked; the two edges keep their markers.
        for (int col = rect.left + 1; col < rect.right; col++) {
            this.columnAxis.setKind(col, false, 1L);
        }
        if (rect.top > 0 && this.rowAxis.getState(rect.top) == 0) {
            rect.top = groupStartRow(rect.top - 1);
        }
        if (rect.bottom < this.rowAxis.getMaxIndex() && this.rowAxis.getState(rect.bottom + 1) == 0) {
            rect.bottom = groupEndRow(rect.bottom + 1);
        }
        // Rows pass !mode to clearStates, while columns always pass false.
        this.rowAxis.clearStates(rect.top, rect.bottom, !mode);
        for (int row = rect.top + 1; row < rect.bottom; row++) {
            this.rowAxis.setKind(row, false, 1L);
        }
        // Here the animation frames run before refreshSpans, the reverse of selectCellsWithFocus.
        animateScroll(false);
        finishAnimation(false);
        refreshSpans(false);
        updateSelection();
        // Unlike selectCellsWithFocus, a selection empty on either side falls back to
        // resetSelection.
        if (this.selection.left == this.selection.right || this.selection.top == this.selection.bottom) {
            resetSelection();
        }
        // Layout is recomputed from the current graphics bounds, since the row axis content height
        // feeds setRect.
        refreshBounds();
        requestUpdate();
        if (this.host != null) {
            this.host.afterFocusChange();
        }
        return true;
    }

    void selectAll(boolean mode) {
        // Covers every data row and column, 1 to each maximum.
        clearDragState();
        selectCellRange(1L, 1L, this.rowAxis.getMaxIndex(), this.columnAxis.getMaxIndex(), mode);
    }

    void extendSelection() {
        // The half-open selection goes back as 1-based inclusive numbers: top 1 and bottom 4 pass
        // rows 2 to 4, which selectCellRange turns back into 1 to 4 before widening.
        TLRect current = copySelection();
        clearDragState();
        selectCellRange(current.top + 1, current.left + 1, current.bottom, current.right, false);
    }

    /**
     * Removes axis markers that no longer border the selection, for every child with horizontal or
     * vertical cell focus. Interior indices of such a child up to the selection's start are
     * unmarked, and its own edges lose their markers when the axis state there is 1 and they are
     * not a selection edge. The children are always rebuilt; a repaint is requested only when
     * update is true.
     */
    void refreshSpans(boolean update) {
        for (int i = 0; i < this.gridCtls.size(); i++) {
            TLGridCtl ctl = (TLGridCtl) this.gridCtls.elementAt(i);
            if (ctl.isHCellFocus()) {
                for (int col = ctl.getGridLeft() + 1; col < this.selection.left && col < ctl.getGridRight(); col++) {
                    this.columnAxis.setKind(col, false, 1L);
                }
                if (this.columnAxis.getState(ctl.getGridLeft()) == 1 && ctl.getGridLeft() != this.selection.left && ctl.getGridLeft() != this.selection.right) {
                    this.columnAxis.setKind(ctl.getGridLeft(), false, 1L);
                }
                if (this.columnAxis.getState(ctl.getGridRight() + 1) == 1 && ctl.getGridRight() != this.selection.left && ctl.getGridRight() != this.selection.right) {
                    this.columnAxis.setKind(ctl.getGridRight(), false, 1L);
                }
            }
            if (ctl.isVCellFocus()) {
                for (int row = ctl.getGridTop(); row < this.selection.top && row < ctl.getGridBottom(); row++) {
                    this.rowAxis.setKind(row, false, 1L);
                }
                if (this.rowAxis.getState(ctl.getGridTop()) == 1 && ctl.getGridTop() != this.selection.top && ctl.getGridTop() != this.selection.bottom) {
                    this.rowAxis.setKind(ctl.getGridTop(), false, 1L);
                }
                if (this.rowAxis.getState(ctl.getGridBottom() + 1) == 1 && ctl.getGridBottom() != this.selection.top && ctl.getGridBottom() != this.selection.bottom) {
                    this.rowAxis.setKind(ctl.getGridBottom(), false, 1L);
                }
            }
        }
        rebuild();
        if (update) {
            requestUpdate();
        }
    }

    // Number of animation steps that fit into the given time, based on the measured frame time
    int computeSteps(int millis) {
        int steps;
        // No measured frame yet means a fixed 3 steps. Otherwise the budget is divided by frame
        // time plus timeOffset: 200 ms with a 20 ms average gives 10 steps. A budget of 0 gives 0
        // steps, any other at least 1.
        if (this.frameCount > 0.0d) {
            steps = (int) (millis / (this.avgFrameMillis + this.timeOffset));
        } else {
            steps = 3;
        }
        return millis == 0 ? 0 : Math.max(1, steps);
    }

    void startAnimation(boolean force) {
        // startAnimation, animateScroll and finishAnimation act only when animateFocus is set or
        // force is passed.
        if (force || this.options.animateFocus) {
            this.columnAxis.startAnimation();
            this.rowAxis.startAnimation();
        }
    }

    void animateScroll(boolean force) {
        if (force || this.options.animateFocus) {
            this.columnAxis.captureTargets();
            this.rowAxis.captureTargets();
            // When computeSteps returns 0, step is infinite and the loop does not run; with 1 step
            // it does not run either. With 4 steps the axes are drawn at 0.25, 0.5 and 0.75. The
            // end position itself is left to finishAnimation.
            double step = 1.0d / computeSteps(this.options.animateFocusTime);
            for (double fraction = step; fraction < 1.0d; fraction += step) {
                this.columnAxis.interpolate(fraction);
                this.rowAxis.interpolate(fraction);
                requestUpdate();
            }
        }
    }

    void finishAnimation(boolean force) {
        if (force || this.options.animateFocus) {
            this.columnAxis.finishAnimation();
            this.rowAxis.finishAnimation();
        }
    }

    boolean expandSelection(int axis, int start, int end) {
        // The rect copies the selection on entry, before resetSelection may change it, so the side
        // not replaced keeps the entry values. Axis 1 replaces the column span and 2 the row span;
        // setSelection then checks and snaps the result.
        TLRect rect = new TLRect(this.selection);
        if (!this.hasSelection) {
            resetSelection();
        }
        if (axis == 1) {
            rect.left = start;
            rect.right = end;
        }
        if (axis == 2) {
            rect.top = start;
            rect.bottom = end;
        }
        return setSelection(rect);
    }

    /**
     * Moves one selection edge by delta along its axis and returns the delta actually applied, or
     * 0 when nothing changed. Edge 1 is left, 2 right, 3 top and 4 bottom, as the updates at the
     * end show.
     */
    int resizeSelectionBy(int edge, int delta, boolean flag) {
        if (!this.hasSelection || delta == 0) {
            return 0;
        }
        TLAxis axis = null;
        boolean changed = false;
        int start = 0;
        int end = 0;
        if (edge == 2 || edge == 1) {
            start = this.selection.left;
            end = this.selection.right;
            axis = this.columnAxis;
        }
        if (edge == 3 || edge == 4) {
            start = this.selection.top;
            end = this.selection.bottom;
            axis = this.rowAxis;
        }
        if (edge == 2 || edge == 4) {
            // Growing the end edge is clamped to the axis maximum; axis states over the new
            // indices are set to 1, and if the axis cannot restretch, swapStates undoes that and 0
            // is returned.
            if (delta > 0 && end < axis.getMaxIndex()) {
                if (end + delta > axis.getMaxIndex()) {
                    delta = axis.getMaxIndex() - end;
                }
                axis.setStates(end, end + delta, (byte) 1, axis.isPinned(end));
                if (!axis.restretch()) {
                    axis.swapStates(end, end + delta);
                    return 0;
                }
                changed = true;
            }
            // Shrinking is clamped to the span: start 2, end 5 and delta -7 give delta -3, leaving
            // end at 2.
            if (delta < 0 && end > start) {
                if (Math.abs(delta) > end - start) {
                    delta = (-1) * (end - start);
                }
                axis.swapStates(end + delta, end);
                axis.restretch();
                changed = true;
            }
            if (!changed) {
                return 0;
            }
            // The old edge is unmarked, indices passed over while growing are unmarked, and the
            // new edge is marked unless the span has become empty.
            axis.setKind(end, false, 1L);
            for (int i = 1; i < delta; i++) {
                axis.setKind(end + i, false, 1L);
            }
            axis.setKind(end + delta, start != end + delta, 1L);
        }
        if (edge == 1 || edge == 3) {
            // The start edge mirrors the end edge: moving it outward (negative) is clamped at 0
            // and undone on a failed restretch, moving it inward is clamped to the span.
            if (delta < 0 && start > 0) {
                if (start + delta < 0) {
                    delta = (-1) * start;
                }
                axis.setStates(start + delta, start, (byte) 1, axis.isPinned(start + 1));
                if (!axis.restretch()) {
                    axis.swapStates(start + delta, start);
                    return 0;
                }
                changed = true;
            }
            if (delta > 0 && start < end) {
                if (delta > end - start) {
                    delta = end - start;
                }
                axis.swapStates(start, start + delta);
                axis.restretch();
                changed = true;
            }
            if (!changed) {
                return 0;
            }
            axis.setKind(start, false, 1L);
            for (int i = 1; i < delta; i++) {
                axis.setKind(start + i, false, 1L);
            }
            axis.setKind(start + delta, start + delta != end, 1L);
        }
        if (edge == 1) {
            this.selection.left += delta;
        }
        if (edge == 2) {
            this.selection.right += delta;
        }
        if (edge == 3) {
            this.selection.top += delta;
        }
        if (edge == 4) {
            this.selection.bottom += delta;
        }
        // With a uniform row axis, a bottom edge growing near the visible end extends the extent
        // by a margin of min(10, half the extent), a top edge moving up near the start scrolls
        // back by that margin, and a shrinking bottom edge above the start scrolls by delta; a
        // non-uniform axis scrolls to the selection top.
        int visibleEnd = this.rowAxis.getExtent() + this.rowAxis.getPixelOffset();
        int visibleStart = this.rowAxis.getPixelOffset();
        int margin = Math.min(10, this.rowAxis.getExtent() / 2);
        if (this.rowAxis.isUniform() && delta > 0 && edge == 4 && this.selection.bottom + 10 >= visibleEnd) {
            this.rowAxis.setExtent(visibleEnd + margin);
        }
        if (this.rowAxis.isUniform() && delta < 0 && edge == 3 && this.selection.top - 10 <= visibleStart) {
            this.rowAxis.setPixelOffset(visibleStart - margin);
        }
        if (this.rowAxis.isUniform() && delta < 0 && edge == 4 && this.selection.top <= visibleStart) {
            this.rowAxis.setPixelOffset(visibleStart + delta);
        }
        if (!this.rowAxis.isUniform()) {
            this.rowAxis.setPixelOffset(this.selection.top);
        }
        rebuild();
        requestUpdate();
        return delta;
    }

    /**
     * Sorts rows by sortVar and reorders the row axis to match. Hidden widths are captured before
     * reorder so they survive it; the selection is then rebuilt from the children through
     * refreshSpans and resetSelection. The host hears afterSortVar for a non-negative sortVar and
     * afterSortGrouping otherwise, and afterFocusChange only when the reset selection differs from
     * the one before.
     */
    void sortRecords(boolean ascending) {
        if (!hasRecords()) {
            return;
        }
        Integer[] sortByColumn = this.recordset.sortByColumn(this.sortVar, ascending);
        this.rowAxis.captureHiddenWidths();
        this.rowAxis.reorder(sortByColumn);
        TLRect previous = new TLRect(this.selection);
        refreshSpans(false);
        resetSelection();
        requestUpdate();
        if (this.sortVar >= 0) {
            this.host.afterSortVar(this.sortVar, ascending);
        } else {
            this.host.afterSortGrouping(this.sortVar, ascending);
        }
        if (this.hasSelection && (this.selection.left != previous.left || this.selection.right != previous.right || this.selection.top != previous.top || this.selection.bottom != previous.bottom)) {
            this.host.afterFocusChange();
        }
    }

    void focusColumn(boolean withFocus) {
        if (withFocus) {
            // Column sortVar is passed 1-based as sortVar + 1. Rows 1..0 form the empty row span,
            // so the whole column is chosen. focusRow does the same for row groupIndex.
            selectCellsWithFocus(1L, this.sortVar + 1, 0L, this.sortVar + 1, false, true, true);
        } else {
            // Without focus, selectCellRange takes the same whole-column range with mode true.
            selectCellRange(1L, this.sortVar + 1, 0L, this.sortVar + 1, true);
        }
    }

    void focusRow(boolean withFocus) {
        if (withFocus) {
            // Columns 1 to 0 stand for the empty column span, so the whole row groupIndex + 1 is
            // chosen.
            selectCellsWithFocus(this.groupIndex + 1, 1L, this.groupIndex + 1, 0L, false, true, true);
        } else {
            selectCellRange(this.groupIndex + 1, 1L, this.groupIndex + 1, 0L, true);
        }
    }

    void selectGroup(boolean mode) {
        // A one-row range from groupIndex to groupIndex + 1 is marked with mode.
        applyRowRange(new TLRect(0, this.groupIndex, 0, this.groupIndex + 1), mode);
    }

    /**
     * Moves an item and reorders the axes to match. Non-negative indices are recordset columns,
     * whose column axis index is one higher; negative ones go through promoteColumn, demoteLevel
     * and moveLevel. Equal indices or no records do nothing, and each handled case ends with
     * rebuild, resetSelection and a repaint.
     */
    void moveItem(int from, int to) {
        if (from == to || !hasRecords()) {
            return;
        }
        if (from >= 0 && to >= 0) {
            this.recordset.moveColumn(from, to);
            this.columnAxis.move(from + 1, to + 1);
            this.host.afterMoveVar(from, to);
        } else if (from >= 0 && to < 0) {
            // A lone column cannot be promoted.
            if (this.recordset.getColumnCount() <= 1) {
                return;
            }
            // A column becomes a grouping level only when more than one column exists and its axis
            // state is non-zero or the axis has room for its width.
            if (this.columnAxis.getState(from + 1) != 0 || this.columnAxis.hasRoom(this.columnAxis.getWidth(from + 1))) {
                boolean regroup = false;
                // A grouping sort is reported afterwards unless the moved column is the
                // recordset's sort column and the order is descending.
                if (from != this.recordset.getSortColumn() || !this.recordset.isDescending()) {
                    regroup = true;
                }
                Integer[] order = this.recordset.promoteColumn(from, to, true);
                this.columnAxis.move(from + 1, to + 1);
                this.rowAxis.reorder(order);
                this.host.afterPromoteVar(from, to - 1);
                if (regroup) {
                    this.host.afterSortGrouping(to - 1, true);
                }
            } else {
                return;
            }
        } else if (from < -1 && to >= 0) {
            Integer[] order = this.recordset.demoteLevel(from + 1, to, true);
            this.columnAxis.move(from + 1, to + 1);
            this.rowAxis.reorder(order);
            this.host.afterDemoteVar(from + 1, to);
        } else if (from < 0 && to < 0) {
            // Level to level: the host target is one lower when moving to a larger index, and when
            // moving to a smaller one to is raised by one and used as is for the axis. From -3 to
            // -1 reports -2 and moves axis -2 to 0; from -1 to -3 reports -3 and moves axis 0 to
            // -2.
            long target = to;
            if (to > from) {
                target--;
            }
            boolean movedUp = false;
            if (to < from) {
                to++;
                movedUp = true;
            }
            Integer[] order = this.recordset.moveLevel(from, to, true);
            this.columnAxis.move(from + 1, movedUp ? to : to + 1);
            this.rowAxis.reorder(order);
            this.host.afterMoveGrouping(from, (int) target);
        } else {
            return;
        }
        // The selection before rebuild is compared with the reset one to decide whether the host
        // hears afterFocusChange.
        TLRect previous = copySelection();
        rebuild();
        resetSelection();
        requestUpdate();
        if (this.hasSelection && (this.selection.left != previous.left || this.selection.right != previous.right || this.selection.top != previous.top || this.selection.bottom != previous.bottom)) {
            this.host.afterFocusChange();
        }
    }

    /**
     * Marks the rows with mode and, outside readOnly, resets the selection when marking starts at
     * its top row.
     */
    void applyRowRange(TLRect rect, boolean mode) {
        this.rowAxis.setSelected(rect.top, rect.bottom, mode);
        if (!this.options.readOnly && mode && rect.top == this.selection.top) {
            resetSelection();
        }
        requestUpdate();
    }

    boolean markCellsSelected(int firstRow, int firstCol, int lastRow, int lastCol) {
        if (!hasRecords()) {
            // With no records there is nothing to mark, and the call counts as done; toggleCells
            // returns false in the same case. Unlike selectCellRange, an empty span is rejected
            // here.
            return true;
        }
        if (firstRow > lastRow || firstCol > lastCol || firstRow < 1 || lastRow > this.rowAxis.getMaxIndex() || firstCol < 1 || lastCol > this.columnAxis.getMaxIndex()) {
            return false;
        }
        // Arguments are 1-based and inclusive while the loops use 0-based indices: rows 1 to 3 of
        // column 2 mark rows 0, 1 and 2 of column 1.
        for (int col = firstCol - 1; col <= lastCol - 1; col++) {
            for (int row = firstRow - 1; row <= lastRow - 1; row++) {
                this.recordset.getColumn(col).setSelected(row, true);
            }
        }
        return true;
    }

    public boolean toggleCells(int firstRow, int firstCol, int lastRow, int lastCol) {
        // Same checks and loops as markCellsSelected, but each cell's selection is flipped, and
        // with no records false is returned.
        if (!hasRecords()) {
            return false;
        }
        if (firstRow > lastRow || firstCol > lastCol || firstRow < 1 || lastRow > this.rowAxis.getMaxIndex() || firstCol < 1 || lastCol > this.columnAxis.getMaxIndex()) {
            return false;
        }
        for (int col = firstCol - 1; col <= lastCol - 1; col++) {
            for (int row = firstRow - 1; row <= lastRow - 1; row++) {
                this.recordset.getColumn(col).toggleSelected(row);
            }
        }
        return true;
    }

    /**
     * Clears selection on tree levels and on every data cell, then drops the focus range.
     */
    void reset() {
        refreshTreeData();
        clearCells(1, 1, this.rowAxis.getMaxIndex(), this.columnAxis.getMaxIndex());
        clearDragState();
    }

    void refreshTreeData() {
        TLTreeData tree = this.recordset != null ? this.recordset.getTree() : null;
        if (tree == null) {
            return;
        }
        // Level 0 is left as is; only levels from 1 upward are cleared.
        for (int i = 1; i < tree.getLevelCount(); i++) {
            tree.getLevel(i).getVar().clearSelection();
        }
    }

    boolean clearCells(int firstRow, int firstCol, int lastRow, int lastCol) {
        // As with markCellsSelected, no records counts as success.
        if (!hasRecords()) {
            return true;
        }
        if (firstRow > lastRow || firstCol > lastCol || firstRow < 1 || lastRow > this.rowAxis.getMaxIndex() || firstCol < 1 || lastCol > this.columnAxis.getMaxIndex()) {
            return false;
        }
        for (int col = firstCol - 1; col <= lastCol - 1; col++) {
            for (int row = firstRow - 1; row <= lastRow - 1; row++) {
                this.recordset.getColumn(col).setSelected(row, false);
            }
        }
        return true;
    }

    void finishSelection() {
        // Forwards to each child, read as TLCtl.
        for (int i = 0; i < this.gridCtls.size(); i++) {
            ((TLCtl) this.gridCtls.elementAt(i)).finishSelection();
        }
    }

    /**
     * Re-sorts by the recordset's full ordering and reorders rows, like sortRecords but without
     * host notifications; the focus range is dropped first.
     */
    void refreshRecords() {
        if (!hasRecords()) {
            return;
        }
        clearDragState();
        Integer[] sortAll = this.recordset.sortAll();
        this.rowAxis.captureHiddenWidths();
        this.rowAxis.reorder(sortAll);
        rebuild();
        resetSelection();
        requestUpdate();
    }

    void clearDragState() {
        // Dropping drag state here means dropping the focus range.
        clearFocusRect(true);
    }

    /**
     * Empties the focus range and turns off both focus flags without touching pixels;
     * hideFocusRect erases the inverted pixels before calling it. Does nothing when no focus is
     * active.
     */
    void clearFocusRect(boolean force) {
        if (!hasFocus()) {
            return;
        }
        this.rangeRect.set(0, 0, 0, 0);
        this.rangeMode = false;
        this.cursorActive = false;
    }

    void beginFocus(TLPoint point) {
        // Turns the pixel position into indices with findBefore on each axis, then starts the
        // range there.
        setFocusCell(this.columnAxis.findBefore(point.x), this.rowAxis.findBefore(point.y));
    }

    void setFocusCell(int col, int row) {
        // The old range is erased while rangeRect still holds it.
        hideFocusRect(true);
        // Clamped to one below the maximum so a cell exists to the right and below: column 12 with
        // a maximum of 10 becomes 9, and focusBounds spans 9 to 10.
        int clampedCol = MathUtils.clamp(0, col, this.columnAxis.getMaxIndex() - 1);
        int clampedRow = MathUtils.clamp(0, row, this.rowAxis.getMaxIndex() - 1);
        // rangeRect collapses onto the cell's top-left corner; updateFocusRect grows it from
        // there.
        this.rangeRect.left = clampedCol;
        this.rangeRect.right = clampedCol;
        this.rangeRect.bottom = clampedRow;
        this.rangeRect.top = clampedRow;
        this.focusBounds.left = this.rangeRect.left;
        this.focusBounds.right = this.rangeRect.left + 1;
        this.focusBounds.top = this.rangeRect.top;
        this.focusBounds.bottom = this.rangeRect.top + 1;
        this.cursorActive = true;
    }

    /**
     * Grows the focus range toward the pointer, only after setFocusCell has started one.
     */
    void extendFocus(TLPoint point, boolean redraw) {
        if (!this.cursorActive) {
            return;
        }
        updateFocusRect(this.columnAxis.findBefore(point.x), this.rowAxis.findBefore(point.y), redraw);
    }

    void updateFocusRect(int col, int row, boolean redraw) {
        if (!this.cursorActive) {
            return;
        }
        // The old pixel box is taken before the change so both boxes can be inverted for the
        // redraw.
        TLRect oldRect = new TLRect(this.columnAxis.getValue(this.rangeRect.left), this.rowAxis.getValue(this.rangeRect.top), this.columnAxis.getValue(this.rangeRect.right), this.rowAxis.getValue(this.rangeRect.bottom));
        // The far edge goes one past the cell under the pointer, then back one when it would not
        // pass the anchor: anchor 4 and pointer column 6 give right 7, covering 4 to 6; pointer
        // column 2 gives 3, then 2, a reversed range covering 2 and 3 once normalized.
        this.rangeRect.right = MathUtils.clamp(1, col + 1, this.columnAxis.getMaxIndex());
        this.rangeRect.bottom = MathUtils.clamp(1, row + 1, this.rowAxis.getMaxIndex());
        this.rangeRect.right -= this.rangeRect.right > this.rangeRect.left ? 0 : 1;
        this.rangeRect.bottom -= this.rangeRect.bottom > this.rangeRect.top ? 0 : 1;
        this.rangeRect.left = MathUtils.clamp(0, this.rangeRect.left, this.columnAxis.getMaxIndex());
        this.rangeRect.right = MathUtils.clamp(0, this.rangeRect.right, this.columnAxis.getMaxIndex());
        this.rangeRect.top = MathUtils.clamp(0, this.rangeRect.top, this.rowAxis.getMaxIndex());
        this.rangeRect.bottom = MathUtils.clamp(0, this.rangeRect.bottom, this.rowAxis.getMaxIndex());
        TLRect newRect = new TLRect(this.columnAxis.getValue(this.rangeRect.left), this.rowAxis.getValue(this.rangeRect.top), this.columnAxis.getValue(this.rangeRect.right), this.rowAxis.getValue(this.rangeRect.bottom));
        // With redraw, inverting the old and new boxes together updates the screen without a full
        // repaint.
        if (redraw) {
            this.m_Graphics.invertAndFlush(oldRect, newRect);
        }
    }

    /**
     * Fixes the range: extendFocus and updateFocusRect stop acting, but hasFocus stays true.
     */
    void setRangeMode() {
        this.rangeMode = true;
        this.cursorActive = false;
    }

    boolean setFocusRect(TLRect rect) {
        // Reversed or out-of-range rectangles are rejected, so the clamps below leave an accepted
        // one unchanged.
        if (rect.top > rect.bottom || rect.left > rect.right || rect.top < 0 || rect.bottom > this.rowAxis.getMaxIndex() || rect.left < 0 || rect.right > this.columnAxis.getMaxIndex()) {
            return false;
        }
        // A copy of the normalized rangeRect is kept as previousSelection. The rect passed in is
        // then installed by reference, so later changes to it move the focus range.
        this.previousSelection = new TLRect(takeFocusRect());
        // The old range is hidden before rangeRect is replaced, since hideFocusRect uses its
        // coordinates.
        if (hasFocus()) {
            hideFocusRect(true);
        }
        this.rangeRect = rect;
        this.rangeRect.left = MathUtils.clamp(0, this.rangeRect.left, this.columnAxis.getMaxIndex());
        this.rangeRect.right = MathUtils.clamp(0, this.rangeRect.right, this.columnAxis.getMaxIndex());
        this.rangeRect.top = MathUtils.clamp(0, this.rangeRect.top, this.rowAxis.getMaxIndex());
        this.rangeRect.bottom = MathUtils.clamp(0, this.rangeRect.bottom, this.rowAxis.getMaxIndex());
        // Range mode is set, while cursorActive is left as it was.
        this.rangeMode = true;
        return true;
    }

    /**
     * Swaps edges so left <= right and top <= bottom; updateFocusRect can leave them reversed.
     */
    void normalizeRange() {
        if (this.rangeRect.left > this.rangeRect.right) {
            int left = this.rangeRect.left;
            this.rangeRect.left = this.rangeRect.right;
            this.rangeRect.right = left;
        }
        if (this.rangeRect.top > this.rangeRect.bottom) {
            int top = this.rangeRect.top;
            this.rangeRect.top = this.rangeRect.bottom;
            this.rangeRect.bottom = top;
        }
    }

    TLRect takeFocusRect() {
        // Returns the live rangeRect, not a copy; callers that keep it copy it, as
        // handleDoubleClick and setFocusRect do.
        normalizeRange();
        return this.rangeRect;
    }

    boolean isFocused(int row, int col) {
        // Cell test on the focus range, passing column then row.
        return this.rangeRect.contains(col, row);
    }

    void paintFocusRect() {
        // The range is inverted and flushed; hideFocusRect inverts the same box again to remove
        // it.
        if (hasFocus()) {
            TLRect rect = new TLRect(this.columnAxis.getValue(this.rangeRect.left), this.rowAxis.getValue(this.rangeRect.top), this.columnAxis.getValue(this.rangeRect.right), this.rowAxis.getValue(this.rangeRect.bottom));
            this.m_Graphics.invertRect(rect);
            this.m_Graphics.flushRect(rect);
        }
    }

    void hideFocusRect(boolean force) {
        if (!hasFocus()) {
            return;
        }
        // Same pixel box as paintFocusRect, inverted again before the focus state is reset.
        TLRect rect = new TLRect(this.columnAxis.getValue(this.rangeRect.left), this.rowAxis.getValue(this.rangeRect.top), this.columnAxis.getValue(this.rangeRect.right), this.rowAxis.getValue(this.rangeRect.bottom));
        this.m_Graphics.invertAndFlushRect(rect);
        clearFocusRect(force);
    }

    boolean hasFocus() {
        return this.rangeMode || this.cursorActive;
    }
}
