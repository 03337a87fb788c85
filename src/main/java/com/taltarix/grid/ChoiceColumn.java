/*
 * Stores a category column as one int per row, each pointing into a list of unique choice strings,
 * with -1 meaning no choice. setLabel adds strings to the list as needed and getLabel reads them
 * back. Sorting compares the stored indices, so rows order by position in the choice list rather
 * than alphabetically. reorderChoices rebuilds the list and then remaps every row by its label.
 */
package com.taltarix.grid;

import java.awt.Color;

class ChoiceColumn
		extends ColumnVector {
	int indices[];
	protected StringList choices;
	protected Color[] colors;

	StringList getChoices() {
		return choices;
	}

	Color[] getColors() {
		return colors;
	}

	boolean equalValues(int a, int b) {
		// Rows match only when they hold the same choice index, so two empty rows (-1) also match.
		return (indices[a] == indices[b]);
	}

	void clear() {

	}

	ChoiceColumn(String name, int numcapacity,
				 String title, TLRecordset r, int colid) {
		super(name, tlCategory, numcapacity, title, 
			  r, colid);
		indices = new int[capacity];

		int i;
		// Every slot up to capacity starts at -1, so an unset row reads as an empty label in the
		// default presentation.
		for (i = 0; i < capacity; i++) {
			indices[i] = -1;
		}
		colors = null;

		choices = new StringList();
	}

	String getLabel(int i) {
		if (indices[i] > choices.size()) {
			return new String("ERROR");
		}
		else
		switch (this.textualPresentation) {
			// For presentation 406 the label goes through the custom textual presentation with a
			// 1-based row; the column is shifted only when fv reports 0.
			case tlCustomTextualPres:
				TLInt fv = new TLInt();
				String tval = choices.itemAt(indices[i]);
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
				if (indices[i] >= 0) 
				{
					return choices.itemAt(indices[i]);
				}
				else return "";
		}
	}

	boolean setLabel(int i, String contents) {
		// New strings are appended to choices, so the list only grows here; the result is always
		// true.
		indices[i] = choices.indexOrAdd(contents);
		return true;
	}

	Object getValue(int i) {
		return getLabel(i);
	}

	void setValue(int i, Object value) {
		if (value instanceof String) {
			setLabel(i, (String) value);
		} else {
			// Any non-String value, null included, clears the row to -1.
			indices[i] = -1;
		}
	}

	void sortRangeDesc(Integer[] citems, int offset, int count) {
		MathUtils.sort(citems, offset, count,
					   new IntArrayDescComparator(indices));
	}

	void sortRange(Integer[] citems, int offset, int count) {
		MathUtils.sort(citems, offset, count,
					   new IntArrayAscComparator(indices));
	}

	void reorderIfNeeded(Integer[] itemsFromItemListener, boolean reordered) {
		if (reordered) {
			super.reorder(itemsFromItemListener);
		}
		// reorder the selection
		int[] temp = new int[capacity];
		int i;
		for (i = 0; i < count; i++) {
			// Row i takes the index of old row itemsFromItemListener[i]. For example, indices
			// [5,7,9] with items [2,0,1] become [9,5,7]. The flag only decides whether the base
			// column reorders as well.
			temp[i] = indices[itemsFromItemListener[i].intValue()];
		}
		indices = temp;
	}

	void reorder(Integer[] itemsFromItemListener) {
		reorderIfNeeded(itemsFromItemListener, true);
	}

	void setColors(Color[] ncolors) {
		this.colors = new Color[ncolors.length];
		for (int i = 0; i < ncolors.length; i++) {
			colors[i] = ncolors[i];
		}
	}

	void ensureCapacity() {
		super.ensureCapacity();
		if (count < capacity) {
			indices[count++] = -1;
		} else {
			capacity += 100;
			int[] temp = new int[capacity];
			int i;
			for (i = 0; i < count; i++) {
				temp[i] = indices[i];
			}
			indices = temp;
			indices[count++] = -1;
		}
	}

	void insertAt(int rowindex) {
		super.insertAt(rowindex);
		int i;
		if (count < capacity) {
			// Shifts rows from rowindex up by one and leaves -1 at rowindex, so [4,5] with
			// insertAt(0) gives [-1,4,5].
			for (i = count; i > rowindex; i--) {
				indices[i] = indices[i - 1];
			}
			indices[rowindex] = -1;
			count++;
		} else {
			// create bigger array and shift
			capacity += 100;
			int[] temp = new int[capacity];
			for (i = 0; i < rowindex; i++) {
				temp[i] = indices[i];
			}
			for (i = rowindex; i < count; i++) {
				temp[i + 1] = indices[i];
			}
			indices = temp;
			indices[rowindex] = -1;
			count++;
		}

	}

	void removeAt(int rowindex) {
		super.removeAt(rowindex);
		for (int i = rowindex; i < this.count - 1; i++) {
			indices[i] = indices[i + 1];
		}
		count--;
	}

	void setChoices(StringList newChoices) {

		int i;
		for (i = 0; i < this.size(); i++) {
			String oldchoice = getLabel(i);
			// Each row is remapped by its current label, so it keeps its text; a label absent from
			// newChoices becomes -1.
			int mappedIndex = newChoices.indexOf2(oldchoice);
			indices[i] = mappedIndex;
		}
		choices = newChoices;
	}

	// Rebuilds the choice list in the given order.
	// itemsFromItemListener refers to choices (1-based), not values.
	void reorderChoices(Integer[] itemsFromItemListener) {
		StringList _choices = new StringList();

		int choiceindex;
		for (choiceindex = 0; choiceindex < choices.size(); choiceindex++) {
			// Position k of the new list gets old choice itemsFromItemListener[k] - 1, so [a,b,c]
			// with [3,1,2] gives [c,a,b].
			_choices.indexOrAdd(choices.itemAt(
				itemsFromItemListener[choiceindex].intValue() - 1));
		}
		setChoices(_choices);

	}

}
