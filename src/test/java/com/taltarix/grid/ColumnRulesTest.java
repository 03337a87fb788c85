/*
 * Checks TLRecordset and its columns directly, without a window: sorting each column type both
 * ways, sorting inside groups, how numbers are stored as fractions of their range, statistics,
 * label parsing under each textual presentation, category order and casts, and how selection bits
 * follow rows. Each test builds fresh records from records(), so sorts and edits never carry from
 * one test to another. Within a test they do carry: each sort starts from the order the one before
 * it left.
 */
package com.taltarix.grid;

import static org.junit.jupiter.api.Assertions.*;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.jupiter.api.Test;

/** The rules the grid's jobs rest on: sort orders, stored numbers and statistics, labels, spotlight bits, groups. */
class ColumnRulesTest {
    /**
     * Column positions in the order records() adds them.
     */
    static final int NAME = 0, AMOUNT = 1, KIND = 2, WHEN = 3, LINK = 4;
    final DisplayTheme theme = new DisplayTheme(null);

    /**
     * Six rows chosen for their edge cases: an empty amount in row 2, a capital "C" among the
     * lowercase names, repeated kinds, and dates that fall as the row number rises.
     */
    TLRecordset records() {
        String[] kinds = {"red", "blue", "red", "green", "blue", "red"};
        Object[] amounts = {new Double(5), new Double(3), null, new Double(1), new Double(9), new Double(2)};
        String[] names = {"b", "a", "d", "C", "e", "c"};
        TLRecordset records = new TLRecordset(theme, null);
        records.setRowCount(6);
        records.addColumn("Name", 1);
        records.addColumn("Amount", 2);
        records.addColumn("Kind", 3);
        records.addColumn("When", 4);
        records.addColumn("Link", 6);
        for (int r = 0; r < 6; r++) {
            records.setValue(r, NAME, names[r]);
            records.setValue(r, AMOUNT, amounts[r]);
            records.setValue(r, KIND, kinds[r]);
            // Row 0 gets the latest date and row 5 the earliest, so an ascending sort on WHEN
            // reverses the load order.
            records.setValue(r, WHEN, new Date(86400000L * (10 - r)));
            records.setValue(r, LINK, new TLHyperlink(names[r], null));
        }
        // The statistics and stored fractions checked later are read after this call, with all six
        // rows loaded.
        records.resetColumns();
        return records;
    }

    /**
     * Display texts from top to bottom, joined with single spaces; an empty value shows as "-".
     */
    String column(TLRecordset records, int col) {
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < records.getRowCount(); r++)
            b.append(records.getDisplayText(r, col)).append(' ');
        return b.toString().trim();
    }

    /**
     * The sort stays on records, so a later column or order call in the same test reads the rows
     * in this new order.
     */
    String order(TLRecordset records, int col, boolean descending) {
        records.sortByColumn(col, descending);
        return column(records, col);
    }

    @Test
    void sortsEachColumnTypeBothWaysAndKeepsRowsTogether() {
        TLRecordset records = records();
        // The empty amount goes last when descending and first when ascending. The NAME check
        // right after shows whole rows move: 9 belongs to "e", 5 to "b", and so on.
        assertEquals("9 5 3 2 1 -", order(records, AMOUNT, true));
        assertEquals("e b a c C d", column(records, NAME));
        assertEquals("- 1 2 3 5 9", order(records, AMOUNT, false));
        // Comparison is by character code, so the capital "C" sorts below every lowercase name.
        assertEquals("e d c b a C", order(records, NAME, true));
        assertEquals("C a b c d e", order(records, LINK, false));
        // Kinds sort by the position of each choice, not alphabetically. The choices are red,
        // blue, green in order of first appearance, so descending gives green, then blue, then
        // red.
        assertEquals("green blue blue red red red", order(records, KIND, true));
        records.sortByColumn(WHEN, false);
        assertEquals("c e C d a b", column(records, NAME));
        // sortAll brings back the load order "b a d C e c", whatever the sorts before it did.
        records.sortAll();
        assertEquals("b a d C e c", column(records, NAME));
    }

    @Test
    void sortsWithinGroupsOnly() {
        TLRecordset records = records();
        // Groups by KIND. Its three distinct values, red, blue and green, give the three nodes
        // checked next.
        records.promoteColumn(KIND, -1, true);
        TLTreeLevel kinds = records.getTree().getLevel(1);
        assertEquals(3, kinds.getNodeCount());
        records.sortByColumn(0, true);
        StringBuilder groups = new StringBuilder();
        TLInt start = new TLInt(), end = new TLInt();
        for (kinds.resetPosition(); kinds.hasNext(); kinds.next()) {
            kinds.getCurrentRange(start, end);
            groups.append(kinds.getCurrentValue()).append(':');
            for (int r = start.getValue(); r < end.getValue(); r++)
                groups.append(records.getDisplayText(r, 0)).append(' ');
        }
        // The groups stay in the order green, blue, red, and each group's names are sorted
        // descending on their own: blue holds a and e, red holds b, c and d.
        assertEquals("green:C blue:e a red:d c b", groups.toString().trim());
        // Row 1 lies in the second group, blue, and findGroup gives 2 for it. Row 6 is past the
        // six rows and gives -1.
        assertEquals(2, kinds.findGroup(1));
        assertEquals(-1, kinds.findGroup(6));
        // A second level groups within the first.
        records.promoteColumn(0, -1, true);
        // All six names differ within their kind, so the second level splits every row into its
        // own node.
        assertEquals(6, records.getTree().getLevel(2).getNodeCount());
        // With no rows, sorting a grouping leaves its one node empty.
        TLRecordset empty = new TLRecordset(theme, null);
        empty.setRowCount(0);
        empty.addColumn("Kind", 3);
        empty.addColumn("Name", 1);
        empty.promoteColumn(0, -1, true);
        empty.sortByColumn(-2, true);
        TLTreeLevel level = empty.getTree().getLevel(1);
        level.resetPosition();
        level.getCurrentRange(start, end);
        assertEquals(0, end.getValue());
    }

    @Test
    void numbersAreStoredOverTheirRangeAndGiveTheirStatistics() {
        TLRecordset records = records();
        NumericColumn amount = (NumericColumn) records.getColumn(AMOUNT);
        // Amounts are stored as fractions of the range from 1 to 9: 5 becomes (5 - 1) / 8 = 0.5, 1
        // becomes 0 and 9 becomes 1.
        assertEquals(0.5, amount.values[0], 1e-9);
        assertEquals(0, amount.values[3], 1e-9);
        assertEquals(1, amount.values[4], 1e-9);
        assertEquals(1, amount.getMin(), 1e-9);
        assertEquals(9, amount.getMax(), 1e-9);
        // The empty amount is left out: the mean is (5 + 3 + 1 + 9 + 2) / 5 = 4, and the middle of
        // 1 2 3 5 9 is 3.
        assertEquals(4, amount.getMean(), 1e-9);
        assertEquals(3, amount.getMedian(), 1e-9);
        // User bounds only widen the range.
        records.setBounds(AMOUNT, 0, 5);
        assertEquals(new Double(5), amount.getValue(0));
        // The bounds 0 to 5 lower the minimum to 0 but keep the data maximum of 9, so 5 is stored
        // as 5 / 9 while its value still reads back as 5.
        assertEquals(5.0 / 9, amount.values[0], 1e-9);
        Double[] low = new Double[1], high = new Double[1];
        amount.getValueBounds(low, high);
        // getValueBounds returns the bounds as the user gave them, 0 and 5, not the widened range.
        assertEquals(0, low[0].doubleValue(), 1e-9);
        assertEquals(5, high[0].doubleValue(), 1e-9);
        // Bounds equal to an all-equal column keep its values.
        for (int r = 0; r < 6; r++)
            records.setValue(r, AMOUNT, new Double(4));
        // A range of zero width, 4 to 4, still reads back each value unchanged.
        records.setBounds(AMOUNT, 4, 4);
        assertEquals(new Double(4), amount.getValue(0));
    }

    @Test
    void labelsFollowTheTextualPresentation() {
        TLRecordset records = records();
        ColumnVector amount = records.getColumn(AMOUNT);
        records.setTextualPresentation(AMOUNT, 202);
        // Under presentation 202 the label is parsed as a percentage, so the formatted 25% is
        // stored as 0.25.
        assertTrue(amount.setLabel(1, NumberFormat.getPercentInstance().format(0.25)));
        assertEquals(0.25, ((Double) amount.getValue(1)).doubleValue(), 1e-9);
        records.setTextualPresentation(AMOUNT, 206);
        assertTrue(amount.setLabel(1, "01:02:05"));
        // Under 206, "01:02:05" is read as 1 * 3600 + 2 * 60 + 5 = 3725 and shown in the same
        // form. The shorter "1:02" is refused, and row 2 keeps its empty value.
        assertEquals(3725, ((Double) amount.getValue(1)).doubleValue(), 1e-9);
        assertEquals("01:02:05", amount.getLabel(1));
        assertFalse(amount.setLabel(2, "1:02"));
        assertNull(amount.getValue(2));
        records.setTextualPresentation(AMOUNT, 205);
        // Under 205, row 1 (3725, not zero) shows theme.trueText, and "0" is accepted and shows
        // theme.falseText.
        assertEquals(theme.trueText + " " + theme.falseText, amount.getLabel(1) + " " + (amount.setLabel(2, "0") ? amount.getLabel(2) : ""));
        // The theme's locale is read at labelling time, so changing it changes the currency text
        // under 204 without reloading.
        theme.locale = Locale.UK;
        records.setTextualPresentation(AMOUNT, 204);
        assertEquals(NumberFormat.getCurrencyInstance(Locale.UK).format(3725), amount.getLabel(1));
        records.setTextualPresentation(AMOUNT, 200);
        assertFalse(amount.setLabel(2, "not a number"));
        // Under 200 the text is refused, and the row labels as theme.invalidValueText.
        assertEquals(theme.invalidValueText, amount.getLabel(2));

        ColumnVector when = records.getColumn(WHEN);
        records.setTextualPresentation(WHEN, 405);
        assertTrue(when.setLabel(0, "10:20:30"));
        assertEquals("10:20:30", when.getLabel(0));
        assertFalse(when.setLabel(0, "noon"));
        // A refused time label here clears a date that was set, so row 0's value reads back as
        // null.
        assertNull(when.getValue(0));
    }

    @Test
    void categoriesAndCastsKeepTheirValues() {
        TLRecordset records = records();
        ChoiceColumn kind = (ChoiceColumn) records.getColumn(KIND);
        assertEquals("red blue green", String.join(" ", kind.getChoices()));
        // The indices count from 1 and give old positions in their new order: choice 3 (green)
        // moves to the front, ahead of red and blue.
        kind.reorderChoices(new Integer[] {3, 1, 2});
        assertEquals("green red blue", String.join(" ", kind.getChoices()));
        // Reordering changes only the choice list: each row's kind and its displayed text stay the
        // same.
        assertEquals("red blue red green blue red", column(records, KIND));
        records.sortByColumn(KIND, false);
        // An ascending sort follows the new choice order, not the alphabet.
        assertEquals("green red red red blue blue", column(records, KIND));

        // A text column with few distinct values is cast to a category column.
        TLRecordset cast = new TLRecordset(theme, null);
        cast.setRowCount(10);
        cast.addColumn("Text", 1);
        for (int r = 0; r < 10; r++)
            cast.setValue(r, 0, r % 2 == 0 ? "x" : "y");
        cast.pruneColumns(4);
        // Two distinct values over ten rows are few enough for pruneColumns(4) to make the column
        // type 3. The text shown for each row stays the same.
        assertEquals(3, cast.getColumnType(0));
        assertEquals("x", cast.getDisplayText(0, 0));
    }

    @Test
    void spotlightBitsFollowTheirRows() {
        TLRecordset records = records();
        ColumnVector name = records.getColumn(NAME);
        name.setSelected(1, true);
        name.setSelected(4, true);
        // Toggling row 4 a second time clears it again, which leaves only row 1 selected.
        name.toggleSelected(4);
        assertTrue(name.hasSelectionInRange(0, 2));
        // Row 1 lies inside the first range and outside the second, and row 4 is no longer set.
        assertFalse(name.hasSelectionInRange(2, 6));
        records.sortByColumn(NAME, false);
        // Sorting the names ascending gives "C a b c d e", so "a" (row 1 before the sort) stays at
        // row 1, and its selection bit with it.
        assertEquals(1, selectedRow(records, NAME));
        assertEquals("a", records.getDisplayText(1, NAME));
        records.insertRow(0);
        // Inserting at the top moves the selected row down by one, and removing two top rows moves
        // it back up by two.
        assertEquals(2, selectedRow(records, NAME));
        records.removeRow(0);
        records.removeRow(0);
        assertEquals(0, selectedRow(records, NAME));
    }

    /**
     * The first selected row in col, or -1 if no row is selected.
     */
    int selectedRow(TLRecordset records, int col) {
        for (int r = 0; r < records.getRowCount(); r++)
            if (records.getColumn(col).isSelected(r))
                return r;
        return -1;
    }
}
