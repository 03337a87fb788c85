package com.taltarix.grid;

import java.awt.AWTEvent;

/**
 * Event fired when a variable is sorted.
 */
public class VarSortEvent extends AWTEvent
{
    /**
     * varIndex - the position of the variable in the dataset
     */
    private int varIndex;

    private String text;
    private boolean sortAscend;

    /**
     * Event ids run from VAR_SORT_FIRST to VAR_SORT_LAST, and the two sort kinds lie strictly
     * between these bounds.
     */
    public static final int VAR_SORT_FIRST = 2009;
    public static final int GROUPING_SORTED    = 2010;
    public static final int VAR_SORTED    = 2011;
    public static final int VAR_SORT_LAST = 2012;

    /**
        Constructs a VarSortEvent.
    @param source - the object where the event originated
    @param id - the event type
    @param intext - the text returned by paramString
    @param vindex - the variable number.
    @param sortAscend - whether the sort is ascending
    */
    VarSortEvent(Object source, int id, String intext, int vindex, boolean sortAscend )
    {
        // The id passed to AWTEvent is expected to be one of the constants above.
        super(source, id);
        varIndex = vindex;
        this.text = intext;
        this.sortAscend = sortAscend;
    }

    /**
    @return the variable index
    */
    public int getVarIndex()
    {
        return varIndex;
    }

    public boolean getSortAscend() {
       return sortAscend;
    }
    
    /**
    @return A parameter string identifying the event for debugging.
    */
    public String paramString() {
        // Returns the text given at construction unchanged, so it is null if the constructor
        // received null.
        return text;
    }

}
