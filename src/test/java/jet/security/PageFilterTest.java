package jet.security;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jet.datastream.Communicator;

import org.junit.Test;

public class PageFilterTest {

	/** A link to page 5 of the whole result leads, for a user who sees pages 2 and 5, to its second page. */
	@Test
	public void aLinkLeadsToThePageTheUserSees() throws Exception {
		Communicator whole = (Communicator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Communicator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// The whole result sends every link to page 5, whatever page is asked
						// about.
						return m.getName().equals("getLinkedPage") ? Integer.valueOf(5) : null;
					}
				});
		// Page 5 is the second of the user's pages {2, 5}, so the filtered page reads 1.
		assertEquals(1, new PageFilter(whole, new int[] { 2, 5 }).getLinkedPage(7));
	}
}
