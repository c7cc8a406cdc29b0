/*
 * Static helpers for the report engine: short log descriptions of objects, registering a field's
 * mapping descriptor in a shared table, finding a column's data type through the universe or a
 * business-logic scope, an upper-bound check for integer SQL types, and two scans over sub-report
 * links. The methods keep no state. Only getDataTypeForColumName calls another helper here,
 * handing qualified names to getRefResourceEntityForQualifyName.
 */
package jet.rptengine.util;

import com.mirevo.api.datatypes.Types;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.JetRptFormula;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.util.StringTools;

/** This Class is used for Engine Tools. */
public class EngineTools {
	/** This method is used for print DataContainer Info */
	public static String printContainerInfor(JetRptDataContainer container) {
		if (container == null) {
			return null;
		}
		String result = " DataContainer[" + container.getClass()
				+ "; InstanceName:" + container.getInstName() + "; HashCode:"
				+ container.hashCode() + "] ";
		return result;
	}

	/**
	 * A null object gives null rather than a string.
	 */
	public static String printObject(Object object) {
		if (object == null) {
			return null;
		}
		return " Object[" + "className:" + object.getClass() + "; HashCode:"
				+ object.hashCode() + "] ";
	}

	/** This method set a field if needs to be mapped */
	public static MappingNamesourceDesc addMappingFld(JetObject jObj, String fld,
			boolean isBL, String propName, Hashtable mappingFldHashTable) {
		// A null or blank field name registers nothing and returns null.
		if (fld == null || fld.trim().length() <= 0) {
			return null;
		}

		MappingNamesourceDesc mappingNamesourceDesc = null;

		// Validate The Field Name
		int l = fld.indexOf(ReportTools.RuntimeColName_DELIMITER);
		if (l > 0) {
			fld = fld.substring(0, l);
		}

		// Add Fld to the Mapping Fld HashTable
		mappingNamesourceDesc = new MappingNamesourceDesc();
		if (jObj != null) {
			if (jObj instanceof JetRptObject) {
				mappingNamesourceDesc
						.setObjInstName(((JetRptObject) jObj).getInstName());
			}
		}

		mappingNamesourceDesc.setbBL(isBL);
		mappingNamesourceDesc.setPropName(propName);

		// The key is the upper-cased field name, so names that differ only in case share one
		// Vector. Each call appends a new descriptor, so registering a field twice leaves two
		// entries. With a null table the descriptor is still built and returned.
		if (mappingFldHashTable != null) {
			Vector fldVector = (Vector) mappingFldHashTable.get(fld
					.toUpperCase());
			if (fldVector == null) {
				fldVector = new Vector();
				mappingFldHashTable.put(fld.toUpperCase(), fldVector);
			}

			fldVector.addElement(mappingNamesourceDesc);
		}

		return mappingNamesourceDesc;
	}

	public static int getDataTypeForColumName(JetUUniverse juu,
			JetRptReport juRt, String univName, String userId, int refType,
			String docName, String refColName) {
		// This default is returned when no resource is found or when refType is not 0, 1 or 2.
		int rtnDatatype = 1111;
		JetUResourceEntity refCol = null;
		if (refType == 0) {
			refCol = juu.getResourceByName(univName, userId, refColName);
		} else if (refType == 1 || refType == 2) {
			refCol = getRefResourceEntityForQualifyName(juu, juRt, univName,
					userId, refType, docName, refColName);
		}

		if (refCol != null) {
			rtnDatatype = Types.sqlTypeToType(refCol.getColDesc().getSqlType());
		}
		return rtnDatatype;
	}

	/*
	 * @param juu universe
	 * @param univName upath
	 * @param userId user identification
	 * @param refType reference type
	 * @param docName document name
	 * @param refColName qualified name of the referenced BL element
	 */
	public static JetUResourceEntity getRefResourceEntityForQualifyName(
			JetUUniverse juu, JetRptReport juRt, String univName, String userId,
			int refType, String docName, String refColName) {
		// 获取依赖的资源名
		Scope bl = null;
		JetUResourceEntity refCol = null;

		// The scope resolves the qualified name to a business-logic node; an unknown name returns
		// null.
		bl = new Scope(juRt, juu, univName, userId, docName, refType);

		BLNode blNode = bl.getBLNodeByBLQualifyName(refColName);
		if (blNode == null)
			return null;
		// Each handled element type is mapped to the universe resource its node is based on. Any
		// other type leaves the result null.
		switch (blNode.getElementType()) {
		case 4:
			refCol = juu.getResourceByName(univName, userId,
					((Dimension) blNode).getRefMappingName());
			break;
		case 5:
			// A report fly measure is looked up by the field it is based on, not by its own name.
			if (blNode instanceof JetRptFlyMeasure) {
				// in report flymeasure refColName is cons fldname, here we want
				// to get how it based on
				JetRptFlyMeasure s = (JetRptFlyMeasure) blNode;
				refCol = juu.getResourceByName(univName, userId, s
						.getBasedFieldName());
			} else
				refCol = juu.getResourceByName(univName, userId,
						((Measure) blNode).getRefMappingName());
			break;
		case 7:
			if (blNode instanceof JetRptFormula)
				refCol = juu.getResourceByName(univName, userId,
						((DataElementInfo) (JetRptFormula) blNode).getRefMappingName());
			else if (blNode instanceof JetRptFlyFormula) {
				JetRptFlyFormula jff = (JetRptFlyFormula) blNode;
				jff.getRefMappingName();
				refCol = jff.getJetUFormula();
			} else
				refCol = juu.getResourceByName(univName, userId,
						((DetailInfo) blNode).getRefMappingName());
			break;
		default:
			break;
		}
		return refCol;
	}

	/**
	 * Returns false only when the parsed value is above the maximum of the given integer type, and
	 * other SQL types always pass. For SMALLINT, "40000" parses to 40000, which exceeds 32767,
	 * giving false. A value that cannot be parsed as a long makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public static boolean validIntValueOverflow(int sqlType, String columnValue) {
		boolean bRet = true;
		long overFlowChkLong = 0L;
		switch (sqlType) {
		case java.sql.Types.INTEGER:
			overFlowChkLong = Long.parseLong(columnValue);
			if (overFlowChkLong > Integer.MAX_VALUE) {
				bRet = false;
			}
			break;
		case java.sql.Types.SMALLINT:
			overFlowChkLong = Long.parseLong(columnValue);
			if (overFlowChkLong > Short.MAX_VALUE) {
				bRet = false;
			}
			break;
		case java.sql.Types.TINYINT:
			overFlowChkLong = Long.parseLong(columnValue);
			if (overFlowChkLong > Byte.MAX_VALUE) {
				bRet = false;
			}
			break;
		default:
			break;
		}
		return bRet;
	}

	/**
	 * Returns true at the first link whose sub column differs, ignoring case, from its main
	 * column. A null or empty list gives false, and so do links that all use the same name on both
	 * sides. resetLinks picks the plain main column over the business-logic one.
	 */
	public static boolean hasParameterLinks(List subLinks, boolean resetLinks) {
		boolean ret = false;
		if (subLinks != null) {
			for (int i = 0; i < subLinks.size(); i++) {
				JetRptSubLink link = (JetRptSubLink) subLinks.get(i);
				String pSubColName = link.sNSubColumn.toUpperCase();
				String mainColName = null;
				if (resetLinks) {
					mainColName = link.sNMainColumn.toUpperCase();
				} else {
					mainColName = link.blMainColumn.get().toUpperCase();
				}
				if (pSubColName.equalsIgnoreCase(mainColName))
					continue;
				else {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Builds one descriptor per link, in list order. With reType0 equal to 0, the plain sub column
	 * is used with type 0. Otherwise a null or all-space BL column falls back to the plain sub
	 * column with type 0. For example, reType0 2 with a blank BL column yields the plain name with
	 * type 0.
	 */
	public static Vector getSubColNameInSubLinks(List subLinks, int reType0) {
		Vector retv = new Vector();
		if (subLinks != null) {
			for (int i = 0; i < subLinks.size(); i++) {
				JetRptSubLink link = (JetRptSubLink) subLinks.get(i);
				// referenced sub-queries use the BL sub column when it is set
				if (reType0 != 0) {
					String blColName = link.blSubColumn.get();
					if (StringTools.nullOrAllSpaces(blColName)) {
						String tmp = link.sNSubColumn;
						retv.addElement(new ColumnNameDataResourceTypeInfo(tmp,
								0));
					} else {
						retv.addElement(new ColumnNameDataResourceTypeInfo(
								blColName, reType0));
					}
				} else {
					String tmp = link.sNSubColumn;
					retv.addElement(new ColumnNameDataResourceTypeInfo(tmp,
							reType0));
				}
			}
		}
		return retv;
	}
}
