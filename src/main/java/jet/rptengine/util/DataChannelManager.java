package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.rptservice.IQueryIDFetcher;

/**
 * 
 * Wrap the DataChannel in this class, query id related and FilterControl id
 * related will be added to the DataChannel
 * 
 */
public class DataChannelManager {
	/**
	 * 
	 * 按照数据容器实例名的集合来作为JDataChannel的键
	 * 
	 */
	private class DcCollection {
		/**
		 * Names are copied and sorted, so the same container names in any order give one key; a
		 * null list becomes an empty key.
		 */
		public DcCollection(List dataContainerNames) {
			this.dcNames = dataContainerNames == null ? new ArrayList(0)
					: new ArrayList(dataContainerNames);
			Collections.sort(this.dcNames);
		}

		@Override
		public int hashCode() {
			return this.dcNames == null ? 0 : this.dcNames.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj != null && (obj instanceof DcCollection)) {
				DcCollection dcCollection = (DcCollection) obj;
				return this.dcNames.equals(dcCollection.dcNames);
			}
			return false;
		}

		@Override
		public String toString() {
			return this.dcNames == null ? "null" : this.dcNames.toString();
		}

		/**
		 * Never null after construction, so the null checks in hashCode and toString never fire.
		 */
		private final List dcNames;
	}

	private void logMessage(String message) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[DataChannelManager]" + message);
	}

	private Map dataChannelsByCollection;

	private JDataService dataService;

	private IQueryIDFetcher queryIDFetcher;

	public void updateQueryIDFetcher(IQueryIDFetcher queryIDFetcher) {
		this.queryIDFetcher = queryIDFetcher;
	}

	/**
	 * Constructor
	 * 
	 * @param dataService
	 *            , JDataService.
	 * @param queryIDFetcher
	 *            the interface implementation for getting query ids by data
	 *            container name.
	 */
	public DataChannelManager(JDataService dataService,
			IQueryIDFetcher queryIDFetcher) {
		this.dataChannelsByCollection = new HashMap();
		this.dataService = dataService;
		this.queryIDFetcher = queryIDFetcher;
	}

	/**
	 * close all the data channels
	 */
	public void closeAllDataChannels() {
		// Ids are kept only for the log line, since the channels are destroyed one by one below.
		List stillOpening = new Vector();
		for (Iterator iter = this.dataChannelsByCollection.values().iterator(); iter
				.hasNext();) {
			JDataChannel dataChannel = (JDataChannel) iter.next();
			stillOpening.add(new Integer(dataChannel.getChannelId()));
			dataService.destroy(dataChannel);
		}
		// Clearing after the loop means the next getDataChannel call creates fresh channels for
		// every collection.
		this.dataChannelsByCollection.clear();
		logMessage("[Close All DataChannels] {" + stillOpening + "}");
	}

	/**
	 * A channel is kept only if its sorted name set equals the container names of some pair in the
	 * given manager, under any query key.
	 */
	public void closeAllUnusedDataChannels(FcWithDcManager fcWithDcManager) {
		List unusedCollectionList = new Vector();
		for (Iterator iter = this.dataChannelsByCollection.keySet().iterator(); iter
				.hasNext();) {
			DcCollection col = (DcCollection) iter.next();
			boolean find = false;
			for (Iterator iter1 = fcWithDcManager.pairsByQueryKey.keySet()
					.iterator(); iter1.hasNext();) {
				String queryKey = (String) iter1.next();
				List pairs = (List) fcWithDcManager.pairsByQueryKey
						.get(queryKey);
				for (int i = 0, n = pairs.size(); i < n; i++) {
					FcWithDcManager.FcsDcsPair pair = (FcWithDcManager.FcsDcsPair) pairs.get(i);
					List dcNames = pair.getDcInstNames();
					DcCollection dcNamesCol = new DcCollection(dcNames);
					if (col.equals(dcNamesCol)) {
						find = true;
						break;
					}
				}
				if (find)
					break;
			}
			if (!find) {
				unusedCollectionList.add(col);
			}
		}
		// Removal happens in a second pass because removing from the map while iterating its key
		// set would throw ConcurrentModificationException.
		for (int i = 0, n = unusedCollectionList.size(); i < n; i++) {
			DcCollection col0 = (DcCollection) unusedCollectionList.get(i);
			JDataChannel dataChannel = (JDataChannel) this.dataChannelsByCollection
					.get(col0);
			logMessage("[Close All Unused DataChannels] dcs={" + col0
					+ "} dataChannel=" + dataChannel.getChannelId());
			dataService.destroy(dataChannel);
			this.dataChannelsByCollection.remove(col0);
		}
	}

	/**
	 * Get a JDataChannel instance for the given DC instance names; the channel
	 * is created by the JDataService once per set of names and reused.
	 * The component query ids and dhtml filters are set from the group queries
	 * of the data containers.
	 * @param dcInstNames the DataContainer instance names
	 * @return the JDataChannel instance, or null if no query id exists.
	 * @throws DSException
	 *             throws any exception to be processed by the caller
	*/
	private JDataChannel getDataChannel(List dcInstNames) throws DSException {
		// The channel is cached by name set and reused, so its query ids, filters, columns and
		// on-screen filter are overwritten on every call.
		DcCollection col = new DcCollection(dcInstNames);

		if (this.dataChannelsByCollection.containsKey(col) == false) {
			this.dataChannelsByCollection.put(col, dataService
					.createDataChannel());
		}

		JDataChannel dataChannel = (JDataChannel) this.dataChannelsByCollection
				.get(col);

		List queryIds = new Vector();
		List filters = new Vector();
		for (Iterator iter = dcInstNames.iterator(); iter.hasNext();) {
			String dcName = (String) iter.next();
			// Every group query id of every container adds one entry, in container order; two
			// containers with three ids each give six entries.
			int[] ss = queryIDFetcher.getGroupQueryIDs(dcName);
			for (int i = 0; i < ss.length; i++) {
				JQuery query = dataService.getQuery(ss[i]);
				// A query that is neither a group nor a cross-table query still adds -1 as its id
				// but adds no filter, so the filter array can be shorter than the id array and be
				// padded with nulls.
				int baseID = -1;
				if (query instanceof JGroupQuery) {
					baseID = ((JGroupQuery) query).getBaseId();
					filters.add(((JGroupQuery) query).getDhtmlFilter());
				} else if (query instanceof JCrossTableQuery) {
					baseID = ((JCrossTableQuery) query).getBaseId();
					filters.add(((JCrossTableQuery) query).getDhtmlFilter());
				}
				queryIds.add(new Integer(baseID));
			}
		}
		// The cached channel stays in the map even when null is returned, so closeAllDataChannels
		// still destroys it.
		if (queryIds.size() > 0) {
			int queryIdsArray[] = new int[queryIds.size()];
			for (int i = 0; i < queryIds.size(); i++) {
				queryIdsArray[i] = ((Integer) queryIds.get(i)).intValue();
			}
			dataChannel.setComponetQueryIds(queryIdsArray);
			dataChannel.setDhtmlFilters((IExpression[]) filters
					.toArray(new IExpression[queryIdsArray.length]));
			logMessage("[GetDataChannel] dcInstNames={" + dcInstNames + "} "
					+ "DataChannelID=" + dataChannel.getChannelId()
					+ " ComponentQueryIDs={" + queryIds + "}"
					+ " DhtmlFilters={" + filters + "}");
		} else {
			logMessage("[GetDataChannel] dcInstNames={" + dcInstNames + "} "
					+ "; No query id exists, return null");
			dataChannel = null;
		}
		return dataChannel;
	}

	/**
	 * Check whether the data channel of the FcsDcsPair instance has no record.
	 * @param pairInfo the instance which contains the DC InstNames and FC InstNames and columns(bindMapping names).
	 * @param onScreenExpression
	 *            the onScreenExpression
	 * @return bool, if there is no record.
	 * @throws DSException
	 *             throws any exception to be processed by the caller
	 */
	public boolean isEmpty(FcWithDcManager.FcsDcsPair pairInfo, IExpression onScreenExpression)
			throws DSException {

		// getDataChannel returns the shared cached channel, so the filter and columns set here
		// persist until the next caller overwrites them.
		JDataChannel dataChannel = getDataChannel(pairInfo.getDcInstNames());

		if (dataChannel == null) {
			logMessage("[isEmpty] FcsDcsPair=" + pairInfo
					+ " No query id exists, so no data channel, just return true");
			// No query id means no data, so the pair counts as empty without asking the data
			// service.
			return true; // 没有对应的确具体的Query。 没有数据。
		}

		dataChannel.setOnScreenFlt(onScreenExpression);

		List mappingNames = pairInfo.getFcBindMappingNames();

		// Columns are the filter control bind mapping names, in pair order.
		dataChannel.setColumns((String[]) mappingNames
				.toArray(new String[] {}));

		boolean result = this.dataService.isEmpty(dataChannel);

		logMessage("[isEmpty] FcsDcsPair=" + pairInfo + " OnScreenFilter="
				+ onScreenExpression + " Columns="
				+ "{" + mappingNames + "} DataChannelID="
				+ dataChannel.getChannelId() + " Result=" + result);

		return result;
	}

	/**
	 * Get Data Buffer with values
	 * 
	 * @param colName ,Column Name
	 * @param bIncludeNull ,if return null value
	 * @param osfEntriesInfos the OnScreenFilterEntriesInfo instances.
	 * @return the JDbBufferData with the values.
	 * @throws DSException
	 *             , exception
	 */
	public JDbBufferData getFCValueList(List osfEntriesInfos,
			String colName, boolean bIncludeNull) throws DSException {
		logMessage("[getFCValueList] begin: Column=" + colName
				+ "; bIncludeNull=" + bIncludeNull + "; osfEntriesInfos="
				+ osfEntriesInfos);

		List filterCtrlInfos = new Vector();
		// Entries whose pairs yield no channel are only logged; null is returned only when every
		// entry yields none.
		for (int i = 0; i < osfEntriesInfos.size(); i++) {
			OnScreenFilterEntriesInfo osf = (OnScreenFilterEntriesInfo) osfEntriesInfos
					.get(i);
			JDataChannel dataChannels[] = getDataChannels(osf.getPairsWithExp());
			if (dataChannels.length == 0) {
				// 所有都没有搞定时，才返回null，只要有一个查询成功，则不返回null.
				logMessage("[getFCValueList] ***** " + i + " *******  \t\n" + osf
						+ " \t\n *************  get data channels has no query id");
			} else {
				filterCtrlInfos.add(new JFilterCtrlInfo(dataChannels, osf
						.getMappingNames(), osf.getSpecFormulaInfos()));
				// The id list is built only when trace level 6 is on, to avoid the work otherwise.
				if (JRLog.isTrace(6)) {
					List ids = new Vector();
					for (int i0 = 0; i0 < dataChannels.length; i0++) {
						ids.add(new Integer(dataChannels[i0].getChannelId()));
					}
					logMessage("[getFCValueList] ***** " + i + " *******  \t\n" + osf + " \t\n dataChannels=(" + ids + ")");
				}
			}
		}
		if (filterCtrlInfos.size() == 0) {
			logMessage("[getFCValueList] return null , for Column=" + colName
					+ "; bIncludeNull=" + bIncludeNull
					+ ",  because getting data channels has no query id for it.");
			return null;
		} else {
			// Order of infos follows the order of osfEntriesInfos, minus skipped entries.
			JFilterCtrlInfo[] infos = (JFilterCtrlInfo[]) filterCtrlInfos
					.toArray(new JFilterCtrlInfo[] {});
			JDbBufferData result = dataService.getFCValueList(infos, colName,
					bIncludeNull);
			logMessage("[getFCValueList] end: Column=" + colName
					+ "; bIncludeNull=" + bIncludeNull + " Result=" + result);
			return result;
		}
	}

	/**
	 * Get Data Buffer from AdapterInfo with values
	 * 
	 * @param colName
	 *            Column Name
	 * @param bIncludeNull
	 *            if return null value
	 * @param osfEntriesInfos the OnScreenFilterEntriesInfo instances.
	 * @param adapterInfo
	 *            cached data which is the values of the same combo field.
	 * @return dataFragment, data of the appointed column
	 * @throws DSException
	 *             , exception
	 */
	public DataFragment getFCValueList(List osfEntriesInfos,
			String colName, boolean bIncludeNull, AdapterInfo adapterInfo)
			throws DSException {
		// Same as the other overload, except that adapterInfo is passed through to the data
		// service.
		logMessage("[getFCValueList] begin: Column=" + colName
				+ "; bIncludeNull=" + bIncludeNull + "; osfEntriesInfos="
				+ osfEntriesInfos + ";\tadapterInfo=" + adapterInfo);
		List filterCtrlInfos = new Vector();
		for (int i = 0; i < osfEntriesInfos.size(); i++) {
			OnScreenFilterEntriesInfo osf = (OnScreenFilterEntriesInfo) osfEntriesInfos
					.get(i);
			JDataChannel dataChannels[] = getDataChannels(osf.getPairsWithExp());
			if (dataChannels.length == 0) {
				logMessage("[getFCValueList] ***** " + i + " *******  \t\n" + osf
						+ " \t\n *************  get data channels has no query id");
			} else {
				filterCtrlInfos.add(new JFilterCtrlInfo(dataChannels, osf
						.getMappingNames(),osf.getSpecFormulaInfos()));
				if (JRLog.isTrace(6)) {
					List ids = new Vector();
					for (int i0 = 0; i0 < dataChannels.length; i0++) {
						ids.add(new Integer(dataChannels[i0].getChannelId()));
					}
					logMessage("[getFCValueList] ***** " + i + " *******  \t\n" + osf + " \t\n dataChannels=(" + ids + ")");
				}
			}
		}
		// Null is returned only if no entry produced a channel.
		if (filterCtrlInfos.size() == 0) {
			logMessage("[getFCValueList] return null , for Column=" + colName
					+ "; bIncludeNull=" + bIncludeNull
					+ ",  because getting data channels has no query id for it.");
			return null;
		} else {
			JFilterCtrlInfo[] infos = (JFilterCtrlInfo[]) filterCtrlInfos
					.toArray(new JFilterCtrlInfo[] {});
			DataFragment  result = dataService.getFCValueList(infos, colName,
					bIncludeNull, adapterInfo);
			logMessage("[getFCValueList] Column=" + colName
					+ "; bIncludeNull=" + bIncludeNull + ";AdapterInfo="
					+ adapterInfo + " Result=" + result);
			return result;
		}
	}

	/**
	 * Pairs whose containers have no query id are skipped, so the result can be empty but never
	 * null.
	 */
	private JDataChannel[] getDataChannels(Map pairsWithExp) throws DSException {
		// 1. For each pair get its dataChannel.
		// 2. set dataChannel into arrays.
		// 3. 转换为所需的数据类型。
		String log = "pairsWithExp={";
		
		List dataChannels = new Vector();
		for(Iterator iter = pairsWithExp.keySet().iterator() ; iter.hasNext() ; )
		{
			FcWithDcManager.FcsDcsPair pair = (FcWithDcManager.FcsDcsPair)iter.next();
			JDataChannel dataChannel = this.getDataChannel(pair.getDcInstNames());
			if(dataChannel == null)
				continue;
			// Columns and the on-screen filter are set on the shared cached channel, so two pairs
			// with the same container names end up with the later pair's settings.
			dataChannel.setColumns((String[]) pair.getFcBindMappingNames().toArray(new String[]{}));
			IExpression onscreenexpression = (IExpression)pairsWithExp.get(pair);
			dataChannel.setOnScreenFlt(onscreenexpression);
			dataChannels.add(dataChannel);
			log += "FcsDcsPair=" + pair + " OnScreenFilter=" + onscreenexpression;
		}
		log += "}";
		List ids = new Vector();
		for(Iterator iter = dataChannels.iterator() ;iter.hasNext() ; )
		{
			JDataChannel jdc = (JDataChannel)iter.next();
			ids.add(new Integer(jdc.getChannelId()));
		}
		logMessage("[getDataChannels]" + log + "DataChannelIDs={" + ids + "}");
		// Order follows the HashMap iteration of pairsWithExp, which is not defined.
		return (JDataChannel[])dataChannels.toArray(new JDataChannel[]{});
	}
}
