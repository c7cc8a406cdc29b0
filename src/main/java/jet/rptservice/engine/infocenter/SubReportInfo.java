/*
 * Holds one node in a tree of nested sub-reports. Each node records the sub-report set's names and
 * full path, the loaded report set and sub-report, a shared flag and an index, plus the view and
 * set engines attached later through setters. Nodes are linked only through addChild, which
 * creates the child list when needed and sets the child's parent back-pointer, so getParent,
 * isRoot and the ITreeNode navigation stay consistent. Identity for equals and hashCode comes from
 * the three names plus the instance name taken from the sub-report, and clear tears down a whole
 * subtree depth-first.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.util.ITreeNode;

/**
 * 用于组织嵌套子报表之间的关系，例如：SubReportInfo -A -B -f -C -g -E
 * f子报表中含有C子报表，g子报表中含有E子报表。
 * SubReportInfo对象的树形结构即为：
 * -> -> -A -> B
 * -> C
 * -> E
 * 类组织结构充分利用了树形结构的特征。
 */
public class SubReportInfo
        implements ITreeNode
{
    private String subRptSetName;
    private String subRptName;
    private String subRptViewName;
    /**
     * Copied from the sub-report in the full constructor; the no-argument constructor leaves it
     * null.
     */
    private String instName;
    private String subRptSetFullPath;
    private JetRptReportSet rptSet;
    private JetRptSubReport subReport;
    /**
     * Takes part in equals but not in hashCode, so two nodes that differ only in this flag hash
     * alike but are unequal.
     */
    private boolean shared = false;
    private SubReportInfo parent;
    /**
     * Stays null until the first addChild; isLeaf tests for null rather than for an empty list.
     */
    private List children;

    private JSubReportEngine viewEngine;
    private JSubRptSetEngine setEngine;
    private int rsdIndex = 0;

    public String toString()
    {
        return this.subRptSetName;
    }

    public SubReportInfo()
    {
    }

    /**
     * The sub-report must be non-null because its instance name is read here; the other arguments
     * are stored as given.
     */
    public SubReportInfo(
            String subRPTSetName,
            String subRPTName,
            String subRPTViewName,
            String subRPTSetFullPath,
            JetRptReportSet rptSet,
            JetRptSubReport subReport,
            boolean share,
            int rsdidx)
    {
        this.subRptSetName = subRPTSetName;
        this.subRptName = subRPTName;
        this.subRptViewName = subRPTViewName;

        this.instName = subReport.getInstName();
        this.subRptSetFullPath = subRPTSetFullPath;
        this.rptSet = rptSet;
        this.subReport = subReport;
        this.shared = share;
        this.rsdIndex = rsdidx;
    }

    /**
     * Sums the string hashes of whichever names are non-null, for example names "A", "B", "C" with
     * no instance name give 65 + 66 + 67 = 198. When all three name fields are null it falls back
     * to the identity hash, whatever the instance name holds.
     */
    public int hashCode()
    {
        int hashCode;
        hashCode = 0;

        if (subRptSetName == null
                && subRptName == null
                && subRptViewName == null)
            return super.hashCode();

        if (subRptSetName != null)
            hashCode = subRptSetName.hashCode();
        if (subRptName != null)
            hashCode += subRptName.hashCode();
        if (subRptViewName != null)
            hashCode += subRptViewName.hashCode();
        if (this.instName != null)
            hashCode += this.instName.hashCode();

        return hashCode;
    }

    /**
     * Requires the exact same class, then calls equals on this object's four string fields, so
     * they must be non-null whenever this node is compared.
     */
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        SubReportInfo subReportInfo = (SubReportInfo) object;

        if (!this.subRptSetName.equals(subReportInfo.subRptSetName))
            return false;
        if (!this.subRptName.equals(subReportInfo.subRptName))
            return false;
        if (!this.subRptViewName.equals(subReportInfo.subRptViewName))
            return false;
        if (!this.instName.equals(subReportInfo.instName))
            return false;
        if (this.shared != subReportInfo.shared)
            return false;

        return true;
    }

    public boolean isShared()
    {
        return shared;
    }

    public void setShare(boolean share)
    {
        this.shared = share;
    }

    public JetRptReportSet getRptSet()
    {
        return rptSet;
    }

    public JetRptSubReport getSubReport()
    {
        return subReport;
    }

    public String getSubRptSetFullPath()
    {
        return subRptSetFullPath;
    }

    public String getSubRptSetName()
    {
        return subRptSetName;
    }

    public String getSubRptName()
    {
        return subRptName;
    }

    public String getSubRptViewName()
    {
        return subRptViewName;
    }

    public void setParent(SubReportInfo parent)
    {
        this.parent = parent;
    }

    /**
     * Does not check for duplicates or an earlier parent: adding the same child twice lists it
     * twice, and its parent becomes this node.
     */
    public void addChild(SubReportInfo child)
    {
        if (children == null)
        {
            children = new ArrayList(4);
        }
        children.add(child);
        child.setParent(this);
    }

    public void setSubRptViewEngine(JSubReportEngine engine)
    {
        this.viewEngine = engine;
    }

    public JSubReportEngine getSubRptViewEngine()
    {
        return viewEngine;
    }

    public void setSubRptSetEngine(JSubRptSetEngine engine)
    {
        this.setEngine = engine;
    }

    public JSubRptSetEngine getSubRptSetEngine()
    {
        return setEngine;
    }

    public int getRsdIndex()
    {
        return this.rsdIndex;
    }

    public void setRSDIndex(int index)
    {
        this.rsdIndex = index;
    }

    /**
     * Returns the parent of the current node.
     */
    public ITreeNode getParent()
    {
        return parent;
    }

    /**
     * Returns the number of children of the current node.
     */
    public int getChildrenCount()
    {
        if (children == null)
            return 0;
        else
            return children.size();
    }

    /**
     * Returns the children in the sepecifiecd position of the current node.
     */
    public ITreeNode getChildAt(int i)
    {
        // Returns null when the node has no children; otherwise an out-of-range index raises the
        // list's IndexOutOfBoundsException.
        if (children == null)
            return null;
        else
            return (ITreeNode) children.get(i);
    }

    /**
     * Returns true if this node is root.
     */
    public boolean isRoot()
    {
        if (parent == null)
            return true;
        else
            return false;
    }

    /**
     * Returns true if this node is leaf.
     */
    public boolean isLeaf()
    {
        if (children == null)
            return true;
        else
            return false;
    }

    /**
     * <code>node</code> could contain only one parent, so there could have only one index.
     */
    public int getChildIndex(ITreeNode node)
    {
        // Matches by reference, not equals, so an equal but distinct node is not found and the
        // NoSuchElementException is thrown.
        int count = getChildrenCount();
        for (int i = 0; i < count; i++)
        {
            ITreeNode c = getChildAt(i);
            if (node == c)
                return i;
        }
        throw new NoSuchElementException("This node: " + this + " "
                + "does not contain child: " + node);
    }

    /**
     * for recovery resource.
     */
    public void clear()
    {
        int count = getChildrenCount();
        SubReportInfo child;
        // Children are cleared first, and each child's clear nulls its own parent link before this
        // list is dropped.
        for (int i = 0; i < count; i++)
        {
            child = (SubReportInfo) getChildAt(i);
            if (child != null)
                child.clear();
        }

        if (children != null)
        {
            children.clear();
            children = null;
        }

        // Names, the shared flag and the index are kept, so toString, equals and hashCode still
        // work after clear.
        rptSet = null;
        subReport = null;

        viewEngine = null;
        setEngine = null;

        parent = null;
    }
}
