/*
 * Supplies custom text from two ints, a flag and a string.
 */
package com.taltarix.grid;

public interface TLCustomTextualPresentation
{

	public abstract String getCustomText(int i, int j, boolean flag, String s);
}
