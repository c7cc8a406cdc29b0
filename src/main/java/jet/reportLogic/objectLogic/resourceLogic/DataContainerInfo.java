/*
 * Builds a tree of nodes, each set up from one report data container, that works out which
 * formulas, database fields, mapping names, BL columns and parameters a container uses, optionally
 * gathered over its whole subtree. A node copies settings from its container's data set and is
 * filled with mapping and BL column names. initialize then has a ParseResource parse them. The
 * getters read that result and, when asked, recurse through children, merging lists without
 * duplicates and maps with later entries winning. Data set nodes live in the root node's map and
 * are reached through the root link, while query nodes are kept per instance.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
*<p>
* resolve databaseResource of datacontainer.
* This class uses a tree structure. In this structure, each node represents
* a datacontainer object. A link between the nodes represents a reference between datacontainers.
* </p>
*
*/
public class DataContainerInfo {

    private DataContainerInfo root;                     // the root of DataContainerInfo tree.

    private DataContainerInfo parent;                   // the parent Tree node of this node.
    private Vector children = new Vector();             // the collection of all children Tree node of this node.

    private DataSet dataSet;                            // the dataset this node refers to.
    private JetUUniverse universe;
    private boolean inheritData = false;
    /**
     * Stays -1 when there is no data set; the value 3 makes initialize cast the data set to
     * JetRptHDSDataSet and load parameters from a JetUHierDataSource.
     */
    private int datasetType = -1;

    protected JetRptDataContainer container = null;
    private IReport report = null;

    /**
     * Created by initialize and null before it runs; the getters that read it treat null as having
     * no names.
     */
    protected ParseResource parseEngine = null;
    /**
     * Mapping field names of the container, parsed by initialize; getMappingNames and
     * getDataContainerMappingFlds return or grow this list itself rather than a copy.
     */
    protected Vector mappingFlds = new Vector();
    /**
     * Parsed by initialize only when dataResourceType is nonzero.
     */
    protected Vector blColumnNames = new Vector();
    /**
     * Handed to the parse engine when initialize creates it.
     */
    protected Vector namesInReturnValue = new Vector();
    protected Vector groupParams = new Vector();
    /**
     * Must remain an ArrayList, since getComponentFmlNames casts it in order to clone it.
     */
    protected List componentFmls = new ArrayList();
    /**
     * Filled by addSubLinkMappingName without repeats; getSubLinkMappingNames returns this list
     * itself.
     */
    private List subLinkMappingNames = new Vector();

    private String queryName = null;
    private String dataSourceName = null;
    protected String modelingName = null;

    private String blName ="";
    /**
     * Copied from the data set; a nonzero value switches initialize and
     * getDataContainerReferencedMappingFlds to the BL handling.
     */
    private int dataResourceType = 0;

    /**
     * Set by initialize to the parse engine's parameter buffer; the getParameters methods use
     * locals of the same name instead.
     */
    Hashtable parameters = null;

    /**
     * Data set to node map; findDataSetNode and collectDataSetNodes read only the root's copy of
     * this map.
     */
    private Map dataSetNodes = new HashMap();
    /**
     * Query nodes registered on this container through addQueryResource, at most one per equal
     * query info.
     */
    private List queryNodes = new ArrayList();

    /**
     * Derives the report from the container and the universe from that report's report set; a
     * missing report or report set yields a null universe instead of an exception.
     */
    public DataContainerInfo( JetRptDataContainer dc ){
        JetRptReport jr = JetRptReport.getReport(dc);
        JetRptReportSet rptset = ( jr==null ? null : jr.getReportset() );
        setUpFrom( rptset==null ? null : rptset.getUniverse(), jr, dc );
    }

    /**
     * Uses the given universe and report directly instead of deriving them from the container.
     */
    public DataContainerInfo( JetUUniverse universe, IReport jet, JetRptDataContainer dc ){

        setUpFrom( universe, jet, dc );
    }

    /**
     * Shared setup for both constructors: stores the container and universe, then copies the data
     * set's settings into the fields that initialize later hands to ParseResource.
     */
    private void setUpFrom( JetUUniverse universe, IReport jet, JetRptDataContainer dc ){

        container = dc;
        this.universe = universe;
        // The data set chosen by the container logic is cast to JetRptDataSet; a null result
        // passes the cast and leaves the defaults below in place.
        dataSet = (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
        // Without a data set the fields keep their initial values: datasetType -1, inheritData
        // false, source and query names null, blName empty and dataResourceType 0.
        if( dataSet!=null ){

            datasetType = dataSet.getDatasetType();
            inheritData = dc.dataInherit.get();
            dataSourceName = dataSet.getDataSourceName();
            queryName = dataSet.getQueryName();
            dataResourceType = dataSet.getDataResourceType();
            blName = dataSet.getBlName();
        }
        this.report = jet;
    }

    /**
     * Returns this node's formula names, or with isIncludeChild those of the whole subtree, merged
     * depth first so each name appears once in first-seen order; for example this node [A, B] and
     * one child [B, C] give [A, B, C]. Each return is a new Vector.
     */
    public Vector getFmlNames( boolean isIncludeChild ){

        // Before initialize has run, parseEngine is null and the node contributes an empty list.
        List fmlVector = (parseEngine==null ? new Vector() : parseEngine.getFmlNames());
        if( !isIncludeChild )
            return new Vector(fmlVector);

        Vector children = getChildren();
        if( children.size()==0 )
            return new Vector(fmlVector);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                fmlVector = mergeLists(fmlVector, dci.getFmlNames(isIncludeChild));
            }
            return new Vector(fmlVector);
        }
    }

    /**
     * Reads the parse results of data set nodes rather than this node's own engine. With
     * isIncludeChild it takes every node in the root's map, which can include data sets outside
     * this subtree, and returns null when no root is set; otherwise only the node for this
     * container's data set is used, and an empty list is returned when there is none or it has not
     * been parsed.
     */
    public List getDataSetFmlNames( boolean isIncludeChild ){

        List names = new ArrayList();
        if( isIncludeChild ){

            List allNodes = collectDataSetNodes();
            if( allNodes==null )
                return null;
            for( Iterator lines = allNodes.iterator();lines.hasNext(); ){

                DataSetNode node = (DataSetNode)lines.next();
                if( node.parseResult!=null )
                    names = mergeLists(names, node.parseResult.getFmlNames());
            }
            return names;
        }

        DataSetNode current = findDataSetNode(getDataSet());
        if( current!=null && current.parseResult!=null )
            return current.parseResult.getFmlNames();
        return names;
    }

     /**
      * Same subtree walk as getFmlNames, over the formula names the parse engine reports as
      * BL-referenced.
      */
     public Vector getBLRefFmlNames( boolean isIncludeChild ){

        List blRefFmlVector = (parseEngine==null ? new Vector() : parseEngine.getBlRefFmlNames());
        if( !isIncludeChild )
            return new Vector(blRefFmlVector);

        Vector children = getChildren();
        if( children.size()==0 )
            return new Vector(blRefFmlVector);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                blRefFmlVector = mergeLists(blRefFmlVector, dci.getBLRefFmlNames(isIncludeChild));
            }
            return new Vector(blRefFmlVector);
        }
    }

    /**
     * Same subtree walk as getFmlNames, over the parse engine's database field names.
     */
    public Vector getDbFields( boolean isIncludeChild ){

        List dbFields = (parseEngine==null ? new Vector() : parseEngine.getHtDbFieldNames());
        if( !isIncludeChild )
            return new Vector(dbFields);
        Vector children = getChildren();
        if( children.size() == 0 )
            return new Vector(dbFields);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                dbFields = mergeLists(dbFields, dci.getDbFields(isIncludeChild));
            }
            return new Vector(dbFields);
        }
    }

    /**
     * Same subtree walk, over the BL-referenced database field names.
     */
    public Vector getBlRefDbFieldNames( boolean isIncludeChild ){

        List blRefDbFields = (parseEngine==null ? new Vector() : parseEngine.getBlRefHtDbFieldNames());
        if( !isIncludeChild )
            return new Vector(blRefDbFields);
        Vector children = getChildren();
        if( children.size()==0 )
            return new Vector(blRefDbFields);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                blRefDbFields = mergeLists(blRefDbFields, dci.getBlRefDbFieldNames(isIncludeChild));
            }
            return new Vector(blRefDbFields);
        }
    }

    /**
     * Data set counterpart of getDbFields, following the same root-map rules as
     * getDataSetFmlNames.
     */
    public List getDataSetDbFields( boolean isIncludeChild ){

        List names = new ArrayList();
        if( isIncludeChild ){

            List allNodes = collectDataSetNodes();
            if( allNodes==null )
                return null;
            for( Iterator lines = allNodes.iterator();lines.hasNext(); ){

                DataSetNode node = (DataSetNode)lines.next();
                if( node.parseResult!=null )
                    names = mergeLists(names, node.parseResult.getHtDbFieldNames());
            }
            return names;
        }

        DataSetNode current = findDataSetNode(getDataSet());
        if( current!=null && current.parseResult!=null )
            return current.parseResult.getHtDbFieldNames();
        return names;
    }

    /**
     * Same subtree walk, but over the parse engine's field entries rather than their names.
     */
    public Vector getEntityForDbFields( boolean isIncludeChild ){

        List dbFields = (parseEngine==null ? new Vector() : parseEngine.getHtDbFields());
        if( !isIncludeChild )
            return new Vector(dbFields);

        Vector children = getChildren();
        if( children.size() ==0 )
            return new Vector(dbFields);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                dbFields = mergeLists(dbFields, dci.getEntityForDbFields(isIncludeChild));
            }
            return new Vector(dbFields);
        }
    }

    /**
     * Appends to list1 each element of list2 that list1 does not already contain (by equals) and
     * returns list1 itself; if either list is null the other is returned. Because list1 changes in
     * place, a caller that passes a field, or a list obtained from the parse engine, as the first
     * argument grows that list. The contains check per element makes the cost proportional to the
     * product of the sizes.
     */
    private List mergeLists( List list1, List list2 ){

        if( list1==null )
            return list2;
        else if( list2==null )
            return list1;
        for( int i=0;i<list2.size();i++ ){
            Object obj = list2.get(i);
            if( !list1.contains(obj) )
                list1.add(obj);
        }
        return list1;
    }

    /**
     * Same subtree walk over the parameter names the parse engine reports for return values; that
     * list is cast to Vector, so any other List type would throw ClassCastException.
     */
    public Vector getParamNamesInReturnValue( boolean isIncludeChild ){

        List paramNames = (parseEngine==null ? new Vector() : (Vector)parseEngine.getReturnValueParams());
        if( !isIncludeChild )
            return new Vector(paramNames);

        Vector children = getChildren();
        if( children.size()==0 )
            return new Vector(paramNames);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                paramNames = mergeLists(paramNames, dci.getParamNamesInReturnValue(isIncludeChild));
            }
            return new Vector(paramNames);
        }
    }

    /**
     * Data set counterpart for parameters: each node's buffer is merged into one Hashtable, a
     * later node overwriting an earlier one with the same name, in the root HashMap's undefined
     * order. Without isIncludeChild the node's own buffer is returned as is, not copied.
     */
    public Map getDataSetParameters( boolean isIncludeChild ){

        Map params = new Hashtable();
        if( isIncludeChild ){

            List allNodes = collectDataSetNodes();
            if( allNodes==null )
                return null;
            for( Iterator lines = allNodes.iterator();lines.hasNext(); ){

                DataSetNode node = (DataSetNode)lines.next();
                if( node.parseResult!=null )
                    params = mergeMaps(params, node.parseResult.getParamsBuff());
            }
            return params;
        }

        DataSetNode current = findDataSetNode(getDataSet());
        if( current!=null && current.parseResult!=null )
            return current.parseResult.getParamsBuff();
        return params;
    }

    /**
     * Resolves query parameters through the resource parser rather than the direct lookup.
     */
    public Hashtable getParameters( boolean isIncludeChild, boolean isContainQueryParam ){

        return getParameters( isIncludeChild, isContainQueryParam, true );
    }

    /**
     * Starts from the BL-referenced and plain parameters of this node or subtree. When
     * isContainQueryParam is set, it overlays query parameters of the data set nodes: the
     * resource-resolved ones when containResourceParam is true, else the ones found directly as
     * parameter resources.
     */
    public Hashtable getParameters( boolean isIncludeChild, boolean isContainQueryParam, boolean containResourceParam ){

        // This local hides the field of the same name, which this method leaves unchanged.
        Hashtable parameters = collectBlRefParameters(isIncludeChild);
        if( isContainQueryParam ){

            Hashtable queryParams = null;
            if( containResourceParam )
                queryParams = getQueryParameters( this, isIncludeChild);
            else
                queryParams = getDirectQueryParameters(this, isIncludeChild );
            // On a name clash the query parameter replaces the earlier entry; a null query map (no
            // root, or no node for this data set) leaves the parameters as they were.
            Map merger = mergeMaps( parameters, queryParams );
            parameters = new Hashtable(merger);
        }
        return parameters;
    }

    /**
     * Same result as getParameters with isContainQueryParam false.
     */
    public Hashtable getBLRefParamters( boolean isIncludeChild ){

        return collectBlRefParameters( isIncludeChild );
    }

    /**
     * Builds a new Hashtable from the BL-reference buffer, then the plain buffer, so a name in
     * both keeps the plain buffer's value. With isIncludeChild each child's result is merged in
     * afterwards and replaces same-named entries from the parent. Returns an empty table when the
     * parse engine is missing.
     */
    private Hashtable collectBlRefParameters( boolean isIncludeChild ){

        Hashtable parameters = new Hashtable();
        if( parseEngine!=null ){

            Map params = parseEngine.getBlRefParamsBuff();
            for( Iterator lines = params.keySet().iterator(); lines.hasNext(); ){

                String name = (String)lines.next();
                parameters.put(name, params.get(name));
            }
            Map merger = mergeMaps(parameters, parseEngine.getParamsBuff());
            parameters = new Hashtable(merger);
        }

        if( !isIncludeChild )
            return parameters;

        Vector children = getChildren();
        if( children.size()==0 )
            return parameters;
        else{
            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                // The cast holds because parameters is never null here, so mergeMaps returns that
                // same Hashtable.
                parameters = (Hashtable)mergeMaps(parameters, dci.collectBlRefParameters(isIncludeChild));
            }
            return parameters;
        }
    }

    /**
     * The extra arguments are ignored; this overload only forwards to the two-argument form.
     */
    public Hashtable getQueryParameters( DataContainerInfo dci, boolean isIncludeChild,
            Hashtable parameters, boolean containResourceParam ){

        return getQueryParameters( dci, isIncludeChild );
    }
    /**
     * Returns the resource-resolved query parameters held by data set nodes. With isIncludeChild
     * it merges those of every node in dci's root map into a new Hashtable, or returns null when
     * dci has no root; unresolved nodes add nothing. Without it, the table for dci's data set is
     * returned, which is null when there is no node or it was never resolved.
     */
    public Hashtable getQueryParameters( DataContainerInfo dci, boolean isIncludeChild ){

        if( isIncludeChild ){

            Map queryParams = new HashMap();
            List allNodes = dci.collectDataSetNodes();
            if( allNodes==null )
                return null;
            for( Iterator lines = allNodes.iterator();lines.hasNext(); ){

                DataSetNode node = (DataSetNode)lines.next();
                queryParams = mergeMaps(queryParams, node.queryParameters);
            }
            return new Hashtable(queryParams);
        }

        // The node is looked up through this instance's root, not through dci's.
        DataSetNode current = findDataSetNode(dci.getDataSet());
        if( current!=null )
            return current.queryParameters;
        return null;
    }

    /**
     * As with getQueryParameters, the extra arguments are ignored.
     */
    public Hashtable getDirectQueryParameters( DataContainerInfo dci, boolean isIncludeChild,
            Hashtable parameters, boolean containResourceParam ){

        return getDirectQueryParameters( dci, isIncludeChild );
    }

    /**
     * Same as getQueryParameters, but over the parameters each data set node found by looking its
     * names up directly as parameter resources, keyed by upper-cased name.
     */
    public Hashtable getDirectQueryParameters( DataContainerInfo dci, boolean isIncludeChild ){

        if( isIncludeChild ){

            Map queryParams = new HashMap();
            List allNodes = dci.collectDataSetNodes();
            if( allNodes==null )
                return null;
            for( Iterator lines = allNodes.iterator();lines.hasNext(); ){

                DataSetNode node = (DataSetNode)lines.next();
                queryParams = mergeMaps(queryParams, node.directParameters);
            }
            return new Hashtable(queryParams);
        }

        DataSetNode current = findDataSetNode(dci.getDataSet());
        if( current!=null )
            return current.directParameters;
        return null;
    }

    /**
     * Copies every entry of map2 into map1, replacing values under keys already present, and
     * returns map1; a null map on either side returns the other. map1 changes in place, so passing
     * a buffer owned by a parse result as the first argument changes that buffer.
     */
    private Map mergeMaps( Map map1, Map map2 ){

        if( map1==null )
            return map2;
        else if( map2 ==null )
            return map1;

        // Keys are cast to String, so every key of map2 must be a String.
        for( Iterator lines = map2.keySet().iterator();lines.hasNext(); ){

            String key = (String)lines.next();
            map1.put( key, map2.get(key) );
        }
        return map1;
    }

    //Map<QueryInfo, Map<String, Parameter>>
    private Map mergeNestedMaps( Map map1, Map map2 ){

        // Merges maps keyed by query info whose values are parameter maps. For a key in both, the
        // inner maps are combined with mergeMaps, map2's entries winning and map1's inner map
        // changed in place. A key found only in map2 gets map2's inner map; outer nulls behave as
        // in mergeMaps.
        if( map1==null )
            return map2;
        else if( map2 ==null )
            return map1;

        for( Iterator lines = map2.keySet().iterator();lines.hasNext(); ){

            QueryInfo key = (QueryInfo)lines.next();
            map1.put( key, mergeMaps((Map)map1.get(key), (Map)map2.get(key)) );
        }
        return map1;
    }

    /**
     * Returns the container's mapping fields plus the mapping names registered on its data set
     * node and, with isIncludeChild, those of every child, without duplicates.
     */
    public Vector getMappingNames( boolean isIncludeChild ){

        // mappingNames starts as the mappingFlds field itself, so the merge below appends the data
        // set node's names into that field, not into a copy.
        List mappingNames = mappingFlds;
        DataSetNode node = findDataSetNode(dataSet);
        if( node!=null )
            mappingNames = mergeLists(mappingNames, node.mappingNames);
        if( !isIncludeChild )
            return new Vector(mappingNames);

        Vector children = getChildren();
        if( children.size() == 0 )
            return new Vector(mappingNames);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                mappingNames = mergeLists(mappingNames, dci.getMappingNames(isIncludeChild));
            }
            return new Vector(mappingNames);
        }
    }

    /**
     * Same subtree walk over blColumnNames; as with mapping names, the merge starts from the field
     * itself.
     */
    public Vector getBlColumnNames( boolean isIncludeChild ){

        List blColNames = blColumnNames;
        if( !isIncludeChild )
            return new Vector(blColNames);

        Vector children = getChildren();
        if( children.size()==0 )
            return new Vector(blColNames);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                blColNames = mergeLists(blColNames, dci.getBlColumnNames(isIncludeChild));
            }
            return new Vector(blColNames);
        }
    }

    /**
     * Collects formula names, database field names and the upper-cased names of all parameters,
     * query parameters included, into one list without duplicates. Starting from a new Vector
     * keeps the merges out of the lists returned by the getters. For example formulas [F1], fields
     * [COL] and parameters {p1} give [F1, COL, P1].
     */
    public Vector getAllResourcNames( boolean isIncludeChild ){

        List allNames = mergeLists(new Vector(), getFmlNames(isIncludeChild));
        allNames = mergeLists( allNames, getDbFields(isIncludeChild) );
        allNames = mergeLists( allNames, upperKeys(getParameters(isIncludeChild,true)));
        return new Vector(allNames);
    }

    /**
     * BL counterpart: BL-referenced field and formula names plus upper-cased names from the
     * BL-reference and plain parameter buffers, with no query parameters.
     */
    public Vector getAllBLRefResourcNames( boolean isIncludeChild ){

        List allNames = mergeLists(new Vector(), getBlRefDbFieldNames(isIncludeChild));
        allNames = mergeLists( allNames, getBLRefFmlNames(isIncludeChild) );
        allNames = mergeLists( allNames, upperKeys(getBLRefParamters(isIncludeChild)));
        return new Vector(allNames);
    }

    /**
     * Returns the live children Vector, so changing it changes the tree.
     */
    public Vector getChildren(){

        return children;
    }

    /**
     * DataContainerInfo does not override equals, so the duplicate check is by identity; parent
     * and root links are set separately through setParent and setRoot.
     */
    protected void addChild( DataContainerInfo child ){

        if( !children.contains(child) )
            children.addElement(child);
    }

    public DataSet getDataSet(){

        return dataSet;
    }

    protected JetUUniverse getUniverse(){

        return universe;
    }

    protected IReport getReport(){

        return report;
    }

    public boolean isInheritData(){

        return inheritData;
    }

    public DataContainerInfo getParent(){

        return parent;
    }

    protected void setParent( DataContainerInfo dci ){

        parent = dci;
    }

    /**
     * Mapping names first, then the BL column names not already among them.
     */
    public Vector getResourceNames( boolean isIncludeChild ){

        List names = mergeLists(getMappingNames(isIncludeChild), getBlColumnNames(isIncludeChild) );
        return new Vector(names);
    }

    public JetRptDataContainer getDataContainer(){

        return this.container;
    }

    /**
     * Same subtree walk over the upper-cased keys of the parse engine's dimension table.
     */
    public Vector getDimensionNames( boolean isIncludeChild ){

        List names = (parseEngine==null ? new Vector() : upperKeys(parseEngine.htDimension));
        if( !isIncludeChild )
            return new Vector(names);
        Vector children = getChildren();
        if( children.size() == 0 )
            return new Vector(names);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                names = mergeLists(names, dci.getDimensionNames(isIncludeChild));
            }
            return new Vector(names);
        }
    }

    /**
     * Same subtree walk over the upper-cased keys of the parse engine's detail info table.
     */
    public Vector getDetailInfoNames( boolean isIncludeChild ){

        List names = (parseEngine==null ? new Vector() : upperKeys(parseEngine.htDetailInfo) );
        if( !isIncludeChild )
            return new Vector(names);
        Vector children = getChildren();
        if( children.size() == 0 )
            return new Vector(names);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                names = mergeLists(names, dci.getDetailInfoNames(isIncludeChild));
            }
            return new Vector(names);
        }
    }

    /**
     * Same subtree walk over the upper-cased keys of the parse engine's measures table.
     */
    public Vector getMeasureNames( boolean isIncludeChild ){

        List names = (parseEngine==null ? new Vector() : upperKeys(parseEngine.htMesures));
        if( !isIncludeChild )
            return new Vector(names);
        Vector children = getChildren();
        if( children.size() == 0 )
            return new Vector(names);
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                names = mergeLists(names, dci.getMeasureNames(isIncludeChild));
            }
            return new Vector(names);
        }

    }

    /**
     * Returns the keys of map upper-cased with the default locale, in the map's iteration order
     * and without removing repeats: keys "Amt" and "AMT" both give "AMT".
     */
    private Vector upperKeys( Map map ){

        Vector upperKeys = new Vector();
        for( Iterator lines = map.keySet().iterator(); lines.hasNext(); ){

            String upper = ( (String)lines.next() ).toUpperCase();
            upperKeys.add(upper);
        }
        return upperKeys;
    }

    protected boolean isInherit(){

        return inheritData;
    }

    protected int getDatasetType(){

        return datasetType;
    }

    protected String getuQueryName(){

        return queryName;
    }

    protected String getDataSourceName(){

        return dataSourceName;
    }

    /**
     * Unlike the other name getters this returns the mappingFlds field itself, not a copy, when
     * children are excluded; with children, their names are appended into that same list.
     */
    public List getDataContainerMappingFlds(boolean isIncludeChild){

        List names = mappingFlds;
        if( !isIncludeChild )
            return names;
        Vector children = getChildren();
        if( children.size() == 0 )
            return names;
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                names = mergeLists(names, dci.getDataContainerMappingFlds(isIncludeChild));
            }
            return names;
        }
    }

    /**
     * Gathers all resource names of this node, plus BL-referenced names when its data set has a
     * nonzero resource type, then merges each child's result; mergeLists drops names the child
     * recursion repeats. The data set must be present, since its resource type is read. A node
     * without a parse engine contributes no plain names but can still add BL-referenced ones.
     */
    public List getDataContainerReferencedMappingFlds(boolean isIncludeChild){

        List names = (parseEngine==null ? new Vector() : getAllResourcNames(isIncludeChild));
        if( dataSet.getDataResourceType()!= 0 )
            names = mergeLists(names, getAllBLRefResourcNames(isIncludeChild));
        if( !isIncludeChild )
            return names;
        Vector children = getChildren();
        if( children.size() == 0 )
            return names;
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                names = mergeLists(names, dci.getDataContainerReferencedMappingFlds(isIncludeChild));
            }
            return names;
        }
    }

    /**
     * Prepares this node for the getters: creates the parse engine once, parses the BL column and
     * mapping names gathered so far, loads data source parameters when datasetType is 3, keeps the
     * parameter buffer and finally parses the query nodes. Names added after this call are not
     * parsed unless it runs again.
     */
    protected void initialize(){

        if( datasetType==3 ){

            JetRptHDSDataSet ds = (JetRptHDSDataSet)dataSet;
            Hashtable hdsfields = ds.getFields();
            if( hdsfields!=null && hdsfields.size()>0 ){

                Hashtable htFiles = new Hashtable();
                for( Enumeration fields = hdsfields.keys(); fields.hasMoreElements(); ){
                    String fieldName = (String)fields.nextElement();
                    Object fld = hdsfields.get(fieldName);
                    if( htFiles == null )
                        htFiles = new Hashtable();
                    htFiles.put(fieldName.toUpperCase(), fld);

                }
            }
        }
        // Made only once, so repeated calls reuse the engine built with the names and types
        // captured at setup.
        if( parseEngine==null ){
            parseEngine = new ParseResource( universe, report, dataSourceName, queryName,blName,dataResourceType );
            parseEngine.setNamesInReturnValue( namesInReturnValue );
        }

        // With a nonzero resource type the BL columns are always parsed and the mapping names only
        // when there are some; with type 0 the mapping names are parsed even when the list is
        // empty.
        if( dataResourceType != 0 ){
            parseEngine.parseBlColumns(blColumnNames);
            if( mappingFlds!=null && mappingFlds.size()>0 )
                parseEngine.parseMappingNames(mappingFlds);
        }else
            parseEngine.parseMappingNames(mappingFlds);

        // The data source is fetched from the universe by source and query name and cast to
        // JetUHierDataSource, which requires a non-null universe.
        if( datasetType==3 ){

            JetUHierDataSource hds = (JetUHierDataSource)(universe.getQueriableByResourceName(dataSourceName, queryName));
            parseEngine.putParamInHDSToBuf(hds);
        }
        // Keeps the parse engine's parameter buffer in the package-visible field once the parsing
        // steps above are done.
        parameters = parseEngine.getParamsBuff();

        // Query nodes are parsed last; each resolves its own query's parameters through a separate
        // ParseResource.
        initializeQueryNodes();
    }

    /**
     * Parses the mappings of the nodes in this instance's own map, which also resolves their
     * parameters. addDataSetMappingName stores nodes in the root's map when a root is set, so on
     * another node this only sees nodes added there through addDataSetNode.
     */
    protected void initializeDataSets(){

        if( dataSetNodes==null )
            return;
        for( Iterator lines = dataSetNodes.keySet().iterator();lines.hasNext(); ){

            DataSet ds = (DataSet)lines.next();
            ( (DataSetNode)dataSetNodes.get(ds) ).parseMappings();
        }
    }

    public DataContainerInfo getRoot(){

        return root;
    }

    protected void setRoot( DataContainerInfo node ){
        root = node;
    }

    /**
     * Adds a name once; repeats are ignored, and the list stays the one getSubLinkMappingNames
     * returns.
     */
    protected void addSubLinkMappingName( String mappingName ){

        if( subLinkMappingNames!=null && !subLinkMappingNames.contains(mappingName))
            subLinkMappingNames.add(mappingName);
    }

    public List getSubLinkMappingNames(){

        return subLinkMappingNames;
    }

    /**
     * One node per data set: holds the mapping names registered for it, their parse result and two
     * parameter tables built by resolveParameters.
     */
    private class DataSetNode{

        private JetUUniverse universe;
        private IReport report;
        private DataSet dataSet;
        private ParseResource parseResult = null;
        /**
         * Filled by addMappingName, which ignores null and repeated names.
         */
        private List mappingNames = new ArrayList();
        /**
         * Parameter descriptions keyed by upper-cased name for names the data set resolves to a
         * JetUParameter; null until resolveParameters completes.
         */
        private Hashtable directParameters = null;
        /**
         * The parameter buffer of a separate ParseResource that parsed this data set's query
         * parameter names; null until resolveParameters completes.
         */
        private Hashtable queryParameters = null;

        DataSetNode( JetUUniverse unv, DataSet ds ){

            universe = unv;
            dataSet = ds;
        }

        private void addMappingName( String name ){

            if( name!=null && !mappingNames.contains(name))
                mappingNames.add(name);
        }

        /**
         * Only ora92 reaches the SQL parameter parser; parseMappings passes null for all three.
         */
        private void resolve( String oral, String mssql, String ora92 ){

            resolveParameters( universe, dataSet,oral, mssql, ora92 );
        }

        /**
         * Asks a parser, made by the factory for this data source and query, for the query's
         * parameter names with the call matching its kind: SQL, procedure, UDS or HDS. The names
         * are deduplicated, parsed by a new ParseResource whose buffer becomes queryParameters,
         * and looked up on the data set to fill directParameters. Any early return leaves both
         * tables as they were, null on the first call.
         */
        private void resolveParameters(JetUUniverse universe,
                DataSet dataSet, String oral, String mssql, String ora92)
        {

            Vector v = new Vector();
            if( dataSet==null )
                return;
            String mySQLQuery = null;
            String[] tempParas = null;
            String datasource = dataSet.getDataSourceName();
            String queryName = dataSet.getQueryName();
            // Without a data source or query name there is nothing to parse.
            if(datasource==null || queryName==null)
            {
                return;
            }

            String tmpSqlStr = null;
            IParseParametersForQuery pq = null;
            try
            {
                pq = ParseParametersForQueryFactory.
                CreateParseParametersForQuery(universe, datasource, queryName);
            }
            catch (DSException e)
            {
                // A failure to create the parser is logged and ends resolution.
                JRLog.error(3,3215001,e);
                return;
            }
            // Only the first matching kind is used; a query of none of these kinds, or a logged
            // failure in a branch, leaves tempParas null.
            if( pq.isSQLQuery() )
            {
                try
                {
                    if (mySQLQuery != null)
                        tempParas = pq.getParameterNamesInSqlQueryByWherePortionName(mySQLQuery, ora92);
                    else
                        tempParas = pq.getParameterNamesInSqlQueryByWherePortionString(tmpSqlStr, ora92);
                }
                catch (DSException e)
                {
                    JRLog.error(3,3215002,e);
                }
            }
            else if( pq.isProcedureQuery() )
            {
                tempParas = pq.getParameterNamesInProcedureQuery();
            }
            else if (pq.isUDSQuery())
            {
                try
                {
                    tempParas = pq.getParameterNamesInUDSQuery();
                }
                catch(DSException e)
                {
                    JRLog.error(3,3215007,e);
                }
            }
            else if( pq.isHDSQuery() )
            {
                try
                {
                    tempParas = pq.getParameterNamesInHDSQuery();
                }
                catch(DSException e)
                {
                    JRLog.error(3,3215007,e);
                }
            }
            if (tempParas == null)
                return;
            // Keeps the first occurrence of each name: ["a", "b", "a"] becomes ["a", "b"].
            for (int i = 0; i < tempParas.length; i++)
            {
                if (!v.contains(tempParas[i]))
                    v.addElement(tempParas[i]);
            }

            // A fresh engine, separate from parseResult, parses the names, so parseResult is left
            // unchanged.
            ParseResource blParseEngine = new ParseResource(
                    universe, report, datasource , queryName, dataSet.getBlName(),dataSet.getDataResourceType());
            blParseEngine.parseMappingNames(v);

            queryParameters = blParseEngine.getParamsBuff();

            // Names the data set resolves to anything but a JetUParameter are skipped; keys are
            // upper-cased, so "p1" is stored as "P1".
            directParameters = new Hashtable();
            if( dataSet!=null ){
                for(int i=0;i<v.size();i++)
                {
                    Object res = dataSet.getResourceByName((String)v.elementAt(i));
                    if (res instanceof JetUParameter)
                    {
                        directParameters.put( ( (String)v.elementAt(i) ).toUpperCase(),
                            ( (JetUParameter)res ).getParamDesc() );
                    }
                }
            }
        }

        /**
         * Creates the parse result on the first call, parses the registered mapping names, then
         * resolves the query parameters; initializeDataSets runs this for every node in a map.
         */
        private void parseMappings(){

            if( dataSet==null )
                return;
            // No report is passed here, unlike the container's own engine.
            if( parseResult == null )
                parseResult = new ParseResource( universe, null, dataSet.getDataSourceName(),
                        dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType() );
            // Same rule as initialize: with a nonzero resource type an empty name list is not
            // parsed.
            if( dataSet.getDataResourceType()!=0 ){

                if( mappingNames!=null && mappingNames.size()>0 )
                    parseResult.parseMappingNames(mappingNames);
            }else
                parseResult.parseMappingNames(mappingNames);

            // Runs on every call, after the mappings are parsed.
            resolve( null, null, null );
        }
    }

    /**
     * Returns a copy of the root's nodes in unspecified HashMap order, delegating up from any
     * other node, and null when no root is set. The root itself must have setRoot called with
     * itself for its own map to be used.
     */
    private List collectDataSetNodes(){

        if( this==root && dataSetNodes!=null )
            return new ArrayList(dataSetNodes.values());
        if( root!=null )
            return root.collectDataSetNodes();
        return null;
    }

    /**
     * Looks up the node for ds in the root's map using the data set's equals and hashCode; null
     * when there is no root or no node.
     */
    private DataSetNode findDataSetNode( DataSet ds ){

        if( this==root && dataSetNodes!=null )
            return ( (DataSetNode)dataSetNodes.get(ds) );
        if( root!=null )
            return root.findDataSetNode(ds);
        return null;
    }

    /**
     * Creates the data set node on first use; it is stored in the root's map when a root is set,
     * which is the map that lookups and collectDataSetNodes read.
     */
    protected void addDataSetMappingName( DataSet ds, String name ){

        if( ds==null )
            return;
        DataSetNode node = findDataSetNode(ds);
        if( node== null ){
            node = new DataSetNode( ds.getCurrentUniverse(), ds );
            ( root!=null ? root : this ).dataSetNodes.put(ds, node);
        }
        // Null and repeated names are ignored by addMappingName.
        node.addMappingName(name);
    }

    /**
     * Creates an empty node for ds when none is found through the root, but stores it in this
     * instance's own map, whereas addDataSetMappingName uses the root's map when a root is set.
     */
    protected void addDataSetNode( DataSet ds ){

        if( ds==null )
            return;
        DataSetNode node = findDataSetNode(ds);
        if( node==null ){
            node = new DataSetNode( ds.getCurrentUniverse(), ds );
            dataSetNodes.put(ds, node);
        }
    }

    //Map<JetRptDataContainer, List<Formula>>
    public Map getComponentFmlNames( boolean isIncludeChild ){

        //add the component formula of current node.
        Map m = new HashMap();
        // Maps this node's container to a shallow copy of its component formula list, so callers
        // can change the returned lists without changing the node's. Descendants at any depth are
        // added by collectComponentFmlNames; a later node with the same container replaces the
        // earlier entry.
        m.put(container, (ArrayList)((ArrayList)componentFmls).clone());
        if( isIncludeChild ){

            Vector children = getChildren();
            for( int i=0;i<children.size();i++ ){

                collectComponentFmlNames(m, (DataContainerInfo)children.elementAt(i) );
            }
        }
        return m;
    }

    /**
     * Adds node's entry, then walks its children depth first.
     */
    private void collectComponentFmlNames( Map componentFmls, DataContainerInfo node ){

        componentFmls.put( node.container, (ArrayList)((ArrayList)node.componentFmls).clone() );
        Vector children = node.getChildren();
        for( int i=0;i<children.size();i++ )
            collectComponentFmlNames( componentFmls, (DataContainerInfo)children.elementAt(i) );
    }

    /**
     * One node per distinct query info registered on this container, holding its mapping and BL
     * column names, their parse result and two parameter maps; unlike data set nodes these stay on
     * each container, not on the root.
     */
    private static class QueryNode{

        private RscQueryInfo queryInfo;
        private IReport report;

        private ParseResource parseResult;
        private List mappingNames = new ArrayList();
        private List blColumnNames = new ArrayList();
        private Map queryParameters = null;
        private Map blRefParameters = null;

        /**
         * report is passed to the parse engines made in parseMappings and resolveParameters.
         */
        private QueryNode( RscQueryInfo info, IReport report ){

            queryInfo = info;
            this.report = report;
        }

        private void resolve( String oral, String mssql, String ora92 ){

            resolveParameters( queryInfo.getUnv(), queryInfo, oral, mssql, ora92 );
        }

        /**
         * Same steps as the data set version, but names are looked up as resources of the
         * universe's database for the data source. Here the parse engine's buffer becomes
         * blRefParameters and the direct JetUParameter lookups become queryParameters, the reverse
         * of the field names in DataSetNode.
         */
        private void resolveParameters(JetUUniverse universe,
                RscQueryInfo queryInfo, String oral, String mssql, String ora92)
        {

            if( queryInfo==null )
                return;
            Vector v = new Vector();
            String mySQLQuery = null;
            String[] tempParas = null;
            String datasource = queryInfo.getDatasourceName();
            String queryName = queryInfo.getQueryName();
            if(datasource==null || queryName==null)
            {
                return;
            }

            String tmpSqlStr = null;
            IParseParametersForQuery pq = null;
            try
            {
                pq = ParseParametersForQueryFactory.
                CreateParseParametersForQuery(universe, datasource, queryName);
            }
            catch (DSException e)
            {
                JRLog.error(3,3215001,e);
                return;
            }
            if( pq.isSQLQuery() )
            {
                try
                {
                    if (mySQLQuery != null)
                        tempParas = pq.getParameterNamesInSqlQueryByWherePortionName(mySQLQuery, ora92);
                    else
                        tempParas = pq.getParameterNamesInSqlQueryByWherePortionString(tmpSqlStr, ora92);
                }
                catch (DSException e)
                {
                    JRLog.error(3,3215002,e);
                }
            }
            else if( pq.isProcedureQuery() )
            {
                tempParas = pq.getParameterNamesInProcedureQuery();
            }
            else if (pq.isUDSQuery())
            {
                try
                {
                    tempParas = pq.getParameterNamesInUDSQuery();
                }
                catch(DSException e)
                {
                    JRLog.error(3,3215007,e);
                }
            }
            else if( pq.isHDSQuery() )
            {
                try
                {
                    tempParas = pq.getParameterNamesInHDSQuery();
                }
                catch(DSException e)
                {
                    JRLog.error(3,3215007,e);
                }
            }
            // No names were found or parsing failed; both maps keep their earlier values.
            if (tempParas == null)
                return;
            // Keeps the first occurrence of each name, in order.
            for (int i = 0; i < tempParas.length; i++)
            {
                if (!v.contains(tempParas[i]))
                    v.addElement(tempParas[i]);
            }

            ParseResource blParseEngine = new ParseResource(
                    universe, report, datasource , queryName,
                    queryInfo.getBLName(), queryInfo.getDataResoureType() );
            blParseEngine.parseMappingNames(v);

            blRefParameters = blParseEngine.getParamsBuff();

            queryParameters = new Hashtable();
            if( queryInfo!=null ){
                for(int i=0;i<v.size();i++)
                {
                    // The universe must return a database for this data source name.
                    JetUResourceEntity res = universe.getDatabase(queryInfo.getDatasourceName())
                            .getResourceByName( (String)v.elementAt(i) );
                    if (res instanceof JetUParameter)
                    {
                        queryParameters.put( ( (String)v.elementAt(i) ).toUpperCase(),
                            ( (JetUParameter)res ).getParamDesc() );
                    }
                }
            }
        }

        /**
         * Creates the parse result on the first call. With a nonzero resource type, BL columns and
         * mapping names are each parsed only when present; with type 0, mapping names always are.
         * Then resolves the query's parameters.
         */
        private void parseMappings(){

            if( queryInfo==null )
                return;
            if( parseResult == null )
                parseResult = new ParseResource( queryInfo.getUnv(), report,
                        queryInfo.getDatasourceName(), queryInfo.getQueryName(),
                        queryInfo.getBLName(), queryInfo.getDataResoureType() );
            if( queryInfo.getDataResoureType()!=0 ){

                if( blColumnNames!=null && blColumnNames.size()>0 )
                    parseResult.parseBlColumns(blColumnNames);
                if( mappingNames!=null && mappingNames.size()>0 )
                    parseResult.parseMappingNames(mappingNames);
            }else
                parseResult.parseMappingNames(mappingNames);

            resolve( null, null, null );
        }
    }

    //parses the mappings of every query node.
    private void initializeQueryNodes(){

        // Only this instance's own query nodes are parsed.
        for( Iterator lines = queryNodes.iterator();lines.hasNext();  ){

            QueryNode node = (QueryNode)lines.next();
            node.parseMappings();
        }
    }

    /**
     * Registers resourceName under the query node for info, creating the node on first use with
     * this container's report. BL resources go to the BL column list, others to the mapping list,
     * skipping null and repeated names. Names added after initialize are not parsed until it runs
     * again.
     */
    protected void addQueryResource( RscQueryInfo info, String resourceName, boolean isBlResource ){

        QueryNode node = findQueryNode(info);
        if( node== null ){

            node = new QueryNode( info, getReport() );
            queryNodes.add(node);
        }
        if( isBlResource ){

            if( resourceName!=null && !node.blColumnNames.contains(resourceName) )
                node.blColumnNames.add(resourceName);
        }else{

            if( resourceName!=null && !node.mappingNames.contains(resourceName) )
                node.mappingNames.add(resourceName);
        }
    }

    /**
     * Linear search by equals; addQueryResource checks here first, so at most one node per equal
     * query info exists.
     */
    private QueryNode findQueryNode( RscQueryInfo info ){

        for( Iterator lines = queryNodes.iterator();lines.hasNext();  ){

            QueryNode node = (QueryNode)lines.next();
            if( node.queryInfo.equals(info) )
                return node;
        }
        return null;
    }

    /**
     * Maps each query node's query info to its parameters. A parsed node gets its plain and
     * BL-reference buffers merged, with the node's query parameters added on top; an unparsed node
     * maps to its query parameters, which may be null.
     */
    public Map getOtherQueryParameters(){

         Map m = new HashMap();
        for( Iterator lines = queryNodes.iterator();lines.hasNext(); ){

            QueryNode node = (QueryNode)lines.next();
            if( node.parseResult!=null ){

                // mergeMaps writes into the first buffer when it is not null, so the parse
                // result's own buffer receives these entries and, below, the query parameters.
                Map params = mergeMaps(node.parseResult.getParamsBuff(), node.parseResult.getBlRefParamsBuff());
                if( params!=null )
                    m.put( node.queryInfo, params );
                // Runs after the put yet still shows in m, because params is the same map object;
                // when params is null nothing was stored and this result is dropped.
                mergeMaps(params, node.queryParameters);
            }else
                m.put( node.queryInfo, mergeMaps(null, node.queryParameters) );
        }
        return m;
    }

    //Map<QueryInfo, Map<String-PARAMNAME, Parameter>>
    public Map getOtherQueryParameters( boolean isIncludeChild ){

        // Builds the same map as the no-argument form for this node; with isIncludeChild each
        // child's map is folded in by mergeNestedMaps, so a query shared by several containers
        // ends up with one inner map, a child's entry winning on a name clash.
        Map allParameters = new HashMap();
        for( Iterator lines = queryNodes.iterator();lines.hasNext(); ){

            QueryNode node = (QueryNode)lines.next();
            if( node.parseResult!=null ){

                //Map<String, Parameter>
                Map params = mergeMaps(node.parseResult.getParamsBuff(), node.parseResult.getBlRefParamsBuff());
                if( params!=null )
                    allParameters.put( node.queryInfo, params );
                mergeMaps(params, node.queryParameters);
            }else
                allParameters.put( node.queryInfo, mergeMaps(null, node.queryParameters) );
        }

        if( !isIncludeChild )
            return allParameters;

        Vector children = getChildren();
        if( children.size() == 0 )
            return allParameters;
        else{

            for( int i=0;i<children.size();i++ ){

                DataContainerInfo dci = (DataContainerInfo)children.elementAt(i);
                // The map grows in place, and this node's inner maps can receive a child's
                // entries.
                allParameters = mergeNestedMaps(allParameters, dci.getOtherQueryParameters(isIncludeChild));
            }
            return allParameters;
        }
    }

}
