package com.taltarix.grid;

import java.util.Vector;

/**
 * Index 0 is always the root level over all rows. Each later level groups rows within the nodes of
 * the level before it.
 */
public class TLTreeData implements TLConstants {

 Vector levels;

 int getLevelCount()
 {
  return levels.size();
 }

 TLTreeLevel getLevel(int level)
 {
  return (TLTreeLevel)levels.elementAt(level);
 }

 TLTreeData(int size)
 {
  levels = new Vector();
  levels.addElement(new RootTreeLevel(size));
 }

 // groupIndex 0 is the root level; 1 is the first child level of the root.
 void insertLevel(int groupIndex, ColumnVector var, Integer[] perm)
 {
  // groupIndex must be at least 1. With 0, elementAt(-1) throws.
  TLTreeLevel parent = (TLTreeLevel)levels.elementAt(groupIndex - 1);

  TLTreeLevel level = new TLTreeLevel(parent, var, perm);

  levels.insertElementAt(level, groupIndex);

  // Levels are rebuilt in order because each one groups within the level just rebuilt before it.
  for (int k = groupIndex + 1; k < levels.size(); k++) {
    TLTreeLevel next = (TLTreeLevel)levels.elementAt(k);
    next.rebuildFrom((TLTreeLevel)levels.elementAt(k - 1), perm);
   }
 }

 ColumnVector removeLevel(int groupIndex, Integer[] perm)
 {
  // groupIndex must be at least 1. Removing the root would make the rebuild read index -1.
  TLTreeLevel level = (TLTreeLevel)levels.elementAt(groupIndex);

  ColumnVector var = level.getVar();

  levels.removeElementAt(groupIndex);

  // The level now at groupIndex had the removed level as its parent, so rebuilding starts there.
  for (int k = groupIndex; k < levels.size(); k++) {
    TLTreeLevel next = (TLTreeLevel)levels.elementAt(k);
    next.rebuildFrom((TLTreeLevel)levels.elementAt(k - 1), perm);
   }
  return var;
 }

 String getLevelName(int level)
 {
  return ((TLTreeLevel)levels.elementAt(level)).getVarName();
 }

 // Sorts the given group level descending and regroups the levels after it
 // in their own sort direction (2 = ascending, 1 = descending, else unsorted)
 void sortDescendingFrom(Integer[] perm, int level)
 {
  TLTreeLevel levAtLevel;
  int direction;
  int maxLevels = getLevelCount();

  // The caller's level is shifted by count + 1. Example: with 4 levels, -3 gives index 2.
  level = getLevelCount() + level + 1;

  getLevel(level).groupDescending(perm, true);

  for (int k = level + 1; k < maxLevels; k++) {
    levAtLevel = getLevel(k);
    direction = levAtLevel.getSortDirection();
    if (direction == tlSortUp) {
      levAtLevel.groupAscending(perm, true);
     }
    else if (direction == tlSortDown) {
      levAtLevel.groupDescending(perm, true);
     }
    else {
      levAtLevel.groupDescending(perm, false);
     }
   }
 }

 /**
  * Same as sortDescendingFrom, except the named level is sorted ascending.
  */
 void sortAscendingFrom(Integer[] perm, int level)
 {
  TLTreeLevel levAtLevel;
  int direction;
  int maxLevels = getLevelCount();

  level = getLevelCount() + level + 1;

  getLevel(level).groupAscending(perm, true);  // apply group order to permutation
  for (int k = level + 1; k < maxLevels; k++) {
    levAtLevel = getLevel(k);
    direction = levAtLevel.getSortDirection();
    if (direction == tlSortUp) {
      levAtLevel.groupAscending(perm, true);
     }
    else if (direction == tlSortDown) {
      levAtLevel.groupDescending(perm, true);
     }
    else {
      levAtLevel.groupDescending(perm, false);
     }
   }
 }

 // apply the permutation to the variable of every grouping level
 void sortAllLevels(Integer[] perm)
 {
  int maxLevels = getLevelCount();

  // Starts at 1 to skip the root level.
  for (int k = 1; k < maxLevels; k++) {
    getLevel(k).getVar().applyPermutation(perm);
   }
 }
}
