package jet.universe.webservice.wsdl_1;

import static org.junit.Assert.assertNull;

import javax.xml.namespace.QName;

import org.junit.Test;

public class JetUPortTypeTest {

	/** A name that no operation of the port type has finds no operation. */
	@Test
	public void unknownOperationIsNotFound() {
		JetUPortType portType = new JetUPortType();
		portType.setQName(new QName("urn:demo", "QuotePort"));
		JetUOperation operation = new JetUOperation();
		operation.setQName(new QName("urn:demo", "GetQuote"));
		portType.add(operation);
		assertNull(portType.getOperation(new QName("urn:demo", "GetNews")));
	}
}
