package jet.util;

/**
 * Decides whether two query keys name the same query.
 */
public interface QueryKeyInfoComparator {
	public boolean isEquals(QueryKeyInfo one, QueryKeyInfo another);
}
