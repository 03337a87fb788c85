/*
 * Orders Integer row keys ascending by the double each key indexes in the values array, so sorting
 * the keys reorders rows without moving the values.
 */
package com.taltarix.grid;

class DoubleArrayAscComparator implements TLComparator
{
	double[] values;
	
	DoubleArrayAscComparator(double[] _values)
	{
		values = _values;
	}
	
	public int compare(Object o1, Object o2)
	{
		// Use sort keys to look up values
		Integer k1 = (Integer)o1;
		Integer k2 = (Integer)o2;
		double v1 = values[k1];
		double v2 = values[k2];
		int res = 1;
		if(new Double(v1).equals(new Double(v2))) res = 0;
		else if( v1 < v2 ) res = -1;
		return res;
	}
	
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
