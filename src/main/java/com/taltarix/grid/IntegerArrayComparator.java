package com.taltarix.grid;

/* This class uses an Integer index to access a value
 * in a set of Integer values.
 */
class IntegerArrayComparator implements TLComparator {
	Integer[] keys;

	IntegerArrayComparator(Integer[] keys) {
		this.keys = keys;
	}

	/**
	 * Arguments are row indexes; the rows compare by their Integer keys in ascending order, and
	 * equal keys return 0.
	 */
	public int compare(Object a, Object b) {
		Integer ai = (Integer) a;
		Integer bi = (Integer) b;
		ai = keys[ai.intValue()];
		bi = keys[bi.intValue()];
		int returnval = 1;
		if (ai.equals(bi)) returnval = 0;
		else if (ai.intValue() < bi.intValue()) returnval = -1;
		return returnval;
	}
	
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	
}
