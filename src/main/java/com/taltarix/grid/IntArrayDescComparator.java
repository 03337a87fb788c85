package com.taltarix.grid;

/* This class uses an Integer index to access a value in a set of
 * int values.
 */
class IntArrayDescComparator implements TLComparator {
	int[] values;

	IntArrayDescComparator(int[] values) {
		this.values = values;
	}

	public int compare(Object a, Object b) {
		Integer ai = (Integer) a;
		Integer bi = (Integer) b;
		int aval = values[ai.intValue()];
		int bval = values[bi.intValue()];
		// Larger values sort first: a returns -1 when its value exceeds b's, e.g. 5 comes before
		// 3.
		int returnval = -1;
		if (aval == bval) returnval = 0;
		else if (aval < bval) returnval = 1;
		return returnval;
	}
	
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
