package com.taltarix.examples;

import com.taltarix.grid.TLHyperlink;
import com.taltarix.grid.TLJ;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Date;

/**
 * The grid as a library: a Frame with a TLJ built by its own constructor, loaded through the
 * public calls with a column of each type, a few rows focused.
 */
public class GridExample {
    public static void main(String[] args) throws Exception {
        Frame frame = new Frame("TLJ grid");
        TLJ grid = new TLJ();
        frame.add(grid);
        frame.setSize(700, 450);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);

        String[] kinds = {"fruit", "vegetable", "grain"};
        int rows = 60;
        grid.startDataLoad(rows);
        grid.addVar("Name", 1);
        grid.addVar("Price", 2);
        grid.addVar("Kind", 3);
        grid.addVar("Harvest", 4);
        grid.addVar("Page", 6);
        for (int r = 1; r <= rows; r++) {
            grid.setRecord(r, new Object[] {"item " + r, new Double((r * 37) % 100 + 1), kinds[r % 3],
                new Date(1100000000000L + 86400000L * ((r * 13) % 365)),
                new TLHyperlink("page " + r, new URL("http://localhost/items/" + r))});
        }
        grid.endDataLoad();
        grid.createFocus(10, 2, 12, 3, 1);
        grid.update();
    }
}
