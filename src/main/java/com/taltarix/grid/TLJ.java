package com.taltarix.grid;

import com.taltarix.licenseManager.ProductLicenseValidator;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * TLJ is a java.awt.Panel-based grid component that shows a record set
 * and handles its own mouse, keyboard and resize events.
 */

public class TLJ extends Panel implements TLConstants, ComponentListener,
   MouseListener, MouseMotionListener, KeyListener, Runnable {

    /**
     * Holds null, a single listener or a TLEventMulticaster chain.
     */
    protected ViewChangedListener viewChangedListener = null;
    protected VarActionListener varListener=null;

    /* The license settings */
    private boolean unlicensed = true;
    private String companyFilePath = "";
    private String licenseFilePath = "";
    private URL companyUrl = null;
    private URL licenseUrl = null;

    /** the visual grid object */
    private transient DataGrid gridView;

    /** fonts, colors and spacings of the grid */
    private transient DisplayTheme gridSettings;

    /** the dataset we are showing. */
    private transient TLRecordset recordset;

    /** Is display updated even between recordset operations? */
    private boolean autoUpdate;

    /** auto update setting saved when a data load starts */
    private boolean previousAutoUpdate;

    /** the highest update level requested since the last update */
    private int pendingUpdate;

    /**
     * mouseDown and dragStarted are reset at each button-1 press. dragStarted decides whether a
     * release counts as a drag or a click.
     */
    private boolean mouseDown;
    private boolean dragStarted;

    private boolean autoCastEnabled;

    /**
     * pressPoint is the start of the current press. lastPoint is the most recent pointer position,
     * used for drag steps and tool tip placement.
     */
    private TLPoint pressPoint;
    private TLPoint lastPoint;

    private transient ToolTipThread tooltipThread;
    private transient TLRect tooltipRect;
    /**
     * Vertical distance in pixels between the pointer and the tool tip.
     */
    private int tooltipOffset = 20;
    private Color tooltipColor = new Color( 255, 255, 210 );

/**
 * the applet hosting this grid, if any
 */
private transient Applet applet = null;

/**
 * The hook interface instance for custom textual presentation objects. Can
 * be null.
 */
private TLCustomTextualPresentation customTextualPresentation = null;

/**
 * Keeps track of whether data has been loaded, so that mouse moves
 * are ignored while a load is in progress
 */
private boolean dataLoaded = false;


// =========================================================================
// constructor(s)

/** default constructor, used for visual bean design
 */
public TLJ() {
    // Construction errors are printed and not rethrown, so the constructor always returns.
    try {
	gridSettings = new DisplayTheme( this );
	gridView = new DataGrid( this, gridSettings, 100, 100 );
	autoCastEnabled = true;
	// The design-time constructor starts with auto update on. The licensing constructors start
	// with it off, so callers must call update.
	autoUpdate = true;
	previousAutoUpdate = autoUpdate;
	pendingUpdate = 0;

	addComponentListener(this);
	addMouseMotionListener(this); 
	addMouseListener(this); 
	addKeyListener(this);

	// create the tool tip thread for pop-ups
	tooltipThread = new ToolTipThread( this );
	// The tool tip thread runs at minimum priority so it never competes with painting or event
	// handling.
	tooltipThread.setPriority(Thread.MIN_PRIORITY);
	tooltipThread.start();

	applet = findApplet( this );
    } catch (Exception e) {
	System.err.println( "TL Error " + e.getMessage());
    }
}

/**
 * constructor taking the license table: product name first, then
 * "name=value" parameters.
 */
public TLJ(Applet newApplet, String newTable[]) throws TLLicenseException {
    System.out.println( "2.0.1.4 2/3/2005" );

    // With a null table the license check is skipped and the grid is built unlicensed. setLicense
    // can license it later.
    if (null != newTable) {
	this.checkLicense( newTable, newApplet );
    }

    try {
	gridSettings = new DisplayTheme( this );
	gridView = new DataGrid( this, gridSettings, 100, 100 );
	autoCastEnabled = true;
	autoUpdate = false;
	previousAutoUpdate = autoUpdate;
	pendingUpdate = 0;

	addComponentListener(this);
	addMouseMotionListener(this); 
	addMouseListener(this); 
	addKeyListener(this);

	// create the tool tip thread for pop-ups
	tooltipThread = new ToolTipThread( this );
	tooltipThread.setPriority(Thread.MIN_PRIORITY);
	tooltipThread.start();

	applet = newApplet;
    } catch (Exception e) {
	System.err.println( "TL Error " + e.getMessage());
    }

    requestFocus();
}

/**
 * Entry 0 of the table is the product name. Later entries count as parameters only when non-null
 * and containing "=".
 */
private void checkLicense(String[] newTable, Applet newApplet)
		      throws TLLicenseException {
    // Validate the parameters passed in...

    // count the number of parameters in the list
    int parmCount = 0;

    // start at the second item in the array, the first item is the productName
    for( int cnt = 1; cnt < newTable.length; cnt++ ) {
	// Counting here does not size the array built below.
	if( newTable[cnt] == null || newTable[cnt].indexOf("=") == -1 )
	    // not a parameter, don't count it
	    continue;

	// count the parameter
	parmCount++;
    }

    // the first item in the table is always the product name
    String productName = newTable[0];

    // break out the parameters into a separate array (if they exist)
    String[] parmArray = new String[newTable.length];
    // Parameters are packed to the front of an array as long as the whole table. Unused trailing
    // slots stay null.
    int parmIndex = 0;
    for( int cnt = 1; cnt < newTable.length; cnt++ ) {
	if( newTable[cnt] == null || newTable[cnt].indexOf("=") == -1 )
	    // not a parameter, don't count it
	    continue;
	parmArray[parmIndex++] = newTable[cnt];
    }

    // instantiate the product license validator
    ProductLicenseValidator productLicenseValidator =
	new ProductLicenseValidator(null,
				    "30",
				    null,
				    parmArray,
				    productName,
				    true);

    // call the method to determine if the license is valid.
    if (!productLicenseValidator.isLicenseValid()) {
	// On failure the grid stays unlicensed and the exception reaches the caller.
	throw new TLLicenseException("Invalid License");
    }

    // release license
    unlicensed = false;
}

/**
 * constructor reading company.dat and license.dat from a license directory.
 */
public TLJ(Applet newApplet, String licenseDirectory)
	   throws TLLicenseException {
    System.out.println( "2.0.1.4 2/3/2005" );

    // Both files are looked up directly in the given directory using the platform separator.
    companyFilePath = licenseDirectory + File.separator + "company.dat";
    licenseFilePath = licenseDirectory + File.separator + "license.dat";

    // instantiate the product license validator
    ProductLicenseValidator productLicenseValidator =
	new ProductLicenseValidator(null,
				    "30",
				    null,
				    companyFilePath,
				    licenseFilePath,
				    true);

    // call the method to determine if the license is valid.
    if (!productLicenseValidator.isLicenseValid())
	throw new TLLicenseException("Invalid License");

    // if we got here, then the license is valid. release grid.
    unlicensed = false;

    // The grid is built only after the license check passes. A failed check throws before any
    // listener or thread exists.
    try {
	gridSettings = new DisplayTheme( this );
	gridView = new DataGrid( this, gridSettings, 100, 100 );
	autoCastEnabled = true;
	autoUpdate = false;
	previousAutoUpdate = autoUpdate;
	pendingUpdate = 0;

	addComponentListener(this);
	addMouseMotionListener(this); 
	addMouseListener(this); 
	addKeyListener(this);

	// create the tool tip thread for pop-ups
	tooltipThread = new ToolTipThread( this );
	tooltipThread.setPriority(Thread.MIN_PRIORITY);
	tooltipThread.start();

	applet = newApplet;
    } catch (Exception e) {
	System.err.println( "TL Error " + e.getMessage());
    }

    requestFocus();
}

/**
 * constructor reading company.dat and license.dat below a license URL.
 */
public TLJ(Applet newApplet, URL licenseDirectory)
	   throws TLLicenseException {
    System.out.println( "2.0.1.4 2/3/2005" );

    // Both names are appended with "/" to the directory URL's text.
    try {
	companyUrl = new URL(licenseDirectory.toString() + "/company.dat");
	licenseUrl = new URL(licenseDirectory.toString() + "/license.dat");
    } catch (MalformedURLException mue) {
	// A malformed URL is only reported. Validation still runs with whichever URLs are null.
	System.out.println( "Invalid license url: " + licenseDirectory );
    }

    // instantiate the product license validator
    ProductLicenseValidator productLicenseValidator =
	new ProductLicenseValidator(null,
				    "30",
				    null,
				    companyUrl,
				    licenseUrl,
				    true);

    // call the method to determine if the license is valid.
    if (!productLicenseValidator.isLicenseValid())
	throw new TLLicenseException("Invalid License");

    // if we got here, then the license is valid. release grid.
    unlicensed = false;

    try {
	gridSettings = new DisplayTheme( this );
	gridView = new DataGrid( this, gridSettings, 100, 100 );
	autoCastEnabled = true;
	autoUpdate = false;
	previousAutoUpdate = autoUpdate;
	pendingUpdate = 0;

	addComponentListener(this);
	addMouseMotionListener(this); 
	addMouseListener(this); 
	addKeyListener(this);

	// create the tool tip thread for pop-ups
	tooltipThread = new ToolTipThread( this );
	tooltipThread.setPriority(Thread.MIN_PRIORITY);
	tooltipThread.start();

	applet = newApplet;
    } catch (Exception e) {
	System.err.println( "TL Error " + e.getMessage());
    }

    requestFocus();
}

// =========================================================================
// Runnable methods

/** 
 * does nothing.
 */
public void run() {
}

// =========================================================================
// public methods 

/**
 * get the version of TLJ
 */
public String getVersion() {
    return "2.0.1.4 2/3/2005";
}

/**
 * Get the type of highlight used for this grid
 * @return (1) for simple, (2) for graphic
 */
public int getHighlightType() {
    // graphicHighlight stores the highlight type: true means type 2 (graphic) and false means type 1
    // (simple).
    if (gridSettings.graphicHighlight == true) {
	return tlHighlightRow;
    } else
	return tlHighlightCell;
}

/**
 * Set the type of highlight used for this grid.
 */
public void setHighlightType( int type ) {
    // Only 1 and 2 are accepted.
    if ((type != tlHighlightCell) && (type != tlHighlightRow)) {
	throw new IllegalArgumentException ("The method was called with an invalid argument");
    }
    if (type == tlHighlightCell) {
	gridSettings.graphicHighlight = false;
    } else {
	gridSettings.graphicHighlight = true;
    }
}

/**
 * the text to show when invalid values occur like log(-1)
 */
public String getInvalidValueString() {
    return gridSettings.invalidValueText;
}

/**
 * the text to show when invalid values occur like log(-1)
 */
public void setInvalidValueString( String newName) {
    gridSettings.invalidValueText = newName;
}

/**
 * the text to show when Boolean values are true
 */
public String getTrueString() {
    return gridSettings.trueText;
}

/**
 * the text to show when Boolean values are true
 */
public void setTrueString( String newName) {
    gridSettings.trueText = newName;
}

/**
 * the text to show when Boolean values are false
 */
public String getFalseString() {
    return gridSettings.falseText;
}

/**
 * the text to show when Boolean values are false
 */
public void setFalseString( String newName ) {
    gridSettings.falseText = newName;
}

/**
 * the currency locale to use
 */
public Locale getCurrencyLocale() {
    return gridSettings.locale;
}

/**
 * the currency locale to use
 */
public void setCurrencyLocale( Locale l ) {
    gridSettings.locale = l;
    prepareUpdate( 1 );
}

/**
 * widget background color
 */
public Color getBackColor() {
    return gridSettings.getBackColor();
}

/**
 * widget background color
 */
public void setBackColor( Color c) {
    gridSettings.setBackColor( copyColor( c ));
    // The theme colors are reset after the new color is stored, so the reset sees it.
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * widget focus cell color
 */
public Color getColorFocusCell() {
    return gridSettings.getFocusCellColor();
}

/**
 * widget focus cell color
 */
public void setColorFocusCell( Color c) {
    gridSettings.setFocusCellColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * widget context cell color
 */
public Color getColorContextCell() {
    return gridSettings.getContextCellColor();
}

/**
 * widget context cell color
 */
public void setColorContextCell( Color c) {
    gridSettings.setContextCellColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * widget focus grid color
 */
public Color getColorFocusGrid() {
    return gridSettings.getFocusGridColor();
}

/**
 * widget grid focus color
 */
public void setColorFocusGrid( Color c) {
    gridSettings.setFocusGridColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * widget context grid color
 */
public Color getColorContextGrid() {
    return gridSettings.getContextGridColor();
}

/**
 * widget context grid color
 */
public void setColorContextGrid( Color c) {
    gridSettings.setContextGridColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * widget active cell color
 */
public Color getColorActiveCell() {
    return gridSettings.getActiveCellColor();
}

/**
 * widget active cell color
 */
public void setColorActiveCell( Color c) {
    gridSettings.setActiveCellColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * widget active row color
 */
public Color getColorActiveRow() {
    return gridSettings.getActiveRowColor();
}

/**
 * widget active row color
 */
public void setColorActiveRow( Color c) {
    gridSettings.setActiveRowColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * widget active column color
 */
public Color getColorActiveCol() {
    return gridSettings.getActiveColColor();
}

/**
 * widget active column color
 */
public void setColorActiveCol( Color c) {
    gridSettings.setActiveColColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * color for numbers overlaid on focus cell
 */
public Color getColorFocusNumber() {
    return gridSettings.getFocusNumberColor();
}

/**
 * color for numbers overlaid on focus cell
 */
public void setColorFocusNumber( Color c) {
    gridSettings.setFocusNumberColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * color for numbers overlaid on context cell
 */
public Color getColorContextNumber() {
    return gridSettings.getContextNumberColor();
}

/**
 * color for numbers overlaid on context cell
 */
public void setColorContextNumber( Color c) {
    gridSettings.setContextNumberColor( copyColor( c ));
    prepareUpdate( 1 );
}

/** 
 * second color for numbers on context cell
 */
public Color getColorContextNumberOp2() {
    return gridSettings.getContextNumberOp2Color();
}

/**
 * second color for numbers on context cell
 */
public void setColorContextNumberOp2( Color c) {
    gridSettings.setContextNumberOp2Color( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * color for text overlaid on focus cell
 */
public Color getColorFocusText() {
    return gridSettings.getFocusTextColor();
}

/**
 * color for text overlaid on focus cell
 */
public void setColorFocusText( Color c) {
    gridSettings.setFocusTextColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * color for text overlaid on context cell
 */
public Color getColorContextText() {
    return gridSettings.getContextTextColor();
}

/**
 * color for text overlaid on context cell
 */
public void setColorContextText( Color c) {
    gridSettings.setContextTextColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * focus column color
 */
public Color getColorFocusCol() {
    return gridSettings.getFocusColColor();
}

/**
 * focus column color
 */
public void setColorFocusCol( Color c) {
    gridSettings.setFocusColColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * focus row color
 */
public Color getColorFocusRow() {
    return gridSettings.getFocusRowColor();
}

/**
 * focus row color
 */
public void setColorFocusRow( Color c) {
    gridSettings.setFocusRowColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * spotlight color
 */
public Color getColorSpotlight() {
    return gridSettings.getSpotlightColor();
}

/**
 * spotlight color
 */
public void setColorSpotlight( Color c) {
    gridSettings.setSpotlightColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * highlight color
 */
public Color getColorHighlight() {
    return gridSettings.getHighlightColor();
}

/**
 * highlight color
 */
public void setColorHighlight( Color c) {
    gridSettings.setHighlightColor( copyColor( c ));
}

/**
 * color for header text
 */
public Color getColorHeaderText() {
    return gridSettings.getHeaderTextColor();
}

/**
 * color for header text
 */
public void setColorHeaderText( Color c) {
    gridSettings.setHeaderTextColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * color for headers
 */
public Color getColorHeader() {
    return gridSettings.getHeaderColor();
}

/**
 * color for headers
 */
public void setColorHeader( Color c) {
    gridSettings.setHeaderColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * color for active border
 */
public Color getColorActiveBorder() {
    return gridSettings.getActiveBorderColor();
}

/**
 * color for active border
 */
public void setColorActiveBorder( Color c) {
    gridSettings.setActiveBorderColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * color for frame of widget
 */
public Color getColorFrame() {
    return gridSettings.getFrameColor();
}

/**
 * color for frame of widget
 */
public void setColorFrame( Color c) {
    gridSettings.setFrameColor( copyColor( c ));
    gridSettings.resetThemeColors();
    prepareUpdate( 1 );
}

/**
 * color for date text in focus cell
 */
public Color getColorFocusDate() {
    return gridSettings.getFocusDateColor();
}

/**
 * color for date text in focus cell
 */
public void setColorFocusDate( Color c) {
    gridSettings.setFocusDateColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * color for date text in context cell
 */
public Color getColorContextDate() {
    return gridSettings.getContextDateColor();
}

/**
 * color for date text in context cell
 */
public void setColorContextDate( Color c) {
    gridSettings.setContextDateColor( copyColor( c ));
    prepareUpdate( 1 );
}

/**
 * Set the color table of a categorical column, which 
 * maps category index to Color.
 */
public void setCategoryColorTable(int xColumn, Color[] newColors) {
    // Columns are 1-based here and 0-based in the record set. Only type 3 columns, which are
    // ChoiceColumn, take a color table.
    if ((xColumn < 1 || xColumn > getColCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (recordset.getColumn( xColumn-1).getType() != tlCategory)
	throw new IllegalArgumentException( "Invalid operation for variable type");
    recordset.setColumnColors( newColors, xColumn-1 );
    prepareUpdate(1);
}

/**
 * @param xColumn > 0 && <= getColCount
 * @return does not copy the array
 */
public Color[] getCategoryColorTable(int xColumn) {
    if ( getHasData() == false || xColumn < 1 || xColumn > recordset.getColumnCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (recordset.getColumn( xColumn-1).getType() != tlCategory)
	throw new IllegalArgumentException( "Invalid operation for variable type");
    return recordset.getColumnColors( xColumn-1);
}

/**
 * get colors for grouping category from xGrouping, 1-based.
 */
public Color[] getGroupingCategoryColorTable(int xGrouping) { 
    TLTreeData  td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    // Grouping indexes run from 1 to levelCount-1. Only categorical (type 3) groupings have color
    // tables.
    if (td == null || xGrouping <=0 || xGrouping >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (td.getLevel( xGrouping).getVar().getType() != tlCategory)
	throw new IllegalArgumentException( "Invalid operation for variable type");
    return ((ChoiceColumn)td.getLevel( xGrouping).getVar()).getColors();
}

// ========================================================
// Font Getters and Setters

/**
 * focused cell font
 */
public Font getFontFocusCell() {
    return gridSettings.defaultFont;
}

/**
 * focused cell font
 */
public void setFontFocusCell( Font newFont) {
    gridSettings.defaultFont = newFont;
    prepareUpdate( 1 );
}

/**
 * context cell font
 */
public Font getFontContextCell() {
    return gridSettings.boldFont;
}

/**
 * context cell font
 */
public void setFontContextCell( Font newFont) {
    gridSettings.boldFont = newFont;
    prepareUpdate( 1 );
}

/**
 * header text font
 */
public Font getFontHeader() {
    return gridSettings.headerFont;
}

/**
 * header text font
 */
public void setFontHeader( Font newFont) {
    gridSettings.headerFont = newFont;
    prepareUpdate( 1 );
}

/**
 * offset of grid's left edge
 */
public int getGridLeftMargin() {
    return gridView.marginLeft;
}

/**
 * offset of grid's left edge
 */
public void setGridLeftMargin(int newOffset) {
    if (newOffset < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.gapLeft = newOffset;
    gridView.marginLeft = newOffset;
    gridView.refreshBounds();
    prepareUpdate( 1 );
}

/**
 * offset of grid's top edge
 */
public int getGridTopMargin() {
    return gridView.marginTop;
}

/**
 * offset of grid's top edge
 */
public void setGridTopMargin(int newOffset) {
    if (newOffset < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.gapTop = newOffset;
    gridView.marginTop = newOffset;
    gridView.refreshBounds();
    prepareUpdate( 1 );
}

/**
 * offset of grid's right edge
 */
public int getGridRightMargin() {
    return gridView.marginRight;
}

/**
 * offset of grid's right edge
 */
public void setGridRightMargin(int newMax) {
    if (newMax < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.gapRight = newMax;
    gridView.marginRight = newMax;
    gridView.refreshBounds();
    prepareUpdate( 1 );
}

/**
 * offset of grid's bottom edge
 */
public int getGridBottomMargin() {
    return gridView.marginBottom;
}

/**
 * offset of grid's bottom edge
 */
public void setGridBottomMargin(int newMax) {
    if (newMax < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.gapBottom = newMax;
    gridView.marginBottom = newMax;
    gridView.refreshBounds();
    prepareUpdate( 1 );
}

/**
 * the maximum row height.
 */
public int getMaxRowHeight() {
    return gridSettings.maxRowHeight;
}

/**
 * the maximum row height.
 */
public void setMaxRowHeight(int newMaxRowHeight) {
    if (newMaxRowHeight < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.maxRowHeight = newMaxRowHeight;
    prepareUpdate( 2 );
}

/**
 * the column header height, 0 when there are no settings.
 */
public int getColHeaderHeight() {
    int ret = 0;
    // Returns 0 when no display theme exists, instead of failing.
    if (gridSettings != null) {
	ret		       = gridSettings.colHeaderHeight;
    }
    return ret;
}

/**
 * the column header height.
 */
public void setColHeaderHeight(int newHeight) {
    if (newHeight < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (gridSettings != null) {
	gridSettings.colHeaderHeight = newHeight;
	prepareUpdate( 1 );
    }
}

/**
 * the default width of a focused column
 */
public int getColFocusWidthDefault() {
    return gridSettings.colFocusWidthDefault;
}

/**
 * the default width of a focused column
 */
public void setColFocusWidthDefault(int newWidthDefault) {
    if (newWidthDefault < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.colFocusWidthDefault = newWidthDefault;
}

/**
 * the height of a focused row
 */
public int getRowFocusHeight() {
    return gridSettings.rowFocusHeight;
}

/**
 * the height of a focused row
 */
public void setRowFocusHeight(int newHeight) {
    if (newHeight < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");

    // truncate to 0 if accidentally negative
    gridSettings.rowFocusHeight = Math.max( 0, newHeight);
}

/**
 * how wide are the row headers?
 */
public int getRowHeaderWidth() {
    return gridSettings.rowHeaderWidth;
}

/**
 * how wide are the row headers?
 */
public void setRowHeaderWidth(int newWidth) {
    if (newWidth < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.rowHeaderWidth = newWidth;
    prepareUpdate( 1 );
}
/**
 * width of a focused column
 */
public int getColFocusWidth(int xColumn) {
    if ((xColumn < 1) || (xColumn > getColCount()))
	throw new IllegalArgumentException("Invalid column index");
    return (int) gridView.getColumnAxis().getWidth( xColumn);
}

/**
 * width of a focused column
 */
public void setColFocusWidth(int xColumn, int newWidth) {
    TLAxis   xVar;
    if ((xColumn < 1) || (xColumn > getColCount()) || (newWidth < 1))
	throw new IllegalArgumentException("The method was called with an invalid argument");

    xVar = gridView.getColumnAxis();
    // An unfocused column (state 0) takes the width directly, with a floor of 5 pixels. A focused
    // column is instead adjusted by a difference from its present width.
    if (xVar.getState( xColumn) == 0)
       xVar.setWidth(xColumn, Math.max( newWidth, 5));
    else {
	// difference between the wanted and the present width
	newWidth = (int) (newWidth - (xVar.getValue(xColumn) - xVar.getValue(xColumn-1)));
	if (xVar.getState( xColumn) == 0)
	    xVar.resizeHeader( xColumn, newWidth);
	else
	    xVar.resize( xColumn, newWidth);
    }
    // Level 2 rebuilds the grid and resets the selection so the new width takes effect.
    prepareUpdate( 2 );
}

/**
 * horizontal grid line threshold
 */
public int getGridHThreshold() {
    return gridSettings.gridHThreshold;
}

/**
 * horizontal grid line threshold
 */
public void setGridHThreshold(int newMax) {
    if (newMax < 3 )
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.gridHThreshold = Math.max( 0, newMax);
    prepareUpdate( 1 );
}

/**
 * vertical grid line threshold
 */
public int getGridVThreshold() {
    return gridSettings.gridVThreshold;
}

/**
 * vertical grid line threshold
 */
public void setGridVThreshold(int newMax) {
    if (newMax < 3 )
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.gridVThreshold = Math.max( 0, newMax);
    prepareUpdate( 1 );
}

/**
 * horizontal text threshold
 */
public int getTextHThreshold() {
    return gridSettings.textHThreshold;
}

/**
 * horizontal text threshold
 */
public void setTextHThreshold(int newMax) {
    if (newMax < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.textHThreshold = Math.max(0, newMax);
    prepareUpdate( 1 );
}

/**
 * vertical text threshold
 */
public int getTextVThreshold() {
    return gridSettings.textVThreshold;
}

/**
 * vertical text threshold
 */
public void setTextVThreshold(int newMax) {
    if (newMax < 1)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.textVThreshold = Math.max(0, newMax);
    prepareUpdate( 1 );
}

/**
 * grid lines enabled
 */
public boolean getGridLines() {
    return gridSettings.gridLines;
}

/**
 * grid lines enabled
 */
public void setGridLines(boolean enable) {
    gridSettings.gridLines = enable;
    prepareUpdate( 1 );
}

/**
 * text shown in focus cells
 */
public boolean getFocusText() {
    return gridSettings.focusText;
}

/**
 * text shown in focus cells
 */
public void setFocusText(boolean enable) {
    gridSettings.focusText = enable;
    prepareUpdate( 1 );
}

/**
 * graphics shown in focus cells
 */
public boolean getFocusGraphics() {
    return gridSettings.focusGraphics;
}

/**
 * graphics shown in focus cells
 */
public void setFocusGraphics(boolean enable) {
    gridSettings.focusGraphics = enable;
    prepareUpdate( 1 );
}

/**
 * Is paint actually executed by every command?<br>
 * If false,
 * changes registered but not performed until update called
 * If true, changes are repainted immediately
 */
public boolean getAutoUpdate() {
    return autoUpdate;
}

/**
 * Is paint actually executed by every command?<br>
 * If false,
 * changes registered but not performed until update called
 * If true, changes are repainted immediately
 */
public void setAutoUpdate(boolean autoUpdate) {
    this.autoUpdate = autoUpdate;
}

/**
 * accumulates pending updates; updates at once on auto update or level 3.
 *
 * @param level if (level > pendingUpdate) 
 *	pendingUpdate = level; else pendingUpdate keeps old value;
 */
protected void prepareUpdate( int level ) {
    // Levels only ever rise between updates, so the strongest request made since the last update
    // wins. Level 3 forces an update at once even while auto update is off.
    pendingUpdate = Math.max( pendingUpdate, level);
    if (autoUpdate || pendingUpdate == 3)
	update();
}

/**
 * apply the pending updates and repaint.
 * You should call update after auto-update is turned off, if you change
 * stuff.
 */
public void update() {

    // Levels 3 and up replace gridView with a new DataGrid built on the current record set. The
    // level 2 and level 1 steps below then act on that new grid.
    if (pendingUpdate >= 3) {

	// Level 4 comes only from loadRecordset. It resets the columns and, when auto cast is on,
	// prunes them to gridSettings.autoCast and sorts all before default colors are applied.
	if (pendingUpdate == 4) {
	    recordset.resetColumns();
	    if ( autoCastEnabled) {
		recordset.pruneColumns( gridSettings.autoCast);
		recordset.sortAll();
	    }

	    recordset.setDefaultColors( gridSettings.basePalette );
	}

	// rebuild the grid for the record set
	gridView = new DataGrid( this, gridSettings, recordset);
	gridView.refreshBounds();
    }

    // This tests for exactly 2, not 2 or more, so rebuild and resetSelection run only when no new
    // grid was built above.
    if (pendingUpdate == 2) {
	gridView.rebuild();
	gridView.resetSelection();
    }
    // Every positive level ends in a repaint, so a level 4 request also rebuilds and repaints in
    // one pass.
    if (pendingUpdate >= 1) {
	gridView.repaintNow();
    }
    // Level -1 repaints only the focus rectangle, and only while the grid has one.
    if (pendingUpdate == -1 && gridView.hasFocus())
	gridView.paintFocusRect();
    // Clearing the level here means the next prepareUpdate starts from nothing. Changes made while
    // auto update is off stay pending until this method runs.
    pendingUpdate = 0;

    // Update ends by taking keyboard focus, so key handling resumes after any API change that
    // repaints.
    requestFocus();
}

/** auto cast level; 0 when auto cast is off
 */
public int getAutoCast() {
    return gridSettings.autoCast;
}

/** auto cast level; values <= 0 turn auto cast off
 */
public void setAutoCast( int newLevel) {
    // Zero or below turns auto cast off and stores 0. The level only affects the pruning step of a
    // level 4 update.
    if ( newLevel <= 0) {
	autoCastEnabled = false;
	gridSettings.autoCast = 0;
    } else {
	autoCastEnabled = true;
	gridSettings.autoCast = newLevel;
    }
}

/**
 * Copy the grid's buffer to the graphics.
 */
public void paint(Graphics g) {

    // Painting only copies the grid's buffer. Drawing into the buffer happens in update and in
    // gridView.
    gridView.copyToGraphics(g);
}
// API helper methods
// ===========================================================
/**
 * mark whether data has been loaded
 */
private void setDataLoaded( boolean enabled) {
    dataLoaded = enabled;
}

/**
 * start loading newCount records
 */
public void startDataLoad(int newCount) {
    // dataLoaded is true only after endDataLoad. Mouse moves are ignored before the first load
    // completes and again from the start of each later load.
    setDataLoaded( false);
    setAutoUpdate( false);
    loadRecordset( newCount);
}

/**
 * finish loading and show the data
 */
public void endDataLoad() {
    // Auto update is turned back on before update runs, so the pending level 4 rebuild happens
    // here. The data load flag is raised only after that rebuild.
    setAutoUpdate( true);
    update();
    // From here mouseMoved starts tracking hover and tool tips.
    setDataLoaded( true);
}
// =========================================================================
// methods for building up a new record set

/**
 * create a new record set with newCount rows.
 */
private void loadRecordset( int newCount) {
    // Failures are printed, and the load is left in whatever state it reached.
    try {
	// disconnect view from present record set
	if (gridView != null)
	    gridView.setRecordset( null);

	// A new record set replaces the old one, and the view was disconnected first so it never
	// refers to the replaced set.
	recordset = new TLRecordset( gridSettings, this);

	// set aside the rows
	recordset.setRowCount( newCount);

	// remember the auto-update setting
	previousAutoUpdate = autoUpdate;

	// Auto update is forced off before the level 4 request so prepareUpdate only records it. The
	// rebuild then waits until the columns and records have been added.
	autoUpdate = false;
	prepareUpdate( 4);
    } catch (Exception e) {
	System.err.println( "TL Error " + e.getMessage());
    }
}

/**
 * set the values of a record
 */
public void setRecord( int newRow, Object newRecord[]) {
    int cnt;
    if (newRow < 1 || newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    try {	    
	// Values go to columns 0 up to the record length. The first failing value ends the loop, and
	// the error is printed, not thrown.
	for (cnt=0; cnt < newRecord.length; cnt++) {
	    recordset.setValue( newRow-1, cnt, newRecord[cnt]);
	}
    } catch (Exception e) {
	System.err.println( "TL Error " + e.getMessage());
    }
}

/**
 * add a new column of the given type at the end.
 */
public void addVar( String newText, int newType) {
    try {
	if (isValidVarType(newType) == false)
	    throw new IllegalArgumentException("Invalid variable type");
	// While a load is pending (level 4), the column axis is not checked or touched, because the
	// coming level 4 update builds a fresh grid from the record set.
	if (pendingUpdate != 4) {
	    // Outside a load, the column axis must be able to grow by 5 units, or the column is
	    // refused before the record set changes.
	    if (gridView.getColumnAxis().hasRoom( 5.0) == false)
		throw new IllegalArgumentException("The method failed for some unspecified reason");
	}

	recordset.addColumn( newText, newType);

	// During a load only the record set gets the column. Axis and focus state are left to the
	// rebuild.
	if (pendingUpdate == 4)
	    return;

	gridView.getColumnAxis().append();
	gridView.clearFocusRect( true);

	gridView.refreshBounds();
	prepareUpdate( 2);
	return;
    } catch (Exception e) {
	System.err.println( "TL Error " + e.getMessage());
    }
}

/**
 * insert a new column of the given type at xPos.
 */
public void insertVar(int xPos, String newText, int newType) { 
    if (isValidVarType(newType) == false)
	throw new IllegalArgumentException("Invalid variable type");
    if (recordset == null || xPos <= 0 || xPos > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    // Same growth check as addVar, skipped while a load is pending.
    if (pendingUpdate != 4) {
	if (gridView.getColumnAxis().hasRoom( 5.0) == false)
	    throw new IllegalArgumentException("The method failed for some unspecified reason");
    }

    recordset.insertNamedColumn( xPos-1, newText, newType);
    // Outside a load, a zero state is inserted into the column axis at the 1-based xPos while the
    // record set takes the 0-based xPos-1. This keeps both in step before the level 2 rebuild.
    if (pendingUpdate != 4) {

	gridView.getColumnAxis().insert( xPos, (byte) 0);
	gridView.clearFocusRect( true);

	gridView.refreshBounds();
    }
    prepareUpdate( 2);
}

/**
 * remove a column; at least one column must remain.
 */
public void removeVar(int xColumn) { 
    TLAxis   xVar;
    if (recordset == null || xColumn <= 0 || xColumn > recordset.getColumnCount())
	throw new IllegalArgumentException ("Invalid column index");
    // At least one column must remain, so removing the last one is rejected.
    if (recordset.getColumnCount() < 2)
	throw new IllegalArgumentException("Invalid operation");
    recordset.removeColumn( xColumn-1);
    xVar = gridView.getColumnAxis();
    xVar.remove( xColumn);
    gridView.clearDragState();
    prepareUpdate( 2);
}

/**
 * append a new record at the end.
 */
public void addRecord( Object newRec[]) {
    if (recordset == null)
	throw new IllegalArgumentException("There is no record set currently loaded");
    if (recordset.getTree().getLevelCount() > 1)
	throw new IllegalArgumentException("Invalid operation while columns are promoted");

    // add blank row to table
    recordset.appendRow();

    // The row axis gets a zero state at the new last index only outside a load. During a load the
    // level 4 rebuild creates the axis anyway.
    if (pendingUpdate != 4) {
	gridView.getRowAxis().insert( recordset.getRowCount()-1, (byte) 0);
	gridView.clearDragState();
    }
    setRecord( recordset.getRowCount(), newRec);

    recordset.resetColumns();

    // Level 3 rebuilds the grid at once whatever auto update says, so an appended row always
    // appears at once.
    prepareUpdate( 3);
}

/**
 * insert a new record at xRow.
 */
public void insertRecord( int xRow, Object newRec[]) {
    if ((recordset == null || xRow <= 0 || xRow > recordset.getRowCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (recordset.getTree().getLevelCount() > 1)
	throw new IllegalArgumentException("Invalid operation while columns are promoted");

    // add blank row to table
    recordset.insertRow( xRow-1);

    if (pendingUpdate != 4) {
	gridView.getRowAxis().insert( xRow, (byte) 0);
	gridView.clearDragState();
    }
    setRecord( xRow, newRec);

    recordset.resetColumns();

    prepareUpdate( 3);
}

/**
 * removes specified record
 */
public void removeRecord( int xRow) {
    if ((recordset == null || xRow <= 0 || xRow > recordset.getRowCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (recordset.getTree().getLevelCount() > 1)
	throw new IllegalArgumentException("Invalid operation while columns are promoted");

    // remove old row at location
    recordset.removeRow( xRow-1);
    gridView.getRowAxis().remove( xRow);
    gridView.clearDragState();

    recordset.resetColumns();

    prepareUpdate( 2);
}

/**
 *
 * @param newCol 1 <= newCol <= getColCount()
 */
public double getX(int newCol) {
    TLAxis xVar;
    xVar = gridView.getColumnAxis();
    if ((recordset == null || newCol <= 0 || newCol > getColCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return xVar.getValue(newCol-1);
}

/**
 *
 * @param newRow 1 <= newRow <= getRowCount()
 */
public double getY(int newRow) {
    TLAxis rowAxis;
    rowAxis = gridView.getRowAxis();
    if ((recordset == null || newRow <= 0 || newRow > getRowCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return rowAxis.getValue(newRow-1);
}

/**
 * record id of the row at the given position
 */
public int getRowId(int newRow) {
    if ((recordset == null || newRow <= 0 || newRow > recordset.getRowCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // This converts a 1-based display position to a 0-based record id and back to 1-based.
    // getRowIndex is its inverse.
    return recordset.getRowIndex(newRow-1).intValue()+1;
}

/**
 * column id of the column at the given position
 */
public int getColId(int newCol) {
    if ((recordset == null || newCol < 1 || newCol > recordset.getColumnCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return recordset.getColumnOrder(newCol-1)+1;
}

/**
 * position of the row with the given id
 */
public int getRowIndex(int newRow) {
    if ((recordset == null || newRow < 1 || newRow > recordset.getRowCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return (int) (recordset.findRowOf(newRow-1)+1);
}

/**
 * position of the column with the given id
 */
public int getColIndex(int newCol) {
    // Ids may run up to the column count plus the grouping count, because promoted columns keep
    // their ids.
    if ((recordset == null || newCol < 1 ||
	 newCol > getColCount()+getGroupingCount()))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return recordset.findColumnPosition(newCol-1);
}

/**
 * is the row focused?
 */
public boolean getRowFocus(int xRow) {
    if (xRow < 1 || xRow > getRowCount())
	throw new IllegalArgumentException("Invalid row index");
    return (gridView.getRowAxis().getState( xRow) != 0);
}

/**
 * focus or unfocus a row
 */
public void setRowFocus(int xRow, boolean isSelected) {
    if (xRow < 1 || xRow > getRowCount())
	throw new IllegalArgumentException("Invalid row index");
    gridView.setGroupIndex( xRow-1);
    gridView.focusRow( isSelected);
}

/**
 * is the column focused?
 */
public boolean getColFocus(int xCol) {
    if ((xCol < 1 ) || (xCol > getColCount()))
	throw new IllegalArgumentException("Invalid column index");
    return (gridView.getColumnAxis().getState( xCol) != 0);
}

/**
 * focus or unfocus a column
 */
public void setColFocus(int xCol, boolean isSelected) {
    if (xCol < 1 || xCol > getColCount())
	throw new IllegalArgumentException("Invalid column index");
    gridView.setSortVar( xCol-1);
    gridView.focusColumn( isSelected);
}

/**
 * focus attach type of a row, 1 or 2
 */
public int getFocusAttachType(int xRow) {
    if (xRow < 1 || xRow > getRowCount())
	throw new IllegalArgumentException("Invalid row index");
    return (gridView.getRowAxis().isPinned( xRow) ? tlGridAttached : tlValueAttached);
}

/**
 * set the focus attach type of a row, 1 or 2
 */
public void setFocusAttachType(int xRow, int newType) {
    if (xRow < 1 || xRow > getRowCount())
	throw new IllegalArgumentException("Invalid row index");
    gridView.setGroupIndex( xRow-1);
    gridView.selectGroup( (newType == tlGridAttached));
}

/**
 * are columns allowed to be promoted to groupings?
 */
public boolean getPromotions() {
    return gridSettings.promotions;
}

/**
 * are columns allowed to be promoted to groupings?
 */
public void setPromotions(boolean newVal) {
    gridSettings.promotions = newVal;
}

/**
 * move a grid column to another position.
 */
public void moveVar(int nLeft, int nRight) {
    if (recordset == null || nLeft <= 0 ||
	nLeft > recordset.getColumnCount() || nRight <= 0 ||
	nRight > recordset.getColumnCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // When moving right, the target is raised by one. afterMoveVar lowers nRight again when it is
    // greater than nLeft. Example: moveVar(2, 4) calls moveItem(1, 4).
    if (nRight > nLeft)
	nRight++;
    gridView.clearDragState();
    gridView.moveItem( nLeft-1, nRight-1);
}

/**
 * promote column nLeft into the grouping hierarchy at nRight.
 */
public void promoteVar(int nLeft, int nRight) {
    TLTreeData   td;

    // When promotions are off, a promote request is ignored silently rather than rejected.
    if (!gridSettings.promotions)
	return;
    td = (recordset != null) ? recordset.getTree() : null;
    if (recordset == null || nLeft <= 0 ||
	nLeft > recordset.getColumnCount() || td == null ||
	nRight <= 0 || nRight > td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");


    // Grouping positions are passed to moveItem as negative indexes offset by the level count.
    // Example: with 3 levels, nRight 1 becomes -2, and moveItem receives -3.
    nRight -= td.getLevelCount();
    gridView.clearFocusRect( true);
    gridView.moveItem( nLeft-1, nRight-1);
}

/**
 * reverse of promotion
 */
public void demoteVar(int nLeft, int nRight) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (recordset == null || nRight <= 0 ||
	nRight > recordset.getColumnCount()+1 || td == null || nLeft <= 0 ||
	nLeft > td.getLevelCount()-1)
	throw new IllegalArgumentException("The method was called with an invalid argument");

    // This uses the same negative grouping index as promoteVar. Example: with 3 levels, nLeft 1
    // becomes -2, and moveItem receives -3 as the source.
    nLeft -= td.getLevelCount();
    gridView.clearDragState();
    gridView.moveItem( nLeft-1, nRight-1);
}

/**
 * move a grouping to another level
 */
public void moveGrouping(int nLeft, int nRight) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || nLeft <= 0 || nLeft > td.getLevelCount() || nRight <= 0 ||
	nRight >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");

    // When moving up, the target is lowered by one before both positions are shifted negative by
    // the level count.
    if (nRight < nLeft)
	nRight--;
    gridView.clearDragState();
    // The source takes the extra -1 and the target does not. Example: with 4 levels,
    // moveGrouping(3, 1) calls moveItem(-2, -4).
    gridView.moveItem( nLeft-td.getLevelCount()-1, nRight-td.getLevelCount());
}

/**
 * tool tip text
 */
public void setToolTipText(String newText) {
    tooltipThread.text = newText;
}

/**
 * tool tip text
 */
public String getToolTipText() {
    return tooltipThread.text;
}

/**
 * Should tool tips pop up when the mouse hovers over cells.
 */
public boolean getTooltips() {
    return gridSettings.tooltips;
}

/**
 * Should tool tips pop up when the mouse hovers over cells.
 */
public void setTooltips(boolean isVisible) {
    gridSettings.tooltips = isVisible;
}

/**
 *
 */
public int getRowCount() {
     return recordset.getRowCount();
}

/**
 *
 */
public int getColCount() {
    return recordset.getColumnCount();
}

/**
 * number of groupings, 0 when there is no data
 */
public int getGroupingCount() {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (recordset == null || td == null)
	return 0;
    // Tree level 0 is not a grouping, so the grouping count is the level count minus one.
    // Groupings are numbered 1 to levelCount-1 throughout this class.
    return td.getLevelCount()-1;
}

/**
 *
 */
public int getGroupCount(int newGrouping) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || newGrouping <= 0 || newGrouping >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return (int) td.getLevel( newGrouping).getNodeCount();
}

/**
 *
 */
public String getCellText(int newRow, int newCol) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return recordset.getDisplayText(newRow-1, newCol-1); 
}

/**
 * set string contents of existing cell.
 */
public void setCellText(int newRow, int newCol, String newText) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    recordset.setText(newRow-1, newCol-1, newText); 
    // The column is reset only under auto update. Otherwise the reset waits for the level 4 path
    // of a later load.
    if (autoUpdate)
	recordset.resetColumn(newCol-1);
    prepareUpdate( 1);
}

/**
 *
 */
public Object getCellValue(int newRow, int newCol) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return recordset.getValue(newRow-1, newCol-1); 
}

/**
 * set native object contents of existing cell.
 */
public void setCellValue(int newRow, int newCol, Object newObj) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    recordset.setValue(newRow-1, newCol-1, newObj);
    if (autoUpdate)
	recordset.resetColumn(newCol-1);
    prepareUpdate( 1);
}

/**
 *
 */
public void setVarName(int newCol, String newName) {
    if (getHasData() == false || newCol < 1 || newCol > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    recordset.setColumnTitle( newCol-1, newName); 
    prepareUpdate( 1);
}

/**
 *
 */
public String getVarName(int newCol) {
    if (getHasData() == false  || newCol < 1 || newCol > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    return recordset.getColumnText( newCol-1);
}

/**
 * cast a column to another type
 */
public void setVarType(int newCol, int newType) {
    if (newCol  < 1 || newCol > getColCount())
	throw new IllegalArgumentException ("Invalid column index");
    if (isValidVarType(newType) == false)
	throw new IllegalArgumentException ("Invalid variable type");
    if (!gridView.setVarType( newCol-1, newType))
	throw new IllegalArgumentException("Invalid type cast");
    prepareUpdate( 1);
}

/**
 * type of a column
 */
public int getVarType(int newCol) {
    if( newCol < 1 || newCol > getColCount() || getHasData() == false )
	throw new IllegalArgumentException ("Invalid column index");
    return recordset.getColumnType(newCol-1);
}

/**
 * statistic (0 min, 1 max, 2 mean, 3 median) of a numeric or date grouping
 */
public Object getGroupingStats(int xGroup, int newStatType) {
    double  dResult = 0;
    int      nType;
    Object   rc = null;
    TLTreeData    td;
    ColumnVector  yColumn;

    if (newStatType < tlColStatsMin || newStatType > tlColStatsMed)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (newStatType != tlColStatsMin && newStatType != tlColStatsMax &&
	newStatType != tlColStatsAve && newStatType != tlColStatsMed)
	throw new IllegalArgumentException("The method was called with an invalid argument");

    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    yColumn = td.getLevel( xGroup).getVar();
    if (yColumn == null)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    nType = yColumn.getType();
    if (nType != tlNumber && nType != tlDate)
	throw new IllegalArgumentException( "Invalid operation for variable type");
    switch (newStatType) {
    case tlColStatsMin:
	dResult = ((NumericColumn)yColumn).getMin();
	break;
    case tlColStatsMax:
	dResult = ((NumericColumn)yColumn).getMax();
	break;
    case tlColStatsAve:
	dResult = ((NumericColumn)yColumn).getMean();
	break;
    case tlColStatsMed:
	dResult = ((NumericColumn)yColumn).getMedian();
	break;
    }
    // Only date groupings reject the no-value markers. Numeric groupings return them as a Double.
    if (nType == tlDate) {
	if (dResult == -Double.MAX_VALUE || dResult == Double.POSITIVE_INFINITY)
	    throw new IllegalArgumentException("The method was called with an invalid argument");
	// The double is read as milliseconds for java.util.Date, rounded to the nearest whole
	// millisecond.
	rc = new Date( Math.round( dResult));
    } else {
	rc = new Double( dResult);
    }
    return rc;
}

/**
 * type of a grouping
 */
public int getGroupingType(int xGroup) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return td.getLevel( xGroup).getVar().getType();
}

/**
 * get column number given level in grouping hierarchy
 */
public int getGroupingID(int xGroup) {
    int          xCol = 0;
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup < 1 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (recordset != null)
	xCol = recordset.getLevelIndex(xGroup)+1;

    return xCol;
}

/**
 * what level of grouping does this column represent?
 */
public int getGroupingIndex(int newColVal) {
    int xGroup = 0;
    if (recordset == null || newColVal < 1 ||
	newColVal > recordset.getColumnCount()+getGroupingCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // The level position is lowered by one so that grouping numbering starts after tree level 0.
    if (recordset != null)
	xGroup = recordset.findLevelPosition(newColVal-1)-1;
    return xGroup;
}

/**
 * index of the group containing nRow at grouping newColVal.
 */
public int getGroupIndex(int nRow, int newColVal) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    // nRow must be strictly below the row count here, unlike the other row checks, which allow the
    // last row.
    if (td == null || nRow <= 0 || nRow >= recordset.getRowCount()
	|| newColVal <= 0 || newColVal >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return td.getLevel( newColVal).findGroup( nRow-1);
}

/**
 * text of a grouping at a row.
 *
 * @param nRow 1 <= nRow <= getRowCount()
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public String getGroupTextFromRow(int nRow, int xGroup) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return td.getLevel( xGroup).getVar().getLabel( nRow-1);
}

/**
 * value of a group.
 *
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public Object getGroupValue(int nRow, int xGroup) {
    TLTreeData      td;
    TLTreeLevel     e;
    TLInt           nBegin = new TLInt( 0);

    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    e = td.getLevel( xGroup);
    // getRangeAt is called with nRow as given, not with nRow-1. A false result means the row has
    // no group at this level.
    if (e.getRangeAt( nRow, nBegin, new TLInt( 0)) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    e.seekTo( nBegin.value);
    return e.getCurrentData();
}

/**
 * what's index of first in group?
 *
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public int getGroupStart(int nRow, int xGroup) {
    TLTreeData      td;

    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    TLInt           nBegin = new TLInt( 0);
    TLInt           nEnd = new TLInt( 0);
    if (td.getLevel( xGroup).getRangeAt( nRow, nBegin, nEnd) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // The group start is 0-based, so 1 is added. The end is returned as is because the exclusive
    // end equals the 1-based last row. Example: begin 4, end 7 means rows 5 to 7.
    return nBegin.value+1;
}

/**
 * what's index of last in group?
 *
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public int getGroupEnd(int nRow, int xGroup) {
    TLTreeData      td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    TLInt           nBegin = new TLInt( 0);
    TLInt           nEnd = new TLInt( 0);
    if (td.getLevel( xGroup).getRangeAt( nRow, nBegin, nEnd) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // nEnd is an exclusive 0-based end, which is the 1-based index of the last row in the group.
    return nEnd.value;
}

/**
 * name of a grouping
 */
public String getGroupingName(int xGroup) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (td != null && xGroup != 0)
	return td.getLevelName(xGroup);
    else
	return new String( "");
}

/**
 * text of a group.
 *
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public String getGroupText(int nRow, int xGroup) {
    TLTreeData      td;
    TLTreeLevel     e;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;

    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");

    e = td.getLevel( xGroup);
    TLInt           nBegin = new TLInt();
    if (e.getRangeAt( nRow, nBegin, new TLInt()) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    e.seekTo( nBegin.value);
    return e.getCurrentValue();
}

/**
 * Get category order of a grouping.
 *
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public Vector getGroupingCategoryOrder(int xGroup) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (td.getLevel( xGroup).getVar().getType() != tlCategory)
	throw new IllegalArgumentException( "Invalid operation for variable type");
    return ((ChoiceColumn)td.getLevel( xGroup).getVar()).getChoices();
}

/**
 * Set category order of a grouping.
 *
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public void setGroupingCategoryOrder(int xGroup, Integer newOrder[]) {
    TLTreeData      td;
    ChoiceColumn    yColumn;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (td.getLevel( xGroup).getVar().getType() != tlCategory)
	throw new IllegalArgumentException( "Invalid operation for variable type");
    yColumn = (ChoiceColumn)td.getLevel( xGroup).getVar();
    yColumn.getChoices().size();
    yColumn.reorderChoices( newOrder);
    prepareUpdate( 1);
}

/**
 * category order of a categorical column
 */
public Vector getCategoryOrder(int xCol) {
    ChoiceColumn yColumn = null;
    if (recordset == null || xCol <= 0 || xCol > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    if (recordset.getColumnType(xCol-1) != tlCategory)
	throw new IllegalArgumentException("Invalid operation for variable type");
    yColumn = (ChoiceColumn)recordset.getColumn(xCol-1);
    return yColumn.getChoices();
}

/**
 * set the category order of a categorical column
 */
public void setCategoryOrder(int xCol, Integer newOrder[]) {
    ChoiceColumn yColumn = null;
    if (recordset == null || xCol <= 0 || xCol > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    if (recordset.getColumnType(xCol-1) != tlCategory)
	throw new IllegalArgumentException("Invalid operation for variable type");
    yColumn = (ChoiceColumn)recordset.getColumn(xCol-1);
    yColumn.getChoices().size();
    yColumn.reorderChoices( newOrder);
    prepareUpdate( 1);
}

/**
 * color of a category.
 *
 * @param xCat 0 <= xCat < xCol value count
 */
public Color getColorCategory(int xCat, int xCol) {
    ChoiceColumn   yColumn;
    if (recordset == null || xCol <= 0 || xCol > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    if (recordset.getColumnType(xCol-1) != tlCategory)
	throw new IllegalArgumentException("Invalid operation for variable type");
    yColumn = (ChoiceColumn)recordset.getColumn(xCol-1);
    return yColumn.getColors()[xCat];
}

/**
 * set the color of a category; invalid columns are ignored.
 */
public void setColorCategory(int xCat, int xCol, Color c) {
    Color[]          newBase;
    ChoiceColumn    ourColumn;
    // Bad columns and non-categorical columns are ignored silently rather than rejected.
    if (recordset == null || xCol <= 0 || xCol > recordset.getColumnCount())
	return;
    if (recordset.getColumnType(xCol-1) != tlCategory)
	return;
    ourColumn = (ChoiceColumn)recordset.getColumn(xCol-1);
    // xCat must lie within the column's color array; the color is written straight into the array
    // returned by getColors.
    ourColumn.getColors()[xCat] = c;
    newBase = ourColumn.getColors();
    prepareUpdate( 1);
}

/**
 * how many colors in color array
 */
public int getCategoryColors(int newCol) {
    Color[]  newBase;
    // Without data the count comes from the shared base palette, and the column argument is not
    // checked.
    if (getHasData() == false)
	newBase = gridSettings.basePalette;
    else {
	if (newCol < 1 || newCol > getColCount())
	    throw new IllegalArgumentException("The method was called with an invalid argument");
	if (recordset.getColumn( newCol-1).getType() != tlCategory)
	    throw new IllegalArgumentException( "The method was called with an invalid argument");
	newBase = ((ChoiceColumn)recordset.getColumn( newCol-1)).getColors();
    }
    return newBase.length;
}

/**
 * statistic (0 min, 1 max, 2 mean, 3 median) of a numeric or date column
 */
public Object getVarStats(int newCol, int newStatType) {
    double  dResult = 0;
    int     nType;
    Object   rc = null;
    ColumnVector   yColumn;
    if (newStatType < tlColStatsMin || newStatType > tlColStatsMed)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (recordset == null || newCol <= 0 || newCol > recordset.getColumnCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    yColumn = recordset.getColumn( newCol-1);
    if (yColumn == null)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    nType = recordset.getColumnType( newCol-1);
    if (nType != tlNumber && nType != tlDate)
	throw new IllegalArgumentException( "Invalid operation for variable type");
    switch (newStatType) {
    case tlColStatsMin:
	dResult = ((NumericColumn)yColumn).getMin();
	break;
    case tlColStatsMax:
	dResult = ((NumericColumn)yColumn).getMax();
	break;
    case tlColStatsAve:
	dResult = ((NumericColumn)yColumn).getMean();
	break;
    case tlColStatsMed:
	dResult = ((NumericColumn)yColumn).getMedian();
	break;
    }
    // -Double.MAX_VALUE and +infinity mark a column with no usable value, so column stats return
    // null instead of a number or date.
    if (dResult == -Double.MAX_VALUE || dResult == Double.POSITIVE_INFINITY)
	return null;
    if (nType == tlDate)
	rc = new Date( Math.round( dResult));
    else
	rc = new Double( dResult);
    return rc;
}

/**
 * set the integer range of a column's graphical presentation
 */
private boolean setIndexedValue(int newCol, int nNew, int nOld) {
    if (recordset.setBarOperations( newCol-1, nNew, nOld) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    prepareUpdate( 1);
    return true;
}

/**
 * read the integer range of a column's graphical presentation
 */
private void getGraphicalIntegers(int newCol, Integer newBarSort[],
			       Integer newOrder[]) {
    // no error reporting
    if (recordset != null)
	recordset.getBarOperations( newCol-1, newBarSort, newOrder);
}

/**
 * Set graphical presentation style and properties of a column;
 * column -1 applies the range settings without changing a column's mode.
 */
public void setGraphicalPresentation(int xColumn, int newOpcode,
			 Object newValue[]) {
    int			matrixCols;

    // Column -1 is accepted to apply range settings without changing any column's mode. Other
    // values must be 1-based column indexes.
    if (recordset == null || (xColumn <= 0 &&
	xColumn != -1)
	|| xColumn > recordset.getColumnCount())
	throw new IllegalArgumentException ("Invalid column index");
    matrixCols = recordset.getColumnCount();

    // Only opcodes 200 and 201 do anything. Any other opcode is ignored without error.
    switch (newOpcode) {
    case tlNumberBar:
    case tlNumberLogBar:

	// validate column against operation
	if (xColumn != -1 &&
	    recordset.getColumnType(xColumn-1) != tlNumber)
	    throw new IllegalArgumentException( "Invalid operation for variable type");
	// newValue holds four entries: [0] low bound and [1] high bound as Double, and [2] and [3] as
	// Integer.
	if (newValue.length != 4)
	    throw new IllegalArgumentException("The method was called with an invalid argument");
	boolean ok = true;

	// The mode is changed before the ranges, so a range failure leaves the new mode in place.
	if (xColumn != -1)
	    setGraphicalMode(xColumn,	newOpcode);

	// cast to doubles and set the range
	if (newValue[0] != null || newValue[1] != null) {
	    // A missing bound stays at -Double.MAX_VALUE when passed to setBounds.
	    double dLowBound = -Double.MAX_VALUE;
	    double dHiBound = -Double.MAX_VALUE;

	    if (newValue[0] != null)
		dLowBound	= ((Double)newValue[0]).doubleValue();
	    if (newValue[1] != null)
		dHiBound	= ((Double)newValue[1]).doubleValue();
	    ok = setGraphicalRange(xColumn, dLowBound, dHiBound);
	}

	// The integer range is applied only when the value range step succeeded or was not requested.
	if (ok &&
	    (newValue[2] != null || newValue[3] != null))
	    setIndexedValue(xColumn,
			    ((Integer)newValue[2]).intValue(),
			    ((Integer)newValue[3]).intValue());
	break;
    }
}

/**
 * graphical presentation of a grouping
 */
public void getGroupingGraphicalPresentation(int xGroup, TLInt newOpcode,
			 Object newValue[]) {
    ColumnVector  yCol;
    int           nColType;
    TLTreeData    td;

    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("Invalid column index");
    yCol		  = td.getLevel( xGroup).getVar();
    nColType	  = yCol.getType();

    if (recordset == null || xGroup <= 0 || xGroup > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    switch (nColType) {
    case tlNumber:
	Integer       xIUpperBound[] = new Integer[1];
	Integer       xILowerBound[] = new Integer[1];
	Double        xDUpperBound[] = new Double[1];
	Double        xDLowerBound[] = new Double[1];
	newOpcode.value = yCol.getGraphicalMode();
	yCol.getBarOperations( xIUpperBound, xILowerBound);
	yCol.getValueBounds( xDUpperBound, xDLowerBound);
	newValue[0]	= xDUpperBound[0];
	newValue[1]	= xDLowerBound[0];
	newValue[2]	= xIUpperBound[0];
	newValue[3]	= xILowerBound[0];
	break;
    default:
	newOpcode.value = Integer.MIN_VALUE;
	break;
    }
}

/**
 * graphical presentation of a column
 */
public void getGraphicalPresentation(int newCol, TLInt newOpcode,
			 Object newValue[]) {
    if (recordset == null || newCol <= 0 || newCol > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    // Opcodes: text columns (1) give 100, categorical (3) 300, date (4) 400, type 6 gives 500, and
    // numeric (2) its graphical style. Unknown types give Integer.MIN_VALUE.
    switch (recordset.getColumnType( newCol-1)) {
    case tlText:
	newOpcode.value = 100;
	// Setting the parameter to null only clears the local reference, so the caller's array is left
	// as it was for non-numeric types.
	newValue = null;
	break;
    case tlNumber:
	Integer xIUpperBound[] = new Integer[1];
	Integer xILowerBound[] = new Integer[1];
	Double  xDUpperBound[] = new Double[1];
	Double  xDLowerBound[] = new Double[1];
	newOpcode.value = getGraphicalStyle( newCol);
	getGraphicalIntegers(newCol, xIUpperBound, xILowerBound);
	getGraphicalDoubles(newCol, xDUpperBound, xDLowerBound);
	newValue[0]	= xDUpperBound[0];
	newValue[1]	= xDLowerBound[0];
	newValue[2]	= xIUpperBound[0];
	newValue[3]	= xILowerBound[0];
	break;
    case tlCategory:
	newOpcode.value = 300;
	newValue = null;
	break;
    case tlDate:
	newOpcode.value = 400;
	newValue = null;
	break;
    case tlHyperlink:
	newOpcode.value = 500;
	newValue = null;
	break;
    default:
	newOpcode.value = Integer.MIN_VALUE;
	newValue = null;
	break;
    }
}

/**
 * set the value range of a column's graphical presentation
 */
private boolean setGraphicalRange(int newCol, double dStart, double dExtent) {
    boolean    rc;
    rc = recordset.setBounds( newCol-1, dStart, dExtent);
    if (rc == true)
	prepareUpdate( 1);
    else
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return rc;
}

/**
 * read the value range of a column's graphical presentation
 */
private void getGraphicalDoubles(int newCol, Double newUpperBound[],
				  Double newLowerBound[]) {
    // no error reporting
    if (recordset != null)
	recordset.getValueBounds( newCol-1, newUpperBound, newLowerBound);
}

/**
 * set the graphical mode of a column
 */
private boolean setGraphicalMode(int newCol, int newMode) {
    boolean  rc;
    rc = recordset.setGraphicalMode( newCol-1, newMode);
    if (rc == true)
	prepareUpdate( 1);
    else
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return rc;
}

/**
 * graphical mode of a column, 0 without a record set
 */
private int getGraphicalStyle(int newCol) {
    // no error reporting
    if (recordset != null)
	return recordset.getGraphicalMode( newCol-1);
    else
	return 0;
}

/**
 * textual presentation of a grouping
 */
public int getGroupingTextualPresentation(int xGroup) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return td.getLevel( xGroup).getVar().getTextualPresentation();
}

/**
 * textual presentation of a column
 */
public int getTextualPresentation(int xCol) {
    gridView.getColumnAxis();
    if (getHasData() == false || xCol < 1 || xCol > getColCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return recordset.getTextualPresentation( xCol-1);
}

/**
 * set the textual presentation of a column, 200..206 or 400..406
 */
public void setTextualPresentation(int xCol, int nKind)  {
    // Valid kinds are 200 to 206 and 400 to 406. Anything in the gap between them is rejected.
    if (nKind < tlNumberGeneral || nKind > tlCustomTextualPres ||
	      (nKind > tlNumberDuration && nKind < tlDateLocaleShort))
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridView.getColumnAxis();

    if (recordset == null || xCol < 1 || xCol > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");

    if (recordset.setTextualPresentation( xCol-1, nKind)) {

	prepareUpdate( 1);
    } else
	throw new IllegalArgumentException("The method was called with an invalid argument");
}

// APPLET selection methods
// ===========================================================
/**
 * is there data in the grid?
 */
public boolean getHasData() {
     return gridView.hasRecords();
}

/**
 * classify the cell under a pixel.
 *
 * nSpot gets the area code; nRow and nCol the row and column there.
 * Outside the axes row or column are set to -32767 or 32767.
 */
public void hit (int xPixel, int yPixel, TLInt nSpot,
	TLInt nRow, TLInt nCol) {
    TLAxis  rowAxis;
    TLAxis  colAxis;
    rowAxis = gridView.getRowAxis();
    colAxis = gridView.getColumnAxis();
    // findBefore is 0-based, so adding 1 gives 1-based positions. Header rows and columns then come
    // out as 0.
    nRow.value = rowAxis.findBefore( yPixel)+1;
    nCol.value = colAxis.findBefore( xPixel)+1;

    // Points before the start or past the end of an axis are clamped to -32767 or 32767.
    // classifyHit recognises these values as outside.
    if ( yPixel < rowAxis.getStart())
	    nRow.value = -32767;
    if ( yPixel > rowAxis.getEnd())
	    nRow.value = 32767;
    if ( xPixel < colAxis.getStart())
	    nCol.value = -32767;
    if ( xPixel > colAxis.getEnd())
	    nCol.value = 32767;

    // classify location
    nSpot.value = classifyHit( nRow.value, nCol.value);

    // grouping headers: turn the negative column into a grouping level
    if (nSpot.value == tlTargetPromotedHeader ||
	    nSpot.value == tlTargetGroupHeader) {

	TLTreeData    td = recordset.getTree();
	// levelCount - -nCol is levelCount + nCol, which turns a negative column into a tree level.
	// Example: with 3 levels, column -1 maps to level 2 and column -2 to level 1.
	nCol.value = (td.getLevelCount() - -nCol.value);
	if (nSpot.value == tlTargetGroupHeader)
	    nRow.value = td.getLevel( nCol.value).findGroup( nRow.value-1);
    }
}

/**
 * Area codes: 7 data cell, 1 column header, 2 row header, 4 top-left corner, 5 grouping header, 6
 * grouping cell, 0 outside. Row or column 0 marks a header, and a negative column marks a grouping
 * column.
 */
private int classifyHit(int nRow, int nCol) {
    int	    nSpot = tlTargetNone;

    // Any of the ±32767 sentinels set by hit puts the point outside the grid, whatever the other
    // coordinate is.
    if (nRow == -32767 || nRow == 32767 ||
	    nCol == -32767 || nCol == 32767) {
	// outside the grid
    } else if (nRow > 0 && nCol > 0) {
	nSpot = tlTargetCell;
    } else if (nCol > 0 && nRow == 0) {

	// zero flags headers and negative flags grouping column
	nSpot = tlTargetColumnHeader;
    } else if (nCol < 0 && nRow == 0) {
	nSpot = tlTargetPromotedHeader;
    } else if (nCol < 0 && nRow > 0) {
	nSpot = tlTargetGroupHeader;
    } else if (nCol == 0 && nRow == 0) {
	nSpot = tlTargetRowNumHeader;
    } else if (nCol == 0 && nRow > 0) {
	nSpot = tlTargetRowHeader;
    } else {
	// A negative row with a non-negative column lands here and counts as outside.
	nSpot = tlTargetNone;
    }
    return nSpot;
}

/**
 * is the cell spotlighted?
 */
public boolean getCellSpotlighted(int newRow, int newCol) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return recordset.getColumn( newCol-1).isSelected( newRow-1);
}

/**
 * spotlight a cell.
 */
public void setCellSpotlighted( int newRow, int newCol) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (gridView != null) {
	gridView.markCellsSelected( newRow, newCol, newRow, newCol);
    }
    prepareUpdate( 1);
}

/**
 * toggle the spotlight on a range of cells.
 */
public void toggleSpotlight(int newStartRow,
				    int newStartCol,
				    int newEndRow,
				    int newEndCol) {
    if (gridView.toggleCells( newStartRow, newStartCol,
			      newEndRow, newEndCol))
	prepareUpdate( 1);
    else
	throw new IllegalArgumentException("The method was called with an invalid argument");
}

/**
 * spotlight a range of cells.
 */
public void setSpotlight(int newStartRow,
				    int newStartCol,
				    int newEndRow,
				    int newEndCol) {
    if (getHasData() == false || newStartCol <= 0 || newStartRow <= 0 ||
	newEndRow <= 0 || newEndCol <= 0 ||
	newStartCol > recordset.getColumnCount() ||
	newEndCol > recordset.getColumnCount() ||
	newEndRow > recordset.getRowCount() ||
	newStartRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (gridView.markCellsSelected( newStartRow, newStartCol,
			      newEndRow, newEndCol))
	prepareUpdate( 1);
    else
	throw new IllegalArgumentException("The method was called with an invalid argument");
}

/**
 * clear spotlight from cells.
 */
public void clearSpotlight(int newStartRow,
				    int newStartCol,
				    int newEndRow,
				    int newEndCol) {
    if (getHasData() == false || newStartCol <= 0 || newStartRow <= 0 ||
	newEndRow <= 0 || newEndCol <= 0 ||
	newStartCol > recordset.getColumnCount() ||
	newEndCol > recordset.getColumnCount() ||
	newEndRow > recordset.getRowCount() ||
	newStartRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (gridView.clearCells( newStartRow, newStartCol,
			      newEndRow, newEndCol))
	prepareUpdate( 1);
    else
	throw new IllegalArgumentException("The method was called with an invalid argument");
}

/**
 * clear all spotlight
 */
public void clearAllSpotlights() {
    gridView.reset();
    prepareUpdate( 1);
}

/**
 *
 */
public boolean getHasActive() {
    return gridView.isSelectionArea();
}

/**
 * scroll the active focus to a cell.
 */
public void summonActiveFocus( int newRow, int newCol) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // scrollToCell takes column before row, both 0-based.
    gridView.scrollToCell( Math.max( 0, newCol-1), Math.max( 0, newRow-1),
			   false, false);
}

/**
 * move the active focus by rows and columns
 */
public void moveActiveFocus( int nVertical, int nHorizontal) {
    // The arguments are given vertical first, but moveSelection takes horizontal first.
    if (!gridView.moveSelection( nHorizontal, nVertical, true, false))
	throw new IllegalArgumentException("The method was called with an invalid argument");
}

/**
 * make a cell active if both its row and column are focused
 */
public void makeActive( int newRow, int newCol) {
    if (getHasData() == false || newCol <= 0 || newRow <= 0 ||
	newCol > recordset.getColumnCount() ||
	newRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // The cell becomes active only when both its row and its column are focused. Otherwise the
    // call does nothing.
    if (getCellFocused( newRow, newCol) == 2)
	gridView.setSelection( gridView.rectAt( newRow-1, newCol-1));
}

/**
 * the active focus rectangle, all 0 when there is none
 */
public void getActiveFocus( TLInt newTop,
				   TLInt newLeft,
				   TLInt newBottom,
				   TLInt newRight) {
    TLRect     xRect;
    if (gridView.isSelectionArea()) {
	xRect		= gridView.copySelection();
	// TLRect top and left are 0-based and are shifted to 1-based. Bottom and right are exclusive
	// 0-based ends, which equal inclusive 1-based ends. Example: top 2, bottom 5 means rows 3 to
	// 5.
	newTop.value	= xRect.top+1;
	newLeft.value	= xRect.left+1;
	newBottom.value	= xRect.bottom;
	newRight.value	= xRect.right;
    } else {
	// All four outputs are 0 when there is no active area, which no valid 1-based cell can
	// produce.
	newTop.value = 0;
	newLeft.value = 0;
	newBottom.value = 0;
	newRight.value = 0;
    }
}

/**
 * number of focused axes (row and column) through the cell, 0 to 2
 */
public int getCellFocused( int newRow, int newCol) {
    int	rc = 0;

    if (newRow < 1 || newCol < 1 ||
	newRow > getRowCount() || newCol > getColCount())
	    throw new IllegalArgumentException("The method was called with an invalid argument");
    // Only state 1 counts as focused here, so the result is 0, 1 or 2.
    if (gridView.getRowAxis().getState( newRow) == 1)
	rc++;
    if (gridView.getColumnAxis().getState( newCol) == 1)
	rc++;
    return rc;
}

/**
 * create a focus rectangle; nHighlight is 1 or 2.
 */
public void createFocus( int TopLeftRow,
			  int TopLeftCol,
			  int BottomRightRow,
			  int BottomRightCol, int nHighlight) {
    boolean   mode;
    if (nHighlight != 1 &&
	nHighlight != 2)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    // Highlight type 1 maps to true and type 2 to false.
    mode = (nHighlight == 1);
    if (TopLeftCol <= 0 || TopLeftRow <= 0 || BottomRightRow <= 0 ||
	BottomRightCol <= 0 || TopLeftCol > recordset.getColumnCount() ||
	BottomRightCol > recordset.getColumnCount() ||
	BottomRightRow > recordset.getRowCount() ||
	TopLeftRow > recordset.getRowCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    if (gridView.selectCellsWithFocus( TopLeftRow, TopLeftCol,
			       BottomRightRow,
			       BottomRightCol, mode, true, true) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
}

/**
 * clear a focus rectangle.
 */
public void clearFocus( int TopLeftRow,
			  int TopLeftCol,
			  int BottomRightRow,
			  int BottomRightCol) {
    if (gridView.selectCellRange(TopLeftRow, TopLeftCol,
			       BottomRightRow, BottomRightCol, true) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
}

/**
 * clear all focuses
 */
public void clearAllFocuses(boolean mode ) {
    gridView.selectAll( mode);
}

/**
 * is focus change animated?
 */
public boolean getAnimateFocus() {
    return gridSettings.animateFocus;
}

/**
 * is focus change animated?
 */
public void setAnimateFocus(boolean enabled) {
    gridSettings.animateFocus = enabled;
}

/**
 * is focus motion animated?
 */
public boolean getAnimateFocusMotion() {
    return gridSettings.animateFocusMotion;
}

/**
 * is focus motion animated?
 */
public void setAnimateFocusMotion(boolean enabled) {
    gridSettings.animateFocusMotion = enabled;
}

/**
 * focus animation time
 */
public int getAnimateFocusTime() {
    return gridSettings.animateFocusTime;
}

/**
 * focus animation time, 1 to 99999
 */
public void setAnimateFocusTime(int newMaxMillis) {
    // Accepts 1 to 99999. The motion time below also allows 100000.
    if (newMaxMillis < 1 || newMaxMillis >= 100000)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.animateFocusTime = newMaxMillis;
}

/** motion animation time
 */
public int getAnimateMotionTime() {
    return gridSettings.animateMotionTime;
}

/** motion animation time, 1 to 100000
 */
public void setAnimateMotionTime(int newMax) {
    // Accepts 1 to 100000 inclusive.
    if (newMax < 1 || newMax > 100000)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridSettings.animateMotionTime = newMax;
}

// ===========================================================
// notification hooks
protected void afterFocusChange() {
    ViewChangedEvent e;
    e = new ViewChangedEvent( this);
    if (viewChangedListener != null)
	viewChangedListener.focusChanged( e);
}

// ===========================================================
// broadcasting
protected void afterMoveGrouping( int nLeft, int nRight) {
    VarActionEvent e;
    TLInt            nFirst;
    TLInt            nLast;
    nFirst = new TLInt( nLeft);
    nLast = new TLInt( nRight);
    // Both ends are translated by offsetRange in place, and the event reports the translated
    // values.
    gridView.offsetRange( nFirst, nLast);
    e = new VarActionEvent( this, VarActionEvent.GROUPING_MOVED, "grouping moved",
			    nFirst.value, nLast.value);
    if( varListener != null )
	varListener.groupingMoved( e );
}

protected void afterMoveVar( int nLeft, int nRight) {
    VarActionEvent e;
    // This lowers the target by one when moving right, which undoes the raise made in moveVar.
    // Example: moveItem(1, 4) is reported to listeners as 2 to 4.
    if (nRight > nLeft)
	nRight--;
    e = new VarActionEvent( this, VarActionEvent.VAR_MOVED, "column moved",
			    nLeft+1, nRight+1);
    if( varListener != null )
	varListener.varMoved( e );
}
	
protected void afterPromoteVar( int nGroup, int nCol) {
    VarActionEvent e;
    TLInt            nFirst;
    nFirst = new TLInt( nCol);
    gridView.offsetRange( nFirst, null);	
    e = new VarActionEvent( this, VarActionEvent.VAR_PROMOTED, "column promoted",
			    nGroup+1, nFirst.value);
    if( varListener != null )
	varListener.varPromoted( e );
}
	
protected void afterDemoteVar( int nCol, int nGroup) {
    VarActionEvent e;
    TLInt            nFirst;
    nFirst = new TLInt( nCol);
    gridView.offsetRange( nFirst, null);	
    e = new VarActionEvent( this, VarActionEvent.VAR_DEMOTED, "grouping demoted",
			    nFirst.value, nGroup+1);
    if( varListener != null )
	varListener.varDemoted( e );
}
	
protected void afterSortGrouping( int nGroup, boolean bSort) {
    VarSortEvent e;
    TLInt            nGrouping;
    nGrouping = new TLInt( nGroup);
    // The grouping index is translated by offsetRange before being reported, and the event carries
    // the opposite of bSort.
    gridView.offsetRange( nGrouping, null);
    e = new VarSortEvent( this, VarSortEvent.GROUPING_SORTED, "grouping sorted",
			    nGrouping.value, !bSort);
    if( varListener != null )
	varListener.groupingSorted( e );
}
	
protected void afterSortVar( int nVar, boolean bSort) {
    VarSortEvent e;
    // The event carries the opposite of bSort and a 1-based column index.
    e = new VarSortEvent( this, VarSortEvent.VAR_SORTED, "column sorted",
			  nVar+1, !bSort);
    if( varListener != null )
	varListener.varSorted( e );
}

/**
 */
public void addVarActionListener( VarActionListener xListener) {
    // Listeners are chained through TLEventMulticaster, so the field holds null, a single listener
    // or a chain.
    varListener = TLEventMulticaster.add( varListener, xListener);
}    

/**
 */
public void removeVarActionListener( VarActionListener xListener) {
    varListener = TLEventMulticaster.remove( varListener, xListener);
}    

/**
 * add a listener for view changes.
 */
public void addViewChangedListener( ViewChangedListener xListener) {
    viewChangedListener = TLEventMulticaster.add( viewChangedListener, xListener);
}    

/**
 */
public void removeViewChangedListener( ViewChangedListener xListener) {
    viewChangedListener = TLEventMulticaster.remove( viewChangedListener, xListener);
}    

/**
 * sort direction of a column: 0 unsorted, 1 or 2 when sorted
 *
 * @param xColumn 1 <= xColumn <= getColCount()
 */
public int getVarSortDirection(int xColumn) {
    int    nSort = tlSortNone;
    if (recordset == null ||
	xColumn <= 0 || xColumn > recordset.getColumnCount())
	throw new IllegalArgumentException("Invalid column index");
    // Only the column the record set reports as current has a sort direction: 1 when isDescending
    // holds, otherwise 2. All other columns give 0.
    if (recordset.getSortColumn() == (xColumn-1))
	nSort = (recordset.isDescending() ? tlSortDown : tlSortUp);
    return nSort;
}

/**
 * sort direction of a grouping
 *
 * @param xGroup 1 <= xGroup <= getGroupingCount()
 */
public int getGroupingSortDirection(int xGroup) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("Invalid column index");
    return td.getLevel( xGroup).getSortDirection();
}

/**
 * sort by a column
 *
 * @param xColumn 1 <= xColumn <= getColCount()
 */
public void sortVar(int xColumn, boolean xReverse) {
    if (recordset == null || xColumn <= 0 || xColumn > recordset.getColumnCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridView.clearDragState();
    gridView.setSortVar( xColumn-1);
    gridView.sortRecords( xReverse);
}

/**
 * sort a grouping
 */
public void sortGrouping(int xGroup, boolean xReverse) {
    TLTreeData   td;
    if (recordset != null)
	td = recordset.getTree();
    else
	td = null;
    if (td == null || xGroup <= 0 || xGroup >= td.getLevelCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    gridView.clearDragState();
    // Groupings sort through the same negative index scheme. Example: with 3 levels, grouping 1
    // becomes sort var -3.
    gridView.setSortVar( xGroup-1-td.getLevelCount());
    gridView.sortRecords( xReverse);
}

/**
 * go back to unsorted data table
 */
public void resetSorts() { 
    gridView.refreshRecords();
}

/**
 * the selection, empty when there is none
 */
public Rectangle getSelection() { 
    TLRect	xRect;
    Rectangle	yRect = new Rectangle();

    if (gridView.hasFocus()) {
       xRect = gridView.takeFocusRect();
       // left/top are shifted to 1-based; width and height are right - left and bottom - top.
       // Example: left 1, right 4 gives x 2, width 3, covering columns 2 to 4.
       yRect.x = xRect.left+1;
       yRect.y = xRect.top+1;
       yRect.width = xRect.right - xRect.left;
       yRect.height = xRect.bottom - xRect.top;
    }
    return yRect;
}

/**
 * select a range of cells
 */
public void setSelection(int newTop, int newLeft, int newBottom, int newRight) { 
    TLRect	xRect;
    // This is the inverse of getSelection. Left and top become 0-based, while right and bottom
    // stay as the exclusive end. Example: rows 3 to 5 give top 2, bottom 5.
    xRect = new TLRect( newLeft-1, newTop-1, newRight, newBottom);
    // Reversed ranges are rejected here. The grid's own refusal of the rectangle is reported the
    // same way.
    if (newTop > newBottom || newRight < newLeft ||
	gridView.setFocusRect( xRect) == false)
	throw new IllegalArgumentException("The method was called with an invalid argument");
    prepareUpdate( 1);
}

/**
 * erase selection
 */
public void clearSelection() { 
    gridView.hideFocusRect(true);
}

/**
 *
 */
public boolean isCellSelected(int newRow, int newCol) { 
    if (newRow < 1 || newCol < 1 ||
	newRow > getRowCount() || newCol > getColCount())
	throw new IllegalArgumentException("The method was called with an invalid argument");
    return gridView.isFocused( newRow-1, newCol-1);
}

/**
 * is there a selection?
 */
public boolean getHasSelection() {
    return gridView.hasFocus();
}

/**
 * is the type one of the supported column types (1, 2, 3, 4, 6)?
 */
private boolean isValidVarType( int testType) {
    return(
	(testType == tlText) ||
	(testType == tlCategory) ||
	(testType == tlNumber) ||
	(testType == tlDate) ||
	(testType == tlHyperlink)
    );
}

/**
 * returns the color unchanged.
 */
private Color copyColor(Color inColor) {
    return inColor;
}

/**
 * the time after mouselook that we wait before deciding to
 * flash a tooltip.
 */
public int getTooltipTimeOut() {
    return (int) tooltipThread.getDelay();
}

/**
 * the time after mouselook that we wait before deciding to
 * flash a tooltip.
 */
public void setTooltipTimeOut(int newDelay) {
    if (newDelay <= 0) {
	throw new IllegalArgumentException("The method was called with an invalid argument");
    } else {
	tooltipThread.setDelay( newDelay);
    }
}

/**
 * Repaints the area under the last tip from the grid's graphics buffer, then forgets it. With no
 * tip drawn, nothing is painted.
 */
private void clearTooltipRect() {
    TLGraphics h = gridSettings.getGraphics();
    if (tooltipRect != null) {
	h.paint( tooltipRect);
    }
    tooltipRect = null;
}

/**
 * draw the tool tip below the last mouse point.
 *
 * @param newText May contain embedded new lines to forcibly display
 * new lines
 */
protected void drawToolTipText(String newText) {
    Graphics	    g = getGraphics();

    // Drawing needs a graphics context, a tool tip marked as shown, and thread text set. The lines
    // drawn come from newText, not from the thread text.
    if ((g != null) && tooltipThread.shown && (tooltipThread.text != null)) {
        Vector lines = new Vector();
        String remainder = newText;
        int maxWidth = 0;
        // Embedded newlines split the text into lines. A text without any newline gives one line.
        int crIndex = remainder.indexOf( "\n");
        int lineCount = 1;

        while (crIndex != -1) {
            String nextLine = new String( remainder.substring( 0, crIndex));
            lines.addElement( nextLine);
            remainder = remainder.substring( crIndex+1);
            crIndex = remainder.indexOf( "\n");
            // Each line's width gets 5 pixels of padding, and the box is as wide as the widest
            // line.
            maxWidth = Math.max( maxWidth, g.getFontMetrics().stringWidth(nextLine)+5);
            lineCount++;
        }
        lines.addElement( remainder);
        maxWidth = Math.max( maxWidth, g.getFontMetrics().stringWidth(remainder)+5);

        int lineSpacing = 15;
        int totalHeight = lineSpacing*lineCount;
        int x = lastPoint.x;
        // The tip sits tooltipOffset pixels below the pointer.
        int y = lastPoint.y + this.tooltipOffset;
        final int EXTRA_RIGHT_SPACE = 10;
        Dimension parentSize = this.getSize();

        // A tip that would overrun the right edge, with 10 pixels spare, is shifted left but never
        // past x = 0. Example: width 300, tip 120, x 250 moves to 170.
        if ((x+maxWidth+EXTRA_RIGHT_SPACE)>parentSize.width)
            x=Math.max(0,parentSize.width-maxWidth-EXTRA_RIGHT_SPACE);
        // A tip that would overrun the bottom is flipped above the pointer by its own height plus
        // the offset.
        if ((y+EXTRA_RIGHT_SPACE+totalHeight)>parentSize.height)
            y=y-totalHeight-this.tooltipOffset;

        g.setColor(tooltipColor);
        g.fillRect(x+1,y+1,maxWidth,totalHeight);
	g.setColor(Color.black);
	g.drawRect(x,y,maxWidth+1,totalHeight);
        for (int i=0;i<lineCount;i++) {
            g.drawString((String)lines.elementAt(i),x+4,y+((i+1)*lineSpacing)-3);
            System.out.println("");
	    // The first line is drawn in black and every later line in blue.
	    g.setColor(Color.blue);
        }
        // The stored rectangle is 3 pixels larger than the filled box so that clearTooltipRect
        // also repaints the border.
        tooltipRect = new TLRect(x, y, x + maxWidth+3, y + totalHeight+3);
    }
    if (g != null)
        g.dispose();
}

// ===========================================================
// API license helper methods

public void setLicense(Applet newApplet, String newTable[])
		      throws TLLicenseException {
    // An already licensed grid ignores further license tables.
    if (!this.unlicensed)
       return;

    // Validate the parameters passed in...
    this.checkLicense (newTable, newApplet);
}

public boolean isLicensed() {
    return !this.unlicensed;
}

// =========================================================================
// search up the display hierarchy for an applet
private static Applet findApplet( Component form) {
    if (form == null)
	return null;
    else if (form instanceof Applet)
	return (Applet) form;
    return findApplet( form.getParent());
}

// ===========================================================
// Component Callback Stuff

/**
 */
public void componentResized(ComponentEvent e) {
    Dimension d = e.getComponent().getSize();
    // Empty or negative areas are skipped, so the grid never gets a zero-size rectangle.
    if (d.height * d.width <= 0)
	return;
    // The drawing rectangle follows the new size before bounds are recomputed, then a redraw is
    // requested.
    gridView.options.graphics.setRect( new TLRect (0, 0, d.width, d.height));
    gridView.refreshBounds();
    gridView.requestUpdate();
}

/**
 */
public void componentHidden(ComponentEvent e) {
}
 
/**
 * nothing to do.
 */
public void componentMoved(ComponentEvent e) {
}
 
/**
 * nothing to do.
 */
public void componentShown(ComponentEvent e) {
}
 
// ===========================================================
// Mouse Callback Stuff
/**
 * hide the tool tip and start a press or drag
 */
public void mousePressed( MouseEvent e) {
    tooltipThread.hide();
    TLPoint where = new TLPoint( e.getX(), e.getY());
    int modifiers = e.getModifiers();

    // No modifiers at all is treated like button 1. Shift-press also starts a press, so a shifted
    // drag follows the same path.
    if( (modifiers == 0) || (modifiers & InputEvent.BUTTON1_MASK) != 0 || (modifiers & InputEvent.SHIFT_MASK) != 0) {
	mouseDown = true;
	dragStarted = false;
	pressPoint = new TLPoint( where.x, where.y );
	lastPoint = new TLPoint( where.x, where.y );
	gridView.handleDoubleClick( where);
    } else if( modifiers == InputEvent.BUTTON2_MASK ) {
	tooltipThread.hide();
    }
    else if( modifiers == InputEvent.BUTTON3_MASK ) {
	tooltipThread.hide();
    }
}
 
/**
 * start a drag once the mouse moved 5 pixels, then follow it
 */
public void mouseDragged(MouseEvent e) {
    tooltipThread.hide();
    TLPoint where = new TLPoint( e.getX(), e.getY());
    int modifiers = e.getModifiers();

    if( (modifiers == 0) || (modifiers & InputEvent.BUTTON1_MASK) != 0 || (modifiers & InputEvent.SHIFT_MASK) != 0) {
	// A drag starts only after the pointer has moved 5 or more pixels on either axis from the
	// press point. Smaller moves still count as a click on release.
	if( !dragStarted ) {
	    // check if the mouse moved far enough to start a drag
	    if( (Math.abs(pressPoint.x - where.x) >= 5)
		|| (Math.abs(pressPoint.y - where.y) >= 5)) {
		dragStarted = true;
		// The first drag step runs from the press point, so the movement made before the threshold
		// is not lost. Example: press at (10,10), move to (12,16): dy 6 starts the drag from
		// (10,10).
		gridView.handleMouseDrag( pressPoint, where);
	    }
	} else {
	    // dragging is already in progress
	    gridView.handleMouseDrag( lastPoint, where);
	}
	// Later drag steps run from the previous point, so each call sees only the new movement.
	lastPoint = where;
	tooltipThread.hide();
    } 
}
 
/**
 * finish a drag or click; a double click on a hyperlink cell opens it
 */
public void mouseReleased(MouseEvent e) {
    TLPoint where = new TLPoint( e.getX(), e.getY());
    int modifiers = e.getModifiers();

    if( (modifiers == 0) || (modifiers & InputEvent.BUTTON1_MASK) != 0) {
	gridView.handleMouseRelease( where);

	// After a real drag, the release does not also run the press or click action.
	if( dragStarted == true) {
	    // this is a real drag operation.
	    gridView.getActiveCtl();
	    mouseDown = false;
	} else {
	    tooltipThread.hide();

	    // A release with no drag is handled as a press at the release point.
	    gridView.handleMousePress( where);
	}
    } else if( modifiers == InputEvent.BUTTON2_MASK ) {
	tooltipThread.hide();
    }
    else if( modifiers == InputEvent.BUTTON3_MASK ) {
	tooltipThread.hide();
    }

    int col = gridView.getColumnAxis().findBefore( e.getX()) + 1;
    int row = gridView.getRowAxis().findBefore( e.getY()) + 1;
    // Row and column are computed again from the release point. The double-click check classifies
    // the hit before calling getVarType, so header and outside points never reach the column
    // checks, which would throw.

    // when the user double clicks on a hyperlink var, launch it.
    if ((e.getClickCount() == 2) &&
	(classifyHit( row, col) == tlTargetCell) &&
	(getVarType( col) == tlHyperlink)) {

	// get the link out of the column
	TLHyperlink link = (TLHyperlink) getCellValue( row, col);

        try {
	    // Links open only when hosted in an applet, in a window named "new". Any failure to open
	    // is ignored.
	    if (applet != null)
		applet.getAppletContext().showDocument( link.getURL(), "new");
	} catch (Exception ex) {
	}
    }
}
 
/**
 * Track the mouse and, when tool tips are on, set up the tool tip text
 * for the cell under the mouse.
 */
public void mouseMoved(MouseEvent e) {

    // ignore mouse moves until data has been loaded
    if (dataLoaded == false)
	return;
    int col = gridView.getColumnAxis().findBefore( e.getX()) + 1;
    int row = gridView.getRowAxis().findBefore( e.getY()) + 1;

    // handle any highlighting as necessary
    TLPoint where = new TLPoint( e.getX(), e.getY());
    gridView.handleMouseMove( lastPoint, where);
    lastPoint = where;

    // Hover highlighting above runs even without data or with tool tips off. Only the tool tip
    // text depends on these.
    if ((getHasData() == false) || (getTooltips() == false))
	return;

    // classify mouse hit.
    int nSpot = classifyHit( row, col);
    String text = null;
    // Tool tip text by area: column header shows the title, row header the row number, grouping
    // header the level name, grouping cell the group value, and data cell the display text. All
    // other areas get null.
    switch (nSpot) {
    case tlTargetColumnHeader:
	text = recordset.getColumnText( col-1);
	break;
    case tlTargetRowHeader:
	text = (new Integer( row)).toString();
	break;
    case tlTargetPromotedHeader: {
        TLTreeData  td = recordset.getTree();
	// Same negative-column-to-level mapping as in hit. Example: with 3 levels, column -1 is level
	// 2.
	text = td.getLevelName( td.getLevelCount() - -col);
	break;
    }
    case tlTargetGroupHeader: {
        TLTreeData  td = recordset.getTree();
        TLTreeLevel te = td.getLevel( td.getLevelCount() - -col);
	te.seekTo( row-1);
	text = te.getCurrentValue();
	break;
    }
    case tlTargetCell:
	text = recordset.getDisplayText(row-1, col-1);
	break;
    default:
	text = null;
    }

    // The old tip area is repainted before the thread is shown again, so a stale tip is not left
    // on screen.
    tooltipThread.text = text;
    clearTooltipRect();
    tooltipThread.show();
}
 
/**
 * hide the tool tip on click
 */
public void mouseClicked(MouseEvent e) {
    tooltipThread.hide();

}
 
/**
 */
public void mouseExited(MouseEvent e) {
    tooltipThread.hide();
    // Leaving the component ends any selection in progress, so a drag cannot stay open outside it.
    if( gridView != null )
	gridView.finishSelection();
}
 
/**
 */
public void mouseEntered(MouseEvent e) {

}
 
// ===========================================================
// Keyboard Callback Stuff
/**
 * arrow, home, end and delete keys move or resize the focus;
 * control changes the action, shift disables it
 */
public void keyPressed(KeyEvent e) {
    boolean controlDown = gridView.controlDown;
    boolean shiftDown = gridView.shiftDown;

    // The control and shift flags stay set while their key is held. They are stored on gridView
    // so keyReleased can clear them.
    controlDown = controlDown || (e.getKeyCode() == KeyEvent.VK_CONTROL);
    shiftDown = shiftDown || (e.getKeyCode() == KeyEvent.VK_SHIFT);
    gridView.controlDown = controlDown;
    gridView.shiftDown = shiftDown;

    int colCount = getColCount();
    int rowCount = getRowCount();

    // With shift the key is ignored completely, including the hover refresh below.
    if (shiftDown)
	return;

    switch( e.getKeyCode() ) {
    case KeyEvent.VK_RIGHT:
	if (!controlDown) {
	    gridView.moveSelection( 1, 0, true, true);
	    gridView.refreshSelection();
	} else
	    gridView.resizeSelectionBy( 2, 1, true);
	afterFocusChange();
	break;
    case KeyEvent.VK_HOME:
	if (!controlDown) {
	    gridView.moveSelection( -1*colCount, 0, true, true);
	} else {
	    gridView.moveSelection( -1*colCount, -1*rowCount, true, true);
	    gridView.getRowAxis().setPixelOffset( 0);
	}
	gridView.refreshSelection();
	afterFocusChange();
	break;
    case KeyEvent.VK_END:
	if (!controlDown) {
	    gridView.moveSelection( colCount, 0, true, true);
	} else {
	    gridView.moveSelection( colCount, rowCount, true, true);
	    gridView.getRowAxis().setExtent( rowCount);
	}
	gridView.refreshSelection();
	afterFocusChange();
	break;
    case KeyEvent.VK_LEFT:
	if (!controlDown) {
	    gridView.moveSelection( -1, 0, true, true);
	    gridView.refreshSelection();
	} else {
	    gridView.resizeSelectionBy( 2, -1, true);
	}
	afterFocusChange();
	break;
    case KeyEvent.VK_UP:
	if (!controlDown) {
	    gridView.moveSelection( 0, -1, true, true);
	    gridView.refreshSelection();
	} else {
	    gridView.resizeSelectionBy( 4, -1, true);
	}
	afterFocusChange();
	break;
    case KeyEvent.VK_DOWN:
	if (!controlDown) {
	    gridView.moveSelection( 0, 1, true, true);
	    gridView.refreshSelection();
	} else {
	    gridView.resizeSelectionBy( 4, 1, true);
	}
	afterFocusChange();
	break;
    case KeyEvent.VK_DELETE:
	if (!controlDown) {
	    gridView.extendSelection();
	}
	afterFocusChange();
	break;
    }
    // Re-runs hover handling at the last mouse point so highlighting follows the moved focus. The
    // selection is then cleared after every handled key.
    gridView.handleMouseMove( lastPoint, lastPoint);
    clearSelection();
}
 
/**
 * Clear the control and shift flags
 */
public void keyReleased(KeyEvent e) {
    // Only the flag matching the released modifier is cleared; other keys leave both unchanged.
    switch( e.getKeyCode() ) {
    case KeyEvent.VK_SHIFT:
	gridView.shiftDown = false;
	break;
    case KeyEvent.VK_CONTROL:
	gridView.controlDown = false;
	break;
    }
}
 
/**
 */
public void keyTyped(KeyEvent e) {
}

/**
 * Set the custom plugin that will
 * handle the text displays for
 * the installed column types.
 * 
 * @param presentation
 *            the hook interface instance to install
 */
public void setCustomTextualPresentation(
	TLCustomTextualPresentation presentation) {
    this.customTextualPresentation = presentation;
}

/**
 * Get the custom plugin that will
 * handle the text displays for
 * the installed column types.
 * 
 */
protected TLCustomTextualPresentation getCustomTextualPresentation() {
    return this.customTextualPresentation;
}

}
