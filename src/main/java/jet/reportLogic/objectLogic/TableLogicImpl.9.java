package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * Moves the levelCount consecutive group levels that start at groups to just before or just
     * after second. It rebinds every affected group column and rebuilds the group nesting. Returns
     * null and changes nothing when second's level falls inside the moved block; otherwise returns
     * second.
     */
    private JetRptTableGroup getDetailColumnIndex(JetRptNewTable table, JetRptTableGroup groups, int levelCount, JetRptTableGroup second, boolean before, boolean flag) {
        int i = groups.getGroupLevel();
        int k = second.getGroupLevel();
        for(int l = 0; l < levelCount; l++) {
            if(i + l == k)
                return null;
        }

        Vector vector = table.getTableColumns();
        Vector vector1 = new Vector();
        Vector vector2 = new Vector();
        JetRptTableGroup tableGroup2 = groups;
        // vector2 keeps one column list per moved level so each level can be rebound separately;
        // vector1 holds all of them in level order.
        for(int i1 = 0; i1 < levelCount; i1++) {
            Vector vector4 = table.getTableGroupColumns(tableGroup2);
            vector2.add(vector4);
            vector1.addAll(vector4);
            tableGroup2 = exportToDHTML(tableGroup2);
        }

        Vector vector3 = table.getTableGroupColumns(second);
        boolean flag1 = true;
        int j = groups.getGroupLevel();
        int l1 = second.getGroupLevel();
        int j1;
        int i3;
        int j3;
        // Moving down: levels between the block and the target close the gap by levelCount, and
        // the block takes the freed levels. Example: j=1, levelCount=2, l1=5. Before: levels 3..4
        // become 1..2 and the block becomes 3..4. After: levels 3..5 become 1..3 and the block
        // becomes 4..5.
        if(j < l1) {
            if(j + levelCount - 1 >= l1 && JRLog.isTrace(6))
                JRLog.trace(6, "Invaild move-groups action.");
            j1 = vector.indexOf((JetRptTableColumn)vector1.elementAt(0));
            int k1 = j + levelCount;
            int i2;
            if(before)
            {
                i2 = l1 - 1;
                i3 = l1 - levelCount;
                j3 = vector.indexOf((JetRptTableColumn)vector3.elementAt(0)) - 1;
            } else
            {
                i2 = l1;
                i3 = (l1 - levelCount) + 1;
                j3 = vector.indexOf((JetRptTableColumn)vector3.elementAt(vector3.size() - 1));
            }
            getDisplayInfo(table, k1, i2, -levelCount);
        } else
        {
            if(j <= l1 && JRLog.isTrace(6))
                JRLog.trace(6, "Invaild move-groups action.");
            // Moving up: levels from the target to just above the block shift down by levelCount.
            // Example: j=4, levelCount=2, l1=1. Before: levels 1..3 become 3..5 and the block
            // becomes 1..2. After: levels 2..3 become 4..5 and the block becomes 2..3.
            flag1 = false;
            j3 = vector.indexOf((JetRptTableColumn)vector1.elementAt(vector1.size() - 1));
            int l2 = j - 1;
            int k2;
            if(before)
            {
                k2 = l1;
                i3 = l1;
                j1 = vector.indexOf((JetRptTableColumn)vector3.elementAt(0));
            } else
            {
                k2 = l1 + 1;
                i3 = l1 + 1;
                j1 = vector.indexOf((JetRptTableColumn)vector3.elementAt(vector3.size() - 1)) + 1;
            }
            getDisplayInfo(table, k2, l2, levelCount);
        }
        for(int j4 = 0; j4 < levelCount; j4++)
            getDispName((Vector)vector2.elementAt(j4), i3 + j4);

        // intvector and vector5 stay the same length: the group-column slots in j1..j3 and the
        // columns to put in them.
        IntVector intvector = new IntVector();
        Vector vector5 = new Vector();
        for(int k5 = j1; k5 <= j3; k5++)
            if(vector.elementAt(k5) instanceof JetRptTableGroupColumn)
            {
                intvector.addElement(k5);
                vector5.add((JetRptTableColumn)vector.elementAt(k5));
            }

        // Moving down puts the block's columns after the others in the range; moving up puts them
        // in front.
        if(flag1)
        {
            for(int l5 = 0; l5 < vector1.size(); l5++)
            {
                JetRptTableColumn tablecolumn1 = (JetRptTableColumn)vector1.elementAt(l5);
                vector5.remove(tablecolumn1);
                vector5.add(tablecolumn1);
            }

        } else
        {
            // Walking from the last column while inserting at 0 keeps the block's columns in their
            // original order.
            for(int i6 = vector1.size() - 1; i6 >= 0; i6--)
            {
                JetRptTableColumn tablecolumn2 = (JetRptTableColumn)vector1.elementAt(i6);
                vector5.remove(tablecolumn2);
                vector5.add(0, tablecolumn2);
            }

        }
        getDefaultFormat(table, intvector, vector5);
        // Before: the new groups go under second's nearest table or group ancestor. After: they go
        // under second itself.
        JetRptObject containable1 = null;
        if(before)
        {
            containable1 = getDisplayInfos(second);
            JetRptTableGroup tablegroup1 = second;
        } else
        {
            containable1 = second;
            getDisplayName(second);
        }
        Vector vector6 = new Vector();
        Vector vector7 = new Vector();
        JetRptTableGroup tableGroup3 = groups;
        // Builds one new group per moved level, each nested under the previous one starting at
        // containable1, carrying the matching original level's properties.
        for(int j7 = 0; j7 < levelCount; j7++)
        {
            JetRptTableGroup tablegroup3 = clear();
            vector6.add(tablegroup3);
            vector7.add(getGroupLevel(tableGroup3));
            getDataSetLogic(containable1, tablegroup3);
            JetObject.copyProperties(tablegroup3, tableGroup3);
            containable1 = tablegroup3;
            tableGroup3 = exportToDHTML(tableGroup3);
        }

        getGridHeight(table, vector6, vector7);
        // The first detail or group below the last moved level is rehung under groups' container
        // at groups' own index, so what sat beneath the block stays in place.
        JetRptObject containable = getDisplayInfos(groups);
        JetRptObject containable2 = groups;
        // Stops early if a detail is reached before levelCount steps.
        for(int k7 = 0; k7 < levelCount && (containable2 instanceof JetRptTableGroup); k7++)
            containable2 = getDisplayName((JetRptTableGroup)containable2);

        containable2.getParent().getChildren().remove(containable2);
        containable2.setParentDirectly(null);
        // indexOf(groups) needs groups still attached, so removing groups has to come after this
        // line.
        containable.getChildren().add(groups.getParent().getChildren().indexOf(groups), containable2);
        containable2.setParentDirectly((JetContainable)containable);
        basicComponentLogic.remove(groups);
        if(flag)
            if(j < l1)
            {
                if(before)
                    _access$1002(table, table.getTableGroup(j), l1 - j);
                else
                    _access$1002(table, table.getTableGroup(j), l1 - j + 1);
            } else
            if(before)
                _access$1002(table, table.getTableGroup(l1), j + levelCount - l1);
            else
                _access$1002(table, table.getTableGroup(l1 + 1), j + levelCount - l1 - 1);
        // Returns second, not the new groups.
        return second;
    }

    /**
     * Binds every column in the list to levelIndex.
     */
    private void getDispName(Vector vector, int levelIndex) {
        for(int i = 0; i < vector.size(); i++)
            ((JetRptTableGroupColumn)vector.elementAt(i)).setBindGroupLevel(levelIndex);

    }

    /**
     * Adds delta to the bind level of every group column bound within startIndex..endIndex
     * inclusive. An endIndex of -1 means up to the level of the last group column; a table without
     * group columns is left alone.
     */
    private void getDisplayInfo(JetRptNewTable table, int startIndex, int endIndex, int delta) {
        Vector tableGroupColumnVector = table.getTableGroupColumns();
        if(tableGroupColumnVector.size() == 0)
            return;
        if(endIndex == -1)
            endIndex = ((JetRptTableGroupColumn)tableGroupColumnVector.elementAt(tableGroupColumnVector.size() - 1)).getBindGroupLevel();
        for(int i = 0; i < tableGroupColumnVector.size(); i++)
        {
            JetRptTableGroupColumn column = (JetRptTableGroupColumn)tableGroupColumnVector.elementAt(i);
            if(column.getBindGroupLevel() >= startIndex && column.getBindGroupLevel() <= endIndex)
                column.setBindGroupLevel(column.getBindGroupLevel() + delta);
        }

    }

    /**
     * Returns the nearest ancestor that is a table or a group, or null when there is none.
     */
    private JetRptObject getDisplayInfos(JetRptTableGroup group) {
        for(JetRptObject container = (JetRptObject)group.getParent(); container != null; container = (JetRptObject)container.getParent())
            if((container instanceof JetRptNewTable) || (container instanceof JetRptTableGroup))
                return container;

        return null;
    }

    /**
     * Returns the first child that is a detail or a group, or null.
     */
    private JetRptObject getDisplayName(JetRptTableGroup group) {
        Vector vector = group.getChildren();
        for(int i = 0; i < vector.size(); i++)
        {
            Object container = vector.elementAt(i);
            if(((container instanceof JetRptTableDetail) || (container instanceof JetRptTableGroup)))
                return (JetRptObject)container;
        }

        return null;
    }

    /**
     * For a table, returns the index of its last header child, or -1 without one. For a group,
     * returns the negated count of children after its last group header, or minus all children
     * without one. Any other container gives 0.
     */
    private int getElementType(JetRptObject container) {
        Vector vector = container.getChildren();
        int k = 0;
        if(container instanceof JetRptNewTable)
        {
            k = vector.size() - 1;
            int i = vector.size() - 1;
            do
            {
                if(i < 0 || (vector.elementAt(i) instanceof JetRptTableHeader))
                    break;
                k--;
                i--;
            } while(true);
        } else
        if(container instanceof JetRptTableGroup)
        {
            int j = vector.size() - 1;
            do
            {
                if(j < 0 || (vector.elementAt(j) instanceof JetRptTableGroupHeader))
                    break;
                k--;
                j--;
            } while(true);
        }
        return k;
    }

    /**
     * Exchanges two groups. Their columns swap bind levels, and the two column blocks swap ends of
     * the span between them while the columns in the middle keep their order. The groups also
     * exchange properties. Both groups need at least one group column.
     */
    private JetRptTableGroup getFieldName(JetRptNewTable table, JetRptTableGroup copyGroup, JetRptTableGroup group) {
        Vector vector = table.getTableGroupColumns(copyGroup);
        Vector vector1 = table.getTableGroupColumns(group);
        int i = copyGroup.getGroupLevel();
        int j = group.getGroupLevel();
        for(int k = 0; k < vector.size(); k++)
            ((JetRptTableGroupColumn)vector.elementAt(k)).setBindGroupLevel(j);

        for(int l = 0; l < vector1.size(); l++)
            ((JetRptTableGroupColumn)vector1.elementAt(l)).setBindGroupLevel(i);

        Vector vector2 = table.getTableColumns();
        int i1;
        int j1;
        if(i < j)
        {
            i1 = vector2.indexOf(vector.elementAt(0));
            j1 = vector2.indexOf(vector1.elementAt(vector1.size() - 1));
        } else
        {
            i1 = vector2.indexOf(vector1.elementAt(0));
            j1 = vector2.indexOf(vector.elementAt(vector.size() - 1));
        }
        IntVector intvector = new IntVector();
        Vector vector3 = new Vector();
        for(int i2 = i1; i2 <= j1; i2++)
        {
            JetRptTableColumn tablecolumn = (JetRptTableColumn)vector2.elementAt(i2);
            if(tablecolumn instanceof JetRptTableGroupColumn)
            {
                intvector.addElement(i2);
                if(!vector.contains(tablecolumn) && !vector1.contains(tablecolumn))
                    vector3.add((JetRptTableGroupColumn)tablecolumn);
            }
        }

        Vector vector4 = new Vector();
        if(i < j)
        {
            vector4.addAll(vector1);
            vector4.addAll(vector3);
            vector4.addAll(vector);
        } else
        {
            vector4.addAll(vector);
            vector4.addAll(vector3);
            vector4.addAll(vector1);
        }
        getDefaultFormat(table, intvector, vector4);
        // Taken before the two copies, the duplicate holds copyGroup's properties as they were,
        // and the third step hands them to group.
        JetRptTableGroup containable = (JetRptTableGroup)copyGroup.deepDupWithName();
        JetObject.copyProperties(copyGroup, group);
        JetObject.copyProperties(group, containable);
        // Both lists are read before either getGridCells call and then passed crosswise.
        Vector vector5 = getGroupLevel(copyGroup);
        Vector vector6 = getGroupLevel(group);
        getGridCells(table, copyGroup, vector6);
        getGridCells(table, group, vector5);
        return group;
    }

    /**
     * Splits indexes into runs of consecutive values and moves each run by offset. Indexes are
     * expected in ascending order; {2,3,5} gives runs {2,3} and {5}. Results 0 and 2 move only
     * non-group columns; 1 moves every selected column.
     */
    public JetRptNewTable moveColumns(JetRptNewTable table, int[] indexes, int offset, boolean backward) {
        int i = -1;
        IntVector intvector = new IntVector();
        switch(getFieldName2(table, indexes, offset, backward))
        {
        case 0:
        case 2:
            for(int k = 0; k < indexes.length; k++)
                if(!(table.getTableColumn(indexes[k]) instanceof JetRptTableGroupColumn))
                    if(i == -1)
                    {
                        i = indexes[k];
                        intvector.addElement(indexes[k]);
                    } else
                    if(i + 1 == indexes[k])
                    {
                        i = indexes[k];
                        intvector.addElement(indexes[k]);
                    } else
                    {
                        getFieldName1(table, intvector, offset, backward);
                        intvector.removeAllElements();
                        i = indexes[k];
                        intvector.addElement(indexes[k]);
                    }

            getFieldName1(table, intvector, offset, backward);
            break;

        case 1:
            for(int j = 0; j < indexes.length; j++)
                if(i == -1)
                {
                    i = indexes[j];
                    intvector.addElement(indexes[j]);
                } else
                if(i + 1 == indexes[j])
                {
                    i = indexes[j];
                    intvector.addElement(indexes[j]);
                } else
                {
                    getFieldName1(table, intvector, offset, backward);
                    intvector.removeAllElements();
                    i = indexes[j];
                    intvector.addElement(indexes[j]);
                }

            getFieldName1(table, intvector, offset, backward);
            break;
        }
        return table;
    }

    private void getFieldName1(JetRptNewTable table, IntVector intvector, int offset, boolean backward) {
        if(intvector.size() <= 0)
            return;
        int k = 0;
        // The target is offset before the run's first index or after its last: run {4,5} with
        // offset 2 gives 2 backward and 7 forward.
        if(backward)
            k = intvector.elementAt(0) - offset;
        else
            k = intvector.elementAt(intvector.size() - 1) + offset;
        getFirstVisibleRow(table, intvector, k);
    }

    /**
     * Returns 1 when the selection holds no group columns or stays inside one group's columns, and
     * 2 after group levels were moved. Returns 0 otherwise, including a partly selected group or a
     * target inside the moved levels.
     */
    private int getFieldName2(JetRptNewTable table, int indexes[], int offset, boolean backward) {
        int ai[] = getFieldType(table, indexes);
        if(ai == null)
            return 0;
        if(ai[0] == -1 && ai[1] == -1)
            return 1;
        int k = 0;
        if(backward)
            k = indexes[0] - offset;
        else
            k = indexes[indexes.length - 1] + offset;
        Vector vector = table.getTableGroupColumns();
        int l = table.getColumnIndex((JetRptTableGroupColumn)vector.elementAt(0));
        int i1 = table.getColumnIndex((JetRptTableGroupColumn)vector.elementAt(vector.size() - 1));
        boolean flag = true;
        int j1 = ((JetRptTableGroupColumn)table.getTableColumn(ai[0])).getBindGroupLevel();
        int k1 = ((JetRptTableGroupColumn)table.getTableColumn(ai[1])).getBindGroupLevel();
        int l1 = -1;
        // With several indexes, a move can stay inside one group only if the first and last
        // selected group columns share a level.
        if(indexes.length > 1)
            flag = j1 == k1;
        IntVector intvector = new IntVector();
        for(int i2 = 0; i2 < vector.size(); i2++)
            intvector.addElement(table.getColumnIndex((JetRptTableGroupColumn)vector.elementAt(i2)));

        int k2 = -1;
        int j3 = -1;
        if(backward)
            k2 = k - 1;
        else
            k2 = k;
        // j3 becomes the nearest group column position at or below the start, never below the
        // first group column; -1 when none. The backward search starts just below the target, the
        // forward search at it.
        while(k2 >= l)
        {
            if(intvector.contains(k2))
            {
                j3 = k2;
                break;
            }
            k2--;
        }
        // Moving forward, finding the last selected group column itself does not count as a
        // neighbour.
        if(!backward && j3 == ai[1])
            j3 = -1;
        if(backward)
            k2 = k;
        else
            k2 = k + 1;
        // l1 becomes the nearest group column position from the start upward, up to the last group
        // column; -1 when none.
        while(k2 <= i1)
        {
            if(intvector.contains(k2))
            {
                l1 = k2;
                break;
            }
            k2++;
        }
        if(backward && l1 == ai[0])
            l1 = -1;
        if(j3 != l1)
        {
            // No group column lies on the side the selection moves toward, so this is a plain
            // column move.
            if(backward && l1 == -1 || !backward && j3 == -1)
                return 1;
            JetRptTableGroup tablegroup = null;
            if(backward)
            {
                JetRptTableGroupColumn tablegroupcolumn = (JetRptTableGroupColumn)table.getTableColumn(l1);
                if(flag)
                    flag = j1 == tablegroupcolumn.getBindGroupLevel();
                // The target neighbour is bound to the same single level as the selection, so the
                // move stays within that group.
                if(flag)
                    return 1;
                JetRptTableGroup tablegroup1 = table.getTableGroup(tablegroupcolumn.getBindGroupLevel());
                int j2 = ((JetRptTableGroupColumn)table.getTableColumn(ai[0])).getBindGroupLevel();
                tablegroup = table.getTableGroup(j2);
                int i3 = ((JetRptTableGroupColumn)table.getTableColumn(ai[1])).getBindGroupLevel();
                // Moves every level from the first to the last selected group column's level to
                // just before the neighbour's group; levels 2 and 3 give a count of 2.
                tablegroup = getDetailColumnIndex(table, tablegroup, i3 - j2 + 1, tablegroup1, true, false);
            } else
            {
                JetRptTableGroupColumn tablegroupcolumn1 = (JetRptTableGroupColumn)table.getTableColumn(j3);
                if(flag)
                    flag = j1 == tablegroupcolumn1.getBindGroupLevel();
                if(flag)
                    return 1;
                JetRptTableGroup tablegroup2 = table.getTableGroup(tablegroupcolumn1.getBindGroupLevel());
                int j2 = ((JetRptTableGroupColumn)table.getTableColumn(ai[0])).getBindGroupLevel();
                tablegroup = table.getTableGroup(j2);
                int l2 = ((JetRptTableGroupColumn)table.getTableColumn(ai[1])).getBindGroupLevel();
                tablegroup = getDetailColumnIndex(table, tablegroup, l2 - j2 + 1, tablegroup2, false, false);
            }
            // null means the target level lies inside the moved levels.
            if(tablegroup == null)
                return 0;
            else
                return 2;
        }
        // Both searches found the same group column, or neither found one.
        return j3 != -1 || l1 != -1 ? 0 : 1;
    }

    /**
     * Returns the positions of the first and last selected group columns, or {-1, -1} when there
     * are none. When these two are bound to different levels, each of those two levels that has
     * more than one column must have all its columns selected, otherwise null. Levels between them
     * are not checked.
     */
    private int[] getFieldType(JetRptNewTable table, int indexes[]) {
        int ai[] = {
            -1, -1
        };
        for(int i = 0; i < indexes.length; i++)
            if(table.getTableColumn(indexes[i]) instanceof JetRptTableGroupColumn)
            {
                if(ai[0] == -1)
                    ai[0] = indexes[i];
                ai[1] = indexes[i];
            }

        if(ai[0] == -1 && ai[1] == -1)
            return ai;
        JetRptTableGroupColumn tablegroupcolumn = (JetRptTableGroupColumn)table.getTableColumn(ai[0]);
        JetRptTableGroupColumn tablegroupcolumn1 = (JetRptTableGroupColumn)table.getTableColumn(ai[1]);
        if(tablegroupcolumn.getBindGroupLevel() != tablegroupcolumn1.getBindGroupLevel())
        {
            Vector vector = table.getTableGroupColumns(table.getTableGroup(tablegroupcolumn.getBindGroupLevel()));
            if(vector.size() > 1)
            {
                for(int j = 0; j < vector.size(); j++)
                {
                    JetRptTableGroupColumn tablegroupcolumn2 = (JetRptTableGroupColumn)vector.elementAt(j);
                    if(!getFilter(indexes, table.getColumnIndex(tablegroupcolumn2)))
                        return null;
                }

            }
            vector = table.getTableGroupColumns(table.getTableGroup(tablegroupcolumn1.getBindGroupLevel()));
            if(vector.size() > 1)
            {
                for(int k = 0; k < vector.size(); k++)
                {
                    JetRptTableGroupColumn tablegroupcolumn3 = (JetRptTableGroupColumn)vector.elementAt(k);
                    if(!getFilter(indexes, table.getColumnIndex(tablegroupcolumn3)))
                        return null;
                }

            }
        }
        return ai;
    }

    /**
     * Linear membership test; an empty array gives false.
     */
    private boolean getFilter(int indexes[], int index) {
        for(int i = 0; i < indexes.length; i++)
            if(indexes[i] == index)
                return true;

        return false;
    }

    private void getFirstVisibleRow(JetRptNewTable table, IntVector intvector, int offset) {
        int ai[] = new int[intvector.size()];
        for(int i = 0; i < intvector.size(); i++)
            ai[i] = intvector.elementAt(i);

        getFlags(table, ai, offset);
    }

    /**
     * A target past the last index moves forward, a target before the first moves backward, and a
     * target inside the selection's span does nothing. Moving backward takes runs and their
     * columns first to last; moving forward takes them last to first with offset counting down.
     */
    private void getFlags(JetRptNewTable table, int indexes[], int offset) {
        if(indexes.length == 0)
            return;
        int k = 1;
        boolean flag;
        if(offset > indexes[indexes.length - 1])
            flag = false;
        else
        if(offset < indexes[0])
            flag = true;
        else
            return;
        Vector vector = getFooterInfo(table, indexes);
        JetRptTableColGroup tablecolgroup = table.getTableGrid().getTableColGroup();
        if(flag)
        {
            for(int j = 0; j < vector.size(); j++)
            {
                IntVector intvector = (IntVector)vector.elementAt(j);
                if(intvector.size() == 0)
                    return;
                getFooters(table, intvector, intvector.elementAt(0) - offset, flag, false);
                getGroupFieldInfo(table, intvector.elementAt(0), offset, flag, (IntVector)vector.elementAt(j), false);
                for(int i1 = 0; i1 < intvector.size(); i1++)
                {
                    JetRptTableColumn tablecol = table.getTableColumn(intvector.elementAt(i1));
                    getGroupInfos(tablecol, tablecolgroup, offset++);
                }

                offset += intvector.size();
            }

        } else
        {
            for(int i = vector.size() - 1; i >= 0; i--)
            {
                IntVector intvector1 = (IntVector)vector.elementAt(i);
                if(intvector1.size() == 0)
                    return;
                getFooters(table, intvector1, offset - intvector1.elementAt(intvector1.size() - 1), flag, false);
                getGroupFieldInfo(table, intvector1.elementAt(0), offset, flag, (IntVector)vector.elementAt(i), false);
                for(int j1 = intvector1.size() - 1; j1 >= 0; j1--)
                {
                    JetRptTableColumn tablecol1 = table.getTableColumn(intvector1.elementAt(j1));
                    getGroupInfos(tablecol1, tablecolgroup, offset--);
                }

                offset -= intvector1.size();
            }

        }
        getInvisible(table, null);
    }

    // Splits the indexes into runs collected from each remaining first index up to the last column, then downwards.
    private Vector getFooterInfo(JetRptNewTable table, int indexes[]) {
        IntVector intvector = new IntVector();
        for(int i = 0; i < indexes.length; i++)
            intvector.addElement(indexes[i]);

        Vector vector = new Vector();
        // Every index must lie within 0..getColumNum()-1, because the loop ends only once each has
        // been taken into a run. Since the two scans together cover every column, all valid
        // indexes land in one run; {3,1,5} gives [3,5,1].
        int j = table.getColumNum() - 1;
        while(intvector.size() > 0) 
        {
            IntVector intvector1 = new IntVector();
            int k = intvector.elementAt(0);
            for(int l = k; l <= j; l++)
                if(intvector.contains(l))
                {
                    if(!intvector1.contains(l))
                        intvector1.addElement(l);
                    intvector.removeElement(l);
                }

            for(int i1 = k - 1; i1 >= 0; i1--)
                if(intvector.contains(i1))
                {
                    if(!intvector1.contains(i1))
                        intvector1.addElement(i1);
                    intvector.removeElement(i1);
                }

            vector.add(intvector1);
        }
        return vector;
    }

    /**
     * True when every element of intvector1 is in range; an empty intvector1 gives true.
     */
    private boolean getFooterInfos(IntVector range, IntVector intvector1) {
        for(int i = 0; i < intvector1.size(); i++)
            if(!range.contains(intvector1.elementAt(i)))
                return false;

        return true;
    }

}
