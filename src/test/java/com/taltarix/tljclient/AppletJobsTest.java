/*
 * Drives one TLJClient per test through AppletFixture, covering the applet's jobs from licence
 * refusal and interior building to data loading, toolbar actions, spotlight and tools dialogs,
 * pointer and key handling, JDBC loading, resizing and parameter parsing. start() fills the shared
 * fields f, c and t, which the helpers column, status and pane read, and close() disposes the
 * frame after each test. Dialogs that a job opens modally are caught by withDialogs, and their
 * messages are compared with texts looked up from the client's resource bundle.
 */
package com.taltarix.tljclient;

import static com.taltarix.tljclient.AppletFixture.message;
import static com.taltarix.grid.GridFixture.onEdt;
import static com.taltarix.tljclient.AppletFixture.withDialogs;
import static org.junit.jupiter.api.Assertions.*;

import com.taltarix.grid.TLInt;
import com.taltarix.grid.TLJ;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test a job of the applet, behind its licence check but for A1. */
class AppletJobsTest {
    AppletFixture f;
    TLJClient c;
    TLJ t;

    /**
     * The grid is read only after f.start(), because the fixture assigns m_TL there and waits for
     * the load thread to finish.
     */
    void start(String... parameters) throws Exception {
        f = new AppletFixture(parameters);
        c = f.client;
        f.start();
        t = c.m_TL;
    }

    /**
     * f stays null when a test never builds its fixture through start or the field, as in the
     * first test, so there is nothing to dispose.
     */
    @AfterEach
    void close() throws Exception {
        if (f != null)
            f.close();
    }

    /**
     * Rows are numbered from 1. Each text is followed by one space and the last space is trimmed,
     * giving one string for comparing whole columns across sorts and reloads.
     */
    String column(int col) {
        StringBuilder b = new StringBuilder();
        for (int r = 1; r <= t.getRowCount(); r++)
            b.append(t.getCellText(r, col)).append(' ');
        return b.toString().trim();
    }

    String status() {
        return c.statusBar.mainPane.statusText;
    }

    String pane(int index) {
        return ((StatusPane) c.statusBar.statusPaneList.elementAt(index)).statusText;
    }

    @Test
    void a1InitWithoutLicenceBuildsNothingAndPaintsTheMessage() throws Exception {
        c = new TLJClient();
        new AppletFixture().browser.attach(c);
        c.setSize(800, 500);
        // init() is called directly rather than through start(), so the licence check runs. It
        // fails here, leaving the applet with no children and no grid.
        c.init();
        assertTrue(c.license_problem);
        assertEquals("Invalid License Please contact ExampleVendor.", c.error_message);
        assertEquals(0, c.getComponentCount());
        assertNull(c.m_TL);
        // Paints onto a white image and counts non-white pixels along row 246, four above the
        // middle. Some ink but less than half of the 800 columns means text was drawn there,
        // rather than nothing or a filled band.
        BufferedImage image = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 800, 500);
        c.paint(g);
        int ink = 0;
        for (int x = 0; x < 800; x++)
            if ((image.getRGB(x, 250 - 4) & 0xffffff) != 0xffffff)
                ink++;
        assertTrue(ink > 0 && ink < 400, "ink " + ink);
    }

    @Test
    void a2BuildsToolbarAndStatusBarWithTheirImages() throws Exception {
        start();
        // The toolbar must hold exactly these buttons in this order. A width and height between 0
        // and 1000 on each shows that its image was loaded with a size.
        ImageButton[] buttons = {c.spotlight, c.toolsDialog, c.separator, c.clearFocus, c.clearSpotlight, c.restore, c.help};
        List<Component> bar = Arrays.asList(c.spotlight.getParent().getComponents());
        assertEquals(Arrays.asList((Component[]) buttons), bar);
        for (ImageButton b : buttons)
            assertTrue(b.w > 0 && b.w < 1000 && b.h > 0 && b.h < 1000);
        assertEquals(96, c.logoText.w);
        assertEquals(3, c.statusBar.statusPaneList.size());
        assertTrue(c.interiorPanel.isAncestorOf(c.statusBar) && c.interiorPanel.isAncestorOf(t));
    }

    @Test
    void a3LoadsATlwFilePlainOrGzippedAndReportsAMissingOne() throws Exception {
        // Each parameter shows up in a later assertion. FF8000 becomes (255, 128, 0),
        // highlighttype=row becomes type 2, the font is Dialog plain 14, and combiningops min,max
        // becomes 1 and 2 in slots 2 and 3 of column 2's presentation values.
        start("spotlightcolor=FF8000", "highlighttype=row", "fontname=Dialog", "fontsize=14", "tooltipdelay=false", "combiningops=min,max");
        assertEquals(8, t.getRowCount());
        assertEquals("Name Price Harvest Page", t.getVarName(1) + " " + t.getVarName(2) + " " + t.getVarName(3) + " " + t.getVarName(4));
        assertArrayEquals(new int[] {1, 2, 4, 6}, new int[] {t.getVarType(1), t.getVarType(2), t.getVarType(3), t.getVarType(4)});
        assertEquals("Kind", t.getGroupingName(1));
        assertEquals(3, t.getGroupingCategoryOrder(1).size());
        assertEquals(Arrays.asList(new Color(255, 204, 0), Color.red, new Color(0, 170, 0)), Arrays.asList(t.getGroupingCategoryColorTable(1)));
        assertEquals(3, t.getGroupCount(1));
        assertEquals("Ready", status());
        assertTrue(c.bLoadingFinished && c.spotlight.isEnabled() && c.clearFocus.isEnabled());
        assertEquals(new Color(255, 128, 0), t.getColorSpotlight());
        assertEquals(2, t.getHighlightType());
        assertEquals(new Font("Dialog", Font.PLAIN, 14), t.getFontFocusCell());
        assertEquals(TLJClient.TOOL_TIP_TIME, t.getTooltipTimeOut());
        TLInt op = new TLInt();
        Object[] values = new Object[4];
        t.getGraphicalPresentation(2, op, values);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(values[2], values[3]));
        // The column is captured before closing so the gzipped copy of the same file can be
        // compared against it.
        String plain = column(2);
        f.close();

        File gz = new File(Files.createTempDirectory("tlw").toFile(), "data.tlw.gz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            Files.copy(new File("examples/data.tlw").toPath(), out);
        }
        start("dataset=" + gz.toURI());
        assertEquals(plain, column(2));
        f.close();

        start("dataset=missing.tlw");
        assertEquals("Unable to load", status());
        // A pane set before it has its width keeps the whole text for when it has one.
        onEdt(() -> {
            c.statusBar.mainPane.setSize(0, 17);
            c.statusBar.mainPane.SetStatusText("Unable to load");
        });
        assertEquals("Unable to load", status());
        assertFalse(c.bLoadingFinished || c.spotlight.isEnabled());
    }

    @Test
    void a4ToolbarActionsActOnTheGridAndOpenPages() throws Exception {
        start();
        onEdt(() -> {
            t.createFocus(2, 1, 3, 1, 1);
            t.setCellSpotlighted(2, 2);
            t.sortVar(2, true);
            String sorted = column(2);
            c.new TLActionListener(TLJClient.CLEAR_FOCUS).actionPerformed(null);
            c.new TLActionListener(TLJClient.CLEAR_SPOTLIGHT).actionPerformed(null);
            assertFalse(t.getRowFocus(2));
            for (int r = 1; r <= 8; r++)
                assertFalse(t.getCellSpotlighted(r, 2));
            // Restoring the row order undoes the sort, so column 2 differs from its sorted text
            // and the sort direction reads 0.
            c.new TLActionListener(TLJClient.RESTORE_ROW_ORDER).actionPerformed(null);
            assertNotEquals(sorted, column(2));
            assertEquals(0, t.getVarSortDirection(2));
            c.new TLActionListener(TLJClient.SHOW_LOGO_URL).actionPerformed(null);
            c.new TLActionListener(TLJClient.SHOW_HELP_URL).actionPerformed(null);
        });
        // The browser stub records each shown page as its URL and target joined by a space, in
        // call order.
        assertEquals(Arrays.asList(TLJClient.tlAppBundle.getString("logo_URL") + " ExampleVendor",
            TLJClient.tlAppBundle.getString("default_help_URL") + " Help"), f.browser.shown);
    }

    /**
     * Depth-first search that returns the first component of the given type. On a hit inside a
     * nested container, it searches that container a second time to return the hit.
     */
    static Component find(Container container, Class<?> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                return c;
            if (c instanceof Container && find((Container) c, type) != null)
                return find((Container) c, type);
        }
        return null;
    }

    @Test
    void a5SpotlightDialogsSpotlightByTheirColumnsType() throws Exception {
        start();
        // The chooser opens the dialog for the chosen column's type.
        List<String> opened = new ArrayList<String>();
        // Columns 1 to 3 are Name, Price and Harvest, picked at Choice indices 0 to 2.
        for (int col = 1; col <= 3; col++) {
            int choice = col - 1;
            // The handler sees every dialog the action opens, already hidden. The exact TLDialog
            // chooser gets its column selected and its first button fired, which opens the
            // type-specific dialog; that dialog is only recorded by class name.
            withDialogs(dialog -> {
                Choice columns = (Choice) find(dialog, Choice.class);
                if (dialog.getClass() == TLDialog.class) {
                    columns.select(choice);
                    Component ok = find(dialog, java.awt.Button.class);
                    ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "ok"));
                } else
                    opened.add(dialog.getClass().getSimpleName());
            }, () -> c.new spotlightActionListener().actionPerformed(null));
        }
        assertEquals(Arrays.asList("SpotlightText", "SpotlightNumber", "SpotlightDate"), opened);

        onEdt(() -> {
            SpotlightText text = new SpotlightText(c.parentFrame, t, 1);
            // With ignore case set, "EA" spotlights just the names containing "ea". "PEARS" then
            // matches no name, and the earlier spotlights are gone too.
            text.spotTextField.setText("EA");
            text.ignoreCheckbox.setState(true);
            assertTrue(text.ApplyActionPerformed(null));
            for (int r = 1; r <= 8; r++)
                assertEquals(t.getCellText(r, 1).contains("ea"), t.getCellSpotlighted(r, 1), t.getCellText(r, 1));
            text.spotTextField.setText("PEARS");
            assertTrue(text.ApplyActionPerformed(null));
            for (int r = 1; r <= 8; r++)
                assertFalse(t.getCellSpotlighted(r, 1), t.getCellText(r, 1));

            SpotlightNumber number = new SpotlightNumber(c.parentFrame, t, 2);
            number.spotMinTextField.setText("1");
            number.spotMaxTextField.setText("2");
            // Excluding the range 1 to 2 spotlights rows priced below 1 or above 2, and WHOLEROW
            // makes that visible in column 4 as well.
            number.excludeCheckbox.setState(true);
            number.applyToChoice.select(number.WHOLEROW);
            assertTrue(number.ApplyActionPerformed(null));
            for (int r = 1; r <= 8; r++) {
                double price = ((Double) t.getCellValue(r, 2)).doubleValue();
                assertEquals(price < 1 || price > 2, t.getCellSpotlighted(r, 4), "row " + r);
            }

            SpotlightDate date = new SpotlightDate(c.parentFrame, t, 3);
            java.text.DateFormat day = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
            // Each bound is formatted and parsed with the SHORT date format, so it equals exactly
            // what the dialog reads back from the field.
            java.util.Date from = day.parse(day.format(java.sql.Date.valueOf("2005-08-01")));
            java.util.Date to = day.parse(day.format(java.sql.Date.valueOf("2005-09-30")));
            date.spotMinTextField.setText(day.format(from));
            date.spotMaxTextField.setText(day.format(to));
            assertTrue(date.ApplyActionPerformed(null));
            for (int r = 1; r <= 8; r++) {
                java.util.Date harvest = (java.util.Date) t.getCellValue(r, 3);
                // The range is inclusive at both ends, and the previous whole-row spotlight no
                // longer shows in column 2.
                assertEquals(!harvest.before(from) && !harvest.after(to), t.getCellSpotlighted(r, 3), "row " + r);
                assertFalse(t.getCellSpotlighted(r, 2));
            }
            assertTrue(new SpotlightDate(c.parentFrame, t, 3).ApplyActionPerformed(null));
            for (int r = 1; r <= 8; r++)
                assertTrue(t.getCellSpotlighted(r, 3), "row " + r);
        });

        // Empty or bad input is reported and spotlights nothing.
        List<String> messages = new ArrayList<String>();
        // Each invalid input shows one message box and makes Apply return false; the messages come
        // back in the order the cases run.
        withDialogs(dialog -> messages.add(message(dialog)), () -> {
            t.clearAllSpotlights();
            SpotlightText text = new SpotlightText(c.parentFrame, t, 1);
            assertFalse(text.ApplyActionPerformed(null));
            SpotlightNumber number = new SpotlightNumber(c.parentFrame, t, 2);
            number.spotMinTextField.setText("x");
            assertFalse(number.ApplyActionPerformed(null));
            number.spotMinTextField.setText("3");
            number.spotMaxTextField.setText("2");
            assertFalse(number.ApplyActionPerformed(null));
            SpotlightDate date = new SpotlightDate(c.parentFrame, t, 3);
            date.spotMaxTextField.setText("soon");
            assertFalse(date.ApplyActionPerformed(null));
        });
        // The keys follow the cases in order: an empty text search, a non-numeric minimum, a
        // minimum of 3 above a maximum of 2, and an unparseable date.
        assertEquals(texts("spot_text_type", "err_spot_enter_number", "err_spot_greater_min_number", "err_spot_enter_date"), messages);
    }

    /**
     * Looks the keys up in the client's bundle, so the expected messages match whatever locale
     * text it shows.
     */
    static List<String> texts(String... keys) {
        List<String> texts = new ArrayList<String>();
        for (String key : keys)
            texts.add(TLJClient.tlAppBundle.getString(key));
        return texts;
    }

    @Test
    void a5CategorySpotlightTakesTheChosenCategories() throws Exception {
        start();
        onEdt(() -> {
            t.demoteVar(1, 1);
            SpotlightCategory dialog = new SpotlightCategory(c.parentFrame, t, 1);
            // The list is indexed like CategoryVector, so the index of "fruit" there selects it in
            // the list.
            dialog.categoryList.select(dialog.CategoryVector.indexOf("fruit"));
            assertTrue(dialog.ApplyActionPerformed(null));
            for (int r = 1; r <= 8; r++)
                assertEquals(t.getCellText(r, 1).equals("fruit"), t.getCellSpotlighted(r, 1));
            // Blanking row 2 adds an empty category, which can be chosen and spotlights just that
            // row.
            t.setCellText(2, 1, "");
            SpotlightCategory blank = new SpotlightCategory(c.parentFrame, t, 1);
            blank.categoryList.select(blank.CategoryVector.indexOf(""));
            assertTrue(blank.ApplyActionPerformed(null));
            for (int r = 1; r <= 8; r++)
                assertEquals(r == 2, t.getCellSpotlighted(r, 1), "row " + r);
        });
        List<String> messages = new ArrayList<String>();
        withDialogs(d -> messages.add(message(d)), () -> assertFalse(new SpotlightCategory(c.parentFrame, t, 1).ApplyActionPerformed(null)));
        assertEquals(texts("err_spot_category_no_select"), messages);
    }

    @Test
    void a6ToolsDialogFocusesTopBottomAndQuartiles() throws Exception {
        start();
        onEdt(() -> {
            t.demoteVar(1, 1);
            ToolsDialog tools = new ToolsDialog(c.parentFrame, t, "Tools");
            tools.top.setState(true);
            tools.topField.setText("2");
            tools.bottom.setState(true);
            tools.bottomField.setText("1");
            // Top 2 and bottom 1 focus rows 1, 2 and 8 of the eight rows, in the grid's current
            // order.
            assertTrue(tools.ApplyActionPerformed(null));
            StringBuilder focus = new StringBuilder();
            for (int r = 1; r <= 8; r++)
                focus.append(t.getRowFocus(r) ? 1 : 0);
            assertEquals("11000001", focus.toString());
            t.clearAllFocuses(true);
            tools = new ToolsDialog(c.parentFrame, t, "Tools");
            tools.quartiles.setState(true);
            // Quartiles focus rows 1, 2, 4, 6 and 8 of the eight.
            assertTrue(tools.ApplyActionPerformed(null));
            focus.setLength(0);
            for (int r = 1; r <= 8; r++)
                focus.append(t.getRowFocus(r) ? 1 : 0);
            assertEquals("11010101", focus.toString());
        });
        List<String> messages = new ArrayList<String>();
        withDialogs(d -> messages.add(message(d)), () -> {
            // Each bad count is rejected in turn: text, zero, and 9, which is one more than the
            // eight rows loaded.
            ToolsDialog tools = new ToolsDialog(c.parentFrame, t, "Tools");
            tools.topField.setText("many");
            assertFalse(tools.ApplyActionPerformed(null));
            tools.topField.setText("0");
            assertFalse(tools.ApplyActionPerformed(null));
            tools.topField.setText("9");
            assertFalse(tools.ApplyActionPerformed(null));
        });
        assertEquals(texts("err_invalid_number", "err_negative_input", "err_n_too_big"), messages);
    }

    void move(int x, int y) {
        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    }

    @Test
    void a7PointerOverTheGridFillsTheStatusBarAndHeaderTips() throws Exception {
        start();
        onEdt(() -> {
            // Offsets from getX(2) and getY(3) land inside the cell at row 3, column 2, which
            // fills all four status panes.
            move((int) t.getX(2) + 5, (int) t.getY(3) + 2);
            assertEquals(t.getCellText(3, 2), status());
            assertEquals("Key: " + t.getCellText(3, 1), pane(TLJClient.ID_KEYVALUE));
            assertEquals("Col:Price", pane(TLJClient.ID_COLNAME));
            assertEquals("Row: 3,Col: 2", pane(TLJClient.ID_PLACE));
            // Five pixels above row 1 is the column header. The status shows the column name, the
            // column pane clears, and the tooltip adds the help text.
            move((int) t.getX(2) + 5, (int) t.getY(1) - 5);
            assertEquals("Price", status());
            assertEquals("", pane(TLJClient.ID_COLNAME));
            assertEquals("Price" + TLJClient.tlAppBundle.getString("tooltip_column_header_help"), t.getToolTipText());
        });
    }

    @Test
    void a8DoubleClickOnALinkCellOpensIt() throws Exception {
        start();
        onEdt(() -> {
            int x = (int) t.getX(4) + 5, y = (int) t.getY(2) + 2;
            String link = t.getCellText(2, 4);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_MASK, x, y, 2, false));
            assertEquals(Arrays.asList("http://localhost/" + link.replace(" page", "") + " new"), f.browser.shown);
        });
    }

    @Test
    void a9VersionShowsOnVOverTheLogo() throws Exception {
        start();
        onEdt(() -> {
            String before = status();
            // V does nothing until the pointer has entered the logo.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_V, 'v'));
            assertEquals(before, status());
            c.logoText.dispatchEvent(new MouseEvent(c.logoText, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_V, 'v'));
            assertEquals(TLJClient.version_number, status());
        });
    }

    @Test
    void a10LoadsTheOdbcTableThroughJdbc() throws Exception {
        // The property maps the myDSN source to an in-memory H2 URL. DB_CLOSE_DELAY=-1 keeps that
        // database and its table alive after the setup connection below closes.
        System.setProperty("odbc.myDSN", "jdbc:h2:mem:odbc;DB_CLOSE_DELAY=-1");
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:odbc;DB_CLOSE_DELAY=-1");
             Statement sql = db.createStatement()) {
            sql.execute("CREATE TABLE TLRange (Name VARCHAR(20), Amount DOUBLE, Seen TIMESTAMP)");
            sql.execute("INSERT INTO TLRange VALUES ('a', 1.5, TIMESTAMP '2005-02-03 04:05:06'), ('b', 2.5, TIMESTAMP '2006-02-03 04:05:06'), (NULL, NULL, NULL)");
        }
        start();
        onEdt(() -> {
            c.LoadLocalData();
            assertEquals(3, t.getRowCount());
            assertArrayEquals(new int[] {1, 2, 4}, new int[] {t.getVarType(1), t.getVarType(2), t.getVarType(3)});
            assertEquals("NAME", t.getVarName(1));
            // The third row's null name yields an empty text, which column() trims away.
            assertEquals("a b", column(1));
            assertNull(t.getCellValue(3, 2));
            assertNull(t.getCellValue(3, 3));
            assertEquals(new Double(2.5), t.getCellValue(2, 2));
            assertEquals(java.sql.Timestamp.valueOf("2005-02-03 04:05:06").getTime(), ((java.util.Date) t.getCellValue(1, 3)).getTime());
        });
    }

    @Test
    void a11ResizingKeepsTheInteriorPanelFitted() throws Exception {
        start();
        // The frame lays out no more, so a late layout from the window system cannot size the
        // applet back.
        onEdt(() -> {
            f.frame.setLayout(null);
            c.setSize(600, 350);
        });
        // The second onEdt runs after the events queued by setSize, and by then the interior panel
        // is two pixels smaller in each dimension than the applet.
        onEdt(() -> assertEquals(new java.awt.Dimension(598, 348), c.interiorPanel.getSize()));
    }

    @Test
    void parametersAreReadByTheirRules() throws Exception {
        f = new AppletFixture("dataset=http://localhost/tlw?set=1", "where=a b", "query_variable_substitutions=x",
            "spotlightcolor=00FF80", "highlightcolor=$color", "fontname=Dialog", "file_compressed=TRUE");
        c = f.client;
        c.getAppletParameters();
        // The where value gets a leading space, with its spaces encoded as %20, and the
        // substitutions are appended as query_variables.
        assertEquals("http://localhost/tlw?set=1&where=%20a%20b&query_variables=x", c.datasetURL.toString());
        // With no licence parameters, the licence directory is ../license/ beside the code base.
        assertEquals(new URL(c.getCodeBase(), "../license/").toString(), c.license_base_dir);
        assertEquals(new Color(0, 255, 128), c.spotlightColor);
        // $color is not a hex colour, so highlightColor stays null, and a font name with no size
        // leaves font null.
        assertNull(c.highlightColor);
        assertNull(c.font);
        assertTrue(c.bFileCompressed);
        assertEquals(TLJClient.tlAppBundle.getString("default_help_URL"), c.helpURL);

        f = new AppletFixture("demo_license_dir=", "license_url=http://localhost/lic/");
        c = f.client;
        c.getAppletParameters();
        // An empty demo_license_dir gives the code base followed by license. With no dataset
        // parameter, the data file is data.tlw beside the document.
        assertEquals(c.getCodeBase() + "license", c.license_base_dir);
        assertEquals(new URL(c.getDocumentBase(), "data.tlw"), c.datasetURL);
    }
}
