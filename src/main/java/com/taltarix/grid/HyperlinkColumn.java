/*
 * Keeps one hyperlink object per row for a column. Row insertion, removal and growth keep the
 * array aligned with the base column and place a fresh empty hyperlink in each new slot. Labels
 * are read from and written to each hyperlink's text.
 */
package com.taltarix.grid;

class HyperlinkColumn extends ColumnVector {
	private TLHyperlink[] hyperlinks;

	HyperlinkColumn(String name, int numcapacity, String title, 
					TLRecordset r, int colid) {
		super(name, tlHyperlink,
			  numcapacity, title, r, colid);
		hyperlinks = new TLHyperlink[capacity];
		int i;
		for (i = 0; i < count; i++) {
			hyperlinks[i] = null;
		}

	}

	String getLabel(int i) {
		return hyperlinks[i].getText();
	}

	/* Sets the hyperlink; a string becomes the text of a new hyperlink */
	void setValue(int i, Object value) {
		if (value instanceof TLHyperlink) {
			TLHyperlink hypv = (TLHyperlink) value;
			// The passed object is stored by reference, not copied.
			hyperlinks[i] = hypv;
		} else if (value instanceof String) {
			hyperlinks[i] = new TLHyperlink((String) value,
										null);
		} else {
			// Any other value, null included, yields an empty hyperlink.
			hyperlinks[i] = new TLHyperlink();
		}
	}

	Object getValue(int i) {
		return hyperlinks[i];
	}

	void reorderIfNeeded(Integer[] itemsFromItemListener, boolean reordered) {
		if (reordered) {
			super.reorder(itemsFromItemListener);
		}
		// reorder the selection
		TLHyperlink[] temp = new TLHyperlink[capacity];
		int i;
		for (i = 0; i < count; i++) {
			// Row i takes the hyperlink of old row itemsFromItemListener[i]; the flag only
			// controls whether the base column reorders too.
			temp[i] = hyperlinks[itemsFromItemListener[i].intValue()];
		}
		hyperlinks = temp;
	}

	void reorder(Integer[] itemsFromItemListener) {
		reorderIfNeeded(itemsFromItemListener, true);
	}

	
	void sortRangeDesc(Integer[] citems, int offset, int count) {
		MathUtils.sort(citems, offset, count, 
					  new HyperlinkTextDescComparator(hyperlinks) );
	}

	void sortRange(Integer[] citems, int offset, int count) {
		MathUtils.sort(citems, offset, count, 
					  new HyperlinkTextAscComparator(hyperlinks) );
	}

	boolean equalValues(int a, int b) {
		return (hyperlinks[a].equals(hyperlinks[b]));
	}

	void clear() {
	}

	void ensureCapacity() {
		super.ensureCapacity();
		if (count < capacity) {
			hyperlinks[count++] = new TLHyperlink();
		} else {
			// When full, the array grows by 100 before the new empty hyperlink is appended.
			capacity += 100;
			TLHyperlink[] temp = new TLHyperlink[capacity];
			int i;
			for (i = 0; i < count; i++) {
				temp[i] = hyperlinks[i];
			}
			hyperlinks = temp;
			hyperlinks[count++] = new TLHyperlink();
		}
	}

	void insertAt(int rowindex) {
		super.insertAt(rowindex);
		int i;
		if (count < capacity) {
			for (i = count; i > rowindex; i--) {
				hyperlinks[i] = hyperlinks[i - 1];
			}
			hyperlinks[rowindex] = new TLHyperlink();
			count = count + 1;
		} else {
			// create bigger array and shift
			capacity += 100;
			TLHyperlink[] temp = new TLHyperlink[capacity];
			for (i = 0; i < rowindex; i++) {
				temp[i] = hyperlinks[i];
			}
			for (i = rowindex; i < count; i++) {
				temp[i + 1] = hyperlinks[i];
			}
			hyperlinks = temp;
			hyperlinks[rowindex] = new TLHyperlink();
			count = count + 1;
		}
	}

	void removeAt(int rowindex) {
		super.removeAt(rowindex);
		int i;
		// Later rows move down one; the old last slot keeps its reference but falls outside count.
		for (i = rowindex; i < count - 1; i++) {
			hyperlinks[i] = hyperlinks[i + 1];
		}
		count = count - 1;
	}

	/* This can only be used to set the label */
	boolean setLabel(int i, String contents) {
		// Changes the stored object's text in place, so a hyperlink handed to setValue is changed
		// wherever else it is held.
		hyperlinks[i].setText(contents);
		return true;
	}
}
