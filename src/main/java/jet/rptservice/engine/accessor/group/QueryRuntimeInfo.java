package jet.rptservice.engine.accessor.group;

/* With this class we store the query runtime info. */
class QueryRuntimeInfo {
	
	/**
	 * Set through setbCacheRQuery; the field is package-visible as well.
	 */
	boolean cacheRQuery;

	public void setbCacheRQuery(boolean b) {
		this.cacheRQuery = b;
	}

	public boolean isCacheRQuery() {
		return cacheRQuery;
	}

}
