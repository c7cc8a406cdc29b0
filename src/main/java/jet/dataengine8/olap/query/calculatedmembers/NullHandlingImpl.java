/*
 * Keeps two complementary flags for how a calculation treats nulls: as zero, which is the default,
 * or as missing. Each setter also sets the other flag to the opposite value, so exactly one flag
 * is true after any call. For example, setNullAsZero(false) leaves nullAsMissing true.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling;

public class NullHandlingImpl
    implements NullHandling
{

    private boolean nullAsZero;
    private boolean nullAsMissing;

    NullHandlingImpl()
    {

        nullAsZero = true;
        nullAsMissing = false;
    }

    public boolean getNullAsZero()
        throws DSException
    {
        return nullAsZero;
    }

    public void setNullAsZero(boolean nullAsZero)
        throws DSException
    {
        this.nullAsZero = nullAsZero;
        nullAsMissing = !this.nullAsZero;
    }

    public boolean getNullAsMissing()
        throws DSException
    {
        return nullAsMissing;
    }

    public void setNullAsMissing(boolean nullAsMissing)
        throws DSException
    {
        this.nullAsMissing = nullAsMissing;
        nullAsZero = !this.nullAsMissing;
    }

    public String toString()
    {
        // Reports only nullAsZero, which is enough because the setters keep it opposite to
        // nullAsMissing.
        return (new StringBuilder()).append("NullHandling: ").append(nullAsZero ? "AsZero" : "AsMissing").toString();
    }
}
