/*
 * Carries the special field values of a run, each as a typed Db value: the user name, the print,
 * fetch and modified dates and times, the record, group and page counters, and an SQL statement.
 * Each field holds one value object created at construction. The setters pass their argument to
 * setValue on that object instead of replacing the field, so a getter keeps returning the same
 * object. check requires the modified date and time, copy carries over only the user name and the
 * modified date and time, and dump writes all fields to the debug log.
 */
package jet.dataengine.api.query;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 *  The user will add the value through it so the object is mutatable.
 */
public class SpecialFields {
    /**
     * Name constants for the user name and the modified date and time fields. This class does not
     * read them itself.
     */
    public static final String USERNAME = "USERNAME";
    public static final String MODIFIEDDATE = "MODIFIEDDATE";
    public static final String MODIFIEDTIME = "MODIFIEDTIME";

	private static String indentName = "SpecialFields";

	private final DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * Each field starts as a fresh Db value from its no-argument constructor and is never
	 * reassigned, so an object returned by a getter stays attached to this instance.
	 */
	private DbChar userName = new DbChar();
    private DbDate printDate = new DbDate();
    private DbTime printTime  = new DbTime();
    private DbDate fetchDate = new DbDate();
    private DbTime fetchTime  = new DbTime();
    private DbDate modifiedDate = new DbDate();
    private DbTime modifiedTime  = new DbTime();
    private DbBigInt recordNumber = new DbBigInt();
    private DbChar groupName = new DbChar();
    private DbBigInt groupNumber = new DbBigInt();
    private DbBigInt totalGroupNumber = new DbBigInt();
    private DbBigInt pageNumber = new DbBigInt();
    private DbBigInt totalPageNumber = new DbBigInt();
	private DbChar sqlStatement = new DbChar();

    /** The user name. */
    public DbChar getUserName() {return userName;}
    public void setUserName(DbChar userName) {this.userName.setValue(userName);}

    /** The date and time of printing. */
    public DbDate getPrintDate() {return printDate;}
    public void setPrintDate(DbDate printDate) {this.printDate.setValue(printDate);}

    public DbTime getPrintTime() {return printTime;}
    public void setPrintTime(DbTime printTime) {this.printTime.setValue(printTime);}

    /** The date and time of data fetching. */
    public DbDate getFetchDate() {return fetchDate;}
    public void setFetchDate(DbDate fetchDate) {this.fetchDate.setValue(fetchDate);}

    public DbTime getFetchTime() {return fetchTime;}
    public void setFetchTime(DbTime fetchTime) {this.fetchTime.setValue(fetchTime);}

    /** The date and time of modification. */
    public DbDate getModifiedDate() {return modifiedDate;}
    public void setModifiedDate(DbDate modifiedDate) {this.modifiedDate.setValue(modifiedDate);}

    public DbTime getModifiedTime() {return modifiedTime;}
    public void setModifiedTime(DbTime modifiedTime) {this.modifiedTime.setValue(modifiedTime);}

    /** The number of the current record. */
    public DbBigInt getRecordNumber() {return recordNumber;}
    public void setRecordNumber(DbBigInt recordNumber) {this.recordNumber.setValue(recordNumber);}

    public DbChar getGroupName() {return groupName;}
    public void setGroupName(DbChar groupName) {this.groupName.setValue(groupName);}

    /** The number of the current group within its group level. */
    public DbBigInt getGroupNumber() {return groupNumber;}
    public void setGroupNumber(DbBigInt groupNumber) {this.groupNumber.setValue(groupNumber);}

    /** The total count of groups within the same group level. */
    public DbBigInt getTotalGroupNumber() {return totalGroupNumber;}
    public void setTotalGroupNumber(DbBigInt totalGroupNumber) {this.totalGroupNumber.setValue(totalGroupNumber);}

    public DbBigInt getPageNumber() {return pageNumber;}
    public void setPageNumber(DbBigInt pageNumber) {this.pageNumber.setValue(pageNumber);}

    public DbBigInt getTotalPageNumber() {return totalPageNumber;}
    public void setTotalPageNumber(DbBigInt totalPageNumber) {this.totalPageNumber.setValue(totalPageNumber);}

	public DbChar getSQLStatement() {return sqlStatement;}
	public void setSQLStatement(DbChar statement) {this.sqlStatement.setValue(statement);}

    /**
     * Only the modified date and time are required. The date is checked before the time, and the
     * first one found null raises a DSException with its own code.
     */
    public void check() throws DSException {
        // printDate & printTime & fetchDate & fetchTime can be null
        if(modifiedDate.isNull())
            throw new DSException(1113);
        // Reached only when the date is set, so a missing date hides a missing time until the date
        // is supplied.
        if(modifiedTime.isNull())
            throw new DSException(1114);
    }

    public void  dump() {
		// Returns at once when debug output is off, so none of the field strings are built.
		if(!log.isDebugEnabled())	return;

		log.debug("Special Fields:");
		log.indent(indentName);
		log.debug("userName: " + userName);
		log.debug("printDate: " + printDate);
		log.debug("printTime: " + printTime);
		log.debug("fetchDate: " + fetchDate);
		log.debug("fetchTime: " + fetchTime);
		log.debug("modifiedDate: " + modifiedDate);
		log.debug("modifiedTime: " + modifiedTime);
		log.debug("recordNumber: " + recordNumber);
		log.debug("groupName: " + groupName);
		log.debug("groupNumber: " + groupNumber);
		log.debug("totalGroupNumber: " + totalGroupNumber);
		log.debug("pageNumber: " + pageNumber);
		log.debug("totalPageNumber: " + totalPageNumber);
		log.debug("SQLStatement: " + sqlStatement);
		log.deIndent(indentName);
		log.debug("End Special Fields.");
    }

    /** Copies the user name and the modified date and time. */
    public SpecialFields copy() {
        // The other fields of the new instance keep their initial empty values, so the print,
        // fetch, record, group, page and SQL values are not carried over.
        SpecialFields sf = new SpecialFields();
        // setValue is called on the new instance's own field objects instead of assigning this
        // instance's objects, so each copied field keeps a separate object.
        sf.userName.setValue(this.userName);
		sf.modifiedDate.setValue(this.modifiedDate);
		sf.modifiedTime.setValue(this.modifiedTime);

        return sf;
    }
}
