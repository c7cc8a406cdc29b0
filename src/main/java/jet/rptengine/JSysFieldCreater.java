/*
 * Builds the DbValue shown for a report system field, choosing the content by the field's integer
 * type iNFieldType. getSnapShotValue fills values at run time from the engine, the execution
 * environment and the field's own properties. getPreviousValue supplies placeholder values for
 * preview: the current clock, the communicator's current page number, and fixed totals held in the
 * two static fields. getFieldContainer walks up from a field to the data container whose fetch
 * date, fetch time, SQL or query ID the field reports. Types with no branch in a method give null.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSystemField;
import jet.exception.NoRecordsFoundException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class JSysFieldCreater {

	/**
	 * Used by getPreviousValue as the total for types 13 and 20 and as M in the page N of M text
	 * for types 16 and 21; being static, it is shared by every report in the process.
	 */
	static private int totalPageCount = 1000;	// intialse as 1000 for preview
	/**
	 * Placeholder count that getPreviousValue returns for types 17 and 18.
	 */
	static private int defaultRecordCount = 100000;

	/**
	 * Returns null for types 2, 3, 12, 13, 16 and 19 to 21, for unknown types (traced) and on some
	 * paths noted below. JRInterruptedException is rethrown; other exceptions are logged and
	 * whatever value was built so far is returned. JRScheduleException is logged and also passed
	 * to the report listener when one is registered.
	 */
	static public DbValue getSnapShotValue(JReportEngine reportEngine, ExecuteEnv env, JetRptSystemField sf,
			JRecord record) throws NoRecordsFoundException, JRStopEngineException {
		DbValue value = null;
		int sysID = sf.iNFieldType;

		switch (sysID) {
			case 1:
				value = new DbChar(DbValue.CHAR_DESC);
				// A security context's user name takes precedence. Otherwise the system variable's
				// user name is used, and if it is an empty string the field's property with ID 640
				// is read instead. A null name leaves the DbChar without a value set.
				if(reportEngine.secCxt!=null){
					value.setValue(reportEngine.secCxt.getUserName());
				}else{
					String currentUser=reportEngine.getSystemVariable().getUserName();
					if(currentUser!=null){
						if(currentUser.equals("")){
							try {
								currentUser = (String)sf.getPropertyByName(PropertyNameConstant.getNameByID(640)).getObject();
							} catch (JRInterruptedException e) {
								if(JRLog.isError(2)) JRLog.error(2,"get JRInterruptedException ",e);
								// Interruption is rethrown rather than swallowed like other
								// errors, so a stopped run does not carry on with a partial value.
								throw e;
							} catch (Exception e) {
								if(JRLog.isError(2)) JRLog.error(2,e);
							}
						}
						value.setValue(currentUser);
					}	
				}
				
				break;
			case 2:
			case 3:
			case 12:
			case 13:
			case 16:
			case 19:
			case 20:
			case 21:
				// These types get no snapshot value here, so the caller receives null;
				// getPreviousValue gives a value for each of them.
				break;
			case 4:
				value = new DbDate(DbValue.DATE_DESC);
				// The date is read for the container found by walking up from this field, so
				// fields in different data containers can show different fetch dates.
				JetRptDataContainer dataContainer = getFieldContainer(sf);
				Date dt = null;
				try{
				dt = reportEngine.getFetchDate(dataContainer);
				}catch(JRScheduleException se){
					if(JRLog.isError(2)){
						JRLog.error(2,se);
					}
					if(env.getRptListener()!=null){
						env.getRptListener().noteError(Thread.currentThread(),se,0,se.getMessage());
					}
				}
				// After a schedule failure dt stays null, and the DbDate is returned without a
				// value set.
				if (dt != null) {
					((DbDate) value).set(dt.getTime());
				}
				break;
			case 5:
				value = new DbTime(DbValue.TIME_DESC);
				JetRptDataContainer dataContainer1 = getFieldContainer(sf);
				Time tm = null;
				try{
				tm = reportEngine.getFetchTime(dataContainer1);
				}catch(JRScheduleException se){
					if(JRLog.isError(2)){
						JRLog.error(2,se);
					}
					if(env.getRptListener()!=null){
						env.getRptListener().noteError(Thread.currentThread(),se,0,se.getMessage());
					}
				}
				if (tm != null) {
					((DbTime) value).set(tm.getTime());
				}
				break;
			case 6:
				value = new DbDate(DbValue.DATE_DESC);
				// Types 6 and 7 both read the system variable's modified date, as a date and as a
				// time respectively; a null date leaves the value unset.
				if(reportEngine.getSystemVariable().getModifiedDate()!=null)
				{
					((DbDate) value).set(reportEngine.getSystemVariable().getModifiedDate().getTime());
				}
				break;
			case 7:
				value = new DbTime(DbValue.TIME_DESC);
				if(reportEngine.getSystemVariable().getModifiedDate()!=null)
				{
					((DbTime) value).set(reportEngine.getSystemVariable().getModifiedDate().getTime());
				}
				break;
			case 8:
				// Type 8 has a snapshot value only when there are no records (0); otherwise null
				// is returned.
				if (env.isNoRecord()) {
					value = new DbInteger(DbValue.INTEGER_DESC);
					((DbInteger) value).set(0);
				}
				break;
			case 9:
				if (env.isNoRecord()) {
					String name = "";
					try {
					    DbValue result = null;
					    Propertiable prob = sf.getPropertyByName(PropertyNameConstant.getNameByID(640));
					    // When the property reports it was changed by another source, null is
					    // returned at once and no DbChar is built.
					    if(prob!=null&&prob.isChangeByOther())
							return result;
					    
						
						name = (String) prob.getObject();
					} catch (JRInterruptedException e) {
						if(JRLog.isError(2)) JRLog.error(2,"get JRInterruptedException ",e);
						throw e;
					} catch (Exception e) {
						if(JRLog.isError(2)) JRLog.error(2,e);
					}
					value = new DbChar(DbValue.CHAR_DESC);
					value.setValue(name);
				} else {
					// The format is upper-cased first, so a prefix such as "utf8" also matches.
					// For UTF8 the column descriptor is cloned before the encoding is set, so the
					// change applies only to this value's own copy.
					value = new DbChar(DbValue.CHAR_DESC);

					String name = "";
					String fNum = sf.sNFormat.toUpperCase();
					if (fNum.startsWith("UTF8")) {
						//set encoding
						value.setColDesc((DbColDesc) value.getColDesc().clone());
						value.getColDesc().setEncodingName("UTF8");
					} else if (fNum.startsWith("X")) {

					} else if (fNum.startsWith("EUCJIS")) {

					} else if (fNum.startsWith("BIG5")) {

					} else if (fNum.startsWith("GBK")) {

					}

					// A non-null group name from the environment replaces value and the break
					// skips the property fallback. The encoding prepared above is then not used.
					DbValue ret = env.getGroupName(sf);
					if(ret!=null)
					{
						if(!ret.isNull())
						{
							value = ret;
							break;
						}
					}

					try {
					    DbValue result = null;
					    Propertiable prob = sf.getPropertyByName(PropertyNameConstant.getNameByID(640));
					    if(prob!=null&&prob.isChangeByOther())
							return result;
							
						// With no usable group name, the text comes from property 640; if reading
						// it fails, the value is set to the empty string.
						name = (String) sf.getPropertyByName(PropertyNameConstant.getNameByID(640)).getObject();
					} catch (JRInterruptedException e) {
						if(JRLog.isError(2)) JRLog.error(2,"get JRInterruptedException ",e);
						throw e;
					} catch (Exception e) {
						if(JRLog.isError(2)) JRLog.error(2,e);
					}
					value.setValue(name);
				}
				break;
			case 10:
				if (env.isNoRecord()) {

					value = new DbInteger(DbValue.INTEGER_DESC);
					((DbInteger) value).set(0);

				} else {
					value = new DbInteger(DbValue.INTEGER_DESC);
					Group group = reportEngine.getCurrentGroup();
					if (group != null) {
						// The index is availGroupNumber plus one, so a reading of 2 gives 3. With
						// no current group the DbInteger is returned unset.
						int iGroupIndex = group.availGroupNumber() + 1;
						((DbInteger) value).set(iGroupIndex);
					}
				}
				break;
			case 11:
				if (env.isNoRecord()) {
					value = new DbInteger(DbValue.INTEGER_DESC);
					((DbInteger) value).set(0);
				} else {
					value = new DbInteger(DbValue.INTEGER_DESC);
					Group group = reportEngine.getCurrentGroup();
					if (group != null) {
						// The total is read only after waitWholeReady returns on this group.
						group.waitWholeReady();
						int iTotalGroup = group.totalGroupNumber();
						((DbInteger) value).set(iTotalGroup);
					}
				}
				break;
			case 14:
				value = new DbChar(DbValue.CHAR_DESC);
				JetRptDataContainer container = getFieldContainer(sf);
				String sql = null;
				try{
					sql = reportEngine.getSqlStatement(container);
				}
				catch(JRScheduleException se){
					if(JRLog.isError(2)){
						JRLog.error(2,se);
					}
					if(env.getRptListener()!=null){
						env.getRptListener().noteError(Thread.currentThread(),se,0,se.getMessage());
					}
				}
				// fall back to the caption when no statement is available
				if (sql == null || sql.length() == 0) {
					// A schedule failure also reaches this fallback, because sql then stays null.
					sql = (String) sf.getPropertyByName(PropertyNameConstant.getNameByID(640)).getObject();
				}
				((DbChar) value).set(sql);
				break;
			case 15:
				value = new DbChar(DbValue.CHAR_DESC);
				if(reportEngine.getServerInfo()!=null){
				try{
					// The task ID is read from the server's task properties under "jrs.task_id".
					// With no server info or no such key, the DbChar stays unset.
					String taskID = reportEngine.getServerInfo().getTaskProperties().getProperty("jrs.task_id");
					if(taskID != null){
						value.setValue(taskID);
					}					
					}catch(JRInterruptedException e){
						if(JRLog.isError(2)) JRLog.error(2,"get JRInterruptedException ",e);
						throw e;
					}catch(Exception e){
						if(JRLog.isError(2)) JRLog.error(2,e);
					}
				}
				break;
			case 17:
			case 18:
				JetRptDataContainer cn = getFieldContainer(sf);
				try{
					// When a group query is available, only the query ID is recorded in env and
					// null is returned. Otherwise the value is 0. A schedule failure is only
					// traced and leaves null.
					if(reportEngine.canGetGroupQuery(cn)){
						env.setCurrentQueryID(reportEngine.getQueryId(cn));	
					}else{
						value = new DbInteger(DbValue.INTEGER_DESC);
						((DbInteger) value).set(0);
					}
				}catch(JRScheduleException se){
					if(JRLog.isTrace(3)){
						JRLog.trace(3,"JSysFieldCreater getSnapShotValue of TOTAL_RECORDS or TOTAL_FETCHED_RECORDS error ",se);
					}
				}
				break;
			default:
				if (JRLog.isTrace(3))
					JRLog.trace(3, "The type is not supportted:" + sysID);
		}
		return value;
	}
	/**
	 * Climbs parents from the field. Page header and footer panels resolve through the data
	 * container logic. A section climbs on to its enclosing section object. A paragraph, text box,
	 * tabular or tabular cell counts only when it does not inherit data. The report body stops the
	 * walk.
	 */
	private static JetRptDataContainer getFieldContainer(JetRptSystemField sf){
		JetObject container = (JetObject)sf.getParent();
		while(true){
			if(container instanceof JetRptPageHeaderPanel || container instanceof JetRptFooterPanel){
				return ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)container,true);
			}
			if(container instanceof JetRptSection){
				while(!(container instanceof JetRptSectionObject)){
					container = (JetObject)container.getParent();
				}
				return (JetRptDataContainer)container;
			}
			if(container instanceof JetRptParagraph||container instanceof JetRptTextBox||container instanceof JetRptTabular||container instanceof JetRptTabularCell){
				// A container that inherits data is passed over, so the field reports on the
				// nearest ancestor that holds its own data.
				if(!((JetRptDataContainer)container).dataInherit.get())
					return (JetRptDataContainer)container;
			}
			if(container instanceof JetRptReportBody){
				return (JetRptDataContainer)container;
			}
			
			if(container instanceof JetRptTableCell){
				// For a table cell the walk restarts at the parent of the cell's parent, then
				// climbs to the first data container found.
				container = (JetObject)((JetRptDataContainer)container.getParent()).getParent();
				while(!(container instanceof JetRptDataContainer)){
					container = (JetObject)container.getParent();
				}
				return (JetRptDataContainer)container;
			}
			container = (JetRptDataContainer)container.getParent();
		}
	}
	/**
	 * The record argument is not read. Types not listed, including 1 and 4 to 11, give null.
	 */
	static public DbValue getPreviousValue(JReportEngine reportEngine, JetRptSystemField sf, JRecord record) {
		DbValue value = null;
		String pageStr="";
		switch (sf.iNFieldType) {
			case 2:
				value = new DbDate(DbValue.DATE_DESC);
				((DbDate) value).set(System.currentTimeMillis());
				break;
			case 3:
				value = new DbTime(DbValue.TIME_DESC);
				((DbTime) value).set(System.currentTimeMillis());
				break;
			case 8: {
				// preview value: ten raised to the length of the format
				value = new DbInteger(DbValue.INTEGER_DESC);
				if(!sf.bFFormat)
					pageStr = sf.sNFormat;
				// For example, format "999" with bFFormat false gives 10^3 = 1000. When bFFormat
				// is true, pageStr stays empty and the value is 10^0 = 1.
				int previewNumber = (int) Math.pow(10.0, pageStr.length());
				((DbInteger) value).set(previewNumber);
				break;
				}
			case 16:
			case 21: {
				// Current page comes from the communicator's current page, while the total is
				// always totalPageCount; the format string is used only when bFFormat is false,
				// else an empty format is passed.
				int iCurrent = ((JCommunicator) reportEngine.getCommunicator()).getCurPage().getPageNum();
				int iTotal = totalPageCount;
				if(!sf.bFFormat)
					pageStr = sf.sNFormat;
				String num = DSSystemField.parsePageNOfM(iCurrent, iTotal, pageStr);

				value = new DbChar(DbValue.CHAR_DESC);
				((DbChar) value).set(num);
				break;
				}
			case 12: {
									// Types 12 and 19 both give the current page number.
									value = new DbInteger(DbValue.INTEGER_DESC);
									((DbInteger) value).set(((JCommunicator) reportEngine.getCommunicator()).getCurPage().getPageNum());
								}
								break;
			case 19: {
									value = new DbInteger(DbValue.INTEGER_DESC);
									((DbInteger) value).set(((JCommunicator) reportEngine.getCommunicator()).getCurPage().getPageNum());
								}
								break;
			case 13:{
								// Types 13 and 20 both give the fixed totalPageCount.
								value = new DbInteger(DbValue.INTEGER_DESC);
								((DbInteger) value).set(totalPageCount);
								break;
								}
			case 20:{
									value = new DbInteger(DbValue.INTEGER_DESC);
									((DbInteger) value).set(totalPageCount);
									break;
								}
			case 17:
			case 18:{
				value = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger)value).set(defaultRecordCount);
			}
			break;
			default:
				break;
		}
		return value;
	}
}
