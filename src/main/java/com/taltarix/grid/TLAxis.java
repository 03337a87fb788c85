/*
 * Keeps the positions of a grid's rows or columns as Extent points, where points[baseIndex +
 * i].min is where element i starts and the last point's min is the axis end. stretchRange lays the
 * points out between two coordinates: marker flags 2 keep step, other nonzero flags keep at least
 * step, and flags 0 share the remaining room in proportion to their spans. State setters and
 * structural edits change points and then call restretch or setBounds to lay them out again.
 * findBracket maps coordinates to indices, and the animation methods snapshot, target and
 * interpolate positions.
 */
package com.taltarix.grid;

/**
* Extents along one axis of a grid.  Indices are relative to baseIndex,
* so negative indices address the leading points before index 0.
*/
public class TLAxis implements TLConstants
{
    /**
    * Axis orientation, 1 or 2.  It selects the default sizes.
    */
    int orientation;
    /**
    * The extents, pointCount elements long.  points[baseIndex + i]
    * holds the start of element i.
    */
    Extent[] points;
    /**
     * Number of points: one more than the element count given to the constructor, since each
     * element needs a start and the last point marks the end.
     */
    int pointCount;
    /**
    * The offset into the point array where index 0 starts.
    */
    int baseIndex;

    /**
    * Positions at the start and end of an animation.
    */
    double[] startValues;
    /**
     * Target positions for interpolate; both arrays stay null until startAnimation and are set
     * back to null by finishAnimation.
     */
    double[] endValues;
    /**
    * The start and end range.
    */
    int rangeStart, rangeEnd;
    /**
    * Set true once the bounds have been set.
    */
    boolean initialized;
    /**
     * Whether alternateValues may be used; isUsingAlternate also requires uniform to be off.
     */
    boolean alternateEnabled;
    /**
     * When true, the layout methods hand off to layoutUniform, and getPixelOffset and getExtent
     * report the uniform window instead of the full axis.
     */
    boolean uniform;
    /**
    * Positions used instead of the extents while alternates are in use.
    */
    double[] alternateValues;
    boolean animating;
    /**
     * Set from the step argument of setAnimating.
     */
    double scale;
    double factor;
    /**
     * First index of the uniform window; setAnimating clears states outside
     * pixelOffset..pixelOffset + extent when uniform mode ends.
     */
    int pixelOffset;
    /**
     * Length of that window; setAnimating resets it to pointCount.
     */
    int extent;

    /**
     * Supplies the theme defaults and, in addHeaders, the selection to collapse.
     */
    DataGrid owner;

    /**
     * Builds count + 1 points at baseIndex 0 with default steps from the owner's theme;
     * orientation 1 starts with alternates and uniform mode off, and any other orientation takes
     * both from the theme.
     */
    TLAxis(DataGrid owner, int count,int orientation)
    {
        this.owner = owner;
        DisplayTheme theme = this.owner.getResources();
        this.orientation = orientation;
        baseIndex = 0;
        pointCount = count+1;
        points = new Extent[pointCount];
        for(int i=0;i < pointCount;i++)
            points[i] = new Extent();
        startValues = null;
        endValues = null;
        initialized = false;
        if(orientation==1)
            alternateEnabled = false;
        else
            alternateEnabled = theme.alternateRows;
        if(orientation==1)
            uniform = false;
        else
            uniform = theme.multiSelect;
        alternateValues = null;
        // The uniform window initially covers every point.
        extent = pointCount;
        pixelOffset = 0;
        scale = 1;
        factor = 1;
        animating = false;

        double position = 0;

        // Example: count 3 with colFocusWidthDefault 20 on orientation 1 gives mins 0, 20, 40 and 60, so
        // getEnd returns 60.
        for(int i=0;i < pointCount;i++)
        {
            points[i].min = position;
            if(this.orientation==1)
                points[i].step = theme.colFocusWidthDefault;
            else
                points[i].step = theme.rowFocusHeight;
            position += points[i].step;
        }
        // Point 0's step is replaced only after the positions are laid out, so the header size
        // changes its step but no min.
        if(this.orientation==1)
            points[0].step = theme.rowHeaderWidth;
        else
            points[0].step = theme.colHeaderHeight;
    }

    /**
    * Return true if alternates are enabled.
    */
    boolean isAlternateEnabled()
    {
        return alternateEnabled;
    }

    boolean isUniform()
    {
        return uniform;
    }

    /**
     * Outside uniform mode the offset reads as 0, whatever pixelOffset holds.
     */
    int getPixelOffset()
    {
        if(uniform==true)
            return pixelOffset;
        else
            return 0;
    }

    /**
     * Outside uniform mode the extent is the highest valid index, getMaxIndex.
     */
    int getExtent()
    {
        if(uniform==true)
            return extent;
        else
            return getMaxIndex();
    }

    /**
    * Return true or false indicating if the item is marked.
    */
    boolean isMarked(int index)
    {
        // Out-of-range indices read as unmarked; kind bit value 2 is the mark, and bit value 1 is
        // the highlight read by isHighlighted.
        if(index < getMinIndex() || index > getMaxIndex())
            return false;
        else
            if((points[index+baseIndex].kind & 2) != 0)
                return true;
            else
                return false;
    }

    /**
    * Return true or false indicating if the item is highlighted.
    */
    boolean isHighlighted(int index)
    {
        if(index < getMinIndex() || index > getMaxIndex())
            return false;
        else
            if((points[index+baseIndex].kind & 1) != 0)
                return true;
            else
                return false;
    }

    double getStart()
    {
        // Point 0 is the lowest array position, so its min is the axis start even when baseIndex
        // is above 0.
        return points[0].min;
    }

    double getEnd()
    {
        return points[pointCount-1].min;
    }

    /**
     * Alternate positions are read only on orientation 2; any exception, such as an index outside
     * the array or alternateValues not yet allocated while alternates are in use, yields 0.0.
     */
    double getValue(int index)
    {
        double retval;
        try
        {
            if(isUsingAlternate() && orientation==2)
            {
                retval = alternateValues[index+baseIndex];
            }
            else
                retval = points[index+baseIndex].min;
        }
        catch(Exception ex)
        {
            retval = 0.0;
        }
        return retval;
    }

    /**
     * Example: pointCount 5 with baseIndex 1 gives indices -1 to 3, where index 3 is the end
     * point.
     */
    int getMaxIndex()
    {
        return pointCount - 1 - baseIndex;
    }

    int getMinIndex()
    {
        return -baseIndex;
    }

    /**
    * Return the state for a given position.
    */
    byte getState(int index)
    {
        // Returns the current marker's flags, or 0 out of range; flags 0 is also the flexible case
        // in stretchRange.
        if(index < getMinIndex() || index > getMaxIndex())
            return 0;
        else
            return points[index+baseIndex].lowMarker.flags;
    }

    /**
    * Return true if the given position is pinned.
    */
    boolean isPinned(int index)
    {
        // Reads the marker's selected bit; setState sets it only for a nonzero state given with
        // selected true.
        if(index < getMinIndex() || index > getMaxIndex())
            return false;
        else
            return points[index+baseIndex].lowMarker.selected;
    }

    /**
    * Return whether the span is active.
    */
    boolean isActive(int index)
    {
        // Reads the marker's hidden bit, which setState sets only for a nonzero state given with
        // selected false.
        if(index < getMinIndex() || index > getMaxIndex())
            return false;
        else
            return points[index+baseIndex].lowMarker.hidden;
    }

    /**
    * Get the stored width at index.
    */
    double getWidth(int index)
    {
        // Returns step, the width that stretchRange keeps for points with nonzero flags, not the
        // laid-out span.
        if(index < getMinIndex() || index > getMaxIndex())
            return 0;
        else
            return points[index+baseIndex].step;
    }

    /**
    * Get the current size of the node at index.
    */
    double getSpan(int index)
    {
        // Uses >= at the top because the last point has no successor, so getMaxIndex itself yields
        // 0. Example: mins 20 and 40 give a span of 20.
        if(index < getMinIndex() || index >= getMaxIndex())
            return 0;
        else
            return points[index+baseIndex+1].min - points[index+baseIndex].min;
    }

    boolean isUsingAlternate()
    {
        // Uniform mode overrides alternate positions even when they are enabled.
        return  alternateEnabled && !uniform;
    }

    /**
    * Set the range and stretch the axis over it.
    */
    void setRange(int start, int end)
    {
        double totalHidden = 0;

        for(int i = 1;i <= this.baseIndex;i++)
            if(points[i].lowMarker.flags!=0)
                totalHidden += points[i].step;

        rangeStart = start;
        // The range is at least 11 wide: start 5 with end 8 gives rangeEnd 16, while end 30 stays
        // 30.
        rangeEnd = Math.max(end,rangeStart+1+10);

        // The first call lays the axis out through setBounds, which also fires boundsChanged;
        // later calls stretch without firing it.
        if(initialized)
            this.stretchRange(getMinIndex(),getMaxIndex(),rangeStart, rangeEnd);
        else
        {
            this.setBounds(rangeStart, rangeEnd);
            initialized = true;
        }
    }

    /**
    * Turn uniform sizing on or off.  When it is turned off, the states
    * outside the visible window are cleared and the range is stretched again.
    */
    void setAnimating(boolean enabled, int step)
    {
        // Turning on clears kind bit 2 on every point except the first and last.
        if(enabled)
            clearEnd(getMinIndex(), getMaxIndex());

        // Runs only when switching from uniform to non-uniform. uniform is cleared first so
        // stretchRange does the full layout instead of calling layoutUniform. The old pixelOffset
        // and extent bound the clearing of states, previous states and highlights before and after
        // the window, and extent is reset only afterwards.
        if(uniform && !enabled)
        {
            this.animating = enabled;
            uniform = enabled;
            setStates(0, pixelOffset - baseIndex, (byte)0, false);
            setPreviousStates(0, pixelOffset - baseIndex, (byte)0, false);
            clearHighlights(0, pixelOffset - baseIndex);
            setStates(pixelOffset + extent, getMaxIndex(), (byte)0, false);
            setPreviousStates(pixelOffset + extent, getMaxIndex(), (byte)0, false);
            clearHighlights(pixelOffset + extent, getMaxIndex());
            refresh(0, getMaxIndex());
            stretchRange(getMinIndex(), getMaxIndex(), rangeStart, this.rangeEnd);
        }

        // scale takes the step argument, and the window is reset to all points in either
        // direction.
        uniform = enabled;
        scale = step;
        extent = pointCount;
    }

    /**
     * In uniform mode a new offset is laid out at once.
     */
    void setPixelOffset(int offset)
    {
        this.pixelOffset = offset;
        if(uniform)
            layoutUniform();
    }

    void setExtent(int extent)
    {
    }

    /**
     * Disabling leaves the old alternateValues in place. Enabling clears kind bit 2 on interior
     * points and allocates a fresh array of pointCount positions, so callers that change
     * pointCount toggle alternates off and on to resize it.
     */
    void setAlternateEnabled(boolean enabled)
    {
        this.alternateEnabled = enabled;
        if(!this.alternateEnabled)
            return;
        clearEnd(getMinIndex(), getMaxIndex());
        alternateValues = new double[pointCount];
        updateAlternates();
    }

    /**
    * Called whenever positions change.
    */
    void updateAlternates()
    {
    }

    /**
    * Average span of the elements between start and end.
    */
    double getAverageSpan(int start, int end)
    {
        // Example: mins 0, 20, 40 and 60 at baseIndex 0 with start 0 and end 3 give 60 / 3 = 20;
        // an end at or before start gives 0.
        int first = start + baseIndex;
        int last = end + baseIndex;
        if(last <= first)
            return 0;
        if(!isUsingAlternate())
            return (points[last].min - points[first].min) / (last - first);
        return (alternateValues[last] - alternateValues[first]) / (last - first);
    }

    void boundsChanged(double start, double end)
    {
    }

    void refresh(int start, int end)
    {
    }

    /**
     * Keeps the two end positions and spreads the points between them evenly.
     */
    void distributeEvenly(int start, int end)
    {
        distribute(start, end, points[start+baseIndex].min, points[end+baseIndex].min);
    }

    /**
    * Spread the points between start and end evenly over from..to.
    */
    void distribute(int start, int end, double from, double to)
    {
        if(uniform)
        {
            layoutUniform();
            return;
        }
        // Example: start 0, end 3, from 0 and to 90 set mins 30, 60 and 90, each with size 30.
        int first = start + baseIndex;
        int last = end + baseIndex;
        if(first >= last)
            return;
        double step = (to - from) / (last - first);
        int i;
        for(i = first + 1;i < last;i++)
        {
            points[i].min = from + (i - first) * step;
            points[i].size = step;
            // Interior points lose all kind bits unless bit 2 is set, in which case their kind is
            // left whole.
            if((points[i].kind & 2) == 0)
                points[i].kind = 0;
        }
        // After the loop i equals last, so the end point lands on from + (last - first) * step,
        // which is to.
        points[i].min = from + (i - first) * step;
        points[i].size = step;
        updateAlternates();
    }

    /**
    * Stretch the points between start and end over from..to.  Points with
    * state 2 keep their width, other nonzero states keep at least their
    * width, and the rest share what is left.
    */
    boolean stretchRange(int start, int end, double from, double to)
    {
        if(uniform)
        {
            layoutUniform();
            return true;
        }
        // The first pass splits the range. Flags 2 cost step, other nonzero flags cost the larger
        // of step and the current span, and flags 0 add their span to the flexible total, using
        // the remembered size instead when the previous marker is nonzero.
        int first = start + baseIndex;
        int last = end + baseIndex;
        double fixed = 0;
        double flexible = 0;
        for(int i = first + 1;i <= last;i++)
        {
            double span = points[i].min - points[i-1].min;
            if(points[i].lowMarker.flags != 0)
            {
                if(points[i].lowMarker.flags == 2)
                    fixed += points[i].step;
                else
                    fixed += Math.max(points[i].step, span);
            }
            else
            {
                if(points[i].previousMarker.flags != 0)
                    span = points[i].size;
                flexible += span;
            }
        }
        double available = to - from - fixed;
        double epsilon = 0.0001;
        // With flexible points but no room left, the layout is abandoned before any min changes
        // and false is returned.
        if(flexible != 0 && available < epsilon)
        {
            updateAlternates();
            return false;
        }
        double ratio;
        // Example: from 0 to 100 with one flags-2 point of step 10 and two flexible spans of 30
        // gives available 90 and ratio 1.5, so the mins become 10, 55 and 100.
        if(flexible > 0)
            ratio = available / flexible;
        else
        {
            // With nothing flexible, points lying before from are pulled up to it. The layout goes
            // on with ratio 1 only when the fixed widths already fill the range within epsilon.
            for(int i = first + 1;i <= last && points[i].min < from;i++)
                points[i].min = from;
            if(Math.abs(available) > epsilon)
            {
                updateAlternates();
                return false;
            }
            ratio = 1;
        }
        // Remembered sizes of the points up to first are scaled by the same ratio.
        for(int i = 1;i <= first;i++)
            points[i].size *= ratio;
        double position = from;
        // oldMin keeps each point's previous min because the loop overwrites mins as it goes,
        // while spans must come from the old layout.
        double oldMin = points[first].min;
        points[first].min = from;
        for(int i = first + 1;i <= last;i++)
        {
            // Spans are floored at 1e-05, so a collapsed flexible point still gets a share.
            double span = Math.max(points[i].min - oldMin, 1e-05);
            double width;
            if(points[i].lowMarker.flags != 0)
            {
                if(points[i].lowMarker.flags == 2)
                    width = points[i].step;
                else
                {
                    width = Math.max(points[i].step, span);
                    // A nonzero point with flags other than 2 that has grown keeps the larger
                    // width as its new step.
                    points[i].step = width;
                }
                points[i].size *= ratio;
            }
            else
            {
                // A nonzero previous marker makes the remembered size stand in for the span once;
                // clearing the flag means the next stretch uses the real span.
                if(points[i].previousMarker.flags != 0)
                {
                    span = points[i].size;
                    points[i].previousMarker.flags = 0;
                }
                width = span * ratio;
                points[i].size = width;
            }
            position += width;
            oldMin = points[i].min;
            points[i].min = position;
        }
        updateAlternates();
        return true;
    }

    /**
    * Stretch the whole axis over its current bounds.
    */
    boolean restretch()
    {
        // Keeps the first and last mins and redistributes everything between them, returning
        // stretchRange's result.
        int min = getMinIndex();
        int max = getMaxIndex();
        return stretchRange(min, max, points[min+baseIndex].min, points[max+baseIndex].min);
    }

    /**
     * Walks |count| points past from and to, summing the width the shift would add. For a positive
     * count, the point after from adds size minus step, and the matching point after to adds step
     * minus size when its state is 0. A negative count flips the signs and moves the state check
     * to the from side. A negative total always fits; otherwise hasRoom decides.
     */
    boolean canShift(int from, int to, int count)
    {
        if(count == 0)
            return true;
        double gain = 0;
        int offset = 0;
        do
        {
            if(count > 0)
            {
                offset++;
                gain = gain + points[from+offset+baseIndex].size - points[from+offset+baseIndex].step;
                if(getState(to+offset) == 0)
                    gain = gain + points[to+offset+baseIndex].step - points[to+offset+baseIndex].size;
            }
            else
            {
                if(getState(from+offset) == 0)
                    gain = gain - points[from+offset+baseIndex].size + points[from+offset+baseIndex].step;
                gain = gain - points[to+offset+baseIndex].step + points[to+offset+baseIndex].size;
                offset--;
            }
        }
        while(Math.abs(offset) < Math.abs(count));
        if(gain < 0)
            return true;
        return hasRoom(gain);
    }

    /**
    * Return true if the stretchable points have more than the needed room.
    */
    boolean hasRoom(double needed)
    {
        // Repeats stretchRange's first pass over the whole axis. Example: an axis from 0 to 100
        // with fixed 30 and flexible 70 has room 70, so hasRoom(50) is true and hasRoom(70) is
        // false. With no flexible point the result is false.
        int min = getMinIndex();
        int max = getMaxIndex();
        double start = points[min+baseIndex].min;
        double end = points[max+baseIndex].min;
        int first = min + baseIndex;
        int last = max + baseIndex;
        double fixed = 0;
        double flexible = 0;
        for(int i = first + 1;i <= last;i++)
        {
            double span = points[i].min - points[i-1].min;
            if(points[i].lowMarker.flags != 0)
            {
                if(points[i].lowMarker.flags == 2)
                    fixed += points[i].step;
                else
                    fixed += Math.max(points[i].step, span);
            }
            else
            {
                if(points[i].previousMarker.flags != 0)
                    span = points[i].size;
                flexible += span;
            }
        }
        if(flexible != 0 && end - start - fixed > needed)
            return true;
        return false;
    }

    void layoutUniform()
    {
    }

    /**
    * Scale the points between start and end linearly onto from..to.
    */
    boolean scaleRange(int start, int end, double from, double to)
    {
        if(uniform)
        {
            layoutUniform();
            return true;
        }
        // A single point cannot be scaled, so false is returned.
        if(start == end)
            return false;
        int first = start + baseIndex;
        int last = end + baseIndex;
        double oldStart = points[first].min;
        double oldEnd = points[last].min;
        double oldLength = oldEnd - oldStart;
        double newLength = to - from;
        // A negative target length is refused when the old length exceeds it.
        if(oldEnd - oldStart > newLength && newLength < 0)
            return false;
        // Example: old range 0..50 mapped onto 0..100 moves a point at 20 to 40; marker flags and
        // steps play no part.
        for(int i = first;i <= last;i++)
        {
            double offset = (points[i].min - oldStart) * newLength / oldLength;
            points[i].min = from + offset;
        }
        updateAlternates();
        return true;
    }

    void setBounds(double start, double end)
    {
        // boundsChanged runs before the layout, then the whole axis is stretched over start..end.
        boundsChanged(start, end);
        stretchRange(getMinIndex(), getMaxIndex(), start, end);
    }

    void reset(double start, double end)
    {
        // Clears all kind bits on the leading points strictly between position 0 and baseIndex,
        // keeps only bit 2 on every interior point, then restretches over the current ends.
        clearKinds(-baseIndex, 0);
        for(int i = 1;i < pointCount - 1;i++)
            points[i].kind &= 2;
        restretch();
    }

    /**
     * Picks the nearer of the two bracketing points, with ties going to the lower. Example: mins
     * 0, 20, 40 and 60 with coord 25 bracket 20 and 40; 20 is nearer, giving index 1 at baseIndex
     * 0.
     */
    int findNearest(int coord)
    {
        TLInt low = new TLInt(0);
        TLInt high = new TLInt(0);
        findBracket(coord, low, high);
        if(!isUsingAlternate() && Math.abs(points[low.value].min - coord) > Math.abs(points[high.value].min - coord)
                || isUsingAlternate() && !uniform && Math.abs(alternateValues[low.value] - coord) > Math.abs(alternateValues[high.value] - coord))
            return high.value - baseIndex;
        return low.value - baseIndex;
    }

    /**
     * Returns the lower bracket: point 0 for coords before the axis, and the point before the end
     * point for coords past it.
     */
    int findBefore(int coord)
    {
        TLInt low = new TLInt(0);
        findBracket(coord, low, new TLInt(0));
        return low.value - baseIndex;
    }

    /**
     * Returns the upper bracket, which is one above findBefore's result whenever at least two
     * points exist.
     */
    int findAfter(int coord)
    {
        TLInt low = new TLInt(0);
        TLInt high = new TLInt(0);
        findBracket(coord, low, high);
        return high.value - baseIndex;
    }

    /**
    * Binary search for the two points around coord.
    */
    void findBracket(int coord, TLInt low, TLInt high)
    {
        // Invariant: coord is not below the value at low unless low is 0, and is below the value
        // at high unless high is the last point. The two ends themselves are never compared.
        low.value = 0;
        high.value = pointCount - 1;
        while(high.value - low.value > 1)
        {
            int mid = (low.value + high.value) / 2;
            // Searches alternateValues when isUsingAlternate is true, so that array must be
            // allocated by then.
            if(coord < (isUsingAlternate() ? alternateValues[mid] : points[mid].min))
                high.value = mid;
            else
                low.value = mid;
        }
    }

    void setStates(int start, int end, byte state, boolean selected)
    {
        // The range starts after start: points start + 1 through end change, and the point at
        // start keeps its state.
        for(int i = start + 1;i <= end;i++)
            setState(i, state, selected);
    }

    /**
    * Set the state at index and return the previous one.
    */
    int setState(int index, byte state, boolean selected)
    {
        int i = index + baseIndex;
        // Clearing with selected true leaves a point that is not hidden untouched and returns its
        // previous flags. Otherwise the current marker is saved as previousMarker before it is
        // changed.
        if(state == 0 && selected && !points[i].lowMarker.hidden)
            return points[i].previousMarker.flags;
        points[i].previousMarker = new CellFlags(points[i].lowMarker);
        points[i].lowMarker.flags = state;
        // State 0 clears both hidden and selected, while a nonzero state sets exactly one of them
        // according to selected.
        points[i].lowMarker.hidden = !selected && state != 0;
        points[i].lowMarker.selected = selected && state != 0;
        return points[i].previousMarker.flags;
    }

    void setPreviousStates(int start, int end, byte state, boolean selected)
    {
        // Writes the previous marker directly, with setState's flag rules and the same start + 1
        // to end range, saving nothing.
        int first = start + baseIndex;
        int last = end + baseIndex;
        for(int i = first + 1;i <= last;i++)
        {
            points[i].previousMarker.flags = state;
            points[i].previousMarker.hidden = !selected && state != 0;
            points[i].previousMarker.selected = selected && state != 0;
        }
    }

    void swapStates(int start, int end)
    {
        // Swaps the marker objects rather than their fields, so a second call over the same range
        // restores the original states.
        int first = start + baseIndex;
        int last = end + baseIndex;
        for(int i = first + 1;i <= last;i++)
        {
            CellFlags marker = points[i].lowMarker;
            points[i].lowMarker = points[i].previousMarker;
            points[i].previousMarker = marker;
        }
    }

    boolean clearStates(int start, int end, boolean selected)
    {
        // Clears states over start + 1..end and restretches; returns true whether or not the
        // stretch succeeded.
        setStates(start, end, (byte)0, selected);
        restretch();
        return true;
    }

    /**
    * Give state 1 to as many points from start on as still fit, and
    * store the last one in end.
    */
    boolean fitRange(TLInt start, TLInt end)
    {
        // An empty range fits nothing, so false is returned.
        if(start.value == end.value)
            return false;
        int low = start.value;
        int high = end.value;
        // The whole range is tried first; when it fits, end is left as it is.
        setStates(start.value, end.value, (byte)1, false);
        if(restretch())
            return true;
        boolean fits = false;
        int mid = (low + high) / 2;
        // Binary search over the last marked index. Each probe clears highlights and states over
        // the range, marks start + 1..mid, and keeps mid as low when restretch succeeds.
        while(high - low > 1)
        {
            mid = (low + high) / 2;
            // end.value + 1 is passed because clearHighlights stops before its end argument,
            // unlike setStates.
            clearHighlights(start.value, end.value + 1);
            setStates(start.value, end.value, (byte)0, false);
            setStates(start.value, mid, (byte)1, false);
            fits = restretch();
            if(fits)
                low = mid;
            else
                high = mid;
        }
        // If the final probe failed, the range is cleared and mid is stepped back by one before
        // marking; mid at or below start means nothing fits.
        if(!fits)
        {
            clearHighlights(start.value, end.value + 1);
            setStates(start.value, end.value, (byte)0, false);
            if(mid <= start.value)
                return false;
            mid--;
            setStates(start.value, mid, (byte)1, false);
            restretch();
        }
        end.value = mid;
        return true;
    }

    void setSelected(int start, int end, boolean selected)
    {
        // Only points with nonzero flags change, and selected and hidden are always set to
        // opposite values.
        int first = start + baseIndex;
        int last = end + baseIndex;
        for(int i = first + 1;i <= last;i++)
        {
            if(points[i].lowMarker.flags != 0)
            {
                if(selected)
                {
                    points[i].lowMarker.selected = true;
                    points[i].lowMarker.hidden = false;
                }
                else
                {
                    points[i].lowMarker.selected = false;
                    points[i].lowMarker.hidden = true;
                }
            }
        }
    }

    void shiftStates(int start, int end, int count)
    {
        int first = start + baseIndex;
        int last = end + baseIndex;
        // For a positive count the loop runs from the far end, so each point hands its marker on
        // before it receives one from below.
        if(count > 0)
        {
            for(int i = last;i > first;i--)
            {
                // A target past the last point drops the marker. The target's old marker is saved
                // as its previous one, and the source falls back to its own previous marker.
                // Previous flags 1 then make the next stretch use the remembered size.
                int target = i + count;
                if(target < pointCount)
                {
                    points[target].previousMarker = new CellFlags(points[target].lowMarker);
                    points[target].lowMarker = new CellFlags(points[i].lowMarker);
                }
                points[i].lowMarker = new CellFlags(points[i].previousMarker);
                points[i].previousMarker.flags = 1;
            }
        }
        else if(count < 0)
        {
            for(int i = first + 1;i <= last;i++)
            {
                int target = i + count;
                // Moving down, targets at or below baseIndex are dropped, so markers never reach
                // index 0 or the leading points; the loop runs upward for the same hand-on order.
                if(target > baseIndex)
                {
                    points[target].previousMarker = new CellFlags(points[target].lowMarker);
                    points[target].lowMarker = new CellFlags(points[i].lowMarker);
                }
                points[i].lowMarker = new CellFlags(points[i].previousMarker);
                points[i].previousMarker.flags = 1;
            }
        }
    }

    void setWidth(int index, double width)
    {
        // stretchRange reads step only for points with nonzero flags, so for a flags-0 point the
        // restretch does not use the new width.
        points[index+baseIndex].step = width;
        restretch();
    }

    void captureWidths(int start, int end)
    {
        // Stores the current spans of start + 1..end as steps, which become the widths kept once
        // those points get a nonzero state; skipped in uniform mode.
        if(uniform)
            return;
        int first = start + baseIndex;
        int last = end + baseIndex;
        for(int i = first + 1;i <= last;i++)
            points[i].step = points[i].min - points[i-1].min;
    }

    void captureHiddenWidths()
    {
        if(uniform)
            return;
        // Like captureWidths over the whole axis, but only for points whose flags are nonzero.
        for(int i = 1;i < pointCount;i++)
        {
            if(points[i].lowMarker.flags != 0)
                points[i].step = points[i].min - points[i-1].min;
        }
    }

    void insertPoint(int position)
    {
        // position is an array position, not an index. position + 1 must still exist after
        // growing, which holds up to the old pointCount - 1; at position 0 the min stays as the
        // new Extent has it.
        pointCount++;
        Extent[] newPoints = new Extent[pointCount];
        for(int i = 0;i < position;i++)
            newPoints[i] = points[i];
        newPoints[position] = new Extent();
        for(int i = position + 1;i < pointCount;i++)
            newPoints[i] = points[i-1];
        if(orientation == 1)
            newPoints[position].step = owner.getResources().colFocusWidthDefault;
        else
            newPoints[position].step = owner.getResources().rowFocusHeight;
        // The new point takes half of the element it is inserted into, so the stretch that
        // follows keeps the axis ends.
        if(position > 0)
            newPoints[position].min = (newPoints[position-1].min + newPoints[position+1].min) / 2;
        points = newPoints;
        // Inserting at or before baseIndex shifts index 0 up one slot, so baseIndex follows it.
        if(position <= baseIndex)
            baseIndex++;
    }

    void insert(int index, byte state)
    {
        int position = index + baseIndex;
        // The old ends are read before the array changes, so setBounds can lay the grown axis over
        // the same coordinates.
        double start = getStart();
        double end = getEnd();
        insertPoint(position);
        points[position].lowMarker.flags = state;
        boolean enabled = this.alternateEnabled;
        // Toggling alternates off and back on reallocates alternateValues to the new pointCount
        // when they were enabled.
        setAlternateEnabled(false);
        setAlternateEnabled(enabled);
        setBounds(start, end);
    }

    void removePoint(int position)
    {
        // The inverse of insertPoint; removing at or before baseIndex moves index 0 down one slot.
        pointCount--;
        Extent[] newPoints = new Extent[pointCount];
        for(int i = 0;i < position;i++)
            newPoints[i] = points[i];
        for(int i = position;i < pointCount;i++)
            newPoints[i] = points[i+1];
        points = newPoints;
        if(position <= baseIndex)
            baseIndex--;
    }

    void remove(int index)
    {
        int position = index + baseIndex;
        double start = getStart();
        double end = getEnd();
        removePoint(position);
        boolean enabled = this.alternateEnabled;
        setAlternateEnabled(false);
        setAlternateEnabled(enabled);
        setBounds(start, end);
    }

    void append()
    {
        // Inserts at the last point's position, so the new element goes before it and the end
        // point stays last.
        insert(getMaxIndex(), (byte)0);
    }

    /**
    * Add count fixed points in front of the existing ones.
    */
    void addHeaders(int count)
    {
        double start = getStart();
        double end = getEnd();
        // Raising baseIndex by count keeps index 0 on the same point once the array is shifted
        // right by count.
        pointCount += count;
        baseIndex += count;
        Extent[] newPoints = new Extent[pointCount];
        for(int i = 0;i < count;i++)
        {
            newPoints[i] = new Extent();
            // New leading points are fixed at the default size, and their previous marker is the
            // same object as the current one.
            newPoints[i].lowMarker.flags = 2;
            if(orientation == 1)
                newPoints[i].step = owner.getResources().colFocusWidthDefault;
            else
                newPoints[i].step = owner.getResources().rowFocusHeight;
            newPoints[i].previousMarker = newPoints[i].lowMarker;
        }
        for(int i = count;i < pointCount;i++)
            newPoints[i] = this.points[i-count];
        // The old first point gets flags 2 as well, while its previous flags are cleared.
        newPoints[count].lowMarker.flags = 2;
        newPoints[count].previousMarker.flags = 0;
        this.points = newPoints;
        // Prepended alternate positions start at 0 and step by rowFocusHeight, followed by the old
        // values unchanged.
        if(isUsingAlternate() && alternateValues != null)
        {
            double[] values = new double[pointCount];
            values[0] = 0;
            for(int i = 1;i < count;i++)
                values[i] = values[i-1] + owner.getResources().rowFocusHeight;
            for(int i = count;i < pointCount;i++)
                values[i] = alternateValues[i-count];
            alternateValues = values;
        }
        double needed;
        // Example: count 2 with colFocusWidthDefault 20 on orientation 1 needs 40.
        if(orientation == 1)
            needed = count * owner.getResources().colFocusWidthDefault;
        else
            needed = count * owner.getResources().rowFocusHeight;
        // If the flexible points lack room for the new headers, the states and kinds of the points
        // after them are cleared. The owner's selection is also collapsed to zero width on
        // orientation 1, or to zero height otherwise.
        if(!isUniform() && !hasRoom(needed))
        {
            setStates(getMinIndex() + count, getMaxIndex(), (byte)0, false);
            clearKinds(getMinIndex() + count, getMaxIndex());
            if(owner != null)
            {
                TLRect rect = owner.copySelection();
                if(orientation == 1)
                    rect.right = rect.left;
                else
                    rect.bottom = rect.top;
                owner.applySelection(rect);
            }
        }
        // The whole axis is then stretched back over the ends read before the change.
        stretchRange(getMinIndex(), getMaxIndex(), start, end);
    }

    /**
    * Reorder the points after index 0 by the given source indices.
    */
    void reorder(Integer[] order)
    {
        // order[k] names, as an index minus one, the element that moves to index k + 1; for
        // example, order {1, 0} at baseIndex 0 swaps indices 1 and 2. Points up to index 0 are
        // rebuilt from themselves.
        double start = getStart();
        double end = getEnd();
        Extent[] newPoints = new Extent[pointCount];
        for(int i = 0;i < pointCount;i++)
            newPoints[i] = new Extent();
        for(int i = 0;i <= baseIndex;i++)
            newPoints[i] = new Extent(points[i]);
        for(int i = 1;i < pointCount - baseIndex;i++)
        {
            int source = order[i-1].intValue() + baseIndex + 1;
            int target = i + baseIndex;
            // Each target keeps its own min and takes the source's step, so positions stay in
            // place and widths travel with their elements.
            newPoints[target] = new Extent(points[target]);
            newPoints[target].step = points[source].step;
            // A flexible source brings its marker and saves the target's old one, and a hidden
            // source brings its marker with previous flags 0. A source that is neither has its
            // state cleared at the target.
            if(points[source].lowMarker.flags == 0)
            {
                newPoints[target].previousMarker = new CellFlags(points[target].lowMarker);
                newPoints[target].lowMarker = new CellFlags(points[source].lowMarker);
                newPoints[target].lowMarker.selected = false;
            }
            else if(points[source].lowMarker.hidden)
            {
                newPoints[target].previousMarker.flags = 0;
                newPoints[target].lowMarker = new CellFlags(points[source].lowMarker);
                newPoints[target].lowMarker.selected = false;
            }
            else
            {
                newPoints[target].previousMarker.flags = 0;
                newPoints[target].lowMarker.flags = 0;
                newPoints[target].lowMarker.selected = false;
                newPoints[target].lowMarker.hidden = false;
            }
        }
        // Selected markers stay at their old positions with their flags, overriding whatever moved
        // in above.
        for(int i = 0;i < pointCount;i++)
        {
            if(points[i].lowMarker.selected)
            {
                newPoints[i].lowMarker.selected = true;
                newPoints[i].previousMarker.selected = true;
                newPoints[i].lowMarker.flags = points[i].lowMarker.flags;
                newPoints[i].previousMarker.flags = points[i].previousMarker.flags;
            }
        }
        points = newPoints;
        // reset clears the kind bits and restretches over the same ends.
        reset(start, end);
    }

    boolean resizeHeader(int index, int delta)
    {
        // The last point has no following width to give up, so it cannot be moved here.
        if(index == getMaxIndex())
            return false;
        int position = index + baseIndex;
        double newMin = points[position].min + delta;
        double width = points[position+1].step;
        // Growing is refused when the next point's step would drop below 5: step 12 with delta 10
        // would leave 2.
        if(delta > 0 && width - delta < 5)
            return false;
        // Indices 0 through index are stretched from index 0's min to the new position before any
        // step changes, so a failed stretch leaves the steps as they were.
        if(!stretchRange(0, position - baseIndex, points[baseIndex].min, newMin))
            return false;
        points[position+1].step = width - delta;
        points[position].min = newMin;
        return true;
    }

    /**
    * Return true if a point with state 0 exists from index on.
    */
    boolean hasUnfixedFrom(int index)
    {
        boolean found = false;
        // The scan starts at array position index + baseIndex and stops at the first flags-0
        // point.
        for(int i = index + baseIndex;i < pointCount && !found;i++)
        {
            if(points[i].lowMarker.flags == 0)
            {
                found = true;
                break;
            }
        }
        return found;
    }

    boolean resize(int index, int delta)
    {
        int position = index + baseIndex;
        double newMin = this.points[position].min + delta;
        double width = this.points[position].step;
        double end = getEnd();
        // Refuses a shrink below 5, such as step 30 with delta -28, and a move to within 5 of the
        // end.
        if(delta < 0 && width + delta < 5)
            return false;
        if(delta > 0 && newMin + 5 > end)
            return false;
        // Without a flags-0 point from index on, nothing could absorb the change.
        if(!hasUnfixedFrom(position - baseIndex))
            return false;
        // Indices from index to the end are stretched over the new position..end. On success the
        // point's step grows by delta, and if the end drifted by 1 or more, the whole axis is
        // stretched back to the old end.
        if(stretchRange(position - baseIndex, getMaxIndex(), newMin, end))
        {
            this.points[position].step = width + delta;
            this.points[position].min = newMin;
            if(Math.abs(end - getEnd()) >= 1)
                stretchRange(0, getMaxIndex(), this.points[baseIndex].min, end);
            return true;
        }
        for(int i = position;i < this.pointCount;i++)
        {
            if(this.points[i].lowMarker.flags != 1)
                return false;
        }
        scaleRange(position - baseIndex, getMaxIndex(), newMin, end);
        this.points[position].step = width + delta;
        this.points[position].min = newMin;
        return true;
    }

    /**
    * Move the point at from to to, keeping the spans of the points between.
    */
    void move(int from, int to)
    {
        int source = from + baseIndex;
        int target = to + baseIndex;
        double start = getStart();
        double end = getEnd();
        Extent moved = new Extent(points[source]);
        if(source < target)
        {
            // For a move to a higher position, target drops by one because the moved point's slot
            // is vacated. Each point between shifts one slot lower and is rebuilt from its left
            // neighbour's min plus its own old span, which needs source to be at least 1.
            target--;
            for(int i = source;i < target;i++)
            {
                double span = points[i+1].min - points[i].min;
                points[i] = new Extent(points[i+1]);
                points[i].min = points[i-1].min + span;
            }
        }
        else if(source > target)
        {
            // For a move to a lower position, each point between shifts one slot higher and keeps
            // that slot's min. The slot below is rebuilt from its old span, which reads
            // points[i-2] and so needs target to be at least 1.
            for(int i = source;i > target;i--)
            {
                double min = points[i].min;
                points[i] = new Extent(points[i-1]);
                points[i].min = min;
                points[i-1].min = min - (points[i-1].min - points[i-2].min);
            }
        }
        // The moved point takes over the min of its new slot.
        double targetMin = points[target].min;
        points[target] = new Extent(moved);
        points[target].min = targetMin;
        // Crossing into the leading points raises baseIndex and fixes the point with flags 2.
        // Crossing out lowers baseIndex and makes the point flexible with previous flags 1, so the
        // next stretch uses its remembered size.
        if(target <= baseIndex && source >= baseIndex)
        {
            baseIndex++;
            points[target].lowMarker.flags = 2;
            points[target].previousMarker.flags = 2;
        }
        if(target + 1 > baseIndex && source < baseIndex)
        {
            baseIndex--;
            points[target].lowMarker.flags = 0;
            points[target].previousMarker.flags = 1;
        }
        reset(start, end);
    }

    /**
    * Set or clear the kind bits given in mask.
    */
    void setKind(int index, boolean on, long mask)
    {
        // On orientation 1, index 0 and the leading points never take kind bits; only mask bits 1
        // and 2 are read.
        if(orientation == 1 && index < 1)
            return;
        int i = index + baseIndex;
        if(on)
        {
            if((mask & 1L) != 0L)
                points[i].kind = (byte)(points[i].kind | 1);
            if((mask & 2L) != 0L)
                points[i].kind = (byte)(points[i].kind | 2);
        }
        else
        {
            if((mask & 1L) != 0L)
                points[i].kind = (byte)(points[i].kind & ~1);
            if((mask & 2L) != 0L)
                points[i].kind = (byte)(points[i].kind & ~2);
        }
    }

    void clearKinds(int start, int end)
    {
        int first = start + baseIndex;
        int last = end + baseIndex;
        // The range is open at both ends, start + 1 to end - 1, and clearEnd and clearHighlights
        // use the same range for bits 2 and 1.
        for(int i = first + 1;i < last;i++)
            points[i].kind = 0;
    }

    void clearEnd(int start, int end)
    {
        int first = start + baseIndex;
        int last = end + baseIndex;
        for(int i = first + 1;i < last;i++)
            points[i].kind = (byte)(points[i].kind & ~2);
    }

    void clearHighlights(int start, int end)
    {
        int first = start + baseIndex;
        int last = end + baseIndex;
        for(int i = first + 1;i < last;i++)
            points[i].kind = (byte)(points[i].kind & ~1);
    }

    /**
    * Report state changes and kinds to the grid, walking backwards, and
    * spread each run of state 0 evenly.
    */
    void applyMarkers(DataGrid grid)
    {
        // Walks from the end point down to index 1, tracking the current run's state and where it
        // ended. A point whose flags differ from the run, or whose kind is nonzero, closes the
        // run. The grid is told code 1 for a highlight or state change and code 2 for a mark, and
        // a closed run with state 0 is spread evenly between the point and the run's end.
        int i = pointCount - 1;
        byte state = points[i].lowMarker.flags;
        int last = i;
        for(;i > baseIndex;i--)
        {
            if(points[i].lowMarker.flags != state || points[i].kind != 0)
            {
                if((points[i].kind & 1) != 0 || points[i].lowMarker.flags != state)
                    grid.resizeSelection(this.orientation, i - baseIndex, 1);
                if((points[i].kind & 2) != 0)
                {
                    grid.resizeSelection(this.orientation, i - baseIndex, 2);
                    // A marked point between two nonzero states also gets code 1.
                    if(points[i].lowMarker.flags != 0 && state != 0)
                        grid.resizeSelection(this.orientation, i - baseIndex, 1);
                }
                if(state == 0)
                    distributeEvenly(i - baseIndex, last - baseIndex);
                state = points[i].lowMarker.flags;
                last = i;
            }
        }
        // After the loop i equals baseIndex, so the final run reaches down to index 0.
        if(state == 0)
            distributeEvenly(i - baseIndex, last - baseIndex);
    }

    void startAnimation()
    {
        // Snapshots current positions as both start and end, so interpolate before captureTargets
        // changes nothing; pointCount must not change before finishAnimation.
        startValues = new double[pointCount];
        endValues = new double[pointCount];
        for(int i = 0;i < pointCount;i++)
        {
            startValues[i] = isUsingAlternate() ? alternateValues[i] : points[i].min;
            endValues[i] = startValues[i];
        }
    }

    void captureTargets()
    {
        // Call after the layout has reached its final state; those positions become the end
        // values.
        for(int i = 0;i < pointCount;i++)
        {
            if(isUsingAlternate())
                endValues[i] = alternateValues[i];
            else
                endValues[i] = points[i].min;
        }
    }

    void interpolate(double fraction)
    {
        // Linear blend: start 10, end 30 and fraction 0.25 give 15. isUsingAlternate at call time
        // decides which array is written.
        if(isUsingAlternate())
        {
            for(int i = 0;i < pointCount;i++)
                alternateValues[i] = (endValues[i] - startValues[i]) * fraction + startValues[i];
        }
        else
        {
            for(int i = 0;i < pointCount;i++)
                points[i].min = (endValues[i] - startValues[i]) * fraction + startValues[i];
        }
    }

    void finishAnimation()
    {
        // Lands exactly on the targets and releases both arrays, so another animation needs
        // startAnimation again.
        if(isUsingAlternate())
        {
            for(int i = 0;i < pointCount;i++)
                alternateValues[i] = endValues[i];
        }
        else
        {
            for(int i = 0;i < pointCount;i++)
                points[i].min = endValues[i];
        }
        startValues = null;
        endValues = null;
    }

    /**
    * Compute on a copy how far a point would move if the state at index
    * changed.  State 3 opens a point next to the given range instead.
    */
    double previewState(int index, byte state, int from, int to)
    {
        if(uniform)
        {
            layoutUniform();
            return 0;
        }
        int min = getMinIndex();
        int max = getMaxIndex();
        double start = points[min+baseIndex].min;
        double end = points[max+baseIndex].min;
        int first = min + baseIndex;
        int last = max + baseIndex;
        int position = index + baseIndex;
        int fromPosition = from + baseIndex;
        int toPosition = to + baseIndex;
        // Positions are written only to the new preview extents, so the points' mins stay
        // unchanged.
        Extent[] preview = new Extent[this.pointCount];
        for(int i = 0;i < this.pointCount;i++)
            preview[i] = new Extent(points[i]);
        if(state != 3)
        {
            // A nonzero state, or clearing a hidden point, is applied to the preview; clearing a
            // point that is not hidden changes nothing.
            if(state != 0 || preview[position].lowMarker.hidden)
            {
                preview[position].previousMarker = new CellFlags(preview[position].lowMarker);
                preview[position].lowMarker.flags = state;
                preview[position].lowMarker.hidden = state != 0;
                preview[position].lowMarker.selected = false;
            }
        }
        else
        {
            int opened;
            int closed;
            // With position above 0, the point after to gets flags 1 and the point after from is
            // reopened if hidden. Otherwise from and to themselves are used. All positions are
            // clamped to the array.
            if(position > 0)
            {
                opened = Math.min(toPosition + 1, this.pointCount - 1);
                closed = Math.min(fromPosition + 1, this.pointCount - 1);
            }
            else
            {
                opened = Math.max(fromPosition, 0);
                closed = Math.max(toPosition, 0);
            }
            if(preview[closed].lowMarker.hidden)
            {
                preview[closed].previousMarker = new CellFlags(preview[closed].lowMarker);
                preview[closed].lowMarker.flags = 0;
                preview[closed].lowMarker.hidden = false;
                preview[closed].lowMarker.selected = false;
            }
            preview[opened].previousMarker = new CellFlags(preview[opened].lowMarker);
            preview[opened].lowMarker.flags = 1;
            preview[opened].lowMarker.hidden = true;
            preview[opened].lowMarker.selected = false;
        }
        // The same two passes as stretchRange follow, run over the whole axis on the preview.
        double fixed = 0;
        double flexible = 0;
        for(int i = first + 1;i <= last;i++)
        {
            double span = preview[i].min - preview[i-1].min;
            if(preview[i].lowMarker.flags != 0)
            {
                if(preview[i].lowMarker.flags == 2)
                    fixed += preview[i].step;
                else
                    fixed += Math.max(preview[i].step, span);
            }
            else
            {
                if(preview[i].previousMarker.flags != 0)
                    span = preview[i].size;
                flexible += span;
            }
        }
        double available = end - start - fixed;
        double epsilon = 0.0001;
        // When the change leaves no room for flexible points, the constant 9.9999999E07 is
        // returned in place of a distance.
        if(flexible != 0 && available < epsilon)
            return 9.9999999E07;
        double ratio;
        if(flexible > 0)
            ratio = available / flexible;
        else
        {
            for(int i = first + 1;i <= last && preview[i].min < start;i++)
                preview[i].min = start;
            if(Math.abs(available) > epsilon)
            {
                updateAlternates();
                return 0;
            }
            ratio = 1;
        }
        for(int i = 1;i <= first;i++)
            preview[i].size *= ratio;
        double position2 = start;
        double oldMin = preview[first].min;
        preview[first].min = start;
        for(int i = first + 1;i <= last;i++)
        {
            double span = Math.max(preview[i].min - oldMin, 1e-05);
            double width;
            if(preview[i].lowMarker.flags != 0)
            {
                if(preview[i].lowMarker.flags == 2)
                    width = preview[i].step;
                else
                {
                    width = Math.max(preview[i].step, span);
                    preview[i].step = width;
                }
                preview[i].size *= ratio;
            }
            else
            {
                if(preview[i].previousMarker.flags != 0)
                {
                    span = preview[i].size;
                    preview[i].previousMarker.flags = 0;
                }
                width = span * ratio;
                preview[i].size = width;
            }
            position2 += width;
            oldMin = preview[i].min;
            preview[i].min = position2;
        }
        // The result is how far the preview point at to, or the neighbour of from for state 3,
        // lies from the current min at from.
        if(state != 3)
            return preview[toPosition].min - points[fromPosition].min;
        if(position > 0)
            return preview[fromPosition+1].min - points[fromPosition].min;
        return preview[fromPosition-1].min - points[fromPosition].min;
    }
}
