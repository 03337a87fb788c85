/*
 * Shows a dialog that spotlights the cells, or whole rows, of one numeric grid column whose values
 * lie inside a min–max range or, with the exclude box ticked, outside it. Building the dialog runs
 * DialogPane, which fills both fields with the column's minimum and maximum statistics from the
 * grid. When Apply is pressed, both fields are parsed and checked, grid auto-update is switched
 * off, Spotlight walks every row, and then the grid is redrawn once. The OK, Cancel and Apply
 * buttons come from TLDialog; this class only labels and places them.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLConstants;
import com.taltarix.grid.TLJ;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import javax.swing.Box;

/**
* Spotlight dialog, double type (numbers)
* Lets user choose max and min numbers (spotlights cell or row
* within that range)
* Lets user choose whether to exclude cells within range
*   or outside range
*/
public class SpotlightNumber extends TLDialog implements TLConstants
{
  /**
   * Grid that supplies the column statistics, row and column counts and cell values, and receives
   * the spotlight calls.
   */
  TLJ m_TL = null;
  Frame parent = null;
  
  /**
   * Column whose values are tested; DialogPane also reads it for the min/max statistics, so it
   * must be set before initComponents runs.
   */
  int column;
  
  /**
   * CELL and WHOLEROW are used both as the insert positions in applyToChoice and as the values
   * compared with getSelectedIndex, so the item order must match these numbers.
   */
  final int CELL = 0;

  final int WHOLEROW = 1;

  /** Minimum number to be spotlighted */
  double NumberMin = 0.0;

  /** Maximum number to be spotlighted */
  double NumberMax = 0.0;

  Label text = new Label();

  Checkbox excludeCheckbox = new Checkbox();

  Checkbox ignoreCheckbox = new Checkbox();

  Checkbox clearCheckbox = new Checkbox();

  Label label1 = new Label();

  TextField spotMinTextField = new TextField("0", 5);

  TextField spotMaxTextField = new TextField("0");

  Label label2 = new Label();

  Choice applyToChoice = new Choice();

  Label colName = new Label();

  SpotlightNumber(Frame frame, TLJ tl, int col)
  {
    super(frame, tl);

    String title = tlAppBundle.getString("spot_col") + ' ' + tl.getVarName(col);
    setTitle(title);

    m_TL = tl;
    column = col;
    parent = frame;

    // This must come after m_TL and column are set, because the DialogPane constructor calls
    // m_TL.getVarStats(column, ...).
    initComponents();

    // An AWT Choice selects its first item when one is added, so "cell" (CELL) is the default
    // until the user picks another.
    applyToChoice.insert(tlAppBundle.getString("spot_cell"), CELL);
    applyToChoice.insert(tlAppBundle.getString("spot_row"), WHOLEROW);
    // The box starts ticked, so by default each Apply replaces the earlier spotlights instead of
    // adding to them.
    clearCheckbox.setState(true);
  }

  /** Event handler triggered when "Apply" button is pressed */
  protected boolean ApplyActionPerformed(ActionEvent evt)
  {
    try
    {
      // Double.valueOf throws on empty or non-numeric text and the catch turns that into a
      // message. If only the max text is bad, NumberMin has already been overwritten.
      NumberMin = (Double.valueOf(spotMinTextField.getText())).doubleValue();
      NumberMax = (Double.valueOf(spotMaxTextField.getText())).doubleValue();
    }
    catch(Exception e)
    {
      new MessageBox(parent, m_TL, tlAppBundle.getString("err_spot_enter_number"));
      return false;
    }

    // Equal bounds are accepted: min 5 and max 5 spotlight only cells holding exactly 5.0.
    if(NumberMin > NumberMax)
    {
      new MessageBox(parent, m_TL, tlAppBundle.getString("err_spot_greater_min_number"));
      return false;
    }

    int TotalRow = m_TL.getRowCount();
    int TotalCol = m_TL.getColCount();

    // While auto-update is off, the many setSpotlight calls in Spotlight are not each redrawn; the
    // single update afterward shows them all.
    m_TL.setAutoUpdate(false);

    // Perform Spotlight
    Spotlight(TotalRow, TotalCol);

    // Inform TL that we are done updating; causes TL to redraw the table
    m_TL.setAutoUpdate(true);
    m_TL.update();

    return true;
  }

  /** Performs the actual spotlighting */
  public void Spotlight(int TotalRow, int TotalCol)
  {
    // The apply type and exclude flag are read once per run, at Apply time, not when the dialog
    // was built.
    int curApplyType = applyToChoice.getSelectedIndex();
    boolean bExclude = excludeCheckbox.getState();

    if(clearCheckbox.getState())
    {
      m_TL.clearAllSpotlights();
    }

    // Rows are numbered from 1 to TotalRow inclusive.
    for(int i = 1; i <= TotalRow; i++)
    {
      // The cell value is cast to Double. Empty (null) cells are skipped in both modes, so exclude
      // mode never spotlights them.
      Double val = (Double)m_TL.getCellValue(i, column);
      if (null != val)
      {
        double value = val.doubleValue();

        if(!bExclude)
        {
          // Include mode uses inclusive bounds: with min 2 and max 5, the values 2 and 5 are
          // spotlighted and 5.01 is not.
          if(NumberMax >= value && value >= NumberMin)
          {
            if(curApplyType == WHOLEROW)
            {
              // A whole-row spotlight covers columns 1 to TotalCol of row i.
              m_TL.setSpotlight(i, 1, i, TotalCol);
            }
            else
            {
              m_TL.setCellSpotlighted(i, column);
            }
          }
        }
        else
        {
          // Exclude mode uses strict comparisons, so the bound values themselves are not
          // spotlighted: with min 2 and max 5, the value 2 stays plain and 1.9 is lit.
          if(value > NumberMax || value < NumberMin)
          {
            if(curApplyType == WHOLEROW)
            {
              m_TL.setSpotlight(i, 1, i, TotalCol);
            }
            else
            {
              m_TL.setCellSpotlighted(i, column);
            }
          }
        }
      }
    }
  }

  public void initComponents()
  {
    // General
    setVisible(false);
    // The dialog stays hidden while its single DialogPane, which holds every widget, is added.
    add( new DialogPane(this) );
  }

  /**
   * Builds the layout from the dialog's own fields through the dialog reference. As a side effect
   * it also sets the dialog's NumberMin and NumberMax from the column statistics.
   */
  private static class DialogPane extends Panel
  {
    final SpotlightNumber dialog;

 
    DialogPane(SpotlightNumber spotlight)
    {
      dialog = spotlight;
      setLayout (new BorderLayout());
      

      // Column Name
      Panel northPane = new Panel(new FlowLayout());
      dialog.colName.setText(dialog.tlAppBundle.getString("spot_number"));
      northPane.add( dialog.colName );


      // Minimum numeric value to be spotlighted
      dialog.text.setText(dialog.tlAppBundle.getString("spot_num_min"));
      // getVarStats returns an Object. Only a Double result is used; otherwise NumberMin stays 0.0
      // and the field shows "0.0". A statistic of 3 shows as "3.0".
      Object dvalue = dialog.m_TL.getVarStats(dialog.column, tlColStatsMin);

      if (dvalue instanceof Double)
        dialog.NumberMin = ((Double)dvalue).doubleValue();

      dialog.spotMinTextField.setText(Double.toString(dialog.NumberMin));

      Box minBox = Box.createVerticalBox();
      minBox.add( dialog.text );
      minBox.add( dialog.spotMinTextField );


      // Maximum numeric value to be spotlighted
      dialog.label1.setText(dialog.tlAppBundle.getString("spot_num_max"));

      dvalue = dialog.m_TL.getVarStats(dialog.column, tlColStatsMax);

      if (dvalue instanceof Double)
        dialog.NumberMax = ((Double)dvalue).doubleValue();

      dialog.spotMaxTextField.setText(Double.toString(dialog.NumberMax));
      // The Max field's width is taken from the text of "spot_clearprevious": its 31 characters
      // minus 5 give 26 columns. Changing that text in the bundle resizes this field.
      dialog.spotMaxTextField.setColumns(dialog.tlAppBundle.getString("spot_clearprevious").length() - 5);

      Box maxBox = Box.createVerticalBox();
      maxBox.add( dialog.label1 );
      maxBox.add( dialog.spotMaxTextField );


      // Exclude numbers from spotlighting?
      dialog.excludeCheckbox.setLabel(  dialog.tlAppBundle.getString("spot_num_exclude") );

      // Clear preexisting spotlights?
      dialog.clearCheckbox.setLabel(  dialog.tlAppBundle.getString("spot_clearprevious") );

      Box checksBox = Box.createVerticalBox();
      checksBox.add( dialog.excludeCheckbox );
      checksBox.add( dialog.clearCheckbox );


      // Label the combo box
      dialog.label2.setText(dialog.tlAppBundle.getString("spot_applyto"));

      Box applyBox = Box.createVerticalBox();
      applyBox.add( dialog.label2 );
      applyBox.add( dialog.applyToChoice );
      

      // Setup bounding boxes.
      Box leftBoxes = Box.createVerticalBox();
      leftBoxes.add( minBox );
      // 12-pixel gaps separate the min field from the checkboxes, and on the right side the max
      // field from the apply-to choice.
      leftBoxes.add( Box.createVerticalStrut(12) );
      leftBoxes.add( checksBox );

      Box rightBoxes = Box.createVerticalBox();
      rightBoxes.add( maxBox );
      rightBoxes.add( Box.createVerticalStrut(12) );
      rightBoxes.add( applyBox );

      Box boxes = Box.createHorizontalBox();
      boxes.add( leftBoxes );
      boxes.add( Box.createHorizontalStrut(10) );
      boxes.add( rightBoxes );


      // "OK", "Apply", "Cancel" buttons
      Panel southPane = new Panel(new FlowLayout());
      
      // (1) OK
      dialog.OKButton.setLabel(dialog.tlAppBundle.getString("button_ok"));
      // OKButton, cancelButton and applyButton belong to TLDialog; here they only get their labels
      // and colour and are placed in order.
      dialog.OKButton.setBackground(Color.lightGray);
      southPane.add( dialog.OKButton );

      // (2) CANCEL
      dialog.cancelButton.setLabel(dialog.tlAppBundle.getString("button_cancle"));
      dialog.cancelButton.setBackground(Color.lightGray);
      southPane.add( dialog.cancelButton );

      // (3) APPLY
      dialog.applyButton.setLabel(dialog.tlAppBundle.getString("apply_button"));
      dialog.applyButton.setBackground(Color.lightGray);
      southPane.add( dialog.applyButton );

      // The column title sits on top, the two input columns in the centre and the buttons at the
      // bottom.
      add( northPane, BorderLayout.NORTH );
      add( boxes, BorderLayout.CENTER );
      add( southPane, BorderLayout.SOUTH );
    }

  }
}
