package jet.rptservice.engine.infocenter;

/**
 * What sub-reports that may share one run have in common: the report set, the report and the
 * view they run. Two sub-report objects with equal share infos run the same view.
 */
public class SubRptShareInfo
{
    private String subRptSetName;
    private String subRptName;
    private String subRptViewName;

    public SubRptShareInfo(String subRptSetName, String subRptName, String subRptViewName)
    {
        this.subRptSetName = subRptSetName;
        this.subRptName = subRptName;
        this.subRptViewName = subRptViewName;
    }

    /**
     * Sums the three name hashes, a null name adding 0, so equal infos always hash equal. Swapped
     * names give the same sum, but equals still tells them apart.
     */
    public int hashCode()
    {
        int hashCode = 0;
        if (subRptSetName != null)
            hashCode = subRptSetName.hashCode();
        if (subRptName != null)
            hashCode += subRptName.hashCode();
        if (subRptViewName != null)
            hashCode += subRptViewName.hashCode();
        return hashCode;
    }

    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        SubRptShareInfo other = (SubRptShareInfo) object;
        // A null name matches only a null name, so two infos with all names null are equal.
        return same(subRptSetName, other.subRptSetName) && same(subRptName, other.subRptName)
                && same(subRptViewName, other.subRptViewName);
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public String toString()
    {
        return subRptSetName + "/" + subRptName + "/" + subRptViewName;
    }
}
