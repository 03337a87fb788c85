/*
 * Orders Double objects ascending; values equal under Double.equals, NaN with NaN included,
 * compare as 0.
 */
package com.taltarix.grid;

class DoubleComparator implements TLComparator {
	DoubleComparator() {
	}

	public int compare(Object a, Object b) {
		Double ai = (Double) a;
		Double bi = (Double) b;
		if (ai.equals(bi)) return 0;
		if (ai.doubleValue() < bi.doubleValue()) return -1;
		return 1;
	}
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	
}
