/*
 * Maps a layout policy assertion to a Layout model. Its value is one of the strings Strict, Lax,
 * LaxTimestampFirst or LaxTimestampLast, chosen by the nested assertion's name.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.Layout;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class LayoutBuilder implements AssertionModelBuilder {
	public Layout build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		Layout layout = new Layout();
		// With no sub-assertions, setValue is never called.
		if (assertion.getSubAssertions() != null)
			this.processAlternative(assertion.getSubAssertions(), layout);
		return layout;
	}

	/**
	 * This method is public, so callers may feed a sub-assertion list directly. Each child calls
	 * setValue in list order, so the last recognised child is passed last, and an unknown name
	 * throws DSException code 4243.
	 */
	public void processAlternative(List list, Layout layout)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.STRICT.equals(assertionName)) {
				layout.setValue("Strict");
			} else if (SP13Constants.LAX.equals(assertionName)) {
				layout.setValue("Lax");
			} else if (SP13Constants.LAXTSFIRST.equals(assertionName)) {
				layout.setValue("LaxTimestampFirst");
			} else if (SP13Constants.LAXTSLAST.equals(assertionName)) {
				layout.setValue("LaxTimestampLast");
			} else {
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
