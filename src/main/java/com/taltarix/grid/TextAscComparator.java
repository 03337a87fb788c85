/*
 * Sorts Integer row keys ascending by the labels they index, using String.compareTo, so the order
 * is case-sensitive and goes by UTF-16 code unit.
 */
package com.taltarix.grid;

class TextAscComparator implements TLComparator
{
	private String[] labels;
	
	TextAscComparator(String[] _labels)
	{
		labels = _labels;
	}
	
	public int compare(Object o1, Object o2)
	{
		// Use sort keys to look up labels
		Integer k1 = (Integer)o1;
		Integer k2 = (Integer)o2;
		String s1 = labels[k1];
		String s2 = labels[k2];
		return s1.compareTo(s2);
	}
	
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
