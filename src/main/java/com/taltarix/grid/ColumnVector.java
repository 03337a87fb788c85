package com.taltarix.grid;

/**
 * Base for typed columns; keeps one selection bit per row, 8 rows per int, in bits 0..7 only.
 */
abstract class ColumnVector implements TLConstants
{
	// Variables
	
	protected int columnId;   // Column id
	protected int count;      // Number of items in the vector
	protected int capacity;   // Allocated storage capacity for the vector
	protected int type;       // Type information for the vector
	protected String name;    // Column name
	protected String title;   // Column title
	protected TLRecordset recordset; // Owning record set
	protected int[] selection; // Selection flags
	 // Operations that combine the bars of rows sharing a pixel row
	protected int barOperation, secondBarOperation;
	protected int textualPresentation;   // Textual presentation code
	protected int prevTextualPresentation;  // Previous textual presentation
	protected int graphicalMode;      // Graphical presentation mode
	
	// Constructor
	
	// Create a vector of the specified type
	ColumnVector(String _name, int _type, int _count, String _title, TLRecordset _recordset, int _columnId)
	{
		// Allocate storage
		
		columnId = _columnId;
		count = _count;
		// Storage runs 100 rows ahead of count; each growth step adds 100 more.
		capacity = count + 100;
		type = _type;
		name = _name;
		title = _title;
		
		// Save the handle to the record set
		recordset = _recordset;
		
		// Allocate selection flags
		selection = new int[(capacity + 7)/8];
		
		// Default operations are 3 (average) and 0 (none).
		barOperation = tlGPOAve;
		secondBarOperation = tlGPONone;
		
		textualPresentation = tlNumberGeneral;
		prevTextualPresentation = tlNumberGeneral;
		graphicalMode = 0;
		
		for(int k = 0; k < (count + 7)/8; ++k) selection[k] = 0;
	}
	
	//
	// Abstract methods
	//
	
	abstract void clear();
	
	abstract void setValue(int row, Object obj);
	
	abstract Object getValue(int row);
	
	abstract boolean setLabel(int row, String text);
	
	abstract String getLabel(int row);
	
	abstract void sortRange(Integer[] keys, int rowA, int rowB);
	abstract void sortRangeDesc(Integer[] keys, int rowA, int rowB);
	abstract boolean equalValues(int rowA, int rowB);
	
	boolean setValueBounds(double v1, double v2)
	{
		return false;
	}
	
	boolean getValueBounds(Double[] v1, Double[] v2)
	{
		return false;
	}
	
	// Reorder the selection flags if requested
	void reorderIfNeeded(Integer[] keys, boolean needed)
	{
		if(needed) reorder(keys);
	}
	
	void reorder(Integer[] newRows)
	{
		applyPermutation(newRows);
	}
	
	//
	// Internal
	//
	
	void applyPermutation(Integer[] keys)
	{
		// keys[i] is the old row that lands at position i, so new bit i takes old bit keys[i];
		// keys {2,0,1} moves row 2's flag to row 0.
		int i, k;
		
		// Allocate new flags
		int[] newFlags = new int[(capacity + 7)/8];
		for(i = 0; i < (count + 7)/8; ++i) newFlags[i] = 0;
		
		for(i = 0; i < count; ++i) {
			// The "> 0" test holds because only bits 0..7 are ever set, never the sign bit.
			if((selection[keys[i]/8] & (1 << (keys[i] % 8))) > 0) newFlags[i / 8] |= (1 << (i % 8));
		}
		
		// Assign new flags
		selection = newFlags;
	}
	
	// Insert a space at the specified location
	void insertAt(int at)
	{
		// Check for space
		if(count < capacity) {
			// Shifts flags up one row from at; count itself is not changed here.
			for(int k = count; k > at; --k) setSelected(k, isSelected(k - 1));
			setSelected(at, false);
		}
		else {
			// Allocate space
			int newCapacity = capacity + 100;
			// Flags before at keep their position, flags from at onward move up one, and slot at
			// ends up cleared.
			int[] newFlags = new int[(newCapacity + 7)/8];
			
			// Copy pre-at data
			for(int k = 0; k < at; ++k) {
				if(isSelected(k)) newFlags[k / 8] |= (1 << (k % 8));
				else newFlags[k/8] &= ~(1 << (k % 8));
			}
			
			// Copy post-at data
			for(int k = at; k < count; ++k) {
				if(isSelected(k)) newFlags[(k + 1) / 8] |= (1 << ( (k + 1) % 8));
				else newFlags[(k + 1)/8] &= ~(1 << ( (k + 1) % 8));
			}
			
			// Replace old flags
			selection = newFlags;
			
			setSelected(at, false);
		}
	}
	
	// Add an empty space at the end
	void ensureCapacity()
	{
		// Clears the bit for the next row at index count; count is not changed here.
		if(count < capacity) {
			setSelected(count, false);
		}
		else {
			// Allocate space
			int newCapacity = capacity + 100;
			int[] newFlags = new int[(newCapacity + 7)/8];
			
			for(int k = 0; k < (count + 7)/8; ++k) newFlags[k] = selection[k];
			
			selection = newFlags;
			
			setSelected(count, false);
		}
	}
	
	void removeAt(int index)
	{
		// Shifts flags down one from index; the last row's bit is left as it was, and count is not
		// changed.
		for(int k = index; k < count - 1; ++k) setSelected(k, isSelected(k + 1));
	}
	
	int size()
	{
		return count;
	}
	
	String getName()
	{
		return name;
	}
	
	void setName(String _name)
	{
		name = _name;
	}
	
	int getType()
	{
		return type;
	}
	
	int getColumnId()
	{
		return columnId;
	}
	
	// Create a new text vector with the same labels as this one
	ColumnVector copy()
	{
		// The copy is always a TextColumn whatever this column's type, filled from getLabel text.
		TextColumn copy = null;
		
		copy = new TextColumn(name, count, title, recordset, columnId);
		
		if(copy == null) return null;
		
		// Copy contents
		for(int i = 0; i < count; ++i) {
			copy.setLabel(i, getLabel(i));
		}
		
		// Copy selection
		copySelectionTo(copy);
		
		return copy;
	}
	
	// Create a new set of keys representing the inverse permutation of 'keys'
	Integer[] inverseOrder(Integer[] keys)
	{
		// inverse[keys[i]] = i, so keys {2,0,1} gives {1,2,0}; keys must be a permutation of
		// 0..count-1 or slots stay null. The selection is also reordered by the inverse before it
		// is returned.
		Integer[] inverse = new Integer[count];
		// Loop through the sort key positions
		for(int i = 0; i < count; ++i) {
			inverse[keys[i]] = new Integer(i);
		}
		reorder(inverse);
		return inverse;
	}
	
	// Sort range wrappers
	
	void sortAll(Integer[] keys)
	{
		sortRange(keys, 0, count);
	}
	
	void sortAllDesc(Integer[] keys)
	{
		sortRangeDesc(keys, 0, count);
	}
	
	// Selection routines
	
	void setSelected(int row, boolean flag)
	{
		// row/8 picks the int and row%8 the bit; row must be below 8 times selection.length.
		if(flag) selection[row/8] |= (1 << (row % 8));
		else selection[row/8] &= ~(1 << (row % 8));
	}
	
	void toggleSelected(int row)
	{
		if(isSelected(row)) selection[row/8] &= ~(1 << (row % 8));
		else selection[row/8] |= (1 << (row % 8));
	}
	
	void clearSelection()
	{
		for(int k = 0; k < (count + 7)/8; ++k) selection[k] = 0;
	}
	
	// Is the item at the row selected?
	boolean isSelected(int row)
	{
		if((selection[row/8] & (1 << (row % 8))) > 0) return true;
		else return false;
	}
	
	// Is there a selected item in this range?
	boolean hasSelectionInRange(int fRow, int lRow)
	{
		// fRow is inclusive and lRow exclusive; this returns false when fRow >= lRow.
		for(int k = fRow; k < lRow; ++k) {
			if((selection[k/8] & (1 << (k % 8))) > 0) return true;
		}
		return false;
	}
	
	// Copy the selection state from this item to the other
	protected void copySelectionTo(ColumnVector copy)
	{
		// The target's selection array needs at least (count + 7)/8 ints.
		for(int k = 0; k < (count + 7)/8; ++k) copy.selection[k] = selection[k];
	}
	
	// Set the sort range
	boolean setBarOperations(int _a, int _b)
	{
		barOperation = _a;
		secondBarOperation = _b;
		return true;
	}
	
	// Return the current sort range
	void getBarOperations(Integer[] _a, Integer[] _b)
	{
		_a[0] = new Integer(barOperation);
		_b[0] = new Integer(secondBarOperation);
	}
	
	void setGraphicalMode(int _mode)
	{
		graphicalMode = _mode;
	}
	
	int getGraphicalMode()
	{
		return graphicalMode;
	}
	
	boolean setTextualPresentation(int _presentation)
	{
		// Keeps the previous value in prevTextualPresentation before replacing it.
		prevTextualPresentation = textualPresentation;
		textualPresentation = _presentation;
		return true;
	}
	
	int getTextualPresentation()
	{
		return textualPresentation;
	}
}
