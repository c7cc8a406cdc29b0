/*
 * An aggregation measure whose children are DTInformation nodes. Children are stored in the infos
 * collection and read back through getBLChildren and getChildByName. It copies itself by cloning
 * its properties and each DT child, and it compares with another aggregation by matching DT
 * children by name. The detail-information operations and copy throw UnsupportedFunctionException.
 * A static table lists the properties shown under the General group.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class Aggregation extends Measure implements AggregationInfo{
	public Aggregation() {
		super();
		// Element type 5 is one of the codes setElementType accepts. A code it refuses would leave
		// the type unchanged.
		this.setElementType(5);
	}

	public AggregationInfo copyAgg() {
		Aggregation copy = new Aggregation();
		copyProperties(copy,this);
		DTInformation[] dtInfos = getDTInformations();
		for(int i = 0; i < dtInfos.length; i++){
			DTInformation copyDTInfo = dtInfos[i].copyDetail();
			// A copied child whose name or display name clashes is dropped silently, so the copy
			// can hold fewer DT informations than the source.
			try {
				copy.addDTInfo(copyDTInfo);
			} catch (BLDupleNameException e) {
			}
		}
		return copy;
	}
	public boolean isSimilar(BLNode node){
		// The node must be an AggregationInfo, or the cast throws ClassCastException. Only the DT
		// children are compared, by name and in any order, through the static isSimilar helper.
		// The base name, comment and type checks are not run.
		AggregationInfo other = (AggregationInfo)node;
		return isSimilar(getDTInformations(),other.getDTInformations());
	}

	public DTInformation[] getDTInformations() {
		BLNode[] children = getBLChildren();
		// Every BL child is cast to DTInformation, so any other kind of child makes this throw
		// ClassCastException.
		DTInformation[] dts = new DTInformation[children.length];
		for(int i = 0; i < dts.length; i++){
			dts[i] = (DTInformation)children[i];
		}
		return dts;
	}

	public DTInformation addDTInfo(DTInformation info)throws BLDupleNameException {
		// The name is checked case-insensitively and the display name exactly, both against
		// existing children. The exception carries whichever value clashed.
		if(isUsedName(info.getName())){
			throw new BLDupleNameException(info.getName());
		}
		if(isUsedDisplayName(info.getDisplayName())){
			throw new BLDupleNameException(info.getDisplayName());
		}
		infos.add(info);
		// The parent is set only after a successful add, so a rejected info keeps its old parent.
		info.setBLParent(this);
		return info;
	}

	public DTInformation getDTInfoByName(String name) {
		return (DTInformation)getChildByName(name);
	}

	public DTInformation removeDTInfoByName(String name) {
		DTInformation dtInfo = (DTInformation) getChildByName(name);
		if(dtInfo != null){
			// The parent is detached before removal. A name with no match returns null and changes
			// nothing.
			dtInfo.setBLParent(null);
			infos.remove(dtInfo);
		}
		return dtInfo;
	}

	public String getInstancePrefix() {
		return "Aggregation";
	}

	// The following detail-information operations are not supported by aggregations.
	public DetailInformation removeInfoByName(String name) {
		throw new UnsupportedFunctionException();
	
	}

	public DetailInformation getInfoByName(String name) {
		throw new UnsupportedFunctionException();
	}

	public DetailInformation[] getInformations() {
		throw new UnsupportedFunctionException();
	}
	
	public DetailInformation addInfo(DetailInformation info) throws BLDupleNameException {
		throw new UnsupportedFunctionException();
	}

	public MeasureInfo copy() {
		throw new UnsupportedFunctionException();
	}
	
	// Property group description.
	private static final HashVector PROPERTY_GROUPS = new HashVector(1);
	static {
		String groupname = null, propname = null;

		groupname = "General";
		Vector composeGroup = new Vector(6);
		composeGroup.add("AggregationFunction");
		composeGroup.add("BLElementType");
		composeGroup.add("Description");
		composeGroup.add("Prompt");
		composeGroup.add("RefMappingName");
		composeGroup.add("DisplayName");

		PROPERTY_GROUPS.put(groupname, composeGroup);
	}

	public HashVector getPropGrpsDesc() {
		return PROPERTY_GROUPS;
	}
}
