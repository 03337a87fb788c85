/*
 * Draws and drives one header span of a DataGrid. layout() pads its rectangle. paint() draws
 * column end boxes with grips where the span touches the axis ends, then either a three-colour
 * focus bar or drawBorder's frame. handleMouseDrag() routes presses into one DragHandler shared by
 * every span. A focused span pressed away from its edges selects its range and starts a move drag;
 * a press on a qualifying edge records that grid line in the handler instead. m_orient picks the
 * branch in each method, and m_bOpposite picks which side layout() pads and which shape the column
 * end boxes take.
 */
package com.taltarix.grid;

// header span along one axis of the grid (1 = columns, 2 = rows)
public class TLSpanCtl extends TLGridCtl {

 /**
  * Static, so every span control shares this one handler; an edge press overwrites its table,
  * bHasCapture, direction and prevIndex fields rather than creating a new handler.
  */
 protected static DragHandler g_Action = new DragHandler();

 protected int m_orient;
 /**
  * Starts false and is carried over by copy(); layout() and paint() read it to choose a side.
  */
 protected boolean m_bOpposite;

 TLSpanCtl(DataGrid table, int orient)
 {
  super(table);
  m_orient = orient;
  m_bOpposite = false;
 }

 /**
  * Builds a new span on the same grid and orientation, lets copyTo fill the inherited state, then
  * sets m_bOpposite explicitly.
  */
 TLGridCtl copy()
 {
  TLSpanCtl copy = new TLSpanCtl(m_Grid, m_orient);
  copyTo(copy);
  copy.m_bOpposite = m_bOpposite;
  return copy;
 }

 void setOpposite(boolean value)
 {
  m_bOpposite = value;
 }

 /**
  * Widens the span by 8 pixels on one side, chosen by orientation and m_bOpposite, into the band
  * outside the grid. Any other orient value keeps the base layout. paint() draws end boxes that
  * reach 8 pixels beyond m_rect.
  */
 void layout()
 {
  // The base layout runs first, so the 8-pixel padding is added to the rectangle it produces.
  super.layout();

  switch (m_orient) {
    case 1:
      if (m_bOpposite) {
        m_rect.outset(0, 0, 0, 8);
       }
      else {
        m_rect.outset(0, 8, 0, 0);
       }
      break;
    case 2:
     if (m_bOpposite) {
       m_rect.outset(0, 0, 8, 0);
      }
     else {
        m_rect.outset(8, 0, 0, 0);
      }
       break;
   }
 }

 /**
  * True only near an edge that has a neighbour: a left or top edge counts when the span starts
  * above index 0, a right or bottom edge when it ends strictly between 0 and the axis's maximum
  * index. For example, columns 0..3 on an axis whose maximum is 10 report only their right edge.
  */
 boolean isOnSpanEdge(TLPoint point)
 {
  return ((m_orient == 1 && (isNearLeft(point) && getGridLeft() > 0 ||
                             isNearRight(point) && (getGridRight() < m_HAxis.getMaxIndex() &&
                                                   getGridRight() > 0))) ||
         (m_orient == 2 && (isNearTop(point) && getGridTop() > 0 ||
                            isNearBottom(point) && (getGridBottom() < m_VAxis.getMaxIndex() &&
                                                   getGridBottom() > 0))));
 }

 /**
  * The point is ignored; the answer depends only on whether the grid has cell focus along this
  * span's axis.
  */
 boolean isResizable(TLPoint point)
 {
  return ((m_orient == 1 && isHCellFocus()) ||
          (m_orient == 2 && isVCellFocus()));
 }

 /**
  * Only an axis focus value of exactly 1 counts; any other value reads as unfocused.
  */
 boolean isCellFocused()
 {
  return ((m_orient == 1 && m_hfocus == 1) ||
          (m_orient == 2 && m_vfocus == 1));
 }

 /**
  * Returns the control that keeps handling the drag. Depending on focus and position, it starts a
  * move drag, primes the shared handler for an edge drag, or returns the handler untouched so that
  * no new drag begins.
  */
 TLCtl handleMouseDrag(TLPoint from, TLPoint to)
 {
  if (isResizable(from) && !isOnSpanEdge(from)) {
    if (m_orient == 1) {
      double offset = Math.abs(m_rect.left - from.x);           // offset of mouse relative to edge of cell

      // The selection is widened to the span's whole column range before the drag starts.
      m_Grid.expandSelection(m_orient, getGridLeft(), getGridRight());
      // The offset is narrowed to a short; a span left of 120 and a mouse x of 135 give 15.
      g_Action.startDrag(m_Grid, m_orient, (short)offset);
     }
    else {
      // Outside read-only mode, a row span ending on a marked (kind 2) edge gets the shared action
      // back without a drag being started. Pinned rows drag on the tracked bounds below.
      if (!m_Resources.readOnly && m_VAxis.isMarked(getGridBottom())) {
        return g_Action;
       }
      // Rows also pass their grid bounds in selRect, and fixedRange follows read-only mode, before
      // startDrag is called.
      g_Action.selRect.set(getGridLeft(), getGridTop(), getGridRight(), getGridBottom());
      m_Grid.expandSelection(m_orient, getGridTop(), getGridBottom());
      g_Action.fixedRange = m_Resources.readOnly;
      g_Action.startDrag(m_Grid, m_orient, (short)Math.abs(m_rect.top - from.y));
     }

    // Both move paths hand this first from-to step to the handler, so it processes the initial
    // movement itself.
    return g_Action.handleMouseDrag(from, to);
   }

  // In a non-interactive grid, edge resizing is off and the handler comes back without being
  // primed.
  if (!m_Resources.interactive) {
    return g_Action;
   }

  // A press inside an unfocused span but away from a qualifying edge starts nothing.
  if (!isOnSpanEdge(from)) {
    return g_Action;
   }

  // Rows never start an edge drag while the row axis is uniform or uses alternate positions.
  if (m_orient == 2 && (m_VAxis.isUniform() || m_VAxis.isAlternateEnabled())) {
    return g_Action;
   }

  switch (m_orient) {
    case 1:
      // An edge that carries a mark (kind 2) but no highlight (kind 1) is refused.
      if (((isNearLeft(from) && !m_HAxis.isHighlighted(m_grect.left)
                              && m_HAxis.isMarked(m_grect.left)) ||
           (isNearRight(from) && !m_HAxis.isHighlighted(m_grect.right)
                               && m_HAxis.isMarked(m_grect.right)))) {
        return g_Action;
       }
      break;
    case 2:
      if (((isNearTop(from) && !m_VAxis.isHighlighted(m_grect.top)
                             && m_VAxis.isMarked(m_grect.top)) ||
           (isNearBottom(from) && !m_VAxis.isHighlighted(m_grect.bottom)
                                && m_VAxis.isMarked(m_grect.bottom)))) {
        return g_Action;
       }
      break;
   }

  // Here the handler is primed by hand instead of through startDrag. It takes capture, and
  // prevIndex records which grid line is moving.
  g_Action.table = m_Grid;
  g_Action.bHasCapture = true;
  g_Action.direction = m_orient;

  switch (m_orient) {
    case 1:
      // Both tests run in turn, so on a span narrow enough to be near both edges, the right edge
      // wins.
      if (isNearLeft(from)) {
        g_Action.prevIndex = m_grect.left;
       }
      if (isNearRight(from)) {
        g_Action.prevIndex = m_grect.right;
       }
      break;
    case 2:
      // As with columns, the bottom edge wins when the point is near both edges.
      if (isNearTop(from)) {
        g_Action.prevIndex = m_grect.top;
       }
      if (isNearBottom(from)) {
        g_Action.prevIndex = m_grect.bottom;
       }
      break;
    default:
      return null;
   }
  return g_Action.handleMouseDrag(from, to);
 }


 /**
  * Fills the span with the frame colour and adds a silver outline. It then draws single-pixel
  * frame-coloured strokes where the span meets the axis ends, and finishes with a black inner line
  * along the top for columns or the left for rows.
  */
 void drawBorder()
 {
  TLRect r = null;

  m_Graphics.fillRect(m_rect, m_Resources.frameColor);

  if (m_orient == 2 && m_grect.top >= 0) {
    // The visible part of the range is clamped to the window from getPixelOffset() to that offset
    // plus getExtent(). For example, top 5, bottom 40, offset 10 and extent 20 average over
    // 10..30, and the darker accent is drawn only if that average is below 1.0.
    if (m_VAxis.getAverageSpan(Math.max(m_grect.top, m_VAxis.getPixelOffset()),
                        Math.min(m_grect.bottom, m_VAxis.getPixelOffset() + m_VAxis.getExtent())) < 1.0) {
      TLRect rr = new TLRect(m_rect.left,
                           m_rect.top,
                           m_rect.right,
                           m_rect.bottom);
      rr.inset(-2, 0, -1, 0);
      m_Graphics.fillRect(rr, m_Resources.accentShadow);
     }
   }


  // A row span ending at index 0 gets only vertical side lines instead of a full outline.
  if (m_orient == 2 && m_grect.bottom == 0) {
    m_Graphics.drawVerticalLines(m_rect, m_Resources.getSilver());
   }
  else {
    m_Graphics.drawColoredOutline(m_rect, m_Resources.getSilver());
   }

  if (m_orient == 1 && m_grect.right == m_HAxis.getMaxIndex()) {
    r = new TLRect(m_rect.right,
                      m_rect.top + 1,
                      m_rect.right + 1,
                      m_rect.bottom);
    m_Graphics.fillRect(r, m_Resources.frameColor);
   }

  // The first column gets frame strokes on both its left and its right pixel columns.
  if (m_orient == 1 && m_grect.left == m_HAxis.getMinIndex()) {
    r = new TLRect(m_rect.left,
                      m_rect.top + 1,
                      m_rect.left + 1,
                      m_rect.bottom);
    m_Graphics.fillRect(r, m_Resources.frameColor);
    r.set(m_rect.right, m_rect.top + 1, m_rect.right + 1, m_rect.bottom);
    m_Graphics.fillRect(r, m_Resources.frameColor);
   }

  if (m_orient == 1 && m_grect.left == 0) {
    r = new TLRect(m_rect.left,
                      m_rect.top + 1,
                      m_rect.left + 1,
                      m_rect.bottom);
    m_Graphics.fillRect(r, m_Resources.frameColor);
   }

  // Row spans at the axis minimum or at index 0 get a top frame stroke, and those at the maximum
  // get a bottom one, but only while the row is unfocused.
  if (m_orient == 2 && !isCellFocused() && (m_grect.top == m_VAxis.getMinIndex() || m_grect.top == 0)) {
    r = new TLRect(m_rect.left + 1,
                      m_rect.top,
                      m_rect.right,
                      m_rect.top + 1);
    m_Graphics.fillRect(r, m_Resources.frameColor);
  }

  if (m_orient == 2 && m_grect.bottom == m_VAxis.getMaxIndex() && !isCellFocused()) {
    r = new TLRect(m_rect.left + 1,
                      m_rect.bottom,
                      m_rect.right,
                      m_rect.bottom + 1);
    m_Graphics.fillRect(r, m_Resources.frameColor);
  }

  // The black line stops one pixel short of the right edge, except on the first or last column.
  if (m_orient == 1) {
    if (m_grect.right == m_HAxis.getMaxIndex() || m_grect.left == m_HAxis.getMinIndex()) {
      r = new TLRect(m_rect.left,
                        m_rect.top + 1,
                        m_rect.right,
                        m_rect.top + 1);
     }
    else {
      r = new TLRect(m_rect.left,
                        m_rect.top + 1,
                        m_rect.right - 1,
                        m_rect.top + 1);
     }
    m_Graphics.drawHorizontalLines(r, m_Resources.getBlack());
   }
  else {
    // For rows, the black line stops one pixel short of the bottom unless the span ends at the
    // axis's minimum or maximum index.
    if (m_grect.bottom == m_VAxis.getMaxIndex() || m_grect.bottom == m_VAxis.getMinIndex()) {
      r = new TLRect(m_rect.left + 1,
                    m_rect.top,
                    m_rect.left + 1,
                    m_rect.bottom);
     }
    else {
      r = new TLRect(m_rect.left + 1,
                    m_rect.top,
                    m_rect.left + 1,
                    m_rect.bottom - 1);
      }
    m_Graphics.drawVerticalLines(r, m_Resources.getBlack());
  }

 }

 /**
  * Columns get end boxes, then either a focus bar or drawBorder; rows get only the focus bar or
  * drawBorder.
  */
 void paint()
 {
  TLRect r  = null;
  TLRect r2 = null;

  if (m_orient == 1) {
    if (m_grect.left == m_HAxis.getMinIndex()) {                      // first column
      // The box reaches from 8 pixels left of the span to 1 pixel inside it, over the bottom 8
      // pixels; with left 100 and bottom 50 it is (92, 42, 101, 50).
      r = new TLRect(m_rect.left - 8,
                        m_rect.bottom - 8,
                        m_rect.left + 1,
                        m_rect.bottom);
         // take care of the corner
      TLRect corner = new TLRect(r.left, r.top, r.left + 1, r.bottom);
      m_Graphics.fillRect(corner, m_Resources.getSilver());

      // m_bOpposite moves the outline, grip and black edge lines to the other corner of the box.
      if (m_bOpposite) {
        r.offset(0, 2, 1, 0);
        r2 = new TLRect(r.left, r.top, r.right, r.bottom);     // face
        m_Graphics.drawColoredOutline(r, m_Resources.getSilver());
        r.offset(1, -1, -1, 0);
        m_Graphics.fillRect(r, m_Resources.frameColor);       // border
        drawGrip(r.left - 1, r.bottom);
        r.top = r.bottom - 1;
        r.right = r.left + 1;
        m_Graphics.fillRect(r, m_Resources.getSilver());
        r2.set(r2.left + 1, r2.top - 1, r2.left + 1, r2.bottom - 2);
        m_Graphics.drawVerticalLines(r2, m_Resources.getBlack());
       }
      else {                          // top
        r.offset(0, 0, 1, 1);
        m_Graphics.drawColoredOutline(r, m_Resources.getSilver());
        r2 = new TLRect(r.left, r.top, r.right, r.bottom);     // face
        TLRect r3 = new TLRect(r.left, r.top, r.right, r.bottom);
        r.offset(1, 1, -1, -1);
        m_Graphics.fillRect(r, m_Resources.frameColor);       // border
        drawGrip(r.left - 1, r.top - 1);
        r.bottom = r.top + 1;
        r.right = r.left + 1;
        m_Graphics.fillRect(r, m_Resources.getSilver());
        r2.set(r2.left + 2, r2.top + 1, r2.right, r2.top + 1);
        m_Graphics.drawHorizontalLines(r2, m_Resources.getBlack());
        r3.set(r3.left + 1, r3.top + 2, r3.left + 1, r3.bottom);
        m_Graphics.drawVerticalLines(r3, m_Resources.getBlack());
       }
     }

    if (m_grect.right == m_HAxis.getMaxIndex()) {                      // last column
      // This mirrors the first-column box, running from 1 pixel inside the right edge to 8 pixels
      // past it; with right 300 it covers x 299..308.
      r = new TLRect(m_rect.right - 1,
                        m_rect.bottom - 8,
                        m_rect.right + 8,
                        m_rect.bottom);
         // take care of the corner
      TLRect r3 = new TLRect(r.right, r.top, r.right + 1, r.bottom);
      m_Graphics.fillRect(r3, m_Resources.getSilver());

      if (m_bOpposite) {
        r.offset(1, 1, 0, 0);
        m_Graphics.drawColoredOutline(r, m_Resources.getSilver());
        r.offset(-1, 0, 0, 0);
        m_Graphics.fillRect(r, m_Resources.frameColor);
        drawGrip(r.right, r.bottom);
        r.top = r.bottom - 1;
        r.left = r.right - 1;
        m_Graphics.fillRect(r, m_Resources.getSilver());
       }
      else {
        r.offset(1, 0, 0, 1);
        m_Graphics.drawColoredOutline(r, m_Resources.getSilver());
        r2 = new TLRect(r.left, r.top, r.right, r.bottom);
        r.offset(-1, 1, 0, -1);
        m_Graphics.fillRect(r, m_Resources.frameColor);
        drawGrip(r.right, r.top - 1);
        r.bottom = r.top + 1;
        r.left = r.right - 1;
        m_Graphics.fillRect(r, m_Resources.getSilver());
        r2.set(r2.left, r2.top + 1, r2.right - 2, r2.top + 1);
        m_Graphics.drawHorizontalLines(r2, m_Resources.getBlack());
       }
     }

    // A focused column replaces the border with three fills (black, white, dark gray) from
    // successively adjusted copies of the span rectangle, then a silver outline.
    if (m_hfocus == 1) {
      TLRect rFocus = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
      rFocus.offset(0, 1, 0, 5);
      m_Graphics.fillRect(rFocus, m_Resources.getBlack());
      rFocus.inset(0, -2, 0, 3);
      m_Graphics.fillRect(rFocus, m_Resources.getWhite());
      rFocus.inset(0, -3, 0, 2);
      m_Graphics.fillRect(rFocus, m_Resources.getDarkGray());

      m_Graphics.drawColoredOutline(m_rect, m_Resources.getSilver());
     }
    else {
      drawBorder();
     }
   }
  else {
    // Rows build the same focus bar, with the adjustments applied along the horizontal axis.
    if (isCellFocused()) {
      TLRect rFocus = new TLRect(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
      rFocus.offset(1, 0, 5, 0);
      m_Graphics.fillRect(rFocus, m_Resources.getBlack());
      rFocus.inset(-2, 0, 3, 0);
      m_Graphics.fillRect(rFocus, m_Resources.getWhite());
      rFocus.inset(-3, 0, 2, 0);
      m_Graphics.fillRect(rFocus, m_Resources.getDarkGray());

      m_Graphics.drawColoredOutline(m_rect, m_Resources.getSilver());
     }
    else {
      drawBorder();
     }
  }
 }

 /**
  * Draws a plus-shaped grip crossing at (x, y): a one-pixel horizontal bar over x-1..x+2 and a
  * one-pixel vertical bar over y-1..y+2.
  */
 void drawGrip(long x, long y)
 {
  TLRect r = new TLRect(x - 1, y, x + 2, y + 1);
  m_Graphics.fillRect(r, m_Resources.disabledColor);
  r.set(x, y - 1, x + 1, y + 2);
  m_Graphics.fillRect(r, m_Resources.disabledColor);
 }
}
