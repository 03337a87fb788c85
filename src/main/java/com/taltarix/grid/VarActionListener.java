package com.taltarix.grid;

import java.util.EventListener;

/**
 * VarActionAdapter gives empty bodies for all six methods.
 */
public interface VarActionListener extends EventListener {

  /**
   * Invoked when a grouping has been moved from one position to another.
   */
 public void groupingMoved(VarActionEvent e);

 public void varMoved(VarActionEvent e); 

  /**
   * Invoked when a variable has been promoted to a grouping.
   */
 public void varPromoted(VarActionEvent e);
 
 public void varDemoted(VarActionEvent e); 
 /**
  * The two sort callbacks receive a VarSortEvent rather than a VarActionEvent.
  */
 public void varSorted(VarSortEvent e);
 public void groupingSorted(VarSortEvent e);
}
