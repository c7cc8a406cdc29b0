/*
 * Builds a BusinessView from a JBusinessLogic by converting each top-level child and adding it to
 * a new view; the view's name and display name are copied last. convert recurses: type 4 becomes
 * Group, type 5 Aggregation, type 3 a new Category and type 7 Detail, each filled by
 * JetObject.copyProperties and then given its converted children. Types 6, 16 and 17 are reused as
 * the same objects rather than copied, and any other type converts to null.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetObject;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;

public class BusinessLogicToBusinessView {
	/**
	 * A BLDupleNameException while adding a child is swallowed, and conversion continues with the
	 * next child.
	 */
	public static JBusinessView convertBusinessLogic(JBusinessLogic jbl) {
		BusinessView jbv = new jet.universe.businesslogic.impl.BusinessView();
		BLNode bcChildren[] = jbl.getBLChildren();
		BLNode vcChildren[] = new BLNode[bcChildren.length];
		for (int i = 0; i < bcChildren.length; i++) {
			vcChildren[i] = convert(bcChildren[i]);
			try {
				jbv.addChild(vcChildren[i]);
			} catch (BLDupleNameException e) {}
		}
		try {
			jbv.setName(jbl.getName());
			jbv.setDisplayName(jbl.getDisplayName());
		} catch (BLDupleNameException e) {
			e.printStackTrace();
		} catch (BLIlegalNameException e) {
			e.printStackTrace();
		}
		return jbv;
	}
	private static BLNode convert(BLNode bln) {
		BLNode retNode = null;
		int elementType = bln.getElementType();
		switch(elementType){
		case 4:
			Dimension bcDimension = (Dimension)bln;
			BLNode bcDimensionChildren[] = bcDimension.getBLChildren();
			Group vcGroup = copyDimension(bcDimension);
			// Children are converted before they are added, so nested categories, dimensions and
			// measures are rebuilt depth first.
			for (int i = 0; i < bcDimensionChildren.length; i++) {
				vcGroup.add((JetObject)convert(bcDimensionChildren[i]));
			}
			retNode = vcGroup;
			break;
		case 5:
			Measure bcMeasure = (Measure)bln;
			BLNode bcMeasureChildren[] = bcMeasure.getBLChildren();
			Aggregation vcAggregation = copyMeasure(bcMeasure);
			for (int i = 0; i < bcMeasureChildren.length; i++) {
				vcAggregation.add((JetObject)convert(bcMeasureChildren[i]));
			}
			retNode = vcAggregation;			
			break;
		case 7:
			retNode = copyProperties((DetailInfo)bln);
			break;
		case 3:
			Category bcCategory = (Category)bln;
			BLNode bcCategoryChildren[] = bcCategory.getBLChildren();
			Category vcCategory = copyCategory(bcCategory);
			for (int i = 0; i < bcCategoryChildren.length; i++) {
				vcCategory.add((JetObject)convert(bcCategoryChildren[i]));
			}
			retNode =vcCategory;
			break;
		case 6:
		case 16:
		case 17:
			retNode = bln;
			break;
		}
		return retNode;
	}
	/**
	 * Each copy helper creates an empty target and lets JetObject.copyProperties fill it from the
	 * source; convert adds the children afterwards, not these helpers.
	 */
	private static Category copyCategory(Category cat){
		Category distCategory = new Category();
		JetObject.copyProperties(distCategory, cat);
		return distCategory;
	}
	private static Group copyDimension(Dimension dim){
		Group distDim = new Group();
		JetObject.copyProperties(distDim, dim);
		return distDim;
	}
	private static Aggregation copyMeasure(Measure mes){
		Aggregation distMes = new Aggregation();
		JetObject.copyProperties(distMes, mes);
		return distMes;
	}
	private static Detail copyProperties(DetailInfo di){
		Detail distDetail = new Detail();
		JetObject.copyProperties(distDetail, di);
		return distDetail;
	}
}
