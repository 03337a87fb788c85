/*
 * Holds shared integer codes for the grid: column statistics and combine operations, sort
 * directions, highlight kinds, drop targets, attachment kinds, column value types, number and date
 * display formats, and bar modes; implementing classes use the names unqualified.
 */
package com.taltarix.grid;

public interface TLConstants
{
	public static final int tlColStatsMin = 0;
	public static final int tlColStatsMax = 1;
	public static final int tlColStatsAve = 2;
	public static final int tlColStatsMed = 3;
	public static final int tlSortNone = 0;
	public static final int tlSortDown = 1;
	public static final int tlSortUp = 2;
	public static final int tlHighlightCell = 1;
	public static final int tlHighlightRow = 2;
	public static final int tlTargetNone = 0;
	public static final int tlTargetColumnHeader = 1;
	public static final int tlTargetRowHeader = 2;
	public static final int tlTargetSelection = 3;
	public static final int tlTargetRowNumHeader = 4;
	public static final int tlTargetPromotedHeader = 5;
	public static final int tlTargetGroupHeader = 6;
	public static final int tlTargetCell = 7;
	public static final int tlGridAttached = 1;
	public static final int tlValueAttached = 2;
	public static final int tlUnknown = -1;
	public static final int tlUndefined = 0;
	public static final int tlText = 1;
	public static final int tlNumber = 2;
	public static final int tlCategory = 3;
	public static final int tlDate = 4;
	public static final int tlHyperlink = 6;
	public static final int tlCustom = 10;
	/**
	 * TLAreaCtl.combine accepts only tlGPOMin through tlGPOMed (1 to 4); tlGPONone or any other
	 * value returns -1, and a negative second result draws no second bar. The tlColStats codes
	 * follow the same min, max, average, median order but start at 0.
	 */
	public static final int tlGPONone = 0;
	public static final int tlGPOMin = 1;
	public static final int tlGPOMax = 2;
	public static final int tlGPOAve = 3;
	public static final int tlGPOMed = 4;
	public static final int tlNumberGeneral = 200;
	public static final int tlNumberLocale = 201;
	public static final int tlNumberPercent = 202;
	public static final int tlNumberScientific = 203;
	public static final int tlNumberLocaleCurrency = 204;
	public static final int tlNumberBoolean = 205;
	public static final int tlNumberDuration = 206;
	public static final int tlDateLocaleShort = 400;
	public static final int tlDateLocaleLong = 401;
	public static final int tlDateTimeLocaleShort = 402;
	public static final int tlDateTimeLocaleLong = 403;
	public static final int tlDateJustTimeLocale12 = 404;
	public static final int tlDateJustTimeLocale24 = 405;
	public static final int tlCustomTextualPres = 406;
	/**
	 * These share 200 and 201 with tlNumberGeneral and tlNumberLocale; TLAreaCtl.drawBar compares
	 * a column's graphical mode with tlNumberLogBar and draws 201 on the logarithmic scale.
	 */
	public static final int tlNumberBar = 200;
	public static final int tlNumberLogBar = 201;
}
