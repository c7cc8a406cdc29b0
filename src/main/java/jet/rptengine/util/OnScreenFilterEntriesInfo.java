/*
 * Holds one query key's on-screen filter data, storing the given references without copying.
 * DataChannelManager.getFCValueList builds channels from the pairs map and passes the mapping
 * names and formula infos into a JFilterCtrlInfo.
 */
package jet.rptengine.util;

import java.util.HashMap;

import jet.formula.SpecFormulaInfo;

/**
 * 
 * 保存所有使用同一QueryKey的FcsDcsPair的数据，这部分数据包括： The QueryKey associated to the
 * pairs, the pairs with their expressions, the Mapping names and the
 * SpecFormulaInfos.
 * 
 */
class OnScreenFilterEntriesInfo {
	private final String queryKey;

	/**
	 * Keys are FcsDcsPair objects, which do not override equals or hashCode, so a lookup matches
	 * only the same instance. Each value is the IExpression set as the on-screen filter of that
	 * pair's channel.
	 */
	private final HashMap /* FcsDcsPair instance to its filter Expression */pairsWithExp;

	private final String[] mappingNames;

	private final SpecFormulaInfo[] specFormulaInfos;

	public OnScreenFilterEntriesInfo(String queryKey, HashMap pairs,
			String[] mappingNames, SpecFormulaInfo[] specFormulaInfos) {
		this.queryKey = queryKey;
		this.pairsWithExp = pairs;
		this.mappingNames = mappingNames;
		this.specFormulaInfos = specFormulaInfos;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public HashMap getPairsWithExp() {
		return this.pairsWithExp;
	}

	public String[] getMappingNames() {
		return mappingNames;
	}

	public SpecFormulaInfo[] getSpecFormulaInfos() {
		return this.specFormulaInfos;
	}

	public String toString() {
		return new String(" ***OnScreenFilterEntriesInfo*** \t\n "
				+ "strQueryKey = " + queryKey + "  \t\n " + "arrMappingNames = "
				+ mappingNames + "  \t\n " + "arrSpecFmlInfos = "
				+ this.specFormulaInfos + "  \t\n " + "pairsWithExp = "
				+ this.pairsWithExp);
	}
}
