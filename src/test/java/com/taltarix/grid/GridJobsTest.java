/*
 * Drives the grid component the way a program would, through TLJ's public calls and through mouse
 * and key events sent to it, with one test for each job. Every test loads a GridFixture on the
 * event thread and runs its checks inside onEdt. close disposes the frame after each test. Rows
 * and columns count from 1, and row 0 or column 0 means the headers. Images come from the
 * fixture's own paint, because the unlicensed grid draws only its background. Amounts follow the
 * fixture's pattern: 5 3 8 1 9 2 7 4, plus 10 for each further block of eight rows.
 */
package com.taltarix.grid;

import static com.taltarix.grid.GridFixture.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test a job of the grid component, through TLJ as a program calls it. */
class GridJobsTest {
    /**
     * Set by load on the event thread and read by later onEdt bodies; invokeAndWait runs them one
     * after another.
     */
    GridFixture f;
    TLJ t;

    void load(int rows) throws Exception {
        onEdt(() -> {
            f = new GridFixture(rows);
            t = f.tlj;
        });
    }

    @AfterEach
    void close() throws Exception {
        // f stays null when load failed, and then there is no frame to dispose.
        if (f != null)
            onEdt(() -> f.frame.dispose());
    }

    /**
     * Cell text of col for every row from 1 to getRowCount, joined with single spaces.
     */
    String column(int col) {
        StringBuilder b = new StringBuilder();
        for (int r = 1; r <= t.getRowCount(); r++)
            b.append(t.getCellText(r, col)).append(' ');
        return b.toString().trim();
    }

    int rgb(BufferedImage image, int x, int y) {
        // Drops the alpha byte so pixels compare as plain RGB.
        return image.getRGB(x, y) & 0xffffff;
    }

    /**
     * Counts pixels on row y, from x1 up to but not including x2, that match colour; a drawn bar's
     * length is read this way.
     */
    int countColour(BufferedImage image, int x1, int x2, int y, Color colour) {
        int n = 0;
        for (int x = x1; x < x2; x++)
            if (rgb(image, x, y) == (colour.getRGB() & 0xffffff))
                n++;
        return n;
    }

    @Test
    void g1LoadsEditsAndReadsBackEachColumnType() throws Exception {
        load(8);
        onEdt(() -> {
            assertEquals(8, t.getRowCount());
            assertEquals(5, t.getColCount());
            int[] types = {t.getVarType(1), t.getVarType(2), t.getVarType(3), t.getVarType(4), t.getVarType(5)};
            assertArrayEquals(new int[] {1, 2, 3, 4, 6}, types);
            // Row 2 takes the second entry of each fixture pattern: amount 3 and kind blue.
            assertEquals("row2 3 blue " + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(1000000000000L + 2 * GridFixture.DAY)) + " link2",
                t.getCellText(2, 1) + " " + t.getCellText(2, 2) + " " + t.getCellText(2, 3) + " " + t.getCellText(2, 4) + " " + t.getCellText(2, 5));
            assertEquals(new Double(3), t.getCellValue(2, 2));
            assertEquals(new Date(1000000000000L + 2 * GridFixture.DAY), t.getCellValue(2, 4));
            t.setCellText(2, 2, "12.5");
            assertEquals(new Double(12.5), t.getCellValue(2, 2));

            t.addRecord(new Object[] {"added", new Double(6), "red", new Date(0), "x"});
            t.insertRecord(1, new Object[] {"inserted", new Double(7), "blue", new Date(0), "y"});
            assertEquals("inserted row1", t.getCellText(1, 1) + " " + t.getCellText(2, 1));
            // The addition made 9 rows and the insertion at 1 made 10, moving the added record to
            // the last row and row1 down to row 2.
            assertEquals("added", t.getCellText(10, 1));
            t.removeRecord(1);
            assertEquals(9, t.getRowCount());

            t.insertVar(1, "First", 1);
            t.addVar("Last", 2);
            // Inserting First and appending Last around the five loaded columns gives seven, so
            // Last is number 7.
            assertEquals("First Name Last", t.getVarName(1) + " " + t.getVarName(2) + " " + t.getVarName(7));
            t.removeVar(1);
            assertEquals("Name", t.getVarName(1));
            t.setVarType(3, 1);
            assertEquals(1, t.getVarType(3));
        });
    }

    @Test
    void g2DrawsHeadersBarsFocusAndContext() throws Exception {
        load(40);
        onEdt(() -> {
            t.createFocus(2, 1, 2, 5, 1);
            t.setCellSpotlighted(11, 3);
            BufferedImage image = f.paint();
            DataGrid grid = f.grid();
            TLAxis cols = grid.getColumnAxis();
            // Column 2 (Amount) runs from axis value 1 to axis value 2; the + 1 skips its left
            // grid line.
            int left = (int) cols.getValue(1) + 1, right = (int) cols.getValue(2);
            // Context rows draw bars as long as the value's share of the column's range.
            Color bar = grid.options.getContextNumberColor();
            Object max = t.getVarStats(2, 1), min = t.getVarStats(2, 0);
            int longest = -1, shortest = -1;
            // Starts at row 3 because row 2 is focused and draws a label, not a bar. Over rows 3
            // to 40 the maximum is 49 (row 37, 9 + 40) and the minimum is 1 (row 4).
            for (int r = 3; r <= 40; r++) {
                int length = countColour(image, left, right, f.y(r), bar);
                if (t.getCellValue(r, 2).equals(max)) longest = length;
                if (t.getCellValue(r, 2).equals(min)) shortest = length;
            }
            assertEquals(right - left, longest);
            assertEquals(0, shortest);
            // Categories show their colour, the focus row its label on the focus background.
            Color red = t.getCategoryColorTable(3)[0];
            assertEquals(red.getRGB() & 0xffffff, rgb(image, f.x(3), f.y(8)));
            // Samples two pixels inside the right edge of column 3 on row 11, where the spotlight
            // colour is drawn.
            assertEquals(t.getColorSpotlight().getRGB() & 0xffffff, rgb(image, (int) cols.getValue(3) - 2, f.y(11)));
            // The spacing between centres around the focused row 2 is larger than around the
            // unfocused row 11.
            assertTrue(f.y(3) - f.y(2) > f.y(12) - f.y(11));
            int textPixels = 0;
            // Counts focus-text pixels in a band ten pixels tall around row 2's centre in column
            // 1.
            for (int x = (int) cols.getValue(0) + 2; x < (int) cols.getValue(1); x++)
                for (int y = f.y(2) - 5; y < f.y(2) + 5; y++)
                    if (rgb(image, x, y) == (t.getColorFocusText().getRGB() & 0xffffff))
                        textPixels++;
            assertTrue(textPixels > 10, "label drawn in the focus row");
            // The unlicensed grid itself paints only its background.
            f.grid().requestUpdate();
            BufferedImage own = (BufferedImage) grid.m_Graphics.offscreenImage;
            assertEquals(t.getBackColor().getRGB() & 0xffffff, rgb(own, f.x(2), f.y(20)));
            // The top margin insets the rows, and a rebuild keeps it.
            t.setGridTopMargin(20);
            t.prepareUpdate(3);
            f.grid().refreshBounds();
            // After the rebuild with a margin of 20, the row axis starts at 28.
            assertEquals(28, (int) f.grid().getRowAxis().getStart());
        });
    }

    @Test
    void g3FocusGivesRowsTheirFocusHeightAnimatedOrNot() throws Exception {
        load(40);
        double[][] heights = new double[2][];
        for (int pass = 0; pass < 2; pass++) {
            int p = pass;
            onEdt(() -> {
                // Clears the previous pass's focus, so both passes start from the same layout.
                t.clearAllFocuses(true);
                t.setAnimateFocus(p == 0);
                t.createFocus(5, 2, 6, 3, 1);
                assertTrue(t.getRowFocus(5) && t.getRowFocus(6) && !t.getRowFocus(7));
                assertTrue(t.getColFocus(2) && t.getColFocus(3) && !t.getColFocus(4));
                // 2 marks a cell whose row and column are both focused. (5, 4) lies in a focused
                // row only and gives 1.
                assertEquals(2, t.getCellFocused(5, 2));
                assertEquals(1, t.getCellFocused(5, 4));
                // Keeps the heights of row 5, row 6 and the unfocused row 11. The assertions after
                // the loop show that animated and immediate focus reach the same sizes.
                heights[p] = new double[] {t.getY(6) - t.getY(5), t.getY(7) - t.getY(6), t.getY(12) - t.getY(11)};
            });
        }
        assertArrayEquals(heights[0], heights[1], 0.001);
        assertEquals(t.getRowFocusHeight(), heights[0][0], 0.001);
        assertTrue(heights[0][2] < heights[0][0]);
        onEdt(() -> {
            t.setColFocusWidth(2, 250);
            assertEquals(250, t.getX(3) - t.getX(2), 1.0);
            t.clearFocus(5, 2, 6, 3);
            assertFalse(t.getRowFocus(5));
        });
    }

    @Test
    void g4SortsByCallAndByHeaderClick() throws Exception {
        load(8);
        onEdt(() -> {
            t.sortVar(2, true);
            // true sorts descending, and the direction then reads 1; false sorts ascending and
            // reads 2; an unsorted column reads 0.
            assertEquals("9 8 7 5 4 3 2 1", column(2));
            assertEquals(1, t.getVarSortDirection(2));
            t.sortVar(2, false);
            assertEquals("1 2 3 4 5 7 8 9", column(2));
            assertEquals(2, t.getVarSortDirection(2));
            assertEquals(0, t.getVarSortDirection(1));
            t.resetSorts();
            // resetSorts brings the amounts back to the fixture's load order.
            assertEquals("5 3 8 1 9 2 7 4", column(2));
            f.click(f.x(1), f.y(0));
            // Pressing and releasing on the Name header sorts descending first, and a second click
            // sorts ascending.
            assertEquals("row8 row7 row6 row5 row4 row3 row2 row1", column(1));
            f.click(f.x(1), f.y(0));
            assertEquals("row1 row2 row3 row4 row5 row6 row7 row8", column(1));
            // A grouping header click flips the grouping's direction.
            t.promoteVar(3, 1);
            // With Kind promoted, x(-1) falls in the grouping header column, left of column 0.
            f.click(f.x(-1), f.y(0));
            assertEquals(2, t.getGroupingSortDirection(1));
        });
    }

    @Test
    void g5SpotlightsCellsAndRanges() throws Exception {
        load(8);
        onEdt(() -> {
            t.setSpotlight(2, 1, 3, 2);
            assertTrue(t.getCellSpotlighted(2, 1) && t.getCellSpotlighted(3, 2));
            // The rectangle is inclusive: rows 2 to 3 and columns 1 to 2 are set, and nothing
            // outside them.
            assertFalse(t.getCellSpotlighted(4, 2) || t.getCellSpotlighted(2, 3));
            t.toggleSpotlight(2, 1, 2, 2);
            assertFalse(t.getCellSpotlighted(2, 1));
            // Toggling row 2 clears both its cells and leaves row 3 as it was.
            assertTrue(t.getCellSpotlighted(3, 1));
            t.clearSpotlight(3, 1, 3, 1);
            assertFalse(t.getCellSpotlighted(3, 1));
            t.setCellSpotlighted(5, 3);
            BufferedImage image = f.paint();
            // Samples two pixels inside the left edge of column 3 (axis value 2) on row 5.
            assertEquals(t.getColorSpotlight().getRGB() & 0xffffff, rgb(image, (int) f.grid().getColumnAxis().getValue(2) + 2, f.y(5)));
            t.promoteVar(3, 1);
            t.clearAllSpotlights();
            // Checks every cell, including those present after Kind was promoted, which leaves
            // four columns.
            for (int r = 1; r <= 8; r++)
                for (int c = 1; c <= t.getColCount(); c++)
                    assertFalse(t.getCellSpotlighted(r, c));
            // Row 0 is the header, not a record, so the call is refused.
            assertThrows(IllegalArgumentException.class, () -> t.setSpotlight(0, 1, 1, 1));
        });
    }

    @Test
    void g6GroupsByPromotedColumns() throws Exception {
        load(8);
        onEdt(() -> {
            t.promoteVar(3, 1);
            assertEquals(1, t.getGroupingCount());
            assertEquals(4, t.getColCount());
            assertEquals("Kind", t.getGroupingName(1));
            assertEquals(3, t.getGroupCount(1));
            // The grouping's ID is the promoted column's former number, 3.
            assertEquals(3, t.getGroupingID(1));
            int covered = 0;
            for (int g = 1; g <= 3; g++) {
                String kind = t.getGroupText(g, 1);
                // Group start and end are inclusive row numbers, hence the + 1 when counting.
                // Every row must carry its group's text, and together the groups must cover all 8
                // rows.
                for (int r = t.getGroupStart(g, 1); r <= t.getGroupEnd(g, 1); r++)
                    assertEquals(kind, t.getGroupTextFromRow(r, 1));
                covered += t.getGroupEnd(g, 1) - t.getGroupStart(g, 1) + 1;
            }
            assertEquals(8, covered);
            // With Kind gone, column 2 is still Amount, which becomes the second grouping. Its
            // minimum is 1.
            t.promoteVar(2, 2);
            assertEquals("Kind Amount", t.getGroupingName(1) + " " + t.getGroupingName(2));
            assertEquals(new Double(1), t.getGroupingStats(2, 0));
            t.moveGrouping(2, 1);
            assertEquals("Amount Kind", t.getGroupingName(1) + " " + t.getGroupingName(2));
            t.demoteVar(1, 1);
            // Each demotion takes grouping 1 back to column 1, so two calls empty the groupings
            // and restore five columns.
            t.demoteVar(1, 1);
            assertEquals(0, t.getGroupingCount());
            assertEquals(5, t.getColCount());
        });
    }

    @Test
    void g7MovesAndResizesColumnsByCallAndDrag() throws Exception {
        load(8);
        onEdt(() -> {
            t.moveVar(1, 3);
            // Name moves to position 3, and the columns between shift left to fill its place.
            assertEquals("Amount Kind Name", t.getVarName(1) + " " + t.getVarName(2) + " " + t.getVarName(3));
            t.moveVar(3, 1);
            // Dragging the Amount header onto the centre of column 5 drops it just before Link.
            f.drag(f.x(2), f.y(0), f.x(5), f.y(0));
            assertEquals("Name Kind When Amount Link", String.join(" ", t.getVarName(1), t.getVarName(2), t.getVarName(3), t.getVarName(4), t.getVarName(5)));
            t.setColFocus(2, true);
            // One pixel left of column 3's left edge is the right edge of column 2. Dragging there
            // widens column 2 by the distance moved.
            int edge = (int) t.getX(3) - 1;
            double width = t.getX(3) - t.getX(2);
            f.drag(edge, f.y(0), edge + 30, f.y(0));
            assertEquals(width + 30, t.getX(3) - t.getX(2), 1.0);
        });
    }

    @Test
    void g8ComputesStatistics() throws Exception {
        load(8);
        onEdt(() -> {
            assertEquals(new Double(1), t.getVarStats(2, 0));
            assertEquals(new Double(9), t.getVarStats(2, 1));
            // Codes 0 to 3 read min, max, mean and median. The mean is 39 / 8 = 4.875. Of the
            // sorted 1 2 3 4 5 7 8 9 the median given is the fourth, 4, not the average of the
            // middle pair.
            assertEquals(new Double(4.875), t.getVarStats(2, 2));
            assertEquals(new Double(4), t.getVarStats(2, 3));
            assertEquals(new Date(1000000000000L + GridFixture.DAY), t.getVarStats(4, 0));
            assertEquals(new Date(1000000000000L + 8 * GridFixture.DAY), t.getVarStats(4, 1));
            // Column 1 is text and column 6 does not exist; both are refused.
            assertThrows(IllegalArgumentException.class, () -> t.getVarStats(1, 0));
            assertThrows(IllegalArgumentException.class, () -> t.getVarStats(6, 0));
            for (int r = 1; r <= 8; r++)
                t.setCellValue(r, 2, new Double(100 + r));
            // With values 101 to 108 the median is again the fourth, 104. Removing row 8 (108)
            // brings the maximum down to 107.
            assertEquals(104, ((Double) t.getVarStats(2, 3)).doubleValue(), 1e-9);
            t.removeRecord(8);
            assertEquals(new Double(107), t.getVarStats(2, 1));
        });
    }

    @Test
    void g9TextualAndGraphicalPresentations() throws Exception {
        load(1200);
        onEdt(() -> {
            t.setTextualPresentation(2, 202);
            // Row 2's amount is 3, so the percentage label shows 3 as a percentage.
            assertEquals(java.text.NumberFormat.getPercentInstance().format(3), t.getCellText(2, 2));
            t.setCustomTextualPresentation((row, col, grouping, text) -> row + ":" + col + ":" + text);
            t.setTextualPresentation(1, 406);
            // Presentation 406 hands each cell to the custom function, which receives row, column,
            // grouping and the cell's own text.
            assertEquals("2:1:row2", t.getCellText(2, 1));

            // 1200 rows share pixel rows, so each context cell combines several values.
            TLAxis cols = f.grid().getColumnAxis();
            int left = (int) cols.getValue(1) + 1, right = (int) cols.getValue(2);
            int[] lengths = new int[2];
            for (int op = 1; op <= 2; op++) {
                // The two passes differ only in the third entry. Over the same rows, a value of 2
                // must draw more bar pixels in total than a value of 1.
                t.setGraphicalPresentation(2, 200, new Object[] {null, null, new Integer(op), new Integer(0)});
                BufferedImage image = f.paint();
                for (int y = f.y(10); y < f.y(1190); y++)
                    lengths[op - 1] += countColour(image, left, right, y, f.grid().options.getContextNumberColor());
            }
            assertTrue(lengths[0] < lengths[1], Arrays.toString(lengths));
            TLInt opcode = new TLInt();
            Object[] values = new Object[4];
            // Reads back the opcode and the entries set by the last pass.
            t.getGraphicalPresentation(2, opcode, values);
            assertEquals(200, opcode.getValue());
            assertEquals(new Integer(2), values[2]);
        });
    }

    @Test
    void g10CategoryOrdersAndColours() throws Exception {
        load(80);
        onEdt(() -> {
            assertEquals(Arrays.asList("red", "blue", "green"), new ArrayList<Object>(t.getCategoryOrder(3)));
            t.setCategoryOrder(3, new Integer[] {3, 1, 2});
            assertEquals(Arrays.asList("green", "red", "blue"), new ArrayList<Object>(t.getCategoryOrder(3)));
            // Reordering the choices leaves row 2's kind as blue.
            assertEquals("blue", t.getCellText(2, 3));
            // Colours are given in the current choice order (green, red, blue), so row 2, which is
            // blue, paints Color.blue.
            t.setCategoryColorTable(3, new Color[] {Color.green, Color.red, Color.blue});
            t.setColorCategory(1, 3, Color.orange);
            assertEquals(Color.orange, t.getColorCategory(1, 3));
            BufferedImage image = f.paint();
            assertEquals(Color.blue.getRGB() & 0xffffff, rgb(image, f.x(3), f.y(2)));
            // After setColorCategory, row 1, a red row, paints orange, while row 2 keeps its
            // colour from the table.
            assertEquals(Color.orange.getRGB() & 0xffffff, rgb(image, f.x(3), f.y(1)));
        });
    }

    @Test
    void g11HitTestingAndToolTips() throws Exception {
        load(8);
        onEdt(() -> {
            TLInt spot = new TLInt(), row = new TLInt(), col = new TLInt();
            // Each entry holds x, y and then the expected spot, row and column: a data cell, a
            // column header, the row-header column, and the corner where the two headers meet.
            int[][] points = {{f.x(2), f.y(3), 7, 3, 2}, {f.x(2), f.y(0), 1, 0, 2}, {f.x(0), f.y(3), 2, 3, 0}, {f.x(0), f.y(0), 4, 0, 0}};
            for (int[] p : points) {
                t.hit(p[0], p[1], spot, row, col);
                assertArrayEquals(new int[] {p[2], p[3], p[4]}, new int[] {spot.getValue(), row.getValue(), col.getValue()});
            }
            t.hit(0, 0, spot, row, col);
            // The top-left pixel lies outside every part and gives spot 0.
            assertEquals(0, spot.getValue());
            t.promoteVar(3, 1);
            t.hit(f.x(-1), f.y(1), spot, row, col);
            assertEquals(6, spot.getValue());
            // After the promotion, x(-1) hits the grouping column, and it reports grouping 1 as
            // the column.
            assertEquals(1, col.getValue());

            f.mouse(MouseEvent.MOUSE_MOVED, f.x(1), f.y(3), 0);
            assertEquals(t.getCellText(3, 1), t.getToolTipText());
            f.mouse(MouseEvent.MOUSE_MOVED, f.x(2), f.y(0), 0);
            // Over a header, the tooltip shows the variable's name.
            assertEquals("Amount", t.getToolTipText());
            t.setTooltips(false);
            f.mouse(MouseEvent.MOUSE_MOVED, f.x(1), f.y(3), 0);
            // With tooltips off, moving the pointer no longer changes the text, so the header's
            // name stays.
            assertEquals("Amount", t.getToolTipText());
        });
    }

    @Test
    void g12SelectionActiveCellAndKeys() throws Exception {
        load(8);
        onEdt(() -> {
            t.setSelection(2, 2, 3, 4);
            // The arguments are top, left, bottom, right. The Rectangle is column 2 and row 2 at
            // its corner, three columns wide (2 to 4) and two rows high (2 to 3).
            assertEquals(new Rectangle(2, 2, 3, 2), t.getSelection());
            assertTrue(t.isCellSelected(3, 4) && !t.isCellSelected(4, 4));
            t.clearSelection();
            assertFalse(t.getHasSelection());

            t.createFocus(3, 2, 4, 2, 2);
            t.makeActive(3, 2);
            TLInt top = new TLInt(), left = new TLInt(), bottom = new TLInt(), right = new TLInt();
            t.getActiveFocus(top, left, bottom, right);
            assertArrayEquals(new int[] {3, 2, 4, 2}, new int[] {top.getValue(), left.getValue(), bottom.getValue(), right.getValue()});
            // Moves the active focus one row down, from top 3 to top 4.
            t.moveActiveFocus(1, 0);
            t.getActiveFocus(top, left, bottom, right);
            assertEquals(4, top.getValue());
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
            t.getActiveFocus(top, left, bottom, right);
            assertEquals(5, top.getValue());
            // Control is sent as its own press and release around the arrow key, so the grid sees
            // it held. With it, the right arrow adds column 3 and keeps column 2.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_MASK, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            assertTrue(t.getColFocus(2) && t.getColFocus(3));
        });
    }

    @Test
    void g13ListenersReceiveTheirEvents() throws Exception {
        load(8);
        List<String> events = new ArrayList<String>();
        onEdt(() -> {
            t.addVarActionListener(new VarActionAdapter() {
                // getSortAscend is false for sortVar(2, true), because true sorts descending.
                public void varSorted(VarSortEvent e) { events.add("sorted " + e.getVarIndex() + " " + e.getSortAscend()); }
                public void varMoved(VarActionEvent e) { events.add("moved " + e.getSourceIndex() + " " + e.getDestIndex()); }
                public void varPromoted(VarActionEvent e) { events.add("promoted " + e.getSourceIndex() + " " + e.getDestIndex()); }
            });
            t.addViewChangedListener(e -> events.add("focus"));
            t.sortVar(2, true);
            t.moveVar(1, 3);
            t.promoteVar(1, 1);
            t.createFocus(1, 1, 1, 1, 1);
        });
        // The events are filled on the event thread and read here after invokeAndWait has
        // returned. Only the first three are compared, because focus changes may also add "focus"
        // entries.
        assertEquals(Arrays.asList("sorted 2 false", "moved 1 3", "promoted 1 1"), events.subList(0, 3));
        assertTrue(events.contains("focus"));
    }

    @Test
    void g14MouseOnCellsHeadersAndSpans() throws Exception {
        load(30);
        onEdt(() -> {
            // A press and release on a cell focuses its row and column and makes it active.
            f.click(f.x(2), f.y(4));
            assertTrue(t.getRowFocus(4) && t.getColFocus(2) && t.getHasActive());
            // Dragging the focused column's span carries the focus along the columns.
            TLAxis rows = f.grid().getRowAxis();
            // Four pixels above the first data row is the column span area.
            int spanY = (int) rows.getValue(rows.getMinIndex()) - 4;
            f.drag(f.x(2), spanY, f.x(4), spanY);
            // The drag from column 2 to column 4 leaves the focus on column 3 and clears column 2.
            assertTrue(t.getColFocus(3) && !t.getColFocus(2));
            // Dragging a focused row's span carries the focus down the rows.
            t.clearAllFocuses(true);
            t.createFocus(3, 1, 3, 5, 1);
            // Four pixels left of the first column is the row span area. Dragging from row 3 to
            // row 9 there leaves the focus on row 6.
            int spanX = (int) f.grid().getColumnAxis().getValue(f.grid().getColumnAxis().getMinIndex()) - 4;
            f.drag(spanX, f.y(3), spanX, f.y(9));
            assertTrue(t.getRowFocus(6) && !t.getRowFocus(3));
            // Hovering outlines the cell in the highlight colour until the pointer moves on.
            f.mouse(MouseEvent.MOUSE_MOVED, f.x(1), f.y(10), 0);
            // Hovering marks the outline state dirty, and leaving the grid clears it.
            assertTrue(AxisGridCtl.state.dirty);
            t.mouseExited(null);
            assertFalse(AxisGridCtl.state.dirty);
            // A press on a header draws it pressed, and its release repaints the whole header cell.
            f.mouse(MouseEvent.MOUSE_PRESSED, f.x(2), f.y(0), 1);
            TLAxis cols = f.grid().getColumnAxis();
            // The pressed header's rectangle is as wide as column 2.
            assertEquals((int) cols.getValue(2) - (int) cols.getValue(1), TLHeaderCtl.dragState.rect.right - TLHeaderCtl.dragState.rect.left);
            f.mouse(MouseEvent.MOUSE_RELEASED, f.x(2), f.y(0), 1);
        });
    }

    @Test
    void g15RefusesEveryLicenceTable() throws Exception {
        load(2);
        onEdt(() -> {
            assertFalse(t.isLicensed());
            // setLicense throws for this table, and the grid stays unlicensed afterwards.
            assertThrows(TLLicenseException.class, () -> t.setLicense(null, new String[] {"TableLensProduct", "key=value"}));
            assertFalse(t.isLicensed());
        });
        // A licence path that does not exist makes the constructor throw. This runs off the event
        // thread, after the onEdt block.
        assertThrows(TLLicenseException.class, () -> new TLJ(null, new java.io.File("no-licence-here").getAbsolutePath()));
    }
}
