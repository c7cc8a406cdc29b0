package jet.universe.tools.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jet.universe.tools.IConnectionKey.ConnectionType;
import jet.universe.tools.MirevoComparable.CompareResult;

import org.junit.Test;

public class ConnectionKeyImplTest {

	/** A key that holds no table keys gives an empty set for a catalog. */
	@Test
	public void tableKeysOfCatalog() {
		assertTrue(new ConnectionKeyImpl().getTableKeys("Sales").isEmpty());
	}

	/**
	 * Two keys of one JNDI data source given without a user, as QueryToolkits makes them (a JNDI
	 * key keeps no driver class), compare equal.
	 */
	@Test
	public void jndiKeysCompareEqual() {
		ConnectionKeyImpl[] keys = new ConnectionKeyImpl[2];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = new ConnectionKeyImpl();
			keys[i].setConnectionType(ConnectionType.JDBC_JNDI);
			keys[i].setJNDIDataSourceName("jdbc/sales");
			keys[i].setURL("jdbc:h2:mem:sales");
		}
		assertEquals(CompareResult.Equals, keys[0].CompareTo(keys[1]));
	}
}
