package com.taltarix.tljclient;

import com.taltarix.grid.TLJ;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

/**
* Spotlight dialog, string type.
* Lets user enter substring; then specifies whether
* we are searching for it anywhere, as a prefix,
* or as a suffix.
* Functionality to find exact matches is also provided.
* The search can be applied to a cell or row
* User can also determine whether to perform case sensitive search,
* whether to exclude or include cells
* also whether to clear the previous spotlighter.
*/
public class SpotlightText extends TLDialog
{
  TLJ m_TL;

  int column;

  Frame parent;
  
  final int PARTOFSTRING = 0;

  final int PREFIX = 1;

  final int SUFFIX = 2;

  final int EXACT = 3;

  final int CELL = 0;

  final int WHOLEROW = 1;

  Label text = new Label();

  TextField spotTextField = new TextField();

  Checkbox excludeCheckbox = new Checkbox();

  Checkbox ignoreCheckbox = new Checkbox();

  Checkbox clearCheckbox = new Checkbox();

  Label label1 = new Label();

  Choice matchChoice = new Choice();

  Label label2 = new Label();

  Choice applyToChoice = new Choice();

  Label colName = new Label();


  /**
   * initComponents runs first. Both choices are filled afterwards, in ascending order, so that
   * each item index equals its constant.
   */
  public SpotlightText(Frame frame, TLJ tl, int col)
  {
    super(frame, tl);

    String title = tlAppBundle.getString("spot_col") + ' ' + tl.getVarName(col);
    setTitle(title);

    m_TL = tl;
    column = col;
    parent = frame;

    initComponents();

    applyToChoice.insert(tlAppBundle.getString("spot_cell"), CELL);
    applyToChoice.insert(tlAppBundle.getString("spot_row"), WHOLEROW);

    matchChoice.insert(tlAppBundle.getString("spot_anyPart"), PARTOFSTRING);
    matchChoice.insert(tlAppBundle.getString("spot_prefix"), PREFIX);
    matchChoice.insert(tlAppBundle.getString("spot_suffix"), SUFFIX);
    matchChoice.insert(tlAppBundle.getString("spot_exact"), EXACT);

    clearCheckbox.setState(true);
  }


  /** Event handler triggered when "Apply" button pressed */
  protected boolean ApplyActionPerformed(ActionEvent evt)
  {
    String subString = spotTextField.getText();

    // An empty search string is rejected. The prompt text "spot_text_type" is reused as the error
    // message.
    if(subString.length() == 0)
    {
      new MessageBox(parent, m_TL, tlAppBundle.getString("spot_text_type"));
      return false;
    }

    // With "Ignore case" checked, both the search string here and each cell text in Spotlight are
    // upper-cased, so they compare in the same case.
    if(ignoreCheckbox.getState())
    {
      subString = subString.toUpperCase();
    }

    int TotalRow = m_TL.getRowCount();
    int TotalCol = m_TL.getColCount();

    // Auto-update is off during the loop so the table redraws only once, through update().
    m_TL.setAutoUpdate(false);

    // Perform spotlight
    Spotlight(TotalRow, TotalCol, subString);

    // Inform TL that we are done updating; causes TL to redraw table
    m_TL.setAutoUpdate(true);
    m_TL.update();

    return true;
  }

  /** Performs the actual spotlighting */
  public void Spotlight(int TotalRow, int TotalCol, String subString)
  {
    int curApplyType = applyToChoice.getSelectedIndex();
    int curMatchType = matchChoice.getSelectedIndex();

    boolean bExclude = excludeCheckbox.getState();

    boolean bMatch = false;

    if(clearCheckbox.getState())
    {
      m_TL.clearAllSpotlights();
    }

    // Rows run from 1 to TotalRow inclusive.
    for(int i = 1; i <= TotalRow; i++)
    {
      String str = m_TL.getCellText(i, column);
      String substr = subString;

      if(ignoreCheckbox.getState())
      {
        str = str.toUpperCase();
      }

      // The match flag is reset for every row, so a match never carries over from the row before.
      bMatch = false;

      switch(curMatchType)
      {
        case PARTOFSTRING:
          if(str.indexOf(substr) != -1)
          {
            bMatch = true;
          }
            break;

        case PREFIX:
          bMatch = str.startsWith(substr);
          break;

        case SUFFIX:
          bMatch = str.endsWith(substr);
          break;

        case EXACT:
          bMatch = str.equals(substr);
          break;

        // An unknown match index leaves bMatch false. In exclude mode that spotlights every row.
        default:
          break;
      }

      if(bMatch)
      {
        if(!bExclude)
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
      else
      {
        // In exclude mode every non-matching row is spotlighted, including rows with empty cells.
        if(bExclude)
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

  public void initComponents()
  {
    // General
    setVisible(false);
    add( new DialogPane(this) );
  }


  private static class DialogPane extends Panel
  {
    final SpotlightText dialog;


    DialogPane(SpotlightText dialog)
    {
      this.dialog = dialog;

      setLayout (new BorderLayout());
      

      // Column Name
      Panel northPane = new Panel(new FlowLayout());
      dialog.colName.setText(dialog.tlAppBundle.getString("spot_text"));
      northPane.add( dialog.colName );


      // The grid is 5 rows by 2 columns and fills row by row. The pairs are: prompt and "Match"
      // label, text field and match choice, exclude and "Apply to" label, ignore-case and apply
      // choice, clear and a blank cell.
      Panel centerPane = new Panel(new GridLayout(5,2,7,1));

      // Text box label
      dialog.text.setText(dialog.tlAppBundle.getString("spot_text_type"));
      centerPane.add( dialog.text );

      // Label the combo box
      dialog.label1.setText(dialog.tlAppBundle.getString("spot_text_match"));
      centerPane.add(dialog.label1);

      // Text box and match combo box
      centerPane.add(dialog.spotTextField);
      centerPane.add(dialog.matchChoice);


      // Exclude checkbox
      dialog.excludeCheckbox.setLabel(dialog.tlAppBundle.getString("spot_text_exclude"));
      centerPane.add(dialog.excludeCheckbox);


      // Label the second combo
      dialog.label2.setText(dialog.tlAppBundle.getString("spot_applyto"));
      centerPane.add(dialog.label2);


      // "Ignore Case" checkbox
      dialog.ignoreCheckbox.setLabel(dialog.tlAppBundle.getString("spot_text_ingnore"));
      centerPane.add(dialog.ignoreCheckbox);


      // Second combo
      centerPane.add(dialog.applyToChoice);


      // "Clear prior spotlights" checkbox
      dialog.clearCheckbox.setLabel(dialog.tlAppBundle.getString("spot_clearprevious"));
      centerPane.add(dialog.clearCheckbox);
      

      // This blank label fills the tenth grid cell so the grid stays complete.
      centerPane.add(new Label(""));

      
      // "OK", "Apply", "Cancel" buttons
      Panel buttonPane = new Panel(new FlowLayout());

      // (1) OK
      dialog.OKButton.setLabel(dialog.tlAppBundle.getString("button_ok"));
      dialog.OKButton.setBackground(Color.lightGray);
      buttonPane.add(dialog.OKButton);

      // (2) CANCEL
      dialog.cancelButton.setLabel(dialog.tlAppBundle.getString("button_cancle"));
      dialog.cancelButton.setBackground(Color.lightGray);
      buttonPane.add( dialog.cancelButton );

      // (3) APPLY
      dialog.applyButton.setLabel(dialog.tlAppBundle.getString("apply_button"));
      dialog.applyButton.setBackground(Color.lightGray);
      buttonPane.add( dialog.applyButton );


      add( northPane, BorderLayout.NORTH );
      add( centerPane, BorderLayout.CENTER );
      add( buttonPane, BorderLayout.SOUTH );

    }
  }

}
