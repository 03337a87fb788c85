package com.taltarix.grid;

class MathUtils implements TLConstants
{
	static int sign(double a)
	{
		// Returns 0 for 0.0 and -0.0; NaN fails a > 0 and gives -1.
		if(a != 0)
			if(a > 0) return 1; else return -1; else return 0;
	}
	
	// Ensure a value's bounds
	static int clamp(int low, int value, int high)
	{
		// Keeps value within low..high: (0, 15, 10) gives 10, and (0, -3, 10) gives 0.
		return Math.max(low, Math.min(value, high));
	}
	
	// Ensure a value's bounds
	static double clampDouble(double low, double value, double high)
	{
		return Math.max(low, Math.min(value, high));
	}
	
	// Type conversion
	static double toDouble(int a)
	{
		return (double)a;
	}
	
	/**
	 * Sorts [fromIndex, toIndex) of _objects in place; the clone gives the working copy the halves
	 * alternate between.
	 */
	static void sort(Object[] _objects, int fromIndex, int toIndex, TLComparator comp)
	{
		Object[] objects = _objects.clone();
		mergeSort(objects, _objects, fromIndex, toIndex, comp);
	}
	
	static void swap(Object[] objects, int a, int b)
	{
		Object tmp = objects[a];
		objects[a] = objects[b];
		objects[b] = tmp;
	}
	
	private static void mergeSort(Object src[], Object dest[], int low, int high, TLComparator comp)
	{
		int length = high - low;
		
		/**
		* Insertion sort on smallest arrays
		*/
		if (length < 7) {
			for (int i=low; i<high; i++)
				for (int j=i; j>low && comp.compare(dest[j-1], dest[j])>0; j--)
					swap(dest, j, j-1);
			return;
		}
		
		/**
		* Recursively sort halves of dest into src
		*/
		int mid = (low + high) / 2;
		mergeSort(dest, src, low, mid, comp);
		mergeSort(dest, src, mid, high, comp);
		
		/**
		* If list is already sorted, just copy from src to dest.  This is an
		* optimization that results in faster sorts for nearly ordered lists. 
		*/
		if( comp.compare( src[mid-1], src[mid] ) <= 0) {
			// Both halves are already in order, so one copy finishes this range.
			System.arraycopy(src, low, dest, low, length);
			return;
		}
		
		/**
		* Merge sorted halves (now in src) into dest
		*/
		for (int i = low, p = low, q = mid; i < high; i++) {
			// On ties the left element goes first, which keeps the sort stable.
			if (q>=high || p<mid && comp.compare( src[p], src[q] ) <= 0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}
	}
	
	/**
	 * Types -1 and 1 both give text columns; any other unlisted type returns null.
	 */
	static ColumnVector createColumn(String _name, int _type, int _count, String _title, TLRecordset _recordset, int _columnId)
	{
		ColumnVector vec = null;
		
		switch(_type) {
		case tlUnknown:
		case tlText:
			vec = new TextColumn(_name, _count, _title, _recordset, _columnId);
			break;
		case tlNumber:
			vec = new NumericColumn(_name, _count, _title, _recordset, _columnId);
			break;
		case tlCategory:
			vec = new ChoiceColumn(_name, _count, _title, _recordset, _columnId);
			break;
		case tlDate:
			vec = new DateColumn(_name, _count, _title, _recordset, _columnId);
			break;
		case tlHyperlink:
			vec = new HyperlinkColumn(_name, _count, _title, _recordset, _columnId);
			break;
		default:
			break;
		}
		return vec;
	}
}
