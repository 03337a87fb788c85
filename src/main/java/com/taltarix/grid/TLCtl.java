package com.taltarix.grid;

/**
 * Base control whose handlers all return this, so an event keeps the current control active unless
 * a subclass returns another.
 */
public class TLCtl extends TLObject
{

	protected TLGraphics m_Graphics;

	TLCtl(DisplayTheme displayTheme)
	{
		super(displayTheme);
		m_Graphics = m_Resources.getGraphics();
	}

	/**
	 * Leaves graphics null, so painting needs the theme constructor.
	 */
	TLCtl()
	{
		super(null);
		m_Graphics = null;
	}

	void finishSelection()
	{
	}

	TLCtl handleMousePress(TLPoint tlpoint)
	{
		return this;
	}

	TLCtl handleMouseRelease(TLPoint tlpoint)
	{
		return this;
	}

	TLCtl handleDoubleClick(TLPoint tlpoint)
	{
		return this;
	}

	TLCtl handleMouseDrag(TLPoint tlpoint, TLPoint tlpoint1)
	{
		return this;
	}

	TLCtl getActiveCtl()
	{
		return this;
	}

	TLCtl handleMouseMove(TLPoint tlpoint, TLPoint tlpoint1)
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
