/*
 * Provides a status strip with one wide main text pane on the left and a row of narrower indicator
 * panes on the right, all inside InnerPanel. Init must run first, because it creates the main
 * pane, the pane list and the panels that the other methods use. SetIndicators adds 100-pixel
 * indicator panes and raises the minimum width. componentResized then sizes InnerPanel to the bar,
 * but never narrower than that minimum.
 */
package com.taltarix.tljclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class StatusBar
extends BorderPanel
{
  Vector          statusPaneList;
  Panel           panelList;
  Panel           InnerPanel;
  Panel mainPanel;
  StatusPane      mainPane;
  /**
   * Starts at 200, the main pane's width, and grows by 100 for each indicator; resizing never
   * makes InnerPanel narrower than this plus 25.
   */
  int             minSizeRequired;
  TLJClient m_TLC;

  StatusBar()
  {
    super(null, null);
  }
  
  void Init( TLJClient tlc )
  {

    m_TLC = tlc;
    
    setBackground( Color.lightGray );
    
    mainPanel = new Panel(new FlowLayout(FlowLayout.LEFT));

    panelList = new Panel(new FlowLayout(FlowLayout.LEFT));

	InnerPanel = new Panel( new BorderLayout() );

	setMinimumSize( new Dimension( 500, 27) );
    InnerPanel.setLocation( 1, 1 );
    InnerPanel.doLayout();

    minSizeRequired = 200;

    mainPane = new StatusPane( 200, 22, TLPanel.NORMAL, m_TLC );
    
    statusPaneList = new Vector();

    mainPanel.add( mainPane );
    InnerPanel.add( mainPanel, BorderLayout.WEST );
    InnerPanel.add( panelList, BorderLayout.EAST );
    
    add(InnerPanel);

 	// Registers the bar as its own component listener, so componentResized runs whenever the bar
 	// changes size.
 	addComponentListener( this );
  }

  public void SetIndicators( int size )
  {
    for ( int i = 0; i < size; i++ )
    {
      // Panes are appended in call order, so the index that SetPaneText takes is the order in
      // which the pane was created.
      SetPaneInfo( i, 100 );
      minSizeRequired += 100;
    }
  }
  
  public void SetPaneInfo(int index, int width)
  {
    StatusPane newPane = new StatusPane( width, 18, TLPanel.LOWERED, m_TLC );
    statusPaneList.addElement( newPane );
     panelList.add( newPane );
  }

 
  public void SetPaneText(int index, String text)
  {
    // elementAt throws if index is not below the number of panes added so far.
    StatusPane pane = (StatusPane)statusPaneList.elementAt(index);
    pane.SetStatusText( text );
  }

  public void SetStatusText( String text, Color color, int fontstyle )
  {
  	mainPane.SetStatusText( text, color, fontstyle );
  }

  public void SetStatusText( String text )
  {
  	mainPane.SetStatusText( text );
  }

  public void componentResized( ComponentEvent event )
  {
    
  	Dimension d = event.getComponent().getSize();
    // With three indicators minSizeRequired is 500. A bar 700 wide gives InnerPanel a width of
    // 698, while a bar 460 wide still gives it 525. Subtracting 2 leaves a 1-pixel margin on each
    // side to match its location at (1, 1).
    if ( d.width >= minSizeRequired + 25 )
	{
     	InnerPanel.setSize( d.width - 2, d.height - 2 );
	    InnerPanel.doLayout();
  	}
  	else
	{
    	InnerPanel.setSize( minSizeRequired + 25, d.height - 2 );
	    InnerPanel.doLayout();
  	}
  }


}
