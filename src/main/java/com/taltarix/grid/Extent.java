package com.taltarix.grid;

class Extent
{
    double min, max, step;
    byte kind;
    CellFlags lowMarker;
    CellFlags highMarker;

    Extent()
    {
	min = step = max = kind = 0;
	lowMarker = new CellFlags();
	highMarker = new CellFlags();
    }

    /**
     * The markers are copied into new CellFlags, so the two extents never share them.
     */
    Extent(Extent e)
    {
	min = e.min;
	step = e.step;
	max = e.max;
	kind = e.kind;
	lowMarker = new CellFlags(e.lowMarker);
	highMarker = new CellFlags(e.highMarker);
    }
}
