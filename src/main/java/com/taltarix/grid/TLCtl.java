/*
 * Base for grid controls: each mouse handler returns the control that takes the next event, and by
 * default returns this, keeping the current control active; the other hooks do nothing.
 */
package com.taltarix.grid;

public class TLCtl extends TLObject
{

	protected TLGraphics m_Graphics;

	TLCtl(DisplayTheme displayTheme)
	{
		super(displayTheme);
		m_Graphics = m_Resources.getGraphics();
	}

	/**
	 * Built without a theme, so m_Graphics stays null.
	 */
	TLCtl()
	{
		super(null);
		m_Graphics = null;
	}

	void finishSelection()
	{
	}

	TLCtl handleMousePress(TLPoint point)
	{
		return this;
	}

	TLCtl handleMouseRelease(TLPoint point)
	{
		return this;
	}

	TLCtl handleDoubleClick(TLPoint point)
	{
		return this;
	}

	TLCtl handleMouseDrag(TLPoint from, TLPoint to)
	{
		return this;
	}

	TLCtl getActiveCtl()
	{
		return this;
	}

	TLCtl handleMouseMove(TLPoint from, TLPoint to)
	{
		return this;
	}

	void onFocusGained()
	{
	}

	void onFocusLost()
	{
	}

	void onResize()
	{
	}

	void onScroll()
	{
	}

	void onActivate()
	{
	}
}
