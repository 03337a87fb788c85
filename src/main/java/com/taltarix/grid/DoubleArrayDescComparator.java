package com.taltarix.grid;

/* This class uses an Integer index to access a value in a set of
 * double values.
 */
class DoubleArrayDescComparator implements TLComparator {
	double[] values;

	DoubleArrayDescComparator(double[] values) {
		this.values = values;
	}

	public int compare(Object a, Object b) {
		Integer ai = (Integer) a;
		Integer bi = (Integer) b;
		double aval = values[ai.intValue()];
		double bval = values[bi.intValue()];
		// Larger values sort first; Double.equals treats two NaN values as equal, so they compare
		// as 0.
		int returnval = -1;
		if ((new Double(aval)).equals(new Double(bval))) returnval = 0;
		else if (aval < bval) returnval = 1;
		return returnval;
	}
	
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
