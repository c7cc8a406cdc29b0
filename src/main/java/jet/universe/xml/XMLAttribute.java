/*
 * Describes one XML attribute as a set of editable properties (name, qualified name, data type,
 * format pattern and pattern type, multiplicity, list flag and delimiter, default and fixed
 * values) and implements AttributeNode on top of them. Enumerated properties are read back through
 * their current key. The parent object is the owning element, and the attribute's XPath is built
 * by appending "/@" and the qualified name to the parent's expression. Static tables give fixed
 * property indexes and a single "General" property group.
 */
package jet.universe.xml;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class XMLAttribute extends JetObject implements AttributeNode
{
	
	public JetString name = new JetString( this, "Name" );
	public JetEnumeration type = new JetEnumeration( this, "DataType", 31 );
	
	public JetEnumeration patterntype = new JetEnumeration( this, "FormatPatternType", 75 );
	public JetString pattern = new JetString( this, "FormatPattern" );
	public JetBoolean multiplicity = new JetBoolean( this, "IsMultiple", false );
	public JetBoolean array = new JetBoolean( this, "List", false );
	public JetEnumeration arraydelimiter = new JetEnumeration( this, "ListDelimiter", 66 );
	public JetString def = new JetString( this, "DefaultValue" );
	public JetString fix = new JetString( this, "FixedValue" );
    public JetUQName qName = new JetUQName( this, "QName" );

	private String cachedXPath = null;

	public XMLAttribute()
	{
		super();
		initDefaults();
	}

	public XMLAttribute( String name )
	{
		this();
		setName( name );
	}

    /**
     * Uses the local part as the plain name but keeps the whole QName, so the namespace survives
     * for getQNameXPath.
     */
    public XMLAttribute( QName qName )
    {
        this();
        setName( qName.getLocalPart() );
        setQName( qName );
    }

	/**
	 * Throws a DSException carrying the property name when no property of that name exists,
	 * instead of returning silently.
	 */
	public void setPropEditFlag(String propertyName, int editFlag) throws DSException {
		JetProperty prop = nameToProperty( propertyName );
		if(prop == null)
			throw new DSException(4119, new Object[]{propertyName});
			
		prop.setEditFlag(editFlag);
		
	}
	/**
	 * Marks the name, qualified name, pattern and multiplicity properties with edit flag 0, starts
	 * the pattern type at "Default", and starts the list delimiter at the first entry of delims.
	 */
	private void initDefaults()
	{
		//names
		name.setEditFlag( 0 );
        qName.setEditFlag ( 0 );

		pattern.setEditFlag( 0 );
		multiplicity.setEditFlag( 0 );

		//enum types
		int i = 0;
		int length = 0;

		patterntype.set( "Default" );

		String[] alltypenames = XSDTypes.getAllTypeNames();
		for(i = 0, length = alltypenames.length; i < length; i++)
		{
			String text = alltypenames[i];
		}

		for(i = 0, length = delims.length; i < length; i++)
		{
		}
		arraydelimiter.set( delims[0] );
	}

	/**
	 * Registers the listener on the eight value properties only; changes to name and qName are not
	 * reported through this method.
	 */
	public void addPropertyChangeListener( PropertyChangeListener l )
	{
		type.addPropertyChangeListener( l );		
		pattern.addPropertyChangeListener( l );
		patterntype.addPropertyChangeListener( l );
		multiplicity.addPropertyChangeListener( l );
		array.addPropertyChangeListener( l );
		arraydelimiter.addPropertyChangeListener( l );
		def.addPropertyChangeListener( l );
		fix.addPropertyChangeListener( l );
	}


	public String getName()
	{
		return name.get();
	}

    /**
     * When no QName is set, one is made from the plain name with no namespace and stored, so later
     * calls return the stored object.
     */
    public QName getQName()
    {
        if ( qName.isNull() )
        {
            setQName( new QName( getName() ) );
        }
        return (QName) qName.get();
    }





	public String getType()
	{
        return type.getCurKey();
    }
	public String getPattern()
	{
		return pattern.get();
	}
	public String getPatternType()
	{
		return patterntype.getCurKey();
	}

	/**
	 * Returns -1 when no pattern type is set; otherwise the stored value must be an Integer, or
	 * the cast fails.
	 */
	public int getPatternIntType()
	{
		if ( patterntype.isNull() )
            return -1;
        else
            return ( ( Integer ) ( patterntype.get() ) ).intValue();
	}

	public boolean isMulti()
	{
		return multiplicity.get();
	}

	public boolean isArray()
	{
		return array.get();
	}
	public String getArrDelim()
	{
		return arraydelimiter.getCurKey();
	}

	public void setName( String name )
	{
		this.name.set( name );
	}

    public void setQName( QName qname )
    {
        this.qName.set( qname );
    }

	public void setType( String type )
	{
		this.type.set( type );
	}

	
	public void setPattern( String formatpattern )
	{
		this.pattern.set( formatpattern );
	}


	
	public void setPatternType( String patterntype )
	{
		this.patterntype.set( patterntype );
	}


	
	public void setMulti( boolean multi )
	{
		this.multiplicity.set( multi );
	}


	
	public void setArray( boolean list )
	{
		this.array.set( list );
	}


	
	public void setArrDelim( String delimiter )
	{
		this.arraydelimiter.set( delimiter );
	}


	
	public void setDefault( String val )
	{
		this.def.set( val );
	}


	
	/**
	 * A null or whitespace-only value counts as absent: "  " gives null, while " x " is returned
	 * untrimmed.
	 */
	public String getDefault()
	{
		return ( ( ( this.def.isNull() ) || ( ( ( String ) this.def.get() ).trim().length() == 0 ) ) ? null : this.def.get() );
	}


	
	public void setFixed( String val )
	{
		this.fix.set( val );
	}


	
	/**
	 * Same rule as getDefault: a blank fixed value is reported as null.
	 */
	public String getFixed()
	{
		return ( ( ( this.fix.isNull() ) || ( ( ( String ) this.fix.get() ).trim().length() == 0 ) ) ? null : this.fix.get() );
	}


	
	/**
	 * Casts the container parent, so the attribute must sit under an ElementNode.
	 */
	public ElementNode getParentElement()
	{
		return ( ElementNode ) this.getParent();
	}

	/**
	 * A non-blank namespace is URL-encoded as UTF-8 and used as the prefix; for example, namespace
	 * "urn:a b" with local part "id" gives "urn%3Aa+b:id". If encoding fails, only the local part
	 * is returned.
	 */
	public String getQNameXPath()
	{
		QName qname = getQName() ;
		String namespace = qname.getNamespaceURI() ;
		String localPart = qname.getLocalPart() ;
		if ( ( namespace == null ) || ( namespace.trim().length() <= 0 ) )
		{
			return localPart ;
		}
		String enc_namespace = null ;
		try
		{
			enc_namespace = URLEncoder.encode( namespace, "UTF-8" ) ;
		}
		catch ( Exception ex )
		{
			if ( JRLog.isError( 2 ) )
				JRLog.error( 2, ex ) ;
		}
		if ( enc_namespace != null )
		{
			return enc_namespace + ":" + localPart ;
		}
		return localPart ;
	}

	
	public String getXPathExpression()
	{
		if(cachedXPath == null)
		{
			XMLElement parent = (XMLElement)getParentElement();
			StringBuilder expression = new StringBuilder();
			expression.append(parent.getXPathExpression());
			expression.append("/");
			expression.append("@");
			expression.append(getQNameXPath());
			return expression.toString();
		}
		else
			return cachedXPath;
	}

	
	/**
	 * Calls getQName, so printing an attribute with no QName set stores a namespace-less QName as
	 * a side effect.
	 */
	public String toString()
	{
		return getClass().getName() + " ; " + getQName() + " ; ";
	}

	public String getInstancePrefix() 
	{
		return "XMLAttribute" ;
	}

	/**
	 * Nine property names with fixed indexes; "QName" has no entry.
	 */
	private static final HashMap indexMap = new HashMap(9);
	static
	{
		indexMap.put("ListDelimiter", new Integer( 0 ) );
		indexMap.put("DataType", new Integer( 1 ) );
		indexMap.put("Name", new Integer( 2 ) );
		indexMap.put("IsMultiple", new Integer( 3 ) );
		indexMap.put("FixedValue", new Integer( 4 ) );
		indexMap.put("FormatPattern", new Integer( 5 ) );
		indexMap.put("DefaultValue", new Integer( 6 ) );
		indexMap.put("List", new Integer( 7 ) );
		indexMap.put("FormatPatternType", new Integer( 8 ) );
		
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	/**
	 * A single "General" group listing the same nine names in display order.
	 */
	private static final HashVector propGroups;
	static
	{
		propGroups	= new HashVector(1);
		
		Vector propNames = null;
		String grpname = "General";
		Vector grpprops = new Vector(9);
		grpprops.add("Name");
		grpprops.add("DataType");
		grpprops.add("FormatPatternType");
		grpprops.add("FormatPattern");
		grpprops.add("IsMultiple");
		grpprops.add("List");
		grpprops.add("ListDelimiter");		
		grpprops.add("DefaultValue");
		grpprops.add("FixedValue");
				
		propGroups.put(grpname, grpprops);			

	}

	public HashVector getPropGrpsDesc()
	{
		return propGroups;
	}	
	
	/**
	 * Turns an empty group set from the superclass into null.
	 */
	public HashVector getPropertyGroups(){
		HashVector groups = super.getPropertyGroups();
		if(groups.size() == 0) 
			groups = null;
		return groups;
	}

}
