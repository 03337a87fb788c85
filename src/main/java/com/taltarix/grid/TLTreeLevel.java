package com.taltarix.grid;

import java.util.Vector;

/**
 * m_nodes holds Ranges of positions in perm, half-open from start to end. Each range lies inside
 * one parent node, and a new range begins wherever the variable's value changes.
 */
public class TLTreeLevel implements TLConstants
{
  protected ColumnVector m_Var;                 // the column for this level of grouping variable
  protected TLTreeLevel m_Parent;
  protected Vector m_nodes;
  /**
   * -1 means no current node, and the getters return empty results for it.
   */
  protected int m_posNodes = -1;                // current position in iterator
  protected int m_sortDirection;                // 1 = descending, 2 = ascending, 0 = unsorted

    int getSortDirection()
    {
        return m_sortDirection;
    }

    ColumnVector getVar()
    {
        return m_Var;
    }

    String getVarName()
    {
        if (m_Var != null) {
            return m_Var.getName();
        } else {
            return new String();
        }
    }

    void resetPosition()
    {
        m_posNodes = 0;
    }


    boolean hasNext()
    {
        return m_posNodes < m_nodes.size();
    }

    void next()
    {
        ++m_posNodes;
    }


    // construct tree level grouped under the given parent level
    TLTreeLevel(TLTreeLevel parent, ColumnVector var, Integer[] perm)
    {
        // Starts as descending because rebuildFrom sorts each parent range descending.
        m_sortDirection = tlSortDown;
        m_nodes = new Vector();

        m_Var = var;

        rebuildFrom(parent, perm);

    }

    void clearNodes()
    {
        m_nodes.removeAllElements();
    }

    // Change parents or adjust for a change in the indirection vector.
    void rebuildFrom(TLTreeLevel parent, Integer[] perm)
    {
        Range range;

        if (m_Var == null || parent == null) {
            return;
        }

        m_Parent = parent;

        clearNodes();

        //sort this level based on the permutation given
        for (int i = 0; i < m_Parent.m_nodes.size(); i++) {
            range = (Range)m_Parent.m_nodes.elementAt(i);
            m_Var.sortRangeDesc(perm, range.start, range.end);              // group elements in parent
            int lIndex = range.start;
            int i1;                                                     // outside for scope
            for (i1 = range.start + 1; i1 < range.end; i1++) {    // iterate through rows of the parent node
                // start a new node where the value changes
                if (!m_Var.equalValues(perm[i1].intValue(), perm[lIndex].intValue())) {
                    m_nodes.addElement(new Range(lIndex, i1));
                    lIndex = i1;
                }
            }
            // For an empty parent range the min keeps the node empty, at start to start.
            m_nodes.addElement(new Range(lIndex, Math.min(i1, range.end)));
        }

        m_Var.reorderIfNeeded(perm, false);
        m_sortDirection = tlSortDown;
    }

    /**
     * Return the label of the current node
     */
    String getCurrentValue()
    {
        // The label comes from the node's anchor row.
        if (m_posNodes != -1 && m_posNodes < m_nodes.size() && m_Var != null)
            return m_Var.getLabel(((Range)m_nodes.elementAt(m_posNodes)).anchor);
        else
            return new String();
    }

    Object getCurrentData()
    {
        if (m_posNodes != -1 && m_posNodes < m_nodes.size() && m_Var != null)
            return m_Var.getValue(((Range)m_nodes.elementAt(m_posNodes)).anchor);
        else
            return null;
    }

    // copies the row range of the current node into start and end
    void getCurrentRange(TLInt start, TLInt end)
    {
        // Outside the node list, both values become 0.
        if (m_posNodes != -1 && m_posNodes < m_nodes.size()) {
          start.value = ((Range)m_nodes.elementAt(m_posNodes)).start;
          end.value = ((Range)m_nodes.elementAt(m_posNodes)).end;
        } else {
          start.value = 0;
          end.value = 0;
       }
    }

    // index is one-based
    boolean getRangeAt(int level, TLInt start, TLInt end)
    {
        int n = 0;
        int maxLevels = m_nodes.size();
        int c = 1;

        if (level < 1 || level > maxLevels)  {
            return false;
        }
        while (c < level && c < maxLevels) {
            ++c;
            ++n;
        }

        start.value = ((Range)m_nodes.elementAt(n)).start;
        end.value = ((Range)m_nodes.elementAt(n)).end;

        return true;
    }

    /**
     * One-based index of the first node whose end is past row, or -1 after the last node. Example:
     * nodes 0 to 2 and 2 to 5, row 3 gives 2.
     */
    int findGroup(int row)
    {
        int i = 0;            // index in vector
        int c = 1;                        // one based loop counter

        while (i < m_nodes.size()) {
            if (row < ((Range)m_nodes.elementAt(i)).end) {
                return c;
            }
            ++i;
            ++c;
        }
        return -1;
    }

    // moves the current position to the given row
    void seekTo(int row)
    {
        // keep the current node if it holds the row, else search from the first node
        if (m_posNodes == -1 || m_posNodes == m_nodes.size()
         || ((Range)m_nodes.elementAt(m_posNodes)).start > row
         || ((Range)m_nodes.elementAt(m_posNodes)).end <= row) {

        m_posNodes = 0;

        while (m_posNodes != m_nodes.size()) {
            if (((Range)m_nodes.elementAt(m_posNodes)).start <= row
             && ((Range)m_nodes.elementAt(m_posNodes)).end > row) {
                break;
            }
            ++m_posNodes;
        }
      }
    }

    /**
     * With sort false, rows are grouped in their current perm order, equal values that are not
     * adjacent form separate nodes, and the level is marked unsorted (0). A null var or parent
     * returns early with the direction unchanged.
     */
    void groupDescending(Integer[] perm, boolean sort)
    {
        Range range;

        if (m_Var == null || m_Parent == null) {
            return;
        }

        clearNodes();

        // find group in each parent and sort it
        for (int i = 0; i < m_Parent.m_nodes.size(); i++) {
            range = (Range)m_Parent.m_nodes.elementAt(i);
            if (sort) {
                m_Var.sortRangeDesc(perm, range.start, range.end);              // group elements in parent
            }
            int lIndex = range.start;

            int i1;                                                     // outside for scope
            for (i1 = range.start + 1; i1 < range.end; i1++) {    // iterate through rows of the parent node
                // start a new node where the value changes
                if (!m_Var.equalValues(perm[i1].intValue(), perm[lIndex].intValue())) {
                    m_nodes.addElement(new Range(lIndex, i1));
                    lIndex = i1;
                }
            }
            m_nodes.addElement(new Range(lIndex, Math.min(i1, range.end)));
        }
        m_Var.reorderIfNeeded(perm, false);
        if (sort) {
            m_sortDirection = tlSortDown;
        } else {
            m_sortDirection = tlSortNone;
        }
    }

    /**
     * Same as groupDescending, but sorts each parent range ascending and marks the level 2.
     */
    void groupAscending(Integer[] perm, boolean sort)
    {
        Range range;

        if (m_Var == null || m_Parent == null) {
            return;
        }

        clearNodes();

        // find group in each parent and sort it
        for (int i = 0; i < m_Parent.m_nodes.size(); i++) {
            range = (Range)m_Parent.m_nodes.elementAt(i);                                       // current parent range
            if (sort) {
                m_Var.sortRange(perm, range.start, range.end);  // group elements in parent
            }

            int lIndex = range.start;

            int i1;                                                     // outside for scope
            for (i1 = range.start + 1; i1 < range.end; i1++) {      // iterate through rows of the parent node
                // start a new node where the value changes
                if (!m_Var.equalValues(perm[i1].intValue(), perm[lIndex].intValue())) {
                   m_nodes.addElement(new Range(lIndex, i1));
                   lIndex = i1;
                }
            }
            m_nodes.addElement(new Range(lIndex, Math.min(i1, range.end)));            // add new range for this node
        }
        m_Var.reorderIfNeeded(perm, false);
        if (sort) {
            m_sortDirection = tlSortUp;
        } else {
            m_sortDirection = tlSortNone;
        }
    }

    long getNodeCount()
    {
        return m_nodes.size();
    }

}
