/*
 * Top tree level with no group, parent or listener, holding one Range built from 0 and count.
 */
package com.taltarix.grid;

class RootTreeLevel extends TLTreeLevel {
	RootTreeLevel(int count) {
		// group, parent, itemListener
		super(null, null, null);
		this.m_nodes.addElement(new Range(0, count));
	}
}
