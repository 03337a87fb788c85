package com.taltarix.grid;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Binary chain of listeners in the AWTEventMulticaster manner. Each event goes to a, then b, so
 * delivery follows the order of adding.
 */
public class TLEventMulticaster extends AWTEventMulticaster implements VarActionListener, ViewChangedListener
{
	protected TLEventMulticaster(EventListener eventlistener, EventListener eventlistener1)
	{
		super(eventlistener, eventlistener1);
	}

	public static ViewChangedListener add(ViewChangedListener viewchangedlistener, ViewChangedListener viewchangedlistener1)
	{
		return (ViewChangedListener)addInternal(viewchangedlistener, viewchangedlistener1);
	}

	public static ViewChangedListener remove(ViewChangedListener viewchangedlistener, ViewChangedListener viewchangedlistener1)
	{
		return (ViewChangedListener)removeInternal(viewchangedlistener, viewchangedlistener1);
	}

	public static VarActionListener add(VarActionListener varactionlistener, VarActionListener varactionlistener1)
	{
		return (VarActionListener)addInternal(varactionlistener, varactionlistener1);
	}

	public static VarActionListener remove(VarActionListener varactionlistener, VarActionListener varactionlistener1)
	{
		return (VarActionListener)removeInternal(varactionlistener, varactionlistener1);
	}

	public void focusChanged(ViewChangedEvent viewchangedevent)
	{
		if(a != null)
			((ViewChangedListener)a).focusChanged(viewchangedevent);
		if(b != null)
			((ViewChangedListener)b).focusChanged(viewchangedevent);
	}

	public void groupingMoved(VarActionEvent varactionevent)
	{
		if(a != null)
			((VarActionListener)a).groupingMoved(varactionevent);
		if(b != null)
			((VarActionListener)b).groupingMoved(varactionevent);
	}

	public void varMoved(VarActionEvent varactionevent)
	{
		if(a != null)
			((VarActionListener)a).varMoved(varactionevent);
		if(b != null)
			((VarActionListener)b).varMoved(varactionevent);
	}

	public void varPromoted(VarActionEvent varactionevent)
	{
		if(a != null)
			((VarActionListener)a).varPromoted(varactionevent);
		if(b != null)
			((VarActionListener)b).varPromoted(varactionevent);
	}

	public void varDemoted(VarActionEvent varactionevent)
	{
		if(a != null)
			((VarActionListener)a).varDemoted(varactionevent);
		if(b != null)
			((VarActionListener)b).varDemoted(varactionevent);
	}

	public void varSorted(VarSortEvent varsortevent)
	{
		if(a != null)
			((VarActionListener)a).varSorted(varsortevent);
		if(b != null)
			((VarActionListener)b).varSorted(varsortevent);
	}

	public void groupingSorted(VarSortEvent varsortevent)
	{
		if(a != null)
			((VarActionListener)a).groupingSorted(varsortevent);
		if(b != null)
			((VarActionListener)b).groupingSorted(varsortevent);
	}

	/**
	 * This hides the AWT version, so chains built through it consist of TLEventMulticaster nodes
	 * and the casts in add and remove succeed.
	 */
	protected static EventListener addInternal(EventListener eventlistener, EventListener eventlistener1)
	{
		// A null on either side returns the other listener, so a single listener needs no wrapper.
		if(eventlistener == null)
			return eventlistener1;
		if(eventlistener1 == null)
			return eventlistener;
		else
			return new TLEventMulticaster(eventlistener, eventlistener1);
	}

	/**
	 * AWT's removeInternal calls this on each node. Rebuilding through addInternal here keeps the
	 * chain made of this class.
	 */
	protected EventListener remove(EventListener eventlistener)
	{
		if(eventlistener == a)
			return b;
		if(eventlistener == b)
			return a;
		EventListener eventlistener1 = removeInternal(a, eventlistener);
		EventListener eventlistener2 = removeInternal(b, eventlistener);
		// Returning this when nothing was removed lets callers detect a no-op by identity.
		if(eventlistener1 == a && eventlistener2 == b)
			return this;
		else
			return addInternal(eventlistener1, eventlistener2);
	}
}
