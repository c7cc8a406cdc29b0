package jet.reportset;

import com.mirevo.jdbc.txt.StringTokenizer;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;

/**
 * 层次数据集逻辑对象
 */
public class JetRptHDSDataSet extends JetRptDataSet {
	static final char[] DELIMITER_CHARS = { '\'', '|', '/', '\\', ',', ';', ':', '`' };

	private Vector roots = new Vector(1); // simpletreenode

	private IExpression conditions; // IExpression

	private Hashtable fieldOwners = new Hashtable();

	private Hashtable tableAliases = new Hashtable();

	private Vector groups;

	private boolean conditionsLoaded = false;

	/**
	 * 数据源名
	 */
	JetString dsName;

	JetString queryName;

	public JetVector tables;

	public JetVector fields;

	public JetString formulaName;

	public JetVector oldconditions;

	private IExpression oldCondition;

	public JetString oldexpr;

	public JetString oldfmlname;

	public JetString delim1;

	public JetString delim2;

	public JetString formulaNames;

	public JetRptHDSDataSet() {
		super();
		initProperties();
		setDatasetType(3);
		setDataResourceType(0);
		super.configureEditors();
	}

	/**
	 * 截获布尔类型是否为HDS数据集属性的相关函数
	 * @return boolean
	 */
	@Override
	public boolean isHDS() {
		return true;
	}

	/**
	 * 重载getQueryName函数
	 * @return String
	 */
	@Override
	public String getQueryName() {
		return queryName.get();
	}

	/**
	 * 重载setQueryName函数
	 * @param pstrQueryName String
	 */
	@Override
	public void setQueryName(String pstrQueryName) {
		queryName.set(pstrQueryName);
	}

	@Override
	public Object getResourceByName(String pstrResourceName) {
		return (getCurrentUniverse().getMaterialByName(dsName.get(), pstrResourceName));
	}

	public void setRoots(Vector pRoots) {
		roots = pRoots;
		fillTabsAndFlds();
	}

	public Hashtable getFields() {
		return fieldOwners;
	}

	/**
	 *
	 * @return Vector
	 */
	public Vector getRoots() {
		loadTabsAndFlds();
		return (roots);
	}

	/**
	 * 递归地设置节点可选性：只有字段节点可选
	 * @param vroots Vector
	 */
	public static void disSelTable(Vector vroots) {
		if (vroots == null) {
			return;
		}
		int nnodes = vroots.size();
		SimpleTreeNode cNode;
		for (int nn = 0; nn < nnodes; nn++) {
			cNode = (SimpleTreeNode) vroots.elementAt(nn);

			if ((cNode.getData() instanceof JetUHDSField)) {
				cNode.setSelectable(true);
			} else {
				cNode.setSelectable(false);
			}

			Vector vsubs = (Vector) cNode.getSubNodes();
			disSelTable(vsubs);
		}
		return;
	}

	/**
	 * 更新所有节点的可选属性
	 */
	public static void disableParent(Vector pvNodes) {
		if (pvNodes == null || pvNodes.size() == 0) {
			return;
		}
		SimpleTreeNode cNode;
		for (int i = 0; i < pvNodes.size(); i++) {
			cNode = (SimpleTreeNode) pvNodes.elementAt(i);
			if (cNode == null) {
				continue;
			}
			Vector vsubs = cNode.getSubNodes();
			int nsubs = vsubs.size();
			if (vsubs == null || nsubs == 0 && !(cNode.getData() instanceof JetUHDSTable)) {
				cNode.setSelectable(true);
			} else {
				cNode.setSelectable(false);
				disableParent(cNode.getSubNodes());
			}
		}
	}

	public static void disableIncludeSub(SimpleTreeNode pNode) {
		if (pNode == null) {
			return;
		}
		pNode.setSelectable(false);
		Vector vSubs = pNode.getSubNodes();
		if (vSubs == null || vSubs.size() == 0) {
			return;
		}
		int nnodes = vSubs.size();
		for (int nn = 0; nn < nnodes; nn++) {
			disableIncludeSub((SimpleTreeNode) vSubs.elementAt(nn));
		}
	}

	public static void disableIncludeSub(Vector pVector) {
		if (pVector == null || pVector.size() < 1) {
			return;
		}
		for (int i = 0; i < pVector.size(); i++) {
			Object cObject = pVector.elementAt(i);
			if (cObject instanceof SimpleTreeNode) {
				disableIncludeSub((SimpleTreeNode) cObject);
			}
		}
		return;
	}

	public Vector getGroups() {
		if (groups == null || groups.size() == 0) {
			groups = new Vector();
		} else {
			return (groups);
		}
		SimpleTreeNode aRoot = null;
		for (int i = 0; i < roots.size(); i++) {
			aRoot = (SimpleTreeNode) roots.elementAt(i);
			int nkind = nodeKind(aRoot);
			if (nkind <= 0) {
				continue;
			}
			if (nkind == 3) {
				Vector subs = aRoot.getSubNodes();

				// check if this union-table has an attrib child
				boolean hasAttrib = false;
				for (int ssubs = 0; ssubs < subs.size(); ssubs++) {
					SimpleTreeNode aSub = (SimpleTreeNode) subs.elementAt(ssubs);
					JetUHDSTable sTable = (JetUHDSTable) aSub.getData();
					if (sTable.isAttrib()) {
						hasAttrib = true;
						Vector ColNode = new Vector();
						findFirstFieldNode((SimpleTreeNode) subs.elementAt(ssubs));
						groups.addElement(ColNode);
						break;
					}
				}

				for (int ssubs = 0; ssubs < subs.size(); ssubs++) {
					int nnkind = nodeKind((SimpleTreeNode) subs.elementAt(ssubs));
					if (((SimpleTreeNode) subs.elementAt(ssubs)).getData() instanceof JetUHDSTable) {
						if (nnkind > 0) {
							Vector aGroup = new Vector();
							// a single table
							if (nnkind == 2) {
								aGroup.addElement(((JetUHDSTable) ((SimpleTreeNode) subs.elementAt(ssubs)).getData()).getFullName());
								groups.addElement(aGroup);
							}
							// a hierarchy
							else {
								// with an attrib child, hierarchies are joined to the first group
								if (hasAttrib) {
									aGroup = (Vector) groups.elementAt(0);
								}
								collectGroupNodes(aGroup, (SimpleTreeNode) subs.elementAt(ssubs));
								if (hasAttrib == false) {
									groups.addElement(aGroup);
								}
							}
						}
					}
				}
			} else {
				// the JetUHDSTable tree
				Vector aGroup = new Vector();
				collectGroupNodes(aGroup, aRoot);
				groups.addElement(aGroup);
			}
		} // roots
		return (groups);
	}

	private SimpleTreeNode findFirstFieldNode(SimpleTreeNode pNode) {
		SimpleTreeNode findNode = null;
		Vector subs = pNode.getSubNodes();
		for (int i = 0; i < subs.size(); i++) {
			// got the nearest field
			if (((SimpleTreeNode) subs.elementAt(i)).getData() instanceof JetUHDSField) {
				findNode = (SimpleTreeNode) subs.elementAt(i);
			}
		}
		if (findNode == null) {
			// find in child table nodes
			for (int i = 0; i < subs.size() && findNode == null; i++) {
				findNode = findFirstFieldNode((SimpleTreeNode) subs.elementAt(i));
			}
		}
		return (findNode);
	}

	private int nodeKind(SimpleTreeNode pNode) {
		int nsubs = 0;
		int itotal = 0;
		int nLevel = 0;
		boolean bContainTable = false;
		if (pNode == null) {
			return (nLevel);
		}
		if (!(pNode.getData() instanceof JetUHDSTable)) {
			return (nLevel);
		}
		Vector subs = pNode.getSubNodes();
		nsubs = subs.size();
		SimpleTreeNode atmpNode = null;
		for (int i = 0; i < nsubs; i++) {
			atmpNode = (SimpleTreeNode) subs.elementAt(i);
			if (atmpNode.getData() instanceof JetUHDSTable) {
				if (!((JetUHDSTable) atmpNode.getData()).isAttrib()) {
					bContainTable = true;
					break;
				}
			}
		}
		// common-table
		if (!((JetUHDSTable) pNode.getData()).isAttrib()) { // not attrib
			if (bContainTable) { // group node
				nLevel = 1;
			} else { // single table
				if (subs.size() > 0) { // has field
					nLevel = 2;
				}
			}
		}

		// if this tree node has field
		boolean hasField = false;
		boolean hasTable = false;
		SimpleTreeNode cNode = null;
		for (int i = 0; i < subs.size(); i++) {
			cNode = (SimpleTreeNode) subs.elementAt(i);
			if (cNode.getData() instanceof JetUHDSField) {
				hasField = true;
			} else if (cNode.getData() instanceof JetUHDSTable) {
				hasTable = true;
			}
		}

		// union-table
		if (!hasField) {
			if (nLevel == 1) {
				nLevel = 3;
			}
		}
		return (nLevel);
	}

	/**
	 * collectGroupNodes
	 */
	private void collectGroupNodes(Vector pGroup, SimpleTreeNode pNode) {
		int nsubs = 0;
		int itotal = 0;
		boolean isCommon = false;
		SimpleTreeNode aSubNode = null;
		Vector vResult = new Vector(5);
		Vector vsubs = pNode.getSubNodes();
		nsubs = vsubs.size();
		int nnkind = nodeKind(pNode);
		if (nnkind == 2) {
			pGroup.addElement(((JetUHDSTable) pNode.getData()).getFullName());
			return;
		}
		if (nnkind > 0) {
			SimpleTreeNode aField = null;
			for (int i = 0; i < nsubs; i++) {
				aSubNode = (SimpleTreeNode) vsubs.elementAt(i);
				// if the common table just has field
				if (nnkind == 1 && aSubNode.getData() instanceof JetUHDSField) {
					if (isCommon == false) {
						isCommon = true;
						break;
					}
				}
			}

			boolean hasAttrib = false;
			// union-table is in check
			if (nnkind == 3) {
				for (int i = 0; i < vsubs.size(); i++) {
					aSubNode = (SimpleTreeNode) vsubs.elementAt(i);
					JetUHDSTable aTable = (JetUHDSTable) aSubNode.getData();
					if (aTable.isAttrib()) {
						findFirstFieldNode((SimpleTreeNode) vsubs.elementAt(i));
						hasAttrib = true;
						isCommon = true;
						break;
					}
				}
			}

			for (int i = 0; i < nsubs; i++) {
				int tmpkind = 0;
				aSubNode = (SimpleTreeNode) vsubs.elementAt(i);
				tmpkind = nodeKind(aSubNode);
				if (tmpkind == 1) {
					SimpleTreeNode atmpNode = aSubNode;
					if (nodeKind(pNode) == 3) {
						if (groupShape(vsubs) == 2) {
							Vector agroup = new Vector();
							collectGroupNodes(agroup, atmpNode);
							pGroup.addElement(agroup);
						} else if (groupShape(vsubs) == 3) {
							Vector agroup = new Vector();
							collectGroupNodes(agroup, atmpNode);
							for (int at = 0; at < agroup.size(); at++) {
								pGroup.addElement(agroup.elementAt(at));
							}

						} else {
							collectGroupNodes(pGroup, atmpNode);
						}
					} else {
						Vector agroup = new Vector();
						collectGroupNodes(agroup, aSubNode);
						pGroup.addElement(agroup);
					}
				} else if (tmpkind == 2) {
					pGroup.addElement(((JetUHDSTable) aSubNode.getData()).getFullName());
				} else if (tmpkind == 3) {
					Vector children = aSubNode.getSubNodes();
					Vector childgroup = new Vector();
					boolean hasHier = false;

					for (int m = 0; m < children.size(); m++) {
						SimpleTreeNode mNode = (SimpleTreeNode) children.elementAt(m);
						if (mNode.getData() instanceof JetUHDSTable) {
							if (((JetUHDSTable) mNode.getData()).isAttrib()) {
								hasHier = true;
							} else {
								childgroup.add(children.elementAt(m));
							}
						}
					}
					// union-tab gets its own group when
					// it has both attrib children and common-tab children
					if (hasHier && childgroup.size() > 0) {
						Vector newGroup = new Vector();
						SimpleTreeNode mField = findFirstFieldNode(aSubNode);
						pGroup.addElement(newGroup);
						pGroup = newGroup;
					}

					for (int m = 0; m < children.size(); m++) {
						if (((SimpleTreeNode) children.elementAt(m)).getData() instanceof JetUHDSTable) {
							if (groupShape(vsubs) == 2) {
								Vector agroup = new Vector();
								collectGroupNodes(agroup, (SimpleTreeNode) children.elementAt(m));
								pGroup.addElement(agroup);
							} else if (groupShape(vsubs) == 3) {
								Vector agroup = new Vector();
								collectGroupNodes(agroup, (SimpleTreeNode) children.elementAt(m));

								boolean hasAttribChild = false;
								if (0 < agroup.size()) {
									hasAttribChild = true;
								}

								if (hasAttribChild) {
									pGroup.addElement(agroup);
								} else {
									for (int at = 0; at < agroup.size(); at++) {
										pGroup.addElement(agroup.elementAt(at));
									}
								}
							} else {
								collectGroupNodes(pGroup, (SimpleTreeNode) children.elementAt(m));
							}
						}
					}
				}
			}
		} else {
			return;
		}
	}

	private int groupShape(Vector vChildNodes) {
		int nSelTables = 0;
		int nTotal = 0;
		int nLevel = 0;
		int nState = 0;
		for (int i = 0; i < vChildNodes.size(); i++) {
			SimpleTreeNode aNode = (SimpleTreeNode) vChildNodes.elementAt(i);
			int nKind = nodeKind(aNode);
			if (nKind == 1 || nKind == 3) {
				nTotal = nTotal + 1;
				nSelTables = nSelTables + 1;
			} else if (nKind == 2) {
				nSelTables = nSelTables + 1;
			} else {
				continue;
			}
		}
		if (nTotal > 1) {
			nState = 2; // union cascade
		} else if (nTotal > 0) {

			if (nSelTables >= 1) {
				nState = 3;
			}
		} // from left to right
		else {
			if (nSelTables > 1) {
				nState = 1;
			}
		}
		return (nState);
	}

	/**
	 * getGroupOptions
	 * @return Vector
	 */
	public Vector getGroupOptions() {
		Vector vChoice = new Vector();
		SimpleTreeNode aRoot = (SimpleTreeNode) (roots.elementAt(0));
		int nKind = nodeKind(aRoot);
		if (nKind == 1 || nKind == 3) {
			if (nKind == 3) {
				SimpleTreeNode aField = null;
				Vector subs = aRoot.getSubNodes();
				for (int i = 0; i < subs.size(); i++) {
					JetUHDSTable sTable = (JetUHDSTable) ((SimpleTreeNode) subs.elementAt(i)).getData();
					if (sTable.isAttrib()) {
						aField = findFirstFieldNode((SimpleTreeNode) subs.elementAt(i));
						break;
					}
				}
			}
			addGroupOptions(vChoice, aRoot);
		}

		return (vChoice);
	}

	private void addGroupOptions(Vector pOptions, SimpleTreeNode pNode) {
		boolean isGrp = false;
		int itotal = 0;
		SimpleTreeNode aSubNode = null;
		Vector vResult = new Vector(5);
		Vector vsubs = pNode.getSubNodes();
		boolean hasAttrib = false;
		SimpleTreeNode aField = null;
		int nsubs = vsubs.size();

		int nnkind = -1;
		int tmpkind = 0;
		for (int i = 0; i < nsubs; i++) {
			aSubNode = (SimpleTreeNode) vsubs.elementAt(i);
			if (aSubNode.getData() instanceof JetUHDSField && isGrp == false) {
				isGrp = true;
			}
			tmpkind = nodeKind(aSubNode);
			if (tmpkind == 1 || tmpkind == 3) {
				if (tmpkind == 3) {
					for (int m = 0; m < vsubs.size(); m++) {
						if (isGrp == false) {
							if (((SimpleTreeNode) vsubs.elementAt(m)).getData() instanceof JetUHDSTable) {
								JetUHDSTable sTable = (JetUHDSTable) ((SimpleTreeNode) vsubs.elementAt(m)).getData();
								if (sTable.isAttrib()) {
									aField = findFirstFieldNode((SimpleTreeNode) vsubs.elementAt(m));
									hasAttrib = true;
									isGrp = true;
									break;
								}
							}
						}
					}
				}
				addGroupOptions(pOptions, aSubNode);
			}
		}
		return;
	}

	public void fillTabsAndFlds() {

		tables.clear();
		fields.clear();
		fillTabsAndFlds(roots, "");
		Vector vTabs = tables.get();
		Vector vFlds = fields.get();
		Vector vDistinct = new Vector();
		for (int i = 0; i < vTabs.size(); i++) {
			vDistinct.addElement((String) vTabs.elementAt(i));
		}
		for (int i = 0; i < vFlds.size(); i++) {
			vDistinct.addElement((String) vFlds.elementAt(i));
		}
		delim1.set(getHDSDelim(vDistinct)[0] + "");
		delim2.set(getHDSDelim(vDistinct)[1] + "");
		restoreDelimiters();

	}

	public void fillTabsAndFlds(Vector proots, String pprefix) {
		if (proots == null) {
			return;
		}
		Vector vsubs = null;
		SimpleTreeNode aSub = null;
		int nsubs = proots.size();
		for (int i = 0; i < nsubs; i++) {
			aSub = (SimpleTreeNode) proots.elementAt(i);
			String theSelCol = null;
			if (pprefix.equals("")) {
				theSelCol = aSub.getText();
			} else {
				theSelCol = pprefix + "" + '\u0005' + aSub.getText();
			}
			if (aSub.getData() instanceof JetUHDSTable) {
				String tabName = ((JetUHDSTable) aSub.getData()).getFullName();
				tables.add(theSelCol + "" + '\006' + tabName);
			}
			if (aSub.getData() instanceof JetUHDSField) {
				String fldName = ((JetUHDSField) aSub.getData()).getFullName();
				fields.add(theSelCol + "" + '\006' + fldName);
			}
			vsubs = aSub.getSubNodes();
			if (vsubs != null && vsubs.size() > 0) {
				fillTabsAndFlds((Vector) vsubs, theSelCol);
			}
		}
	}

	public void loadTabsAndFlds() {
		roots.removeAllElements();
		Vector vTabs = tables.get();
		Vector vFlds = fields.get();
		if (vTabs == null && vFlds == null || vTabs.size() < 1 && vFlds.size() < 1 || vTabs == null && vFlds.size() < 1
				|| vTabs.size() < 0 && vFlds == null) {
			return;
		}
		JetUHierDataSource universe = (JetUHierDataSource) getCurrentUniverse().getQueriableByResourceName(getDsName(), getQueryName());

		if (universe == null) {
			return;
		}
		SimpleTreeNode uRoot = new SimpleTreeNode(null, universe.toString(), universe);
		roots.add(uRoot);
		SimpleTreeNode aTreeNode = null;
		String sTabName = "";

		for (int i = 0; i < vTabs.size(); i++) {
			String contentStr = (String) vTabs.elementAt(i);
			String selCol = (String) splitFirstTwo((String) vTabs.elementAt(i))[0];
			String fullName = (String) splitFirstTwo(contentStr)[1];
			String owner = (String) splitOwnerPath(selCol)[0];
			String aSelCol = (String) splitOwnerPath(selCol)[1];
			JetUHDSTable aTab = (JetUHDSTable) universe.findTablebyName(extractTableName(fullName, false));
			JetUHierDataSource aTab2 = null;
			if (aTab instanceof JetUHierDataSource) {
				aTab2 = (JetUHierDataSource) aTab;
				aTreeNode = new SimpleTreeNode(null, aSelCol, aTab2);
			} else if (aTab instanceof JetUHDSTable) {
				aTreeNode = new SimpleTreeNode(null, aSelCol, (JetUHDSTable) aTab);
				String fName = ((JetUHDSTable) aTab).fullName.get();

				if (((JetUHDSTable) aTab).isAttrib()) {

					String pName = fName.substring(0, fName.lastIndexOf('.'));
					tableAliases.put(fName, pName);

				} else {
					String tName = null;
					if ((tName = findAliasPath(fName)) != null) {
						tableAliases.put(((JetUHDSTable) aTab).fullName.get(), tName);
					}
				}
			} else {
				continue;
			}

			for (int m = 0; m < roots.size(); m++) {
				attachUnder((SimpleTreeNode) roots.elementAt(m), aTreeNode, owner, false);
			}
		}

		for (int i = 0; i < vFlds.size(); i++) {
			String cFld = (String) vFlds.elementAt(i);
			String selCol = (String) splitFirstTwo(cFld)[0];
			String cFull = (String) splitFirstTwo((String) vFlds.elementAt(i))[1];
			String cTable = cFull.substring(0, cFull.lastIndexOf('.'));
			if (tableAliases.get(cTable) != null) {
				cTable = (String) tableAliases.get(cTable);
			}

			String aDelimiter = delim2.get();
			if (aDelimiter.trim().length() == 0) {
				aDelimiter = "" + '\006';
			}
			fieldOwners.put(selCol.substring(selCol.lastIndexOf(aDelimiter) + 1), cTable);
			String owner = (String) splitOwnerPath(selCol)[0];
			String aSelCol = (String) splitOwnerPath(selCol)[1];

			String tableName = extractTableName(cFull, true);
			Object aCol = null;
			JetUHDSTable aTab = null;
			if (owner.equals(universe.toString())) {
				aTab = (JetUHDSTable) universe;
			} else {
				aTab = universe.findTablebyName(tableName);
			}

			if (aTab != null) {
				aCol = aTab.getFieldByPathString(cFull);
			}

			if (aCol instanceof JetUHDSField) {
				SimpleTreeNode aFldNode = new SimpleTreeNode(null, aSelCol, (JetUHDSField) aCol);
				for (int m = 0; m < roots.size(); m++) {
					attachUnder((SimpleTreeNode) roots.elementAt(m), aFldNode, owner, true);
				}
			}
		}
	}

	private String findAliasPath(String fName) {
		Enumeration names = tableAliases.keys();
		String value = null;
		String name;
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			if (fName.equals(name) || fName.startsWith(name + '.')) {
				value = (String) tableAliases.get(name);
			}
		}

		return value;
	}

	private String[] splitOwnerPath(String prefix) {

		String delim2 = this.delim2.get();
		if (delim2.trim().length() == 0) {
			delim2 = "" + '\006';
		}
		String path = prefix;
		String[] split = { "", "" };
		int lastPt = path.lastIndexOf(delim2);
		if (lastPt < 0) {

			split[0] = "";
			split[1] = path;

		} else if (lastPt == 0) {
			split[0] = "";
			split[1] = path.substring(lastPt + 1);
		} else {

			split[0] = path.substring(0, lastPt);
			split[1] = path.substring(lastPt + 1);

		}
		return split;
	}

	/**
	 *
	 * @param proot SimpleTreeNode
	 * @param aNode SimpleTreeNode
	 * @param sPath String
	 * @param isField boolean
	 */
	private void attachUnder(SimpleTreeNode proot, SimpleTreeNode aNode, String sPath, boolean isField) {
		if (proot == null) {
			return;
		}
		SimpleTreeNode rootNode = proot;
		Vector vSubs = rootNode.getSubNodes();
		String fullPath = fullPathOf((SimpleTreeNode) proot);

		if (fullPath.equals(sPath)) {
			int insertIdx = -1;
			if (isField && vSubs != null) {
				for (int i = 0; i < vSubs.size(); i++) {
					if (((SimpleTreeNode) vSubs.elementAt(i)).getData() instanceof JetUHDSTable) {
						insertIdx = i;
						break;
					}
				}
			}
			rootNode.insert(aNode, insertIdx);
			aNode.setParent(proot);
		} else {
			if (vSubs == null || vSubs.size() == 0) {
				return;
			} else {
				int nSubs = vSubs.size();
				for (int i = 0; i < nSubs; i++) {
					attachUnder((SimpleTreeNode) vSubs.elementAt(i), aNode, sPath, isField);
				}
			}
			return;
		}
		return;
	}

	private String fullPathOf(SimpleTreeNode pNode) {
		String delim2 = this.delim2.get();
		String fullPath = pNode.getText();
		SimpleTreeNode tmp = (SimpleTreeNode) pNode.getParent();
		while (tmp != null) {
			fullPath = tmp.getText() + delim2 + fullPath;
			tmp = (SimpleTreeNode) tmp.getParent();
		}
		return (fullPath);
	}

	/**
	 *
	 * @param contentStr String
	 * @return String[]
	 */
	private String[] splitFirstTwo(String contentStr) {
		StringTokenizer tokens = null;

		if (delim1.get().trim().length() == 0) {
			tokens = new StringTokenizer(contentStr, "" + '\006');
		} else {
			tokens = new StringTokenizer(contentStr, delim1.get());
		}

		String[] result = { "", "" };
		int i = 0;
		while (tokens.hasMoreTokens() && i <= 1) {
			String nxtToken = tokens.nextToken().toString();
			result[i++] = nxtToken;
		}
		return (result);
	}

	/**
	 * 以当前时间生成Formula名
	 */
	public void setFmlName() {
		formulaName.set("_WHEREFORMULA" + "@" + System.currentTimeMillis());
	}

	/**
	 * 重载setFmlName函数，指定名字
	 * @param pfmlName String
	 */
	public void setFmlName(String pfmlName) {
		formulaName.set(pfmlName);
	}

	public void setOldFmlName(String pOldFmlName) {
		oldfmlname.set(pOldFmlName);
	}

	public void setOldExpr(String pExpr) {
		oldexpr.set(pExpr);
	}

	public String getOldFmlName() {
		return (oldfmlname.get());
	}

	public String getOldExpr() {
		return (oldexpr.get());
	}

	public void loadConditions() {
		conditions = null;

		JetUUniverse univ = getCurrentUniverse();
		if (univ == null) {
			return;
		}
		JetUDatabase pQueriable = univ.getDatabase(getDsName());
		JetUFormula pnewlyFormula = null;
		if (pQueriable != null) {
			pnewlyFormula = pQueriable.getFormulaByResourceName(formulaName.get());
			conditionsLoaded = true;
		}
		if (pnewlyFormula != null && pnewlyFormula instanceof JetUHDSWhereFormula) {
			conditions = ((JetUHDSWhereFormula) pnewlyFormula).getConditions();
		} else {
			setFmlName(null);
		}
	}

	public Hashtable getFormulas() {
		String formus = formulaNames.get();
		Hashtable fms = new Hashtable();
		int i = -1;
		if (formus != null && formus.length() > 0) {
			StringTokenizer tokens = new StringTokenizer(formus, delim1.get());
			while (tokens.hasMoreTokens()) {
				String elem = tokens.nextToken();
				i = elem.indexOf(delim2.get());
				fms.put(elem.substring(0, i), elem.substring(i + 1));
			}
		}
		return fms;
	}

	public void setConditions(IExpression conditions) {
		this.conditions = conditions;
	}

	public IExpression getConditions() {
		if (!conditionsLoaded) {
			loadConditions();
			conditionsLoaded = true;
		}
		return conditions;
	}

	/**
	 * extractTableName
	 * @param fullName String
	 * @return String
	 */
	private String extractTableName(String fullName, boolean isField) {
		String tableName = "";
		int firstDotPos = fullName.indexOf(".");
		int lastDotPos = fullName.lastIndexOf(".");
		if (isField) {
			if (firstDotPos < 0 || lastDotPos < 0) {
				tableName = "";
			} else if (firstDotPos == lastDotPos) {
				tableName = fullName.substring(0, firstDotPos);
			} else {
				tableName = fullName.substring(firstDotPos + 1, lastDotPos);
			}
		} else {
			if (firstDotPos <= 0 && lastDotPos <= 0) {
				tableName = fullName;
			} else {
				tableName = fullName.substring(firstDotPos + 1);
			}
		}
		return (tableName);
	}

	private String lastToken(String src) {
		StringTokenizer tks = new StringTokenizer(src, ".");
		String last = null;
		while (tks.hasMoreTokens()) {
			last = tks.nextToken();
		}
		return (last);

	}

	/**
	 * isValidGrp
	 * @param gps Vector
	 */
	public boolean isValidGrp(Vector gps) {
		if (gps == null || gps.size() == 0) {
			return (false);
		}
		return (true);
	}

	/**
	 * getSelFields
	 *
	 * @return Vector
	 */
	public Vector getSelFields() {
		Vector vSelFields = new Vector();
		if (roots.size() > 0) {
			collectFieldTexts(vSelFields, (SimpleTreeNode) roots.elementAt(0));
		}
		return (vSelFields);
	}

	/**
	 * 返回所有字段的名字
	 *
	 */
	private void collectFieldTexts(Vector pStorage, SimpleTreeNode pRoot) {
		SimpleTreeNode anode = pRoot;
		if (anode == null) {
			return;
		}
		Vector subs = anode.getSubNodes();
		if (subs == null) {
			return;
		}
		int nSubs = subs.size();
		for (int i = 0; i < nSubs; i++) {
			SimpleTreeNode currentNode = (SimpleTreeNode) subs.elementAt(i);
			if (currentNode.getData() instanceof JetUHDSField) {
				String nodeText = currentNode.getText();
				pStorage.addElement(currentNode.getText());
			}
			if (currentNode.getData() instanceof JetUHDSTable) {
				collectFieldTexts(pStorage, currentNode);
			}
		}
	}

	public Vector getBranchs() {
		Vector branchs = new Vector();

		if (roots.size() == 0) {
			roots = getRoots();
		}
		if (roots.size() == 0) {
			return (branchs);
		}
		SimpleTreeNode root = (SimpleTreeNode) roots.elementAt(0);
		collectTableNames(branchs, root);
		return (branchs);
	}

	private void collectTableNames(Vector tabs, SimpleTreeNode pRoot) {
		boolean isLeaf = true;
		if (pRoot == null) {
			return;
		}
		Vector subs = pRoot.getSubNodes();
		if (subs == null) {
			return;
		}
		SimpleTreeNode aSub = null;
		int nSubs = subs.size();
		for (int i = 0; i < nSubs; i++) {
			aSub = (SimpleTreeNode) subs.elementAt(i);
			if (aSub.getData() instanceof JetUHDSTable) {
				if (((JetUHDSTable) aSub.getData()).isAttrib() == false) {
					collectTableNames(tabs, aSub);
					isLeaf = false;
				}
			}
		}
		if (isLeaf) {
			if (!(pRoot.getData() instanceof JetUHDSField)) {
				String tName = ((JetUHDSTable) pRoot.getData()).getFullName();
				if (!tabs.contains(tName)) {
					tabs.addElement(tName);
				}
			}
		}
		return;
	}

	/**
	 * getUsingTabs
	 * @return Vector
	 */
	public Vector getUsingTabs() {
		Vector tabs = tables.get();
		if (tabs == null || tabs.size() == 0) {
			return (null);
		}
		Vector usedTabs = new Vector();
		for (int i = 0, nCount = tabs.size(); i < nCount; i++) {
			String severalTabs = (String) splitFirstTwo((String) tabs.elementAt(i))[1];
			usedTabs.add(severalTabs);
		}
		return (usedTabs);
	}

	/**
	 * setCondition null
	 */
	public void setConditionNull() {
		setFmlName(null);
		setOldFmlName(null);
		setOldExpr(null);
		JetFilterExpression fltExpr = currentFilterExpression();
		if (fltExpr != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove(fltExpr);
		}
	}

	/**
	 *
	 * @return JetFilterExpression
	 */
	private JetFilterExpression currentFilterExpression() {
		return (this.getFilterExp());
	}

	public IExpression getOldCondition() {
		return oldCondition;
	}

	public void setOldCondition(IExpression oldCondition) throws ConditionException {
		this.oldCondition = oldCondition;
	}

	public void setOldCondition(JetUHDSWhereFormula whFml) throws ConditionException {
		setOldFmlName(formulaName.get());
		setOldExpr(whFml.getExpression());
		oldCondition = ExpressionToolKit.cloneExpression(whFml.getConditions());
	}

	/**
	 * 根据层次数据的路径和字段名生成分隔符
	 * @param paths Vector
	 * @return char[]
	 */
	public static char[] getHDSDelim(Vector paths) {
		char[] myChoice = new char[2];
		char aChar = ' ';
		int ncursor = 0;
		int nLocation = -1;
		for (int i = DELIMITER_CHARS.length - 1; i >= 0; i--) {
			aChar = DELIMITER_CHARS[i];
			nLocation = -1;
			for (int m = 0; m < paths.size() && nLocation == -1; m++) {
				nLocation = ((String) paths.elementAt(m)).indexOf(aChar);
			}
			if (nLocation == -1) {
				myChoice[ncursor] = aChar;
				ncursor = ncursor + 1;
				if (ncursor >= 2) {
					break;
				}
			}
		}
		if (ncursor < 2) {
			myChoice[0] = DELIMITER_CHARS[6];
			myChoice[1] = DELIMITER_CHARS[7];
		}
		return (myChoice);
	}

	public static void replaceChar(JetVector aString, char oldChar, char newChar) {
		String bName = aString.toString();
		bName = bName.replace(oldChar, newChar);
		aString.set(bName);
	}

	private void restoreDelimiters() {
		replaceChar(tables, '\u0006', (delim1.get()).charAt(0));
		replaceChar(tables, '\u0005', (delim2.get()).charAt(0));
		replaceChar(fields, '\u0006', (delim1.get()).charAt(0));
		replaceChar(fields, '\u0005', (delim2.get()).charAt(0));
	}

	@Override
	public String getInstancePrefix() {
		return "HDSDataSet";
	}

	/**
	 * getFormulaWheres
	 * @return Hashtable
	 */
	public Hashtable getFormulaWheres() {
		Hashtable formulas = new Hashtable();
		if (getBranchs().size() == 1) {
			if (formulaName != null) {
				String name = formulaName.toString();
				if (name.length() > 0) {
					formulas.put(name, getBranchs().elementAt(0));
				}
			}
			return formulas;
		} else {
			return getFormulas();
		}

	}

	@Override
	public String getDataSourceName() {
		return dsName.get();
	}

	@Override
	public void setDataSourceName(String name) {
		dsName.set(name);
	}

	@Override
	public void afterInit() {
	}

	private static HashMap indexMap = null;

	@Override
	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap myMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();
					myMap.putAll(parentMap);
					int lastIndex = parentMap.size();
					myMap.put("dsName", new Integer(lastIndex++));
					myMap.put("FormulaNames", new Integer(lastIndex++));
					myMap.put("OldExpression", new Integer(lastIndex++));
					myMap.put("Delimiter2", new Integer(lastIndex++));
					myMap.put("OldConditions", new Integer(lastIndex++));
					myMap.put("HDSFields", new Integer(lastIndex++));
					myMap.put("HDSTables", new Integer(lastIndex++));
					myMap.put("OldFormulaName", new Integer(lastIndex++));
					myMap.put("Delimiter1", new Integer(lastIndex++));
					myMap.put("FormularName", new Integer(lastIndex++));
					myMap.put("queryName", new Integer(lastIndex++));
					indexMap = myMap;
				}
			}
		}
		return indexMap;
	}

	private void initProperties() {
		dsName = new JetString(this, "dsName", "Data Source 1");
		queryName = new JetString(this, "queryName");
		tables = new JetVector(this, "HDSTables");
		fields = new JetVector(this, "HDSFields");
		formulaName = new JetString(this, "FormularName");
		oldconditions = new JetVector(this, "OldConditions");
		oldexpr = new JetString(this, "OldExpression");
		oldfmlname = new JetString(this, "OldFormulaName");
		delim1 = new JetString(this, "Delimiter1");
		delim2 = new JetString(this, "Delimiter2");
		formulaNames = new JetString(this, "FormulaNames");

		queryName.setEditFlag(2);
		queryName.setEditorType(JetProperty.QUERY_EDITOR);
		queryName.setCanChangeByOthers(false);

		dsName.setEditFlag(2);
		dsName.setEditorType(JetProperty.DATASOURCE_EDITOR);
		dsName.setCanChangeByOthers(false);
	}

}
