/*
 * A TLCtl subclass whose constructor does nothing and which adds no behavior of its own.
 */
package com.taltarix.grid;

class BlankCtl extends TLCtl
{
	BlankCtl()
	{
		
	}
}
