/*
 * Converts between dates and the stored doubles kept through NumericColumn's offset and scale
 * encoding. setValue and setLabel encode a Double, a Date or parsed text. getValue and getLabel
 * decode with Math.round, and getLabel then formats with the DateFormat that textualPresentation
 * selects. The value bound methods are overridden to do nothing, so the inherited userMin and
 * userMax stay unset and clear() scales only by the data range.
 */
package com.taltarix.grid;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores dates as epoch milliseconds in the normalized form kept by NumericColumn. The textual
 * presentation picks the display and parse format, with codes 400 to 406, and getLabel and
 * setLabel must agree on them.
 */
class DateColumn extends NumericColumn
{
    /**
     * The inherited constructor fills the existing cells with the empty marker. This one then
     * switches the type to tlDate, starts with the short locale date and sets
     * prevTextualPresentation to the same code.
     */
    DateColumn(String name, int numcapacity, String title, TLRecordset rec, int colid)
    {
        super(name, numcapacity, title, rec, colid);
        this.type = tlDate;
        this.textualPresentation = tlDateLocaleShort;
        this.prevTextualPresentation = textualPresentation;
    }

    /**
     * Ignores both bounds and reports success, so dates are never rescaled against user limits.
     */
    boolean setValueBounds(double min, double max)
    {
        return true;
    }

    /**
     * Reports success without writing to either array, so the caller keeps whatever the arrays
     * held before the call.
     */
    boolean getValueBounds(Double[] min, Double[] max)
    {
        return true;
    }

    /**
     * A stored -Double.MAX_VALUE marks an empty cell. For a presentation not listed below, the
     * inherited title field is returned with its previous content.
     */
    String getLabel(int i)
    {
        if (values[i] == -Double.MAX_VALUE) {
            title = recordset.colorSource.invalidValueText;
            return title;
        }
        // Rounding to whole milliseconds absorbs the fractional error that dividing by scale and
        // adding offset can leave, so a decoded 1699999999999.9997 becomes 1700000000000.
        long longDate = Math.round((values[i] - offset) * scale);
        Date date = new Date(longDate);
        switch (textualPresentation) {
        // Each branch builds a new formatter from the default locale and time zone on every call,
        // and the result is also left in the inherited title field.
        case tlDateLocaleShort:
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            title = dateFormat.format(date);
            break;
        case tlDateLocaleLong:
            dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
            title = dateFormat.format(date);
            break;
        case tlDateTimeLocaleShort:
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
            title = dateFormat.format(date);
            break;
        case tlDateTimeLocaleLong:
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
            title = dateFormat.format(date);
            break;
        case tlDateJustTimeLocale12:
            dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            title = dateFormat.format(date);
            break;
        case tlDateJustTimeLocale24:
            // A fixed 24-hour pattern that ignores the locale and prints only the time of day, so
            // cells on different days can show the same label.
            dateFormat = new SimpleDateFormat("HH:mm:ss");
            title = dateFormat.format(date);
            break;

        case tlCustomTextualPres:
	// The custom presentation gets the short locale date text as its last argument, or null if
	// formatting throws IllegalArgumentException.
	TLInt header = new TLInt();

	String language = null;
	try {
	    dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	    language = dateFormat.format(date);
	} catch (IllegalArgumentException e) {
	    // nop - just don't do anything
	}
	
            // findColumn fills header. When its value is zero the column index is moved up by one,
            // and the row passed on is one-based.
            int column = recordset.findColumn(this, header);
            int row = i + 1;
            if (header.getValue() == 0) {
                column++;
            }
            // Without a custom presentation the title keeps its previous content.
            if (recordset.m_TL.getCustomTextualPresentation() != null
                )
            {
                title =
                    recordset.m_TL.getCustomTextualPresentation().getCustomText(
                        row,
                        column,
                        header.value
                            != 0,
                        language);
            }
            break;
        }
        return title;
    }

    /**
     * A Double is taken as raw epoch milliseconds and a Date through getTime, and both are encoded
     * after the branch. Text goes through setLabel, which encodes by itself. Any other type, null
     * and Integer included, empties the cell.
     */
    void setValue(int i, Object obj)
    {
        if (obj instanceof Double) {
            values[i] = ((Double) obj).doubleValue();
        } else if (obj instanceof Date) {
            values[i] = ((Date) obj).getTime();
        } else if (obj instanceof String) {
            setLabel(i, (String) obj);
            return;
        } else {
            values[i] = -Double.MAX_VALUE;
            return;
        }
        values[i] = values[i] / scale + offset;
    }

    /**
     * Returns null for an empty cell, otherwise a new Date from the rounded decoded milliseconds.
     */
    Object getValue(int i)
    {
        Date date = null;
        if (values[i] != -Double.MAX_VALUE) {
            long longDate = Math.round((values[i] - offset) * scale);
            date = new Date(longDate);
        }
        return date;
    }

    /**
     * Parses with the same format that getLabel uses for the current presentation, so text shaped
     * like getLabel's output reads back. Date-only formats lose the time of day, so a round trip
     * through them keeps only the day. Presentations without a case, the custom one included, fall
     * back to the short locale date.
     */
    boolean setLabel(int i, String str)
    {
        try {
            Date date;
            switch (textualPresentation) {
            case tlDateLocaleShort :
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                date = dateFormat.parse(str);
                break;

            case tlDateLocaleLong :
                dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
                date = dateFormat.parse(str);
                break;

            case tlDateTimeLocaleShort :
                dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                date = dateFormat.parse(str);
                break;

            case tlDateTimeLocaleLong :
                dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
                date = dateFormat.parse(str);
                break;

            // Time-only formats parse onto 1970-01-01 in the default time zone, so the stored
            // value is an offset from that day, not a full date.
            case tlDateJustTimeLocale12 :
                dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                date = dateFormat.parse(str);
                break;

            case tlDateJustTimeLocale24 :
                dateFormat = new SimpleDateFormat("HH:mm:ss");
                date = dateFormat.parse(str);
                break;

            default :
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                date = dateFormat.parse(str);
            }
            values[i] = date.getTime();
            values[i] = values[i] / scale + offset;
            return true;
        }
        catch (ParseException e) {
            // Unparsable text empties the cell rather than leaving the previous date in place.
            values[i] = -Double.MAX_VALUE;
            return false;
        }
    }
}
