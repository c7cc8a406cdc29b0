/*
 * Models a report map object: an image, held either as bytes embedded in eight chunk properties or
 * as a source path, plus child areas, labels, summary fields, polylines, group filters and a
 * special function found by scanning the child list. setEmbedImage splits bytes across the chunks,
 * getEmbedImageBytes joins them again, and getEmbedImage decodes them once, caches the result,
 * hands it to src and drops the chunk properties. getImage picks the embedded image or resolves
 * src against the report resource path or the data source universe path. getActualWidth and
 * getActualHeight fall back to that image's size. Property indexes and property group descriptions
 * are built once into static caches shared by all instances.
 */
package jet.report;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupModel;
import jet.log.JRLogger;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.ValueToUnit;

public class JetRptMap extends JetRptDataContainer {
	public static final int NAME = 0;
	public static final int VALUE = 1;
	public static final int CUSTOMIZED = 2;

	public JetBLColumnName blColumnName;
	public JetString name;
	public JetImgProperty src;
	public JetEnumeration altContentType;
	public JetBoolean show;
	public JetColumnName columnName;
	public JetBoolean isData;
	public JetString inReportPosition;

	// the following fields are used to save the embedded image data in chunks
	public JetBytes[] image;
	/**
	 * When true the image comes from the chunks in image, when false from src; setEmbedImage turns
	 * it on.
	 */
	public JetBoolean bEmbed;

	/**
	 * Decoded image cached by getEmbedImage; once set it is returned without reading the chunks
	 * again.
	 */
	private Image embedImage = null;
	/**
	 * -100 is kept while no picture type has been detected; afterInit and setEmbedImage replace it
	 * only when they see more than 8 bytes of data.
	 */
	private int embedImageType = -100;

	public JetMappingTable areaFml;
	/**
	 * Both sizes start at -1; a negative unit tells getActualWidth and getActualHeight to derive a
	 * size and store it.
	 */
	public JetUnitNumber actWidth;
	public JetUnitNumber actHeight;

	/**
	 * The two vectors are used to retain the sort keys and their orders
	 */
	public JetVector sortBy;
	public JetVector sortOrder;

	public JetVector branch;
	public JetNumber groupType;
	public JetColumnName groupBy;
	public JetString groupOrder;
	public JetString othersName;
	public JetBoolean keepOthers;

	public JetVector specNames;
	public JetVector specOperators;
	public JetVector specOprands;
	public JetVector specOpNum;

	public JetNumber selectStartPosition;
	public JetEnumeration selectType;
	public JetNumber selectN;

	// 添加记录级安全性
	public JetString secuGrant;
	public JetString secuGroups;
	public JetString secuRoles;

	public JetBoolean gotoDetail;
	/**
	 * Offers HTML frame targets set up in initProperties; afterInit sets its edit flag from
	 * gotoDetail.
	 */
	private JetStringList detailTargetFrame;

	private static JRLogger logger = JRLogger.getLogger(JetRptMap.class.getName());

	public JetRptMap() {
		super();
		// initProperties must run before anything else touches the properties, since afterInit and
		// getImage dereference bEmbed, src and detailTargetFrame directly.
		initProperties();
		setObjectType(40);
	}

	public void afterInit() {
		super.afterInit();
		// 在没有规定src和embed图片的情况下，临时取一次图片
		if (!bEmbed.get()
				&& (src.getPath() == null || src.getPath().length() == 0)) {
			this.getImage();
		} else if (bEmbed.get()) {
			// Embedded data needs more than 8 bytes before PictureFileFormatDetector is asked;
			// missing or shorter data resets the type to -100.
			byte[] b = this.getEmbedImageBytes();
			if (b == null || b.length <= 8) {
				embedImageType = -100;
			} else {
				embedImageType = PictureFileFormatDetector.getPictureFileType(b);
			}
		}
		// detailTargetFrame gets edit flag 2 when gotoDetail is on or was changed by another
		// object, otherwise 0.
		if (gotoDetail.isChangeByOther() || gotoDetail.booleanValue()) {
			detailTargetFrame
					.setEditFlag(2);
		} else {
			detailTargetFrame.setEditFlag(0);
		}
	}

	/**
	 * Matches by reference, not equals, scanning from the last area to the first; the default area
	 * counts because getAreas() includes it, and -1 means absent or no areas at all.
	 */
	public int indexOf(JetRptArea area) {
		JetRptArea[] areas = getAreas();
		if (areas != null) {
			for (int i = areas.length; --i >= 0;) {
				if (area == areas[i]) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Get the area at the given index in the map.
	 * 
	 * @param i
	 *            - index not less than 0 and less than the count of areas
	 * @return the area, or null if the index is out of range
	 */
	public JetRptArea getArea(int i) {
		JetRptArea[] areas = getAreas();
		// With 3 areas, indexes 0 to 2 return an area, while 3 or -1 return null; an empty map
		// returns null for any index.
		if (areas.length > 0 && i >= 0 && i < areas.length) {
			return areas[i];
		}
		return null;
	}

	/**
	 * Returns the first JetRptMapTextField child in child order, or null; any later ones are
	 * ignored.
	 */
	public JetRptMapTextField getLabel() {
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptMapTextField) {
				return (JetRptMapTextField) obj;
			}
		}
		return null;
	}

	/**
	 * Collects every JetRptMapDBField child in child order; returns an empty array, not null, when
	 * there are none.
	 */
	public JetRptMapDBField[] getSummaries() {
		Vector v = getChildren();
		Vector maps = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptMapDBField) {
				maps.addElement((JetRptMapDBField) obj);
			}
		}
		return (JetRptMapDBField[]) maps.toArray(new JetRptMapDBField[0]);
	}

	public JetRptArea[] getAreas() {
		return getAreas(true);
	}

	public Propertiable getPropertyByName(String name) {
		// For an embedded map the image is decoded first, so src already holds it before the
		// lookup; the null check covers calls made while bEmbed is still unset.
		if (bEmbed != null && this.bEmbed.get()) {
			this.getEmbedImage();
		}
		return super.getPropertyByName(name);
	}

	public String getInstancePrefix() {
		// Uses the map's Name when it is non-empty, otherwise the fixed prefix "Map".
		if (name.get().length() > 0) {
			return name.get();
		}
		return "Map";
	}
	
	public String getPrefix() {
		return JResource.getMessage("Map");
	}

	/**
	 * set image data of the map object
	 * 
	 * @param imgData -
	 *            data of a image file, which may be gif/png/jpeg, etc
	 */
	public void setEmbedImage(byte[] imgData) {
		this.bEmbed.set(true);
		byte[] array = imgData;
		for (int j = 0; j < image.length; j++) {
			// Slots can be null after getEmbedImage released them, so they are recreated; every
			// slot is then emptied so no bytes from an earlier image remain.
			if (image[j] == null) {
				image[j] = new JetBytes(this, "Image" + j);
			}
			image[j].set(new byte[0]);
		}
		// Chunks fill from the top slot down: a 10000-byte image puts bytes 0 to 4898 in image[7],
		// 4899 to 9797 in image[6] and the last 202 bytes in image[5]. Eight slots hold 8 x 4899 =
		// 39192 bytes in total.
		for (int i = image.length; --i >= 0;) {
			// A chunk of exactly 4899 bytes or fewer ends the split. Slots below the last one
			// written are left empty.
			if (array.length <= 4899) {
				image[i].set(array);
				break;
			} else {
				byte[] a = new byte[4899]; 
				System.arraycopy(array, 0, a, 0, 4899);
				image[i].set(a);
				byte[] remain = new byte[array.length - 4899];
				System.arraycopy(array, 4899, remain, 0, array.length - 4899);
				array = remain;
			}
		}
		// For 8 bytes or fewer, embedImageType keeps whatever value it had before.
		if (imgData.length > 8){
			this.embedImageType = PictureFileFormatDetector.getPictureFileType(imgData);
		}
	}

	/**
	 * @return -
	 *         the byte array of image which is extracted from the image bytes.
	 */
	public byte[] getEmbedImageBytes() {
		// Concatenates chunks from image[7] downward and stops at the first null or empty slot,
		// matching the order setEmbedImage writes. Returns null when image[7] is empty, which is
		// also the case after getEmbedImage has released the slots.
		byte[] a = null;
		for (int i = image.length; --i >= 0;) {
			byte[] b = image[i] == null ? null : image[i].get();
			if (b != null && b.length > 0) {
				if(a == null) {
					a = b;
				} else {
					byte[] a_tmp = new byte[a.length + b.length];
					System.arraycopy(a, 0, a_tmp, 0, a.length);
					System.arraycopy(b, 0, a_tmp, a.length, b.length);
					a = a_tmp;
				}
			} else {
				break;
			}
		}
		return a;
	}

	/**
	 * after use the method, local variable image will be set to null, and the
	 * data have been parsed as an instance of Image, which will be stored in a
	 * local in-memory variable.
	 * 
	 * @return -
	 *         image instance to store the picture.
	 */
	public Image getEmbedImage() {
		// Decoding happens only while nothing is cached; empty or missing bytes leave the cache
		// null, so later calls try again.
		if (embedImage == null) {
			byte[] b = this.getEmbedImageBytes();
			if (b == null || b.length == 0) {
				this.embedImage = null;
			} else {
				// The chunk bytes are released after decoding: the image slots are null from here
				// on, so getEmbedImageBytes returns null until setEmbedImage fills them again.
				this.embedImage = Toolkit.getDefaultToolkit().createImage(this.getEmbedImageBytes());

				for (int i = 0; i < image.length; i++) {
					image[i].setByteArray(null);
					image[i] = null;
				}
				this.src.setEmbedImage(embedImage);
			}
		}
		return embedImage;
	}

	public int getEmbedImgType() {
		return this.embedImageType;
	}

	/**
	 * Get an image instance from the embedded image bytes, or from the image
	 * source, whose path may be relative to the resource path.
	 * 
	 * @return null if error occurs, otherwise the image instance.
	 */
	public synchronized Image getImage() {
		if (this.bEmbed.get()) {
			// bEmbed is true
			return this.getEmbedImage();
		} else {
			try {
				// bEmbed is false
				String resPath = "";

				// A source with no colon counts as relative and needs a base path; one with a
				// colon goes to src with an empty base.
				if (this.src.get().indexOf(":") == -1) { // relative image path
					// 寻找父容器
					JetRptReport jr = JetRptReport.getReport(this);
					// instanceof is also false for null, so a map found in no report takes the
					// data source branch.
					if (jr instanceof JetRptReport) {
						// 如果是做报表格式，非报表对象的src是相对于资源路径的
						resPath = jr.getResourcePath();
					} else { // 如果是报表对象，src是相对于数据源的universe path
						JetRptDataSource oDS = this.getRptDataSource();
						if (oDS != null) {
							resPath = oDS.getUniversePath();
						}
					}

					// With no base path a relative source cannot be resolved, so null is returned
					// without logging.
					if (resPath == null || resPath.length() == 0) {
						return null;
					}
				}
				return (Image) this.src.getResource(resPath);
			} catch (Throwable t) {
				if (logger.isErrorEnabled())
					logger.error("", t);
				return null;
			}
		}
	}

	public int getActualHeight() {
		// A negative stored unit means the height is not fixed yet: it becomes the image pixel
		// height converted to units, or 4 inches with no image, and is stored so later calls skip
		// the lookup.
		int actHei = this.actHeight.getUnit();
		if (actHei < 0) {
			Image img = getImage();
			if (img != null) {
				actHei = ValueToUnit.convertPixelToUnit(img.getHeight(
						null));
			} else {
				actHei = ValueToUnit.convertInchToUnit(4.0); // set 4 inch as the
															// default height of
															// a map
			}
			this.actHeight.setUnitValue(actHei);
		}

		return actHei;
	}

	public int getActualWidth() {
		// Same scheme as getActualHeight, with a 5-inch default when no image is available.
		int actWid = this.actWidth.getUnit();
		if (actWid < 0) {
			Image img = getImage();
			if (img != null) {
				actWid = ValueToUnit
						.convertPixelToUnit(img.getWidth(null));
			} else {
				actWid = ValueToUnit.convertInchToUnit(5.0);
			}
			this.actWidth.setUnitValue(actWid);
		}

		return actWid;
	}

	/**
	 * 返回所有的区域。
	 * 
	 * @param includeDefault
	 *            - 是否包含缺省区域
	 */
	public JetRptArea[] getAreas(boolean includeDefault) {
		Vector v = getChildren();
		Vector areas = new Vector();
		if (includeDefault) {
			for (int i = 0; i < v.size(); i++) {
				Object obj = v.elementAt(i);
				if (obj instanceof JetRptArea) {
					areas.addElement((JetRptArea) obj);
				}
			}
		} else {
			// Without the default, areas whose type is 0 are skipped; the others keep child order.
			for (int i = 0; i < v.size(); i++) {
				Object obj = v.elementAt(i);
				if ((obj instanceof JetRptArea)
						&& (((JetRptArea) obj).type.intValue() != 0)) {
					areas.addElement((JetRptArea) obj);
				}
			}

		}
		return (JetRptArea[]) areas.toArray(new JetRptArea[0]);
	}

	/**
	 * 获得所有的Label区域
	 */
	public JetRptTextField[] getMapLabels() {
		// Only JetRptMapAddTextField children are collected, and the returned array has that
		// runtime type although the declared type is JetRptTextField.
		Vector v = getChildren();
		Vector labels = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptMapAddTextField) {
				labels.addElement((JetRptMapAddTextField) obj);
			}
		}
		return (JetRptMapAddTextField[]) labels
				.toArray(new JetRptMapAddTextField[0]);
	}

	/**
	 * 获得所有的Polyline区域
	 */
	public JetRptPolyLine[] getMapPolyline() {
		Vector v = getChildren();
		Vector lines = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			// Compares the exact class name, so subclasses of JetRptPolyLine are left out, unlike
			// an instanceof test.
			if (obj.getClass().getName().equals("jet.report.JetRptPolyLine")) {
				lines.addElement((JetRptPolyLine) obj);

			}
		}
		return (JetRptPolyLine[]) lines.toArray(new JetRptPolyLine[0]);
	}

	/**
	 * 获得缺省区域
	 */
	public JetRptArea getDefaultArea() {
		// Returns the first child area whose isDefaultTypeArea holds, or null.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptArea
					&& ((JetRptArea) obj).isDefaultTypeArea()) {
				return (JetRptArea) obj;
			}
		}
		return null;
	}

	/**
	 * @return Returns the groupFilters.
	 */
	public Vector getGroupFilters() {
		// Builds a new Vector on each call, so changing it leaves the children untouched.
		Vector gp = new Vector();
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptGroupFilter) {
				gp.add((JetRptGroupFilter) children.elementAt(i));
			}
		}
		return gp;
	}

	public SpecialFunction getSpecialFunction() {
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Only the first SpecialFunction child is returned; null when there is none.
			if (children.elementAt(i) instanceof SpecialFunction) {
				return (SpecialFunction) children.elementAt(i);
			}
		}
		return null;
	}

	public SpecialFunction setSpecialFunction(SpecialFunction s) {
		// Removes the current special function, then detaches s from any earlier parent before
		// adding it under this map; null only removes. Returns the one replaced, or null.
		SpecialFunction oldSf = getSpecialFunction();
		if (oldSf != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) oldSf);
		}
		if (s != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) s);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) s);
		}
		return oldSf;
	}

	/*
	 * the index of property
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		// Built once under the class lock and kept in a static field shared by every instance.
		// Indexes continue from the parent map's size N: BLColumnName is N, Image0 to Image7 are
		// N+9 to N+16 and DetailTargetFrame is N+39, so inserting a key shifts every later index.
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap m = new HashMap();
					HashMap superMap = super.getIndecialMap();
					m.putAll(superMap);
					int i = superMap.size();

					m.put("BLColumnName", new Integer(i++));
					m.put("Name", new Integer(i++));
					m.put("ImageSource", new Integer(i++));
					m.put("AltContentType", new Integer(i++));
					m.put("ShowFlag", new Integer(i++));
					m.put("ColumnName", new Integer(i++));
					m.put("FromDatabase", new Integer(i++));
					m.put("Position", new Integer(i++));
					m.put("Embed", new Integer(i++));

					m.put("Image0", new Integer(i++));
					m.put("Image1", new Integer(i++));
					m.put("Image2", new Integer(i++));
					m.put("Image3", new Integer(i++));
					m.put("Image4", new Integer(i++));
					m.put("Image5", new Integer(i++));
					m.put("Image6", new Integer(i++));
					m.put("Image7", new Integer(i++));

					m.put("CondiArea", new Integer(i++));
					m.put("ActualWidth", new Integer(i++));
					m.put("ActualHeight", new Integer(i++));

					m.put("SortBy", new Integer(i++));
					m.put("SortOrder", new Integer(i++));

					m.put("Branch", new Integer(i++));
					m.put("GroupType", new Integer(i++));
					m.put("GroupBy", new Integer(i++));
					m.put("GroupOrder", new Integer(i++));
					m.put("OthersName", new Integer(i++));
					m.put("KeepOthers", new Integer(i++));
					m.put("SpecialNames", new Integer(i++));
					m.put("SpecialOperators", new Integer(i++));
					m.put("SpecialOperands", new Integer(i++));
					m.put("SpecialOpNum", new Integer(i++));
					m.put("SelectStartPosition", new Integer(i++));
					m.put("SelectType", new Integer(i++));
					m.put("SelectN", new Integer(i++));
					m.put("Grant", new Integer(i++));
					m.put("Groups", new Integer(i++));
					m.put("Roles", new Integer(i++));
					m.put("GotoDetail", new Integer(i++));
					m.put("DetailTargetFrame", new Integer(i++));

					indecialMapCache = m;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * init the properties
	 * 
	 */
	private final void initProperties() {
		blColumnName = new JetBLColumnName(this, "BLColumnName");
		name = new JetString(this, "Name");

		src = new JetImgProperty(this, "ImageSource");
		altContentType = new JetEnumeration(this, "AltContentType",
				7);
		show = new JetBoolean(this, "ShowFlag", true);
		columnName = new JetColumnName(this, "ColumnName");
		isData = new JetBoolean(this, "FromDatabase", true);
		inReportPosition = new JetString(this, "Position");

		// Eight chunk slots, matching the Image0 to Image7 keys in getIndecialMap.
		image = new JetBytes[8];
		this.bEmbed = new JetBoolean(this, "Embed", false);
		for (int i = image.length; --i >= 0;) {
			image[i] = new JetBytes(this, "Image" + i);
		}

		// AltContentType is set to 2 after construction, as SelectType is set to 0 further down.
		altContentType.set(new Integer(2));

		columnName.setEditorType(JetProperty.DBCOL_EDITOR);
		columnName.setEditFlag(2);
		columnName.setCanChangeByOthers(false);

		// MAP_STL becomes the style default and is put first in the style list, creating the list
		// when there is none and inserting only when absent.
		style.setDefault(MAP_STL);
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add(MAP_STL);
			style.setList(list);
		} else {
			if (!style.getList().contains(MAP_STL)) {
				style.getList().insertElementAt(MAP_STL, 0);
			}
		}

		areaFml = new JetMappingTable(this, "CondiArea");
		actWidth = new JetUnitNumber(this, "ActualWidth", -1);
		actHeight = new JetUnitNumber(this, "ActualHeight", -1);
		actWidth.setCanChangeByOthers(false);
		actHeight.setCanChangeByOthers(false);

		sortBy = new JetColumnVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
		branch = new JetVector(this, "Branch");

		groupType = new JetNumber(this, "GroupType", 0);
		groupBy = new JetColumnName(this, "GroupBy");
		// GroupOrder defaults to the string GroupModel gives for order 0.
		groupOrder = new JetString(this, "GroupOrder", GroupModel
				.getStringForOrder(0));
		othersName = new JetString(this, "OthersName", "Others");
		keepOthers = new JetBoolean(this, "KeepOthers", false);
		specNames = new JetVector(this, "SpecialNames");
		specOperators = new JetVector(this, "SpecialOperators");
		specOprands = new JetVector(this, "SpecialOperands");
		specOpNum = new JetVector(this, "SpecialOpNum");
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
		this.selectType = new JetEnumeration(this, "SelectType",
				87);
		selectN = new JetNumber(this, "SelectN", -1);
		secuGrant = new JetString(this, "Grant");
		secuGroups = new JetString(this, "Groups");
		secuRoles = new JetString(this, "Roles");

		selectType.set(new Integer(0));

		gotoDetail = new JetBoolean(this, "GotoDetail");
		detailTargetFrame = new JetStringList(this, "DetailTargetFrame", "");
		// The empty string is the first choice and "_self" the default; setCanChangeByOthers,
		// setCanChangeByBL and setCanChangeByFmtt are all set to false for it.
		Vector targets = new Vector();
		targets.add("");
		targets.add("_self");
		targets.add("_top");
		targets.add("_blank");
		targets.add("_parent");
		this.detailTargetFrame.setList(targets);
		this.detailTargetFrame.setCanChangeByOthers(false);
		this.detailTargetFrame.setCanChangeByBL(false);
		this.detailTargetFrame.setCanChangeByFmtt(false);
		this.detailTargetFrame.set("_self");
	}

	/**
	 * Property groups description
	 */
	private static HashVector propGrpsDescCache = null;

	/*
	 * Property groups description
	 */
	public HashVector getPropGrpsDesc() {
		// Returns null for a non-editable map; the first editable call builds the static cache
		// from a copy of the parent groups, and later calls return it whatever the instance.
		if (this.bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}

			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}

			// CSS is dropped, and Others loses RecordLocation and ExportToCSV but gains GotoDetail
			// and DetailTargetFrame; the Others group must already exist in the copy.
			propGrpsDescCache.remove("CSS");
			List othersList = (List) propGrpsDescCache.get("Others");
			othersList.remove("RecordLocation");
			othersList.remove("ExportToCSV"); 
			othersList.add("GotoDetail");
			othersList.add("DetailTargetFrame");

			// New Map group listing the map's own main properties.
			String key = "Map";
			List value = new java.util.Vector(4);
			value.add("Name");
			value.add("ImageSource");
			value.add("AltContentType");
			value.add("ColumnName");
			propGrpsDescCache.put(key, value);

			key = "TOC";
			// The TOC vector is filled after being put, which works because the cache holds the
			// same reference.
			value = new Vector();
			propGrpsDescCache.put(key, value);
			value.add("TOCAnchor");
			value.add("AnchorDispValue");
			
			// Accessibility gains three entries and is removed and put back after the Map and TOC
			// groups were added.
			key = "Accessibility";
			value =  (List) propGrpsDescCache.get(key);
			value.add("ExternalID");
			value.add("ExternalStyle");
			value.add("Lang");
			propGrpsDescCache.remove(key);
			propGrpsDescCache.put(key, value);

			return propGrpsDescCache;
		}
		return null;
	}

}
