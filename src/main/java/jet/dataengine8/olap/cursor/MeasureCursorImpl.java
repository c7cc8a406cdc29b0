/*
 * Walks the measure members of a measure view as a one-column dimension cursor. The constructor
 * reads the view's first dimension step manager and takes its sort direction and member list
 * filter from it. It then builds coordinateArray, which holds indexes into measureMembers in
 * display order, and narrows that array with the filter. The navigation methods move position over
 * coordinateArray, and getValue returns the name of the measure at coordinateArray[position]. The
 * anonymous accessor sends row-data reads back to this cursor's getValue methods, so both paths
 * share position and the single dataValue holder.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.query.querycoremodel.MeasureViewImpl;
import jet.dataengine8.olap.util.DataValue;
import jet.dataengine8.util.ArraysUtil;

public class MeasureCursorImpl extends DimensionCursorImpl implements DimensionCursor {

    /**
     * Measures taken from the view; coordinateArray stores indexes into this array, not cursor
     * positions.
     */
    MeasureMember[] measureMembers;
    private static final String MEASURE_COLUMN = "MeasureColumn";

    public MeasureCursorImpl(CubeCursorImpl cubeOwner, EdgeCursorImpl edgeOwner, MeasureViewImpl impl) throws DSException {

        measureMembers = impl.getMeasureMembers();
        this.cubeOwner = cubeOwner;
        this.edgeOwner = edgeOwner;
        this.rowDataMetaData = new CubeRowDataMetaData(MEASURE_COLUMN, MEASURE_COLUMN, 12, 0, 0);
        this.numOfAttribute = rowDataMetaData.getColumnCount();
        // Delegates to this cursor, so reads made through the shared row-data support see the
        // current position.
        accessor = new RowDataAccessorSupport.Accessor()
        {
            @Override
            public DataValue getDataValue(int index) throws DSException
            {
                return MeasureCursorImpl.this.getValue(index);
            }

            @Override
            public DataValue getDataValue(String columnName) throws DSException
            {
                return MeasureCursorImpl.this.getValue(columnName);
            }
        };

        Collection dimensionStepCollection = impl.getDimensionStepManager();
        List stepList;

        SortType sortType = null;
        MemberListFilter memberListFilter = null;

        if (dimensionStepCollection.size() > 0) {
            DimensionStepManager dimensionStepManager = null;

            // Only the first manager in the collection is read; the loop breaks after one element.
            for (Iterator iterator = dimensionStepCollection.iterator(); iterator.hasNext();) {
                dimensionStepManager = (DimensionStepManager) iterator.next();
                break;
            }

            stepList = dimensionStepManager.getDimensionStep();
            int count = stepList.size();

            // If the step list holds several sorts or several filters, the last of each kind wins;
            // other step types are skipped.
            for (int i = 0; i < count; i++) {
                Object object = stepList.get(i);
                if (object instanceof DimensionSort) {
                    sortType = ((DimensionSort) object).getDirection();
                } else if (object instanceof MemberListFilter) {
                    memberListFilter = (MemberListFilter) object;
                } else
                    continue;
            }
        }
        // A missing sort builds natural order here, but the original null is still passed on, so
        // applyMemberFilter can tell "no sort" apart from an explicit one.
        this.coordinateArray = buildCoordinateArray(sortType == null ? SortType.NORMAL : sortType);
        applyMemberFilter(memberListFilter, sortType);

    }

    /**
     * Returns measure indexes in display order. NORMAL gives 0..n-1. Any other type orders the
     * indexes by member name through a TreeMap (natural String order), and DESCENDING then
     * reverses that order. Example: names Sales, Cost, Profit at 0, 1, 2 give [1, 2, 0] ascending
     * and [0, 2, 1] descending. Names are the map keys, so when a name repeats only the later
     * index is kept.
     */
    int[] buildCoordinateArray(SortType sortType)
    {
        int result[] = new int[measureMembers.length];
        if(sortType == SortType.NORMAL)
        {
            int i = 0;
            for(int count = result.length; i < count; i++)
                result[i] = i;

            return result;
        }
        TreeMap sortMap = new TreeMap();
        int j = 0;

        for(int count = result.length; j < count; j++)
            sortMap.put(measureMembers[j].getName(), new Integer(j));

        int k = 0;
        for(Iterator iter = sortMap.keySet().iterator(); iter.hasNext(); k++)
            result[k] = ((Integer)sortMap.get(iter.next())).intValue();

        sortMap.clear();
        if(sortType == SortType.DESCENDING)
            ArraysUtil.reverse(result);
        return result;
    }

    /**
     * Replaces coordinateArray with only the measures whose names match an entry of the filter's
     * member list; filter entries that match no measure are dropped. Example: coordinates [1, 2,
     * 0] for Cost, Profit, Sales with filter [Sales, Cost] give [0, 1] with no sort and [1, 0]
     * with a sort. With no sort, a repeated filter entry adds its measure again; with a sort, each
     * coordinate is added at most once.
     */
    private void applyMemberFilter(MemberListFilter memberListFilter, SortType sortType)
        throws DSException
    {
        if(memberListFilter == null)
            return;
        List list = memberListFilter.getMemberList().getMember();

        IntList intList =  new OneDimensionIntArrayList();

        // Without a sort the filter's member order is kept, otherwise the sorted order is kept.
        if(sortType == null)
        {
            int i = 0;
            for(int count = list.size(); i < count; i++)
            {
                Object object = list.get(i);
                int k = 0;

                for(int count1 = coordinateArray.length; k < count1; k++)
                {
                    if(!isEquals(object, measureMembers[coordinateArray[k]].getName(), 12))
                        continue;
                    intList.add(coordinateArray[k]);
                    break;
                }


            }

        } else
        {
            int j = 0;
            for(int count = coordinateArray.length; j < count; j++)
            {
                String name = measureMembers[coordinateArray[j]].getName();
                int l = 0;
                for(int count1 = list.size(); l < count1; l++)
                {
                    if(!isEquals(name, list.get(l), 12))
                        continue;

                    intList.add(coordinateArray[j]);
                    break;
                }

            }

        }

        coordinateArray = intList.getIntArray();
    }

    @Override
    int getCurrentCoordinate()
    {
        // Only meaningful while position lies in 0..length-1; the before-first and after-last
        // positions are -1 and length.
        return coordinateArray[position];
    }

    int[] getCoordinateArray()
    {
        return coordinateArray;
    }

    @Override
    int getDimensionIndex()
    {
        // Returns Integer.MAX_VALUE rather than the index of a real dimension.
        return 0x7fffffff;
    }

    @Override
    int findPositionOf(int coordinate)
    {
        // Linear search that returns a one-based position, so a match at the first entry gives 1.
        // Integer.MIN_VALUE comes back when the coordinate was filtered out or never existed.
        int i = 0;
        for(int count = coordinateArray.length; i < count; i++)
            if(coordinate == coordinateArray[i])
                return i + 1;

        return 0x80000000;
    }

    @Override
    public DataValue getValue(int columnIndex)
            throws DSException {
        checkIsClose();
        validColumnIndex(columnIndex);
        // Any valid column index yields the measure name. The shared dataValue is overwritten on
        // every call, so callers must read it before the next call.
        dataValue.set(12, measureMembers[coordinateArray[position]].getName());
        return dataValue;
    }

    @Override
    public DataValue getValue(String columnName)
            throws DSException
    {
        checkIsClose();
        // Only this one column name is known, and it maps to index 1.
        if(columnName.equals(MEASURE_COLUMN))
            return getValue(1);
        else
            throw new OLAPException(3070, new String[] {
                columnName
            });
    }

    @Override
    public void toTotal()
            throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTotal()
            throws DSException {
        return false;
    }

    @Override
    public boolean next()
            throws DSException {
        checkIsClose();
        if(isTotal())
            throw new OLAPException(3071);
        // On the last entry, next returns false and leaves position where it is, unlike relative,
        // which moves past the end.
        if(position >= coordinateArray.length - 1)
            return false;
        position++;
        return true;
    }

    @Override
    public void beforeFirst()
            throws DSException {
        checkIsClose();
        position = -1;
    }

    @Override
    public void afterLast()
            throws DSException {
        checkIsClose();
        position = coordinateArray.length;
    }

    @Override
    public boolean first()
            throws DSException {
        checkIsClose();
        // With an empty coordinateArray, position 0 is off the rows, so the result depends on
        // isPositioned.
        position = 0;
        return isPositioned();
    }

    @Override
    public boolean last()
            throws DSException {
        checkIsClose();
        // With an empty coordinateArray, this sets position to -1.
        position = coordinateArray.length - 1;
        return isPositioned();
    }

    @Override
    public boolean previous()
            throws DSException {
        checkIsClose();
        if(isTotal())
            throw new OLAPException(3072);
        // Moving back from the first row, or from before it, parks the cursor before the first
        // row.
        if(position <= 0)
        {
            beforeFirst();
            return false;
        }
        position--;
        return true;
    }

    @Override
    public boolean relative(int rows)
            throws DSException {
        checkIsClose();
        // Results out of range are clamped to -1 or to length, so relative(-10) from row 2 leaves
        // the cursor before the first row.
        position += rows;
        if(position < 0)
            position = -1;
        else
        if(position >= coordinateArray.length)
            position = coordinateArray.length;
        return isPositioned();
    }

    @Override
    public void close()
            throws DSException {
        checkIsClose();
        isClose = true;
    }
}
