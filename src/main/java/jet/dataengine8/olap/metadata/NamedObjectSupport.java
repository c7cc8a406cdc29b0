/*
 * Base for named query and metadata objects: it holds a qualified name, a short name and an id,
 * and offers debug dumps plus lookups that turn a missing element into an OLAPException.
 * Subclasses built with the two-name constructor get a fresh id from UniqueId; the no-argument
 * constructor only sets up a logger named after the concrete class. The static dump helpers write
 * a header, call each element's dump one indent level deeper, then write a footer. Every indent is
 * paired with a matching deIndent.
 */
package jet.dataengine8.olap.metadata;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.UniqueId;

public abstract class NamedObjectSupport
    implements NamedObject
{

    private static final String LOG_NAME = "NamedObjectSupport";
    protected String theQualifyName;
    protected String theName;
    protected String theID;
    protected DSLog logger;

    protected NamedObjectSupport()
    {

        // getClass() returns the runtime subclass, so each subclass logs under its own name.
        logger = DSLog.getDSLog(getClass().getName());
    }

    protected NamedObjectSupport(String qualifyName, String name)
    {

        this();
        theQualifyName = qualifyName;
        theName = name;
        // Each construction draws a new id, so two objects with equal names still differ by id;
        // setId can overwrite it.
        theID = UniqueId.nextId();
    }

    public String getQualifyName()
    {
        return theQualifyName;
    }

    public void setQualifyName(String qualifyName)
    {
        theQualifyName = qualifyName;
    }

    public String getName()
    {
        return theName;
    }

    public void setName(String name)
    {
        theName = name;
    }

    public String getId()
    {
        return theID;
    }

    public void setId(String idString)
    {
        theID = idString;
    }

    private void indent(int indentNum)
    {

        for(int i = 0; i < indentNum; i++)
            logger.indent("NamedObjectSupport");

    }

    private void deIndent(int indentNum)
    {
        for(int i = 0; i < indentNum; i++)
            logger.deIndent("NamedObjectSupport");

    }

    private static void indent(DSLog dsLog, int indentNum)
    {
        for(int i = 0; i < indentNum; i++)
            dsLog.indent("NamedObjectSupport");

    }

    private static void deIndent(DSLog dsLog, int indentNum)
    {
        for(int i = 0; i < indentNum; i++)
            dsLog.deIndent("NamedObjectSupport");

    }

    public void dump(int indentNum)
    {
        // Indents and de-indents by the same count, so the logger's nesting ends where it started.
        indent(indentNum);
        logger.debug((new StringBuilder()).append("theQualifyName: ").append(getQualifyName()).toString());
        logger.debug((new StringBuilder()).append("theName: ").append(getName()).toString());
        deIndent(indentNum);
    }

    public static void dump(DSLog dsLog, int indentNum, Collection setOfNamedObject, String setName)
    {
        indent(dsLog, indentNum);
        dsLog.debug((new StringBuilder()).append("a set of ").append(setName).toString());
        NamedObject namedObject;
        // The for-update clause runs after the body, so each element is cast first and then dumped
        // at indentNum + 1.
        for(Iterator iterator = setOfNamedObject.iterator(); iterator.hasNext(); namedObject.dump(indentNum + 1))
            namedObject = (NamedObject)iterator.next();

        dsLog.debug((new StringBuilder()).append("end a set of ").append(setName).toString());
        deIndent(dsLog, indentNum);
    }

    public static void dump(DSLog dsLog, int indentNum, NamedObject arrayOfNamedObject[], String setName)
    {
        indent(dsLog, indentNum);
        dsLog.debug((new StringBuilder()).append("a array of ").append(setName).toString());
        for(int i = 0; i < arrayOfNamedObject.length; i++)
            arrayOfNamedObject[i].dump(indentNum + 1);

        dsLog.debug((new StringBuilder()).append("end a array of ").append(setName).toString());
        deIndent(dsLog, indentNum);
    }

    public static int getListElement(List list, NamedObject no, String setName)
        throws DSException
    {
        // indexOf compares with equals, so a distinct but equal object is found; the result is a
        // zero-based index.
        int index = list.indexOf(no);
        if(index == -1)
            throw new OLAPException(3075, new String[] {
                setName, no.getName()
            });
        else
            return index;
    }

    public static Object getHashMapElement(Map map, String setName, String keyName)
        throws DSException
    {
        Object element = map.get(keyName);
        // A key mapped to null is reported the same way as a missing key, with the set name and
        // key passed as message arguments.
        if(element == null)
            throw new OLAPException(3075, new String[] {
                setName, keyName
            });
        else
            return element;
    }
}
