/*
 * Holds a table as a Vector of ColumnVector columns plus a TLTreeData of grouping levels, and
 * keeps the two in step as rows and columns are added, removed, sorted or moved between the table
 * and the tree. Sort and tree operations first build a permutation in scratchOrder. That
 * permutation starts as the identity from resetOrder, is filled by a column or tree sort, and is
 * then pushed into every column and into rowIndex by applyOrder. rowIndex maps each current row
 * position to the row's order number, so findRowOf and sortAll can locate rows or restore their
 * order. The sort column and direction are recorded so they can follow columns that move.
 */
package com.taltarix.grid;

import java.awt.Color;
import java.util.Vector;

// Class to hold the main dataset.
// Basically, this is a vector of ColumnVector columns.
//

public class TLRecordset implements TLConstants {
    public TLJ m_TL;
    private Vector columns;
    /**
     * Permutation shared by the sort and tree operations: entry i is the old row position whose
     * data lands at position i when applyOrder runs.
     */
    private Integer [] scratchOrder;
    private int rowCount;
    private String errorText;
    protected TLTreeData m_Tree;
    private Color [] defaultColors;
    DisplayTheme colorSource;
    /**
     * previousFlag and previousRow keep the direction and column of the sort that the last
     * setSortColumn call replaced.
     */
    private boolean previousFlag,descending;
    private long previousRow,sortColumn;
    /**
     * For each current row position, the row's order number; the first rowCount entries always
     * form a permutation of 0..rowCount-1, and removeRow leaves the array longer than rowCount.
     */
    private Integer [] rowIndex;

    int getColumnCount() {
	return columns.size();
    }

    int getRowCount() {
	return rowCount;
    }

    TLTreeData getTree() { return m_Tree; }


    /** Method Integer getRowIndex()
     *  Get order number of given row.
     */
    Integer getRowIndex( long rowNumber) {
	// The row must be below rowCount; the long is narrowed to int for the array access.
	return rowIndex[ ( int) rowNumber];
	}


    /** Method boolean isDescending()
     *  Return the direction flag of the current sort.
     */
    boolean isDescending() {
	return descending;
	}


    /** Method void setSortColumn()
     *  Record information about the current sort selection.
     */
    void setSortColumn( long column, boolean descending) {
	// The previous column and direction are saved before they are overwritten. sortColumn is a
	// column number: -1 means no sort and <= -2 means tree levels.
	previousFlag = this.descending;
	previousRow = sortColumn;
	this.descending = descending;
	sortColumn = column;
	}


    /** Method long getSortColumn()
     *  Return current sort column.
     */
    long getSortColumn() {	return sortColumn;	}


    /**
     * Leaves m_TL and the theme unset; there are no rows and no tree until setRowCount is called.
     */
    TLRecordset() {
	columns = new Vector();
	errorText = new String("Error!");
        defaultColors = DisplayTheme.defaultPalette;
	colorSource = null;
        m_Tree = null;
    }


    TLRecordset( DisplayTheme theme, TLJ tl) {
	m_TL = tl;
	columns = new Vector();
	errorText = new String("Error!");
        defaultColors = DisplayTheme.defaultPalette;
	colorSource = theme;
        m_Tree = null;
    }


    int getTextualPresentation(int column){
	return getColumn(column).getTextualPresentation();
    }


    boolean setTextualPresentation(int column, int textualPresentation) {
        boolean succeeded = false;
        // An out-of-range column returns false and touches no column.
        if (column >= 0 && column < columns.size() ) {
	    succeeded = ((ColumnVector) columns.elementAt(column)).setTextualPresentation(textualPresentation);
	}
        return succeeded;
    }

    void setRowCount(int rowCount_) {
        rowCount = rowCount_;

	// Any earlier order is discarded: rowIndex becomes the identity and the tree is rebuilt for
	// the new row count.
	resetOrder();
	rowIndex = new Integer[rowCount];
	for (int i=0;i<rowCount;i++) rowIndex[i] = new Integer(i);
        
	m_Tree = new TLTreeData(rowCount);
    }


    int getColumnOrder( int ColumnNumber) {
	int order_number = 0;

        if	   (	ColumnNumber >= 0 &&
		   ColumnNumber < columns.size() )	{
	    // Out-of-range positions return 0, the same value as a column whose id is 0.
	    order_number = ( ( ColumnVector) columns.elementAt( ColumnNumber)).getColumnId();
	    }
        return order_number;
	}


    /**
     * Linear search by column id that returns a one-based position, with 0 for no match; with ids
     * 5 and 7, findColumnPosition(7) gives 2.
     */
    int findColumnPosition( int order_number) {
	int position = 0;

	for ( int i = 0; i < columns.size(); i++ )	{
	    if ( ( order_number == ( ( ColumnVector) columns.elementAt( i )).getColumnId() ) )	{
		position = i+1;
		break;
		}
	    }
	return ( position);
	}


    void addColumn(String name, int type)  {
        // The new column's id is the column count before it is added, so the first column gets 0;
        // insertNamedColumn uses size+1 instead.
        ColumnVector newColumn = MathUtils.createColumn(name,type, rowCount, errorText,this,getColumnCount());
        columns.addElement(newColumn);
   }


  void setValue(int row, int column,Object value){
	((ColumnVector)  columns.elementAt(column)).setValue(row,value);
    }


    void setText(int row, int column,String label){
	((ColumnVector)  columns.elementAt(column)).setLabel(row,label);
    }


    ColumnVector getColumn(int columnNumber) {
        return (ColumnVector) columns.elementAt(columnNumber);
    }


    String getColumnText(int columnNumber)	{
	return getColumn( columnNumber).getName();
	}

    /* Method int getColumnType( int columnNumber)
     * Calls implementation of ColumnVector.getType().
     */
    int getColumnType( int columnNumber)	{
	return getColumn( columnNumber).getType();
	}


    /**
     * Returns the column id of the variable at a tree level, or 0 when the level is out of range
     * or has no variable.
     */
    int getLevelIndex(int level) {
        int columnId = 0;
        if (level >= 0 && level < m_Tree.getLevelCount()) {
	    if (m_Tree.getLevel(level) != null &&
		m_Tree.getLevel(level).getVar() != null) {
		columnId = m_Tree.getLevel(level).getVar().getColumnId();
	    }
        }
        return columnId;
    }

    /**
     * Same one-based search as findColumnPosition, run over tree levels and skipping levels
     * without a variable.
     */
    int findLevelPosition(int order_number) {
        int position = 0;
        int levelCount = m_Tree.getLevelCount();
        for (int i = 0; i < levelCount; i++ ) {
	    if   (	m_Tree.getLevel(i) != null &&
		   m_Tree.getLevel(i).getVar() != null &&
		   order_number ==  m_Tree.getLevel(i).getVar().getColumnId())  {
		position = i+1;
		break;
	    }
        }
        return ( position);
    }


    /**
     * Sorts a copy of the identity order by one column and reorders only that column. rowIndex,
     * scratchOrder and the other columns keep their order. A negative column returns the identity.
     */
    Integer [] sortedIndices(int column, boolean descending) {
        resetOrder();
        Integer oldRows[] = new Integer[getRowCount()];
        if (oldRows == null)
 	    return null;
        for (int i=0;i<getRowCount();i++) oldRows[i] = scratchOrder[i];
        if (column >= 0) {
	    ColumnVector sorted = (ColumnVector)columns.elementAt(column);
	    if (descending) 
	        sorted.sortAllDesc(oldRows);
	    else 
	        sorted.sortAll(oldRows);
            sorted.reorder(oldRows);
        }
        return oldRows;
    }

    /**
     * Rebuilds scratchOrder as 0..rowCount-1, so every sort starts from the current row layout.
     */
    void resetOrder() {
       scratchOrder = new Integer[ rowCount];
        for (int i=0;i<rowCount;i++) scratchOrder[i] = new Integer(i);
    }

    void applyOrder() {
        // Each column is permuted by scratchOrder, then rowIndex is permuted the same way. With
        // rowIndex [0,1,2] and scratchOrder [2,0,1], rowIndex becomes [2,0,1].
        for (int i=0;i<columns.size();i++){
            ((ColumnVector)columns.elementAt(i)).reorder(scratchOrder);
	}
        Integer old_row_index[] = new Integer[rowCount];
        for (int i=0;i<rowCount;i++) 
            old_row_index[i] = rowIndex[scratchOrder[i].intValue()];
        rowIndex = old_row_index;
    }

    /**
     * Sorts by order number inside each row range of the last tree level, or over all rows when
     * there is no tree. This puts rows back in order-number order and clears the sort column.
     */
    Integer [] sortAll() {
        TLInt rangeStart = new TLInt(), rangeEnd = new TLInt();
        resetOrder();
        if (m_Tree != null) {
            TLTreeLevel level = m_Tree.getLevel(m_Tree.getLevelCount()-1);
            level.resetPosition();
            while (level.hasNext()) {
                level.getCurrentRange(rangeStart,rangeEnd);
                sortRange(scratchOrder,rangeStart.value,rangeEnd.value);
                level.next();
	    }
	}  else {
            sortRange(scratchOrder,0,rowCount);
	}
        applyOrder();
        setSortColumn(-1,false);
        return scratchOrder;
    }

    void sortRange(Integer [] orderNumbers,int start,int end) {
        // The comparator reads rowIndex, so rows are ranked by order number; end is passed on
        // unchanged, and sortAll uses rowCount for the whole table.
        MathUtils.sort(orderNumbers, start,end, new IntegerArrayComparator(rowIndex));
    }

    /** Method sortByColumn( column, descending)
     *  Sort by given column in the given direction.
     *  Columns below -1 sort the upper tree levels.
     */
    Integer [] sortByColumn( int column, boolean descending) {
        TLInt rangeStart = new TLInt(), rangeEnd = new TLInt();
        resetOrder();
        TLTreeLevel level = null;

        // A non-negative column is sorted only inside each row range of the last tree level, so
        // rows never leave their group.
        if (column >= 0) {
            if (m_Tree != null) {
                level = m_Tree.getLevel(m_Tree.getLevelCount()-1);
		}
	    if (	m_Tree != null)	{
                // Matching Ascending/Descending cases ...
                level.resetPosition();
                while (level.hasNext()) {
                    level.getCurrentRange(rangeStart,rangeEnd);
                    if (descending)
                        ((ColumnVector) columns.elementAt(column)).sortRangeDesc(scratchOrder,rangeStart.value,rangeEnd.value);
                    else 
                        ((ColumnVector)  columns.elementAt(column)).sortRange(scratchOrder,rangeStart.value,rangeEnd.value);
                    level.next();
		    }
		}	else {
		if (descending)  {
		    ((ColumnVector) columns.elementAt(column)).sortAllDesc(scratchOrder);
		} else 
		    ((ColumnVector)  columns.elementAt(column)).sortAll(scratchOrder);
		}
            }	// End of low level column sort.

	//  Sort upper levels.
	//	Note that upper level sort columns are <= -2
	if (	column < -1 && m_Tree != null)	{
		// Upper-level sorts use the negative column number itself to pick the level to start from.
		if	(	descending == false)	{
			m_Tree.sortDescendingFrom( scratchOrder, column);
			}
		else	{
			m_Tree.sortAscendingFrom( scratchOrder, column);
			}
		}

        // Adjust parent levels
        if (m_Tree != null)
            m_Tree.sortAllLevels(scratchOrder);
        // Every sort above only changes scratchOrder, so the columns and rowIndex are permuted
        // once, here, before the sort column is recorded.
        applyOrder();
        setSortColumn(column,descending);
        return scratchOrder;
    }


  
    void moveColumn(int fromColumn, int toColumn) {
        resetOrder();
        ColumnVector moved = (ColumnVector)columns.elementAt(fromColumn);
        columns.removeElementAt(fromColumn);
        // Removing the column shifts later ones left, so a rightward target drops by one: from 1
        // to 4 inserts at 3.
        if ( fromColumn < toColumn)
            toColumn = toColumn-1;
        columns.insertElementAt(moved,toColumn);
	// The sort column follows the moved column; if the sort column equals the new position
	// instead, it is moved up by one.
	if (fromColumn == getSortColumn()) {
	    setSortColumn(toColumn,isDescending());
	} else if (toColumn == getSortColumn())
	    setSortColumn(toColumn+1,isDescending());
    }

    ColumnVector removeColumn(int columnIndex) {
        ColumnVector oldColumn = (ColumnVector) columns.elementAt(columnIndex);
        columns.removeElementAt(columnIndex);
        // Only the removed column itself clears the sort; the number of a later sort column is
        // left as it is.
        if (columnIndex == getSortColumn())
            setSortColumn(-1L,false);
        return oldColumn;
    }

    void insertColumn(int columnIndex, ColumnVector newColumn, boolean setDefaults) {
        columns.insertElementAt(newColumn, columnIndex);
        // Choice columns get the default palette only when setDefaults is true; demoteLevel passes
        // false so a level's colours are kept.
        if (newColumn.getType() == tlCategory && setDefaults)   ((ChoiceColumn) newColumn).setColors(defaultColors);
    }

    void insertNamedColumn(int columnIndex, String name, int type) {
        // The id is the column count plus one, taken before the insert.
        int columnId = columns.size()+1;
        ColumnVector newColumn = MathUtils.createColumn(name,type, rowCount, errorText,this,columnId);
        insertColumn(columnIndex,newColumn,true);
    }

    void appendRow() {
        for (int i=0;i<getColumnCount();i++)
	    getColumn(i).ensureCapacity();
        rowCount++;
        Integer [] newOrder = new Integer[rowCount];
        m_Tree = new TLTreeData(rowCount);
        int i ;
        for (i=0;i<rowCount-1;i++)
            newOrder[i] = rowIndex[i];
        // After the copy loop, i equals rowCount-1, so the appended row gets the highest order
        // number.
        newOrder[i] = new Integer(i);
        rowIndex = newOrder;
    }

    void insertRow(int rowIndex_) {
	for (int i=0;i<getColumnCount();i++)
	    getColumn(i).insertAt(rowIndex_);
        rowCount++;
        Integer [] newRow = new Integer[rowCount];
        int i ;
        for (i=0;i<rowIndex_;i++)
            newRow[i] = rowIndex[i];
        for (i=rowIndex_+1;i<rowCount;i++)
            newRow[i] = rowIndex[i-1];
        // The new row gets the highest order number and later entries shift right: rowIndex
        // [0,1,2] with an insert at 1 becomes [0,3,1,2].
        newRow[rowIndex_] = new Integer(rowCount-1);
        rowIndex = null;
        rowIndex = newRow;
	m_Tree = null;
	m_Tree = new TLTreeData(rowCount);
    }

    void removeRow(int rowIndex_) {
        for (int i=0;i<getColumnCount();i++) {
            getColumn(i).removeAt(rowIndex_);
        }
        rowCount--;
        // Adjust row indices.
        int oldEntry = rowIndex[rowIndex_];
        for (int i=rowIndex_;i<rowCount;i++)
            rowIndex[i] = rowIndex[i+1];
        // Order numbers above the removed one drop by one so the numbers stay contiguous: [2,0,1]
        // with row 0 removed becomes [0,1].
        for (int i=0;i<rowCount;i++) 
	    if (rowIndex[i].intValue() > oldEntry) {
		rowIndex[i] = new Integer(rowIndex[i].intValue()-1);
	    }
           
        m_Tree = new TLTreeData(rowCount);
    }


    Integer [] promoteColumn(int columnIndex, int positionIndex, boolean applyImmediately) {
        // positionIndex is an offset from the level count: with 3 levels, -1 gives position 3.
        positionIndex = m_Tree.getLevelCount()+positionIndex+1;
        if (m_Tree == null)
            return null;
        resetOrder();
        // removeColumn clears the sort if the promoted column was the sort column; insertLevel
        // fills scratchOrder with the regrouped order.
        m_Tree.insertLevel(positionIndex,removeColumn(columnIndex),scratchOrder);
        if (m_Tree != null && applyImmediately)
            m_Tree.sortAllLevels(scratchOrder);
        if (applyImmediately)
            applyOrder();
        if (columnIndex == getSortColumn())
            setSortColumn(-1L,false);
        return scratchOrder;
    }

    Integer [] demoteLevel(int columnIndex, int positionIndex, boolean applyImmediately) {
        // columnIndex is a negative level offset; an offset whose size reaches the level count is
        // refused, so level 0 is never demoted.
        if (m_Tree == null || -columnIndex >= m_Tree.getLevelCount()) {
            return null;
        }
        // With 3 levels, columnIndex -1 selects level 2.
        int oldIndex = m_Tree.getLevelCount()+columnIndex;
        // The direction is read before removeLevel, so the new column can carry the level's sort
        // state.
        int sortDirection = m_Tree.getLevel(m_Tree.getLevelCount()+columnIndex).getSortDirection();
        resetOrder();
        ColumnVector removed = m_Tree.removeLevel(oldIndex,scratchOrder);
        insertColumn(positionIndex,removed,false);
        if (applyImmediately)
            applyOrder();
        if (m_Tree != null && applyImmediately)
            m_Tree.sortAllLevels(scratchOrder);
        // A sorted level becomes the sort column at its new position with the same direction;
        // tlSortNone clears the sort.
        if (sortDirection == tlSortNone)
            setSortColumn(-1L,false);
        else if (sortDirection == tlSortDown) 
            setSortColumn(positionIndex,true);
        else
            setSortColumn(positionIndex,false);
        return scratchOrder;
    }


    /** Method Integer[] moveLevel()
     *  Moves a tree level back to column 0, then moves that column
     *  into a tree level again, and composes the two resulting orders.
     *  <P>
     *  Unless skipInverse is set, the inverse of the
     *  composed order is applied to the table.
     *
     * @param levelOffset: tree level offset passed to demoteLevel()
     * @param levelPosition: level position passed to promoteColumn()
     * <P>
     * @return scratch order
     */
    Integer [] moveLevel(int levelOffset, int levelPosition, boolean skipInverse ) {
        int old_position = 0;

	// Move the tree level back to column 0.
        demoteLevel(levelOffset+1,old_position,true);

	// Transfer mapping to a safe vector
        Integer[] mapping = new Integer[ rowCount];
	// promoteColumn resets scratchOrder, so the demote order must be copied here first.
	for (int i=0;i<rowCount;i++) mapping[i] = scratchOrder[i];

	// Move column 0 into a tree level.
        promoteColumn( 0, levelPosition, true);

	// Compose the two orders.
        for (int i=0;i<rowCount;i++) {
            // Composes the two orders: final row i takes its data from demote position
            // scratchOrder[i], which came from mapping[scratchOrder[i]] before both steps.
            scratchOrder[i] = mapping[scratchOrder[i].intValue()];
	    }

	// Apply the inverse order to the table, keeping the scratch order.
        if (!skipInverse) {
            Integer [] saved = scratchOrder;

            // Invert order.
            for (int i=0;i<rowCount;i++) mapping[scratchOrder[i].intValue()] = new Integer(i);
            scratchOrder = mapping;

            applyOrder();

		// Restore scratch order.
            scratchOrder = saved;
        }

        return scratchOrder;
    }

    Object getValue(int row, int column) {
        return   getColumn(column).getValue(row);
    }

    String getDisplayText(int row, int column) {
        return   getColumn(column).getLabel(row);
    }

    void setColumnTitle(int column, String newName) {
        getColumn(column).setName(newName);
    }

    boolean getBarOperations(int columnIndex, Integer order[], Integer rowFile[]) {
        if (columnIndex < 0 ||columnIndex >= columns.size()) {
            return false;
        }
        ((ColumnVector) columns.elementAt(columnIndex)).getBarOperations(order, rowFile);
        return true;
    }


    boolean setBarOperations(int columnIndex, int start, int end) {
        if (columnIndex < 0 ||columnIndex >= columns.size()) {
            // -2 applies the range to every tree level from 1 up and to every column; other
            // out-of-range indices return false.
            if (columnIndex == -2) {
                for (int level = 1; level < m_Tree.getLevelCount(); level++) {
                    m_Tree.getLevel(level).getVar().setBarOperations(start,end);
		}
                for (int column = 0; column < columns.size(); column++)
                    ((ColumnVector) columns.elementAt(column)).setBarOperations(start,end);
                return true;
	    } else
                return false;
	}

        return ((ColumnVector) columns.elementAt(columnIndex)).setBarOperations(start,end);
    }



    boolean setBounds(int columnIndex, double start, double end) {
        if (columnIndex < 0 ||columnIndex >= columns.size()) {
            // -2 applies the bounds to every level from 1 and to every column, like setBarOperations.
            if (columnIndex == -2) {
                for (int level = 1; level < m_Tree.getLevelCount(); level++) {
                    m_Tree.getLevel(level).getVar().setValueBounds(start,end);
		}
                for (int column = 0; column < columns.size(); column++)
                    ((ColumnVector) columns.elementAt(column)).setValueBounds(start,end);
                return true;
	    } else
                return false;
	}
        return ((ColumnVector) columns.elementAt(columnIndex)).setValueBounds(start,end);
    }

    boolean getValueBounds(int columnIndex, Double starts[], Double ends[]) {
        if (columnIndex < 0 ||columnIndex >= columns.size()) {
            return false;
	}
        ((ColumnVector) columns.elementAt(columnIndex)).getValueBounds(starts,ends);
        return true;
    }

    boolean setGraphicalMode(int columnIndex, int numValues) {
        if (columnIndex < 0 ||columnIndex >= columns.size()) {
            // Unlike setBarOperations and setBounds, -2 here reaches only the columns, not the
            // tree levels.
            if (columnIndex == -2) {
                for (int column = 0; column < columns.size(); column++)
                    ((ColumnVector) columns.elementAt(column)).setGraphicalMode(numValues);
                return true;
	    } else
                return false;
	}
        ((ColumnVector) columns.elementAt(columnIndex)).setGraphicalMode(numValues);
        return true;
    }

    int getGraphicalMode(int column) {
        int value = 0;
        if (column < 0 ||column >= columns.size()) {
            // Out-of-range columns report mode 0.
            return 0;
	} else
            return ((ColumnVector) columns.elementAt(column)).getGraphicalMode();
    }

    void resetColumns() {
        for (int i=0;i<getColumnCount();i++)   getColumn(i).clear();
    }

    void resetColumn(int column) {
        getColumn(column).clear();
    }

    boolean replaceColumn(int column,int type) {
        boolean succeeded = false;
	// tlText replaces the column with its own copy. Any other type can only be made from a
	// TextColumn, and the converted copy is cleared. A null result from copyTo returns false.
	if (column >= columns.size())
	    return false;
	if(	type == tlText)	{
	    ColumnVector copied = ((ColumnVector) columns.elementAt(column)).copy();
	    columns.setElementAt(copied,column);
            succeeded = true;
        } else if (!(columns.elementAt(column) instanceof TextColumn)) {
            return false;
        } else {
            ColumnVector copy = ((TextColumn) columns.elementAt(column)).copyTo(type);
            if (copy == null)
                return false;
            copy.clear();
            if (copy instanceof ChoiceColumn)
                ((ChoiceColumn) copy).setColors(defaultColors);
            columns.setElementAt(copy,column);
            succeeded = true;
        }
        return succeeded;
    }


    void pruneColumns( int maxDistinct) {
        int nOpenFields = 0;
        for ( int i = 0; i < columns.size(); i++)	{
	    if	(	columns.elementAt( i) instanceof TextColumn)	{
		int distinct = ( ( TextColumn) columns.elementAt( i)).countDistinct();
	        // A text column with fewer than maxDistinct values becomes a choice column only if
	        // it also has fewer distinct values than half the rows. With 10 rows, it needs at most
	        // 4. Sorting first reorders every column.
	        if (		  distinct < maxDistinct
			&&  distinct < ( rowCount / 2)	) {
		    sortByColumn( i, false);
		    replaceColumn( i, tlCategory);
		    }
		}
	    }
	}


    
    /**
     * Stored for later choice columns; existing choice columns get the colours only if they have
     * none.
     */
    void setDefaultColors(Color[] colors) {
        defaultColors = colors;
        for (int i=0;i<columns.size();i++) {
            if (columns.elementAt(i) instanceof ChoiceColumn) {
                ChoiceColumn choices = (ChoiceColumn) columns.elementAt(i);
                if (choices.getColors() == null)
                    choices.setColors(colors);
	    }
	}
    }

    
    void setColumnColors(Color[] colors, int columnNumber) {
        if (columns.elementAt(columnNumber) instanceof ChoiceColumn)
            ((ChoiceColumn) columns.elementAt(columnNumber)).setColors(colors);
    }

    Color[] getColumnColors(int columnNumber) {
        if (columns.elementAt(columnNumber) instanceof ChoiceColumn)
            return ((ChoiceColumn) columns.elementAt(columnNumber)).getColors();
        else
            return null;
    }

    /**
     * Linear search for the current row holding an order number; returns -1 when none does.
     */
    long findRowOf(int ord) {
	for (int i=0;i<rowCount;i++) {
	    if (rowIndex[i].intValue() == ord) {
		return i;
	    }
	}
	return -1;
    }

    /**
     * Matches by object identity. It sets level to 0 for a column or 1 for a tree level from level
     * 1 up. When nothing matches it returns 0 and leaves level unchanged.
     */
    int findColumn(ColumnVector cv,TLInt level) {
        int ret = 0;
	boolean found = false;
        for (int i=0;i<columns.size() && found == false;i++) {
            if (columns.elementAt(i) == cv) {
		found = true;
		level.value = 0;
                ret = i;
	    }
	}
	if (!found) {
	    for (int i=1;i<m_Tree.getLevelCount() && found == false;i++) {
		if (m_Tree.getLevel(i).getVar() == cv) {
		    found = true;
		    level.value = 1;
		    ret = i;
		}
	    }
	}
        return ret ;
    }

}
