/*
 * Declares operations on a tree of JetObject components held in JetContainable parents. They cover
 * inserting and removing nodes, comparing siblings, walking down to collect descendants or up to
 * find an ancestor, locating near or common parents, and reaching the IReport above a node.
 * Lookups by Class and by report-type String come as parallel overloads.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;

public interface BasicComponentLogic {
    
    /**
     * Interface fields are implicitly public, static and final, so this -1 is shared by every
     * implementation.
     */
    public final static int LAST_POSTION = -1;
    
	/**
	 * This overload takes no position, while the three- and four-argument forms take an explicit
	 * one.
	 */
	public JetObject add(final JetContainable parent, final JetObject add);
	
	public JetObject add(final JetContainable parent, final JetObject add, final int position);
	
	public JetObject add(final JetContainable parent, final JetObject add, final int position, final boolean returnLikeMode); 
	
	public JetObject remove(final JetObject remove);
	
	public JetObject remove(final JetObject remove, final String searchyByKey);
	
	public boolean isSibling(final JetObject brother0, final JetObject brother1);
	
	/**
	 * These overloads return nothing, so any result reaches the caller only through the list or
	 * map passed in.
	 */
	public void getAllPosterityComponentByClass(final JetObject component, final Class posterityClass, final List allConditionClass);
	
	public void getAllPosterityComponentByClass(final JetObject component, final String reportType, final List allConditionClass);
	
	public void getAllPosterityComponentByClass(final JetObject component, final List allClass, final Map allReportMapByClass);
	
	public JetObject getAncestorComponentByClass(final JetObject component, final Class ancestorClass);
	
	public JetObject getAncestorComponentByClass(final JetObject component, final String ancestorReport);
	
	public JetObject getAncestorComponentByClass(final JetObject component, final Class[] ancestorClass);
	
	public JetObject getAncestorComponentByClass(final JetObject component, final String[] ancestorReport);
	
	public JetObject getNearParent(final Vector objects);
	
	public String getTagOfJetObject(final JetObject component);
	
	/**
	 * Takes a container and also returns a Vector, so the result can be read from either.
	 */
	public Vector getObjectsOnDeepTravelTree(final JetObject root, final Class dependOnClass, final Vector container);
	
	public JetObject getRelatedComponentOf(final JetObject diff0);
	
	public JetObject getRelatedComponentOf(final JetContainable parent, final JetObject diff0);
	
	public JetContainable getCommonParentOf(final Set allChildren);
	
	public IReport getIReportOf(final JetObject baseNode);
	
}
