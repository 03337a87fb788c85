/*
 * Chains grid listeners as a binary tree of multicaster nodes: add and remove fold a listener into
 * or out of the tree, and each event method forwards to a, then b, reaching every listener.
 */
package com.taltarix.grid;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class TLEventMulticaster extends AWTEventMulticaster implements VarActionListener, ViewChangedListener
{
	protected TLEventMulticaster(EventListener a, EventListener b)
	{
		super(a, b);
	}

	public static ViewChangedListener add(ViewChangedListener a, ViewChangedListener b)
	{
		return (ViewChangedListener)addInternal(a, b);
	}

	public static ViewChangedListener remove(ViewChangedListener a, ViewChangedListener b)
	{
		return (ViewChangedListener)removeInternal(a, b);
	}

	public static VarActionListener add(VarActionListener a, VarActionListener b)
	{
		return (VarActionListener)addInternal(a, b);
	}

	public static VarActionListener remove(VarActionListener a, VarActionListener b)
	{
		return (VarActionListener)removeInternal(a, b);
	}

	public void focusChanged(ViewChangedEvent e)
	{
		// a, the side added earlier, is notified before b.
		if(a != null)
			((ViewChangedListener)a).focusChanged(e);
		if(b != null)
			((ViewChangedListener)b).focusChanged(e);
	}

	public void groupingMoved(VarActionEvent e)
	{
		if(a != null)
			((VarActionListener)a).groupingMoved(e);
		if(b != null)
			((VarActionListener)b).groupingMoved(e);
	}

	public void varMoved(VarActionEvent e)
	{
		if(a != null)
			((VarActionListener)a).varMoved(e);
		if(b != null)
			((VarActionListener)b).varMoved(e);
	}

	public void varPromoted(VarActionEvent e)
	{
		if(a != null)
			((VarActionListener)a).varPromoted(e);
		if(b != null)
			((VarActionListener)b).varPromoted(e);
	}

	public void varDemoted(VarActionEvent e)
	{
		if(a != null)
			((VarActionListener)a).varDemoted(e);
		if(b != null)
			((VarActionListener)b).varDemoted(e);
	}

	public void varSorted(VarSortEvent e)
	{
		if(a != null)
			((VarActionListener)a).varSorted(e);
		if(b != null)
			((VarActionListener)b).varSorted(e);
	}

	public void groupingSorted(VarSortEvent e)
	{
		if(a != null)
			((VarActionListener)a).groupingSorted(e);
		if(b != null)
			((VarActionListener)b).groupingSorted(e);
	}

	/**
	 * This hides the AWT static, so the add methods here build TLEventMulticaster nodes, which
	 * implement both listener types and make their casts hold. A null side returns the other:
	 * add(null, l1) gives l1; add(l1, l2) gives a node of l1 and l2.
	 */
	protected static EventListener addInternal(EventListener a, EventListener b)
	{
		if(a == null)
			return b;
		if(b == null)
			return a;
		else
			return new TLEventMulticaster(a, b);
	}

	/**
	 * removeInternal calls this on each node. Removing a direct child returns the other child;
	 * otherwise both subtrees are searched and, if either changed, rejoined by addInternal, which
	 * drops a side that became null. Removing an absent listener returns this unchanged.
	 */
	protected EventListener remove(EventListener oldl)
	{
		if(oldl == a)
			return b;
		if(oldl == b)
			return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		if(a2 == a && b2 == b)
			return this;
		else
			return addInternal(a2, b2);
	}
}
