/*
 * Orders Integer positions into the links array by hyperlink text, ascending and case-sensitive
 * through String.compareTo. The array is kept by reference, so later changes to it change the
 * ordering.
 */
package com.taltarix.grid;

class HyperlinkTextAscComparator implements TLComparator
{
    private TLHyperlink[] links;

    HyperlinkTextAscComparator(TLHyperlink[] links)
    {
        this.links = links;
    }

    public int compare(Object o1, Object o2)
    {
        Integer idx1 = (Integer) o1;
        Integer idx2 = (Integer) o2;

        int index1 = idx1.intValue();
        int index2 = idx2.intValue();

        String s1 = links[index1].getText();
        String s2 = links[index2].getText();

        return s1.compareTo(s2);
    }

    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }
}
