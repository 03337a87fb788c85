/*
 * Stores one String per row for a text column. Row insertion, removal and growth keep the values
 * array aligned with the base column, and new slots start as empty strings. Sorting compares the
 * text through the ascending and descending text comparators. copyTo and countDistinct read only
 * the first count rows.
 */
package com.taltarix.grid;

class TextColumn extends ColumnVector {
	private String[] values;

	TextColumn(String name, int numcapacity, String title, 
											   TLRecordset rec, int colid) {
		super(name, tlText,
			  numcapacity, title, rec, colid);
		values = new String[capacity];
		int i;
		for (i = 0; i < count; i++) {
			// Only the first count slots get the recordset's emptyText; slots from count up to
			// capacity stay null.
			values[i] = this.recordset.colorSource.emptyText; 
		}
	}

	//	Methods
	String getLabel(int i) {
		switch (this.textualPresentation) {
			// For presentation 406 the text goes through the custom textual presentation with a
			// 1-based row; the column is shifted only when fv reports 0.
			case tlCustomTextualPres:
				TLInt fv = new TLInt();
				String tval = values[i];
				int col = recordset.findColumn(this, fv);
				int row = i;
				row++;
				if (fv.getValue() == 0) col++;
				if (recordset.m_TL.getCustomTextualPresentation() != null)
					tval = recordset.m_TL.getCustomTextualPresentation().getCustomText(
						row,
						col,
						fv.value != 0,
						tval);
				return tval;

			default:
				return values[i];
		}

	}

	void setValue(int i, Object value) {
		if (value instanceof String) {
			String contents = (String) value;
			values[i] = contents;
		} else {
			// Non-String values, null included, store an empty string.
			values[i] = new String("");
		}
	}

	Object getValue(int i) {
		return values[i];
	}

	void reorderIfNeeded(Integer[] itemsFromItemListener, boolean reordered) {
		if (reordered) {
			super.reorder(itemsFromItemListener);
		}
		String[] temp = new String[capacity];
		int i;
		for (i = 0; i < count; i++) {
			// Row i receives the text of old row itemsFromItemListener[i]; the flag only decides
			// whether the base column reorders as well.
			temp[i] = values[itemsFromItemListener[i].intValue()];
		}
		values = temp;
	}

	void reorder(Integer[] itemsFromItemListener) {
		reorderIfNeeded(itemsFromItemListener, true);
	}

	void sortRangeDesc(Integer[] citems, int offset, int count) {
		MathUtils.sort(citems, offset, count, 
					   new TextDescComparator(values));
	}

	void sortRange(Integer[] citems, int offset, int count) {
		MathUtils.sort(citems, offset, count,
					   new TextAscComparator(values));
	}

	boolean equalValues(int a, int b) {
		return (values[a].equals(values[b]));
	}

	void clear() {
	}

	void ensureCapacity() {
		super.ensureCapacity();
		if (count < capacity) {
			values[count++] = new String("");
		} else {
			// When full, the array grows by 100 before the new empty row is appended.
			capacity += 100;
			String[] temp = new String[capacity];
			int i;
			for (i = 0; i < count; i++) {
				temp[i] = values[i];
			}
			values = temp;
			values[count++] = new String("");
		}
	}

	void insertAt(int rowindex) {
		super.insertAt(rowindex);
		int i;
		if (count < capacity) {
			// Shifts rows from rowindex up by one and leaves an empty string at rowindex.
			for (i = count; i > rowindex; i--) {
				values[i] = values[i - 1];
			}
			values[rowindex] = new String("");
			count = count + 1;
		} else {
			// create bigger array and shift
			capacity += 100;
			String[] temp = new String[capacity];
			for (i = 0; i < rowindex; i++) {
				temp[i] = values[i];
			}
			for (i = rowindex; i < count; i++) {
				temp[i + 1] = values[i];
			}
			values = temp;
			values[rowindex] = new String("");
			count = count + 1;
		}
	}

	void removeAt(int rowindex) {
		super.removeAt(rowindex);
		int i;
		for (i = rowindex; i < count - 1; i++) {
			values[i] = values[i + 1];
		}
		count = count - 1;
	}

	ColumnVector copyTo(int targetSize) {
		// The copy comes from MathUtils.createColumn at targetSize and is filled through setValue,
		// so only the first count rows carry over.
		ColumnVector copy = MathUtils.createColumn(name, targetSize, count,
			title, recordset, columnId);
		for (int i = 0; i < count; i++) {
			copy.setValue(i, values[i]);
		}
		return copy;
	}

	boolean setLabel(int i, String contents) {
		values[i] = contents;
		return true;
	}

	int countDistinct() {
		StringList list = new StringList();
		for (int i = 0; i < count; i++) {
			// Duplicates collapse by equals, so the count is case-sensitive; for example a, b, a
			// gives 2.
			list.indexOrAdd(values[i]);
		}
		return list.size();
	}

}
