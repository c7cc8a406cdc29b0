/*
 * Holds a where clause as a resource with two modes. In structured mode the conditions are
 * JetSCGroup children and the text is derived from the groups with PsqlQuery. In plain mode only
 * the raw text is kept and the children are cleared. setGroups and setWherePortion switch between
 * the modes. Validity against a query comes from extracting the mapping names in the text and
 * asking the query about each one. Static maps give the property indexes and the single "General"
 * property group used for editing.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JetUWherePortion extends JetUResourceContainer
{
	private static JRLogger log = JRLogger.getLogger(JetUWherePortion.class.getName());
	
    public JetBoolean structured = new JetBoolean(this, "Structured");
    
	public JetString wherePortion = new JetString(this, "WherePortion");

	public JetString queryName = new JetString(this, "QueryName");

	public JetString sourceName = new JetString(this,"DataSourceName");
	
	public JetUWherePortion()
	{	
		initDefaults();
		structured.setEditFlag(0);
	}
	
	public JetUWherePortion(String resourceName, String desc, String wherePortionStr)
	{
		super(resourceName, desc);
		initDefaults();
		// Stores the text directly without touching the children or the Structured flag.
		wherePortion.set(wherePortionStr);
		structured.setEditFlag(0);
	}
	
	private void initDefaults()
	{
		String str = "General";
		
	}

	public JetUWherePortion(String resName, String desc, Vector g)
	{
		super(resName, desc);
		initDefaults();
		// Goes through setGroups, so Structured becomes true and the text is derived from the
		// groups.
		setGroups(g);
		structured.setEditFlag(0);
	}

	public JetUWherePortion cloneEntity()
	{
		JetUWherePortion clone;
		// In structured mode each inner group vector is copied with Vector.clone, which copies the
		// vector but shares its elements; copyProperties then brings over the remaining property
		// values such as QueryName and DataSourceName.
		if (isStructured())
		{
			Vector groups = getGroups();
			Vector g = null;
			if (groups != null)
			{
				int s = groups.size();
				g = new Vector(s);
				for (int i = 0 ; i < s; i++)
					g.addElement(((Vector)groups.elementAt(i)).clone());
			}
			clone = new JetUWherePortion(getResourceName(), getDesc(), g);
		}
		else
			clone = new JetUWherePortion(getResourceName(), getDesc(), getWherePortion());
			
		JetObject.copyProperties(clone, this);
		
		return clone;
	}

	public void setGroups(Vector groups)
	{
		// Every child is removed first, so groups left from an earlier call do not survive.
		removeall();
		structured.set(true);
		if (groups != null)
		{
			int s = groups.size();
			JetSCGroup group = null;
			for (int i = 0; i < s; i++)
				add(new JetSCGroup((Vector) groups.elementAt(i)),-1);
		}
		// The text is computed from the groups argument passed in, not read back from the
		// children.
		wherePortion.set(getWherePortionString(groups));
	}

	public Vector getGroups()
	{
		// Returns null in plain mode, and also when no JetSCGroup child has a non-null group. For
		// example, two group children where one holds null give a one-element vector.
		if (structured.get())
		{
			Vector rtn = null; 
			Vector children = getChildren();
			int s = children.size();
			for (int i = 0; i < s; i++)
			{
				JetObject child = (JetObject)children.elementAt(i);
				if (child instanceof JetSCGroup)
				{
					Vector grpv = ((JetSCGroup)child).getGroup();
					if (grpv != null)
					{
						if (rtn == null)
							rtn = new Vector();
						rtn.addElement(grpv);
					}
				}
			}
			return rtn;
		}
		else
			return null;
	}

	/** after calling this, structured will be set to false.<br>
	 */
	public void setWherePortion(String wherePortion)
	{
		// Clearing the children keeps old groups from contradicting the new raw text.
		removeall();
		structured.set(false);
		this.wherePortion.set(wherePortion);
	}
	
	public String getWherePortion()
	{
		return wherePortion.get();
	}
	
	public String getQueryName()
	{
		return queryName.get();
	}
	public void setQueryName(String s)
	{
		queryName.set(s);
	}
	
	public String getSourceName()
	{
		return sourceName.get();
	}
	public void setSourceName(String s)
	{
		sourceName.set(s);
	}
	
	public boolean isStructured()
	{
		return structured.get();
	}
	
	protected String getWherePortionString(Vector groups)
	{
		String s = PsqlQuery.getStringOfWPGroups(groups);
		return s;
	}
	
	public JetUDatabase getDatabase()
	{
		return (JetUDatabase)getParent();
	}

	/**
	 * Whether where portion only contains valid fields/params to query
	 */
	public boolean isValidToQuery(JetUQuery q)
	{
		// Valid means no field was reported; the database is the parent, which is cast to
		// JetUDatabase.
		return checkIfWhereportionValidToQuery(getDatabase(), q, getWherePortion()).isEmpty();
	}

	public static Vector checkIfWhereportionValidToQuery(JetUDatabase db, JetUQuery q, String wp)
	{
		Vector errorFields = new Vector();
		
		// With a null query nothing is checked and the empty vector means valid. Otherwise each
		// mapping name is recorded if the query rejects it or if the check throws any of the three
		// exceptions.
		if (q != null)
		{
			Vector fields = DbTools.getMappingNamesInRawSql(wp);
			int s = fields.size();
			JetUResourceEntity o = null;
			for(int i = 0; i < s; i++)
			{
				String fieldName = (String)fields.elementAt(i);
				try
				{
					if (!q.isFieldValidToQuery(db.getUniverse(), fieldName, db.getResourceName()))
						errorFields.addElement(fieldName);
				}
				catch (FormulaHasGrammarError e)
				{
					errorFields.addElement(fieldName);
				}
				catch (CannotFindFrmlRefFld e)
				{
					errorFields.addElement(fieldName);
				}
				catch (CannotFindEntity e)
				{
					errorFields.addElement(fieldName);
				}
				
			}
		}
		
		return errorFields;
	}
	
	public Vector getMappingFields()
	{
		String wp = getWherePortion();
		// Null text yields an empty vector without calling DbTools.
		return (wp == null ? new Vector() : DbTools.getMappingNamesInRawSql(wp));
	}
	
	public boolean isSimilar(JetUResourceContainer anoObj)
	{
		// The class-name test comes first so the && chain stops before the casts fail on another
		// type. The last test looks up the other object's query in this object's database.
		if (getClass().getName().equals(anoObj.getClass().getName())
			&& name.equal(((JetUWherePortion)anoObj).name)
			&& wherePortion.equal(((JetUWherePortion)anoObj).wherePortion)
			&& isValidToQuery((getDatabase()).GetQueryByResourceName(((JetUWherePortion)anoObj).queryName.get())))
			return true;
		else
			return false;
	}
	
	public boolean isEqual(JetUResourceContainer anoObj)
	{
		// Unlike isSimilar, this compares QueryName and DataSourceName directly and does no query
		// lookup.
		if (getClass().getName().equals(anoObj.getClass().getName())
			&& name.equal(((JetUWherePortion)anoObj).name)
			&& wherePortion.equal(((JetUWherePortion)anoObj).wherePortion)
			&& queryName.equal(((JetUWherePortion)anoObj).queryName)
			&& sourceName.equal(((JetUWherePortion)anoObj).sourceName))
			return true;
		else
			return false;
	}

    public String getInstancePrefix()
    {
        return "WherePortion";
    }

    public String toString()
    {
		// Built from hashCode, so two instances with equal content usually print differently.
		return "JetUWherePortion" + this.hashCode();
	}

	/* ====================property functions============================= */
	private static final HashMap indexMap = new HashMap(6);
	static
	{
		indexMap.put("Description", new Integer(0));
		indexMap.put("Structured", new Integer(1));
		indexMap.put("Name", new Integer(2));
		indexMap.put("DataSourceName", new Integer(3));
		indexMap.put("QueryName", new Integer(4));
		indexMap.put("WherePortion", new Integer(5));
	}
	public HashMap getIndecialMap() { return indexMap; }

	/**
	 * One group, "General", lists the same six properties in display order, with Name first even
	 * though its index is 2.
	 */
	private static final HashVector propGrpsDesc = new HashVector(1);
	static
	{
		Vector g0 = null;
		Vector g1 = null;

		String groupName = "General";
		Vector g = new Vector(6);
		
		g.add("Name");
		g.add("Description");
		g.add("Structured");
		g.add("DataSourceName");
		g.add("QueryName");
		g.add("WherePortion");
		propGrpsDesc.put(groupName, g);
	}
	public HashVector getPropGrpsDesc() { return propGrpsDesc; }
}
