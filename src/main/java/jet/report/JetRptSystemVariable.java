package jet.report;

import java.util.Date;

/**
 * The system variables of a report run that do not come from its data: the user, the date the
 * report file was last modified, and the date the run started, which stands as its fetch date
 * until the data engine gives the fetch date of a data container.
 */
public class JetRptSystemVariable
{
	private String userName;
	private Date modifiedDate;
	/**
	 * Taken when this object is created; with no setter, it stays that moment. The user and
	 * modified date stay null until set.
	 */
	private Date fetchDate = new Date();

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public Date getModifiedDate()
	{
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	public Date getFetchDate()
	{
		return fetchDate;
	}
}
