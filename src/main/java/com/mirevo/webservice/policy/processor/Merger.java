package com.mirevo.webservice.policy.processor;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.parser.Element2PolicyComponent;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Merger merges policies.
 *
 */
public class Merger
{
  /**
   * Gets the Merger.
   *
   * @return a Merger
   */
  public static Merger getMerger()
  {
    // A single shared instance; Merger holds no state.
    return INSTANCE;
  }

  /**
   * Merge two policy into new one, returns the other one if either is null
   *
   * @param p1 is one policy
   * @param p2 is another policy
   * @return the merged policy
   */
  public Policy merge(Policy p1, Policy p2)
  {
    // If either input is null the other is returned as is, not copied.
    if (null == p1)
    {
      if (null == p2)
        return null;
      else
        return p2;
    }
    else if (null == p2)
      return p1;

    // The merged policy takes the higher of the two namespace versions.
    NamespaceVersion version = p1.getNamespaceVersion();
    if (version.compareTo(p2.getNamespaceVersion()) < 0)
      version = p2.getNamespaceVersion();

    // Ids are joined with '-': "A" and "B" give "A-B", only p2's "B" gives "-B", and no ids give
    // null.
    StringBuffer idbuf = new StringBuffer();
    String id = p1.getId();
    if (null != id)
      idbuf.append(id);
    id = p2.getId();
    if (null != id)
      idbuf.append('-').append(id);
    Policy ret = new Policy(idbuf.length() == 0 ? null : idbuf.toString(), null, version);

    // Both inputs must already be normalized: the first child must be an ExactlyOne of
    // alternatives, and any further children are ignored.
    ExactlyOne e1 = (ExactlyOne) p1.getSubComponents().iterator().next();
    ExactlyOne e2 = (ExactlyOne) p2.getSubComponents().iterator().next();
    Collection newSubs = new ArrayList(); // + All|Assertion
    // Cross product of alternatives: 2 and 3 alternatives give 6, each an All of both sides'
    // children. If either side has none, the result has no alternatives.
    for (Iterator i1 = e1.iterator(); i1.hasNext(); )
    {
      PolicyComponent c1 = (PolicyComponent) i1.next();
      for (Iterator i2 = e2.iterator(); i2.hasNext(); )
      {
        PolicyComponent c2 = (PolicyComponent) i2.next();
        All nall = new All();
        nall.addSubComponent(c1.getSubComponents());
        nall.addSubComponent(c2.getSubComponents());
        newSubs.add(nall);
      }
    }

    ExactlyOne newe = new ExactlyOne();
    newe.addSubComponent(newSubs);
    ret.addSubComponent(newe);

    return ret;
  }

  /**
   * Merges Policy.
   *
   * @param policies is a Collection of Policy
   * @return the merged Policy
   */
  public Policy merge(Collection policies)
  {
    // A single policy is returned unchanged, not merged or copied.
    if (policies == null || policies.isEmpty())
      return null;
    else if (policies.size() == 1)
      return (Policy) policies.iterator().next();

    // Starting from null makes the first merge return the first policy. The rest fold left, so ids
    // accumulate as "A-B-C".
    Policy ret = null;
    for (Iterator iter = policies.iterator(); iter.hasNext(); )
    {
      Policy policy = (Policy) iter.next();
      ret = merge(ret, policy);
    }

    return ret;
  }

  /**
   * For UT: normalizes and merges two policy files and prints the results.
   *
   * @param args the two policy files; null or fewer than two reads c:/policy4.txt and
   *             c:/optionalAssertion.txt
   * @throws FileNotFoundException
   */
  public static void main(String[] args) throws FileNotFoundException
  {
    Merger merger = getMerger();
    boolean given = args != null && args.length >= 2;
    InputStream in1 = new FileInputStream(new File(given ? args[0] : "c:/policy4.txt"));
    InputStream in2 = new FileInputStream(new File(given ? args[1] : "c:/optionalAssertion.txt"));

    Policy p1 = Element2PolicyComponent.parsePolicy(in1, null);
    Normalizer n = new Normalizer(null);
    p1 = n.normalize(p1);
    System.out.println("Normalized ================ " + p1);
    Policy p2 = Element2PolicyComponent.parsePolicy(in2, null);
    p2 = n.normalize(p2);
    Collection c = new ArrayList();
    c.add(p1);
    c.add(p2);
    p1 = merger.merge(c);
    System.out.println("Merged ================ " + p1);

  }

  private static final Merger INSTANCE = new Merger();

  private Merger()
  {
  }
}
