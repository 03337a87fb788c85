/*
 * Vector of strings that adds a string only when an equal one is absent.
 */
package com.taltarix.grid;

import java.util.Vector;

// A string list that contains unique strings
class StringList extends Vector {
	protected int cursor = 0;

	int indexOrAdd(String s) {
		int i;
		i = indexOf(s);
		if (i == -1) {
			addElement(s);
			i = size() - 1;
		}

		return i;
	}

	int indexOf2(String s) {
		int i;
		for (i = 0; i < this.size(); i++) {
			// Matches by compareTo rather than equals, so s must not be null.
			if (s.compareTo((String) this.elementAt(i)) == 0) return i;
		}
		return -1;
	}

	String itemAt(int n) {
		return (String) elementAt(n);
	}

}
