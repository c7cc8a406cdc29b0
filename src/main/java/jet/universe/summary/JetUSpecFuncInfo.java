package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;

/**
 * The special grouping of a catalog summary (by string, date and time, value change or number
 * intervals), kept as a child of the summary. Each kind sets its own default interval and type
 * number in its constructor; records that fall in no interval go to one group, under a custom
 * name when that is asked for.
 */
public abstract class JetUSpecFuncInfo extends JetObject
{
    /** The interval, set by each kind with its default. */
    public JetString interNum;

    /** The kind of grouping, set by each kind to its number (see getType). */
    public JetNumber type;

    /** Whether the records outside every interval are grouped under otherName. */
    public JetBoolean cusOtherName = new JetBoolean(this, "CusOtherName", false);

    /** The name of the group of the records outside every interval. */
    public JetString otherName = new JetString(this, "OtherName", "");

    /**
     * Only subclasses construct it, and each must set interNum and type, which getInterNum and
     * isSimilar read.
     */
    protected JetUSpecFuncInfo()
    {
        super();
    }

    /**
     * The kind of grouping: 1 string, 2 date and time, 3 value change, 4 number intervals.
     */
    public abstract int getType();

    /**
     * The short text shown for the grouping.
     */
    public abstract String getSimpleDesc() throws DSException;

    public String getInterNum()
    {
        return interNum.get();
    }

    public boolean getCusOtherName()
    {
        return cusOtherName.get();
    }

    public String getOtherName()
    {
        return otherName.get();
    }

    /**
     * Two groupings are similar when they are of one kind, with the same interval and the same
     * handling of the records outside the intervals; each kind adds its own settings.
     */
    public boolean isSimilar(JetUSpecFuncInfo obj)
    {
        // null is never similar. The kind comes from getType, not from the type field. otherName
        // counts even while cusOtherName is false, so two groupings that differ only in an unused
        // name are not similar.
        return obj != null && getType() == obj.getType() && interNum.equal(obj.interNum)
                && cusOtherName.equal(obj.cusOtherName) && otherName.equal(obj.otherName);
    }
}
