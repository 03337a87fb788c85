/*
 * Implements every VarActionListener method as a no-op, so a subclass can override only the
 * callbacks it needs.
 */
package com.taltarix.grid;

public class VarActionAdapter implements VarActionListener {
  public void groupingMoved(VarActionEvent e) { }
  public void varMoved(VarActionEvent e) { }
  public void varPromoted(VarActionEvent e) { }
  public void varDemoted(VarActionEvent e) { } 
  public void varSorted(VarSortEvent e) { }
  public void groupingSorted(VarSortEvent e) { }
}
