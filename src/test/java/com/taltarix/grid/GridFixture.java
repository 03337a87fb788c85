package com.taltarix.grid;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Date;

/**
 * A shown grid built by TLJ's own unlicensed constructor and loaded through its public calls. The
 * unlicensed grid paints only its background, so paint() lays out and paints the controls as
 * DataGrid.paintGrid does once the licence check has passed. Everything runs on the event thread.
 */
public final class GridFixture {
    static final String[] KINDS = {"red", "blue", "red", "green", "blue", "red", "green", "red"};
    static final double[] AMOUNTS = {5, 3, 8, 1, 9, 2, 7, 4};
    static final long DAY = 86400000L;

    final Frame frame = new Frame();
    final TLJ tlj = new TLJ();

    /** rows records: Name (text), Amount (number), Kind (category), When (date), Link (hyperlink). */
    GridFixture(int rows) throws Exception {
        frame.add(tlj);
        frame.setSize(700, 400);
        frame.setVisible(true);
        tlj.startDataLoad(rows);
        tlj.addVar("Name", 1);
        tlj.addVar("Amount", 2);
        tlj.addVar("Kind", 3);
        tlj.addVar("When", 4);
        tlj.addVar("Link", 6);
        for (int r = 1; r <= rows; r++)
            tlj.setRecord(r, new Object[] {"row" + r, new Double(AMOUNTS[(r - 1) % 8] + (r - 1) / 8 * 10),
                KINDS[(r - 1) % 8], new Date(1000000000000L + DAY * r),
                new TLHyperlink("link" + r, new URL("http://localhost/" + r))});
        tlj.endDataLoad();
    }

    DataGrid grid() throws Exception {
        Field field = TLJ.class.getDeclaredField("gridView");
        field.setAccessible(true);
        return (DataGrid) field.get(tlj);
    }

    BufferedImage paint() throws Exception {
        DataGrid grid = grid();
        TLGraphics graphics = grid.m_Graphics;
        graphics.setBuffered(true);
        graphics.selectTarget();
        graphics.clear();
        for (int i = 0; i < grid.gridCtls.size(); i++)
            ((TLGridCtl) grid.gridCtls.elementAt(i)).layout();
        for (int i = 0; i < grid.gridCtls.size(); i++)
            ((TLGridCtl) grid.gridCtls.elementAt(i)).paint();
        grid.paintGridLines();
        grid.paintFocusRect();
        graphics.release();
        return (BufferedImage) graphics.offscreenImage;
    }

    /** Pixel centre of a cell; row and column are 1-based, 0 is the header. */
    int x(int col) throws Exception {
        TLAxis axis = grid().getColumnAxis();
        return (int) ((axis.getValue(col - 1) + axis.getValue(col)) / 2);
    }

    int y(int row) throws Exception {
        TLAxis axis = grid().getRowAxis();
        return (int) ((axis.getValue(row - 1) + axis.getValue(row)) / 2);
    }

    void mouse(int id, int x, int y, int clicks) throws Exception {
        paint();
        tlj.dispatchEvent(new MouseEvent(tlj, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK, x, y, clicks, false));
    }

    void click(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
    }

    void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 1);
        for (int i = 1; i <= 10; i++)
            mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    public interface Body {
        void run() throws Exception;
    }

    /** Runs body on the event thread and rethrows what it throws. */
    public static void onEdt(Body body) throws Exception {
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    body.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() instanceof RuntimeException && e.getCause().getCause() != null
                ? e.getCause().getCause() : e.getCause();
            if (cause instanceof Error)
                throw (Error) cause;
            throw (Exception) cause;
        }
    }
}
