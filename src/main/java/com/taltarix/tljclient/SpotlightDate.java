/*
 * Adapts the number-range spotlight dialog to a date column. `initComponents` relabels the
 * inherited fields and fills the minimum and maximum boxes with the column's earliest and latest
 * dates in the default locale's short format. Apply parses both boxes with that same format and
 * stores them as milliseconds, with the maximum stretched to the end of its day. After checking
 * the order of the bounds, it spotlights rows whose dates fall inside the range, or outside it
 * when exclude is checked.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLJ;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

class SpotlightDate extends SpotlightNumber
{
    SpotlightDate(Frame parent, TLJ tl, int col)
    {
		super(parent,tl, col);
	}

    public  void initComponents()
    {
        super.initComponents();
        colName.setText(tlAppBundle.getString("spot_date"));

        text.setText(tlAppBundle.getString("spot_date_min"));
        // statistic 0 is the column minimum, 1 the maximum
        Date date = (Date)m_TL.getVarStats(column, tlColStatsMin);
        // The same short format is used to parse in `ApplyActionPerformed`, so the text shown here
        // parses back.
        DateFormat  df = DateFormat.getDateInstance(DateFormat.SHORT);
        String dateMin = df.format(date);
        NumberMin = date.getTime();
        spotMinTextField.setText(dateMin);

        label1.setText(tlAppBundle.getString("spot_date_max"));
        date = (Date)m_TL.getVarStats(column, tlColStatsMax);
        String dateMax = df.format(date);
        spotMaxTextField.setText(dateMax);

        // Until Apply runs, `NumberMax` is the column maximum's exact instant, not the end of its
        // day.
        NumberMax = date.getTime();

        excludeCheckbox.setLabel(tlAppBundle.getString("spot_date_exclude"));
    }

    protected boolean ApplyActionPerformed(ActionEvent evt)
	{
        DateFormat  df = DateFormat.getDateInstance(DateFormat.SHORT);
        try
		{
            // Both boxes are parsed before either bound is assigned, so a bad entry leaves
            // `NumberMin` and `NumberMax` unchanged.
            Date dateMin = df.parse(spotMinTextField.getText());
            Date dateMax = df.parse(spotMaxTextField.getText());

            NumberMin = dateMin.getTime();
            // The maximum takes in the whole of its day, up to the last millisecond before the next.
            Calendar end = Calendar.getInstance();
            end.setTime(dateMax);
            // A maximum parsed as midnight becomes 23:59:59.999 of the same day; `Calendar`
            // carries the day over month and year ends.
            end.add(Calendar.DATE, 1);
            NumberMax = end.getTimeInMillis() - 1;
        }
		catch(Exception e)
		{
			new MessageBox(parent, m_TL, tlAppBundle.getString("err_spot_enter_date"));
			return false;
        }

		// Equal bounds are allowed and select a single day.
		if(NumberMin > NumberMax)
		{
			new MessageBox(parent, m_TL, tlAppBundle.getString("err_spot_greater_min_date"));
            return false;
        }

        // Get number of rows and columns
        int TotalRow = m_TL.getRowCount();
		int TotalCol = m_TL.getColCount();

		m_TL.setAutoUpdate(false);

		Spotlight(TotalRow, TotalCol);

		m_TL.setAutoUpdate(true);
		m_TL.update();
        return true;
    }

	public void Spotlight(int TotalRow, int TotalCol)
    {
        int i;
        Date val;
        long value;

		int curApplyType = applyToChoice.getSelectedIndex();
		boolean bExclude = excludeCheckbox.getState();

        //Spotlight cell or row
        // Clear all spotlights
        if(clearCheckbox.getState())
            m_TL.clearAllSpotlights();

        for(i = 1; i <= TotalRow; i++) {
            val = (java.util.Date)m_TL.getCellValue(i, column);
            // Empty cells are skipped in both modes, so exclude mode never spotlights them.
            if(val == null) continue;

            value = val.getTime();
            if(!bExclude) {//include
              // Both ends are inclusive, and the exclude test below is its exact complement.
              if((NumberMax >= value) &&
                 (value >= NumberMin)) {
                  if(curApplyType == WHOLEROW)
                    m_TL.setSpotlight(i, 1, i, TotalCol);
                  else
                    m_TL.setCellSpotlighted(i, column);
                }//if spot
            }//include
            else { //exclude
                if ((value > NumberMax) ||
                    (value < NumberMin)) {
                    if(curApplyType == WHOLEROW)
                           m_TL.setSpotlight(i, 1, i, TotalCol);
                    else
                           m_TL.setCellSpotlighted(i, column);
                }//if spot
            }
        }//for(i...
    }
}
