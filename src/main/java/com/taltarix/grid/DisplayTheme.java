/*
 * Holds the grid's appearance and behavior settings: flags, strings, sizes, fonts, cursors, an
 * indexed color palette and one shared TLGraphics. The constructor fills these in a fixed order
 * and copies the default base colors before building the palette that embeds them. Colors live in
 * palette slots that the getters and setters read and write. The named color fields are snapshots
 * of some slots taken by initDerivedColors and initThemeColors, so they follow setter changes only
 * when those routines run again.
 */
package com.taltarix.grid;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.Locale;

class DisplayTheme implements TLConstants
{
	/**
	 * Shared by every instance; copyPalette copies its element references into each theme's
	 * basePalette, so replacing a basePalette slot leaves this array unchanged.
	 */
	static Color defaultPalette[] = {
		new Color (135, 62, 140),
		new Color (155, 104, 43),
		new Color (99, 74, 144),
		new Color (60, 132, 109),
		new Color (171, 72, 59),
		new Color (10, 117, 152),
		new Color (173, 70, 119),
		new Color (113, 132, 71)
	};

	// Bounds
 	int rowFocusHeight, rowHeaderWidth, colFocusWidthDefault, textHThreshold, textVThreshold, colHeaderHeight;
 	int gridHThreshold, gridVThreshold, lineWidth, gapLeft, maxRowHeight, gapTop, gapRight, gapBottom;
	int animateFocusTime, animateMotionTime, maxRecords, sortLevels, autoCast;
	Cursor defaultCursor, waitCursor, dividerCursorV, dividerCursorH, splitCursorV;
	Cursor splitCursorH, hResizeCursor, vResizeCursor, moveCursor, handCursor, crosshairCursor;
	 
	// Fonts
	Font headerFont, defaultFont, boldFont;

	// Colors
	Color focusCellColor, contextCellColor,
		  focusRowColor, focusColColor, activeRowColor, activeColColor, activeCellColor, focusColor;
  
	Color tipColor, disabledColor, disabledText;

	Color frameColor, accentShadow, tipBackground, backColor;
	Color gridColor, headerColor;
	Color palette[], basePalette[];

	// General info
	boolean showTree, showHeader, animateFocus, animateFocusMotion, showSpans;
	boolean showBorders, gridLines, focusGraphics, focusText, alternateRows;
	boolean multiSelect, showIcons, graphicHighlight, autoScroll, tooltips, enableKeys;
	boolean  promotions, readOnly, fitWidth, hideEmpty, lockColumns, interactive;
	
	String emptyText, falseText, trueText, invalidValueText;
	
	Color linkColor;
	
	Locale locale;
	
	TLGraphics graphics;
	
	TLJ owner;
	
	/**
	 * Returns the one TLGraphics built by the constructor; ColumnMoveCtl draws through it, so
	 * every caller works on the same object.
	 */
	TLGraphics getGraphics()
	{
		return graphics;
	}

	DisplayTheme( TLJ owner )
	{
		this.owner = owner;
		
		// Must come before initPalette, which sizes the palette from basePalette.length and copies
		// basePalette. If it ran later, basePalette would still be null and initPalette would
		// throw NullPointerException.
		copyPalette();

		initFlags();
		initStrings();
		initSizes();
		initFonts();
		initCursors();
		
		initPalette();
		
		// Built last, so the TLGraphics receives a theme whose fields are all set.
		graphics = new TLGraphics(this);
	}

	//
	// Theme routines
	//
	private void initPalette()
	{
		// Slots 0 to 35 hold fixed colors and the base colors start at 36. With the eight default
		// colors the array has 51 slots, and the base colors fill 36 to 43.
		palette = new Color[43 + basePalette.length];
		
		// Basic colors
		
		palette[0] = new Color( 0, 0, 0 );				// black
		palette[1] = new Color( 127, 127, 127 );		// darkGray
		palette[2] = new Color( 192, 192, 192 );		// silver
		palette[3] = new Color( 255, 255, 255 );		// white
		
		// Accent colors
		palette[4] = new Color(255, 128, 65);
		palette[5] = new Color(255, 169, 128);
		palette[6] = new Color(2, 39, 114);
		palette[7] = new Color(0, 101, 206);
		
		palette[8] = new Color(255, 255, 255);
		palette[9] = new Color(153, 153, 153);
		
		// Panel colors
		palette[10] = new Color(255, 255, 255);			// focus cell
		palette[11] = new Color(206, 206, 206);			// context cell
		palette[12] = new Color(231, 231, 231);			// focus row
		palette[13] = new Color(231, 231, 231);			// focus column
		
		// Selection colors
		palette[14] = palette[10];						// active cell (same as focus cell)
		palette[15] = palette[12];						// active row (same as focus row)
		palette[16] = palette[13];						// active column (same as focus column)
		
		// Header colors
		palette[17] = new Color(136, 136, 136);			// focus grid
		palette[18] = new Color(136, 136, 136);			// context grid
		
		palette[19] = new Color(0, 255, 255);			// cyan
		palette[20] = new Color(255, 0, 255);			// magenta
		palette[21] = new Color(0, 0, 255);			   // blue
		
		// Inks
		palette[22] = new Color(0, 0, 0);				// focus text
		palette[23] = new Color(0, 0, 0);				// context text
		palette[24] = new Color(0, 0, 0);				// header text
		
		// Header (25) and back color (30) both start as the silver of slot 2.
		palette[25] = palette[2];					   // header
		
		palette[26] = new Color(255, 0, 0);			   // red
		palette[27] = new Color(150, 204, 204);
		palette[28] = new Color(100, 136, 136);
		palette[29] = new Color(255, 255, 204);
		palette[30] = palette[2];
		
		palette[31] = new Color(136, 136, 136);
		palette[32] = new Color(136, 136, 136);
		
		palette[33] = new Color(0, 0, 0);
		palette[34] = new Color(85, 85, 85);
		palette[35] = new Color(0, 0, 0);
		
		initColors();
	}
	
	// Copy the base palette after the fixed colors and derive the named colors
	void initColors()
	{
		// Rerunning initColors copies basePalette into the slots from 36 again and re-reads every
		// derived field, theme field and the link color. It leaves slots 0 to 35 as they are.
		for(int i = 0; i < basePalette.length; ++i) {
			palette[36 + i] = basePalette[i];
		}
		// Both routines read palette slots, so the fixed slots must already be filled, as
		// initPalette does before calling this.
		initDerivedColors();
		initThemeColors();
		
		// Create special colors
		linkColor = Color.blue;
	}
	
	/**
	 * Returns the raw slot by index with no range check.
	 */
	Color colorAt(int index) { return palette[index]; }
	
	Color getBlack() { return palette[0]; }
	Color getDarkGray() { return palette[1]; }
	Color getSilver() { return palette[2]; }
	Color getWhite() { return palette[3]; }
	
	Color getFocusDateColor() { return palette[4]; }
	Color getContextDateColor() { return palette[5]; }
	Color getFocusNumberColor() { return palette[6]; }
	Color getContextNumberColor() { return palette[7]; }
	Color getContextNumberOp2Color() { return palette[8]; }
	
	Color getFocusCellColor() { return palette[10]; }
	Color getContextCellColor() { return palette[11]; }
	Color getFocusRowColor() { return palette[12]; }
	Color getFocusColColor() { return palette[13]; }
	
	Color getFocusGridColor() { return palette[17]; }
	Color getContextGridColor() { return palette[18]; }
	
	Color getActiveCellColor() { return palette[14]; }
	Color getActiveRowColor() { return palette[15]; }
	Color getActiveColColor() { return palette[16]; }
	
	Color getFocusTextColor() { return palette[22]; }
	Color getContextTextColor() { return palette[23]; }
	Color getHeaderTextColor() { return palette[24]; }
	
	/**
	 * Reads slot 25, which is not the slot the headerColor field is taken from (32).
	 */
	Color getHeaderColor() { return palette[25]; }
	
	Color getSpotlightColor() { return palette[20]; }
	Color getHighlightColor() { return palette[19]; }
	Color getFrameColor() { return palette[27]; }
	Color getActiveBorderColor() { return palette[26]; }
	Color getBackColor() { return palette[30]; }

	Color getLinkColor() { return linkColor; }
	
	/**
	 * Setters replace only the array slot; fields like focusCellColor keep the old Color until
	 * resetThemeColors runs.
	 */
	void setFocusDateColor(Color c) { palette[4] = c; }
	void setContextDateColor(Color c) { palette[5] = c; }
	void setFocusNumberColor(Color c) { palette[6] = c; }
	void setContextNumberColor(Color c) { palette[7] = c; }
	void setContextNumberOp2Color(Color c) { palette[8] = c; }
	
	void setFocusCellColor(Color c) { palette[10] = c; }
	void setContextCellColor(Color c) { palette[11] = c; }
	void setFocusRowColor(Color c) { palette[12] = c; }
	void setFocusColColor(Color c) { palette[13] = c; }
	
	void setFocusGridColor(Color c) { palette[17] = c; }
	void setContextGridColor(Color c) { palette[18] = c; }
	
	void setActiveCellColor(Color c) { palette[14] = c; }
	void setActiveRowColor(Color c) { palette[15] = c; }
	void setActiveColColor(Color c) { palette[16] = c; }
	
	void setFocusTextColor(Color c) { palette[22] = c; }
	void setContextTextColor(Color c) { palette[23] = c; }
	void setHeaderTextColor(Color c) { palette[24] = c; }
	
	void setHeaderColor(Color c) { palette[25] = c; }
	
	void setSpotlightColor(Color c) { palette[20] = c; }
	void setHighlightColor(Color c) { palette[19] = c; }
	void setFrameColor(Color c) { palette[27] = c; }
	void setActiveBorderColor(Color c) { palette[26] = c; }
	void setBackColor(Color c) { palette[30] = c; }

	
	private void initDerivedColors()
	{
		// resetThemeColors does not rerun this, so after setFocusCellColor, focusColor keeps the
		// old slot 10 color until initColors runs.
		focusColor = palette[10];
		headerColor = palette[32];
		tipColor = palette[33];
		disabledColor = palette[34];
		gridColor = palette[35];
	}
	
	private void initThemeColors()
	{
		focusCellColor = palette[10];
		contextCellColor = palette[11];
		focusRowColor = palette[12];
		focusColColor = palette[13];
	
		activeCellColor = palette[14];
		
		activeRowColor = palette[15];
		activeColColor = palette[16];
		
		frameColor = palette[27];
		tipBackground = palette[29];
		backColor = palette[30];
		accentShadow = palette[28];
	
		// A fixed gray rather than a palette slot; ColumnMoveCtl fills its drop marker with it.
		disabledText = Color.gray;
	}

	// Re-initialize color values
	void resetThemeColors()
	{
		// Refreshes only the fields set in initThemeColors, which includes setting disabledText
		// back to gray. The fields from initDerivedColors and linkColor are left alone.
		initThemeColors();
	}

	// Reset all of the flags used to control widget appearance and behavior
	protected void initFlags()
	{
		showTree = true;
		showHeader = true;
		showSpans = true;
		animateFocus = true;
		animateFocusMotion = true;
		gridLines = true;
		focusText = true;
		focusGraphics = true;
		showIcons = true;
		alternateRows = false;
		multiSelect = false;
		showBorders = true;
		graphicHighlight = false;
		autoScroll = false;
		tooltips = true;
		enableKeys = true;
		// ColumnMoveCtl lets header indexes below -1 and negative drop columns stay active only
		// while this is true.
		promotions = true;
		readOnly = false;
		hideEmpty = false;
		fitWidth = true;
		lockColumns = false;
		interactive = true;
	}

	// Strings
	protected void initStrings()
	{
		emptyText = "";
		falseText = "0";
		trueText = "1";
		invalidValueText = "-";
	}

	// Initialize default size values
	protected void initSizes()
	{
		colFocusWidthDefault = 64;
		rowFocusHeight = 21;
		textHThreshold = 60;
		textVThreshold = 16;
		colHeaderHeight = 32;
		gridHThreshold = 21;
		gridVThreshold = 8;
      lineWidth = 8;
      gapLeft = 1;
      // Copies rowFocusHeight's value now, so rowFocusHeight must be set first; later changes to
      // rowFocusHeight do not carry over.
      maxRowHeight = rowFocusHeight;
      gapTop = 3;
      gapRight = 3;
      gapBottom = 3;
      animateFocusTime = 3;
      animateMotionTime = 800;
      maxRecords = 1000;
      sortLevels = 500;
      autoCast = 4;
      rowHeaderWidth = 32;
	}

	// Initialize all of the fonts used by the widget
	protected void initFonts()
	{
		// All three fonts share the same family and size; only boldFont differs in style.
		headerFont = new Font("Arial", Font.PLAIN, 11);
		defaultFont = new Font("Arial", Font.PLAIN, 11);
		boldFont = new Font("Arial", Font.BOLD, 11);
	}

	// Initialize the default cursors used with the widget
	protected void initCursors()
	{
		defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		waitCursor = new Cursor(Cursor.WAIT_CURSOR);
		moveCursor = new Cursor(Cursor.MOVE_CURSOR);
		handCursor = new Cursor(Cursor.HAND_CURSOR);
		crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
		hResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
		vResizeCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
		splitCursorV = new Cursor(Cursor.SE_RESIZE_CURSOR);
		splitCursorH = new Cursor(Cursor.NE_RESIZE_CURSOR);

		// The divider cursors use the same cursor types as hResizeCursor and vResizeCursor.
		dividerCursorV = new Cursor(Cursor.W_RESIZE_CURSOR);
		dividerCursorH = new Cursor(Cursor.S_RESIZE_CURSOR);
	}

	/**
	 * Copies element references only; Color objects are immutable, so no change to a color can
	 * reach defaultPalette through them.
	 */
	protected void copyPalette()
	{
		int len = defaultPalette.length;
		basePalette = new Color[len];
		for(int i = 0; i < len; ++i) {
			basePalette[i] = defaultPalette[i];
		}
	}
}
