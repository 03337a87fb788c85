/*
 * Runs a data-grid applet around a TLJ component named m_TL. init reads the applet parameters
 * first, because they give the licence URL that the TLJ constructor needs. Only if that
 * constructor succeeds does buildInterior lay out the grid, status bar and toolbar, start a
 * LoadThread and attach the listeners. Otherwise paint draws the licence error and nothing else is
 * built. Mouse movement over the grid is turned into status-bar text once bLoadingFinished is set,
 * and the toolbar buttons dispatch to m_TL or open pages through the applet context. The applet
 * listens to its own resizes to keep interiorPanel two pixels smaller than itself.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLConstants;
import com.taltarix.grid.TLInt;
import com.taltarix.grid.TLJ;
import com.taltarix.grid.TLLicenseException;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Implements ComponentListener so buildInterior can register the applet on itself and track
 * resizes in componentResized.
 */
public class TLJClient extends Applet
  implements TLConstants, ComponentListener
{

  // global constants
  static final String version_number = "2.0.3.6 10/25/05";

  final static String ENCODE = "UTF8";

  /**
   * Action codes passed to TLActionListener; SHOW_HELP_URL reaches the help page through that
   * listener's default branch.
   */
  static final int CLEAR_FOCUS       = 0;
  static final int CLEAR_SPOTLIGHT   = 1;
  static final int RESTORE_ROW_ORDER = 2;
  static final int SHOW_LOGO_URL     = 3;
  static final int SHOW_HELP_URL     = 4;

  /**
   * Set and cleared by the mouse-enter and mouse-exit handlers on logoText; the key handler on
   * m_TL shows the version only while this is true.
   */
  boolean bInsideLogo = false;
  
  // globals
  TLAppPanel interiorPanel;
  /**
   * Set in the constructor from the java.vendor property; when true, paint, update and start take
   * the alternate sizing path through initDims and paintNetscape.
   */
  boolean bNetscape;
  /**
   * Set by start on the alternate path so that the next paint goes through paintNetscape, which
   * clears it again; as a result that path runs once per start.
   */
  boolean bResizing;
  /**
   * Bounds that paintNetscape clamps the clip size to; initDims also forces the applet to maxDim
   * square before the real size is read back.
   */
  static final int minDim = 60;
  static final int maxDim = 1200;
  /**
   * Last size accepted by paintNetscape; it is reset to 1 so that the next full clip always
   * differs and triggers a relayout.
   */
  int appWidth;
  int appHeight;
  /**
   * Values passed to m_TL.setTooltipTimeOut by updateParamAfterLoading: the first when
   * bTooltipDelay is true, the second when it is false.
   */
  static final int DELAY_TOOL_TIP_TIME = 1000;
  static final int TOOL_TIP_TIME = 100;

  /**
   * Stays null when the TLJ constructor throws, and is set to null again in destroy.
   */
  TLJ m_TL;
  /**
   * Nearest Frame ancestor found in buildInterior, or null if there is none; it is the owner
   * passed to every dialog.
   */
  Frame parentFrame = null;
  // statusbar
  StatusBar statusBar;

 // local data loading
  public boolean bLoadingFinished = false;
  /**
   * Started in buildInterior; destroy loops until this field is null before it releases m_TL.
   */
  public LoadThread load = null;

  //to use in Status Bar display
  static final int ID_KEYVALUE = 0;
  /**
   * Pane indices for StatusBar.SetPaneText; buildInterior creates exactly three panes to match
   * them.
   */
  static final int ID_COLNAME  = 1;
  static final int ID_PLACE    = 2;

  // T L buttons on the toolbar
  ImageButton logoText = null;
  public ImageButton clearFocus = null;
  public ImageButton restore = null;
  public ImageButton clearSpotlight = null;
  public ImageButton separator = null;
  public ImageButton spotlight = null;
  public ImageButton toolsDialog = null;
  public ImageButton help = null;
  public Image TLIcon = null;

  /**
   * Loaded once when the class initialises; every user-facing string and the default help and logo
   * URLs come from it, and getString throws MissingResourceException for a missing key.
   */
  public static ResourceBundle tlAppBundle = ResourceBundle.getBundle("com.taltarix.tljclient.TLAppBundle");

  // applet context
  AppletContext ac;

    // licensing variables
    String[] license = null;
    /**
     * True after the licence check in init fails; buildInterior is then skipped, so interiorPanel
     * and statusBar stay null and paint shows error_message instead.
     */
    boolean license_problem = false;
    String error_message = "";
 
   // applet params
    boolean bFileCompressed;
    String  combiningOp;
    String  bShowStatusbar;
    String  bShowTooltips;
    String  fileName;
    String  base_dir;
    String  helpURL;
    URL     base_url;
    URL     datasetURL;
    String  license_base_dir;
    /**
     * Non-null whenever the demo_license_dir parameter is present; only its presence matters,
     * because it switches license_base_dir to the code-base directory.
     */
    String  demo_license_dir=null;

    // Param defaults
    Color highlightColor;
    /**
     * Both colours stay null unless their parameters are set, and updateParamAfterLoading applies
     * only the non-null ones.
     */
    Color spotlightColor;
    Font font=null;

    boolean bTooltipDelay;

    /**
     * Defaults to tlHighlightCell in init and changes to tlHighlightRow only when the
     * highlighttype parameter is "row".
     */
    int highlightType;

    boolean bFocus;
    /**
     * Cleared by destroy and reported by alive().
     */
    boolean bAlive;


    // constructor: Base class init
  public TLJClient() 
  {        
          String s = System.getProperty("java.vendor");
	// Lower-casing makes the vendor match case-insensitive.
	if (s.toLowerCase().indexOf("netscape") != -1)
		bNetscape = true;
	else
		bNetscape = false;
	
      // Starts at 1 so that the first full clip seen by paintNetscape counts as a change.
      appHeight = 1;
      appWidth = 1;
      bResizing = false;
	bAlive = true;
	}

  public void init() 
  {
      // On a licence failure paint later switches the background to white.
      setBackground(Color.lightGray);

      System.out.println("VizServer Table Lens: " + version_number );

      // print out version of Table Lens
      System.out.println("Table Lens SDK: ");

      //get applet context
      ac = this.getAppletContext();
      // Defaults are set before getAppletParameters, which may override them from the applet tag.
      highlightType=tlHighlightCell;
      bTooltipDelay=true;
      
      // get applet parameter values
      getAppletParameters();

      // create the Table Lens object and pass license url in
      try {
	      // Any failure from the URL or the licence check is caught and stored; init never throws
	      // for these two cases.
	      m_TL = new TLJ(this, new URL(license_base_dir));
      } catch (MalformedURLException e) {
	      license_problem = true;
          error_message = e.getMessage() + " Please contact ExampleVendor.";
      } catch (TLLicenseException ex) {
	      license_problem = true;
          error_message = ex.getMessage() + " Please contact ExampleVendor.";
      }

      if (!license_problem)
        buildInterior();
    }

    /**
     * Builds the interior once m_TL holds the grid: the panel, the status bar and toolbar, the
     * data load and the listeners. init calls it only when the licence check has passed.
     */
    void buildInterior()
    {
        //remember parent Frame
        Component p = this.getParent();
        // Walks up the container chain until a Frame or the top is reached; casting a null result
        // at the next step is allowed and gives null.
        while (p != null && (!(p instanceof Frame)))
         p = p.getParent(); 
        parentFrame = (Frame) p;

	    // we add interior panel to this wrapper
        setLayout(null);

        // Created with appWidth by appHeight, which is still 1 by 1 here, and then resized to the
        // applet size on the following lines.
        interiorPanel = new TLAppPanel(new Dimension(appWidth,appHeight));
        
        interiorPanel.setLayout(new BorderLayout()); 
        interiorPanel.setLocation(1, 1);
	    interiorPanel.setBackground(Color.lightGray);        
        // The applet layout is null, so the "Center" constraint has no effect; position and size
        // come from setLocation and setSize.
        add("Center",interiorPanel);

        interiorPanel.setSize(getSize().width - 1, getSize().height - 1);
        interiorPanel.repaint();
         
        // add T L to the center of applet panel
        interiorPanel.add(m_TL, "Center");
        
        statusBar = new StatusBar();
        
        // initialize the statusbar with this applet
	    statusBar.Init(this);

        // Three indicator panes, addressed by ID_KEYVALUE, ID_COLNAME and ID_PLACE.
        statusBar.SetIndicators(3);

        statusBar.SetStatusText(tlAppBundle.getString("status_loaddata"));

	    // add StatusBar to the south
        interiorPanel.add(statusBar,"South");

        // add toolbar to interior
        addToolBar(interiorPanel);
	  
        // load the data after T L is up 
        load = new LoadThread(this);
	    // Loading runs on its own thread while the rest of setup continues; mouseMoved ignores
	    // events until bLoadingFinished is set.
	    load.start();
	  	  
	    // handle remaining parameters
        updateParameters();

	  	// turn on the mouse motion event handler
  	     m_TL.addMouseMotionListener(new TLJMouseEventListener(this));

         // double-click handling
         m_TL.addMouseListener(new TLJMouseEventListener(this));

         // show the version when 'v' is pressed while over the logo
        m_TL.addKeyListener(new KeyAdapter() {
		// Key events arrive on m_TL, so this fires only while the grid has keyboard focus.
		public void keyPressed(KeyEvent e) 
		{
		  char key = e.getKeyChar();
		  if (key == 'v' || key == 'V')
        		  {
        		     if (bInsideLogo)  
        		    	statusBar.SetStatusText(version_number);
        		  }
        	}
    	});
	
        // logoText is still null if addToolBar threw before creating it, and this check keeps that
        // case from failing.
        if(logoText!=null)
				logoText.addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent e) 
						{
								bInsideLogo = true;
          				}
          			public void mouseExited(MouseEvent e) 
						{
								bInsideLogo = false;
          				}
					});	
 
        // Registers this applet as its own listener so that componentResized keeps interiorPanel
        // sized.
        addComponentListener(this);
    }

/**********************************
     isSet - check that a parameter is set and contains no '$'
                  
     Return: true if the input is valid, otherwise return false.
 */
    boolean isSet(String str)
    {
       // A null string, or any string that contains '$', counts as unset; an empty string counts
       // as set, so isSet("12") is true and isSet("$size") is false.
       boolean valid=false;
       if(str!=null && str.indexOf("$")==-1) valid=true;
       return valid;
    }

/**********************************
     getAppletParameters - internal function to get applet param values
                  
     Return: none
 */
    void getAppletParameters()
    {
     // The dataset parameter may be null here; the where and query variable parameters are
     // appended to it as URL query parts.
     String dataset= getParameter("dataset");

     String sWhere = getParameter("where");
     if ((sWhere != null)&&(!sWhere.equals(""))) {
	// A value with spaces is split on whitespace and each token is prefixed with %20, so "a = 1"
	// becomes "&where=%20a%20=%201", leading %20 included.
	if (sWhere.indexOf(' ') != -1) {
		// encode the values
		dataset += "&where=";
		StringTokenizer st = new StringTokenizer(sWhere);
		while (st.hasMoreTokens()) {
			String aval = st.nextToken();
			dataset += "%20" + aval;
		}
	} else {
	    		dataset+= "&where=" + sWhere;
		}
	}
     String dynamicParam = getParameter("query_variable_substitutions");
     if ((dynamicParam != null)&&(!dynamicParam.equals(""))) {
	// Encoded the same way as the where value, under the query_variables key.
	if (dynamicParam.indexOf(' ') != -1) {
		// encode the values
		dataset += "&query_variables=";
		StringTokenizer st = new StringTokenizer(dynamicParam);
		while (st.hasMoreTokens()) {
			String aval = st.nextToken();
			dataset += "%20" + aval;
		}
	} else {
	    		dataset+= "&query_variables=" + dynamicParam;
		}
	}

    fileName = dataset;
	// fileName is null only when there is no dataset parameter and nothing was appended to it
	// above.
	if (fileName == null) {
	    // this keeps us from having to put in the default in the applet tag
	    fileName = new String("data.tlw");
	}

	base_url = getCodeBase();
	
	base_dir = getParameter("base_url");
	if (base_dir == null || base_dir.length() == 0) {
	    // get the base url if not specified
	    // this keeps us from having to put in the default in the applet tag
	    base_dir = base_url.toString();
	    base_dir = base_dir.substring(0, base_dir.lastIndexOf('/') + 1);
	}

    URL doc_base_url = getDocumentBase();
	String doc_base_dir = doc_base_url.toString();
	// Trimmed to the document's directory, keeping the trailing slash; .tlw dataset names are
	// resolved against it.
	doc_base_dir = doc_base_dir.substring(0,doc_base_dir.lastIndexOf('/') + 1);

    // This local variable shadows the base_dir field, so the next lines, and the assignment in the
    // demo branch, leave the field unchanged.
    String base_dir = base_url.toString();
	base_dir = base_dir.substring(0, base_dir.lastIndexOf('/') + 1);
	String temp = base_dir.substring(0, base_dir.lastIndexOf('/'));
	
	license_base_dir = getParameter("license_url");
	if (license_base_dir == null || license_base_dir.length() == 0) {
		license_base_dir = temp.substring(0, temp.lastIndexOf('/') + 1) + "license/";
	}
	demo_license_dir = getParameter("demo_license_dir");
	if (demo_license_dir != null) {
		// With demo_license_dir present, license_url is overridden by the code-base directory plus
		// "license", with no trailing slash.
		base_dir = base_url.toString();
	    	base_dir = base_dir.substring(0, base_dir.lastIndexOf('/') + 1);
		license_base_dir = base_dir + "license";
	}

	try {
		// Names ending in .tlw are taken as relative to the document directory, and any other
		// value must be an absolute URL; on failure datasetURL stays null.
		if (fileName.endsWith(".tlw"))
	       	datasetURL = new URL(doc_base_dir + fileName);
		else
			datasetURL = new URL(fileName);
	} catch (MalformedURLException e) {
		System.out.println("Bad URL format specified in dataset param in HTML");
		}

    // read the display params
     combiningOp    = getParameter("combiningops");

    String fontName= getParameter("fontname");
    String fontSize= getParameter("fontsize");
     
    String tooltipDelay= getParameter("tooltipdelay");

    String hType = getParameter("highlighttype");
    String sColor= getParameter("spotlightcolor");
    String hColor= getParameter("highlightcolor");

   // Any value other than "row" keeps the cell highlight set in init.
   if(hType!=null && hType.equalsIgnoreCase("row")) highlightType=tlHighlightRow;
   if(tooltipDelay!=null && tooltipDelay.equalsIgnoreCase("false")) bTooltipDelay = false;
   // A font needs both parameters set; a size that is not an integer throws NumberFormatException,
   // which this method does not catch.
   if(isSet(fontName) && isSet(fontSize))  font= new Font(fontName, Font.PLAIN,Integer.parseInt(fontSize));
   
     if(isSet(hColor))
        {
          // The value is read as hex RRGGBB: "FF8000" parses to 16744448, giving red 255, green
          // 128 and blue 0, and bits above the low 24 are masked off.
          int colorValue=Integer.parseInt(hColor,16);
          highlightColor = new java.awt.Color(( colorValue & 0xff0000) >> 16, ( colorValue & 0xff00) >> 8, (colorValue & 0xff));
        }
     if(isSet(sColor))
       {
         int colorValue=Integer.parseInt(sColor,16);
         spotlightColor = new java.awt.Color(( colorValue & 0xff0000) >> 16, ( colorValue & 0xff00) >> 8, (colorValue & 0xff));
       }
      
    bShowStatusbar=getParameter("show_statusbar");
    bShowTooltips=getParameter("show_tooltips");
     
    helpURL = getParameter("help_URL");
    // An absent help_URL falls back to the bundle's default, so helpURL is never null after this.
    if (helpURL == null)
      helpURL = tlAppBundle.getString("default_help_URL");
    
    String Compressed=getParameter("file_compressed");  
    if(Compressed!=null && Compressed.equalsIgnoreCase("true")) bFileCompressed=true;
    else bFileCompressed=false;
    }

    /********************************************
         updateParameters - update the various parameters (after T L is figured out)
         Return: none

    */
    void updateParameters()
    {
      // Only the literal "false", ignoring case, changes anything; any other value leaves the
      // status bar and tooltips on.
      if(bShowStatusbar!=null && bShowStatusbar.equalsIgnoreCase("false")) 
          statusBar.setVisible(false);

      if(bShowTooltips!=null && bShowTooltips.equalsIgnoreCase("false")) 
           m_TL.setTooltips(false); 
    }

    /**
     * Applies the display settings that need a populated m_TL; colours and font apply only when
     * set, while the tooltip timeout and highlight type are always written.
     */
    void updateParamAfterLoading(){

      if(spotlightColor!=null)
            m_TL.setColorSpotlight(spotlightColor);

      if(highlightColor!=null)
            m_TL.setColorHighlight(highlightColor);

      if(font!=null) {
      	m_TL.setFontContextCell(font);
      	m_TL.setFontFocusCell(font);
      	m_TL.setFontHeader(font);
      }

      if(bTooltipDelay)
        m_TL.setTooltipTimeOut(DELAY_TOOL_TIP_TIME);
      else
        m_TL.setTooltipTimeOut(TOOL_TIP_TIME);

     // default setting
        m_TL.setHighlightType(highlightType);
    }


  public void paint(Graphics g) {
    // If there is a problem with the license, paint message and disable T L
    if (license_problem) {
	    setBackground(Color.white);
	    FontMetrics fm = g.getFontMetrics();
	    // Centres the message horizontally; a message wider than the applet gives a negative x and
	    // is clipped on both sides.
	    int x = (getSize().width - fm.stringWidth(error_message)) / 2;
	    int y = getSize().height / 2;
	    g.setColor(Color.black);
	    g.drawString(error_message, x, y);
    } else {
        g.setColor(Color.black);

		// The alternate path only reads the applet size back from the clip; the normal path paints
		// the child components.
		if(bNetscape && bResizing) 
			 paintNetscape(g);
        else
	    	 super.paint(g);

        // simulated drop shadow
        Dimension d = interiorPanel.getSize();
        // interiorPanel sits at (1,1), so a rectangle from the origin to its width and height plus
        // 1 draws a one-pixel border around it.
        g.drawRect(0,0,d.width + 1, d.height + 1);

    }
  }
  
	public void paintNetscape(Graphics g) {
		// Cleared first so that this sizing pass runs only once for each start.
		bResizing = false;
		
		// preset the height and the width by looking at the clip rect dimensions
		Rectangle _clip = g.getClipRect();
		

		// Only a clip anchored at the origin is taken to be the full applet area; partial repaints
		// are ignored.
		if (_clip.x != 0 || _clip.y != 0)
			return;
			
		// The clip is clamped to 60 through 1200 in each axis, so a 1500 by 40 clip becomes 1200
		// by 60.
		if (_clip.width != appWidth || _clip.height != appHeight) {

			if (_clip.width < minDim) 
				_clip.width = minDim;
			if (_clip.height < minDim) 
				_clip.height = minDim;
			if (_clip.width > maxDim) 
				_clip.width = maxDim;
			if (_clip.height > maxDim) 
				_clip.height = maxDim;
			
			appWidth = _clip.width;
			appHeight = _clip.height;

			 // The panel is inset one pixel on every side, hence the minus 2, which leaves room
			 // for the border drawn in paint.
			 interiorPanel.reshape(1,1, _clip.width-2,_clip.height-2);

			 interiorPanel.setDims(new Dimension(_clip.width-2, _clip.height-2));
			 interiorPanel.triggerPaint();
			}
		}


	public void update(Graphics g) 
	{

		// On the alternate path super.update, which clears the background and calls paint, is
		// skipped.
		if (!bNetscape)
			super.update(g);
    }

    public void start() {
		if (bNetscape) {
			// Forces the applet to the maximum size and sets bResizing, so that the next paint
			// reads the real size from its clip.
			bResizing = true;
			initDims();
		} else 
			validate();
		
		if (!isVisible())
			show();
		
		requestFocus();
    }

	public boolean alive() {
		return bAlive;
	}

	public void destroy() {
		bAlive = false;
		// Blocks, printing on every pass, until load is null; only then are m_TL and the
		// superclass released.
		while (load != null) {
			System.out.println("stuck in destroy");
		}
		m_TL = null;
		super.destroy();
	}

  // used for Netscape only
	private void initDims() {
		// force the applet at the max size and resize will set it down
		Container container = super.getParent();
		
		// Both the container and the applet are forced to 1200 square, and the app size is reset
		// to 1 so the next paintNetscape relayouts.
		container.resize(maxDim,maxDim);
		resize(maxDim,maxDim);
		appHeight = 1;
		appWidth = 1;

		 interiorPanel.resize(1,1);
	}
	
	public void resize(int width, int height) {
		super.resize(width, height);
		
		// interiorPanel is null before buildInterior and after a licence failure; otherwise it is
		// kept two pixels smaller than the applet.
		if (interiorPanel != null) {
			interiorPanel.setSize(width-2,  height-2);
			interiorPanel.doLayout();
		}
	}
	
	public void resize(Dimension d) {
		resize(d.width,d.height);
	}

    public Image getImageFromJAR(String fileName)
	  {
	    // The resource path is resolved relative to this class; a missing resource gives a null
	    // stream whose use throws, and that is caught below so the method returns null.
	    if (fileName == null) return null;

		Image image = null;
		byte[] bytes = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		InputStream in = getClass().getResourceAsStream(fileName);
		try
		  {
		   // The buffer is sized from available() and filled by a single read call.
		   int length = in.available();
		   bytes = new byte[length];
		   in.read(bytes);
		   in.close();
		   image = toolkit.createImage(bytes);
		   return image;
		  }
		  catch (Exception exc)
		  {
			  System.out.println( exc + 
				" getting resource " + fileName);
			 return null; 
		  }
	  }

	  protected void addToolBar(Panel parentComp)
	  {

        Panel outerPanel = new BorderPanel(null,null);
        Panel toolPanel = new Panel(new BorderLayout());
		Panel toolBar = new Panel(new FlowLayout(FlowLayout.LEFT,1,1));
        Panel toolLogoPanel = new Panel(new FlowLayout(FlowLayout.LEFT,2,2));
		// The ImageButton arguments are the image path, a flag, the status text shown for the
		// button, and this applet.
		toolPanel.setLocation(1,1);

 		try {
 			logoText = new ImageButton("Images/LogoText.gif", false, tlAppBundle.getString("status_logo_button"), this);
            clearFocus = new ImageButton("Images/ClearFocus.gif", true, tlAppBundle.getString("status_clearfocus_button"), this);
            restore = new ImageButton("Images/Restore.gif", true, tlAppBundle.getString("status_restore_button"), this);
            clearSpotlight = new ImageButton("Images/ClearSpotlight.gif", true, tlAppBundle.getString("status_clearspot_button"), this);
            separator = new ImageButton("Images/Separator.gif", false, "", this);
            toolsDialog = new ImageButton("Images/Tools.gif", true, tlAppBundle.getString("status_tools_button"), this);
            spotlight = new ImageButton("Images/Spotlight.gif", true, tlAppBundle.getString("status_setspot_button"), this);
		    help = new ImageButton("Images/Help.gif", true, tlAppBundle.getString("status_help_button"), this);            

            // Each button maps to an action code or a dialog listener; separator gets no listener.
            clearFocus.addActionListener(new TLActionListener(CLEAR_FOCUS));
            clearSpotlight.addActionListener(new TLActionListener(CLEAR_SPOTLIGHT));
            restore.addActionListener(new TLActionListener(RESTORE_ROW_ORDER));
            logoText.addActionListener(new TLActionListener(SHOW_LOGO_URL));
            help.addActionListener(new TLActionListener(SHOW_HELP_URL));
            toolsDialog.addActionListener(new toolsActionListener());
            spotlight.addActionListener(new spotlightActionListener());

            // clear focus/spotlight/restore, tools and spotlight are disabled initially
            clearFocus.setEnabled(false);
            clearSpotlight.setEnabled(false);
            restore.setEnabled(false);
            toolsDialog.setEnabled(false);
            spotlight.setEnabled(false);

            // no Tooltips for this item
            separator.removeTLTooltip();

           
            // FlowLayout places the buttons left to right in the order added.
            toolBar.add(spotlight);
            toolBar.add(toolsDialog);
            toolBar.add(separator);
            toolBar.add(clearFocus);
            toolBar.add(clearSpotlight);
            toolBar.add(restore);
            toolBar.add(help);
            
            toolLogoPanel.add(logoText);
            // The logo goes on the right edge and the buttons on the left.
            toolPanel.add(toolLogoPanel, "East");
            toolPanel.add(toolBar, "West");
 			outerPanel = new BorderPanel(null, toolPanel);
            outerPanel.add(toolPanel);
            parentComp.add(outerPanel,"North");


 		    } catch(Exception e) {
 			// Any exception leaves the later buttons null and the toolbar unattached;
 			// buildInterior's logoText null check depends on that.
 			e.printStackTrace();
 			System.out.println(" loading toolbar failed");
		    }
        }

        public void DisplayOnStatusBar (int target, long x, long y, int r, int c)throws PropertyVetoException
        { 
            String StatusStr ="";
	    // Main status text comes from the hit target: a column name, the row number, a grouping
	    // name, group text or cell text; other targets give an empty string.
	    switch (target) {
			case tlTargetColumnHeader:
				StatusStr = m_TL.getVarName(c);
				break;
			case tlTargetRowHeader:
				StatusStr = (new Integer(r)).toString();
				break;
			case tlTargetPromotedHeader:
				StatusStr = m_TL.getGroupingName(c);
				break;
			case tlTargetGroupHeader:
				StatusStr = m_TL.getGroupText(r,c);
				break;
			case tlTargetCell:
				StatusStr = m_TL.getCellText(r,c);
				break;
			default: break;
		} 
        statusBar.SetStatusText(StatusStr);

			// status pane 1 setting   	
		String KeyStr ="";
		// Pane 0 shows the text of column 1 of the hovered row, and only for cells.
		if (target == tlTargetCell) {
            		KeyStr += "Key: ";
			KeyStr += m_TL.getCellText(r,1);
 		}
 
        statusBar.SetPaneText(ID_KEYVALUE, KeyStr);

			// status pane 2 setting   	
		String ColNameStr ="";
        ColNameStr += tlAppBundle.getString("status_col");
		switch (target) {
			case tlTargetGroupHeader:
				ColNameStr += m_TL.getGroupingName(c);
				break;
			case tlTargetCell:
				ColNameStr += m_TL.getVarName(c);
				break;
			default:
				// For any other target the "col" label already added is discarded and the pane is
				// cleared.
				ColNameStr = "";
				break;
		} 
        statusBar.SetPaneText(ID_COLNAME, ColNameStr);

			// status pane 3 setting   	
		String PlaceStr = " ";
		switch (target) {
			case tlTargetGroupHeader:
				PlaceStr = tlAppBundle.getString("status_group") + " " + (new Integer(r)).toString();
				break;
			case tlTargetCell:
				// For a cell at row 5, column 3 this gives the row label, " 5,", the column label
				// and " 3".
				PlaceStr = tlAppBundle.getString("status_row") + " " + r + "," + tlAppBundle.getString("status_col")
		+ " "+ c;
				break;
			default: 
				break;
		} 


        statusBar.SetPaneText(ID_PLACE, PlaceStr);
	  }

/**
 * An inner class so it can reach m_TL, ac and helpURL of the enclosing applet.
 */
class TLActionListener implements java.awt.event.ActionListener
{
  int actionCode;

  TLActionListener(int code)
    {
      actionCode = code;
    }

  public void actionPerformed(java.awt.event.ActionEvent e)
    {
    // Any code not listed, including SHOW_HELP_URL, falls to the default branch and opens the help
    // page.
    switch (actionCode)
	    {
	    case CLEAR_FOCUS:
		    m_TL.clearAllFocuses(true);
		    break;
	    case CLEAR_SPOTLIGHT:
		    m_TL.clearAllSpotlights();
		    break;
	    case RESTORE_ROW_ORDER:
		    m_TL.resetSorts();
		    break;
	    case SHOW_LOGO_URL:
			try {
			    // Opens the bundle's logo URL in a named browser window; a failure only prints a
			    // stack trace.
			    ac.showDocument(new URL(tlAppBundle.getString("logo_URL")), "ExampleVendor");
	        	} catch (Exception ex){
						ex.printStackTrace();
			}
		    break;
	    default:
			try {
				ac.showDocument(new URL(helpURL), "Help");
			 } catch (Exception ex){
				System.out.println("couldn't open Help page");
				}
		  	
		break;
	 }
    }
}

/**
 * A static nested class, so it holds the applet explicitly; buildInterior registers one instance
 * for motion and another for clicks.
 */
static class TLJMouseEventListener extends MouseAdapter
  implements MouseMotionListener
{
  final TLJClient client;

  TLJMouseEventListener(TLJClient client)
    {
      this.client = client;
    }

  public void mouseDragged(MouseEvent e)
    {
    // reusing mouseMoved processing here
    mouseMoved(e);
    }

  public void mouseMoved(MouseEvent e)
    {
    	// No status or tooltip updates occur before the loader sets bLoadingFinished.
    	if (!client.bLoadingFinished)     //if loading data is not finished, return.
    	        return;
   
	TLInt row = new TLInt();
	TLInt col = new TLInt();
	TLInt target = new TLInt();
	 // hit fills the three TLInt holders in place with the target kind, row and column under the
	 // pointer.
	 client.m_TL.hit(e.getX(), e.getY(), target, row, col);

	try{
	    client.DisplayOnStatusBar(target.getValue(), e.getX(), e.getX(), row.getValue(), col.getValue());
	}
	catch(Exception exception) {
                System.out.println("Displaying statusbar error");
	}
	
	// For column and promoted headers the bundle's help text is appended to the tooltip m_TL
	// currently reports.
	String tooltiptext = client.m_TL.getToolTipText();
    switch (target.getValue()) {
	case tlTargetColumnHeader:
			tooltiptext += tlAppBundle.getString("tooltip_column_header_help");
			client.m_TL.setToolTipText(tooltiptext);
			break;
	case tlTargetPromotedHeader:
			tooltiptext += tlAppBundle.getString("tooltip_promoted_header_help");
			client.m_TL.setToolTipText(tooltiptext);
			break;
	default:
	}
	
    }

    /**
     * Unlike mouseMoved, this does not check bLoadingFinished.
     */
    public void mouseReleased(MouseEvent e)
    {
	TLInt row = new TLInt();
	TLInt col = new TLInt();
	TLInt target = new TLInt();

	client.m_TL.hit(e.getX(), e.getY(), target, row, col);
                if (e.getClickCount() == 2) {
                int colType = client.m_TL.getVarType(col.getValue());
                   if ((colType == tlText) ||
                (colType == tlCategory)) {
                     if (target.getValue() == tlTargetCell) {
                               String link = client.m_TL.getCellText(row.getValue(), col.getValue());

                               if (link.indexOf("http://") != -1) {
                                  try {
                                  // The whole cell text is parsed as the URL, so text that is not
                                  // itself a URL throws and is silently ignored.
                                  client.ac.showDocument(new URL(link), "new");
                                  }
                                  catch (Exception e1) {
                                  }
                               }
                   }
                 }
       }
    }
 }

     /**
      * Opens a column chooser on each click, then the spotlight dialog that matches the chosen
      * column's type.
      */
     class spotlightActionListener implements ActionListener {
	TLDialog dialog = null;
    	Label colLabel = null;
    	Button okButton = null;
    	Choice colList = null;

        public void actionPerformed(ActionEvent e) {
           	int colCount = m_TL.getColCount();
           	dialog = new TLDialog(parentFrame, m_TL, tlAppBundle.getString("spot_title"));
       		dialog.setLayout(new FlowLayout());
       		// If bDialogCalled is set after construction, the method returns before any controls
       		// are added or the dialog is shown.
       		if (dialog.bDialogCalled) return;
           colList = new Choice();
       		colLabel = new Label(tlAppBundle.getString("spot_choose_column"));
       		okButton = new Button(tlAppBundle.getString("button_ok"));
           // Grid columns are numbered from 1, so Choice index i-1 holds column i.
           for (int i = 1; i <= colCount; i++) 
           		colList.addItem(m_TL.getVarName(i));
 	   okButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) 
			{
                		dialog.setVisible(false);
                		// The +1 maps the Choice index back to a column number, so index 0 becomes
                		// column 1.
                		int col = colList.getSelectedIndex() + 1;
     	      		int vartype = m_TL.getVarType(col);
     	       		// Each variable type gets its own spotlight dialog; any other type closes the
     	       		// chooser and opens nothing.
     	       		switch (vartype) {
        			case tlCategory:
                			SpotlightCategory PopUpSpotCategoryDlg = new SpotlightCategory(parentFrame, m_TL, col);
                			PopUpSpotCategoryDlg.setVisible (true); // for posting Category Spotlight rule
                        		break;
        			case tlNumber:
                			SpotlightNumber PopUpSpotNumberDlg = new SpotlightNumber(parentFrame, m_TL, col);
                			PopUpSpotNumberDlg.setVisible (true); // for posting Numerical Spotlight rule
                			break;
        			case tlDate:
                			SpotlightDate PopUpSpotDateDlg = new SpotlightDate(parentFrame, m_TL, col);
                			PopUpSpotDateDlg.setVisible (true); // for posting Date Spotlight rule
                			break;
        			case tlText:
            				{
                			SpotlightText PopUpSpotTextDlg = new SpotlightText(parentFrame, m_TL, col);
                			PopUpSpotTextDlg.setVisible (true);
                			break;
            				}
        			default:
            				break;
	    			}
			}
                    });
           Panel panel = new Panel(new FlowLayout());
           panel.add(colLabel);
		panel.add(colList);
		panel.add(okButton);
           dialog.add(panel);
           dialog.setVisible(true); 
        }
    }

    /**
     * Creates a fresh ToolsDialog on every click and shows it unless bDialogCalled is set.
     */
    class toolsActionListener implements ActionListener {
	ToolsDialog dialog = null;
        public void actionPerformed(ActionEvent e) {
           dialog = new ToolsDialog(parentFrame, m_TL, "Tools");
           if (dialog.bDialogCalled) return;
           dialog.setVisible(true);
        }
    }

      /**
       * Mirrors resize(int,int): the panel is kept two pixels smaller than the applet and laid out
       * again.
       */
      public void componentResized(ComponentEvent e) {
           Component c = e.getComponent();
	  Dimension size = c.getSize();
	 
	  // keep the interior panel sized to the applet
	  if (interiorPanel != null) {
		  	interiorPanel.setSize(size.width - 2,  size.height - 2);
		  	interiorPanel.doLayout();
	    }
     	}

    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}

   public void LoadLocalData()
   { int iCol, iRow, rowCount = 0;
      // Reads every row of one table through the JDBC-ODBC bridge using a fixed data source name
      // and empty credentials.
      String url = "jdbc:odbc:myDSN";
      String query = "SELECT * FROM TLRange";

      try {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            Connection con = DriverManager.getConnection(url, "", "");
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            // First pass only counts rows, because startDataLoad needs the count before any column
            // or record is added.
            while(rs.next())
                { rowCount++; }
            rs.close();

            // The query is run again because the first result set was consumed by the count.
            rs = stmt.executeQuery(query);
            m_TL.startDataLoad(rowCount);
            ResultSetMetaData rsmd = rs.getMetaData();

            int numCols = rs.getMetaData().getColumnCount();
            for (iCol = 1; iCol <= numCols; iCol++) { // register all variables
	           int colType = rsmd.getColumnType(iCol);
                   // SQL types map to grid types: numeric kinds give tlNumber, VARCHAR gives
                   // tlText, TIME and TIMESTAMP give tlDate, and any other type falls back to
                   // tlNumber.
                   if (colType == Types.NUMERIC || colType == Types.INTEGER || colType == Types.SMALLINT || colType == Types.REAL) {
                      m_TL.addVar(rsmd.getColumnName(iCol),tlNumber);
                   }
                   else if (colType == Types.VARCHAR) {
                      m_TL.addVar(rsmd.getColumnName(iCol),tlText);
                   }
                   else if (colType == Types.TIME || colType == Types.TIMESTAMP) {
                      m_TL.addVar(rsmd.getColumnName(iCol),tlDate);
                   }
                   else {
                       m_TL.addVar(rsmd.getColumnName(iCol),tlNumber);
                   }
            }

            // Records are numbered from 1 and passed to setRecord in result order.
            iRow = 1;
            while (rs.next()) {
                Object[] raw = new Object[numCols];
                for (int j = 0; j < numCols; j++) {
	            try {
		        int colType = rsmd.getColumnType(j + 1);
                        if (colType == Types.TIME || colType == Types.TIMESTAMP) {
                            Timestamp dateVal = rs.getTimestamp(j + 1);
                            // Dates are stored as milliseconds since the epoch, as a double. A NULL
                            // value of any type leaves the cell empty.
                            raw[j] = dateVal == null ? null : new Double(dateVal.getTime());
                        }
                        else if (colType == Types.VARCHAR) {
                            String text = rs.getString(j + 1);
                            // An SQL NULL becomes a null element; otherwise the text is copied
                            // into a new String.
                            raw[j] = text == null ? null : new String(text);
                        }
                        else {
                            double val = rs.getDouble(j + 1);
                            // wasNull is checked because getDouble returns 0.0 for an SQL NULL,
                            // which would otherwise look like a real zero.
                            raw[j] = rs.wasNull() ? null : new Double(val);
                        }
		    }
	            catch(SQLException se) {
		        // A failure reading one cell stores Integer 0 there and the row still loads.
		        raw[j] = new Integer(0); // DUMMY VALUE!
		    }
                }
                m_TL.setRecord(iRow, raw);
                iRow++;
            }
            rs.close();
            stmt.close();
            con.close();
	    // Reached only when every query succeeded; an exception skips endDataLoad and the close
	    // calls above.
	    m_TL.endDataLoad();
      }
      catch(SQLException e){
             // Prints every exception in the SQLException chain, not only the first.
             for (SQLException ex = e; ex != null; ex = ex.getNextException()){
                System.out.println("SQL Exception:  " + ex.getMessage ());
              }
       }
       catch (Exception ex) {
          ex.printStackTrace();

       }
   }        
}
