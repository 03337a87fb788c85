/*
 * Shows one line of status text, drawn into an offscreen image and then copied onto the panel.
 * SetStatusText stores the text and draws it at once when a Graphics is available; otherwise it
 * asks for a repaint. paint clears the previously drawn area, draws the text, truncating it if it
 * is too wide, and copies the image across.
 */
package com.taltarix.tljclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

class StatusPane
  extends TLPanel
{
  String statusText = "";

  /**
   * Corner of the area last drawn, updated to the pane size minus 3 on each draw; it is cleared
   * before the next draw and used as the copy bounds in Flip.
   */
  int old_w = 0;
  int old_h = 15;
  
  Color m_color = Color.black;
  
  int m_fontStyle = Font.PLAIN;
  
  Image     offscreenImage;
  Graphics  offscreenGraphics;
  TLJClient m_TLC;


  StatusPane( TLJClient tlc )
  {
    super( TLPanel.LOWERED, new Dimension( 100, 17 )  );

    SetupBufferedImage( 100, 17, tlc );
  }
  

  StatusPane( int w, int h, int style, TLJClient tlc )
  {
    super( style, new Dimension( w, h ) );
    SetupBufferedImage( w, h, tlc );
  }

  void SetupBufferedImage( int w, int h, TLJClient tlc )
  {
    m_TLC = tlc;
    
    // The image is created by the grid component held in m_TLC.m_TL, so that component must exist
    // before any pane is built.
    offscreenImage = m_TLC.m_TL.createImage( w, h );
    offscreenGraphics = offscreenImage.getGraphics();
  }
  
  public void SetStatusText( String text )
  {
    statusText = text;

        DrawText();
  }

  public void SetStatusText( String text, Color color, int fontStyle )
  {
  	Color old = m_color;
  	m_color = color;
  	int oldfontStyle = m_fontStyle;
  	m_fontStyle = fontStyle;
    SetStatusText( text );
    // The colour and style apply only to this draw; they are restored afterward, so a later
    // repaint shows the same text in the previous colour and style.
    m_color = old;
    m_fontStyle = oldfontStyle;
  }

  public void paint( Graphics g )
  {
    super.paint( g );

    DrawText(offscreenGraphics);
    Flip(g);
    
  }

  public void paintComponents( Graphics g )
  {
  }


  public void DrawText( )
  {
    Graphics g = getGraphics();
    if ( g != null )
		{
      paint( g );
      g.dispose();
    }
    else
      repaint();
  }

  public void Flip( Graphics g )
  {
    int w = old_w;
    int h = old_h;
    // The four coordinates are corners, not sizes: a 200×22 pane copies the region from (2,2) to
    // (197,19) to the same place.
    g.drawImage( offscreenImage, 2, 2, w, h, 2, 2, w, h, m_TLC.m_TL );
  }
  
  public void DrawText( Graphics g )
  {
    if (g != null)
		{
      Font f = g.getFont();
      // Keeps the current font family but forces the stored style and an 11-point size, and
      // restores the old font at the end.
      g.setFont(new Font(f.getName(),m_fontStyle,11));
      FontMetrics fm = g.getFontMetrics();

      // Adds 13 pixels of padding to the text width; a pane narrower than this triggers
      // truncation.
      int w = fm.stringWidth(statusText) + 13;
      
      g.setColor(Color.lightGray);
			g.fillRect(2, 2, old_w, old_h);
      
      Dimension d = getSize();
      
			old_w = d.width-3;
			old_h = d.height-3;

      boolean RectInsufficient = d.width < w;
      String text = statusText;
    
      if (RectInsufficient)
      {
        // Truncate the text to fit the available width
        String newString = "";

        int i = 0;
        int width = d.width - 13;
        w = 0;
        
        // Characters are added until the text reaches the width minus the 13-pixel padding. Only
        // the drawn text is shortened; statusText stays whole for a wider pane.
        while(width > w)
        {
          newString = newString + statusText.charAt(i);
          w = fm.stringWidth(newString);
          i++;
        }
        
        text = newString;
      }

      g.setColor(m_color);
      // The baseline sits 3 pixels below the middle: y is 14 for a 22-pixel-high pane.
      g.drawString(text, 3, d.height / 2 + 3);

      g.setFont(f);
    }
  }

}
