/*
 * Keeps an ordered list of SubRptShareInfo entries, each paired with a Boolean flag held at the
 * same index in a second list. Entries added directly or merged across bands are flagged true.
 * uniteInABand flags an incoming entry false, together with every equal entry already present.
 * removePseudShareInfos later drops every false-flagged entry. Both lists are created together on
 * the first add and are always added to and removed from together.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubRptShareInfoSet
{
    /**
     * Parallel lists: flags.get(i) belongs to infos.get(i); both are null until the first add.
     */
    private List infos;
    private List flags;

    public SubRptShareInfoSet()
    {
    }

    /**
     * Collects, as Integer positions, every stored entry equal to info by its equals method; the
     * result is empty when nothing is stored.
     */
    private List indexesOf(SubRptShareInfo info)
    {
        List parents = new ArrayList();
        if (infos == null)
            return parents;

        for (int i = 0; i < infos.size(); i++)
        {
            if (((SubRptShareInfo) infos.get(i)).equals(info))
                parents.add(new Integer(i));
        }

        return parents;
    }

    private void addInfo(SubRptShareInfo info, boolean flag)
    {
        if (infos == null)
        {
            infos = new ArrayList();
            this.flags = new ArrayList();
        }

        infos.add(info);
        this.flags.add(new Boolean(flag));
    }

    private void removeAt(int index)
    {
        if (infos == null)
            return;

        infos.remove(index);
        this.flags.remove(index);
    }

    public SubRptShareInfoSet(SubRptShareInfo info)
    {
        addInfo(info, true);
    }

    public void addSubRptShareInfo(SubRptShareInfo info)
    {
        addInfo(info, true);
    }

    public boolean isEmpty()
    {
        if (infos == null || infos.isEmpty())
            return true;
        else
            return false;
    }

    public int size()
    {
        if (infos == null)
            return 0;
        return infos.size();
    }

    public SubRptShareInfo get(int index)
    {
        // With nothing stored this throws ArrayIndexOutOfBoundsException; an index outside a
        // non-empty list raises the list's own IndexOutOfBoundsException.
        if (infos == null)
            throw new ArrayIndexOutOfBoundsException();
        return (SubRptShareInfo) infos.get(index);
    }

    /**
     * Appends every entry of the other set flagged true, duplicates included, and ignores the
     * other set's flags. When this set is empty it returns the other set object itself, so callers
     * must use the returned value.
     */
    public SubRptShareInfoSet unitAmongBands(SubRptShareInfoSet anotherSubRptShareInfoSet)
    {
        if (anotherSubRptShareInfoSet == null || anotherSubRptShareInfoSet.isEmpty())
            return this;

        if (this.isEmpty() && anotherSubRptShareInfoSet.isEmpty())
            return this;

        if (this.isEmpty() && !anotherSubRptShareInfoSet.isEmpty())
            return anotherSubRptShareInfoSet;

        for (int i = 0; i < anotherSubRptShareInfoSet.size(); i++)
            this.addInfo(anotherSubRptShareInfoSet.get(i), true);

        return this;
    }

    public SubRptShareInfoSet uniteInABand(SubRptShareInfoSet anotherSubRptShareInfoSet)
    {
        if (anotherSubRptShareInfoSet == null || anotherSubRptShareInfoSet.isEmpty())
            return this;

        if (this.isEmpty() && anotherSubRptShareInfoSet.isEmpty())
            return this;

        if (this.isEmpty() && !anotherSubRptShareInfoSet.isEmpty())
            return anotherSubRptShareInfoSet;

        // Positions are collected before anything is appended, so incoming entries are matched
        // only against entries this set held on entry. For example, with this holding X and Y and
        // the other holding X2 equal to X, and Z, the result is X(false), Y(true), X2(false),
        // Z(true), and removePseudShareInfos then leaves Y and Z.
        HashMap parents = new HashMap();
        for (int i = 0; i < anotherSubRptShareInfoSet.size(); i++)
        {
            SubRptShareInfo info = anotherSubRptShareInfoSet.get(i);
            parents.put(info, indexesOf(info));
        }

        for (int i = 0; i < anotherSubRptShareInfoSet.size(); i++)
        {
            SubRptShareInfo info = anotherSubRptShareInfoSet.get(i);
            List parent = (List) parents.get(info);
            if (!parent.isEmpty()) //包含
            {
                //需要将parent的属性变为假属性
                for (int j = 0; j < parent.size(); j++)
                {
                    this.flags.set(((Integer) parent.get(j)).intValue(), new Boolean(false));
                }

                this.addInfo(info, false);
            }
            else //不包含
            {
                this.addInfo(info, true);
            }
        }

        return this;
    }

    public void removePseudShareInfos()
    {
        if (infos == null)
            return;

        // The index advances only when the entry is kept, because removeAt shifts the later
        // entries of both lists one place left.
        for (int i = 0; i < this.flags.size(); )
        {
            boolean f = ((Boolean) flags.get(i)).booleanValue();
            if (!f)
                removeAt(i);
            else
                i++;
        }
    }

    public SubRptShareInfo[] getAllSubRptShareInfos()
    {
        if (infos == null)
            return new SubRptShareInfo[0];

        // Returns a new array of the entries without their flags, and an empty array when nothing
        // was ever added.
        return (SubRptShareInfo[]) infos.toArray(new SubRptShareInfo[0]);
    }
}
