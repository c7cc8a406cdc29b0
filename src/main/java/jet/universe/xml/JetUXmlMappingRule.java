/*
 * Converts a mapping rule from the relational XML datasource library to and from a flat set of
 * named string, number and boolean properties, so the rule can be held and edited as a property
 * object. The rule-taking constructor copies fields according to the rule's type, and
 * createXmlMappingRule rebuilds a new rule by dispatching on typeFlag with the same three-way
 * split. Only the full (type 4) rule fills every source property; the other two kinds set just the
 * type and the target field name, plus the absolute xpath and ancestor depth for type 2. The
 * static indexMap gives each property name a fixed index, which getIndecialMap returns.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUXmlMappingRule extends JetObject {
	/**
	 * The second constructor argument is the property name, and it must match a key in indexMap
	 * (for example "source_absXpath" maps to 5).
	 */
	public JetString source_absXpath = new JetString(this,
			"source_absXpath");

	public JetString source_relativeXpath = new JetString(this,
			"source_relativeXpath");

	public JetString source_xsdPattern = new JetString(this, "source_xsdPattern");

	public JetNumber source_xsdPatternType = new JetNumber(this, "source_xsdPatternType");

	public JetString source_fixedValue = new JetString(this, "source_fixedValue");

	public JetString source_defaultValue = new JetString(this,
			"source_defaultValue");

	public JetNumber source_nodeType = new JetNumber(this,
			"source_nodeType");

	public JetNumber source_xsdDataType = new JetNumber(this,
			"source_xsdDataType");

	public JetNumber source_ancestorDeep = new JetNumber(this,
			"source_ancestorDeep");

	public JetNumber source_multiOccurType = new JetNumber(this,
			"source_multiOccurType");

	public JetNumber source_multiOccurPosition = new JetNumber(this,
			"source_multiOccurPosition");

	public JetString mappingTarget_fieldName = new JetString(this,
			"mappingTarget_fieldName");

	/**
	 * Holds the value of the rule's getType(); createXmlMappingRule reads it back, so 4 rebuilds a
	 * full rule, 2 an Nfk rule, and any other value an Npk rule.
	 */
	public JetNumber typeFlag = new JetNumber(this, "typeFlag");

    public JetString source_arrayDelim = new JetString(this, "source_arrayDelim" ) ;
    public JetBoolean source_isList = new JetBoolean( this, "source_isList");

	// type 4: full mapping rule, type 2: foreign-key rule, otherwise primary-key rule
	public JetUXmlMappingRule(IXmlMappingRule mr) {
		// Each branch casts, so a rule whose type is 4 must really be an XmlMappingRule, and a
		// type-2 rule an XmlNFKMappingRule, or a ClassCastException is thrown.
		if (mr.getType() == 4) {
			setXmlMappingRule((XmlMappingRule) mr);
		} else if (mr.getType() == 2) {
			setNfkRule((XmlNFKMappingRule) mr);
		} else
			setNpkRule((XmlNPKMappingRule) mr);
	}
	
	/**
	 * Sets nothing, so every property keeps the value its control starts with until it is filled
	 * some other way.
	 */
	public JetUXmlMappingRule() {
		
	}
	
	/**
	 * Only typeFlag and the target field name are written; all source properties are left as they
	 * were.
	 */
	private void setNpkRule(XmlNPKMappingRule npkrule) {
		typeFlag.set(npkrule.getType());
		mappingTarget_fieldName.set(npkrule.getXmlTransformTarget().getTransformDataFieldName());
	}
	
	/**
	 * Stores the Nfk xpath in source_absXpath and the depth in source_ancestorDeep, which are
	 * exactly the two properties createNfkRule reads back.
	 */
	private void setNfkRule(XmlNFKMappingRule nfkrule) {
		source_absXpath.set(nfkrule.getSource_xpath());
		source_ancestorDeep.set(nfkrule.getAncestorDeep());
		typeFlag.set(nfkrule.getType());
		mappingTarget_fieldName.set(nfkrule.getXmlTransformTarget().getTransformDataFieldName());
	}

	/**
	 * Overwrites all fifteen properties, so it can also be called on an existing object to replace
	 * a previously copied rule.
	 */
	public void setXmlMappingRule(XmlMappingRule mr) {
		source_absXpath.set(mr.getXmlTransformSource().getAbsoluteXpath());
		source_relativeXpath.set(mr.getXmlTransformSource().getRelativeXpath());
		source_xsdPattern.set(mr.getXmlTransformSource().getXsdPattern());
		source_xsdPatternType.set(mr.getXmlTransformSource().getXsdPatternType());
		source_fixedValue.set(mr.getXmlTransformSource().getFixValue());
		source_defaultValue.set(mr.getXmlTransformSource().getDefaultValue());
		source_nodeType.set(mr.getXmlTransformSource().getNodeType());
		source_xsdDataType.set(mr.getXmlTransformSource().getXsdDataType());
		source_ancestorDeep.set(mr.getXmlTransformSource().getAncestorDeep());
		source_multiOccurType.set(mr.getXmlTransformSource().getMultiOccurType());
		source_multiOccurPosition.set(mr.getXmlTransformSource().getMultiOccurPosition());
        source_arrayDelim.set(mr.getXmlTransformSource().getArrayDelim());
        source_isList.set(mr.getXmlTransformSource().isList());
		typeFlag.set(mr.getType());
		mappingTarget_fieldName.set(mr.getXmlTransformTarget().getTransformDataFieldName());
	}

	/**
	 * Round trip: a rule given to the constructor comes back from here as a new object of the same
	 * rule class built from the copied values.
	 */
	public IXmlMappingRule createXmlMappingRule() {
		int flag = typeFlag.get();
		if (flag == 4) {
            return createTransformRule() ;
		}
		else if (flag == 2) {
			return createNfkRule();
		} else {
			return createNpkRule();
		}
	}

	/**
	 * Builds a fresh target that carries only the field name, because that is all setNpkRule
	 * stored.
	 */
	private IXmlMappingRule createNpkRule() {
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());
		return new XmlNPKMappingRule(target);
	}

	private IXmlMappingRule createNfkRule() {
		String source_xPath = source_absXpath.get();
		int deep = source_ancestorDeep.get();
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());
		return new XmlNFKMappingRule(source_xPath, target, deep);
	}

    private XmlMappingRule createTransformRule()
    {
        // Arguments are positional and follow the source constructor's order, not the order of the
        // field declarations: node type and data type come before the pattern, and the fixed and
        // default values come last. Any reordering has to match that signature.
        XmlMappingSource source = new XmlMappingSource(null,
                source_absXpath.get(),
                source_relativeXpath.get(),
                source_nodeType.get(),
                source_xsdDataType.get(),
                source_xsdPattern.get(),
                source_xsdPatternType.get(),
                source_ancestorDeep.get(),
                source_multiOccurType.get(),
                source_multiOccurPosition.get(),
                source_arrayDelim.get(),
                source_isList.get(),
                source_fixedValue.get(),
                source_defaultValue.get()
        ) ;
        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(mappingTarget_fieldName.get());
        return new XmlMappingRule(source, target) ;
    }

	public String getInstancePrefix() {		
		return "XmlMappingRule";
	}

	/**
	 * Fifteen names mapped to indexes 0 to 14, one for each property declared above; the initial
	 * capacity matches the entry count.
	 */
	private static final HashMap indexMap = new HashMap( 15 );
	static
	{
		indexMap.put( "source_xsdDataType", new Integer( 0 ) );
		indexMap.put( "typeFlag", new Integer( 1 ) );
		indexMap.put( "source_nodeType", new Integer( 2 ) );
		indexMap.put( "source_xsdPatternType", new Integer( 3 ) );
		indexMap.put( "source_xsdPattern", new Integer( 4 ) ) ;
		indexMap.put( "source_absXpath", new Integer( 5 ) ) ;
		indexMap.put( "source_isList", new Integer( 6 ) ) ;
		indexMap.put( "source_relativeXpath", new Integer( 7 ) ) ;
		indexMap.put( "mappingTarget_fieldName", new Integer( 8 ) ) ;
		indexMap.put( "source_arrayDelim", new Integer( 9 ) ) ;
		indexMap.put( "source_multiOccurType", new Integer( 10 ) ) ;
		indexMap.put( "source_defaultValue", new Integer( 11 ) ) ;
		indexMap.put( "source_ancestorDeep", new Integer( 12 ) ) ;
		indexMap.put( "source_multiOccurPosition", new Integer( 13 ) ) ;
		indexMap.put( "source_fixedValue", new Integer( 14 ) ) ;
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	/**
	 * Turns an empty group set from the superclass into null.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector vec = super.getPropertyGroups();
		if (vec.size() == 0)
			vec = null;
		return vec;
	}

}
