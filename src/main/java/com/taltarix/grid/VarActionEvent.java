/*
 * An AWT event carrying a source index, a destination index and a text parameter. Its four action
 * ids run from 2001 to 2004, inside the 2000 to 2005 bounds.
 */
package com.taltarix.grid;

import java.awt.AWTEvent;

public class VarActionEvent extends AWTEvent {
    
    private int sourceIndex;
    private int destIndex;
    private String paramText;

    public static final int VAR_ACTION_FIRST = 2000;
    public static final int GROUPING_MOVED = VAR_ACTION_FIRST + 1;
    public static final int VAR_MOVED = VAR_ACTION_FIRST + 2;
    public static final int VAR_PROMOTED = VAR_ACTION_FIRST + 3;
    public static final int VAR_DEMOTED = VAR_ACTION_FIRST + 4;
    public static final int VAR_ACTION_LAST = VAR_ACTION_FIRST + 5;

    public VarActionEvent(Object source, int id, String paramString,
			  int sourceIndex, int destIndex) {
	super(source, id);
	this.sourceIndex = sourceIndex;
	this.destIndex = destIndex;
	paramText = paramString;
    }

    public int getSourceIndex() {
	return sourceIndex;
    }

    public int getDestIndex() {
	return destIndex;
    }

    /**
     * Returns the text passed to the constructor instead of AWTEvent's generated description.
     */
    public String paramString() {
	return paramText;
    }
}
