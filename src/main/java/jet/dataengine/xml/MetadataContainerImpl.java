/*
 * Holds the settings of one XML data source as named Jet properties and keeps the schema's element
 * nodes as its children. These settings cover the schema URI and type, the root name, the instance
 * URI, locale, time zone and validation flag, and SOAP service details. setInstanceSource and
 * setSchemaSource copy source objects into those properties, and getInstSource and getSchemaSource
 * rebuild source objects from them. Each getNodeList or getTreeList call rebuilds the element and
 * tree-wrapper arrays from the children, reusing earlier wrappers. getTreeNodes resolves
 * slash-separated paths through those wrappers. A recursive walk over attributes and sub-elements
 * either applies edit flags or gathers and checks format patterns.
 */
package jet.dataengine.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.DataValueCheck;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XMLNode;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.dataengine.util.DSLog;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.webservice.JetUQName;
import jet.universe.xml.AttributeTreeImpl;
import jet.universe.xml.ElementTreeImpl;
import jet.universe.xml.XMLAttribute;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLRefAttribute;
import jet.universe.xml.XMLRefElement;
import jet.util.HashVector;

public class MetadataContainerImpl extends XMLElement implements MetadataContainer {

	/**
	 * Schema source type; getSchemaSource treats 3 as SOAP schema info and any other value as a
	 * URI type.
	 */
	public JetNumber type;
	
	public JetString uriStr;
	public JetString rootName;
	public JetUQName qName;
	public JetString insturi;
	public JetString tzStr;
	/**
	 * Only 0 or 1 is accepted from an instance source.
	 */
	public JetNumber instURIType;
	public JetBoolean bValid;
	
	public JetString country;
	public JetString language;
	public JetString variant;
	
	/**
	 * 0 marks a URI instance and 2 a SOAP instance; getInstSource rebuilds the source only for
	 * these two values.
	 */
	public JetNumber instanceType;
	public JetUQName service;
	public JetUQName interOp;
	public JetVector uris;
	/**
	 * Stores endpoint names as strings; getInstSource parses each one back into a QName.
	 */
	public JetVector endPoint;
	public JetVector styles;
	public JetVector soapActionsUris;
	
	// nonarchive
	private Vector children;
	/**
	 * elementNodes and treeNodeList are parallel: the wrapper at each index belongs to the element
	 * at the same index.
	 */
	private ArrayList elementNodes;
	private ElementNode[] nodeArray;
	/**
	 * Either set by setNodeList or filled lazily with the global-element children.
	 */
	private ElementNode[] curUsedNodes;
	private ArrayList treeNodeList;
	private ElementTreeNode[] treeList;
	
	XMLInstanceSource instanceSource;
	XMLModelSource modelSource;

	/**
	 * Starts empty and is returned as is unless needAttributes asks for a recompute.
	 */
	private String[] pattNodePaths = new String[0];
	private boolean needAttributes = false;
	
	/**
	 * Remembered by setPropertiesEditFlag so that the recursive walk can apply the same flags to
	 * nested nodes.
	 */
	private String propEditStyle = null;
	private int propEditFlag = 0;
	
	/**
	 * Registered on every new tree wrapper that buildNodeLists creates.
	 */
	XmlSchemaTreeNodeChangeListener treeChangeListener = null;

	private static DSLog log = DSLog.getDSLog(MetadataContainerImpl.class.getName());
	
	public MetadataContainerImpl(){
		super();
		
		type = new JetNumber( this, "MetadataType");
		
		uriStr = new JetString(this, "MetadataURI");
		rootName = new JetString(this, "RootName" );
		qName = new JetUQName(this, "RootQName" );
		insturi = new JetString(this, "InstanceURI");
		tzStr = new JetString(this, "TimeZone");
		// Instance URI type defaults to 0 and validation to off.
		instURIType = new JetNumber(this, "InstanceURIType", 0 );
		bValid = new JetBoolean(this, "Validate", false );
		
		country = new JetString( this, "Country" );
		language = new JetString( this, "Language" );
		variant = new JetString( this, "Variant" );
		
		instanceType = new JetNumber( this, "InstanceType" );
		service = new JetUQName( this, "WebServiceQName" );
		interOp = new JetUQName( this, "InterfaceOperationQName" );
		
		uris = new JetVector( this, "BindingURIs" );
		endPoint = new JetVector( this, "EndPointQName" );
		styles = new JetVector( this, "BindingStyles" );
		soapActionsUris = new JetVector(this, "SoapActionURIs");
		
		children = new Vector();

		treeChangeListener = new XmlSchemaTreeNodeChangeListener(this);
	}

	public String getSchemaRootName(){
	        return rootName.get( );
	    }
	
	/**
	 * Falls back to an unqualified QName built from the plain root name when no qualified name is
	 * stored.
	 */
	public QName getSchemaRootQName(){
		if( qName.isNull( ) )
			return new QName( rootName.get( ) );
		else
			return qName.get( );
	}
	    
	public String getSchemaURI(){
	        return uriStr.get( );
	    }

	/**
	 * A source holding URI info fills the URI, locale and validation properties, and one holding
	 * SOAP info fills the service properties. The time zone is copied in every case.
	 */
	public void setInstanceSource( XMLInstanceSource src ) throws DSException{
		instanceSource = src;

		if(src.wasURIInfo( )){
			InstanceURIInfo uriinfo = src.getURIInfo( );
			insturi.set( uriinfo.getURI( ) );

			// Type 0 or 1 is stored; for example type 2 raises 4113 with 2 as its argument.
			if(uriinfo.getType( ) == 0 || uriinfo.getType( ) == 1 )
				instURIType.set( uriinfo.getType( ) );
			else
				throw new DSException( 4113, new Object[]{new Integer( uriinfo.getType( ) )} );

			Locale locale = src.getLocale( );
			// A URI instance needs a locale, and it is stored as its country, language and variant
			// parts.
			if( locale == null )
				throw new DSException( 4126 );

			country.set( locale.getCountry( ) );
			language.set( locale.getLanguage( ) );
			variant.set( locale.getVariant( ) );

			bValid.set( src.needValidate( ) );
			
			instanceType.set( 0 );
		}
		else if(src.wasSOAPInfo()){
			// SOAP instances are marked 2; no branch here sets 1.
			instanceType.set(2);

			InstanceSOAPInfo soap = src.getSOAPInfo();
			service.set(soap.getServiceQName());
			interOp.set(soap.getInterfaceOperationQName());

			endPoint.set(soap.getEndPointStr());
			uris.set(soap.getBingURIs());
			styles.set(soap.getBingStyles());
			
			soapActionsUris.set(soap.getSoapActionURIs());
		}
		
		tzStr.set( src.getTimeZone( ) );
	}

	/**
	 * For types 0 and 2 each call builds a new source from the stored properties and replaces the
	 * cached one; any other type returns the field as last set.
	 */
	public synchronized XMLInstanceSource getInstSource () throws DSException{
		if(instanceType.get() == 0){
			instanceSource = new XMLInstanceSource( new InstanceURIInfo( insturi.get( ), instURIType.get( ) ), tzStr.get( ) );

			Locale locale = new Locale( language.get( ), country.get( ), variant.get( ) );
			instanceSource.setLocale( locale );

			instanceSource.setValidate( bValid.get( ) );

			// Links the schema source, which getSchemaSource may build lazily.
			instanceSource.setXMLModelSource(getSchemaSource( ));
		}
		else if(instanceType.get() == 2){
			Vector points = endPoint.get();
			Vector epQNames = new Vector(points.size());
			
			for(Iterator iterator = points.iterator(); iterator.hasNext();){
				String qname = (String)iterator.next();
				
				// QName.valueOf accepts both "{namespace}local" and a plain local name.
				epQNames.add(QName.valueOf(qname));
			}
			
			instanceSource = new XMLInstanceSource(new InstanceSOAPInfo(
					service.get(),
					interOp.get(),
					epQNames,
					uris.get(),
					styles.get(),
					soapActionsUris.get()),
					
					tzStr.get()	);

			// For SOAP instances the parent must be a JetUWSOperationConnection, otherwise this
			// cast throws.
			JetUWSOperationConnection wsoc = (JetUWSOperationConnection)getParent();
			instanceSource.setWSElement(wsoc.getWSElements());
		}
		
		return instanceSource;
	}

	/**
	 * The type is always copied, but the URI only when URI info exists; otherwise the old URI
	 * property stays.
	 */
	void setSchemaSource(XMLModelSource schemaSource ){
	        modelSource = schemaSource;
	        type.set(modelSource.getType( ));
	        
	        SchemaURIInfo uri = modelSource.getURIInfo( );
	        if(uri != null){
	        	uriStr.set( uri.getURI( ) );
	        }
	    }

	/**
	 * Get schema source if need.
	 * @return the instance of XMLModelSource.
	 */
	public XMLModelSource getSchemaSource(){
	        // Built once and cached, so later changes to type or uriStr do not affect an existing
	        // source.
	        if(modelSource == null){
	        	if(type.get() == 3)
	        		modelSource = new XMLModelSource(new SchemaSOAPInfo());
	        	else	
	        		modelSource = new XMLModelSource(new SchemaURIInfo( uriStr.get( ), type.get( ) ) );
	        }

	        return modelSource;
	    }
	
	public boolean isAbsolutePath( String PName ){
	        // Requires at least one element child, because only the first node is compared; also
	        // refreshes nodeArray.
	        nodeArray = getNodeList( );
		if( nodeArray[ 0 ].getName( ).equals( PName ) )
			return true;

		return false;
	}

	public boolean isAbsolutePath( QName qPName ){
		nodeArray = getNodeList( );
		if( nodeArray[ 0 ].getQName( ).equals( qPName ) )
			return true;

		return false;
	}
	/**
   * Get whole collection of the model. if the root would be null , it return an empty list
   * @return nodeArray
   */
	public ElementNode[] getNodeList( ){
		buildNodeLists( );
		return nodeArray;
	}

	void setNodeList( ElementNode[] nodes ){
	    curUsedNodes = nodes;
	}

	/**
	 * Cached until setNodeList replaces it. Every child must be an ElementNode for the cast, but
	 * only XMLGlobalElement children are kept.
	 */
	public ElementNode[] getCurUsedNodeList( ){
		if( curUsedNodes == null )
		{
			ArrayList list = new ArrayList( );
			Vector child = getChildren( );

			int size = child != null ? child.size( ): 0;

			for( int i=0;i<size;i++ )
			{
                ElementNode node =  ( ElementNode )child.get( i );

	      		if( node instanceof XMLGlobalElement )
	          		list.add( node );
			}
	        curUsedNodes = ( ElementNode[] )( ( ElementNode[] )list.toArray( new ElementNode[0] ) );
		}

		return curUsedNodes;
	}

        public ElementTreeNode[] getTreeList( ){
            buildNodeLists( );
            return treeList;
        }

        /**
         * Rebuilds both arrays from the children, in child order, skipping anything that is not an
         * XMLElement.
         */
        private void buildNodeLists( )
        {
            // Identity lookup means an element keeps its own wrapper even if another element
            // compares equal to it.
            IdentityHashMap oldTrees = new IdentityHashMap( );
            if( treeNodeList != null && elementNodes != null )
            {
                // Pairs old elements with old wrappers by index, relying on the parallel lists.
                for( int i=0;i<treeNodeList.size( ) && i<elementNodes.size( );i++ )
                    oldTrees.put( elementNodes.get( i ), treeNodeList.get( i ) );
            }

            treeNodeList = new ArrayList( );
            elementNodes = new ArrayList( );
            for( int i=0;i<children.size( );i++ )
            {
                XMLNode node = ( XMLNode )children.get( i );
                if( node instanceof XMLElement )
                {
                    // Tree wrappers from an earlier rebuild are reused, so each element is
                    // registered with its wrapper only once.
                    ElementTreeImpl tree = ( ElementTreeImpl )oldTrees.get( node );
                    if( tree == null )
                    {
                        // A new wrapper listens to its element, and the container's listener
                        // listens to the wrapper.
                        tree = new ElementTreeImpl( this, (XMLElement)node );
                        tree.addTreeNodeChangeLister(treeChangeListener);
                        ( ( XMLElement )node ).addPropertyChangeListener( tree );
                    }
                    // Wrappers of elements no longer among the children are not carried over.
                    treeNodeList.add( tree );
                    elementNodes.add( node );
                }
            }

            treeList = ( ElementTreeNode[] )( ( ElementTreeNode[] )treeNodeList.toArray( new ElementTreeNode[0] ) );
            nodeArray = ( ElementNode[] )( ( ElementNode[] )elementNodes.toArray( new ElementNode[0] ) );
        }

	/**
	 * Linear search over a freshly rebuilt list; returns the first match or null.
	 */
	public XMLElement getEltNodeByName( String PName ){
		ElementNode[] nodes = getNodeList( );
		for( int i=0;i < nodes.length;i++ ){
			if( nodes[ i ].getName( ).equals( PName ) )
				return ( XMLElement )nodes[ i ];
		}

		return null;
	}

	public XMLElement getEltNodeByName( QName PName ){
		ElementNode[] nodes = getNodeList( );
		for( int i=0;i < nodes.length;i++ ){
			if( nodes[ i ].getQName( ).equals( PName ) )
				return ( XMLElement )nodes[ i ];
		}

		return null;
	}

        /**
         * Matches top-level trees by name and returns the first match or null.
         */
        private ElementTreeImpl findTreeImpl( String name )
        {
            ElementTreeNode[] trees =  getTreeList( );
            for( int i=0;i < trees.length;i++ )
            {
                if( trees[ i ].getName( ).equals( name ) )
                    return ( ElementTreeImpl )trees[ i ];
            }

            return null;
        }

    /**
     * Get nodes by given path.
     * @param path the xml xpath.
     * @return an array which contait sub nodes.
     * @throws DSException
     */
        public TreeNode[] getTreeNodes( String path ) throws DSException
        {
            // path begins with "/" or "//"
            int index =  path.indexOf( "//" );
            if( index == -1 )
                index =  path.indexOf( "/" );

            String subPath =  path.substring( index+1 );
            StringTokenizer token = new StringTokenizer( subPath, "/" );
            ArrayList tokens =  new ArrayList( );
            int size = 0;
            while( token.hasMoreTokens( ) )
            {
                tokens.add( token.nextToken( ) );
                size++;
            }

            TreeNode[] nodes =  new TreeNode[ size ];
            ElementTreeImpl tree =  findTreeImpl( ( String )tokens.get( 0 ) );
            // The first name must match a top-level tree, otherwise 4092.
            if( tree == null )
                throw new DSException( 4092, new Object[]{ path } );

            nodes[ 0 ] = tree;
            ArrayList al = null;
            for( int i=1;i<size;i++ )
            {
                String node = ( String )tokens.get( i );
                boolean isAttribute = node.startsWith( "@" );
                if( isAttribute )
                    al = tree.getSubAttNodesByName( node.substring( node.indexOf( "@" )+1 ) );
                else
				    al =  tree.getSubEltNodesByName( node );

                // Each step must match exactly one node; zero or several matches give 4091.
                if( al.size( ) > 1 || al.size( ) == 0 )
                    throw new DSException( 4091, new Object[]{ path } );

                // An attribute ends the walk: the array is returned at once, so later names are
                // ignored and later slots stay null.
                if( isAttribute )
                {
                    nodes[ i ] = ( AttributeTreeImpl )al.get( 0 );
                    return nodes;
                }

                tree = ( ElementTreeImpl )al.get( 0 );
                nodes[ i ] = tree;
		}
		return nodes;
	}
		
		/**
		 * needSave true makes getNeedPattNodePaths recompute the list instead of returning the
		 * stored array.
		 */
		void setPattNodePaths(String[] pattNodePaths, boolean needSave){
			this.pattNodePaths = pattNodePaths;
			this.needAttributes = needSave;
		}
		
    /**
     * Top-level elements get the flag here, and collectNodes in set mode carries it to every
     * attribute and nested sub-element; the list is not filled in this mode.
     */
    public void setPropertiesEditFlag( String initFlag, int editFlag ) throws DSException
    {
	    	propEditStyle = initFlag;
	    	propEditFlag = editFlag;
    	
        ElementNode[] nodes = getNodeList( );
        ArrayList al = new ArrayList( );
        for( int i = 0; i < nodes.length; i++ )
        {
            nodes[ i ].setPropEditFlag( initFlag, editFlag );
            collectNodes( nodes[ i ], al, true );
        }
    }

/**
 * Gets the paths of the nodes which need a pattern.
 */
    public String [] getNeedPattNodePaths() throws DSException {
		
			// Recomputes from the current nodes only when asked; otherwise it returns the stored
			// paths.
			if(needAttributes){
		        ElementNode[] nodes = getNodeList( );
		        ArrayList al = new ArrayList( );
		        for( int i = 0 ; i < nodes.length ; i++ )
		        {
		            // Paths come out depth-first: each element, then its attributes, then its
		            // sub-elements.
		            collectNodes( nodes[ i ], al, false );
		        }
		        pattNodePaths = (String [])al.toArray(new String[0]);
			}
            return pattNodePaths;
    }
    
    /**
     * Sets the edit flag on all sub nodes, or collects and checks their pattern paths.
     * @param node the element node.
     * @param al collection used to save nodes.
     * @param needSet true to set the edit flag, false to collect pattern paths.
     * @throws DSException
     */
    private void collectNodes( ElementNode node, ArrayList al, boolean needSet ) throws DSException
    {       
		// In collect mode each element is recorded and checked before its attributes and children.
		// A failed check throws and stops the walk.
		if(!needSet){
			collectPatternPath(node, al);
			checkPattern( node  );
		}
        	
        AttributeNode[] atts = node.getAttributes( );
        for( int i=0; i < atts.length; i++ )
        {
            if(needSet){
            	atts[i].setPropEditFlag(propEditStyle, propEditFlag);
            }
            else{
	            	collectPatternPath( atts[ i ], al );
	                // check if the attribute need to be set a pattern.
	                checkPattern( atts[ i ] );
            }
        }
            
        ElementNode[] nodes = node.getSubElements( );
        for( int i = 0; i < nodes.length; i++ )
        {
            // Nested elements get the flag here, because the caller only flags the top level.
            if(needSet)
            	nodes[ i ].setPropEditFlag( propEditStyle, propEditFlag );
            collectNodes( nodes[ i ], al, needSet );
        }
    }
    
    private void checkPattern( XMLNode node ) throws DSException{
    	String pattern = node.getPattern();
    	// Only a non-blank pattern is checked; the default value is used in preference to the
    	// fixed one, and nodes with neither are skipped.
    	if(pattern.trim().length() > 0){
    		String value = null;
    		if(node.getDefault() != null)
    			value = node.getDefault();
    		else if(node.getFixed() != null)
    			value = node.getFixed();

    		if(value != null){
	    		int type = XSDTypes.getXSDIntTypeByStr(node.getType());
	    		int encaplsulation = node.getPatternIntType();
	    		// Only pattern type 1 is validated against the value; -1 and every other type
	    		// pass. A failed check raises 4122 with the type, value, pattern and XPath.
	    		if(!(encaplsulation == -1)){
	    			if(encaplsulation == 1){
	    				if(!DataValueCheck.checkValue(type, value, pattern, node.getPatternIntType(),getInstSource( ).getLocale( ) ))
	    					throw new DSException(4122,new Object[]{node.getType(), value, pattern, node.getXPathExpression()});
	    			}
	    		}
    		}
    	}
    }
    
    /**
     * Records a node that is not a reference, whose type needs a pattern, that has no pattern set,
     * and whose pattern type is not 0. Elements and attributes add their XPath; any other node
     * kind adds null.
     */
    private void collectPatternPath(XMLNode node, ArrayList al){
    		boolean isReferenced = false;
			if(node instanceof XMLRefElement || node instanceof XMLRefAttribute){
				isReferenced = true;
			}
			
			if(!isReferenced){
				if(XSDTypes.isNeedPattern(node.getType() ) ){
					if(node.getPattern() == null || node.getPattern().trim().length() == 0){
						if(node.getPatternIntType() != 0){
							String xpath = null;
							if(node instanceof XMLElement)
								xpath = ((XMLElement) node).getXPathExpression();
			
							if(node instanceof XMLAttribute)
								xpath = ((XMLAttribute) node).getXPathExpression();
							al.add(xpath);
						}
					}
				}
			}
    }
	  	
	/**
	 * Null is ignored, an existing child is returned without being added twice, and an item owned
	 * by another parent is detached before being appended.
	 */
	public JetObject add( JetObject item ){
		if( item != null ){
			JetContainable p = item.getParent();
			if( p != null ){
				if (  p == this )
					return item;
				else
				    p.remove( item );
			}
			
			children.addElement(item);
			item.setParent(this);
		}
		
		return item;
	}
	
	/**
	 * The parent is cleared only if the item really was a child.
	 */
	public JetObject remove( JetObject item ){
		if (children.contains(item)){
			children.removeElement(item);
			item.setParent(null);
		}
		return item;
	}
	
	/**
	 * Broadcasts are not handled here.
	 */
	public void broadcast( JetObject source, int flag ){
	}

	public Vector getChildren()
	{
		return children;
	}
	
	/**
	 * Assumes the parent is a JetUXMLConnection; another parent type makes this cast throw.
	 */
	public JetUXMLConnection getXMLConnection(){
		return (JetUXMLConnection)getParent();
	}
	
	public String getInstancePrefix(){
		return "MetadataContainer";
	}
	
	/**
	 * Maps each property name to an index from 0 to 19. The static map is returned directly, so
	 * changes through the getter affect every instance.
	 */
	private static final HashMap indecialMap = new HashMap(20);
    static
    {
        indecialMap.put("Validate", new Integer(0));
        indecialMap.put("MetadataURI", new Integer(1));
        indecialMap.put("ListDelimiter", new Integer(2));
        indecialMap.put("Language", new Integer(3));
        indecialMap.put("Country", new Integer(4));
        indecialMap.put("FormatPatternType", new Integer(5));
        indecialMap.put("InstanceURIType", new Integer(6));
        indecialMap.put("DataType", new Integer(7));
        indecialMap.put("InstanceURI", new Integer(8));
        indecialMap.put("IsMultiple", new Integer(9));
        indecialMap.put("Conflict", new Integer(10));
        indecialMap.put("FixedValue", new Integer(11));
        indecialMap.put("FormatPattern", new Integer(12));
        indecialMap.put("Variant", new Integer(13));
        indecialMap.put("TimeZone", new Integer(14));
        indecialMap.put("Name", new Integer(15));
        indecialMap.put("DefaultValue", new Integer(16));
       	indecialMap.put("List",new Integer(17));
       	indecialMap.put("RootName",new Integer(18));
       	indecialMap.put("MetadataType",new Integer(19));
    }
    
	public HashMap getIndecialMap() {
		return indecialMap; 
	}

	/**
	 * Describes a single "General" property group listing nine property names in display order.
	 */
	private static final HashVector propGrpsDesc;
    static
    {
        propGrpsDesc = new HashVector( 1 );

        String header = "General";
        Vector vec = new Vector( 9 );
        vec.add( "Name" );
        vec.add( "DataType" );
        vec.add( "FormatPatternType" );
        vec.add( "FormatPattern" );
        vec.add( "IsMultiple" );
        vec.add( "List" );
        vec.add( "ListDelimiter" );
        vec.add( "DefaultValue" );
        vec.add( "FixedValue" );
        propGrpsDesc.put( header, vec );
    }
	  
	public HashVector getPropGrpsDesc() {
		return propGrpsDesc; 
	}
		
}
