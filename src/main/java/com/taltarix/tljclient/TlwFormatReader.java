/*
 * Reads a data file in the bracketed, tab-delimited TLWEB layout from a URL into the client's TLJ
 * grid, gunzipping it when it can. LoadFromURL makes one forward pass over a single
 * BufferedReader. It skips to each header in a fixed order (Version, Schema, Data, CategoryInfo,
 * Props, Promoted) and hands the reader to the matching Parse method, which consumes the lines
 * after that header. ParseSchemaSection must run before ParseDataSection, because it fills
 * rowCount, colCount and colTypes, which the data parser reads on every row. The client's alive()
 * flag is polled between steps so a load can be abandoned part way.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLConstants;
import com.taltarix.grid.TLHyperlink;
import com.taltarix.grid.TLJ;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * <p>Get data out of a file in TLWEB format</p>
 *
 */

class TlwFormatReader implements TLConstants {
    final static char headerCharLeft = '[';
    final static char headerCharRight = ']';
    final static String delim = "\t";
    
    TLJClient tlc = null;
    TLJ m_TL = null;	
    ResourceBundle tlAppBundle = null;
    StatusBar statusBar;
	
    int colCount;
    int rowCount;
    
    /**
     * Type code per column in file order, so index 0 describes grid column 1; the data parser uses
     * it to pick each cell's conversion.
     */
    int[] colTypes;
    
    TlwFormatReader(TLJClient TLC) {
	tlc = TLC;
	m_TL = tlc.m_TL;
	statusBar = tlc.statusBar;
        
	// Init I18N stuff
	tlAppBundle = tlc.tlAppBundle;
    }
    
    /**
     * Returns true only after every section is parsed, the grid is updated and endDataLoad is
     * called. A missing section, an open or read failure, a malformed line or alive() turning
     * false gives false. A null or empty encode means the platform default charset.
     */
    public boolean LoadFromURL(URL fileURL, String encode) {
	
	BufferedInputStream bstream = null;
	BufferedReader stream = null;

	int[] promoted = null;
	double version = 0.0;
	
	boolean success = true;
	
	// Turn off automatic casting while loading
	int autoCast = m_TL.getAutoCast();
	// The saved setting is put back just before the successful return.
	m_TL.setAutoCast(0);
	
	try {
	    // Two connections are needed because the GZIPInputStream constructor reads the gzip header
	    // from the first stream; if it throws, for example a ZipException on plain text, the
	    // second, untouched connection supplies the bytes from the start.
	    URLConnection zipConnection = fileURL.openConnection();
	    URLConnection plainConnection = fileURL.openConnection();
	    if (encode != null && encode.length() != 0) {
		try {
		    // Try GZIP turnarround first.
		    GZIPInputStream	zip_bstream = new GZIPInputStream( zipConnection.getInputStream() );
		    stream = new BufferedReader(new InputStreamReader(zip_bstream, encode));
		} catch (IOException ex) {
		    // Fall back ...
		    bstream = new BufferedInputStream( plainConnection.getInputStream() );
		    stream = new BufferedReader(new InputStreamReader(bstream, encode));
		}
	    } else {
		try {
		    // Try GZIP turnarround first.
		    GZIPInputStream	zip_bstream = new GZIPInputStream( zipConnection.getInputStream() );
		    stream = new BufferedReader(new InputStreamReader(zip_bstream));
		} catch (IOException ex) {
		    // Fall back ...
		    bstream = new BufferedInputStream( plainConnection.getInputStream() );
		    stream = new BufferedReader(new InputStreamReader(bstream));
		}
	    }
	    
	    
	    // Make sure we haven't been killed and fixed
	    if (tlc.alive() == false)
		return false;




	    String header = GetNextHeader(stream);
	    while (!IsSpecificHeader(header,"Version") && header != null)
		header = GetNextHeader(stream);
	
	    if (header != null)
		version = ParseVersionSection(stream);
	
	
	    // Each search resumes where the previous parser stopped, so sections must appear in this
	    // order. An absent section runs GetNextHeader to end of stream, header becomes null and
	    // the load returns false.
	    if (tlc.alive() == false || header == null)
		return false;




	    while (!IsSpecificHeader(header,"Schema") && header != null)
		header = GetNextHeader(stream);
	
	    if (header != null)
		ParseSchemaSection(stream);
	
	
	    if (tlc.alive() == false || header == null)
		return false;



	    while (!IsSpecificHeader(header,"Data") && header != null)
		header = GetNextHeader(stream);
	
	    if (header != null)
		ParseDataSection(stream);

	    
	    if (tlc.alive() == false || header == null)
		return false;
	    



	    while (!IsSpecificHeader(header,"CategoryInfo") && header != null)
		header = GetNextHeader(stream);

	    if (header != null)
		ParseCategorySection(stream);
	    
	    

	    if (tlc.alive() == false || header == null)
		return false;



	    while (!IsSpecificHeader(header,"Props") && header != null)
		header = GetNextHeader(stream);

	    if (header != null)
		ParsePropsSection(stream);
	



	    if (tlc.alive() == false || header == null)
		return false;



	    while (!IsSpecificHeader(header,"Promoted") && header != null)
		header = GetNextHeader(stream);
	    
	    if (header != null)
		promoted = ParsePromotedSection(stream);
	    


	    if (tlc.alive() == false || header == null)
		return false;
	    


	    stream.close();
	}
	catch (IOException e) {
	    try {
		System.out.println("Can't find data file specified in dataset param in HTML.");
		stream.close();
		if (bstream != null) bstream.close();
		return false;
	    }
	    catch (Exception e1){
		System.out.println("Can't close stream");
		return false;
	    }
	}
	catch (NoSuchElementException nsee) {
	    try {
		System.out.println("Can't parse data file specified in dataset param in HTML.");
		stream.close();
		if (bstream != null) bstream.close();
		return false;
	    }
	    catch (Exception e1){
		System.out.println("Can't close stream");
		return false;
	    }
	}
	catch (Exception e) {	
	    try {
		System.out.println("Unknown exception parsing data file.");
		stream.close();
		if (bstream != null) bstream.close();
		return false;
	    }
	    catch (Exception e1){
		System.out.println("Can't close stream");
		return false;
	    }
	}


	
	// Make sure we haven't been killed and fixed
	if (tlc.alive() == false)
	    return false;
	

	m_TL.update();

	// Make sure we haven't been killed and fixed
	if (tlc.alive() == false)
	    return false;
	
    
	// Entry col-1 holds the flag for the col-th promotion; sortGrouping gets true only for a 1, so
	// {1, 0} gives true, then false.
	if (promoted != null) {
	    for (int col=1; col<=promoted.length; col++) {
		m_TL.promoteVar(1, col);

		m_TL.sortGrouping(col, promoted[col-1] == 1 ? true : false);
	    }
	}



	// Make sure we haven't been killed and fixed
	if (tlc.alive() == false)
	    return false;
	
	

        m_TL.endDataLoad();
        m_TL.setAutoCast(autoCast);

        return true;
        
    }
    
    /**
     * A lone "[" fails because its last character is '[' too.
     */
    private boolean IsHeader(String line) {
	if (line != null && line.length() > 0) {
	    if ( (line.charAt(0) == headerCharLeft) && (line.charAt(line.length()-1) == headerCharRight) )
		return true;
	    else
		return false;
	} else
	    return false;
    }
    
    /**
     * Exact, case-sensitive, so "[data]" does not match "Data".
     */
    private boolean IsSpecificHeader(String line, String name) {
	boolean matched = false;
	
	if (IsHeader(line)) {
	    if (line.equals(headerCharLeft + name + headerCharRight) )
		matched = true;
	}
	
	return matched;
    }
    
    private boolean IsKnownHeader(String line) {
	boolean matched = false;
	
	String names[] = new String[6];
	names[0] = "Version";
	names[1] = "Schema";
	names[2] = "Data";
	names[3] = "CategoryInfo";
	names[4] = "Promoted";
	names[5] = "Props";
	
	for (int i=0; i<names.length; i++) {
	    if (IsHeader(line)) {
		if (line.equals(headerCharLeft + names[i] + headerCharRight) )
		    matched = true;
	    }
	}
	
	return matched;
    }
    
    /**
     * Discards non-header lines; end of stream or a read error gives null, which callers treat as
     * a missing section.
     */
    private String GetNextHeader(BufferedReader stream) {
	String lineBuffer = "";
	
	try {
	    lineBuffer = stream.readLine();
	    while ( !IsHeader(lineBuffer) && lineBuffer != null )
		lineBuffer = stream.readLine();
	} catch (IOException e) {
	    System.out.println("Can't find header");
	    lineBuffer = null;
	}
	
	return lineBuffer;
    }
    
    /**
     * A non-numeric first token leaves 0.0; an empty line throws NoSuchElementException out to
     * LoadFromURL.
     */
    private double ParseVersionSection(BufferedReader stream) {
	double version = 0.0;
 	String lineBuffer = "";
 	String tokenBuffer;
 	
 	try {
 	    lineBuffer = stream.readLine();
 	    StringTokenizer strTok = new StringTokenizer(lineBuffer, delim);
 	    
 	    tokenBuffer = strTok.nextToken();	    
 	    try {
 		version = Double.valueOf(tokenBuffer).doubleValue();
 	    } catch (NumberFormatException nfe) {
 		System.out.println("Couldn't get version as double");
 	    }	  
 	} catch (IOException e) {
 	    System.out.println("Error parsing Version section");
 	}
 	
 	return version;
    }
    
    /**
     * Expects "rows<TAB>columns", then one line per column: name, type code, an optional textual
     * presentation code and an optional graphical presentation code. Schema line i configures
     * 1-based grid column i+1.
     */
    private void ParseSchemaSection(BufferedReader stream) {
 	String lineBuffer = "";
 	
 	
 	// Reused for every column; only slots 0 (range) and 1 (colour) come from the file.
 	Double[] colGraphPresOps = new Double[4];
 	int colGraphPresType;
 	
	try {
	    lineBuffer = stream.readLine();
	    StringTokenizer strTok0 = new StringTokenizer(lineBuffer, delim);
	    rowCount = Integer.parseInt(strTok0.nextToken());
	    colCount = Integer.parseInt(strTok0.nextToken());
 	    
 	    // Init with number of rows
 	    m_TL.startDataLoad(rowCount);
 	    
 	    colTypes = new int[colCount];
 	    for (int i=0; i<colCount; i++){
 		lineBuffer = stream.readLine();
 		StringTokenizer strTok1 = new StringTokenizer(lineBuffer, delim);
 		String colName = strTok1.nextToken();
 		int colType =  Integer.parseInt(strTok1.nextToken());
 		
 		m_TL.addVar(colName, colType);
 		
 		// Save col types - used in ParseDataSection for more for speed
 		colTypes[i] = colType;
 		
 		if ( strTok1.hasMoreTokens() ) {
 		    int colTextPres = Integer.parseInt(strTok1.nextToken());
 		    
 		    if (colTextPres != 0)
 			m_TL.setTextualPresentation(i+1, colTextPres);
 		}
 		
 		if ( strTok1.hasMoreTokens() ) {
 		    colGraphPresType = Integer.parseInt(strTok1.nextToken());
 		    
 		    // Only the two bar codes read range and colour tokens, and other graphical codes are
 		    // ignored. "100<TAB>x" gives range 100.0 and a null colour; a missing token throws.
 		    if (colGraphPresType == tlNumberBar || colGraphPresType == tlNumberLogBar ) {
 			try {
			    double graphRange = Double.valueOf(strTok1.nextToken()).doubleValue();
 			    colGraphPresOps[0] = new Double(graphRange);
 			} catch (NumberFormatException nfe) {
			    colGraphPresOps[0] = null;
			}	
 			
 			try {
 			    double graphColor = Double.valueOf(strTok1.nextToken()).doubleValue();
 			    colGraphPresOps[1] = new Double(graphColor);
			} catch (NumberFormatException nfe) {
			    colGraphPresOps[1] = null;
			}
 			
			colGraphPresOps[2] = null; 			
			colGraphPresOps[3] = null;

			m_TL.setGraphicalPresentation(i+1, colGraphPresType, colGraphPresOps);
		    }
		}
	    }
	}
	catch (IOException e) {
	    System.out.println("Error parsing Schema section");
	}	
    }
    
    /**
     * Stores each of rowCount lines as record j, counting from 1. Text and category cells stay
     * strings, dates become epoch milliseconds as Double, hyperlinks become TLHyperlink, and other
     * types become Double when numeric. Any cell that fails conversion keeps its string.
     */
    private void ParseDataSection(BufferedReader stream) {
	String lineBuffer = null;
 	String tokenBuffer;
	Object[] raw = new Object[colCount];
	int i = 0;
	int j = 0;
	boolean lastCellWasEmptyData = false;
	
	String statusLoad = tlAppBundle.getString("status_loaddata");
	String statusText;
	SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy k:mm:ss");
        Date date;
	
	// Progress shows at 0, every tenth row and the end, e.g. 0/25, 10/25, 20/25, 25/25.
	statusText = statusLoad + " 0/" + rowCount;
	statusBar.SetStatusText(statusText);
	
        // A line with too few tokens, or null at end of stream, throws into the silent catch-all
        // below, leaving later rows unset.
        try {
            while (j<rowCount){
		lastCellWasEmptyData = false;
		
                lineBuffer = stream.readLine();
                
		j++;
		if (j%10 == 0){
		    statusText = statusLoad + " " + j + "/" + rowCount;
		    statusBar.SetStatusText(statusText);
		}
		
		// There are two delimiters in this thing.
		//	A single tab indicates an empty cell
		//	A double tab indicates an empty data string
		StringTokenizer strTok = new StringTokenizer(lineBuffer, delim, true);
                
		for (i=0; i<colCount; i++){
		    // The flag stands in for a separator an empty cell already used. For "a<TAB><TAB>c"
		    // the tokens are a, TAB, TAB, c: column 1 skips one TAB, gets the second, stores ""
		    // and sets the flag; column 2 takes a pretend TAB and moves on to c.
		    if (lastCellWasEmptyData == true) {
			lastCellWasEmptyData = false;
			tokenBuffer = new String(delim);
		    } else {
			tokenBuffer = strTok.nextToken();
                    }
		    
		    // Gross!  The first empty data string will come in as two delims back
                    //  to back - skip over it and get next one.
		    if (i > 0 && tokenBuffer.equals(delim) && !( strTok.hasMoreTokens() == false ) )
			tokenBuffer = strTok.nextToken();
		    
		    if ( tokenBuffer.equals(delim) ) {
			raw[i] = new String("");
			lastCellWasEmptyData = true;
		    } else if (colTypes[i] == tlHyperlink) {
			String text = tokenBuffer;
			URL hyperlink = null;
			
			// "Docs#http:..." splits at the '#' into text "Docs" and a URL from "http:". Otherwise
			// the URL starts at the first "http:" (a '#' at position 0 does not divide) and the
			// text is the whole token. No "http:" gives a null URL; a malformed one throws
			// MalformedURLException, which ends the section.
			int divider = (text.indexOf("#http:"));
			if (divider > 0) {
			    text = tokenBuffer.substring(0, divider);
			    hyperlink = new URL(tokenBuffer.substring(divider+1));
			} else {
			    divider = (text.indexOf("http:"));
			    if (divider > -1)
				hyperlink = new URL(tokenBuffer.substring(divider));
			}

			TLHyperlink link = new TLHyperlink(text, hyperlink);
			raw[i] = link;
		    } else if (colTypes[i] == tlText || colTypes[i] == tlCategory) {
			raw[i] = new String(tokenBuffer);
                    } else if (colTypes[i] == tlDate) {
                        try {
                            date = df.parse(tokenBuffer);
			    raw[i] = new Double(date.getTime());
                        } catch (ParseException pe){
			    raw[i] = new String(tokenBuffer);
                        }
		    } else {
			try {
			    double value = Double.valueOf(tokenBuffer).doubleValue();
			    raw[i] = new Double(value);
			} catch (NumberFormatException nfe) {
			    raw[i] = new String(tokenBuffer);
			}
		    }
		}
		
		m_TL.setRecord(j, raw);
	    }
            
	    
	    statusText = statusLoad + " " + rowCount + "/" + rowCount;
	    statusBar.SetStatusText(statusText);
	    
	} catch (IOException e) {
	    System.out.println("Error parsing Data section: " + e.getMessage());
	} catch (Exception nsee) {
	    // End of file
	}
    }

    /**
     * Reads a count n, then n lines of one integer each. n of 0 or less returns null, so nothing
     * is promoted. A non-numeric flag leaves 0.
     */
    private int[] ParsePromotedSection(BufferedReader stream) {
	int[] sortDirs = null;
	
	String lineBuffer = "";
 	
	try {
	    lineBuffer = stream.readLine();
	    StringTokenizer strTok = new StringTokenizer(lineBuffer, delim);
	    
	    int numPromoted = Integer.parseInt(strTok.nextToken());
	    if (numPromoted > 0) {
		sortDirs = new int[numPromoted];
		
		for (int i=0; i<numPromoted; i++) {
		    lineBuffer = stream.readLine();
		    strTok = new StringTokenizer(lineBuffer, delim);
		    
		    try {
			int colVal = Integer.parseInt(strTok.nextToken());
			sortDirs[i] = colVal;
		    } catch (NumberFormatException nfe) {
			System.out.println("Couldn't get promoted sort dirs as int");
		    }	  
		}
	    }
 	} catch (IOException e) {
 	    System.out.println("Error parsing Promoted section");
 	}

	return sortDirs;
	
    }
    
    /**
     * Per entry, reads "column<TAB>valueCount" and then one "value<TAB>hexColour" line per value.
     * The colours go to the grid in file order.
     */
    private void ParseCategorySection(BufferedReader stream) {
	String lineBuffer = "";
 	String tokenBuffer;
 	
	String[] catValues = null;
	Color[] catColors = null;
	
	String catVal = null;

	int numCatInfo = 0;
	int numCatValues = 0;
		
	int columnNumber;
	
	try {
	    lineBuffer = stream.readLine();
	    StringTokenizer strTok = new StringTokenizer(lineBuffer, delim);
	    
	    numCatInfo = Integer.parseInt(strTok.nextToken());
	    if (numCatInfo > 0) {
		
		for (int i=0; i<numCatInfo; i++) {
		    lineBuffer = stream.readLine();
		    strTok = new StringTokenizer(lineBuffer, delim);
		    
		    columnNumber = Integer.parseInt(strTok.nextToken());
		    numCatValues = Integer.parseInt(strTok.nextToken());
		    
		    catValues = new String[numCatValues];
		    catColors = new Color[numCatValues];
		    
		    for (int k=0; k<numCatValues; k++) {
			lineBuffer = stream.readLine();
			// A leading TAB means an empty value; otherwise the token after the value is the TAB,
			// read and dropped.
			strTok = new StringTokenizer(lineBuffer, delim, true);

 			catVal = strTok.nextToken();
 			if ( catVal.equals(delim)){
 			    catVal = "";
 			}
 			else{
 			    tokenBuffer = strTok.nextToken();
 			}

			catValues[k] = new String(catVal);
			// The low byte is red, then green, then blue, so "FF8000" gives red 0, green 128, blue
			// 255.
			int colorValue = Integer.parseInt(strTok.nextToken(), 16);
			catColors[k] = new Color((colorValue & 0xFF), ((colorValue & 0xFF00) >> 8), ((colorValue & 0xFF0000) >> 16));
		    }
                    
                    // Make sure colors map properly to reordered category values:
                    // use temp Vector as reordered categories and set permutation array as colors,
                    // then set table of categorical color mapping
                    Vector temp = m_TL.getCategoryOrder(columnNumber);
                    // perm[k] is the 1-based position, in the grid's current order, of the k-th
                    // file value: grid [B, A] and file A, B give {2, 1}. A value absent from the
                    // grid leaves null.
                    Integer[] perm = new Integer[temp.size()];
                    for(int catIndex = 0; catIndex < numCatValues; catIndex++)
                        for(int valueIndex = 0; valueIndex < temp.size(); valueIndex++)
                            if(catValues[catIndex].compareTo((String)temp.elementAt(valueIndex)) == 0) perm[catIndex] = new Integer(valueIndex+1);
                    m_TL.setCategoryOrder(columnNumber, perm);
                    
                    m_TL.setCategoryColorTable(columnNumber, catColors);
		}
	    }
 	} catch (IOException e) {
 	    System.out.println("Error parsing Promoted section");
 	}
    }
    
    /**
     * Reads two integers into slots 2 and 3 of a bar presentation applied to column -1, not to a
     * 1-based column.
     */
    private void ParsePropsSection(BufferedReader stream) {
 	String lineBuffer = "";
 	
	try {
	    lineBuffer = stream.readLine();
	    StringTokenizer strTok0 = new StringTokenizer(lineBuffer, delim);
	    
	    int combineOp1 = Integer.parseInt(strTok0.nextToken());
	    int combineOp2 = Integer.parseInt(strTok0.nextToken());
	    
	    Object[] presArgs = new Object[4];
	    presArgs[0] = null;
	    presArgs[1] = null;
	    presArgs[2] = new Integer(combineOp1);
	    presArgs[3] = new Integer(combineOp2);
	    
	    m_TL.setGraphicalPresentation(-1, tlNumberBar, presArgs);
	} catch (IOException e) {
	    System.out.println("Error parsing Version section");
	}
    }
    
}
