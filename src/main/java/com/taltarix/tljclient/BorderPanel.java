package com.taltarix.tljclient;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Keeps its sub-panel sized to itself, less two pixels each way, on every resize.
 */
class BorderPanel extends TLPanel implements ComponentListener
{
	Panel subPanel;

	BorderPanel(LayoutManager layout, Panel sub)
	{
		super(layout, TLPanel.RAISED);
		addComponentListener(this);
		subPanel = sub;
	}

	public void	setSubPanel(Panel sub)
	{
		subPanel = sub;
	}

    // what we do when the component moves
    public void componentMoved(ComponentEvent e)
    {
    }

    // what we do whenever the component is shown
    public void componentShown(ComponentEvent e)
    {
    }

    // what we do whenever the component is hidden
    public void componentHidden(ComponentEvent e)
    {
    }

    // what we do when we're resized
    public void componentResized(ComponentEvent e)
	{
		Dimension size = e.getComponent().getSize();
		if (subPanel != null)
		{
			// A 200x100 panel makes the sub-panel 198x98; doLayout then lays out its children at
			// the new size.
			subPanel.setSize(size.width - 2, size.height - 2);
			subPanel.doLayout();
		}
    }
}
