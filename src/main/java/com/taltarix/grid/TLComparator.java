/*
 * Declares an ordering of two objects by compare, plus equals.
 */
package com.taltarix.grid;

public interface TLComparator
{

	public abstract boolean equals(Object obj);

	public abstract int compare(Object obj, Object obj1);
}
