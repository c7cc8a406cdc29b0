package jet.reportLogic.service;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.CreateDetailPanelActionBuilder;
import jet.reportLogic.builder.CreateFieldActionBuilder;
import jet.reportLogic.builder.CreateGroupPanelActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.CreateSubReportActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.builder.InsertDetailPanelActionBuilder;
import jet.reportLogic.builder.InsertGroupPanelActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Facade that builds report objects by running one action builder each and taking the first
 * element of the action's result list. Most factory methods then copy an optional property table
 * onto the new object, so a caller's property values always override whatever defaults the builder
 * set.
 */
public class CreateObjectService {
	/**
	 * Creates a new Report set object.
	 * 
	 * @param rsName the name of this Report set.
	 * @param rsType the type of this Report set.
	 * @param fileInfo whether this Report Set object has an associated file, and its location
	 * @param errorHandle the way to handle the error ( how to dealwith the error.
	 * 
	 * @return JetRptReportSet the new ReportSet object.
	 */
	public Object createReportSet(String rsName, String rsType, Object fileInfo, String errorHandle)
	{
		// invoke action to create report set logic object, and return the result created.
		return new CreateRptSetActionBuilder(rsName, rsType, fileInfo, errorHandle).build().doAction().get(0);
	}
	
	/**
     * Creates a new empty report with the given name and format.
     * 
     * @param rptName the name of this report object.
     * @param format the format in which this object should be.
     * 
     * @return JetRptReport the report created.
     */
	public Object createReport(String rptName, String format) {
		// invoke action to create report logic object, and return the result created.
		return new CreateReportActionBuilder(rptName, format).build().doAction().get(0);
	}
	
	/**
     * Creates a new ModelingDataSet for the Report according to a modeling file.
     * 
     * @param dataSetName the name of the data set to be created.
     * @param cubeName the name of the modeling file.
     * 
     * @return JetRptCubeDataSet the data set created.
     */
	public Object createModelingDataSet(String dataSetName, String cubeName) {
		// invoke action to create modeling DataSet, and return the result created.
		return new CreateDataSetActionBuilder(0, new String[] {dataSetName, cubeName}).build().doAction().get(0);
	}

	/**
     * Creates a new query DataSet for the Report according to a query file.
     * 
     * @param dataSetName the name of the data set to be created.
     * @param dbName the name of db connection pool.
	 * @param sqlName the name of the query file.
	 *
     * @return JetRptSQLDataSet the data set created.
     */
	public Object createQueryDataSet(String dataSetName, String dbName, String sqlName) {
		// invoke action to create Query DataSet, and return the result created.
		return new CreateDataSetActionBuilder(1, new String[] {dataSetName, dbName, sqlName}).build().doAction().get(0);
	}

	/**
	 * Creates a new page panel object.
	 * 
	 * @param inHeader whether thre has page header
	 * @param inFooter whether thre has page footer
	 * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
	 * @return JetRptPagePanel the new object.
	 */
	public Object createPagePanel(boolean inHeader, boolean inFooter, Hashtable properties) {
		// invoke action to create page panel logic object, 
		// set value to its properties, and return the result created
		JetRptPagePanel pagePanel = (JetRptPagePanel) 
				new CreatePagePanelActionBuilder(inHeader, inFooter)
				.build()
				.doAction()
				.get(0);
		// Properties are applied after the builder has run, so values in the table win over
		// builder defaults; a null table leaves the object as built.
		applyProperties(pagePanel, properties);
		return pagePanel;
	}

	/**
	 * Creates a new page start object
	 * 
	 * @param properties the properties of this object. 
	 * @return JetRptPageStart the new object.
	 */
	public Object createPageStart(Hashtable properties) {
		// invoke action to create page start logic object,
		// set value to its properties, and return the result created
		JetRptPageStart pageStart = (JetRptPageStart)
				new CreateOtherObjectActionBuilder(16)
				.build()
				.doAction()
				.get(0);
		applyProperties(pageStart, properties);
		return pageStart;
	}

	/**
	 * Creates a new page end object
	 *
	 * @param properties the properties of this object.
	 * @return JetRptPageEnd the new object.
	 */
	public Object createPageEnd(Hashtable properties) {
		// invoke action to create page end logic object,
		// set value to its properties, and return the result created
		JetRptPageEnd pageEnd = (JetRptPageEnd)
				new CreateOtherObjectActionBuilder(17)
				.build()
				.doAction()
				.get(0);
		applyProperties(pageEnd, properties);
		return pageEnd;
	}

	/**
	 * Creates a new page breaker object
	 * 
	 * @param properties the properties of this object. 
	 * @return JetRptPageBreaker the new object.
	 */
	public Object createPageBreaker(Hashtable properties) {
		// invoke action to create page breaker logic object,
		// set value to its properties, and return the result created
		JetRptPageBreaker pageBreaker = (JetRptPageBreaker)
				new CreateOtherObjectActionBuilder(18)
				.build()
				.doAction()
				.get(0);
		applyProperties(pageBreaker, properties);
		return pageBreaker;
	}
	/**
     * Creates a new SubReport object.
     * 
     * @param subRptName the name of the subreport created.
     * @param filePath the file path to the Report, or to get the Report.
     * @param reportSetFile the modeling file of this report.
     * @param subRptFileName the name of subreport, which is got from the linked value of the sub-report.
     * @param params parameters of this subreport.
     * @param linkFields LinkedFields object of this subreport
     * @param linkSubFields LinkSubreportFields object of this subreport
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptSubReport the new object.
     */
	public Object createSubReport(String subRptName, String filePath, String reportSetFile, String subRptFileName, List params, List linkFields, List linkSubFields, Hashtable properties) {
		// invoke action to create sub report logic object,
		// set value to its properties, and return the result created
		JetRptSubReport subrpt = (JetRptSubReport)
				new CreateSubReportActionBuilder(subRptName, filePath, reportSetFile, subRptFileName, params, linkFields, linkSubFields)
				.build()
				.doAction()
				.get(0);
		applyProperties(subrpt, properties);
		return subrpt;
	}

	/**
	 * Creates a new section object.
	 * 
	 * @param sObjectInfo the section object information.
	 * 
	 * @return JetRptSectionObject the new section object.
	 */
	public Object createSectionObject(SectionObjectInfo sObjectInfo)
	{
		// invoke action to create section object logic object,
		// and return the result created
		JetRptSectionObject secObj =
			(JetRptSectionObject) new CreateSectionObjActionBuilder(sObjectInfo).build().doAction().get(0);
		return secObj;
	}

	/**
     * Creates a new section object.
     * 
     * @param inPage whether there is page panel
     * @param inPageHeader whether there is page header
     * @param inPageFooter whether there is page footer
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptSectionObject the new section object.
     */
	public Object createSectionObject(boolean inPage, boolean inPageHeader, boolean inPageFooter, Hashtable properties) {
		// invoke action to create section object logic object,
		// set value to its properties, and return the result created
		JetRptSectionObject sectionObject = (JetRptSectionObject)
				new CreateSectionObjActionBuilder(inPage, inPageHeader, inPageFooter)
				.build()
				.doAction()
				.get(0);
		applyProperties(sectionObject, properties);
		return sectionObject;
	}

	/**
	 * Creates a new section object according to the objects in the section, 
	 * to reduce the operation of creating section panel, group panel, and some other fixed objects 
	 * such as group fields, header fields and footer fields.
     * 
     * @param inPage whether there is page panel
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
	 * @param groups the group field object from top to bottom
 	 * @param header the header object list 
 	 * @param body the body object list
 	 * @param footer the footer object list
	 * @return JetRptSectionObject the new section object.
	 */
	public Object createSectionObject(boolean inPage, Hashtable properties, Vector groups, Vector header, Vector body, Vector footer) {
		JetRptSectionObject section = null;
		JetRptHeaderPanel hp = null;
		JetRptFooterPanel fp = null;
		if (inPage) {
			// In page mode the section is built with a page header and no page footer, and the
			// last header and footer of the page panel receive the header and footer objects.
			section =(JetRptSectionObject) new CreateSectionObjActionBuilder(true, true, false).build().doAction().get(0);
			// The last element is taken, so if the page holds several headers, the new objects go
			// into the bottom-most one.
			hp = (JetRptHeaderPanel)(section.getPage().getHeaders().lastElement());
			fp = (JetRptFooterPanel)(section.getPage().getFooters().lastElement());
		} else {
			// Outside page mode the section has no page panel, so the header and footer come from
			// the innermost group. The groups vector must therefore be non-empty here, or
			// lastElement throws NoSuchElementException.
			section = (JetRptSectionObject)new CreateSectionObjActionBuilder(false, false, false).build().doAction().get(0);
			JetRptGroupPanel gp = (JetRptGroupPanel) groups.lastElement();
			hp = (JetRptHeaderPanel)(gp.getHeaders().lastElement());
			fp = (JetRptFooterPanel)(gp.getFooters().lastElement());
		}
		// Properties are applied before the width and height are read below, so a "Width" or
		// "Height" entry in the table drives the layout of every panel and field.
		applyProperties(section, properties);
		section.height.getUnit();
		
		// create the detail
		JetRptDetailPanel dp = (JetRptDetailPanel)createDetailPanel(null);
		
		//insert the panels
		if (groups.size() > 0) {
			//insert group
			new InsertGroupPanelActionBuilder(null, section, groups.get(0), 0).build().doAction();
			for (int i = 1; i < groups.size(); i++) {
				new InsertGroupPanelActionBuilder(null, groups.get(i-1), groups.get(i), 0).build().doAction();
			}
			
			//insert detail
			new InsertDetailPanelActionBuilder(null, groups.lastElement(), dp, 0).build().doAction();
		} else {
			//insert detail
			new InsertDetailPanelActionBuilder(null, section, dp, 0).build().doAction();
		}
		
		//insert the objects
		//insert header
		for (int i = header.size() - 1; i > -1; i--) {
			new InsertOtherObjectActionBuilder(null, hp, header.get(i), 0, 0, 0).build().doAction();
		}
		
		//insert body
		for (int i = body.size() - 1; i > -1; i--) {
			new InsertOtherObjectActionBuilder(null, dp, body.get(i), 0, 0, 0).build().doAction();
		}
		
		//insert footer
		for (int i=footer.size()-1;i>-1;i--) {
			new InsertOtherObjectActionBuilder(null, fp, footer.get(i), 0, 0, 0).build().doAction();
		}
		
		//deal with the section, group and detail
		Vector allGroups = section.getSections();
		int defaultWidth = section.width.get();
		int defaultHeight = section.height.get() / allGroups.size();
		for (int j = 0; j < allGroups.size(); j++) {
			Object group = allGroups.get(j);
			((JetRptSection)group).width.set(defaultWidth);
			((JetRptSection)group).height.set(defaultHeight);
		}
		
		//deal with column field
		int maxLen = 0;
		// The column count is the largest of the header, body and footer list sizes. For example,
		// sizes 3, 5 and 2 give 5 columns.
		int headerLen = header.size();
		int bodyLen = body.size();
		int footerLen = footer.size();
		
		if (headerLen > bodyLen) {
			maxLen = headerLen > footerLen ? headerLen : footerLen;
		} else {
			maxLen = bodyLen > footerLen ? bodyLen : footerLen;
		}
		
		//set each object width and height
		int oWidth = section.width.get() / maxLen;
		// Fields take the height of one section and sit at y 0 of their own panel.
		int oHeight = defaultHeight;
		
		//header fields' width
		int x = 0;
		int y = 0;
		// Header entries must be JetRptTextField, or the casts below throw ClassCastException.
		for (int i = 0; i < header.size(); i++) {
			Object oh = header.get(i);
			((JetRptTextField)oh).x.set(x);
			((JetRptTextField)oh).y.set(y);
			((JetRptTextField)oh).width.set(oWidth);
			((JetRptTextField)oh).height.set(oHeight);
			// Fields are laid out left to right with no gaps. With a width of 2000, the x
			// positions are 0, 2000, 4000 and so on.
			x += oWidth;
		}
		
		//detail fields' width
		x = 0;
		y = 0;
		// Body entries must be JetRptDBField for the casts below.
		for (int i = 0; i < body.size(); i++) {
			Object ob = body.get(i);
			((JetRptDBField)ob).x.set(x);
			((JetRptDBField)ob).y.set(y);
			((JetRptDBField)ob).width.set(oWidth);
			((JetRptDBField)ob).height.set(oHeight);
			x += oWidth;
		}
		
		//footer fields' width
		x = 0;
		y = 0;
		// Footer fields are right-aligned under the body columns. For example, 5 body fields and 2
		// footer fields of width 2000 start the footer at x 6000, under the last two body columns.
		if (body.size() > footer.size()) {
			x = (body.size() - footer.size()) * oWidth;
		}
		// Footer entries only need to be JetRptField, so system, parameter and database fields can
		// all appear here.
		for (int i = 0; i < footer.size(); i++) {
			Object oo = footer.get(i);
			((JetRptField)oo).x.set(x);
			((JetRptField)oo).y.set(y);
			((JetRptField)oo).width.set(oWidth);
			((JetRptField)oo).height.set(oHeight);
			x += oWidth;
		}
		return section;
	}
	
	/**
     * Creates a new group panel object.
     * 
     * @param groupName the name of this group panel.
     * @param grpExpr the value expression of this group panel.
     * @param inHeader not used
     * @param inFooter not used
     * @param inDetail not used
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptGroupPanel the new object.
     */
	public Object createGroupPanel(String groupName, String grpExpr, boolean inHeader, boolean inFooter, boolean inDetail, Hashtable properties) {
		// invoke action to create group panel logic object,
		// so as to create real group panel object, set value to its properties, and return the result created 
		JetRptGroupPanel groupPanel = (JetRptGroupPanel)
				new CreateGroupPanelActionBuilder(groupName, grpExpr)
				.build()
				.doAction()
				.get(0);
		applyProperties(groupPanel, properties);
		return groupPanel;
	}
	
	/**
     * Creates a new DetailPanel object.
     * 
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptDetailPanel the new object.
     */
	public Object createDetailPanel(Hashtable properties) {
		// The detail panel is built without any parameters; the optional properties are applied
		// afterwards, and null keeps the builder defaults.
		JetRptDetailPanel detailPanel = (JetRptDetailPanel)
				new CreateDetailPanelActionBuilder()
				.build()
				.doAction()
				.get(0);
		applyProperties(detailPanel, properties);
		return detailPanel;
	}
	
	/**
     * Creates a new db field object.
     * 
     * @param colName name of this field.
     * @param fieldName name showed on the report.
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptDBField the new object. 
     */
	public Object createDBField(String colName, String fieldName, Hashtable properties, int level) {
		JetRptDBField dbField = (JetRptDBField)
				new CreateFieldActionBuilder(26, colName, fieldName, level)
				.build()
				.doAction()
				.get(0);
		applyProperties(dbField, properties);
		return dbField;
	}
	
	/**
     * Creates new db field objects.
     * 
     * @param colName names of this field.
     * @param fieldName names showed on the report.
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return Vector the new JetRptDBField objects. 
     */
	public Vector createDBFields(String[] colName, String[] fieldName, Hashtable properties, int level) {
		// The field count is taken from fieldName, so colName must have at least as many entries,
		// or an ArrayIndexOutOfBoundsException is thrown.
		int size = fieldName.length;
		Vector dbFields = new Vector(size);
		for (int i = 0; i < size; i++) {
			JetRptDBField dbField = (JetRptDBField)
					new CreateFieldActionBuilder(26, colName[i], fieldName[i], level)
					.build()
					.doAction()
					.get(0);
			// The same property table is applied to every field, so all of them receive identical
			// property values.
			applyProperties(dbField, properties);
			dbFields.add(dbField);
		}
		return dbFields;
	}
	
	/**
     * Creates a new SystemField object.
     * 
     * @param name the name of this field
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptSystemField the new object.
     */
	public Object createSystemField(String name, Hashtable properties, int level) {
		JetRptSystemField sysField = (JetRptSystemField)
				new CreateFieldActionBuilder(30, null, name, level)
				.build()
				.doAction()
				.get(0);
		applyProperties(sysField, properties);
		return sysField;
	}

	/**
     * Creates a new ParameterField object.
     * 
     * @param name the name of this field
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptParameterField the new object.
     */
	public Object createParameterField(String name, Hashtable properties, int level) {
		JetRptParameterField paraField = (JetRptParameterField)
				new CreateFieldActionBuilder(31, null, name, level)
				.build()
				.doAction()
				.get(0);
		applyProperties(paraField, properties);
		return paraField;
	}

	/**
     * Creates a new Cross-Table object
     * 
     * @param rowFields the row fields group information.
     * @param columnFields the column fields group information.
     * @param summaries the summary fields information.
     * @param horizontal the horizontal flag passed to the cross-table builder
     * @param iPosition the position passed to the cross-table builder
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptCTCrossTab the new object.
     */
	public Object createCrosstable(Vector rowFields, Vector columnFields, Vector summaries, boolean horizontal, int iPosition, Hashtable properties) {
		JetRptCTCrossTab crosstab = (JetRptCTCrossTab)
				new CreateCrossTabActionBuilder(rowFields, columnFields, summaries, horizontal, iPosition)
				.build()
				.doAction()
				.get(0);
		applyProperties(crosstab, properties);
		return crosstab;
	}
	
	/**
     * Creates a new table object. 
     * 
     * @param columns the length of columns for this table
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @param fieldInfo the field's information
     * @return JetRptNewTable the new object.
     */
	public Object createTable(int columns, Hashtable properties, DisplayFieldInfo fieldInfo) {
		int width = 0;
		int height = 0;
		boolean horizontal = false;
		// When a property table is given, the size and orientation come from it. Values can be
		// String or Integer (Boolean for "horizontal"); a missing key leaves that value at 0 or
		// false.
		if (properties != null) {
			if (properties.get("Width") instanceof String) {
				// Integer.parseInt throws NumberFormatException on a non-numeric string.
				width = Integer.parseInt((String)properties.get("Width"));
			} else if (properties.get("Width") instanceof Integer) {
				width = ((Integer)properties.get("Width")).intValue();
			}
			if (properties.get("Height") instanceof String) {
				height = Integer.parseInt((String)properties.get("Height"));
			} else if (properties.get("Height") instanceof Integer) {
				height = ((Integer)properties.get("Height")).intValue();
			}
			if (properties.get("horizontal") instanceof String) {
				horizontal = Boolean.valueOf((String)properties.get("horizontal")).booleanValue();
			} else if (properties.get("horizontal") instanceof Boolean) {
				horizontal = ((Boolean)properties.get("horizontal")).booleanValue();
			}
		} else if (columns > 0) {
		// else table width is 6000 per column, and height is 3000, horizontal property's default value is false
			width = 6000 * columns;
			height = 3000;
		}
		JetRptNewTable table = (JetRptNewTable)
				new CreateTableActionBuilder(columns, width, height, horizontal, fieldInfo)
				.build()
				.doAction()
				.get(0);
		// The table is applied a second time after building, so any other keys in it are also
		// copied onto the table object.
		applyProperties(table, properties);
		return table;
	}
	/**
	 * @param info the table's information
	 * @param fieldInfo the field's information
	 * @return JetRptNewTable the new object.
	 */
	public Object createTable(TableInfo info, DisplayFieldInfo fieldInfo)
	{
		// Everything the builder needs comes from TableInfo, so no property table is applied here.
		JetRptNewTable table = (JetRptNewTable)
				new CreateTableActionBuilder(info, fieldInfo)
				.build()
				.doAction()
				.get(0);
		return table;
	}

	/**
     * Creates a new tabular object.
     * 
     * @param rows the length of rows for this tabular
     * @param columns the length of columns for this tabular
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptTabular the new tabular object.
     */
	public Object createTabula(int rows, int columns, Hashtable properties) {
		JetRptTabular tabular = (JetRptTabular)
				new CreateTabulaActionBuilder(rows, columns)
				.build()
				.doAction()
				.get(0);
		applyProperties(tabular, properties);
		return tabular;
	}

	/**
     * Chart creation is not implemented.
     * 
     * @return always null
     */
	public Object createChart() {
 		//to be implemented
		return null;
	}

	/**
     * Creates a new Paragraph object.
     * 
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptParagraph the new Paragraph object.
     */
	public Object createParagraph(Hashtable properties) {
		JetRptParagraph paragraph = (JetRptParagraph)
				new CreateOtherObjectActionBuilder(35)
				.build()
				.doAction()
				.get(0);
		applyProperties(paragraph, properties);
		return paragraph;
	}
	/**
     * Navigator creation is not implemented.
     * 
     * @return always null
     */
	public Object createNavigator() {
		//to be implemented
		return null;
	}
	
	/**
     * Creates a new label object.
     * 
     * @param value value of this label
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptTextField the new label object.
     */
	public Object createLabel(String value, Hashtable properties, int level) {
		JetRptTextField label = (JetRptTextField)
				new CreateFieldActionBuilder(37, null, value, level)
				.build()
				.doAction()
				.get(0);
		applyProperties(label, properties);
		return label;
	}

	/**
     * Creates new label objects.
     * 
     * @param value values of this label
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return Vector the new JetRptTextField label objects.
     */
	public Vector createLabels(String[] value, Hashtable properties, int level) {
		int size = value.length;
		Vector vLabels = new Vector(size);
		for (int i = 0; i < size; i++) {
			JetRptTextField label = (JetRptTextField)
					new CreateFieldActionBuilder(37, null, value[i], level)
					.build()
					.doAction()
					.get(0);
			// The same property table is applied to every label.
			applyProperties(label, properties);
			vLabels.add(label);
		}
		return vLabels;
	}

	/**
     * ChartLabel creation is not implemented.
     * 
     * @param properties not used
     * @return always null
     */
	public Object createChartLabel(Hashtable properties) {
		//to be implemented
		return null;
	}
	
	/**
	 * Creates a new ArcSharp Object.
	 * 
	 * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
	 * @return JetRptArcShape  the new arc object.
	 */
	public Object createArcSharp(Hashtable properties) {
		JetRptArcShape arcSharp = (JetRptArcShape) 
				new CreateOtherObjectActionBuilder(39)
				.build()
				.doAction()
				.get(0);
		applyProperties(arcSharp, properties);
		return arcSharp;
	}
	
	/**
	 * Creates a new OvalSharp Object.
	 * 
	 * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
	 * @return JetRptOvalShape  the new oval object.
	 */
	public Object createOvalSharp(Hashtable properties) {
		JetRptOvalShape ovalSharp = (JetRptOvalShape) 
				new CreateOtherObjectActionBuilder(42)
				.build()
				.doAction()
				.get(0);
		applyProperties(ovalSharp, properties);
		return ovalSharp;
	}
	
	/**
	 * Creates a new RoundBoxSharp Object.
	 * 
	 * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
	 * @return JetRptRoundBoxShape  the new round sharp object.
	 */
	public Object createRoundBoxSharp(Hashtable properties) {
		JetRptRoundBoxShape roundBoxSharp = (JetRptRoundBoxShape) 
				new CreateOtherObjectActionBuilder(43)
				.build()
				.doAction()
				.get(0);
		applyProperties(roundBoxSharp, properties);
		return roundBoxSharp;
	}

	/**
     * Creates a new Picture Object.
     * 
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptPicture the new Picture object.
     */
	public Object createPicture(Hashtable properties) {
		JetRptPicture picture = (JetRptPicture)
				new CreateOtherObjectActionBuilder(45)
				.build()
				.doAction()
				.get(0);
		applyProperties(picture, properties);
		return picture;
	}

	/**
     * Creates a new Map Object.
     * 
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptMap the new Map object.
     */
	public Object createMap(Hashtable properties) {
		JetRptMap map = (JetRptMap)
				new CreateOtherObjectActionBuilder(46)
				.build()
				.doAction()
				.get(0);
		applyProperties(map, properties);
		return map;
	}
	
	/**
     * Creates a new Barcode Object.
     * 
     * @param properties the properties of this object.
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     * @return JetRptBarcode the new Barcode object.
     */
	public Object createBarcode(Hashtable properties) {
		JetRptBarcode barcode = (JetRptBarcode)
				new CreateOtherObjectActionBuilder(48)
				.build()
				.doAction()
				.get(0);
		applyProperties(barcode, properties);
		return barcode;
	}

	/**
     * Applies the given properties to a report object.
     * 
     * @param oRptObject the rptobject to be set properties for 
     * @param properties the properties to be applied to the rptobject.The key is 
     *   used to get the JetProperty from the rptobject. Then the value will be set
     *   to the property. If the value is a String and the property is a JetUnitNumber,
	 *   it is set as a unit value. 
	 * The ordered pair "<code> key => value </code>" represents that the property's name
	 * is key and its value is value.
     */
	private void applyProperties(JetRptObject oRptObject, Hashtable properties) {
		// A null object or a null table is a no-op.
		if (oRptObject == null || properties == null)
			return;
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements()) {
			// Keys must be Strings, or the cast throws ClassCastException.
			String key = (String) keys.nextElement();
			Object value = properties.get(key);
			JetProperty oProperty = (JetProperty) 
				oRptObject.getProperties().get(key);
			if (value instanceof String) {
				// A String sent to a unit number goes through setUnitValue, so the text is read as
				// a unit value rather than a plain number.
				if (oProperty instanceof JetUnitNumber) {
					((JetUnitNumber) oProperty).setUnitValue((String) value);
				} else {
					oProperty.set((String) value);
				}
			} else {
				// Values that are not Strings are handed to the property as an object, with no
				// conversion.
				oProperty.setObject(value);
			}
		}
	}
	
	/**
	 * Creates a new GMap object. 
	 * 
	 * @param oRptGMap the gmap information object
	 * @return JetRptObject the gmap object added to object list
	 */
	public Object createGMap(GMapInfo oRptGMap)
	{
		// GMap creation is delegated to the GMap logic obtained from ObjectLogicFactory rather
		// than to an action builder.
		return ObjectLogicFactory.getGMapLogic().createGMap(oRptGMap);
	}
}
