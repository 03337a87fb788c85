/*
 * A dialog that spotlights rows or cells of one column by category. The constructor builds the
 * controls, fills the list with the column's category order and checks "clear previous". On Apply,
 * it first checks that at least one category is selected. It then turns auto update off, runs
 * `Spotlight` over every row and ends with a single `update()`. Each row is spotlighted when its
 * text is among the selected categories, or when it is not, if exclude is checked.
 */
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
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.util.Vector;

class SpotlightCategory extends TLDialog
{
	TLJ m_TL = null;
	int column;
	Frame parent = null;

	Vector CategoryVector = null;

    /**
     * These are positions in `applyToChoice`: the constructor inserts at them, and `Spotlight`
     * compares the selected index against `WHOLEROW`.
     */
    final int CELL = 0;
    final int WHOLEROW = 1;

    Label colName = new Label();
    Label label1 = new Label();
    List categoryList = new List(0);
    Checkbox excludeCheckbox = new Checkbox();
    Checkbox clearCheckbox = new Checkbox();
    Label label2 = new Label();
    Choice applyToChoice = new Choice();

    SpotlightCategory(Frame p, TLJ tl, int col)
    {
		super(p,tl);

		String title = tlAppBundle.getString("spot_col") + " " + tl.getVarName(col);
		setTitle(title);
		m_TL = tl;
		column = col;
		parent = p;

		initComponents();

        applyToChoice.insert(tlAppBundle.getString("spot_cell"), CELL);
        applyToChoice.insert(tlAppBundle.getString("spot_row"), WHOLEROW);

		// Blank categories are listed as " " because `Spotlight` turns blank cell text into " "
		// before looking it up.
		CategoryVector = m_TL.getCategoryOrder(column);
		for (int i = 0; i < CategoryVector.size(); i++)
		{
			String strCat = (String) CategoryVector.elementAt(i);
			if(strCat.length() == 0) strCat=" ";
			categoryList.add(strCat);
		}
		clearCheckbox.setState(true);
	}

   public void initComponents()
    {
        setVisible(false);
        // `DialogPane` places the dialog's own label, list, choice and checkbox fields, so
        // `Spotlight` reads the very controls the user sees.
        add(new DialogPane(this));
    }

    private static class DialogPane extends Panel
    {
		final SpotlightCategory owner;

		DialogPane(SpotlightCategory dialog)
		{
            owner = dialog;

			setLayout(new BorderLayout(7,10));

			Panel  northPane = new Panel(new FlowLayout());
			Label colName = dialog.colName;
            colName.setText(dialog.tlAppBundle.getString("spot_category"));
			northPane.add(colName);

            Panel westPane = new Panel(new BorderLayout());
            Label l1 = dialog.label1;
            l1.setText(dialog.tlAppBundle.getString("spot_cat_select"));
            westPane.add(l1,"North");
			List nameList = dialog.categoryList;
			// Multiple mode allows several categories to be selected at once; `Spotlight` tests
			// each row's index separately.
			nameList.setMultipleMode(true);
			westPane.add(nameList,"Center");
            add(westPane,"West");

            // Four rows, one each for the apply-to label, the choice, the exclude box and the
            // clear box.
            Panel centerPane = new Panel(new GridLayout(4,1));
            Label label2 = dialog.label2;
            label2.setText(dialog.tlAppBundle.getString("spot_applyto"));
            centerPane.add(label2);

            Choice applyTo = dialog.applyToChoice;
            centerPane.add(applyTo);

			Checkbox excludeRows = dialog.excludeCheckbox;
			excludeRows.setLabel(dialog.tlAppBundle.getString("spot_cat_exclude"));
			centerPane.add(excludeRows);

			Checkbox clearPrev = dialog.clearCheckbox;
			clearPrev.setLabel(dialog.tlAppBundle.getString("spot_clearprevious"));
			centerPane.add(clearPrev);

            add(centerPane,"Center");


            Panel southPane = new Panel(new FlowLayout());
            dialog.OKButton.setLabel(dialog.tlAppBundle.getString("button_ok"));
            dialog.OKButton.setBackground(Color.lightGray);
            southPane.add(dialog.OKButton);

            dialog.cancelButton.setLabel(dialog.tlAppBundle.getString("button_cancle"));
            dialog.cancelButton.setBackground(Color.lightGray);
            southPane.add(dialog.cancelButton);

            dialog.applyButton.setLabel(dialog.tlAppBundle.getString("apply_button"));
            dialog.applyButton.setBackground(Color.lightGray);
            southPane.add(dialog.applyButton);


            add(northPane,"North");
            add(southPane,"South");
        }

    }

   
    protected boolean ApplyActionPerformed(ActionEvent evt)
	{
        // With nothing selected, a message is shown and false is returned before the grid is
        // touched.
        if(categoryList.getSelectedIndexes().length < 1)
		{
			new MessageBox(parent, m_TL, tlAppBundle.getString("err_spot_category_no_select"));
            return false;
        }

        // Get number of rows and columns
        int TotalRow = m_TL.getRowCount();
		int TotalCol = m_TL.getColCount();

		// Auto update stays off for the whole row pass, and `update()` runs once after it.
		m_TL.setAutoUpdate(false);

		Spotlight(TotalRow, TotalCol);

		m_TL.setAutoUpdate(true);
		m_TL.update();
        return true;
    }

	public void Spotlight(int TotalRow, int TotalCol)
    {
		int nindex;
        int i;

		// Any index other than `WHOLEROW`, including -1 when nothing is chosen, spotlights only
		// the cell in this column.
		int curApplyType = applyToChoice.getSelectedIndex();
		boolean bExclude = excludeCheckbox.getState();

        //Spotlight cell or row
        // Clear all spotlights
        if(clearCheckbox.getState())
            m_TL.clearAllSpotlights();

        // Rows are numbered from 1 to `TotalRow` inclusive.
        for(i = 1; i <= TotalRow; i++) {
            String str = m_TL.getCellText(i, column);
			if(str.length() == 0) str=" ";
			// The text is looked up as the list shows it, a blank category as " ". Text absent from
			// the list gives -1, which is never a selected index, so exclude mode spotlights such rows.
			nindex = java.util.Arrays.asList(categoryList.getItems()).indexOf(str);
            // With the list A, B, C and only A selected, a row reading "B" gives index 1, which is
            // not selected. It is spotlighted only in exclude mode.
            if(categoryList.isIndexSelected(nindex)) {
              if(!bExclude) {//include
                // A whole row spans columns 1 to `TotalCol` of row i.
                if(curApplyType == WHOLEROW)
                    m_TL.setSpotlight(i, 1, i, TotalCol);
                else
                    m_TL.setCellSpotlighted(i, column);
              }//include
            }
            else { //exclude
                if(bExclude) {
                    if(curApplyType == WHOLEROW)
                           m_TL.setSpotlight(i, 1, i, TotalCol);
                    else
                             m_TL.setCellSpotlighted(i, column);
                }//exclude
            }
        }//for(i...
    }
}
