/*
 * Paints the tree area. For each visible column it draws the column's edge lines, then walks the
 * matching tree level node by node. It draws a separator above each node that does not start at
 * row 0, and a label where the node is more than 6 pixels tall. Mouse moves and presses all return
 * one shared BlankCtl.
 */
package com.taltarix.grid;

public class TLTree extends TLGridCtl {

 static BlankCtl defaultCtl = new BlankCtl();

 TLTree(DataGrid table)
 {
  super(table);
  m_bMulti = false;
 }

 void paint()
 {
  TLTreeLevel level;
  TLRect r;
  int x1, y1, x2, y2;
  int column;
  TLInt start = new TLInt();
  TLInt end   = new TLInt();

  m_Graphics.setColor(m_Resources.gridColor);
  m_Graphics.fillRect(m_rect, m_Resources.getBackColor());

  for (column = m_grect.left; column < m_grect.right; ++column) {
    x1 = (int)m_HAxis.getValue(column);
    x2 = (int)m_HAxis.getValue(column + 1);
    // The level index is the level count plus column plus one, the same mapping the sort methods
    // in TLTreeData apply.
    level = m_Tree.getLevel(m_Tree.getLevelCount() + column + 1);

    r = new TLRect(m_rect);
    r.left = x1;
    r.right = r.left + 1;
    m_Graphics.fillRect(r, m_Resources.getDarkGray());
    r.inset(-1, 0, 1, 0);
    m_Graphics.fillRect(r, m_Resources.getBlack());

    level = m_Tree.getLevel(m_Tree.getLevelCount() + column + 1);

    r.copyFrom(m_rect);
    r.left = x2;
    r.right = r.left + 1;
    m_Graphics.fillRect(r, m_Resources.getDarkGray());
    r.inset(-1, 0, 1, 0);
    m_Graphics.fillRect(r, m_Resources.getBlack());

    for (level.resetPosition(); level.hasNext(); level.next()) {
      level.getCurrentRange(start, end);
      y1 = (int)m_VAxis.getValue(start.value);
      y2 = (int)m_VAxis.getValue(end.value);
      // Nodes spanning less than one pixel are skipped entirely.
      if ((y2 - y1) < 1) {
        continue;
       }
      if (start.value != 0) {
        r.set(x1 + 1, y1, m_rect.right, y1 + 1);
        m_Graphics.fillRect(r, m_Resources.getDarkGray());
        r.inset(0, -1, 0, 1);
        m_Graphics.fillRect(r, m_Resources.getBlack());
       }

      r.set(x1, y1, x2, y2);
      r.offset(1, 1, 0, 0);

      // Labels appear only when the node is more than 6 pixels tall, inside a rectangle shifted by
      // both offsets.
      if ((y2 - y1) > 6) {
        r.offset(5, 4, 2, -1);
        m_Graphics.drawText(level.getCurrentValue(), r);
       }
     }
   }
  // After the loop, column equals m_grect.right, so this line closes the last column's right edge.
  r = new TLRect(m_rect);
  r.left = (int)m_HAxis.getValue(column);
  r.right = r.left + 1;
  m_Graphics.fillRect(r, m_Resources.getDarkGray());
 }

 TLCtl handleMouseMove(TLPoint from, TLPoint to)
 {
  return defaultCtl;
 }

 TLCtl handleMousePress(TLPoint point)
 {
  return defaultCtl;
 }
}
