/*
 * Base for grid pieces: holds the display theme and a pixel rectangle m_rect, with hit tests
 * against it.
 */
package com.taltarix.grid;

public class TLObject implements TLConstants 
{
	protected TLRect m_rect;
	protected DisplayTheme m_Resources;

	TLObject(DisplayTheme theme)
	{
		m_rect = new TLRect();
		m_Resources = theme;
	}

	void refresh()
	{
	}

	boolean contains(TLPoint pt)
	{
		return m_rect.contains(pt);
	}

	/**
	 * Stores a copy, so later changes to the argument don't move this object.
	 */
	void setRect(TLRect rect)
	{
		m_rect = new TLRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	DisplayTheme getResources()
	{
		return m_Resources;
	}

	/**
	 * One-sided: any point right of m_rect.right also counts, and isNearLeft works likewise, while
	 * top and bottom use absolute distance within 5 pixels.
	 */
	boolean isNearRight(TLPoint pt)
	{
		return (m_rect.right - pt.x <= 5);
	}

	boolean isNearLeft(TLPoint pt)
	{
		return (pt.x - m_rect.left <= 5);
	}

	boolean isNearTop(TLPoint pt)
	{
		return Math.abs(pt.y - m_rect.top) <= 5;
	}

	boolean isNearBottom(TLPoint pt)
	{
		return Math.abs(m_rect.bottom - pt.y) <= 5;
	}

	int getLeft()
	{
		return m_rect.left;
	}

	int getRight()
	{
		return m_rect.right;
	}

	int getTop()
	{
		return m_rect.top;
	}

	int getBottom()
	{
		return m_rect.bottom;
	}
}
