/*
 * Mutable holder for an int, zero unless given an initial value.
 */
package com.taltarix.grid;

public class TLInt
{
    int value;

    public TLInt( int initValue )
    {
	value = initValue;
    }

    public TLInt()
    {
	value = 0;
    }

    public int getValue()
    {
	return value;
    }

    public void setValue( int newValue )
    {
	value = newValue;
    }
}
