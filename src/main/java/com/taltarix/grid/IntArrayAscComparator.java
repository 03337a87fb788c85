/*
 * Sorting code hands compare two Integer keys, each an index into values. It looks both up and
 * orders them by the values found, leaving the array itself untouched.
 */
package com.taltarix.grid;

/**
 * Orders row indices ascending by their int values, returning -1, 0 or 1.
 */
class IntArrayAscComparator implements TLComparator
{
    int values[];

    IntArrayAscComparator(int[] values)
    {
	this.values = values;
    }

    public int compare(Object o1, Object o2)
    {
	Integer idx1 = (Integer) o1;
	Integer idx2 = (Integer) o2;

	int index1 = idx1.intValue();
	int index2 = idx2.intValue();

	int d1 = values[index1];
	int d2 = values[index2];

	int r = 1;
	// Compares directly rather than subtracting, so widely apart values cannot overflow into the
	// wrong sign.
	if (d1 == d2) {
	    r = 0;
	}
	else if (d1 < d2) {
	    r = -1;
	}
	return r;
    }

    public boolean equals(Object obj)
    {
	return super.equals(obj);
    }
}
