/*
 * Data service whose raw data query method passes the query to the inherited sendQuery and does
 * not use the share info argument.
 */
package jet.dataservice.impl;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.ShareInfo;

public class DataServiceExt extends DataServiceImpl
{
    public DataServiceExt(DataServiceConfig config) throws DSException
    {
        super(config);
    }

	public void sendRawDataQuery(ShareInfo share,JRawDataQuery dataquery) throws DSException,
			JRStopEngineException
	{
		sendQuery(dataquery);
	}
}
