/*
 * Models one web-service operation as a connection node. Its properties hold the service, port
 * type, operation and input-message QNames, a timeout that defaults to 180 and a response-status
 * flag. Its children are the request element trees (JetUWSElement), the table views and support
 * info. addTableViewsDirectly drops every existing table view and rebuilds them from the transform
 * relation schema, one per relation model. createNew builds a copy with duplicated metadata,
 * schema, elements and support info. getALLRefParamAndFml walks the element trees and resolves
 * their values against the database, which it reaches through the parent web-service connection.
 */
package jet.universe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.util.DSLog;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.webservice.JetUQName;
import jet.universe.webservice.JetUWSElement;

import toolkit.db.TableInfo;

public class JetUWSOperationConnection extends JetUXMLConnection{
    /**
     * Each QName property is built with this object as owner plus a property name, and is read and
     * written through the typed getters and setters below.
     */
    public JetUQName serviceName = new JetUQName(this,"ServiceName");
    public JetUQName portTypeName = new JetUQName(this,"PortTypeName");
    public JetUQName operationName = new JetUQName(this,"OperationName");
    public JetUQName inputMessageName = new JetUQName(this,"InputMessageName");
    /**
     * Holds the timeout as a JetNumber with an initial value of 180, exposed as an int by
     * getTimeout and setTimeout.
     */
    public JetNumber timeout = new JetNumber(this,"TimeOut",180);
    public JetBoolean useResponseStatus = new JetBoolean(this,"UseResponseStatus",false);

    private static DSLog dsLog = DSLog.getDSLog(JetUWSOperationConnection.class.getName());

    /**
     * 返回此连接下的所有的类型为JetUWSElement的对象
     * @return JetUWSElement[]
     */
    public JetUWSElement[] getWSElements(){
        // Keeps only the JetUWSElement children, in child order; with none it returns an empty
        // array, never null.
        Vector children = getChildren();
        List l = new ArrayList();
        for(int i=0;i<children.size();i++) {
            if(children.get(i) instanceof JetUWSElement) {
                l.add((JetUWSElement) children.get(i));
            }
        }
        return (JetUWSElement[]) l.toArray(new JetUWSElement[l.size()]);
    }

    /**
     * 首先移除当前连接下的所有的JetUWSElement元素，并加入elements元素数组
     * @param elements JetUWSElement[]
     */
    public void setWSElements(JetUWSElement[] elements){
        // A null array leaves the children untouched, while an empty array removes every existing
        // element and adds none.
        if(elements != null) {//替换
            Vector children = getChildren();
            // The live child vector is walked from the end, so a removal never shifts a child
            // that is still to be visited.
            for(int i=children.size()-1;i>=0;i--) {
                if(children.get(i) instanceof JetUWSElement) {
                    remove((JetUWSElement) children.get(i));
                }
            }
            // New elements are appended in array order, after all old ones are gone.
            for(int i=0;i<elements.length;i++) {
                add(elements[i]);
            }
        }
    }

    public QName getServiceName(){
        return this.serviceName.get();
    }

    public void setServiceName(QName serviceName){
        this.serviceName.set(serviceName);
    }

    public QName getPortTypeName(){
        return this.portTypeName.get();
    }

    public void setPortTypeName(QName portTypeName){
        this.portTypeName.set(portTypeName);
    }

    public QName getOperationName(){
        return this.operationName.get();
    }

    public void setOperationName(QName operationName){
        this.operationName.set(operationName);
    }

    public QName getInputMessageName(){
        return this.inputMessageName.get();
    }

    public void setInputMessageName(QName inputMessageName){
        this.inputMessageName.set(inputMessageName);
    }

    public int getTimeout(){
        return this.timeout.get();
    }

    public void setTimeout(int timeOut){
        this.timeout.set(timeOut);
    }

    public String getUniqueName(){
        return null;
    }

    public void setUseResponseStatus(boolean useResponseStatus){
        this.useResponseStatus.set(useResponseStatus);
    }

    public boolean getUseResponseStatus(){
        return this.useResponseStatus.get();
    }

    /**
     * 目前不做任何检查，总是返回true。
     * @param errorMsg String
     * @return boolean
     */
    private boolean checkAfterCreate(String errorMsg){
    	return true;
    }
    
    public String getInstancePrefix() {
        return "WSOperationConnection";

    }

    public void addTableViewsDirectly(){
    	// The schema is read first, but views are cleared whatever it is, so a null schema leaves
    	// the connection with no table views.
    	JetUTransformRelationSchema jetUTransformRelationSchema = getTransformRelationSchema();
    	removeTableViews();
    	
        if( jetUTransformRelationSchema != null ){
            String xmlResName = jetUTransformRelationSchema.getResourceName();
            JetUTransformRelationModel[] relModels = jetUTransformRelationSchema.getJetUTransformRelationModels();
            for( int i = 0 ; i < relModels.length ; i++ ){
                String relModelResName = relModels[i].getResourceName();
                TableInfo ti = null;
                try {
                    // If building the TableInfo fails, the error is logged at debug level, ti
                    // stays null and only that relation model is skipped.
                    ti = createTableInfo(null,xmlResName,relModelResName,1);
                }catch(SQLException ex) {
                    logger.debug("Create tableInfo error with " + xmlResName + " and " + relModelResName , ex);
                }

                if( ti != null )
                	addTableView(relModelResName,ti);
            }
        }
    }

    private void removeTableViews(){
    	int index = 0;
        Vector child = getChildren();
        // The vector is walked from the end while views are removed from it, so every table view
        // is visited.
        for(int i = child.size() - 1 ; i >= 0 ; i--){
            Object obj = child.get(i);
            if(obj instanceof JetUTableView)
                removeTableView((JetUTableView)obj);
        }
    }

    /**
     * Counts only JetUTableView children; element and support-info children are not included.
     */
    public int getTableSize(){
        int count = 0;
        Vector child = getChildren();
        for(int i = 0 ; i < child.size() ; i++){
            Object obj = child.get(i);
            if(obj instanceof JetUTableView)
                count++;
        }
        return count;
    }

    public JetUConnection createNew(){
        JetUWSOperationConnection c = new JetUWSOperationConnection();
        // Property values are copied first; metadata, transform schema and elements are then each
        // duplicated with deepDup, so the copy does not hold the source's instances.
        JetObject.copyProperties(c,this);
        MetadataContainerImpl mci = getXMLMetadata();
		if(mci != null)
            c.setXMLMetadata((MetadataContainerImpl)mci.deepDup());
        JetUTransformRelationSchema jetUTransformRelationSchema = getTransformRelationSchema();
		if(jetUTransformRelationSchema != null){
            JetUTransformRelationSchema newJetUTransformRelationSchema = (JetUTransformRelationSchema)jetUTransformRelationSchema.deepDup() ;
            c.setTransformRelationSchema(newJetUTransformRelationSchema);
        }

        JetUWSElement[] wsElements = getWSElements();
        // getWSElements returns an empty array rather than null, so a source with no elements
        // gives the copy none, through setWSElements.
        if(wsElements != null) {
            JetUWSElement[] newWsElements = new JetUWSElement[wsElements.length];
            for(int i=0;i<newWsElements.length;i++) {
                newWsElements[i] = (JetUWSElement) wsElements[i].deepDup();
            }
            c.setWSElements(newWsElements);
        }

        c.add(getSupportInfo().deepDup());

        return c;
    }

    /**
     * @param c JetUTableView
     * @return boolean
     */
    public boolean addTableView(JetUTableView c){
        boolean ret = false;
        // A view whose resource name already exists is not added and false is returned; otherwise
        // it is attached before InitAfterCreate runs.
        if( !isNameExist(c.getResourceName())){
            add(c);
            c.InitAfterCreate(null);
            ret = true;
        }

        return ret;
    }

    public JetUDatabase getDatabase(){
        // The parent is cast to JetUWebServiceConnection; with no parent the result is null.
        JetUWebServiceConnection c = (JetUWebServiceConnection)getParent();
        JetUDatabase result = null;
        if (c != null) {
            result = c.getDatabase();
        }
        return result;
    }

    /**
     * 获取此连接中所有的嵌套域和公式域被引用的对象。
     * @return Vector
     */
    public Vector getALLRefParamAndFml(){
    	JetUDatabase db = getDatabase();
    	// References are collected depth-first, each element before its descendants, and the same
    	// entity can appear more than once if several elements name it.
    	Vector v = new Vector();
    	JetUWSElement[] elements = getWSElements();
    	for(int i=0;i<elements.length;i++) {
    		add(db,elements[i],v);
    	}
    	return v;
    }
    
    private void add(JetUDatabase db, JetUWSElement e,Vector v) {
    	if(e != null) {
    		JetUWSElement element = e;
    		int type = element.getValueType().get();
    		String value = element.getValue();
    		// Only elements with a non-zero value type have their value looked up as a resource
    		// name; names that do not resolve add nothing.
    		if(type != 0) {
            	JetUResourceEntity ref = db.getResourceByName(value);
            	if(ref != null){
            		v.add(ref);
            	}
    		}
    		
    		// Every child is cast to JetUWSElement and handled the same way, so nested elements at
    		// any depth contribute.
    		Vector children = e.getChildren();
    		for(int i=0;i<children.size();i++) {
    			add(db,(JetUWSElement)children.get(i),v);
    		}
    	}
    }
}
