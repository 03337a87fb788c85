/*
 * Holds min, size, step, kind and two CellFlags markers; the copy constructor builds new CellFlags
 * objects from the source's markers instead of sharing them.
 */
package com.taltarix.grid;

class Extent
{
    double min, size, step;
    byte kind;
    CellFlags lowMarker;
    CellFlags previousMarker;

    Extent()
    {
	min = step = size = kind = 0;
	lowMarker = new CellFlags();
	previousMarker = new CellFlags();
    }

    Extent(Extent e)
    {
	min = e.min;
	step = e.step;
	size = e.size;
	kind = e.kind;
	lowMarker = new CellFlags(e.lowMarker);
	previousMarker = new CellFlags(e.previousMarker);
    }
}
