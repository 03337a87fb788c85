package com.taltarix.grid;

import java.util.EventListener;

/**
 * ViewChangedListener  -
 * The listener which is notified when the view changes
 *
 */
public interface ViewChangedListener extends EventListener
{
        /**
                Notifies when the focus changes.
                 @param e - the event
                 */
        public void focusChanged(ViewChangedEvent e);
}
