/*
 * Builds axes from given start positions and checks how TLAxis stretches, focuses, searches and
 * edits them, reading results back through getValue, getSpan and getEnd. Span i runs from point i
 * to point i+1, and in these tests a focused span takes its size from the step of the point after
 * it.
 */
package com.taltarix.grid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The fisheye layout of one axis: stretching, focus sizes, lookups and edits of the points. */
class TLAxisTest {
    final DataGrid grid = new DataGrid(null, new DisplayTheme(null), 0, 0);

    /**
     * Each point's start comes straight from mins, so axis(0, 10, 30, 60) yields spans 10, 20 and
     * 30 ending at 60.
     */
    TLAxis axis(double... mins) {
        TLAxis axis = new TLAxis(grid, mins.length - 1, 2);
        for (int i = 0; i < mins.length; i++)
            axis.points[i].min = mins[i];
        return axis;
    }

    double[] positions(TLAxis axis) {
        double[] values = new double[axis.pointCount];
        for (int i = 0; i < values.length; i++)
            values[i] = axis.getValue(i - axis.baseIndex);
        return values;
    }

    @Test
    void stretchingKeepsFixedWidthsAndSharesTheRestInProportion() {
        TLAxis axis = axis(0, 40, 50, 70, 100);
        axis.points[1].lowMarker.flags = 2;
        axis.points[1].step = 40;
        // Span 0 stays at 40, and the other spans 10, 20 and 30 are scaled by (130 - 40) / 60 =
        // 1.5 to 15, 30 and 45.
        assertTrue(axis.stretchRange(0, 4, 0, 130));
        assertArrayEquals(new double[] {0, 40, 55, 85, 130}, positions(axis), 1e-9);
        // With no room left for the flexible points nothing moves.
        assertFalse(axis.stretchRange(0, 4, 0, 40));
        assertArrayEquals(new double[] {0, 40, 55, 85, 130}, positions(axis), 1e-9);
    }

    @Test
    void focusedPointsTakeAtLeastTheirFocusSize() {
        TLAxis axis = axis(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100);
        axis.points[3].step = 25;
        axis.setStates(2, 3, (byte) 1, false);
        // Span 2 grows to 25 and the other nine spans share the remaining 75, so the axis still
        // ends at 100.
        axis.restretch();
        assertEquals(25, axis.getSpan(2), 1e-9);
        assertEquals(75.0 / 9, axis.getSpan(0), 1e-9);
        assertEquals(100, axis.getEnd(), 1e-9);
        // A focus narrower than the span it has keeps its span.
        axis.points[6].step = 5;
        axis.setStates(5, 6, (byte) 1, false);
        axis.restretch();
        assertEquals(75.0 / 9, axis.getSpan(5), 1e-9);
        // fitRange focuses as many points as still leave room, and reports the last.
        TLAxis small = axis(0, 10, 20, 30, 40);
        small.restretch();
        for (int i = 1; i <= 4; i++)
            small.points[i].step = 30;
        TLInt start = new TLInt(0), end = new TLInt(4);
        // Focusing span 0 at 30 leaves 10 of the 40, and a second span at 30 would not fit. So end
        // comes back as 1, and spans 1 to 3 share the 10 at 10/3 each.
        assertTrue(small.fitRange(start, end));
        assertEquals(1, end.getValue());
        assertArrayEquals(new double[] {0, 30, 100.0 / 3, 110.0 / 3, 40}, positions(small), 1e-9);
    }

    @Test
    void findsTheIndexAtAPixel() {
        TLAxis axis = axis(0, 10, 30, 60);
        assertEquals(1, axis.findBefore(29));
        assertEquals(2, axis.findAfter(29));
        assertEquals(2, axis.findBefore(30));
        // 25 is 5 from 30 but 15 from 10, and 19 is 9 from 10 but 11 from 30.
        assertEquals(2, axis.findNearest(25));
        assertEquals(1, axis.findNearest(19));
        assertEquals(0, axis.findBefore(-5));
        assertEquals(3, axis.findAfter(99));
        // The average of spans 1 and 2 is (60 - 10) / 2, and the last point has no span.
        assertEquals(25, axis.getAverageSpan(1, 3), 1e-9);
        assertEquals(30, axis.getSpan(2), 1e-9);
        assertEquals(0, axis.getSpan(3), 1e-9);
    }

    @Test
    void insertingRemovingAndMovingPointsKeepTheBounds() {
        TLAxis axis = axis(0, 10, 30, 60);
        axis.insert(2, (byte) 0);
        assertArrayEquals(new double[] {0, 10, 20, 30, 60}, positions(axis), 1e-9);
        axis.remove(2);
        assertArrayEquals(new double[] {0, 10, 30, 60}, positions(axis), 1e-9);

        TLAxis moved = axis(0, 10, 30, 60);
        // The spans 10, 20, 30 come back as 20, 10, 30, so moving reorders spans and keeps the
        // end.
        moved.move(1, 3);
        assertArrayEquals(new double[] {0, 20, 30, 60}, positions(moved), 1e-9);

        TLAxis headed = axis(0, 10, 30, 60);
        headed.addHeaders(1);
        assertEquals(-1, headed.getMinIndex());
        assertEquals(2, headed.getState(0));
        assertEquals(60, headed.getEnd(), 1e-9);
    }

    @Test
    void previewingAStateMeasuresTheMoveWithoutMakingIt() {
        TLAxis axis = axis(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100);
        for (int i = 1; i <= 10; i++)
            axis.points[i].step = 30;
        double move = axis.previewState(3, (byte) 1, 2, 3);
        // Focusing one span at 30 leaves 70 for the other nine, 70/9 each. The preview returns a
        // move built from those sizes, while the state and value of point 3 stay as they were.
        assertEquals(2 * 70.0 / 9 + 30 - 20, move, 1e-9);
        assertEquals(0, axis.getState(3));
        assertEquals(30, axis.getValue(3), 1e-9);
    }
}
