package jet.cs.jacl;

import java.util.Enumeration;

/**
 * The policy that a permission of a security type (row or column level) carries: it says which
 * data the permission opens. Policies of one permission held through several principals are
 * joined by union; individual marks a policy the principal holds itself.
 */
public interface JPolicy extends Cloneable {
	/**
	 * Declared public so holders of the interface can copy a policy; Object.clone is protected.
	 */
	public Object clone();

	public void setIndividual(boolean individual);

	/**
	 * Both join operations throw JPolicyLinkException when the two policies cannot be joined.
	 */
	public JPolicy union(JPolicy policy) throws JPolicyLinkException;

	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException;

	/**
	 * Joins this policy with each JPolicy of the enumeration.
	 */
	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException;
}
