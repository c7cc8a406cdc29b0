/*
 * Groups filter controls and data containers that share a query key into pairs. Each pair holds
 * one set of filter control names, every data container filtered by exactly that set, and the bind
 * mapping columns. The constructor builds the whole grouping once from a table that maps each data
 * container name to its controls. After that the map is only read, by getPairsContains and
 * directly by DataChannelManager when it closes unused channels.
 */
package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * 
 * 管理FilterControl实例名，DataContainer实例名与筛选绑定的字段的映射关系.<br/>
 * FilterControl实例名与DataContainer实例名之间对应的关系有多对多的关系.<br/>
 * 因此有必要维护FilterControl实例名,DataContainer实例名同布局字段映射的关系.<br/>
 * 所有的FcsDcsPair按照DataContainer的QueryKey分组.<br/>
 * Map<br/>
 *   KEY=a String, VALUE=FcsDcsPair List<br/>
 *    for example:<br/>
 *      <table border="1">
 *       <tr><td>Group Key</td><td>FCsDCsPair info</td></tr>
 *       <tr><td>&nbsp;</td>
 *           <td><table>
 *                 <tr><td>DataContainer instance name</td><td>FilterControl instance name</td><td>Column</td>
 *                 <tr><td>DC-1</td><td>FCs-1</td><td>MapField-a</td>
 *		   <tr><td>DC-2</td><td>FCs-2</td><td>MapField-b</td>
 *               </table>
 *           </td>
 *       </tr>
 *      </table>
 * 
 *
 */
public class FcWithDcManager {
	/**
	 * 
	 * FilterControl实例名与数据容器实例名的配置信息，方便来找到他们之间的连带关系.
	 * 
	 */
	public class FcsDcsPair {
		private List fcInstNames;

		private List dcInstNames;
		
		private List fcBindMappingNames;
		
		public String toString()
		{
			return "FcsDcsPair: " + "DataContainers={" + dcInstNames
					+ "} FilterControls={" + fcInstNames + "}" + " Columns={"
					+ fcBindMappingNames + "}";
		}
		/**
		 * The given lists are copied into new Vectors, so later changes to the caller's lists do
		 * not reach the pair. A pair starts with one data container, and addDc adds more.
		 */
		public FcsDcsPair(String dcInstName, List fcInstNames,
				List bindMappingNames) {
			this.fcInstNames = new Vector();
			this.dcInstNames = new Vector();
			this.fcBindMappingNames = new Vector();

			this.dcInstNames.add(dcInstName);
			for (Iterator iter = fcInstNames.iterator(); iter.hasNext();) {
				this.fcInstNames.add((String) iter.next());
			}
			
			for (Iterator iter = bindMappingNames.iterator(); iter.hasNext();) {
				this.fcBindMappingNames.add((String) iter.next());
			}
		}

		/**
		 * Compares the lists as multisets, ignoring order: each name in the other list must remove
		 * one copy from a scratch copy of this list. [A, B] matches [B, A], but [A, A] does not
		 * match [A, B], because the second A finds nothing left to remove.
		 */
		public boolean hasSameFcs(List fcInstNames2) {
			if (fcInstNames2.size() == this.fcInstNames.size()) {
				List tmpInstNames = new Vector();
				for (Iterator iter = this.fcInstNames.iterator(); iter
						.hasNext();) {
					tmpInstNames.add((String) iter.next());
				}
				for (Iterator iter = fcInstNames2.iterator(); iter.hasNext();) {
					if (!tmpInstNames.remove((String) iter.next()))
						return false;
				}
				if (tmpInstNames.size() == 0)
					return true;
			}
			return false;
		}

		public boolean containsFc(String fcInstName) {
			return fcInstNames.contains(fcInstName);
		}

		/**
		 * Returns the live list. DataChannelManager keys channels by a sorted copy of it, so the
		 * order of names does not affect channel reuse.
		 */
		public List getDcInstNames() {
			return this.dcInstNames;
		}

		public List getFcInstNames() {
			return this.fcInstNames;
		}
		
		public List getFcBindMappingNames()
		{
			return this.fcBindMappingNames;
		}

		public void addDc(String aDcInstName) {
			this.dcInstNames.add(aDcInstName);
		}
	}

	/**
	 * Package-private so that DataChannelManager can scan it directly. Within one query key's
	 * list, no two pairs have the same control multiset.
	 */
	HashMap /* String (Query Key) to List(List of FcsDcsPair)*/pairsByQueryKey;

	public FcWithDcManager(JetUUniverse juu, JetRptReport rpt,
			Hashtable reportControlsHashTable) {
		this.pairsByQueryKey = new HashMap();
		// 将FilterControl与DataContainer映射在一起。
		for (Iterator iter = reportControlsHashTable.keySet().iterator(); iter
				.hasNext();) {
			String dcInstName = (String) iter.next();
			JetRptDataContainer dc = (JetRptDataContainer) rpt
					.nameToObject(dcInstName);
			String queryKey = OnScreenFilterTool.getQueryKeyForDC(dc);
			
			
			List controls = (List) reportControlsHashTable.get(dcInstName);
			List fcInstNames = new Vector();
			List onscreenBindingColumns = new Vector();
			for (Iterator iterator = controls.iterator(); iterator.hasNext();) {
				JetRptFilterControl control = (JetRptFilterControl) iterator
						.next();
				fcInstNames.add(control.getInstName());
				List tmp = new Vector();
				tmp.add(control);
				List tmp2 =  OnScreenFilterTool.getOnScreenFilterBindMappingName(juu, rpt, tmp, dc);
				for( Iterator iter01 = tmp2.iterator() ; iter01.hasNext() ;)
				{
					String icn = (String)iter01.next();
					onscreenBindingColumns.add(icn);
				}
			}
			
			boolean existedQueryKey = false;
			List pairs = (List) this.pairsByQueryKey.get(queryKey);
			if (pairs != null) {
				for (Iterator iterator = pairs.iterator(); iterator.hasNext();) {
					FcsDcsPair pairInfo = (FcsDcsPair) iterator.next();
					// A container whose control set matches an existing pair only adds its name,
					// and the pair keeps the columns computed for the container that created it.
					// The outer loop walks a Hashtable's keys, so which container creates a pair
					// follows that table's iteration order.
					if (pairInfo.hasSameFcs(fcInstNames)) {
						pairInfo.addDc(dcInstName);
						existedQueryKey = true;
						break;
					}
				}
			} else {
				pairs = new Vector();
				this.pairsByQueryKey.put(queryKey, pairs);
			}
			if (!existedQueryKey) {
				pairs.add(new FcsDcsPair(dcInstName, fcInstNames, onscreenBindingColumns));
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "[FcWithDcManager] constructed for "
					+ rpt.getInstName() + " : \r\n");
			for (String qk : (Set<String>) this.pairsByQueryKey.keySet()) {
				List paires = (List) this.pairsByQueryKey.get(qk);
				JRLog.trace(6, "\t querykey: " + qk);
				for (FcsDcsPair p : (List<FcsDcsPair>) paires) {
					JRLog.trace(6, "\t" + p.toString());
				}
			}
		}
	}

	/**
	 * Returns a new map from each query key to the pairs that include the named control. Keys with
	 * no such pair are left out, so an unknown name gives an empty map.
	 */
	public HashMap getPairsContains(String controlInstName)
	{
		HashMap two = new HashMap();
		for(Iterator iter = this.pairsByQueryKey.keySet().iterator() ; iter.hasNext() ; )
		{
			String key = (String)iter.next();
			List pairs = (List)this.pairsByQueryKey.get(key);
			List tmp = new Vector();
			for(Iterator iter0 = pairs.iterator() ; iter0.hasNext() ; )
			{
				FcsDcsPair pair = (FcsDcsPair)iter0.next();
				if(pair.containsFc(controlInstName))
					tmp.add(pair);
			}
			if(tmp.size()>0)
			{
				two.put(key, tmp);
			}
		}
		return two;
	}
}
