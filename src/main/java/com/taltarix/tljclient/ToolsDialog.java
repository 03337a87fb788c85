/*
 * Dialog that focuses chosen grid rows: the top N, the bottom N and/or five quartile rows.
 * ToolPanel lays out the checkboxes and count fields. ApplyActionPerformed reads them, validates
 * both counts and issues one createFocus call per chosen row range.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLConstants;
import com.taltarix.grid.TLJ;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

public class ToolsDialog extends TLDialog implements TLConstants {
    
    TLJ m_TL;	
    Frame parent;
    
    Checkbox top = new Checkbox();
    Checkbox bottom = new Checkbox();
    Checkbox quartiles = new Checkbox();
    
    /**
     * Built 70 columns wide, but ToolPanel narrows both fields to 8.
     */
    TextField topField = new TextField("5",70);
    TextField bottomField = new TextField("5",70);
    
    ToolsDialog (Frame p, TLJ tl, String title) {
	
	super (p, tl);
	
	setTitle(title);
	
	m_TL = tl;
	
	parent = p;
	
	initComponents();
	
    }
    
    public void  initComponents() {
	add (new ToolsDialog.ToolPanel(this));
	
    }
    
    
    private static class ToolPanel extends java.awt.Panel {
	
	final ToolsDialog owner;
	
	ToolPanel(ToolsDialog dialog) {
	    super();
	    
	    owner = dialog;
	    
	    setLayout(new BorderLayout());
	    
	    Panel buttonsPane = new Panel(new FlowLayout());
	    dialog.OKButton.setLabel(dialog.tlAppBundle.getString("button_ok"));
	    buttonsPane.add(dialog.OKButton);
	    dialog.cancelButton.setLabel(dialog.tlAppBundle.getString("button_cancle"));
	    buttonsPane.add(dialog.cancelButton);
	    add(buttonsPane, "South");
	    
	    // Three rows of two cells; the blank Label fills the cell beside the quartiles box.
	    Panel contentPane = new Panel(new GridLayout(3, 2, 9, 4));
	    dialog.top.setLabel(dialog.tlAppBundle.getString("tools_focustop_checkbox"));
	    dialog.bottom.setLabel(dialog.tlAppBundle.getString("tools_focusbottom_checkbox"));
	    dialog.quartiles.setLabel(dialog.tlAppBundle.getString("tools_focusquart_checkbox"));
	    
	    contentPane.add(dialog.top);
	    
	    dialog.topField.setColumns(8);
	    contentPane.add(dialog.topField);
	    
	    contentPane.add(dialog.bottom);
	    
	    dialog.bottomField.setColumns(8);
	    contentPane.add(dialog.bottomField);
	    
	    contentPane.add(dialog.quartiles);
	    contentPane.add(new Label(""));
	    
	    add(contentPane, "Center");
	}
    }
    
    /**
     * Both counts must parse as integers from 1 to the row count, even when their box is clear.
     * Otherwise a message box is shown and false returned with no focus created.
     */
    protected boolean ApplyActionPerformed(ActionEvent evt) {
	int nFocusTop;
	int nFocusBottom;
	int TotalRow = m_TL.getRowCount();
	
	try{
	    nFocusTop =Integer.parseInt(topField.getText());
	    nFocusBottom =Integer.parseInt(bottomField.getText());
	}catch (Exception e){
	    new MessageBox(parent,m_TL,tlAppBundle.getString("err_invalid_number"));
	    return false;
	}
	if (nFocusBottom < 1 || nFocusTop < 1 ){
	    new MessageBox(parent,m_TL,tlAppBundle.getString("err_negative_input"));
	    return false;	
	}
	if (nFocusBottom > TotalRow || nFocusTop > TotalRow ){
	    new MessageBox(parent,m_TL,tlAppBundle.getString("err_n_too_big"));
	    return false;	
	}
	if (top.getState()){
	    m_TL.createFocus(1, 1, nFocusTop,1, 1);
	}
	
	if (bottom.getState()){
	    // The last N rows, e.g. 5 of 100 gives rows 96 to 100.
	    m_TL.createFocus(TotalRow - nFocusBottom +1, 1, TotalRow, 1, 1);
	}
	
	if (quartiles.getState()){
	    int rowCount = m_TL.getRowCount();
	    
	    // Animation is off for the five calls and set to true afterwards, whatever it was before.
	    m_TL.setAnimateFocus(false);
	    
	    // Focus row 1
	    m_TL.createFocus(1, 1, 1, 1, 1);
	    
	    // Integer division floored at 1: 10 rows give focus rows 1, 2, 5, 7, 10; 3 rows give 1, 1,
	    // 1, 2, 3.
	    int quartileRow = Math.max(1, rowCount / 4);
	    
	    // Focus 1st quartile row
	    m_TL.createFocus(quartileRow, 1, quartileRow, 1, 1);
	    
	    // Focus 2nd quartile row (median)
	    quartileRow = Math.max(1, rowCount / 2);
	    m_TL.createFocus(quartileRow, 1, quartileRow, 1, 1);
	    
	    // Focus 3rd quartile row
	    quartileRow = Math.max(1, (rowCount * 3) / 4);
	    m_TL.createFocus(quartileRow, 1, quartileRow, 1, 1);
	    
	    // Focus last row
	    m_TL.createFocus(rowCount, 1, rowCount, 1, 1);
	    
	    m_TL.setAnimateFocus(true);
	}
	
	return true;
    }
    
}
