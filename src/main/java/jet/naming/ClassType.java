/*
 * Keeps a fixed two-way mapping between short persisted tags, such as "Box", and fully qualified
 * class names, such as "jet.report.JetRptGTBox", plus a block of int constants whose values are
 * positions in that mapping. ClassTag and ClassName are parallel arrays. A static initializer
 * walks them once by index and fills two hash tables, one keyed by tag and one keyed by class
 * name, which the lookup methods then only read. getClassNameByClassTag and getClassTagByClassName
 * translate in either direction and return their argument unchanged when it is not in the table,
 * logging the miss except for class names starting with "jet.lc"; the two isDefined methods test
 * membership without logging. The main method prints constant declarations derived from the tag
 * array and its indexes.
 */
package jet.naming;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

/**
 * Everything here is static, and nothing depends on an instance. The CLASS_ID_ values are indexes
 * into ClassTag and ClassName: CLASS_ID_ACL is 114, and ClassTag[114] is "ACL", paired with
 * "jet.acl.JetAcl". The order in which the constants are declared does not matter. Each value must
 * stay equal to the position of its tag, so inserting or removing an array entry changes what
 * every later constant points at.
 */
public class ClassType {
	/**
	 * Index 0 of both arrays is the tag "Subreport" with the class "jet.report.JetRptSubReport".
	 * Nothing in this file reads these constants; the lookup methods work on strings only, so a
	 * wrong constant value affects only code that uses the constant.
	 */
	public final static int CLASS_ID_SUBREPORT = 0;
	public final static int CLASS_ID_REPORTHEADER = 1;
	public final static int CLASS_ID_REPORTFOOTER = 2;
	public final static int CLASS_ID_ARCSHAPE = 3;
	/**
	 * Position 4 pairs the tag "Box" with jet.report.JetRptGTBox. A constant takes its name from
	 * the tag, not from the class the tag resolves to.
	 */
	public final static int CLASS_ID_BOX = 4;
	public final static int CLASS_ID_LINE = 5;
	public final static int CLASS_ID_OVALSHAPE = 6;
	public final static int CLASS_ID_ROUNDBOXSHAPE = 7;
	/**
	 * Positions 8 and 9 both hold "jet.report.JetRptTextField" in ClassName, so two tags resolve
	 * to one class. Tag-to-class lookup works for either tag. Class-to-tag lookup gives back only
	 * "TextField", because the static loop runs upward and the put for 9 replaces the one for 8.
	 */
	public final static int CLASS_ID_LABEL = 8;
	public final static int CLASS_ID_TEXTFIELD = 9;
	public final static int CLASS_ID_DBFIELD = 10;
	public final static int CLASS_ID_MEDIAFIELD = 11;
	public final static int CLASS_ID_IMAGE = 12;
	public final static int CLASS_ID_BARCODE = 13;
	public final static int CLASS_ID_TEXT = 14;
	/**
	 * Ids 15 to 19 resolve to chart classes directly in the jet.report package, such as
	 * jet.report.JetRptChartPlatform. They are distinct from ids 229 to 232, whose tags resolve to
	 * same-named classes in jet.report.chart.
	 */
	public final static int CLASS_ID_CHARTPLATFORM = 15;
	public final static int CLASS_ID_CHARTCOORDINATEPAPER = 16;
	public final static int CLASS_ID_CHART2DCOORDINATEPAPER = 17;
	public final static int CLASS_ID_CHARTLABEL = 18;
	public final static int CLASS_ID_CHARTLEGEND = 19;
	public final static int CLASS_ID_CTAGGFIELD = 20;
	public final static int CLASS_ID_CTAGGINFO = 21;
	public final static int CLASS_ID_CTDBFIELD = 22;
	public final static int CLASS_ID_DATASOURCE = 23;
	/**
	 * Ids 24 to 29 resolve to classes in jet.rcdsecurity. For example, tag "SecurityStore"
	 * resolves to jet.rcdsecurity.RcdSecuStore and "SecuUser" to JetUserInfo.
	 */
	public final static int CLASS_ID_SECURITYSTORE = 24;
	public final static int CLASS_ID_SECUROWINFO = 25;
	public final static int CLASS_ID_RECORDSECURITYINFO = 26;
	public final static int CLASS_ID_SECUUSER = 27;
	public final static int CLASS_ID_SECUROLE = 28;
	public final static int CLASS_ID_SECUFILTER = 29;
	public final static int CLASS_ID_HDSDATASOURCE = 30;
	/**
	 * Tag "ReportHeaderPanel" at 31 resolves to jet.report.JetRptReportHeaderPanel. This is a
	 * different class from the one behind CLASS_ID_REPORTHEADER at 1, whose tag "ReportHeader"
	 * resolves to jet.report.JetRptHeaderPanel.
	 */
	public final static int CLASS_ID_REPORTHEADERPANEL = 31;
	public final static int CLASS_ID_PAGEPANEL = 32;
	public final static int CLASS_ID_PAGEHEADERPANEL = 33;
	public final static int CLASS_ID_DETAILPANEL = 34;
	public final static int CLASS_ID_PAGEFOOTERPANEL = 35;
	public final static int CLASS_ID_REPORTFOOTERPANEL = 36;
	/**
	 * Tag "SpecialField" at position 37 resolves to jet.report.JetRptSystemField, another case
	 * where the tag and the class simple name differ.
	 */
	public final static int CLASS_ID_SPECIALFIELD = 37;
	public final static int CLASS_ID_GROUPPANEL = 38;
	public final static int CLASS_ID_GROUPHEADERPANEL = 39;
	public final static int CLASS_ID_PARALLELGROUPPANEL = 40;
	public final static int CLASS_ID_PARALLELDETAILPANEL = 41;
	public final static int CLASS_ID_CTCROSSTAB = 42;
	public final static int CLASS_ID_CTTEXTFIELD = 43;
	public final static int CLASS_ID_GROUPFOOTERPANEL = 44;
	public final static int CLASS_ID_PARAMETERFIELD = 45;
	/**
	 * Position 46, tag "DataObject", resolves to jet.report.JetRptQueryFloat. The five DATAOBJECT
	 * panel ids that follow resolve to the JetRptComp panel classes in the same order.
	 */
	public final static int CLASS_ID_DATAOBJECT = 46;
	public final static int CLASS_ID_DATAOBJECTHEADERPANEL = 47;
	public final static int CLASS_ID_DATAOBJECTFOOTERPANEL = 48;
	public final static int CLASS_ID_DATAOBJECTDETAILPANEL = 49;
	public final static int CLASS_ID_DATAOBJECTGROUPFOOTERPANEL = 50;
	public final static int CLASS_ID_DATAOBJECTGROUPHEADERPANEL = 51;
	public final static int CLASS_ID_TABLE = 52;
	public final static int CLASS_ID_COLUMN = 53;
	public final static int CLASS_ID_COLATTRIBUTE = 54;
	public final static int CLASS_ID_COLCONTAINER = 55;
	public final static int CLASS_ID_JHYPERLINK = 56;
	public final static int CLASS_ID_JBROWSER = 57;
	public final static int CLASS_ID_MAP = 58;
	public final static int CLASS_ID_MAPTEXTFIELD = 59;
	public final static int CLASS_ID_MAPDBFIELD = 60;
	public final static int CLASS_ID_TOC = 61;
	public final static int CLASS_ID_AREA = 62;
	/**
	 * From 63 to 79 the tags resolve into the jet.universe packages. Tag "Catalog" at 63 resolves
	 * to jet.universe.JetUUniverse, so looking up the class name gives back "Catalog".
	 */
	public final static int CLASS_ID_CATALOG = 63;
	public final static int CLASS_ID_DATABASE = 64;
	public final static int CLASS_ID_UFIELD = 65;
	public final static int CLASS_ID_PROCEDURE = 66;
	public final static int CLASS_ID_PROCEDUREFIELD = 67;
	public final static int CLASS_ID_JDBCCONNECTION = 68;
	public final static int CLASS_ID_JDBCSUPPORTINFO = 69;
	public final static int CLASS_ID_JDBCTYPEINFO = 70;
	public final static int CLASS_ID_TABLEVIEW = 71;
	public final static int CLASS_ID_UTABLE = 72;
	public final static int CLASS_ID_UVIEW = 73;
	public final static int CLASS_ID_QUERY = 74;
	public final static int CLASS_ID_PSQLQUERY = 75;
	public final static int CLASS_ID_PSQLUNIN = 76;
	public final static int CLASS_ID_PROCDUREPARAMETER = 77;
	public final static int CLASS_ID_PSQLTABLE = 78;
	public final static int CLASS_ID_PSQLSELCOLUMN = 79;
	public final static int CLASS_ID_DOCFOLDER = 80;
	public final static int CLASS_ID_USERDEFINEDCLASSNODE = 81;
	public final static int CLASS_ID_BUILDINCLASSNODE = 82;
	/**
	 * Tag "ParamSubLink" at 83 resolves to jet.report.JetRptParamLink. The two ids after it, 84
	 * and 85, also resolve into jet.report even though their neighbours are jet.universe classes.
	 */
	public final static int CLASS_ID_PARAMSUBLINK = 83;
	public final static int CLASS_ID_SUBLINK = 84;
	public final static int CLASS_ID_SUBRETURNVALUE = 85;
	public final static int CLASS_ID_FORMULA = 86;
	public final static int CLASS_ID_WHEREFORMULA = 87;
	public final static int CLASS_ID_HDSWHEREFORMULA = 88;
	public final static int CLASS_ID_SUMMARY = 89;
	public final static int CLASS_ID_UFILEQUERY = 90;
	public final static int CLASS_ID_FILEQUERYFIELD = 91;
	public final static int CLASS_ID_FILEQUERY = 92;
	public final static int CLASS_ID_SELECTCOLUMN = 93;
	public final static int CLASS_ID_PSQLJOIN = 94;
	public final static int CLASS_ID_PSQLCONDITION = 95;
	public final static int CLASS_ID_PARAMETER = 96;
	public final static int CLASS_ID_ANDCONDITION = 97;
	public final static int CLASS_ID_USERDATASOURCE = 98;
	public final static int CLASS_ID_UDSFIELD = 99;
	public final static int CLASS_ID_REPORTDOC = 100;
	public final static int CLASS_ID_SCGROUP = 101;
	public final static int CLASS_ID_UPREJOINS = 102;
	public final static int CLASS_ID_PREJOIN = 103;
	public final static int CLASS_ID_UTABLEINFO = 104;
	public final static int CLASS_ID_UCOLUMNINFO = 105;
	public final static int CLASS_ID_UPATH = 106;
	public final static int CLASS_ID_HIERARCHICALDATASOURCE = 107;
	public final static int CLASS_ID_HDSTABLE = 108;
	public final static int CLASS_ID_HDSFIELD = 109;
	public final static int CLASS_ID_FOLDERTREE = 110;
	public final static int CLASS_ID_DBFOLDER = 111;
	public final static int CLASS_ID_DBFAKENODE = 112;
	/**
	 * This is the last id of the first consecutive run, 0 to 113. The next declaration jumps to
	 * 245, but every value from 114 to 244 is declared further down, so a gap in this listing is
	 * not a gap in the value range.
	 */
	public final static int CLASS_ID_UACL = 113;
	/**
	 * Ids 245 to 257 are the XML connection and schema entries. ClassTag[245] is "XMLConnection",
	 * paired with jet.universe.JetUXMLConnection. Ids 258 to 260 are declared later among the
	 * report entries, and the listing resumes here at 261.
	 */
	public final static int CLASS_ID_XMLCONNECTION = 245;
	public final static int CLASS_ID_TRANSFORMRELATIONSCHEMA = 246;
	public final static int CLASS_ID_TRANSFORMRELATIONMODEL = 247;
	public final static int CLASS_ID_TRANSFORMTORELATION = 248;
	public final static int CLASS_ID_XMLTRANSFORMTORELATIONRULE = 249;
	public final static int CLASS_ID_XMLMAPPINGRULE = 250;
	public final static int CLASS_ID_TRANSFORMDATAFIELD = 251;
	public final static int CLASS_ID_XMLSUPPORTINFO = 252;
	public final static int CLASS_ID_METADATACONTAINER = 253;
	public final static int CLASS_ID_XMLGLOBALELEMENT = 254; // XMLGLOBALELEMENT
	public final static int CLASS_ID_XMLLOCALATTRIBUTE = 255; // XMLLOCALATTRIBUTE
	public final static int CLASS_ID_XMLREFELEMENT = 256;// XMLREFELEMENT
	public final static int CLASS_ID_XMLLOCALELEMENT = 257;// XMLLOCALELEMENT
	public final static int CLASS_ID_DEMANDQUERY = 261;
	public final static int CLASS_ID_JOINPATH = 262;
	
	/**
	 * Ids 263 to 269 resolve to classes in jet.universe.businesslogic.impl. In both arrays they
	 * sit right after "JoinPath" at 262 and before "BandedFooter" at 270.
	 */
	public final static int  CLASS_ID_BUSINESSLOGIC = 263 ;
	public final static int  CLASS_ID_DIMENSION = 264 ;
	public final static int  CLASS_ID_MEASURE = 265 ;
	public final static int  CLASS_ID_DETAILINFO = 266 ;
	public final static int  CLASS_ID_HIERARCHY = 267 ;
	public final static int  CLASS_ID_CATEGORY = 268 ;
	public final static int  CLASS_ID_HIERARCHYCONTAINERIMPL = 269 ;
	/**
	 * Resumes the consecutive run at 114, directly after "UACL" at 113, and continues without a
	 * break to 163 in the same order as the tags.
	 */
	public final static int CLASS_ID_ACL = 114;
	public final static int CLASS_ID_ACLENTRY = 115;
	public final static int CLASS_ID_PERMISSION = 116;
	public final static int CLASS_ID_POLICY = 117;
	public final static int CLASS_ID_USER = 118;
	public final static int CLASS_ID_ROLE = 119;
	public final static int CLASS_ID_PRINCIPAL = 120;
	public final static int CLASS_ID_CLSPOLICY = 121;
	/**
	 * Tag "Group" at 122 resolves to jet.acl.JetGroup. CLASS_ID_BVGroup uses the separate tag
	 * "BVGroup", which resolves to jet.universe.businesslogic.impl.Group, so the two never collide
	 * in either table.
	 */
	public final static int CLASS_ID_GROUP = 122;
	public final static int CLASS_ID_INPUT = 123;
	public final static int CLASS_ID_SELECT = 124;
	public final static int CLASS_ID_SORTCONDITION = 125;
	public final static int CLASS_ID_SORTCONTAINER = 126;
	public final static int CLASS_ID_FILTERCONDITION = 127;
	public final static int CLASS_ID_FILTERCONTAINER = 128;
	public final static int CLASS_ID_CTLABELFIELD = 129;
	public final static int CLASS_ID_CTAGGSPECIALFIELD = 130;
	public final static int CLASS_ID_CTDBTITLEFIELD = 131;
	public final static int CLASS_ID_VIEWS = 132;
	public final static int CLASS_ID_VIEW = 133;
	public final static int CLASS_ID_VIEWCOMPONENT = 134;
	public final static int CLASS_ID_PROPERTYCOMPONENT = 135;
	public final static int CLASS_ID_MODE = 136;
	public final static int CLASS_ID_MODECONTAINER = 137;
	/**
	 * Ids 138 to 146 resolve to classes in jet.reportset, except 141, where tag "ReportBody"
	 * resolves to jet.report.JetRptReportBody.
	 */
	public final static int CLASS_ID_REPORT = 138;
	public final static int CLASS_ID_REPORTSET = 139;
	public final static int CLASS_ID_REPORTS = 140;
	public final static int CLASS_ID_REPORTBODY = 141;
	public final static int CLASS_ID_DATASETS = 142;
	public final static int CLASS_ID_MODELINGDATASET = 143;
	public final static int CLASS_ID_QUERYDATASET = 144;
	public final static int CLASS_ID_HDSDATASET = 145;
	public final static int CLASS_ID_ONDEMANDDATASET = 146;
	public final static int CLASS_ID_PAGESTART = 147;
	public final static int CLASS_ID_PAGEEND = 148;
	public final static int CLASS_ID_PAGEBREAKER = 149;
	/**
	 * Ids 150 to 163 map to renderer classes in jet.report.mode.renderer. Three more renderer ids,
	 * 243, 345 and 395, are declared right after them but sit much later in the arrays, each at
	 * the position of its own tag.
	 */
	public final static int CLASS_ID_RENDERTEXT = 150;
	public final static int CLASS_ID_RENDERTEXTFIELD = 151;
	public final static int CLASS_ID_RENDERTEXTAREA = 152;
	public final static int CLASS_ID_RENDERRANK = 153;
	public final static int CLASS_ID_RENDERRADIOBUTTON = 154;
	public final static int CLASS_ID_RENDERLIST = 155;
	public final static int CLASS_ID_RENDERIMAGE = 156;
	public final static int CLASS_ID_RENDERDDLIST = 157;
	public final static int CLASS_ID_RENDERCHKBOX = 158;
	public final static int CLASS_ID_RENDERBUTTON = 159;
	public final static int CLASS_ID_RENDERBARCODE = 160;
	public final static int CLASS_ID_RENDERIMAGEBUTTON = 161;
	public final static int CLASS_ID_RENDERRESETBUTTON = 162;
	public final static int CLASS_ID_RENDERSUBMITBUTTON = 163;
	/**
	 * Declared here for grouping, but its value places it at ClassTag[243], "RenderHidden",
	 * between "GroupControlImg" and "TypedFilterContainer". The value, not the place in this
	 * listing, decides the pairing.
	 */
	public static final int CLASS_ID_RENDERHIDDEN = 243; //隐藏控件
	/**
	 * ClassTag[345] is "RenderAdaptIT", paired with jet.report.mode.renderer.JetRptAdaptItRender.
	 */
	public final static int CLASS_ID_RENDERADAPTIT = 345; // 报表输入控件-智能输入框
	/**
	 * ClassTag[395] is "RenderDefault", paired with JetRptDefaultRender and placed between
	 * "ChartLineNodePattern" and "GoogleMap".
	 */
	public final static int CLASS_ID_RENDERDEFAULT = 395; // default render.
	/**
	 * Ids 164 and 165 pair with jet.report.mode.actions.jsAct classes. Ids 166 to 171 pair with
	 * the custom actions and their parameter classes in cusAct, in the same order as the tags.
	 */
	public final static int CLASS_ID_ATOMICACTION = 164;
	public final static int CLASS_ID_ATOMICPARAM = 165;
	public final static int CLASS_ID_CUSACTSETPARAMETER = 166;
	public final static int CLASS_ID_CUSACTFILTER = 167;
	public final static int CLASS_ID_CUSACTSORT = 168;
	public final static int CLASS_ID_ACTPARAMSETPARAMETER = 169;
	public final static int CLASS_ID_ACTPARAMFILTER = 170;
	public final static int CLASS_ID_ACTPARAMSORT = 171;
	/**
	 * The argument-expression ids are spread out: 172 and 173 here, then 346, 399 and 405 declared
	 * just below. Each sits at its own tag's position in the arrays.
	 */
	public final static int CLASS_ID_CONSTARGEXP = 172;
	public final static int CLASS_ID_REFERENCEARGEXP = 173;
	public final static int CLASS_ID_JROBJARGEXP = 346;
	public final static int CLASS_ID_KEYWORDARGEXP = 399; // 关键字参数
	/**
	 * Continues the run at 174, right after the argument ids 172 and 173, and goes up to 177.
	 */
	public static final int CLASS_ID_RPTACTION = 174;
	public static final int CLASS_ID_ACTIONCONTAINER = 175;
	public static final int CLASS_ID_EVENTTOACTIONITEM = 176;
	public static final int CLASS_ID_SUBACTION = 177;
	/**
	 * Ids 400 to 405 are consecutive in the arrays. Position 402, "JRMessageToAction", lies
	 * between them but is declared much further down as CLASS_ID_MESSAGETOACTIONITEM.
	 */
	public static final int CLASS_ID_CUSACTSENDMSG = 400;//自定义发送消息
	public static final int CLASS_ID_ACTPARAMSENDMSG = 401;//附属发送消息
	public static final int CLASS_ID_CUSACTSETPROPERY = 403;
	public static final int CLASS_ID_ACTPARAMSETPROPERY = 404;
	public static final int CLASS_ID_COLUMNARGEXP = 405; // 发送消息专用参数
	/**
	 * Ids 178 to 181 resolve to the jet.report.paragraph.build classes. Id 182 onward covers the
	 * text box, table and tabular entries.
	 */
	public static final int CLASS_ID_TEXTSEGMENT = 178;
	public static final int CLASS_ID_STYLEELEMENT = 179;
	public static final int CLASS_ID_REPLACEELEMENT = 180;
	public static final int CLASS_ID_PARAGRAPH = 181;
	public static final int CLASS_ID_TEXTBOX = 182;
	/**
	 * Tag "TableComp" resolves to jet.report.table.JetRptNewTable. It is distinct from
	 * CLASS_ID_TABLE at 52, whose tag "Table" resolves to jet.report.JetRptTable.
	 */
	public static final int CLASS_ID_TABLECOMP = 183;
	public static final int CLASS_ID_TABLECELL = 184;
	public static final int CLASS_ID_TABLECOLGROUP = 185;
	public static final int CLASS_ID_TABLECOLUMN = 186;
	public static final int CLASS_ID_TABLEDETAIL = 187;
	public static final int CLASS_ID_TABLEFOOTER = 188;
	public static final int CLASS_ID_TABLEGRID = 189;
	public static final int CLASS_ID_TABLEGROUP = 190;
	public static final int CLASS_ID_TABLEGROUPFOOTER = 191;
	public static final int CLASS_ID_TABLEGROUPHEADER = 192;
	public static final int CLASS_ID_TABLEHEADER = 193;
	public static final int CLASS_ID_TABLEROW = 194;
	public static final int CLASS_ID_TABLEROWGROUP = 195;
	public static final int CLASS_ID_TABULARGRIDCOLUMN = 196;
	public static final int CLASS_ID_TABULARGRIDROW = 197;
	public static final int CLASS_ID_TABULAR = 198;
	public static final int CLASS_ID_TABULARCELL = 199;
	public static final int CLASS_ID_TABULARCOLUMNS = 200;
	public static final int CLASS_ID_TABULARROWS = 201;
	public static final int CLASS_ID_TABULARCOLUMNGROUP = 202;
	public static final int CLASS_ID_TABULARCOLUMNGROUPSET = 203;
	public static final int CLASS_ID_TABULARROWGROUP = 204;
	public static final int CLASS_ID_TABULARROWGROUPSET = 205;
	/**
	 * Ids 206 to 212 map to the JetRptSection classes, and the BANDED ids 270 to 276 map to the
	 * same seven classes in the same order. Class-to-tag lookup on any of these classes therefore
	 * returns the Banded tag. classTagByName is filled upward, so 270 overwrites 206 and
	 * jet.report.JetRptSectionFooter gives "BandedFooter".
	 */
	public static final int CLASS_ID_SECTIONFOOTER = 206;
	public static final int CLASS_ID_SECTIONHEADER = 207;
	public static final int CLASS_ID_SECTIONOBJECT = 208;
	public static final int CLASS_ID_SECTIONPAGEFOOTER = 209;
	public static final int CLASS_ID_SECTIONPAGEHEADER = 210;
	public static final int CLASS_ID_SECTIONPAGEPANEL = 211;
	public static final int CLASS_ID_SECTIONCOLUMNINFOS = 212;
	/**
	 * Tag "BandedFooter" resolves to the same class as "SectionFooter". Tag lookup keeps the two
	 * apart, but both tags come back as "BandedFooter" when looked up by class name.
	 */
	public static final int CLASS_ID_BANDEDFOOTER = 270;
	public static final int CLASS_ID_BANDEDHEADER = 271;
	public static final int CLASS_ID_BANDEDOBJECT = 272;
	public static final int CLASS_ID_BANDEDPAGEFOOTER = 273;
	public static final int CLASS_ID_BANDEDPAGEHEADER = 274;
	public static final int CLASS_ID_BANDEDPAGEPANEL = 275;
	public static final int CLASS_ID_BANDEDCOLUMNINFOS = 276 ;
	//将介于m和n之间的值分成n组
	public static final int CLASS_ID_DATEINTERVALGRPBY = 277;
	/**
	 * The tags for 277 to 279 are "DateTimeIntervalGBR", "NumberIntervalGBR" and
	 * "StringIntervalGBR". The names that main prints for them therefore differ from the constant
	 * names declared here, while the values still match the tag positions.
	 */
	public static final int CLASS_ID_NUMBERINTERVALGRPBY = 278;
	public static final int CLASS_ID_STRINGINTERVALGRPBY = 279 ;
	
	/**
	 * Position 280 pairs "JRotator" with jet.udos.JRotatorTemplate. Id 281 follows after the
	 * filter and chart ids declared in between.
	 */
	public static final int CLASS_ID_JROTATOR =  280 ;//旋转器
		
	//------------ Filter ------------------------------
	public static final int CLASS_ID_FILTERCACULATEBINARY = 213;
	/**
	 * Ids 213 to 228 pair with jet.report.filter classes in the caculate, set, tuple and variable
	 * subpackages, in tag order. The set entries 216 to 218 resolve to JetSortExpression,
	 * JetSortInfo and JetTopNSortExpression.
	 */
	public static final int CLASS_ID_FILTERCACULATESINGLE = 214;
	public static final int CLASS_ID_FILTERCACULATETRIPLE = 215;
	public static final int CLASS_ID_FILTERSETSORT = 216;
	public static final int CLASS_ID_FILTERSORTINFOMATION = 217;
	public static final int CLASS_ID_FILTERSETTOPN = 218;
	public static final int CLASS_ID_FILTERTUPLECONDITIONBINARY = 219;
	public static final int CLASS_ID_FILTERTUPLELOGICBINARY = 220;
	public static final int CLASS_ID_FILTERTUPLECONDITIONSINGLE = 221;
	public static final int CLASS_ID_FILTERTUPLELOGICSINGLE = 222;
	public static final int CLASS_ID_FILTERTUPLECONDITIONTRIPLE = 223;
	public static final int CLASS_ID_FILTERVARIABLECONSTANT = 224;
	public static final int CLASS_ID_FILTERVARIABLEFORMULA = 225;
	public static final int CLASS_ID_FILTERVARIABLEPARAMETER = 226;
	public static final int CLASS_ID_FILTERVARIABLEREFERENCE = 227;
	public static final int CLASS_ID_FILTERVARIABLEVARLIST = 228;
	/**
	 * Value 244 puts it right after RenderHidden at 243. It resolves to
	 * jet.report.filter.JetRptTypedFilterExpression.
	 */
	public static final int CLASS_ID_TYPEDFILTERCONTAINER = 244; //含有Filter的类型的容器对象.
	//------------ End Filter ------------------------------
	public static final int CLASS_ID_CHARTOBJECT = 229;
	public static final int CLASS_ID_CHARTPAPEROBJECT = 230;
	public static final int CLASS_ID_CHARTLEGENDOBJECT = 231;
	public static final int CLASS_ID_CHARTLABELOBJECT = 232;

	/**
	 * Ids 233 to 242 fill the values between the chart objects at 232 and RenderHidden at 243,
	 * covering DHTML view, OLE, sublink, form and group entries.
	 */
	public static final int CLASS_ID_DHTMLVIEW = 233;
	public static final int CLASS_ID_CATEGORYNODE = 234;
	public static final int CLASS_ID_BLNAMENODE = 235;
	public static final int CLASS_ID_OLEOBJECT = 236;
	public static final int CLASS_ID_OLEPARAMETER = 237;
	public static final int CLASS_ID_SUBLINKCONTAINER = 238;
	public static final int CLASS_ID_MULTIVALUECONTAINER = 239;
	public static final int CLASS_ID_GROUPFILTER = 240;
	public static final int CLASS_ID_FORM = 241;
	public static final int CLASS_ID_GROUP_CONTROL_IMG = 242;
	/**
	 * Ids 258 to 260 sit in the arrays between "XMLLocalElement" at 257 and "DemandQuery" at 261,
	 * although they are declared here.
	 */
	public static final int CLASS_ID_SUBRETURNVALUECONTAINER = 258;
	public static final int CLASS_ID_COLUMNGROUPOPTION = 259;
	public static final int CLASS_ID_COLUMNGROUPOPTIONLIST = 260;
	
	/**
	 * Ids 281 to 296 resolve to jet.universe.businesslogic.filter classes. Their tags equal the
	 * class simple names, so tag and class name differ only by package.
	 */
	public static final int CLASS_ID_UTRIPLECONDITIONEXPRESSION = 281 ;
	public static final int CLASS_ID_UBINARYCONDITIONEXPRESSION = 282 ;
	public static final int CLASS_ID_USINGLECONDITIONEXPRESSION = 283 ;
	public static final int CLASS_ID_UBINARYLOGICEXPRESSION = 284 ;
	public static final int CLASS_ID_USINGLELOGICEXPRESSION = 285 ;
	public static final int CLASS_ID_UCONSTANTEXPRESSION = 286 ;
	public static final int CLASS_ID_UFORMULAEXPRESSION = 287 ;
	public static final int CLASS_ID_UPARAMETEREXPRESSION = 288 ;
	public static final int CLASS_ID_UREFERENCEEXPRESSION = 289 ;
	public static final int CLASS_ID_UVARIABLELISTEXPRESSION = 290 ;
	public static final int CLASS_ID_USORTINFO = 291 ;
	public static final int CLASS_ID_USORTEXPRESSION = 292 ;
	public static final int CLASS_ID_UTOPNSORTEXPRESSION = 293 ;
	public static final int CLASS_ID_UBINARYCALCULATEEXPRESSION = 294 ;
	public static final int CLASS_ID_USINGLECALCULATEEXPRESSION = 295 ;
	public static final int CLASS_ID_UTRIPLECALCULATEEXPRESSION = 296 ;
	public static final int CLASS_ID_BCFILTER = 297 ;
	public static final int CLASS_ID_PREFILTER = 298 ;
	public static final int CLASS_ID_BURSTINGSCHEMA = 299;
	public static final int CLASS_ID_CONDITIONALITEM = 300 ;
	public static final int CLASS_ID_EXTENDSDATASET = 301 ;
	public static final int CLASS_ID_CONDITIONALFORMAT = 302;//条件格式
	public static final int CLASS_ID_CONDITIONALFORMATLIST = 303;//选定对象的条件格式集
	public static final int CLASS_ID_CONDITIONALFORMATSET = 304;//条件格式集
	
	public static final int CLASS_ID_REPORTFORMULACLASSSET = 305;//自定义分类集
	public static final int CLASS_ID_REPORTFORMULACLASS = 306;//自定义分类
	
	public static final int CLASS_ID_REPORTUFORMULASET = 307;//自定义公式集
	public static final int CLASS_ID_JETRPTUFORMULA = 308;//自定义公式
	
	public static final int CLASS_ID_FLYFORMULA = 309;//即时公式
	public static final int CLASS_ID_FLYFORMULACLASS = 310;//即时公式分类
	public static final int CLASS_ID_FLYFORMULAMEASURESET = 311;//即时字段集
	public static final int CLASS_ID_FLYMEASURE = 312;//即时字段
	
	public static final int CLASS_ID_FILTERTUPLELOGICMULTI = 313;//多值条件
	
	public static final int CLASS_ID_UUNCHECKEDBINARYEXPRESSION = 314;//unchecked二值表达式
	public static final int CLASS_ID_UUNCHECKEDMULTIEXPRESSION = 315;// unchecked多值表达式（for multi)
	public static final int CLASS_ID_UUNCHECKEDSINGLEEXPRESSION = 316;// unchecked单值表达式（for single)
	public static final int CLASS_ID_UUNCHECKEDTRIPLEEXPRESSION = 317;//unchecked三值表达式 （for triple）
	public static final int CLASS_ID_UUNCHECKEDVARIABLEEXPRESSION = 318; // unchecked变量表达式（参数、公式、引用）
	public static final int CLASS_ID_UMULTITUPLEEXPRESSION = 319 ; //多个tuple条件表达式
	
	public static final int CLASS_ID_AREATEXT = 320; // 文件文本框
	public static final int CLASS_ID_AREADBTEXT = 321; // 文本数据库框
	public static final int CLASS_ID_POLYLINE = 322; // 多边形对象
	public static final int CLASS_ID_MAPADDTEXTFIELD = 323; // 地图上附加标签
	public static final int CLASS_ID_UDSPARAMFORMATINFO = 324 ;
	public static final int CLASS_ID_WHEREPORTION = 325 ; //where语句扩展类
	public static final int CLASS_ID_EXDCOLUMNCONINS = 326 ;
	
	//导出选项的实现
	public final static int CLASS_ID_EXPORTOPTIONAPPLET = 327;
	/**
	 * Ids 327 to 335 map to jet.reportset.exportoption classes. Tag "ExportOptionPostScript" at
	 * 332 does not match its constant's spelling, CLASS_ID_EXPORTOPTIONPS.
	 */
	public final static int CLASS_ID_EXPORTOPTIONDHTML = 328;
	public final static int CLASS_ID_EXPORTOPTIONEXCEL = 329;
	public final static int CLASS_ID_EXPORTOPTIONHTML = 330;
	public final static int CLASS_ID_EXPORTOPTIONPDF = 331;
	public final static int CLASS_ID_EXPORTOPTIONPS = 332;
	public final static int CLASS_ID_EXPORTOPTIONRTF = 333;
	public final static int CLASS_ID_EXPORTOPTIONTEXT = 334;
	public final static int CLASS_ID_EXPORTOPTIONXML = 335;

	public static final int CLASS_ID_BUSINESSVIEW = 336;	//业务视图
	/**
	 * Tag "BVGroup" resolves to jet.universe.businesslogic.impl.Group.
	 */
	public static final int CLASS_ID_BVGroup 			= 337; // 分组
	public static final int CLASS_ID_Aggregation 		= 338; // 聚合
	public static final int CLASS_ID_Detail 			= 339; // 详细
	
	/**
	 * The tags are "TableDetailColumn", "TableGroupColumn" and "TableSummaryColumn", spelled out
	 * rather than abbreviated as in these constant names.
	 */
	public static final int CLASS_ID_TBLDETAILCOLUMN	= 340; //表格对象详细信息列
	public static final int CLASS_ID_TBLGROUPCOLUMN		= 341; //表格对象分组信息列
	public static final int CLASS_ID_TBLSUMMARYCOLUMN	= 342; //表格对象汇总信息列

	public static final int CLASS_ID_TITLETEXT = 343; //标题字段
	public static final int CLASS_ID_REFPARAMETERFIELD = 344 ; //引用参数
	
	public static final int CLASS_ID_PARAMETERFORM = 347 ; //参数表单
	//绑定参数FilterControl
	public static final int CLASS_ID_FILTERCONTROL = 348 ;
	public static final int CLASS_ID_NAVIGATIONCTRL = 349;
	public static final int CLASS_ID_NAVIGATIONITEM = 350;
	public static final int CLASS_ID_BUILDINFCCONTAINER = 351;
	
	//Web Service
	public static final int CLASS_ID_WEBSERVICECONNECTION = 352;
	/**
	 * Ids 352 to 368 resolve to the web service classes, most in jet.universe.webservice. Ids 352
	 * and 367 resolve to classes directly in jet.universe.
	 */
	public static final int CLASS_ID_WSDESCRIPTION = 353;
	public static final int CLASS_ID_SERVICE = 354;
	public static final int CLASS_ID_BINDING = 355;
	public static final int CLASS_ID_INTERFACE = 356;
	public static final int CLASS_ID_ENDPOINT = 357;
	public static final int CLASS_ID_BINDINGFAULT = 358;
	public static final int CLASS_ID_BINDINGOPERATION = 359;
	public static final int CLASS_ID_BINDINGMESSAGEREFERENCE = 360;
	public static final int CLASS_ID_BINDINGFAULTREFERENCE = 361;
	public static final int CLASS_ID_INTERFACEFAULT = 362;
	public static final int CLASS_ID_INTERFACEOPERATION = 363;
	public static final int CLASS_ID_INTERFACEFAULTREFERENCE = 364;
	public static final int CLASS_ID_INTERFACEMESSAGEREFERENCE = 365;
	public static final int CLASS_ID_ELEMENTDECLARATION = 366;
	public static final int CLASS_ID_WSOPERATIONCONNECTION = 367;
	public static final int CLASS_ID_WEBSERVICEELEMENT = 368;
	//Web Service Policy
	public static final int CLASS_ID_POLICYMAP = 369;
	public static final int CLASS_ID_POLICYMAPKEY = 370;
	public static final int CLASS_ID_POLICYINFO = 371;
	public static final int CLASS_ID_ALL = 372;
	public static final int CLASS_ID_ASSERTION = 373;
	public static final int CLASS_ID_EXACTLYONE = 374;
	public static final int CLASS_ID_WEBSERVICEPOLICY = 375;
	public static final int CLASS_ID_NESTEDPOLICY = 376;
	public static final int CLASS_ID_ASSERTIONPARAMETER = 377;
	//Web Service WSDL
	public static final int CLASS_ID_BINDING11 = 378;
	public static final int CLASS_ID_BINDINGFAULT11 = 379;
	public static final int CLASS_ID_BINDINGINPUT11 = 380;
	public static final int CLASS_ID_BINDINGOPERATION11 = 381;
	public static final int CLASS_ID_BINDINGOUTPUT11 = 382;
	public static final int CLASS_ID_DEFINITIONS = 383;
	public static final int CLASS_ID_FAULT = 384;
	public static final int CLASS_ID_JETUINPUT = 385;
	public static final int CLASS_ID_MESSAGE = 386;
	public static final int CLASS_ID_OPERATION = 387;
	public static final int CLASS_ID_OUTPUT = 388;
	public static final int CLASS_ID_PART = 389;
	public static final int CLASS_ID_PORT = 390;
	public static final int CLASS_ID_PORTTYPE = 391;
	public static final int CLASS_ID_PORTTYPEMESSAGEREFERENCE = 392;
	public static final int CLASS_ID_SERVICE11 = 393;
	
	public static final int CLASS_ID_CHARTLINENODEPATTERN =  394;
	
	public static final int CLASS_ID_GMAP = 396; //google地图对象
	public static final int CLASS_ID_GMARKER = 397; // gmarker
	public static final int CLASS_ID_OSFSLIDER = 398; //交互过滤slider控件
	/**
	 * Id 402 lies between 401 and 403, which are declared beside the action ids further up. Its
	 * tag is "JRMessageToAction", resolving to jet.report.JetRptMsgToActionItem.
	 */
	public static final int  CLASS_ID_MESSAGETOACTIONITEM = 402; //消息响应

	/**
	 * Ids 406 and 407 resolve to JetRptChartShowValueEToATable and JetRptChartShowValueEToAEntry.
	 * The tags spell the middle part E2A, and the class names spell it EToA.
	 */
	public static final int CLASS_ID_CHARTVALUEE2ATABLE = 406;
	public static final int CLASS_ID_CHARTVALUEE2AENTRY = 407;
	
	/**
	 * Ids 408 to 411 resolve to classes in jet.universe.summary. Id 412 resolves to
	 * jet.universe.JetUParamBuildInUQuery.
	 */
	public static final int CLASS_ID_SUMMARYSPECFUNDATETIME = 408;
	public static final int CLASS_ID_SUMMARYSPECFUNCNUM = 409;
	public static final int CLASS_ID_SUMMARYSPECFUNCSTRING = 410;
	public static final int CLASS_ID_SUMMARYSPECFUNCVALCHANGE = 411 ;
	
	public static final int CLASS_ID_PARAMBUILDINQUERY = 412 ;
	public static final int CLASS_ID_CHARTCONDTIONALCTRLPROP = 413 ;
	
	public static final int CLASS_ID_CHARTSHVALEXPCTRLITEM = 414;
	public static final int CLASS_ID_CHARTSHVALEXPCTRLITEMS = 415;
	
	public static final int CLASS_ID_CHARTSHVALRANGECTRLITEM = 416;
	public static final int CLASS_ID_CHARTSHVALRANGECTRLITEMS = 417;
	
	public static final int CLASS_ID_CHARTSHVALFILLCOLORFUNC = 418;
	
	public static final int CLASS_ID_CHARTSHOWVALUEFUNC = 419;
	/**
	 * This is the highest id, 420, and the last entry of both arrays, so ClassTag holds 421 tags.
	 * A new type needs its tag and class appended to the two arrays at the same index and a
	 * constant equal to that index.
	 */
	public static final int CLASS_ID_CHARTSHOWVALUEFUNCCONTANER = 420;
	/**
	 * Persisted tag names. Entry i pairs with ClassName[i] in the static initializer, so inserting
	 * or removing an entry here without the matching edit in ClassName shifts every later pairing.
	 * Each tag appears once, so getClassNameByClassTag gives back the class it was written for.
	 */
	public final static String[] ClassTag = { "Subreport",
			"ReportHeader",
			"ReportFooter",
			"ArcShape",
			"Box",
			"Line",
			"OvalShape",
			"RoundBoxShape",
			"Label",
			"TextField",
			"DBField",
			"MediaField",
			"Image",
			"Barcode",
			"Text",
			"ChartPlatform",
			"ChartCoordinatepaper",
			"Chart2DCoordinatepaper",
			"ChartLabel",
			"ChartLegend",
			"CTAggField",
			"CTAggInfo",
			"CTDBField",
			"DataSource",
			"SecurityStore",
			"SecuRowInfo",
			"RecordSecurityInfo",
			"SecuUser",
			"SecuRole",
			"SecuFilter",
			"HDSDataSource",
			"ReportHeaderPanel",
			"PagePanel",
			"PageHeaderPanel",
			"DetailPanel",
			"PageFooterPanel",
			"ReportFooterPanel",
			"SpecialField",
			"GroupPanel",
			"GroupHeaderPanel",
			"ParallelGroupPanel",
			"ParallelDetailPanel",
			"CTCrossTab",
			"CTTextField",
			"GroupFooterPanel",
			"ParameterField",
			"DataObject",
			"DataObjectHeaderPanel",
			"DataObjectFooterPanel",
			"DataObjectDetailPanel",
			"DataObjectGroupFooterPanel",
			"DataObjectGroupHeaderPanel",
			"Table",
			"Column",
			"ColAttribute",
			"ColContainer",
			"JHyperLink",
			"JBrowser",
			"Map",
			"MapTextField",
			"MapDBField",
			"TOC",
			"Area",
			"Catalog",
			"Database",
			"UField",
			"Procedure",
			"ProcedureField",
			"JDBCConnection",
			"JDBCSupportInfo",
			"JDBCTypeInfo",
			"TableView",
			"UTable",
			"UView",
			"Query",
			"PSQLQuery",
			"PSQLUnin",
			"ProcdureParameter",
			"PSQLTable",
			"PSQLSelColumn",
			"DocFolder",
			"UserDefinedClassNode",
			"BuildInClassNode",
			"ParamSubLink",
			"SubLink",
			"SubReturnValue",
			"Formula",
			"WhereFormula",
			"HDSWhereFormula",
			"Summary",
			"UFileQuery",
			"FileQueryField",
			"FileQuery",
			"SelectColumn",
			"PsqlJoin",
			"PsqlCondition",
			"Parameter",
			"AndCondition",
			"UserDataSource",
			"UDSField",
			"ReportDoc",
			"SCGroup",
			"UPrejoins",
			"Prejoin",
			"UTableInfo",
			"UColumnInfo",
			"UPath",
			"HierarchicalDataSource",
			"HDSTable",
			"HDSField",
			"FolderTree",
			"DBFolder",
			"DBFakeNode",
			"UACL",
			"ACL",
			"ACLEntry",
			"Permission",
			"Policy",
			"User",
			"Role",
			"Principal",
			"CLSPolicy",
			"Group",
			"Input",
			"Select",
			"SortCondition",
			"SortContainer",
			"FilterCondition",
			"FilterContainer",
			"CTLabelField",
			"CTAggSpecialField",
			"CTDBTitleField",
			"Views",
			"View",
			"ViewComponent",
			"PropertyComponent",
			"Mode",
			"ModeContainer",
			"Report",
			"ReportSet",
			"Reports",
			"ReportBody",
			"DataSets",
			"ModelingDataSet",
			"QueryDataSet",
			"HDSDataSet",
			"OnDemandDataSet",
			"PageStart",
			"PageEnd",
			"PageBreaker",
			"RenderText",
			"RenderTextField",
			"RenderTextArea",
			"RenderRank",
			"RenderRadioButton",
			"RenderList",
			"RenderImage",
			"RenderDDList",
			"RenderChkBox",
			"RenderButton",
			"RenderBarCode",
			"RenderImageButton",
			"RenderResetButton",
			"RenderSubmitButton",
			"AtomicAction",
			"AtomicParam",
			"CusActSetParameter",
			"CusActFilter",
			"CusActSort",
			"ActParamSetParameter",
			"ActParamFilter",
			"ActParamSort",
			"ConstArgExp",
			"ReferenceArgExp",
			"RptAction",
			"ActionContainer",
			"EventToActionItem",
			"SubAction",
			"TextSegment",
			"StyleElement",
			"ReplaceElement",
			"Paragraph",
			"TextBox",
			"TableComp",
			"TableCell",
			"TableColGroup",
			"TableColumn",
			"TableDetail",
			"TableFooter",
			"TableGrid",
			"TableGroup",
			"TableGroupFooter",
			"TableGroupHeader",
			"TableHeader",
			"TableRow",
			"TableRowGroup",
			"TabularGridColumn",
			"TabularGridRow",
			"Tabular",
			"TabularCell",
			"TabularColumns",
			"TabularRows",
			"TabularColumnGroup",
			"TabularColumnGroupSet",
			"TabularRowGroup",
			"TabularRowGroupSet",
			"SectionFooter",
			"SectionHeader",
			"SectionObject",
			"SectionPageFooter",
			"SectionPageHeader",
			"SectionPagePanel",
			"SectionColumnInfos",
			"FilterCaculateBinary",
			"FilterCaculateSingle",
			"FilterCaculateTriple",
			"FilterSetSort",
			"FilterSortInfomation",
			"FilterSetTopN",
			"FilterTupleConditionBinary",
			"FilterTupleLogicBinary",
			"FilterTupleConditionSingle",
			"FilterTupleLogicSingle",
			"FilterTupleConditionTriple",
			"FilterVariableConstant",
			"FilterVariableFormula",
			"FilterVariableParameter",
			"FilterVariableReference",
			"FilterVariableVarList",
			"ChartObject",
			"ChartPaperObject",
			"ChartLegendObject",
			"ChartLabelObject",
			"DHTMLView",
			"CategoryNode",
			"BLNameNode",
			"OLEObject",
			"OLEParameter",
			"SubLinkContainer",
			"MultiValueContainer",
			"GroupFilter",
			"Form",
			"GroupControlImg",
			"RenderHidden",
			"TypedFilterContainer",
			"XMLConnection",
			"TransformRelationSchema",
			"TransformRelationModel",
			"TransformToRelation",
			"XmlTransformToRelationRule",
			"XmlMappingRule",
			"TransformDataField",
			"XMLSupportInfo",
			"MetadataContainer",
			"XMLGlobalElement",
			"XMLLocalAttribute",
			"XMLRefElement",
			"XMLLocalElement",
			"SubReturnValueContainer",
			"ColumnGroupOption",
			"ColumnGroupOptionList",
			"DemandQuery",
			"JoinPath",
			"BusinessLogic",
			"Dimension",
			"Measure",
			"DetailInfo",
			"Hierarchy",
			"Category", 
			"HierarchyContainerImpl",			
			"BandedFooter",
			"BandedHeader",
			"BandedObject",
			"BandedPageFooter",
			"BandedPageHeader",
			"BandedPagePanel",
			"BandedColumnInfos",
			"DateTimeIntervalGBR",
			"NumberIntervalGBR",
			"StringIntervalGBR",
			"JRotator",
			"UTripleConditionExpression",
			"UBinaryConditionExpression",
			"USingleConditionExpression",
			"UBinaryLogicExpression",
			"USingleLogicExpression",
			"UConstantExpression",
			"UFormulaExpression",
			"UParameterExpression",
			"UReferenceExpression",
			"UVariableListExpression",
			"USortInfo",
			"USortExpression",
			"UTopNSortExpression",
			"UBinaryCalculateExpression",
			"USingleCalculateExpression",
			"UTripleCalculateExpression",
			"BCFilter",
			"Prefilter",
			"BurstingSchema",
			"ConditionalItem",
			"ExtendsDataSet",
			"ConditionalFormat",
			"ConditionalFormatList",
			"ConditionalFormatSet",
			"ReportFormulaClassSet",
			"ReportFormulaClass",
			"ReportUFormulaSet",
			"JetRptUFormula",
			"FlyFormula",
			"FlyFormulaClass",
			"FlyFormulaMeasureSet",
			"FlyMeasure",
			"FilterTupleLogicMulti",
			"UUnCheckedBinaryExpression",
			"UUnCheckedMultiExpression",
			"UUnCheckedSingleExpression",
			"UUnCheckedTripleExpression",
			"UUnCheckedVariableExpression",
			"UMultiTupleExpression",
			"AreaText",
			"AreaDBText",
			"PolyLine",
			"MapAddTextField",
			"UDSParamFormatInfo",
			"WherePortion",
			"ExdColumnConIns",
			"ExportOptionApplet",
			//导出格式类型
			"ExportOptionDHTML",
			"ExportOptionExcel",
			"ExportOptionHTML",
			"ExportOptionPDF",
			"ExportOptionPostScript",
			"ExportOptionRTF",
			"ExportOptionText",
			"ExportOptionXML",
			"BusinessView",
			"BVGroup", 
			"Aggregation", 
			"Detail", 
			"TableDetailColumn",
			"TableGroupColumn",
			"TableSummaryColumn",
			"TitleText",
			"RefParameterField",
			"RenderAdaptIT",
			"JRObjArgExp",
			"ParamForm",
			"FilterControl",
			"NavigationCtrl",
			"NavigationItem",
			"BuildInFilterCtrlContainer",
			//Web Service
			"WebServiceConnection",
			"WebServiceDescription",
			"Service",
			"Binding",
			"Interface",
			"EndPoint",
			"BindingFault",
			"BindingOperation",
			"BindingMessageReference",
			"BindingFaultReference",
			"InterfaceFault",
			"InterfaceOperation",
			"InterfaceFaultReference",
			"InterfaceMessageReference",
			"ElementDeclaration",
			"WSOperationConnection",
			"WebServiceElement",
			//WS Policy
			"PolicyMap",
			"PolicyMapKey",
			"PolicyInfo",
			"ALL",
			"Assertion",
			"ExactlyOne",
			"WebServicePolicy",
			
			//Policy扩展
			"NestedPolicy",
			"AssertionParameter",
			//WS WSDL
			"WSDL1Binding",
			"BindingFault11",
			"BindingInput",
			"BindingOperation11",
			"BindingOutput",
			"WebServiceDefinitions",
			"Fault",
			"JetUInput",
			"Message",
			"PortTypeOperation",
			"Output",
			"Part",
			"Port",
			"WSDL1PortType",
			"PortTypeMessageReference",
			"WSDL1Service",
			"ChartLineNodePattern",
			"RenderDefault",
			"GoogleMap",
			"GMarker",
			"SliderControl",
			"KeywordArgExp",
			"CusActSendMessage",
			"ActParamSendMsg",
			"JRMessageToAction",
			"CusActSetProperty",
			"ActParamSetProperty",
			"ColumnArgExp",
			"ChartShowValueE2ATable",
			"ChartShowValueE2AEntry",
			
			"SummarySpecFunDateTime",
			"SummarySpecFunNum",
			"SummarySpecFuncString",
			"SummarySpecFunValChan",
			"ParamBuildInUQuery" ,
			"ChartConditionalCtrlProp",
			"ChartShValExpCtrlItem",
			"ChartShValExpCtrlItems",
			"ChartShValRangeCtrlItem",
			"ChartShValRangeCtrlItems",
			"ChartShowValueFillColorFunc",
			"ChartShowValueFunction",
			"ChartShowValueFuncContainer"

	};

	/**
	 * Class names in the same order as ClassTag, so entry i is what ClassTag[i] resolves to. Names
	 * may repeat here, unlike tags. A trailing CLASS_ID_ note in this array labels the entry on
	 * the following line: the note after the opening brace belongs to JetRptSubReport, and the
	 * note beside it belongs to JetRptHeaderPanel.
	 */
	public final static String[] ClassName = { // CLASS_ID_SUBREPORT
			"jet.report.JetRptSubReport", // CLASS_ID_REPORTHEADER
			"jet.report.JetRptHeaderPanel", // CLASS_ID_REPORTFOOTER
			"jet.report.JetRptFooterPanel", // CLASS_ID_ARCSHAPE
			"jet.report.JetRptArcShape", // CLASS_ID_BOX
			"jet.report.JetRptGTBox", // CLASS_ID_LINE
			"jet.report.JetRptLine", // CLASS_ID_OVALSHAPE
			"jet.report.JetRptOvalShape", // CLASS_ID_ROUNDBOXSHAPE
			"jet.report.JetRptRoundBoxShape", // CLASS_ID_LABEL
			"jet.report.JetRptTextField", // CLASS_ID_TEXTFIELD
			"jet.report.JetRptTextField", // CLASS_ID_DBFIELD
			"jet.report.JetRptDBField", // CLASS_ID_MEDIAFIELD
			"jet.report.JetRptMediaField", // CLASS_ID_IMAGE
			"jet.report.JetRptPicture", // CLASS_ID_BARCODE
			"jet.report.JetRptBarcode", // CLASS_ID_TEXT
			"jet.report.JetRptTextObject", "jet.report.JetRptChartPlatform",
			"jet.report.JetRptChartCoordinatepaper",
			"jet.report.JetRptChart2DCoordinatepaper",
			"jet.report.JetRptChartLabel", "jet.report.JetRptChartLegend", // CLASS_ID_CTAGGFIELD
			"jet.report.JetRptCTAggField", // CLASS_ID_CTAGGINFO
			"jet.report.JetRptCTAggInfo", // CLASS_ID_CTDBFIELD
			"jet.report.JetRptCTHdDBField", // CLASS_ID_DATASOURCE
			"jet.report.JetRptDataSource", // CLASS_ID_SECURITYSTORE
			"jet.rcdsecurity.RcdSecuStore", // CLASS_ID_SECUROWINFO
			"jet.rcdsecurity.SecuRowInfo", // CLASS_ID_RECORDSECURITYINFO
			"jet.rcdsecurity.JetRecordSecurity", // CLASS_ID_SECUUSER
			"jet.rcdsecurity.JetUserInfo", // CLASS_ID_SECUROLE
			"jet.rcdsecurity.JetRoleInfo", // CLASS_ID_SECUFILTER
			"jet.rcdsecurity.JetSecuFilterInfo", "jet.report.JetRptHDSDataSource",
			"jet.report.JetRptReportHeaderPanel", "jet.report.JetRptPagePanel",
			"jet.report.JetRptPageHeaderPanel", "jet.report.JetRptDetailPanel",
			"jet.report.JetRptPageFooterPanel", "jet.report.JetRptReportFooterPanel",
			"jet.report.JetRptSystemField", // CLASS_ID_GROUPPANEL
			"jet.report.JetRptGroupPanel", // CLASS_ID_GROUPHEADERPANEL
			"jet.report.JetRptGroupHeaderPanel", // CLASS_ID_PARALLELGROUPPANEL
			"jet.report.JetRptParallelGroupPanel", // CLASS_ID_PARALLELDETAILPANEL
			"jet.report.JetRptParallelDetailPanel", // CLASS_ID_CTCROSSTAB
			"jet.report.JetRptCTCrossTab", // CLASS_ID_CTTEXTFIELD
			"jet.report.JetRptCTHdTextField", // CLASS_ID_GROUPFOOTERPANEL
			"jet.report.JetRptGroupFooterPanel", // CLASS_ID_PARAMETERFIELD
			"jet.report.JetRptParameterField", // CLASS_ID_DATAOBJECT
			"jet.report.JetRptQueryFloat", // CLASS_ID_DATAOBJECTHEADERPANEL
			"jet.report.JetRptCompHeaderPanel", // CLASS_ID_DATAOBJECTFOOTERPANEL
			"jet.report.JetRptCompFooterPanel", // CLASS_ID_DATAOBJECTDETAILPANEL
			"jet.report.JetRptCompDetailPanel", // CLASS_ID_DATAOBJECTGROUPFOOTERPANEL
			"jet.report.JetRptCompGroupFooterPanel", // CLASS_ID_DATAOBJECTGROUPHEADERPANEL
			"jet.report.JetRptCompGroupHeaderPanel", "jet.report.JetRptTable",
			"jet.report.JetRptColumn", "jet.report.JetRptColAttr",
			"jet.report.JetRptColumns", "jet.udos.JHyperLinkTmpl",
			"jet.udos.JBrowserTmpl", "jet.report.JetRptMap",
			"jet.report.JetRptMapTextField", "jet.report.JetRptMapDBField",
			"jet.report.JetRptTOC", "jet.report.JetRptArea",
			"jet.universe.JetUUniverse", "jet.universe.JetUDatabase",
			"jet.universe.JetUField", "jet.universe.JetUProcedure",
			"jet.universe.JetUProcField", "jet.universe.JetUJDBCConnection",
			"jet.universe.JetUJdbcSupportInfo", "jet.universe.JetUJDBCTypeInfo",
			"jet.universe.JetUTableView", "jet.universe.JetUTable",
			"jet.universe.JetUView", // CLASS_ID_QUERY
			"jet.universe.JetUQuery", "jet.universe.psql.JetRptPsqlQuery",
			"jet.universe.psql.JetPsqlUnion", "jet.universe.JetUProcParameter",
			"jet.universe.psql.JetPsqlTable", "jet.universe.psql.JetPsqlSelColumn",
			"jet.universe.JetUDocFolder", "jet.universe.JetUUserDefinedClassNode",
			"jet.universe.JetUBuildInClassNode",
			"jet.report.JetRptParamLink",
			"jet.report.JetRptSubLink",
			"jet.report.JetRptSubReturnValue",
			"jet.universe.JetUFormula",								
			"jet.universe.JetUWhereFormula", 
			"jet.universe.JetUHDSWhereFormula", "jet.universe.JetUSummary",
			"jet.universe.JetUFileQuery", "jet.universe.JetUFileQueryField",
			"jet.universe.psql.JetFileQuery", // CLASS_ID_SELECTCOLUMN
			"jet.universe.psql.JetStmtSelCol", "jet.universe.psql.JetPsqlJoin",
			"jet.universe.psql.JetPsqlCondition", "jet.universe.JetUParameter",
			"jet.universe.psql.JetPsqlAndCondition", "jet.universe.JetUUserDataSource",
			"jet.universe.JetUUDSField", "jet.universe.JetUReportDoc",
			"jet.universe.psql.JetSCGroup", "jet.universe.JetUPrejoins",
			"jet.universe.JetUPrejoin", "jet.universe.JetUTableInfo",
			"jet.universe.JetUColumnInfo", "jet.universe.JetUPath",
			"jet.universe.JetUHierDataSource", "jet.universe.JetUHDSTable",
			"jet.universe.JetUHDSField", "jet.universe.JetUFolderTree",
			"jet.universe.JetUDBFolder", "jet.universe.JetUDBFakeNode",
			"jet.universe.JetUAcl", "jet.acl.JetAcl", "jet.acl.JetAclEntry",
			"jet.acl.JetPermission", "jet.acl.JetPolicy", "jet.acl.JetUser",
			"jet.acl.JetRole", "jet.acl.JetPrinciple", "jet.acl.JetCLSPolicy",
			"jet.acl.JetGroup", "jet.report.JetRptInput", "jet.report.JetRptSelect",
			"jet.report.JetRptSort", "jet.report.JetRptSortContainer",
			"jet.report.JetRptFilter", "jet.report.JetRptFilterContainer",
			"jet.report.JetRptCTHdLabelField", "jet.report.JetRptCTAggSpecialField",
			"jet.report.JetRptCTHdDBTitleField", "jet.report.JetRptViews",
			"jet.report.JetRptView", "jet.report.JetRptViewComponent",
			"jet.report.JetRptPropertyComponent", "jet.report.mode.JetRptMode",
			"jet.report.mode.JetRptModeContainer", "jet.reportset.JetRptReport",
			"jet.reportset.JetRptReportSet", "jet.reportset.JetRptReports",
			"jet.report.JetRptReportBody", "jet.reportset.JetRptDataSets",
			"jet.reportset.JetRptModelingDataSet", "jet.reportset.JetRptQueryDataSet",
			"jet.reportset.JetRptHDSDataSet", "jet.reportset.JetRptOnDemandDataSet",
			"jet.report.JetRptPageStart", "jet.report.JetRptPageEnd", // CLASS_ID_PAGEBREAKER
			"jet.report.JetRptPageBreaker", // CLASS_ID_RENDERTEXT
			"jet.report.mode.renderer.JetRptTextRender", "jet.report.mode.renderer.JetRptTextFieldRender",
			"jet.report.mode.renderer.JetRptTextAreaRender",
			"jet.report.mode.renderer.JetRptRankRender",
			"jet.report.mode.renderer.JetRptRadioBtnRender",
			"jet.report.mode.renderer.JetRptListRender",
			"jet.report.mode.renderer.JetRptImageRender",
			"jet.report.mode.renderer.JetRptDDListRender",
			"jet.report.mode.renderer.JetRptChkBoxRender",
			"jet.report.mode.renderer.JetRptButtonRender",
			"jet.report.mode.renderer.JetRptBarCodeRender",
			"jet.report.mode.renderer.JetRptImageBtnRender",
			"jet.report.mode.renderer.JetRptResetBtnRender",
			"jet.report.mode.renderer.JetRptSubmitBtnRender",
			"jet.report.mode.actions.jsAct.JetRptJSAction",
			"jet.report.mode.actions.jsAct.JetRptJSActionParam",
			"jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction",
			"jet.report.mode.actions.cusAct.JetRptCusDoFilterAction",
			"jet.report.mode.actions.cusAct.JetRptCusDoSortAction",
			"jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam",
			"jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam",
			"jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam",
			"jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp",
			"jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp",
			"jet.report.mode.actions.JetRptAction",
			"jet.report.mode.actions.JetRptActionContainer",
			"jet.report.mode.actions.JetRptEventToActionItem",
			"jet.report.mode.actions.JetRptSubActionItem",
			"jet.report.paragraph.build.JetRptParaTextSegment",
			"jet.report.paragraph.build.JetRptParaStyleElement",
			"jet.report.paragraph.build.JetRptParaReplaceElement",
			"jet.report.paragraph.build.JetRptParagraph", // CLASS_ID_TEXTBOX
			"jet.report.JetRptTextBox", // CLASS_ID_TABLECOMP
			"jet.report.table.JetRptNewTable", // CLASS_ID_TABLECELL
			"jet.report.table.JetRptTableCell", // CLASS_ID_TABLECOLGROUP
			"jet.report.table.JetRptTableColGroup", // CLASS_ID_TABLECOLUMN
			"jet.report.table.JetRptTableColumn", // CLASS_ID_TABLEDETAIL
			"jet.report.table.JetRptTableDetail", // CLASS_ID_TABLEFOOTER
			"jet.report.table.JetRptTableFooter", // CLASS_ID_TABLEGRID
			"jet.report.table.JetRptTableGrid", // CLASS_ID_TABLEGROUP
			"jet.report.table.JetRptTableGroup", // CLASS_ID_TABLEGROUPFOOTER
			"jet.report.table.JetRptTableGroupFooter", // CLASS_ID_TABLEGROUPHEADER
			"jet.report.table.JetRptTableGroupHeader", // CLASS_ID_TABLEHEADER
			"jet.report.table.JetRptTableHeader", // CLASS_ID_TABLEROW
			"jet.report.table.JetRptTableRow", // CLASS_ID_TABLEROWGROUP
			"jet.report.table.JetRptTableRowGroup", // CLASS_ID_TABULARGRIDCOLUMN
			"jet.report.tabular.JetRptGridColumn", // CLASS_ID_TABULARGRIDROW
			"jet.report.tabular.JetRptGridRow", // CLASS_ID_TABULAR
			"jet.report.tabular.JetRptTabular", // CLASS_ID_TABULARCELL
			"jet.report.tabular.JetRptTabularCell", // CLASS_ID_TABULARCOLUMNS
			"jet.report.tabular.JetRptTabularColumns", // CLASS_ID_TABULARROWS
			"jet.report.tabular.JetRptTabularRows", // CLASS_ID_TABULARCOLUMNGROUP
			"jet.report.tabular.JetRptColumnGroup", // CLASS_ID_TABULARCOLUMNGROUPSET
			"jet.report.tabular.JetRptColumnGroupSet", // CLASS_ID_TABULARROWGROUP
			"jet.report.tabular.JetRptRowGroup", // CLASS_ID_TABULARROWGROUPSET
			"jet.report.tabular.JetRptRowGroupSet", // CLASS_ID_SECTIONFOOTER
			"jet.report.JetRptSectionFooter", // CLASS_ID_SECTIONHEADER
			"jet.report.JetRptSectionHeader", // CLASS_ID_SECTIONOBJECT
			"jet.report.JetRptSectionObject", // CLASS_ID_SECTIONPAGEFOOTER
			"jet.report.JetRptSectionPageFooter", // CLASS_ID_SECTIONPAGEHEADER
			"jet.report.JetRptSectionPageHeader", // CLASS_ID_SECTIONPAGEPANEL
			"jet.report.JetRptSectionPagePanel", // CLASS_ID_SECTIONCOLUMNINFOS
			"jet.report.JetRptSectionColumnInfo",
			"jet.report.filter.caculate.JetBinaryCaculateExpression",
			"jet.report.filter.caculate.JetSingleCaculateExpression",
			"jet.report.filter.caculate.JetTripleCaculateExpression",
			"jet.report.filter.set.JetSortExpression",
			"jet.report.filter.set.JetSortInfo",
			"jet.report.filter.set.JetTopNSortExpression",
			"jet.report.filter.tuple.JetBinaryConditionExpression",
			"jet.report.filter.tuple.JetBinaryLogicExpression",
			"jet.report.filter.tuple.JetSingleConditionExpression",
			"jet.report.filter.tuple.JetSingleLogicExpression",
			"jet.report.filter.tuple.JetTripleConditionExpression",
			"jet.report.filter.variable.JetConstantExpression",
			"jet.report.filter.variable.JetFormulaExpression",
			"jet.report.filter.variable.JetParameterExpression",
			"jet.report.filter.variable.JetReferenceExpression",
			"jet.report.filter.variable.JetVariableListExpression",
			"jet.report.chart.JetRptChartPlatform",
			"jet.report.chart.JetRptChartPaper",
			"jet.report.chart.JetRptChartLegend",
			"jet.report.chart.JetRptChartLabel",
			"jet.report.dhtmlView.JetRptDHTMLView",
			"jet.report.dhtmlView.JetRptCategoryNode",
			"jet.report.dhtmlView.JetRptBLNameNode",
			"jet.report.ole.JetRptOLEObject",
			"jet.report.ole.JetRptOLEParam",
			"jet.report.JetRptSubLinkContainer",
			"jet.report.JetRptMultiValueContainer",
			"jet.report.JetRptGroupFilter",
			"jet.report.JetRptForm",
			"jet.report.JetRptGroupControlImg", 
			"jet.report.mode.renderer.JetRptHiddenRenderer",
			"jet.report.filter.JetRptTypedFilterExpression",
			"jet.universe.JetUXMLConnection",
			"jet.universe.JetUTransformRelationSchema",
			"jet.universe.JetUTransformRelationModel",
			"jet.universe.JetUTransformToRelation",
			"jet.universe.xml.JetUXmlTransformToRelationRule",
			"jet.universe.xml.JetUXmlMappingRule",
			"jet.universe.JetUTransformDataField",
			"jet.universe.JetUXMLSupportInfo",
			"jet.dataengine.xml.MetadataContainerImpl",
			"jet.universe.xml.XMLGlobalElement",
			"jet.universe.xml.XMLLocalAttribute",
			"jet.universe.xml.XMLRefElement",
			"jet.universe.xml.XMLLocalElement",
			"jet.report.JetRptSubReturnValueContainer",
			"jet.report.JetRptColGrpOption",
			"jet.report.JetRptColGrpOptionList",
			"jet.universe.JetUDemandQuery",
			"jet.universe.JetUJoinPath" ,
			"jet.universe.businesslogic.impl.BusinessLogic",
			"jet.universe.businesslogic.impl.Dimension", 
			"jet.universe.businesslogic.impl.Measure",
			"jet.universe.businesslogic.impl.DetailInfo",
			"jet.universe.businesslogic.impl.Hierarchy",
			"jet.universe.businesslogic.impl.Category",
			"jet.universe.businesslogic.impl.HierarchyContainerImpl",
			"jet.report.JetRptSectionFooter", // CLASS_ID_BANDEDHEADER
			"jet.report.JetRptSectionHeader", // CLASS_ID_BANDEDOBJECT
			"jet.report.JetRptSectionObject", // CLASS_ID_BANDEDPAGEFOOTER
			"jet.report.JetRptSectionPageFooter", // CLASS_ID_BANDEDPAGEHEADER
			"jet.report.JetRptSectionPageHeader", // CLASS_ID_BANDEDPAGEPANEL
			"jet.report.JetRptSectionPagePanel", // CLASS_ID_BANDEDCOLUMNINFOS
			"jet.report.JetRptSectionColumnInfo", // CLASS_ID_DATEINTERVALGRPBY
			"jet.report.specialFuncImpl.grpByRange.JetRptDateInterval", // CLASS_ID_NUMBERINTERVALGRPBY
			"jet.report.specialFuncImpl.grpByRange.JetRptNumberInterval",
			"jet.report.specialFuncImpl.grpByRange.JetRptStringInterval",
			"jet.udos.JRotatorTemplate",
			"jet.universe.businesslogic.filter.tuple.UTripleConditionExpression",
			"jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression",
			"jet.universe.businesslogic.filter.tuple.USingleConditionExpression",
			"jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression",
			"jet.universe.businesslogic.filter.tuple.USingleLogicExpression",
			"jet.universe.businesslogic.filter.variable.UConstantExpression",
			"jet.universe.businesslogic.filter.variable.UFormulaExpression",
			"jet.universe.businesslogic.filter.variable.UParameterExpression",
			"jet.universe.businesslogic.filter.variable.UReferenceExpression",
			"jet.universe.businesslogic.filter.variable.UVariableListExpression",
			"jet.universe.businesslogic.filter.set.USortInfo",
			"jet.universe.businesslogic.filter.set.USortExpression",
			"jet.universe.businesslogic.filter.set.UTopNSortExpression",
			"jet.universe.businesslogic.filter.caculate.UBinaryCalculateExpression",
			"jet.universe.businesslogic.filter.caculate.USingleCalculateExpression",
			"jet.universe.businesslogic.filter.caculate.UTripleCalculateExpression",
			"jet.universe.businesslogic.impl.BCFilter",
			"jet.universe.businesslogic.impl.Prefilter",
			"jet.report.bursting.JetRptBurstingSchema",
			"jet.report.JetRptConditionalItem",
			"jet.reportset.JetRptExtendsDataSet",
			"jet.report.conditionalFormatting.JetRptConditionalFormat",//条件格式
			"jet.report.conditionalFormatting.JetRptConditionalFormatList",//选定对象的条件格式集
			"jet.report.conditionalFormatting.JetRptConditionalFormatSet",//条件格式集
			"jet.report.conditionalFormatting.JetRptReportFormulaClassSet",//自定义分类集
			"jet.report.conditionalFormatting.JetRptReportFormulaClass",//自定义分类
			"jet.report.conditionalFormatting.JetRptReportUFormulaSet",//自定义公式集
			"jet.report.conditionalFormatting.JetRptUFormula",//自定义公式
			"jet.report.onTheFlyFormula.JetRptFlyFormula",//即时公式
			"jet.report.onTheFlyFormula.JetRptFlyFormulaClass",//即时公式分类
			"jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet",//即时字段集
			"jet.report.onTheFlyFormula.JetRptFlyMeasure",//即时字段
			"jet.report.filter.tuple.JetMultiLogicExpression",//多值条件
			"jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression",//unchecked二值表达式
			"jet.universe.businesslogic.filter.unchecked.UUnCheckedMultiExpression",// unchecked多值表达式（for multi)
			"jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression",// unchecked单值表达式（for single)
			"jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression",//unchecked三值表达式 （for triple）
			"jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression", // unchecked变量表达式（参数、公式、引用）
			"jet.universe.businesslogic.filter.tuple.UMultiTupleExpression",
			"jet.report.JetRptAreaText",
			"jet.report.JetRptAreaDBText",
			"jet.report.JetRptPolyLine",
			"jet.report.JetRptMapAddTextField",
			"jet.universe.JetUUDSParamFormatInfo",
			"jet.universe.JetUWherePortion",
			"jet.report.JetRptExdColumns",
			"jet.reportset.exportoption.JetRptAppletExportOption",
			//导出格式类型
			"jet.reportset.exportoption.JetRptDHTMLExportOption",
			"jet.reportset.exportoption.JetRptExcelExportOption",
			"jet.reportset.exportoption.JetRptHTMLExportOption",
			"jet.reportset.exportoption.JetRptPDFExportOption",
			"jet.reportset.exportoption.JetRptPostScriptExportOption",
			"jet.reportset.exportoption.JetRptRTFExportOption",
			"jet.reportset.exportoption.JetRptTextExportOption",
			"jet.reportset.exportoption.JetRptXMLExportOption",
			"jet.universe.businesslogic.impl.BusinessView",
			"jet.universe.businesslogic.impl.Group", 
			"jet.universe.businesslogic.impl.Aggregation",
			"jet.universe.businesslogic.impl.Detail",
			"jet.report.table.JetRptTableDetailColumn",
			"jet.report.table.JetRptTableGroupColumn",
			"jet.report.table.JetRptTableSummaryColumn",
			"jet.report.JetRptTitleTextField",
			"jet.report.JetRptRefParameterField",
			"jet.report.mode.renderer.JetRptAdaptItRender", 
			"jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp",
			"jet.report.JetRptParamForm",
			"jet.report.JetRptFilterControl",
			"jet.report.navigation.JetRptNavigation",
			"jet.report.navigation.JetRptNavigationItem",
			"jet.report.JetRptBnFilterCtrlContainer",			
			//Web Service
			"jet.universe.JetUWebServiceConnection",
			"jet.universe.webservice.JetUDescription",
			"jet.universe.webservice.JetUService",
			"jet.universe.webservice.JetUBinding",
			"jet.universe.webservice.JetUInterface",
			"jet.universe.webservice.JetUEndPoint",
			"jet.universe.webservice.JetUBindingFault",
			"jet.universe.webservice.JetUBindingOperation",
			"jet.universe.webservice.JetUBindingMessageReference",
			"jet.universe.webservice.JetUBindingFaultReference",
			"jet.universe.webservice.JetUInterfaceFault",
			"jet.universe.webservice.JetUInterfaceOperation",
			"jet.universe.webservice.JetUInterfaceFaultReference",
			"jet.universe.webservice.JetUInterfaceMessageReference",
			"jet.universe.webservice.JetUElementDeclaration",
			"jet.universe.JetUWSOperationConnection",
			"jet.universe.webservice.JetUWSElement",
			//WS Policy
			"jet.universe.webservice.policy.JetUPolicyMap",
			"jet.universe.webservice.policy.JetUPolicyMapKey",
			"jet.universe.webservice.policy.JetUPolicyInfo",
			"jet.universe.webservice.policy.JetUPolicyAll",
			"jet.universe.webservice.policy.JetUAssertion",
			"jet.universe.webservice.policy.JetUExactlyOne",
			"jet.universe.webservice.policy.JetUPolicy",
			//Policy扩展
			"jet.universe.webservice.policy.JetUNestedPolicy",
			"jet.universe.webservice.policy.JetUAssertionParameter",
			//WS WSDL
			"jet.universe.webservice.wsdl_1.JetUBinding11",
			"jet.universe.webservice.wsdl_1.JetUBindingFault11",
			"jet.universe.webservice.wsdl_1.JetUBindingInput11",
			"jet.universe.webservice.wsdl_1.JetUBindingOperation11",
			"jet.universe.webservice.wsdl_1.JetUBindingOutput11",
			"jet.universe.webservice.wsdl_1.JetUDefinitions",
			"jet.universe.webservice.wsdl_1.JetUFault",
			"jet.universe.webservice.wsdl_1.JetUInput",
			"jet.universe.webservice.wsdl_1.JetUMessage",
			"jet.universe.webservice.wsdl_1.JetUOperation",
			"jet.universe.webservice.wsdl_1.JetUOutput",
			"jet.universe.webservice.wsdl_1.JetUPart",
			"jet.universe.webservice.wsdl_1.JetUPort",
			"jet.universe.webservice.wsdl_1.JetUPortType",
			"jet.universe.webservice.wsdl_1.JetUPortTypeMessageReference",
			"jet.universe.webservice.wsdl_1.JetUService11", 
			"jet.report.chart.JetRptChartLineNodePattern",
			"jet.report.mode.renderer.JetRptDefaultRender",	
			"jet.report.gmap.JetRptGMap",	
			"jet.report.gmap.JetRptGMarker",
			"jet.report.JetRptSliderCtrl",
			"jet.report.mode.actions.argExp.JetRptAtomicParamKwdArgExp",
			"jet.report.mode.actions.cusAct.JetRptCusSendMessageAction",
			"jet.report.mode.actions.cusAct.JetRptCusSendMessageActionParam",
			"jet.report.JetRptMsgToActionItem",
			"jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction",
			"jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyActionParam",
			"jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp",
			"jet.report.chart.JetRptChartShowValueEToATable",
			"jet.report.chart.JetRptChartShowValueEToAEntry",
			
			"jet.universe.summary.JetUSpecFuncDateTime",
			"jet.universe.summary.JetUSpecFuncNum",
			"jet.universe.summary.JetUSpecFuncString",
			"jet.universe.summary.JetUSpecFuncValChan",
			"jet.universe.JetUParamBuildInUQuery",
			
			"jet.report.chart.JetRptChartConditionCtrlProp",
			
			"jet.report.chart.JetRptChartShValExpCtrlItem",
			"jet.report.chart.JetRptChartShValExpCtrlItems",
			
			"jet.report.chart.JetRptChartShValRangeCtrlItem",
			"jet.report.chart.JetRptChartShValRangeCtrlItems",
			
			"jet.report.chart.JetRptChartShValFillColorFunction",
			
			"jet.report.chart.JetRptChartShowValueFunc",
			"jet.report.chart.JetRptChartShowValueFuncContainer"
	};

	/**
	 * Maps tag to class name. It is filled once by the static block and only read afterwards.
	 * Hashtable rejects null keys and values, so a null entry in either array would fail class
	 * initialisation with a NullPointerException.
	 */
	private static Hashtable classNameByTag = new Hashtable();
	/**
	 * Maps class name to tag. Where a class appears at several positions, the highest index wins,
	 * so this table holds fewer entries than ClassTag whenever ClassName has duplicates.
	 */
	private static Hashtable classTagByName = new Hashtable();

	static {
		// Loops by the length of ClassTag and indexes ClassName with the same i, so ClassName must
		// be at least as long. A shorter ClassName throws ArrayIndexOutOfBoundsException inside
		// the static initializer, and the class fails to load with ExceptionInInitializerError.
		// Extra trailing names are ignored.
		for (int i = 0; i < ClassTag.length; i++) {
			// Tag lookups stay exact only while tags are unique; a repeated tag would keep just
			// the class paired with its last occurrence.
			classNameByTag.put(ClassTag[i], ClassName[i]);
			// With i = 8 and then 9, this puts "jet.report.JetRptTextField" twice, first with
			// "Label" and then with "TextField". The second put replaces the first.
			classTagByName.put(ClassName[i], ClassTag[i]);
		}

	}

	/**
	 * Translates a persisted tag into the class name paired with it; for example, "Box" gives
	 * "jet.report.JetRptGTBox". The lookup is exact and case-sensitive, so "box" is not found. A
	 * null tag throws NullPointerException from Hashtable.containsKey.
	 */
	public static String getClassNameByClassTag(String classTag) {
		// Checks membership first so that an unknown tag can be logged and passed through, instead
		// of get returning null.
		if (!classNameByTag.containsKey(classTag)) {
			// Logs through JRLog with the tag wrapped in an Object array; the two numeric
			// arguments are passed as they stand.
			JRLog.error(2, 2200011, new Object[] {classTag});
			// Falls back to the input, so a miss returns the tag itself where a class name was
			// expected: "NoSuchTag" in gives "NoSuchTag" out. A caller that must tell a miss apart
			// should check isDefinedClassTag first.
			return classTag;
		}

		// The cast is needed because the table is a raw Hashtable. Every value stored in it is a
		// String taken from ClassName.
		return (String) classNameByTag.get(classTag);
	}

	/**
	 * The reverse of getClassNameByClassTag: "jet.acl.JetAcl" gives "ACL". For a class listed at
	 * several positions it returns the tag of the last one, such as "BandedHeader" for
	 * jet.report.JetRptSectionHeader. A round trip starting from "SectionHeader" therefore comes
	 * back as "BandedHeader".
	 */
	public static String getClassTagByClassName(String className) {
		if (!classTagByName.containsKey(className)) {
			// Unknown names starting with "jet.lc" are passed through without logging, and any
			// other unknown name is logged first; in both cases the name itself is returned. A
			// null name throws NullPointerException at containsKey before this test is reached.
			if(!className.startsWith("jet.lc"))
			{
				// Unlike the tag lookup, this passes the name to JRLog directly rather than inside
				// an Object array.
				JRLog.error(2, 2200010, className);
			}
			// Returning the input means the caller gets the full class name, not a short tag,
			// whenever the class is not in the table.
			return className;
		}

		return (String) classTagByName.get(className);
	}

	/**
	 * A pure membership test on the tag table that neither logs nor falls back. It lets a caller
	 * detect an unknown tag before calling getClassNameByClassTag, whose result on a miss is just
	 * the input string. A null tag throws NullPointerException.
	 */
	public static boolean isDefinedClassTag(String classTag) {
		return classNameByTag.containsKey(classTag);
	}

	/**
	 * A membership test on the class-name table. It is true for every name in ClassName, including
	 * the names listed at more than one position. A null name throws NullPointerException.
	 */
	public static boolean isDefinedClassName(String className) {
		return classTagByName.containsKey(className);
	}

	/**
	 * Prints one int-constant declaration per tag, built from the upper-cased tag and its index; i
	 * = 0 prints "public final static int CLASS_ID_SUBREPORT = 0;". The output follows the tag
	 * spelling, so for entries such as "DateTimeIntervalGBR" at 277 it prints a name different
	 * from the one declared above. The method shares its name with the ClassName field, which Java
	 * allows because fields and methods have separate namespaces.
	 */
	private static void ClassName() {
		for (int i = 0; i < ClassTag.length; i++) {
			// toUpperCase without an argument uses the JVM's default locale, so the printed
			// constant names can depend on that locale for letters such as i.
			System.out.println("public final static int CLASS_ID_" + ClassTag[i].toUpperCase() + " = "	+ i + ";");
		}

	}

	/**
	 * Entry point that prints the generated declarations to standard output. Running it also
	 * triggers the static initializer, so a length mismatch between the two arrays fails before
	 * anything is printed.
	 */
	public static void main(String[] args) {
		//generator ClassTypeEntry int
		ClassName();
	}

}
