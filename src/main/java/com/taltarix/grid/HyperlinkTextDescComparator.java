package com.taltarix.grid;

class HyperlinkTextDescComparator implements TLComparator
{
	private TLHyperlink[] links;
	
	HyperlinkTextDescComparator(TLHyperlink[] _links)
	{
		links = _links;
	}
	
	/**
	 * Keys are Integer row indexes into links; negating compareTo orders rows by link text,
	 * descending.
	 */
	public int compare(Object o1, Object o2)
	{
		// Use sort keys to look up labels
		Integer k1 = (Integer)o1;
		Integer k2 = (Integer)o2;
		String s1 = links[k1].getText();
		String s2 = links[k2].getText();
		
		// Reverse the sign
		return s1.compareTo(s2) * -1;
	}
	
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
