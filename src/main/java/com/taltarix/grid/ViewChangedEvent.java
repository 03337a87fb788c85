package com.taltarix.grid;

import java.util.EventObject;

/**
 * ViewChangedEvent -
 * the event transmitted when the view changes
 *
 */
public class ViewChangedEvent extends EventObject
{
    /**
        Constructs a ViewChangedEvent.
    @param source - the object where the event originated
    */
    ViewChangedEvent(Object source)
    {
        // Carries only its source and holds no other state about the change.
        super(source);
    }

}
