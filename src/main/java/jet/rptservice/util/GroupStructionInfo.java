/*
 * Holds one level of a chain of groups: the group field, an optional sort field and special
 * function, a persist key name, and the ordering, special-group and selection settings taken from
 * chart group info or a report map. Each node is linked into the chain when it is built. The
 * constructor stores the parent and makes this node that parent's child. A parent keeps one child
 * link, so building a second node on the same parent replaces the earlier link.
 */
package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptMap;
import jet.report.chart.JetChartGroupInfo;
import jet.report.specialFunc.SpecialFunction;

public class GroupStructionInfo {
	GroupStructionInfo child;
	GroupStructionInfo parent;
	String sortFld;
	String groupFld;
	SpecialFunction specialFunction;

	// group structure information
	boolean groupInfoSet = false;
	/**
	 * The settings fields are assigned references, so they point at the same objects as the
	 * source's fields, and a change made through either side shows in both.
	 */
	public JetString groupOrder = null;
	public JetNumber groupType = null;
	public JetVector sortBy = null;
	public JetVector sortOrder = null;

	public JetVector specNames = null;
	public JetVector specOperators = null;
	public JetVector specOprands = null;
	public JetVector specOpNum = null;
	public JetBoolean keepOthers;
	public JetString othersName;

	// selected properties:
	public JetEnumeration selectType = null;
	public JetNumber selectN = null;
	public JetNumber selectStartPosition = null;
	public JetNumber selectSkip = null;

	/**
	 * Set only by the report map constructor or setGroupFilters; otherwise it stays null.
	 */
	Vector groupFilters = null;
	/**
	 * Starts as an empty string, but each constructor replaces it with kName, which may be null.
	 */
	String keyName = ""; //persist key name,

	/**
	 * links this node as the child of the given parent node
	 *
	 * @param gFld
	 * @param gInfo
	 * @param sitem
	 * @param kName
	 * @param parentNode
	 */
	public GroupStructionInfo(final String gFld, final JetChartGroupInfo gInfo,
	                          final SpecialFunction sitem, final String kName, final GroupStructionInfo parentNode) {
		groupFld = gFld;
		if (gInfo != null) {
			groupInfoSet = true;
			groupOrder = gInfo.groupOrder;
			groupType = gInfo.groupType;
			sortBy = gInfo.sortBy;
			sortOrder = gInfo.sortOrder;

			specNames = gInfo.specNames;
			specOperators = gInfo.specOperators;
			specOprands = gInfo.specOprands;
			specOpNum = gInfo.specOpNum;
			keepOthers = gInfo.keepOthers;
			othersName = gInfo.othersName;

			selectType = gInfo.selectType;
			selectN = gInfo.selectN;
			selectStartPosition = gInfo.selectStartPosition;
			// The chart variant copies selectSkip but takes no group filters.
			selectSkip = gInfo.selectSkip;
		}
		specialFunction = sitem;
		keyName = kName;
		parent = parentNode;
		if (parent != null) {
			parentNode.child = this;
		}
	}

	/**
	 * links this node as the child of the given parent node
	 *
	 * @param gFld
	 * @param gInfo
	 * @param sitem
	 * @param kName
	 * @param parentNode
	 */
	public GroupStructionInfo(final String gFld, final JetRptMap gInfo,
	                          final SpecialFunction sitem, final String kName, final GroupStructionInfo parentNode) {
		groupFld = gFld;
		if (gInfo != null) {
			groupInfoSet = true;
			groupOrder = gInfo.groupOrder;
			groupType = gInfo.groupType;
			sortBy = gInfo.sortBy;
			sortOrder = gInfo.sortOrder;

			specNames = gInfo.specNames;
			specOperators = gInfo.specOperators;
			specOprands = gInfo.specOprands;
			specOpNum = gInfo.specOpNum;
			keepOthers = gInfo.keepOthers;
			othersName = gInfo.othersName;

			selectType = gInfo.selectType;
			selectN = gInfo.selectN;
			selectStartPosition = gInfo.selectStartPosition;
			// The report map variant takes group filters from the map but leaves selectSkip null.
			groupFilters = gInfo.getGroupFilters();
		}
		specialFunction = sitem;
		keyName = kName;
		parent = parentNode;
		if (parent != null) {
			parentNode.child = this;
		}
	}

	public void setSortFld(final String str) {
		sortFld = str;
	}

	public String getSortFld() {
		return sortFld;
	}

	public String getGroupFld() {
		return groupFld;
	}

	public void setSpecialFunction(final SpecialFunction sf) {
		specialFunction = sf;
	}

	public Vector getGroupFilters() {
		return groupFilters;
	}

	public void setGroupFilters(final Vector v) {
		groupFilters = v;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public boolean hasGroupInfo() {
		return groupInfoSet;
	}

	public GroupStructionInfo getChild() {
		return child;
	}

	public GroupStructionInfo getParent() {
		return parent;
	}

	public String getKeyName() {
		return keyName;
	}
}
