/*
 * Tracks one mouse gesture on a grid's cell selection from start to finish: a plain select that
 * extends focus, an edge drag that grows or shrinks the selection, or a scroll that moves the
 * whole selection. beginSelect, beginDrag or beginScroll binds the grid and sets mode flags.
 * handleMouseDrag then receives each pair of successive pointer positions, and onResize finishes
 * the gesture and clears every field. Pixel movement builds up per axis and is compared with a
 * threshold from that axis's previewState, so cells change only once enough distance has built up.
 * The distance consumed is then taken back off the running total.
 */
package com.taltarix.grid;

public class TLAreaAction extends TLCtl {
    protected short m_xScrollOffset;  // x offset of the press point from the selection's left edge
    protected short m_yScrollOffset;  // y offset of the press point from the selection's top edge

    /**
     * When set, the next drag event picks the horizontal and vertical edges to move from the
     * direction of that first movement, then clears itself.
     */
    boolean startPending;

    protected short m_cxAction;
    protected double m_cxHAction;       // amount of dragging necessary to do x move of drag
    protected double m_cxVAction;       // amount of dragging necessary to do y move of drag
    protected double m_cxHDragged;      // amount dragged beyond action point
    protected double m_cxVDragged;      // negative when dragging up

    /**
     * True while movement on that axis is being summed; an edge drag sets one or both, and a
     * scroll sets both.
     */
    protected boolean m_bHDrag;
    protected boolean m_bVDrag;

    /**
     * m_bSelect marks a plain select from beginSelect; m_bScroll marks a whole-selection move from
     * beginScroll.
     */
    protected boolean m_bSelect;
    protected boolean m_bScroll;

    protected DataGrid m_Grid;
    protected TLAxis m_HAxis;
    protected TLAxis m_VAxis;

    protected TLRect m_arect;  // actual edges of the selection

    /** Either 1 (left) or 2 (right). **/
    protected int m_hside;

    /** Either 3 (top) or 4 (bottom). **/
    protected int m_vside;

    /**
     * With no grid bound, onResize skips its grid calls and only puts every flag, side, axis and
     * offset into the idle state.
     */
    TLAreaAction() {
        m_Grid = null;

        m_cxAction = 0;
        m_cxHAction = 0;
        m_cxVAction = 0;

        onResize();
    }

    /**
     * Starts a plain selection at pt; handleMouseDrag then only extends the focus, and onResize
     * later switches the grid to range mode.
     */
    void beginSelect(DataGrid grid, TLPoint pt) {
        m_Grid = grid;
        m_Grid.beginFocus(pt);
        m_bSelect = true;
    }

    /**
     * Edge 1 or 2 enables the horizontal axis and sets m_hside, 3 or 4 enables the vertical axis
     * and sets m_vside, and any other value enables neither. Both totals and thresholds are zeroed
     * on every call, so two calls, one per axis, leave both axes enabled and starting from zero.
     */
    void beginDrag(DataGrid grid, int edge) {
        m_Grid = grid;
        m_HAxis = m_Grid.getColumnAxis();
        m_VAxis = m_Grid.getRowAxis();
        if (edge == 2 || edge == 1) {  // right or left edge
            m_bHDrag = true;
            m_hside = edge;
            m_cxHAction = 0;
        }
        if (edge == 3 || edge == 4) {  // top or bottom edge
            m_bVDrag = true;
            m_vside = edge;
            m_cxVAction = 0;
        }
        m_cxHDragged = 0;
        m_cxVDragged = 0;
        m_cxHAction = 0;
        m_cxVAction = 0;
    }

    void drawArea(DataGrid grid, TLRect rect) {
        // The edges go into a new TLRect, so m_arect keeps these values apart from the caller's
        // rect.
        m_arect = new TLRect(rect.left, rect.top, rect.right, rect.bottom);
        m_Grid = grid;

        DisplayTheme ds = m_Grid.getResources();
        // Focus animation is turned off for the call only when icons are shown; the saved value is
        // restored afterwards.
        boolean animate = ds.animateFocus;
        if (ds.showIcons) {
            ds.animateFocus = false;
        }
        // Top and left are passed one greater than the rect's, while bottom and right are passed
        // as given.
        m_Grid.selectCellsWithFocus(rect.top + 1, rect.left + 1,
                                    rect.bottom, rect.right, false, false, false);
        ds.animateFocus = animate;
    }

    /**
     * Both drag flags are set so handleMouseDrag sums movement on each axis, while m_bScroll sends
     * it to the move branch instead of edge resizing.
     */
    void beginScroll(DataGrid grid, int edge, TLPoint pt) {
        m_Grid = grid;
        m_HAxis = m_Grid.getColumnAxis();
        m_VAxis = m_Grid.getRowAxis();
        m_bScroll = true;
        m_cxHAction = 0;
        m_cxVAction = 0;
        m_cxHDragged = 0;
        m_cxVDragged = 0;
        m_bVDrag = true;
        m_bHDrag = true;

        TLRect rc = m_Grid.copySelection();
        // Each offset is the press point minus the pixel position of the selection's left column
        // or top row, cast to short; a press at x 130 over a left edge at 100 stores 30.
        m_xScrollOffset = (short) (pt.x - m_HAxis.getValue(rc.left));
        m_yScrollOffset = (short) (pt.y - m_VAxis.getValue(rc.top));
    }

    /**
     * Ends whatever gesture is active and resets all state. A select switches the grid to range
     * mode; an edge drag or scroll reselects inside the current selection, asks for a repaint and
     * tells the host that focus changed. These grid calls must run before m_Grid is cleared below.
     */
    void onResize() {
        if (m_bSelect && m_Grid != null)
            m_Grid.setRangeMode();

        if (m_Grid != null) {
            if (m_bScroll || m_bHDrag || m_bVDrag) {
                m_Grid.selectInside(m_Grid.copySelection());
                m_Grid.requestUpdate();
                m_Grid.host.afterFocusChange();
            }
        }

        m_bHDrag = false;
        m_bVDrag = false;
        m_bSelect = false;
        m_bScroll = false;
        startPending = false;

        m_hside = 0;
        m_vside = 0;

        m_Grid = null;
        m_HAxis = null;
        m_VAxis = null;

        m_xScrollOffset = 0;
        m_yScrollOffset = 0;
    }

    void onFocusLost() {
    }

    /**
     * Counts edge drags and scrolls, but not a plain select.
     */
    boolean isDragging() {
        return m_bHDrag || m_bVDrag || m_bScroll;
    }

    TLCtl handleMouseDrag(TLPoint ptPrevDrag, TLPoint ptDrag) {
        // In select mode the pointer only extends the focus, and none of the edge or scroll logic
        // runs.
        if (m_bSelect && m_Grid != null) {
            m_Grid.extendFocus(ptDrag, true);
            return this;
        }

        if (m_Grid == null || !m_Grid.hasSelection()) {
            return this;
        }

        // Dragging a range
        TLRect rect = m_Grid.copySelection();
        TLPoint assignTL = new TLPoint(0, 0);

        boolean justStarted = false;
        // Leftward movement picks the left edge and rightward or no movement the right; upward
        // picks the top and downward or none the bottom. The two beginDrag calls enable both axes.
        if (startPending) {
            // pick the dragged edges from the first movement
            int edge = (ptDrag.x < ptPrevDrag.x) ? 1 : 2;
            int vedge = (ptDrag.y < ptPrevDrag.y) ? 3 : 4;
            beginDrag(m_Grid, edge);
            beginDrag(m_Grid, vedge);
            startPending = false;
            justStarted = true;
        }

        boolean continueRow = false;
        boolean continueColumn = false;

        // The total carries across events. When its sign flips, or the old or new total is zero,
        // the product is not positive and the threshold is zeroed so it is fetched again for the
        // new direction; for example, old 12 plus −20 gives −8, product −96, so it resets.
        if (m_bHDrag) {
            double prevHDragged = m_cxHDragged;
            m_cxHDragged += ptDrag.x - ptPrevDrag.x;
            if (m_cxHDragged * prevHDragged <= 0.0) {
                m_cxHAction = 0;
            } // otherwise, keep same move amount
        }
        // Mirrors the horizontal update for the row axis.
        if (m_bVDrag) {
            double prevVDragged = m_cxVDragged;
            m_cxVDragged += ptDrag.y - ptPrevDrag.y;
            if (m_cxVDragged * prevVDragged <= 0.0) {
                m_cxVAction = 0;
            } // otherwise, keep same move amount
        }

        // Edge resizing: each axis fetches a threshold if it has none, turns its total into whole
        // steps and resizes the selection by them.
        if (!m_bScroll) {
            int holdAmount;
            int d;
            TLRect rc = m_Grid.copySelection();
            boolean leftMoving = false;
            boolean topMoving = false;
            if (m_bHDrag || m_bVDrag) {
                rc = m_Grid.copySelection();
            }

            int xAxisDir = 3;

            if (m_bHDrag) {
                if (m_cxHAction == 0) {
                    xAxisDir = m_hside;

                    // For a one-column selection the side is flipped before previewing, so the
                    // threshold comes from the opposite edge.
                    if (rc.left == rc.right && m_hside == 1) {
                        xAxisDir = 2;
                    } // dragging back onto self
                    if (rc.left == rc.right && m_hside == 2) {
                        xAxisDir = 1;  // dragging back onto self
                    }

                    int action;
                    byte bDir;
                    int base;
                    int direction;
                    // Arguments depend on edge and sign. Growing past the right edge previews
                    // right+1 with bDir 1 from base right toward right+1, and pulling it in
                    // previews right with bDir 0 toward right-1. The left edge uses left+1 or left
                    // with the bDir values swapped.
                    if (xAxisDir == 2) {
                        if (m_cxHDragged >= 0.0) {
                            action = rc.right + 1;
                            bDir = 1;
                            base = rc.right;
                            direction = rc.right + 1;
                        } else {
                            action = rc.right;
                            bDir = 0;
                            base = rc.right;
                            direction = rc.right - 1;
                        }
                    } else {
                        if (m_cxHDragged >= 0.0) {
                            action = rc.left + 1;
                            bDir = 0;
                            base = rc.left;
                            direction = rc.left + 1;
                        } else {
                            action = rc.left;
                            bDir = 1;
                            base = rc.left;
                            direction = rc.left - 1;
                        }
                    }
                    m_cxHAction = m_Grid.getColumnAxis().previewState(action, bDir, base, direction);
                }

                // Steps are the total divided by the threshold's size, truncated toward zero: a
                // total of 45 with a threshold of ±20 gives d = 2, −45 gives −2, and 15 does not
                // get here.
                if (Math.abs(m_cxHDragged) >= Math.abs(m_cxHAction)) {
                    d = (int) (m_cxHDragged / Math.abs(m_cxHAction));

                    // A one-column selection takes its moving side from the sign of d: right for
                    // positive, left for negative.
                    if (rc.left == rc.right && d > 0) {
                        m_hside = 2;
                    } // dragging back onto self
                    if (rc.left == rc.right && d < 0) {
                        m_hside = 1;  // dragging back onto self
                    }

                    if (d != 0) {
                        double startX;
                        double x;
                        holdAmount = 0;
                        // The moving edge's pixel position is read before and after
                        // resizeSelectionBy, using its return value as the index offset. That
                        // pixel distance is removed from the total so the leftover carries into
                        // the next event; a total of 45 with the edge moving from 100 to 140
                        // leaves 5.
                        if (m_hside == 2) {
                            startX = m_HAxis.getValue(rc.right);
                        } else {
                            startX = m_HAxis.getValue(rc.left);
                        }
                        holdAmount = m_Grid.resizeSelectionBy(m_hside, d, false);
                        xAxisDir = 1;
                        if (m_hside == 2) {
                            x = m_HAxis.getValue(rc.right + holdAmount);
                        } else {
                            x = m_HAxis.getValue(rc.left + holdAmount);
                        }
                        m_cxHDragged -= x - startX;
                        m_cxHAction = 0;

                        // With both axes dragged, the cursor follows the corner: top-left or
                        // bottom-right shows the crosshair, and bottom-left or top-right shows the
                        // hand.
                        if (m_bHDrag && m_bVDrag) {
                            DisplayTheme ds = m_Grid.getResources();
                            if (m_hside == 1 && m_vside == 3 ||
                                    m_hside == 2 && m_vside == 4)
                                m_Grid.setCursor(ds.crosshairCursor);
                            if (m_hside == 1 && m_vside == 4 ||
                                    m_hside == 2 && m_vside == 3)
                                m_Grid.setCursor(ds.handCursor);
                        }
                        continueRow = true;
                    }
                }
            }

            // The row axis mirrors the column logic, with top (3) and bottom (4) in place of left
            // and right.
            if (m_bVDrag) {
                if (m_cxVAction == 0) {
                    int top = m_vside;
                    if (rc.top == rc.bottom && m_vside == 3) {
                        top = 4;
                    } // rcSelect dragging back onto self
                    if (rc.top == rc.bottom && m_vside == 4) {
                        top = 3;  // rcSelect dragging back onto self
                    }

                    int action;
                    byte bDir;
                    int base;
                    int direction;
                    if (top == 4) {
                        if (m_cxVDragged >= 0.0) {
                            action = rc.bottom + 1;
                            bDir = 1;
                            base = rc.bottom;
                            direction = rc.bottom + 1;
                        } else {
                            action = rc.bottom;
                            bDir = 0;
                            base = rc.bottom;
                            direction = rc.bottom - 1;
                        }
                    } else {
                        if (m_cxVDragged >= 0.0) {
                            action = rc.top + 1;
                            bDir = 0;
                            base = rc.top;
                            direction = rc.top + 1;
                        } else {
                            action = rc.top;
                            bDir = 1;
                            base = rc.top;
                            direction = rc.top - 1;
                        }
                    }
                    m_cxVAction = m_Grid.getRowAxis().previewState(action, bDir, base, direction);
                }
                if (Math.abs(m_cxVDragged) >= Math.abs(m_cxVAction)) {
                    d = (int) (m_cxVDragged / Math.abs(m_cxVAction));

                    // Unlike the column step, these flips also check the current side, so a
                    // one-row selection changes side only when d points away from it.
                    if (rc.top == rc.bottom && m_vside == 3 && d > 0) {
                        m_vside = 4;
                    }
                    if (rc.top == rc.bottom && m_vside == 4 && d < 0) {
                        m_vside = 3;
                    }

                    if (d != 0) {
                        double startY;
                        double y;

                        holdAmount = 0;
                        if (m_vside == 4) {
                            startY = m_VAxis.getValue(rc.bottom);
                        } else {
                            startY = m_VAxis.getValue(rc.top);
                        }
                        holdAmount = m_Grid.resizeSelectionBy(m_vside, d, false);
                        xAxisDir = 1;
                        if (m_vside == 4) {
                            y = m_VAxis.getValue(rc.bottom + holdAmount);
                        } else {
                            y = m_VAxis.getValue(rc.top + holdAmount);
                        }
                        m_cxVDragged -= y - startY;
                        m_cxVAction = 0;

                        if (m_bHDrag && m_bVDrag) {
                            DisplayTheme ds = m_Grid.getResources();
                            if (m_hside == 1 && m_vside == 3 ||
                                    m_hside == 2 && m_vside == 4)
                                m_Grid.setCursor(ds.crosshairCursor);
                            if (m_hside == 1 && m_vside == 4 ||
                                    m_hside == 2 && m_vside == 3)
                                m_Grid.setCursor(ds.handCursor);
                        }
                        continueColumn = true;
                    }
                }
            }
        }

        // Scrolling moves the whole selection by whole cells, and each axis is blocked at the
        // grid's first or last index before any threshold is taken.
        if (m_bScroll) {
            boolean bHoriz = true;
            boolean bVert = true;

            int yDir = (ptDrag.y - ptPrevDrag.y);
            boolean down = yDir > 0;

            // no vertical scrolling past the first or last row
            if (!down && rect.top == 0) {
                bVert = false;
            }
            // Moving down while the top is at row 0 and the total is negative, or up while the
            // bottom is at the last row and the total is positive, is also blocked, so a total
            // built up against that boundary does not turn into a move.
            if (down && rect.top == 0 && m_cxVDragged < 0.0) {
                bVert = false;
            }
            if (down && rect.bottom == m_VAxis.getMaxIndex()) {
                bVert = false;
            }
            if (!down && rect.bottom == m_VAxis.getMaxIndex() && m_cxVDragged > 0.0) {
                bVert = false;
            }

            // Check width
            int xDir = (ptDrag.x - ptPrevDrag.x);
            boolean right = xDir > 0;

            // no horizontal scrolling past the first or last column
            if (!right && rect.left == 0) {
                bHoriz = false;
            }
            if (right && rect.left == 0 && m_cxHDragged < 0.0) {
                bHoriz = false;
            }
            if (right && rect.right == m_HAxis.getMaxIndex()) {
                bHoriz = false;
            }
            if (!right && rect.right == m_HAxis.getMaxIndex() && m_cxHDragged > 0.0) {
                bHoriz = false;
            }

            int cHMove = 0;
            int cVMove = 0;
            int holdAmount;

            if (bHoriz) {
                if (m_cxHAction == 0) {
                    // Here previewState gets the truncated total, mode 3, and the selection's left
                    // and right columns rather than a single edge.
                    m_cxHAction = m_Grid.getColumnAxis().previewState((int) m_cxHDragged, (byte) 3, rect.left, rect.right);
                }
                if (Math.abs(m_cxHDragged) >= Math.abs(m_cxHAction)) {
                    holdAmount = 0;
                    // The count is the whole number of thresholds in the total, ignoring sign: a
                    // total of −50 with threshold 20 gives 2.
                    holdAmount = m_cxHAction == 0 ? 0 : (int) Math.abs(m_cxHDragged / m_cxHAction);
                    cHMove = holdAmount;
                }
            }
            if (bVert) {
                if (m_cxVAction == 0) {
                    m_cxVAction = m_Grid.getRowAxis().previewState((int) m_cxVDragged, (byte) 3, rect.top, rect.bottom);
                }
                if (Math.abs(m_cxVDragged) >= Math.abs(m_cxVAction)) {
                    holdAmount = 0;
                    holdAmount = m_cxVAction == 0 ? 0 : (int) Math.abs(m_cxVDragged / m_cxVAction);
                    cVMove = holdAmount;
                }
            }
            if (cHMove > 0 || cVMove > 0) {
                // Each count is multiplied by the sign of its total for direction, so the example
                // above moves two columns left.
                m_Grid.moveSelection(cHMove * MathUtils.sign(m_cxHDragged), cVMove * MathUtils.sign(m_cxVDragged), true, true);

                if (cHMove > 0) {
                    // Take cHMove thresholds off toward zero, whatever the sign previewState gave
                    // the threshold; it is recomputed on the next event.
                    m_cxHDragged -= cHMove * MathUtils.sign(m_cxHDragged) * Math.abs(m_cxHAction);
                    m_cxHAction = 0;
                }
                if (cVMove > 0) {
                    // Rows take off the same way: a total of 50, threshold 20 and cVMove 2 leave
                    // 10.
                    m_cxVDragged -= cVMove * MathUtils.sign(m_cxVDragged) * Math.abs(m_cxVAction);
                    m_cxVAction = 0;
                }
            }
        }
        // Every path returns this same control.
        return this;
    }

}
