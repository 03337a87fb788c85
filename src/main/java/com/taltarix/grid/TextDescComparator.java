package com.taltarix.grid;

/* used to sort a text column in reversed order. This class uses
 * an Integer index to access a value in a set of values.
 */
class TextDescComparator implements TLComparator {
	private String[] values;

	TextDescComparator(String[] values) {
		this.values = values;
	}

	public int compare(Object a, Object b) {
		Integer ai = (Integer) a;
		Integer bi = (Integer) b;
		// Both arguments are row indexes into values, not strings; negating compareTo reverses the
		// natural order.
		return values[ai.intValue()]
					.compareTo(values[bi.intValue()]) * (-1);	
	}
	
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	
}
