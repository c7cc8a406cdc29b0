package jet.report;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * The hierarchical part of a data source: its branches, and the formula that selects the records
 * of each. With one branch, FormulaName names that branch's formula; with several, BranchFormulas
 * names the formula of each branch, in the order of Branchs.
 */
public class JetRptHDSDataSource extends JetRptObject
{
	public JetString formulaName = new JetString(this, "FormulaName");
	public JetVector branchs = new JetVector(this, "Branchs");
	public JetVector branchFormulas = new JetVector(this, "BranchFormulas");

	public String getInstancePrefix()
	{
		return "HDSDataSource";
	}

	/**
	 * @return the branch names
	 */
	public Vector getBranchs()
	{
		return branchs.get();
	}

	/**
	 * @return the branch of each formula, keyed by formula name; branches without a formula are
	 *         left out
	 */
	public Hashtable getFormulas()
	{
		Hashtable formulas = new Hashtable();
		Vector b = branchs.get();
		Vector f = branchFormulas.get();
		// Branches and formulas pair by index. The loop stops at the shorter vector, so extra
		// entries in either one are ignored.
		for (int i = 0; i < b.size() && i < f.size(); i++) {
			String name = (String) f.elementAt(i);
			// A null or empty formula name leaves its branch out. If two branches share a formula
			// name, the later branch wins.
			if (name != null && name.length() > 0)
				formulas.put(name, b.elementAt(i));
		}
		return formulas;
	}
}
