package jet.universe.tools.impl;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConnectionKeyImplTest {

	/** A key that holds no table keys gives an empty set for a catalog. */
	@Test
	public void tableKeysOfCatalog() {
		assertTrue(new ConnectionKeyImpl().getTableKeys("Sales").isEmpty());
	}

}
