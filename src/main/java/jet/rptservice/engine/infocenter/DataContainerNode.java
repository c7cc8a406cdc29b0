package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.query.JQuery;
import jet.reportset.DataSet;
import jet.rptengine.ContainerInfo;
import jet.rptservice.util.Tools;
import jet.util.IntVector;

public class DataContainerNode {
	/** Tree root node name, it's impossible that has the same name as one query name. */
	public static final String ROOT_NODE_NAME = "\u0007Root_DataContainerNode\u0007";

	private DataContainerNode parent;
	private final String containerName;
	private Vector children = new Vector();
	private JQuery query = null;
	private ContainerInfo containerInfo = null;
	private DataSet dataSet;
	private int level = -1;

	private String[] subRptInstNames = null;
	private HashMap nodeIndexes;
	
	private Vector mergedSubDcInstNames = new Vector();
	
	public Vector getAllMergedSubDcInstNames() 
	{
		return (Vector)mergedSubDcInstNames.clone();
	}	
	
	public void addMergedSubDcInstName(String name) 
	{
		mergedSubDcInstNames.add(name);
	}	
	
	public DataContainerNode(String name)
	{
		this.level = 0;
		this.containerName = name;
		mergedSubDcInstNames.add(containerName);
	}

	public String getContainerName() {
		return containerName;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	public String getDataSetName() {
		return dataSet == null ? null : dataSet.getName();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public DataContainerNode[] getChildren() {
		if (children == null)
			return null;
		return (DataContainerNode[]) children.toArray(new DataContainerNode[children.size()]);
	}

	/* adjust all indexes to add node. */
	public boolean addChildren(DataContainerNode node) {
		node.setLevel(this.level + 1);
		if (children == null) {
			children = new Vector();
		}

		if (this.contains(node.getContainerName())) {
			return false;
		}

		/* get indexes from parent node */
		DataContainerNode rootNode = getRoot();
		NodeIndex indesc = (NodeIndex) rootNode.nodeIndexes.get(this.containerName);
		int[] indexes = (indesc == null) ? new int[0] : indesc.toIntArray();
		
		int[] newIndexes = new int[indexes.length + 1];
		if (indexes.length > 0) {
			System.arraycopy(indexes, 0, newIndexes, 0, indexes.length);
		}
		newIndexes[indexes.length] = children.size();
		
		NodeIndex idx = new NodeIndex(newIndexes);
		rootNode.nodeIndexes.put(node.getContainerName(), idx);

		children.add(node);
		node.setParent(this);
		return true;
	}

	public void removeChildren(DataContainerNode node) {
		int pos = children.indexOf(node);
		children.remove(node);
		DataContainerNode rootNode = getRoot();
		rootNode.nodeIndexes.remove(node.getContainerName());

		Vector descendantNodes = new Vector();
		node.getDescendant(descendantNodes);
		for (int i = 0; i < descendantNodes.size(); i++) {
			DataContainerNode tmp = (DataContainerNode) descendantNodes.get(i);
			rootNode.nodeIndexes.remove(tmp.getContainerName());
		}

		/* shift index paths of the later siblings and their descendants */
		if (pos >= 0) {
			NodeIndex indesc = (NodeIndex) rootNode.nodeIndexes.get(this.containerName);
			int depth = (indesc == null) ? 0 : indesc.toIntArray().length;
			Vector shiftedNodes = new Vector();
			for (int i = pos; i < children.size(); i++) {
				((DataContainerNode) children.get(i)).getDescendant(shiftedNodes);
			}
			for (int i = 0; i < shiftedNodes.size(); i++) {
				String name = ((DataContainerNode) shiftedNodes.get(i)).getContainerName();
				NodeIndex idx = (NodeIndex) rootNode.nodeIndexes.get(name);
				if (idx != null) {
					int[] path = idx.toIntArray();
					if (path.length > depth) {
						path[depth]--;
						rootNode.nodeIndexes.put(name, new NodeIndex(path));
					}
				}
			}
		}
	}

	public void setParent(DataContainerNode parent) {
		this.parent = parent;
	}

	public DataContainerNode getParent() {
		return parent;
	}

	public void setQuery(JQuery query) {
		this.query = query;
	}

	public JQuery getQuery() {
		return query;
	}

	public void setContainerInfo(ContainerInfo info) {
		containerInfo = info;
	}

	public ContainerInfo getContainerInfo() {
		return containerInfo;
	}

	public void createIndexTable() {
		this.nodeIndexes = new HashMap();
		nodeIndexes.put(containerName, new NodeIndex(new int[] { 0 }));
	}
	
	/* get root node */
	private DataContainerNode getRoot() {
		DataContainerNode node = this;
		while (node.parent != null) {
			node = node.parent;
		}
		return node;
	}

	public void clear() {
		if (children != null) {
			children.clear();
			children = null;
		}
		parent = null;
		query = null;
		if (containerInfo != null) {
			containerInfo.clearMem();
			containerInfo = null;
		}

		if (nodeIndexes != null) {
			nodeIndexes.clear();
			nodeIndexes = null;
		}
	}

	/* check if has the same dc name */
	public boolean contains(String dcName) {
		if (this.containerName.equals(dcName)) {
			return true;
		} else if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				if (((DataContainerNode) children.elementAt(i)).contains(dcName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/* get itself and all of its descendants. */
	public void getDescendant(Vector descendantNodes) {
		descendantNodes.addElement(this);
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				((DataContainerNode) children.elementAt(i)).getDescendant(descendantNodes);
			}
		}
	}

	public DataContainerNode cloneIt() {
		DataContainerNode cloneNode = new DataContainerNode(this.containerName);

		cloneNode.setDataSet(dataSet);
		cloneNode.setParent(parent);
		cloneNode.setQuery(query);
		cloneNode.setLevel(level);
		cloneNode.setSubRptInstNames(subRptInstNames);

		cloneNode.nodeIndexes = this.nodeIndexes == null ? null : (HashMap) this.nodeIndexes.clone();

		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				cloneNode.addChildren(((DataContainerNode) children.elementAt(i)).cloneIt());
			}
		}
		return cloneNode;
	}

	/* get node by dc name */
	public DataContainerNode getNode(String dcName) {						
		if (this.containerName.equals(dcName)) {
			return this;
		}
		
		if (children != null && children.size() > 0) {			
			for (int i = 0; i < children.size(); i++) {
				DataContainerNode dataNode = (DataContainerNode) children.elementAt(i);	
				DataContainerNode tmpNode = null;
				if ((tmpNode = dataNode.getNode(dcName)) != null) {
					return tmpNode;
				}
			}
			return null;
		} 
		else 
		{
			return null;
		}		
	}

	/* find the node by containerName */
	public DataContainerNode findNodeByName(String containerName) {		
		DataContainerNode rootNode = getRoot();
		
		DataContainerNode result = rootNode;
		rootNode = getRoot();
		NodeIndex idxDesc = (NodeIndex) rootNode.nodeIndexes.get(containerName);
		if (idxDesc != null) {
			int[] indexes = idxDesc.toIntArray();
			DataContainerNode[] children = new DataContainerNode[] { rootNode };
			for (int i = 0; i < indexes.length; i++) {
				if (children != null && children.length != 0 && indexes[i] < children.length) {
					result = children[indexes[i]];
					children = result.getChildren();
				} else {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "invalid node index, containerName: " + containerName + " indexes: "
								+ Tools.toString(indexes) + " nodes: " + Tools.toString(children) + " i: " + i);
					}
					break;
				}
			}
		}
		return result;
	}

	public void setSubRptInstNames(String[] names) {
		subRptInstNames = names;
	}

	public String[] getSubRptInstNames() {
		return subRptInstNames;
	}

	/* path of child positions from the root node down to a node */
	private class NodeIndex {
		private IntVector indexes;

		private NodeIndex() {
			indexes = new IntVector();
		}

		private NodeIndex(int[] indexes) {
			this();
			if (indexes != null && indexes.length > 0) {
				for (int i = 0; i < indexes.length; i++) {
					this.indexes.addElement(indexes[i]);
				}
			}
		}

		private void addIndex(int index) {
			indexes.addElement(index);
		}

		private int[] toIntArray() {
			int[] result = new int[indexes.size()];
			for (int i = 0; i < indexes.size(); i++) {
				result[i] = indexes.elementAt(i);
			}
			return result;
		}
	}
	
	/**
	 * Parameters used by this node and its descendants that have no data provider.
	 */
	public Vector getNoDataSourceParameters() {
		Vector params = new Vector();

		for (Iterator it = children.iterator(); it.hasNext();) {
			DataContainerNode child = (DataContainerNode) it.next();			
			for (String param : (Vector<String>) child.getNoDataSourceParameters()) {
				if (!params.contains(param)) {
					params.add(param);
				}
			}
		}
		
		Vector usedParams = containerInfo.getAllUsedParamName();
		Vector dataProviderParams = containerInfo.getParamsHasDataProvider();
		
		for (String param : (Vector<String>) params) {
			if (!usedParams.contains(param)) {
				usedParams.add(param);
			}
		}
		
		for (String param : (Vector<String>) dataProviderParams) {
			if (usedParams.contains(param)) {
				usedParams.remove(param);
			}
		}
		
		return usedParams;
	}

	/**
	 * Parameters that use in group, mapped to the names of the queries using them.
	 */
	public Hashtable getGroupParamInfos() {
		Hashtable result = new Hashtable();
		collectGroupParamInfos(this, result);
		return result;
	}

	private static void collectGroupParamInfos(DataContainerNode dcnode, Hashtable hashtable) {
		if (dcnode.containerInfo != null) {
			String outputQueryName = dcnode.containerInfo.getQueryName();
			Vector params = dcnode.containerInfo.getGroupParams();
			if (outputQueryName != null && params != null) {
				for (String param : (Vector<String>) params) {					
					Vector queryNames = null;
					if (hashtable.containsKey(param)) {
						queryNames = (Vector) hashtable.get(param);						
					}
					else {
						queryNames = new Vector();
						hashtable.put(param, queryNames);
					}
					if (!queryNames.contains(outputQueryName)) {
						queryNames.add(outputQueryName);
					}
				}
			}
		}

		for (DataContainerNode node : (Vector<DataContainerNode>) dcnode.children) {
			collectGroupParamInfos(node, hashtable);
		}
	}

	public Vector getAllUsedParamName() {
		Vector usedParamsList = new Vector();
		if (containerInfo != null) {
			Vector usedParams = containerInfo.getAllUsedParamName();
			for (String param : (Vector<String>) usedParams) {
				if (!usedParamsList.contains(param)) {
					usedParamsList.add(param);
				}
			}
		}
		for (Iterator it = children.iterator(); it.hasNext();) {
			DataContainerNode child = (DataContainerNode) it.next();			
			for (String param : (Vector<String>) child.getAllUsedParamName()) {
				if (!usedParamsList.contains(param)) {
					usedParamsList.add(param);
				}
			}
		}
		return usedParamsList;
	}
}
