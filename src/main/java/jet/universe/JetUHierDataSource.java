/*
 * Describes a hierarchical data source in the universe. It holds its class name, URI, XSD URI,
 * root name and semicolon-separated parameter as properties, and turns an element tree into nested
 * tables and columns. When built from an ElementNode, InitAfterCreate walks that tree with
 * buildFields, adds selected leaf and attribute fields as columns, and records each field's
 * resource name against its table's full name in fieldTables. Where conditions live as
 * JetUWhereFormula children of this object; the add methods create, update or delete them by name
 * and reparse the database formulas only after a change. The URI and XSD URI getters prefix bare
 * file names with the universe file path.
 */
package jet.universe;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.IExpression;
import jet.log.JRLogger;
import jet.util.HashVector;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

public class JetUHierDataSource extends JetUHDSTable
{
	/**
	 * init sets its edit flag to 0, as it does for version; the ElementNode constructor sets it to
	 * interClass.
	 */
	public JetString className = new JetString(this,"ClassName");
	public JetString uri = new JetString(this,"URI");
	public JetString xsduri = new JetString(this,"XSDURI");
	public JetString rname = new JetString(this,"RootName");
	public JetString parameter = new JetString(this,"Parameter");
	/**
	 * Compared with CURRENT_VERSION on load; a lower value makes InitAfterLoad call updateVersion,
	 * which quotes the URI.
	 */
	public JetNumber version = new JetNumber(this,"Version");// the version of data source
	private static final int CURRENT_VERSION = 1;
	/**
	 * Tree consumed by InitAfterCreate; it must be set, by the ElementNode constructor or
	 * setEltRoot, before InitAfterCreate for any columns to be built.
	 */
	ElementNode rootElement = null;
	/**
	 * Used by parseParameter: for example "a;b" yields the two items a and b.
	 */
	public static final String strParameterDelimiter = ";" ;	//separator of parameter
	
	public static final String interClass = 
		"jet.datasource.hds.JetHDSDataSourceImpl";
	
	/**
	 * Keys are field resource names and values are the full name of the table holding each field;
	 * it stays null until buildFields runs from the top level, so getAllFields returns null before
	 * that.
	 */
	Hashtable fieldTables; // 存放所有字段（包括为他们的父对象JetUHDSTable）
	/**
	 * Handed out directly by getParams, so callers change this same vector.
	 */
	private Vector params = new Vector();

	private String rptUserName;
	
	private static JRLogger LOG = JRLogger.getLogger(JetUHierDataSource.class.getName());

	public JetUHierDataSource()
	{
		super();
		init();
	}
	
	/**
	 * Delegates to the six-argument constructor with empty URI, XSD URI and root name.
	 */
	public JetUHierDataSource(String n, String c, String p)
	{
		this(n, c, p, "", "", "");
	}
	
	/**
	 * The element is kept so InitAfterCreate can build the field tree; the class name is set to
	 * interClass after init.
	 */
	public JetUHierDataSource(ElementNode n , String uri)
	{
		super(n);
		this.uri.set(uri);
		this.rootElement = n;
		init();
		className.set(interClass);
	}

	/**
	 * className is set both before and after init; init only changes edit flags, so the value
	 * stays c.
	 */
	public JetUHierDataSource(String n, String c, String p, String u,
			String x, String r)
	{
		super(n, "", n);
		className.set(c);
		parameter.set(p);
		uri.set(u);
		xsduri.set(x);
		rname.set(r);
		init();
		this.className.set(c);
	}

	public void setEltRoot(ElementNode node)
	{
		this.rootElement = node;
		return;
	}

	private void init( )
	{
		this.className.setEditFlag(0);
		this.version.setEditFlag(0);
	}
	
	/**
	 * Gives edit flag 3 to the URI, XSD URI and RootName properties; a name with no matching
	 * property is skipped.
	 */
	public void hidePros()
	{
		JetProperty pro = null;
		String proNames[] = new String[] { "URI", "XSDURI", "RootName" };
		for(int i=0; i<proNames.length; i++)
		{
			pro = nameToProperty(proNames[i]);
			if(pro != null)
				pro.setEditFlag(3);
		}
	}

	/**
	 * Builds the column tree only when a root element was supplied, then stores the current
	 * version so a later load does not run updateVersion.
	 */
	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		if(this.rootElement != null)
			buildFields(rootElement, this);
		this.version.set(CURRENT_VERSION);
	}

	/**
	 * Upgrades data saved under an older version; for example, a stored URI of data/a.xml becomes
	 * "data/a.xml" with the quotes included. The version is then stamped and the universe is
	 * marked modified, so getDatabase() must return a database attached to a universe.
	 */
	public void updateVersion()
	{
		if(version.get() < CURRENT_VERSION)
		{
			// quote the uri unless it already starts with "@" or ":"
			if(!this.uri.get().startsWith("@") && !this.uri.get().startsWith(":"))
			{
				this.setURI("\"" + this.uri.get() + "\"");
			}
		}
		this.version.set(CURRENT_VERSION);
		getDatabase().getUniverse().setModified(true);
	}

	public void InitAfterLoad()
	{
		super.InitAfterLoad();
		if(version.get() < CURRENT_VERSION)
			updateVersion();
	}

	public Hashtable getAllFields()
	{
		return fieldTables;
	}

	/**
	 * Recursive walk. Attributes and leaf elements become columns of t when selected; non-leaf
	 * elements become child JetUHDSTable objects added under t and walked in turn. Each selected
	 * field gets its name from getMappingName relative to t, and that name is the fieldTables key,
	 * so a later field with the same resource name replaces the earlier entry.
	 */
	private void buildFields(ElementNode node, JetUHDSTable t)
	{
		Vector v = node.getChildren();
		// Attributes are appended after the child elements, so they are handled after them in the
		// loop.
		v.addAll(node.getAttributs().values()); // all children and all fields

		Object temp[] = null;
		// The map is created only on the top-level call, so recursive calls add their entries to
		// the same map.
		if(t == this)
			fieldTables = new Hashtable();
		ElementNode child = null;
		JetUHDSField f = null;
		JetUHDSTable childT = null, t1 = null;
		for(int i=0; i<v.size(); i++)
		{
			temp = null;
			t1 = null;
			if(v.elementAt(i) instanceof AttValuesNode)
			{
				f = (JetUHDSField) ((AttValuesNode)v.elementAt(i)).getObject();
				if(f.isSelect())
				{
					f.setResourceName(getMappingName(f.getFldName(), t));
					t.addColumn(f);
					fieldTables.put(f.getResourceName(), t.getFullName());
				}
				else
					t1 = null;
			}
			else if(v.elementAt(i) instanceof ElementNode)
			{
				child =  (ElementNode) v.elementAt(i);
				if(child.isLeaf())
				{
					f = (JetUHDSField) child.getObject();
					if(f.isSelect())
					{
						f.setResourceName(getMappingName(f.getFldName(), t));
						t.addColumn(f);
						fieldTables.put(f.getResourceName(), t.getFullName());
					}
					else	// f.isSelect() is false
						t1 = null;
				}
				else
				{
					// A non-leaf element becomes a nested table, and its own fields are added to
					// that table by the recursive call.
					childT = new JetUHDSTable(child);
					t.add(childT);
					buildFields(child, childT);
				}
			}
		}
	}

    /////////////////////////////////////////////////// property ////////////////////////////////////////
	public void setClassName(String c)
	{
		className.set(c);
	}
	
	public String getClassName()
	{
		return className.get();
	}

	public void setParameter(String p)
	{
		parameter.set(p);
	}

	public String getParameter()
	{
		return parameter.get();
	}

	public void setURI(String u)
	{
		uri.set(u);
	}
	
	public Vector getParams()
	{
		return this.params;
	}

	/**
	 * Only a quoted relative .xml name is rewritten; for example, with universe path dir/ the
	 * value "a.xml" in quotes becomes "dir/a.xml". Values that contain a path separator, start
	 * with a quoted file:, http: or ftp:, or do not end in .xml plus a quote are returned
	 * unchanged.
	 */
	public String getURI()
	{
		String uri = this.uri != null ? this.uri.get() : null;
		if(uri != null && uri.indexOf(File.separator) <= -1 
			&& !uri.startsWith("\"file:")
			&& !uri.startsWith("\"http:")
			&& !uri.startsWith("\"ftp:")
			&& uri.endsWith(".xml\""))
		{
			String s = ((JetUDatabase)getParent()).getUniverse().getFilePath();
			// Strips the surrounding quotes so the path can be prefixed, then quotes the result
			// again.
			String xm = uri.substring(1, uri.length()-1); ///temp variable
			uri = "\"" + s+xm + "\"";
		}
		
		return uri;
	}
	
	/**
	 * Returns the stored value without path resolution; cloneHDS uses it so the copy keeps the
	 * unresolved form.
	 */
	public String getURIValue()
	{
		return this.uri.get();
	}

	public void setRootName(String r)
	{
		rname.set(r);
	}

	public String getRootName()
	{
		return rname.get();
	}

	public void setXSDURI(String x)
	{
		xsduri.set(x);
	}

	public String getXSDValue()
	{
		return this.xsduri.get();
	}

	/*
	 * Universe file directory add to the front of XSDURI
	 */
	public String getXSDURI()
	{
		String u = xsduri != null ? xsduri.get() : null;
		if(u != null && u.trim().length() > 0
				&& u.indexOf(File.separator) <= -1
				&& u.indexOf("://") <= -1)
		{
			String s = ((JetUDatabase)getParent()).getUniverse().getFilePath();
			u = s + u;
		}
		return u;
	}
	
	//Parse Stored Procedure parameter into String Array
	public String[] parseParameter(){
		String[] strParams = null;
		if ( parameter != null ){
     		StringTokenizer st = new StringTokenizer( parameter.get(), strParameterDelimiter );
     		Vector vector = new Vector(  );
    		while (st.hasMoreTokens()){
    			vector.addElement( st.nextToken() );	
    		}

    		int nSize =  vector.size();
    		strParams = new String[nSize];
    		for ( int i = 0; i < nSize; ++i ){
    			strParams[i] = (String)vector.elementAt( i );
    		}
		}
		return strParams;
	}

	public String getInstancePrefix()
	{
		return "HierarchicalDataSource";
	}

	/**
	 * Get the where condition by name, if not exists, then null.
	 * @param name
	 * @return
	 */
	public JetUWhereFormula getWhereFormula(String name)
	{
		Vector children = getChildren();
		JetObject child = null;
		int size = children.size();
		for (int i = 0; i < size; i++)
		{
			child = (JetObject) children.elementAt(i);
			if(child instanceof JetUWhereFormula
					&& ((JetUWhereFormula)child).getResourceName()
					 .equalsIgnoreCase(name))
			{
				return (JetUWhereFormula) child;
			}
		}
		return null;
	}

	/**
	 * Returns null rather than an empty vector when there are no where formulas, which is why
	 * copyWhereFormulas checks for null.
	 */
	public Vector getWhereFormulas()
	{
		Vector cons = new Vector();
		Vector children = getChildren();
		JetObject child = null;
		int size = children.size();
		for (int i = 0; i < size; i++)
		{
			child = (JetObject) children.elementAt(i);
			if(child instanceof JetUWhereFormula)
			{
				cons.addElement(child);
			}
		}
		if(cons.size() > 0)
			return cons;
		else
			return null;
	}
	
	/**
	 * A null or empty expr deletes the named formula. An expression that differs from the stored
	 * one (case ignored) updates it, or creates the formula if none exists, and an equal one is
	 * left alone. Formulas are reparsed only after a change, and a parse exception is logged only
	 * when debug logging is on.
	 */
	public void addFormulaWhere(String name, String expr)
	{
		boolean isModified = false;
		JetUFormula wf = this.getWhereFormula(name);
		if(expr != null && !expr.equals(""))
		{
			if(wf == null 
					|| !expr.equalsIgnoreCase(wf.getExpression()))
			{
				if(wf == null)
					createWhereFormula(name, expr);
				else
					wf.setExpression(expr);
				isModified = true;
			}
		}
		else if(wf != null)
		{
			deleteWhereFormula(name);
			isModified = true;
		}
		
		if(isModified)
		{
			try
			{
				getDatabase().parseFormulas(false);
			}
			catch (Exception e)
			{
				if( LOG.isDebugEnabled() )
					LOG.error("",e);
			}
		}
	}

	/**
	 * Add root where formula to universe
	 * @param name
	 * @param expr
	 * @param exprs
	 */
	public void addHDSFormulaWhere(String name, String expr, IExpression exprs)
	{
		boolean isModified = false;
		JetUWhereFormula formula = this.getWhereFormula(name);
		JetUHDSWhereFormula wf = null;
		if( formula != null && formula instanceof JetUHDSWhereFormula)
			wf = (JetUHDSWhereFormula) formula;

		if(expr != null && !expr.equals(""))
		{
			if(wf == null 
					|| !expr.equalsIgnoreCase(wf.getExpression()))
			{
				if(wf == null)
					createHDSWhereFormula(name, expr, exprs);
				else
				{
					wf.setExpression(expr);
					wf.fillCondition(exprs);
				}
				isModified = true;
			}
		}
		else if(wf != null)
		{
			deleteWhereFormula(name);
			isModified = true;
		}
		
		if(isModified)
		{
			try
			{
				getDatabase().parseFormulas(false);
			}
			catch (Exception e)
			{
				if( LOG.isDebugEnabled() )
					LOG.error("",e);
			}
		}
	}
	
	/**
	 * Add root where formulas to universe, the formulas are parsed only one time
	 * @param names
	 * @param exprs
	 * @param expressions
	 */
	public void addHDSFormulaWheres(Vector names, Vector exprs, Vector expressions)
	{
		boolean isModified = false;
		String name, expr;
		IExpression condition = null;
		for (int i=0; i<names.size(); i++) {
			name = (String) names.elementAt(i);
			expr = (String) exprs.elementAt(i);
			condition = (IExpression) expressions.elementAt(i);

			JetUWhereFormula formula = this.getWhereFormula(name);
			JetUHDSWhereFormula wf = null;
			if( formula != null && formula instanceof JetUHDSWhereFormula)
				wf = (JetUHDSWhereFormula) formula;
			if(expr != null && !expr.equals(""))
			{
				if(wf == null 
						|| !expr.equalsIgnoreCase(wf.getExpression()))
				{
					if(wf == null)
						createHDSWhereFormula(name, expr, condition);
					else
					{
						wf.setExpression(expr);
						wf.fillCondition(condition);
					}
					isModified = true;
				}
			}
			else if(wf != null)
			{
				this.deleteWhereFormula(name);
				isModified = true;
			}
		}

		if(isModified)
		{
			try
			{
				getDatabase().parseFormulas(false);
			}
			catch (Exception e)
			{
				if( LOG.isDebugEnabled() )
					LOG.error("",e);
			}
		}
	}
	
	/**
	 * Removes the first child whose name matches without regard to case and returns it, or returns
	 * null when none matches.
	 */
	public JetUWhereFormula deleteWhereFormula(String name)
	{
		Vector children = getChildren();
		JetObject child = null;
		int size = children.size();
		for (int i = 0; i < size; i++)
		{
			child = (JetObject) children.elementAt(i);
			if(child instanceof JetUWhereFormula
					&& ((JetUWhereFormula)child).getResourceName()
					 .equalsIgnoreCase(name))
			{
				remove(i);
				return (JetUWhereFormula) child;
			}
		}
		return null;
	}

	public JetUWhereFormula createWhereFormula(String name, String expr)
	{
		JetUWhereFormula f = new JetUWhereFormula(name, "", expr);
		add(f);
		f.InitAfterCreate();
		return f;
	}
	
	/**
	 * Attaches the new formula as a child of this data source before running its InitAfterCreate.
	 */
	public JetUHDSWhereFormula createHDSWhereFormula(String name, String expr, IExpression expressions)
	{
		JetUHDSWhereFormula f = new JetUHDSWhereFormula(name, "", expr, expressions);
		add(f);
		f.InitAfterCreate();
		return f;
	}
	
	/**
	 * Copies the raw URI and XSD values, not the resolved ones, so the copy resolves them against
	 * its own parent's path. Where formulas are added before cloneChildren runs, and
	 * copyProperties runs last.
	 */
	public JetUHierDataSource cloneHDS()
	{
		JetUHierDataSource c = new JetUHierDataSource(
				this.getResourceName(), this.getClassName(), this.getParameter());
		c.setDesc(this.getDesc());
		c.setURI(this.getURIValue());
		c.setXSDURI(this.getXSDValue());
		c.setRootName(this.getRootName());
		c.setMaxRows(this.getMaxRows());
		c.setMaxDuration(this.getMaxDuration());
		c.setFullName(this.getFullName());
		c.setRptUserName(rptUserName);
		
		copyWhereFormulas(c);
		cloneChildren(c);
		JetObject.copyProperties(c, this);
		
		return c;
	}
	
	// adds copies of this data source's where formulas to the target
	private void copyWhereFormulas(JetUHierDataSource c)
	{
		Vector wfs = this.getWhereFormulas();
		JetUWhereFormula f = null;
		int size = wfs == null ? 0 : wfs.size();
		for (int j = 0; j < size; j++)
		{
			// The description is read before InitAfterCreate and set again after it, so it
			// survives whatever initialisation assigns.
			f = ((JetUWhereFormula)wfs.elementAt(j)).cloneEntity();
			String desc = f.getDesc();
			f.InitAfterCreate();
			f.setDesc(desc);
			c.add(f);
		}
	}

	/**
	 * Requires a hierarchical data source whose children the superclass finds equal, then matches
	 * where formulas by name only through findNodeByName; their expressions are not compared.
	 */
	public boolean isEqualChildren(JetUResourceContainer ent)
	{
		boolean eq = (ent instanceof JetUHierDataSource) 
			&& super.isEqualChildren(ent);
		if(eq)
		{
			Vector cs = this.getWhereFormulas(),
				   cs1 = ((JetUHierDataSource)ent).getWhereFormulas();
			// When both sides have the same number of formulas, every name here must exist in the
			// other list. If only one side has formulas, or the counts differ, the result is false.
			if(cs == null && cs1 == null)
				eq =  true;
			else if(cs != null && cs1 != null && cs.size() == cs1.size())
			{
				int size = cs.size();
				for (int i = 0; i < size; i++)
				{
					if(findNodeByName(cs1, ((JetUWhereFormula)cs.elementAt(i)).getResourceName()) == null)
					{
						return false;
					}
				}
			}
			else
				eq = false;
		}
		
		return eq;
	}

	// override
	public boolean isSimilar(JetUResourceContainer res)
	{
		return super.isSimilar(res);
	}
	
	/**
	 * @param rptUserName The rptUserName to set.
	 */
	public void setRptUserName(String rptUserName)
	{
		this.rptUserName = rptUserName;
	}
	
	/**
	 * @return Returns the rptUserName.
	 */
	public String getRptUserName()
	{
		return rptUserName;
	}

	/**
	 * Static and shared by all instances: it maps each property name to its index, and
	 * getIndecialMap returns this same map.
	 */
	private static final HashMap propertyIndex = new HashMap(12);
	private static final HashVector propertyGroups;
	static
	{
		propertyIndex.put("Attributes",new Integer(0));
		propertyIndex.put("Name",new Integer(1));
		propertyIndex.put("maxRows",new Integer(2));
		propertyIndex.put("XSDURI",new Integer(3));
		propertyIndex.put("Description",new Integer(4));
		propertyIndex.put("Parameter",new Integer(5));
		propertyIndex.put("RootName",new Integer(6));
		propertyIndex.put("URI",new Integer(7));
		propertyIndex.put("Version",new Integer(8));
		propertyIndex.put("maxDuration",new Integer(9));
		propertyIndex.put("ClassName",new Integer(10));
		propertyIndex.put("FullName",new Integer(11));

		// The single group, "anonymous", lists all twelve properties in the same order as their
		// indices in propertyIndex.
		propertyGroups = new HashVector(1);
		String name;
		Vector group;

		name="anonymous";
		group = new Vector(7);
		group.add("Attributes");
		group.add("Name");
		group.add("maxRows");
		group.add("XSDURI");
		group.add("Description");
		group.add("Parameter");
		group.add("RootName");
		group.add("URI");
		group.add("Version");
		group.add("maxDuration");
		group.add("ClassName");
		group.add("FullName");
		propertyGroups.put(name,group);
	}

	public HashMap getIndecialMap()
	{
		return propertyIndex;
	}
	
	/**
	 * Returns groups only when bEditable is set, and null otherwise.
	 */
	public HashVector getPropGrpsDesc()
	{
		if(bEditable)
			return propertyGroups;
		else
			return null;
	}
}
