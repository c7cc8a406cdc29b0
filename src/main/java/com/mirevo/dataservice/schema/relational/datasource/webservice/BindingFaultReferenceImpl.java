/*
 * Links a binding fault reference to an interface fault reference in the parent binding
 * operation's interface operation. The match needs both the fault's qualified name and the message
 * label, so the same fault used under two labels resolves separately.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import javax.xml.namespace.QName;

public class BindingFaultReferenceImpl extends NestedImpl
		implements
			BindingFaultReference {

	private QName interfaceFaultReferenceName =null;
	private String messageLabel =null;

	/**
	 * Returns null when the fault name or message label is unset, or when the operation cannot be
	 * resolved. Otherwise it scans the operation's fault references in array order and returns the
	 * first one matching on both name and label. The parent must be a BindingOperationImpl.
	 */
	public InterfaceFaultReference getInterfaceFaultReference() {
		InterfaceFaultReference iFaultRef = null;
		if (interfaceFaultReferenceName!=null) {
			InterfaceOperation iOperation = ((BindingOperationImpl) this
					.getParent()).getInterfaceOperation();
			if (iOperation!=null) {
				String label = null;
				if (messageLabel!=null) {
					label = messageLabel;
				}
				if (label!=null) {
					InterfaceFaultReference[] iFaultReferences = iOperation
							.getInterfaceFaultReferences();
					for (int i = 0; i < iFaultReferences.length; i++) {
						InterfaceFaultReference iFaultReference = iFaultReferences[i];
						InterfaceFault iFault = iFaultReference
								.getInterfaceFault();
						// A reference whose fault cannot be resolved gets a null name here. That
						// null never equals the non-null interfaceFaultReferenceName, so such
						// entries are skipped rather than causing an exception.
						QName iFaultName = iFault!=null
								? iFault.getName()
								: null;
						if (interfaceFaultReferenceName
								.equals(iFaultName)
								&& label.equals(iFaultReference
										.getMessageLabel())) {
							iFaultRef = iFaultReference;
							break;
						}
					}
				}
			}
		}
		return iFaultRef;
	}

	public void setInterfaceFaultReferenceName(QName name) {
		interfaceFaultReferenceName = name;
	}

	public QName getInterfaceFaultReferenceName() {
		return interfaceFaultReferenceName;
	}

	public String getMessageLabel() {
		return messageLabel;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}

}
