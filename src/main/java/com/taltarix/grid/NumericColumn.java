/*
 * Holds a column of doubles in stored form: a raw value r is kept as r / scale + offset and read
 * back as (stored - offset) * scale, and -Double.MAX_VALUE marks an empty cell. clear() recomputes
 * min, max and mean over the filled cells, picks offset and scale so the data range, widened by
 * any user bounds, maps onto 0 to 1, and re-encodes every cell. Values written between clears use
 * the current pair and may fall outside that range. setLabel and getLabel choose parse and display
 * formats by textualPresentation.
 */
package com.taltarix.grid;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

class NumericColumn extends ColumnVector
{
    /**
     * Field initializers run once super(...) returns, so capacity is already set by the
     * superclass. Slots at count and beyond are unused.
     */
    protected double values[] = new double[capacity];
    /**
     * Built by clear() and sorted by getMedian; it is null until the first clear().
     */
    protected Integer sortedIndex[];
    /**
     * Data range in raw units from the last clear(). With no filled cells the bounds stay at
     * negative and positive infinity.
     */
    protected double max = 0;
    protected double min = 0;
    protected double offset = 0;
    protected double scale = 1;
    protected double mean = 0;
    /**
     * -Double.MAX_VALUE means not computed yet; clear() resets it so the next getMedian sorts
     * again.
     */
    protected double median = -Double.MAX_VALUE;
    /**
     * Number of filled cells counted by the last clear().
     */
    protected int count2;

    /**
     * -Double.MAX_VALUE means no user bound. Both bounds are set only through setValueBounds.
     */
    protected double userMin;
    protected double userMax;

    NumericColumn(String name, int numcapacity, String title, TLRecordset rec, int colid)
    {
        super(name, tlNumber, numcapacity, title, rec, colid);
        // count comes from the superclass constructor, and every existing cell starts empty.
        for (int i = 0; i < count; i++) {
            values[i] = -Double.MAX_VALUE;
        }
        textualPresentation = tlNumberGeneral;
        prevTextualPresentation = textualPresentation;
        userMin = -Double.MAX_VALUE;
        userMax = -Double.MAX_VALUE;
        graphicalMode = tlNumberBar;
    }

    double getMax()
    {
        return max;
    }

    double getMin()
    {
        return min;
    }

    double getMean()
    {
        return mean;
    }

    double getMedian()
    {
        // Needs sortedIndex, which only clear() creates, so clear() must have run. Position count2
        // / 2 assumes the descending sort puts empty markers after the count2 filled cells. With
        // four filled cells position 2 is taken, with no averaging.
        if (median == -Double.MAX_VALUE) {
            sortRangeDesc(sortedIndex, 0, count);
            median = values[sortedIndex[count2 / 2]
                .intValue()];
            median = (median - offset) * scale;
        }
        return median;
    }

    /**
     * Recompute statistics and the encoding from the current cells; run this after changes so min,
     * max, mean and the 0 to 1 mapping are current.
     */
    void clear()
    {
        count2 = 0;
        max = Double.NEGATIVE_INFINITY;
        min = Double.POSITIVE_INFINITY;
        mean = 0;
        median = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            if (values[i] != -Double.MAX_VALUE) {
                max = Math.max(max, (values[i] - offset) * scale);
                min = Math.min(min, (values[i] - offset) * scale);
                count2++;
            }
        }
        // No filled cell: offset and scale stay unchanged and mean stays 0.
        if (max == Double.NEGATIVE_INFINITY || min == Double.POSITIVE_INFINITY) {
            return;
        }
        // Cells are still encoded with the old pair until the loop below, so it must be saved
        // before it is replaced.
        double oldOffset = offset;
        double oldScale = scale;
        // Example: data 10..30 gives scale 20 and offset -0.5, so 10 is stored as 0 and 30 as 1.
        // All cells equal to 7 give offset 0 and scale 7, storing each as 1. All-zero data keeps
        // scale 1.
        if (max > min) {
            offset = -min / (max - min);
            scale = (max - min);
        } else if (max != 0) {
            offset = 0;
            scale = max;
        } else {
            offset = 0;
            scale = 1;
        }
        // User bounds can only widen the range. A userMin above the data minimum or a userMax
        // below the data maximum is ignored, and bounds that leave no range keep the scale above.
        // For data 10..30 with userMin 0, the value 10 is stored as 1/3.
        if (userMin != -Double.MAX_VALUE || userMax != -Double.MAX_VALUE) {
            double newMin = (userMin != -Double.MAX_VALUE && userMin <= min) ? userMin : min;
            double newMax = (userMax != -Double.MAX_VALUE && userMax >= max) ? userMax : max;
            if (newMax > newMin) {
                offset = -newMin / (newMax - newMin);
                scale = newMax - newMin;
            }
        }
        // Decodes each filled cell with the old pair and encodes it with the new one, leaving
        // empty markers untouched.
        for (int i = 0; i < count; i++) {
            if (values[i] != -Double.MAX_VALUE) {
                values[i] = ((values[i] - oldOffset) * oldScale)
                    / scale + offset;
            }
        }
        double sum = 0;
        double counter = 0;
        // Reset to identity order; getMedian sorts it on demand.
        sortedIndex = new Integer[count];
        for (int i = 0; i < count; i++) {
            sortedIndex[i] = new Integer(i);
            if (values[i] != -Double.MAX_VALUE) {
                sum += values[i];
                counter++;
            }
        }
        // Decoding the stored mean once is exact because the encoding is linear. Stored values 0
        // and 1 with scale 20 and offset -0.5 average 0.5, which decodes to 20.
        if (counter > 0) {
            mean = sum / counter;
            mean = (mean - offset) * scale;
        } else {
            mean = 0;
        }
    }

    /**
     * Sorts only the entries of index between start and end by the stored values they point at;
     * values itself is not moved.
     */
    void sortRangeDesc(Integer index[], int start, int end)
    {
        DoubleArrayDescComparator comparator = new DoubleArrayDescComparator(values);
        MathUtils.sort(index, start, end, comparator);
    }

    void sortRange(Integer index[], int start, int end)
    {
        DoubleArrayAscComparator comparator = new DoubleArrayAscComparator(values);
        MathUtils.sort(index, start, end, comparator);
    }

    /**
     * index[i] names the old position whose value moves to position i. With doSuper the inherited
     * row data is reordered by the same index first. Slots from count on start at 0.0 in the new
     * array.
     */
    void reorderIfNeeded(Integer index[], boolean doSuper)
    {
        if (doSuper) {
            super.reorder(index);
        }
        double temp[] = new double[capacity];
        for (int i = 0; i < count; i++) {
            temp[i] = values[index[i].intValue()];
        }
        values = temp;
    }

    void reorder(Integer index[])
    {
        reorderIfNeeded(index, true);
    }

    /**
     * Passing -Double.MAX_VALUE for a bound removes it, and clear() then re-encodes all cells
     * against the new range.
     */
    boolean setValueBounds(double _userMin, double _userMax)
    {
        userMin = _userMin;
        userMax = _userMax;
        clear();
        return true;
    }

    /**
     * Writes element 0 of each array. An unset bound falls back to the data min or max from the
     * last clear().
     */
    boolean getValueBounds(Double[] _userMin, Double[] _userMax)
    {
        if (userMin != -Double.MAX_VALUE) {
            _userMin[0] = new Double(userMin);
        } else {
            _userMin[0] = new Double(min);
        }
        if (userMax != -Double.MAX_VALUE) {
            _userMax[0] = new Double(userMax);
        } else {
            _userMax[0] = new Double(max);
        }
        return true;
    }

    /**
     * Compares stored encodings, so two empty cells count as equal.
     */
    boolean equalValues(int index1, int index2)
    {
        return values[index1] == values[index2];
    }

    /**
     * A Double or Integer is raw and is encoded after the branch. Any other type, null included,
     * empties the cell.
     */
    void setValue(int i, Object val)
    {
        if (val instanceof Double) {
            Double d = (Double) val;
            values[i] = d.doubleValue();
        } else if (val instanceof Integer) {
            Integer n = (Integer) val;
            values[i] = n.doubleValue();
        } else if (val instanceof String) {
            // setLabel already stores the value scaled
            setLabel(i, (String) val);
            return;
        } else {
            values[i] = -Double.MAX_VALUE;
            return;
        }
        values[i] = values[i] / scale + offset;
    }

    Object getValue(int i)
    {
        if (values[i] == -Double.MAX_VALUE) {
            return null;
        }
        return new Double((values[i] - offset) * scale);
    }

    String getLabel(int i)
    {
        // Also returned when formatting throws or textualPresentation matches no case.
        String label = recordset.colorSource.invalidValueText;
        if (values[i] == -Double.MAX_VALUE) {
            return label;
        }
        // Example for tlNumberGeneral: v = 1/3 prints as 0.33333 and v = 2.5 as 2.5.
        double v = (values[i] - offset) * scale;
        switch (textualPresentation) {
        case tlNumberGeneral :
            try {
                DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
                nf.applyPattern("0.#####");
                label = nf.format(v);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
            break;

        case tlNumberLocale :
            try {
                DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
                label = nf.format(v);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
            break;

        // The percent format multiplies by 100, so v = 0.25 prints as 25% in an English locale.
        case tlNumberPercent :
            try {
                NumberFormat nf = NumberFormat.getPercentInstance();
                label = nf.format(v);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
            break;

        case tlNumberScientific :
            try {
                DecimalFormat nf = new DecimalFormat("#0.##E0#");
                label = nf.format(v);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
            break;

        case tlNumberLocaleCurrency :
            try {
                DecimalFormat nf = null;
                // A locale set on colorSource picks the currency; otherwise the default locale's
                // currency is used.
                if (recordset.colorSource.locale != null) {
                    nf = (DecimalFormat) NumberFormat.getCurrencyInstance(recordset.colorSource.locale);
                } else {
                    nf = (DecimalFormat) NumberFormat.getCurrencyInstance();
                }
                label = nf.format(v);
                label = nf.format(v);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
            break;

        case tlNumberBoolean :
            // Positive values show trueText. Zero and negative values show falseText.
            if (v > 0) {
                label = recordset.colorSource.trueText;
            } else {
                label = recordset.colorSource.falseText;
            }
            break;

        case tlCustomTextualPres :
	TLInt header = new TLInt();

	String language  = null;

	try {
	    DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
	    nf.applyPattern("0.#####");
	    language = nf.format(v);
	} catch (Exception e) {
	    System.out.println(e.getMessage());
	}

            // findColumn fills header. When its value is zero the column index is moved up by one,
            // the row passed on is one-based, and the value formatted with 0.##### goes in as the
            // last argument.
            int column = recordset.findColumn(this, header);
            int row = i + 1;

            if (header.getValue() == 0) {
                column++;
            }
            if ( recordset.m_TL.getCustomTextualPresentation() != null
                )
            {
                label =
                    recordset.m_TL.getCustomTextualPresentation().getCustomText(
                        row,
                        column,
                        header.value
                            != 0,
                        language);
            }
            break;

        // Treats v as seconds and shows HH:MM:SS.ss, so 3725.5 becomes "01:02:05.5". Negative
        // values keep invalidValueText, and hours above 99 print more digits.
        case tlNumberDuration :
            try {
                if (v >= 0) {
                    int seconds = (int) v;
                    int hrs = seconds / (60 * 60);
                    int min = (seconds - (hrs * 60 * 60)) / 60;
                    // Truncation already keeps min at most 59. The cap on sec stops rounding from
                    // printing 60, so v = 59.999 shows 00:00:59.99 rather than 00:00:60.
                    min = Math.min(min, 59);
                    double sec = v - (hrs * 60 * 60 + min * 60);
                    sec = Math.min(sec, 59.99);

                    DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
                    nf.applyPattern("00");
                    label = nf.format(hrs) + ":" + nf.format(min) + ":";
                    nf.applyPattern("00.##");
                    label += nf.format(sec);
                }
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
            break;

        }
        return label;
    }

    /**
     * Parses according to the textual presentation, then encodes. On failure the cell is emptied
     * and false is returned. Code 205 uses the default "0.#####" parse.
     */
    boolean setLabel(int i, String str)
    {
        boolean ok = true;
        switch (textualPresentation) {
        case tlNumberGeneral :
            try {
                DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
                nf.applyPattern("0.#####");
                // Parsing reads the longest valid prefix and ignores trailing text, so 12abc reads
                // as 12. Text with no leading number raises ParseException.
                Number n = nf.parse(str);
                values[i] = n.doubleValue();
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                ok = false;
            }
            break;
        case tlNumberLocale :
            try {
                NumberFormat nf = (DecimalFormat) NumberFormat.getInstance();
                Number n = nf.parse(str);
                values[i] = n.doubleValue();
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                ok = false;
            }
            break;
        case tlNumberPercent :
            try {
                NumberFormat nf = NumberFormat.getPercentInstance();
                // Percent parsing divides by 100, so 25% reads as 0.25.
                Number n = nf.parse(str);
                values[i] = n.doubleValue();
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                ok = false;
            }
            break;
        case tlNumberScientific :
            try {
                // Locale.US fixes the period as the decimal separator, so scientific text reads
                // the same under any default locale.
                DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                nf.applyPattern("0.#E0#");
                Number n = nf.parse(str);
                values[i] = n.doubleValue();
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                ok = false;
            }
            break;
        case tlNumberLocaleCurrency :
            try {
                NumberFormat nf = NumberFormat.getCurrencyInstance();
                Number n = nf.parse(str);
                values[i] = n.doubleValue();
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                ok = false;
            }
            break;
        case tlNumberDuration :
            // str must have at least 8 characters, with digits at positions 0-1, 3-4 and 6-7. The
            // separators are not checked.
            try {
                String hrsStr = str.substring(0, 2);
                String minStr = str.substring(3, 5);
                String secStr = str.substring(6, 8);
                int hrs = Integer.parseInt(hrsStr);
                int min = Integer.parseInt(minStr);
                int sec = Integer.parseInt(secStr);
                // Example: 01:02:05.5 reads as 3600 + 120 + 5 = 3725. Characters after the eighth
                // are ignored, so the half second is lost.
                values[i] = hrs * 60 * 60 + min * 60 + sec;
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                ok = false;
            }
            break;
        default :
            try {
                DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
                nf.applyPattern("0.#####");
                Number n = nf.parse(str);
                values[i] = n.doubleValue();
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                ok = false;
            }
            break;

        }
        // Encoding runs on both outcomes, and on failure its result is replaced by the empty
        // marker below.
        values[i] = values[i] / scale + offset;
        if (!ok) {
            values[i] = -Double.MAX_VALUE;
        }
        return ok;
    }

    /**
     * After the inherited bookkeeping, appends one empty cell at position count, growing the array
     * by 100 slots and copying the first count values when it is full.
     */
    void ensureCapacity()
    {
        super.ensureCapacity();
        if (count < capacity) {
            values[count++] = -Double.MAX_VALUE;
        } else {
            capacity += 100;
            double temp[] = new double[capacity];
            for (int i = 0; i < count; i++) {
                temp[i] = values[i];
            }
            values = temp;
            values[count++] = -Double.MAX_VALUE;
        }
    }

    /**
     * Opens an empty cell at index and shifts later cells up by one. The in-place loop runs from
     * the end so no value is overwritten before it has moved.
     */
    void insertAt(int index)
    {
        super.insertAt(index);
        if (count < capacity) {
            for (int i = count; i > index; i--) {
                values[i] = values[i - 1];
            }
            values[index] = -Double.MAX_VALUE;
            count++;
        } else {
            capacity += 100;
            double temp[] = new double[capacity];
            for (int i = 0; i < index; i++) {
                temp[i] = values[i];
            }
            for (int i = index; i < count; i++) {
                temp[i + 1] = values[i];
            }
            values = temp;
            values[index] = -Double.MAX_VALUE;
            count++;
        }
    }

    /**
     * Shifts later cells down by one. The old last slot keeps its value but now lies beyond count.
     */
    void removeAt(int index)
    {
        super.removeAt(index);
        for (int i = index; i < count - 1; i++) {
            values[i] = values[i + 1];
        }
        count--;
    }
}
