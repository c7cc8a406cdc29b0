package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RefImplTest {

	/** A reference with no value bound yet prints its name, here inside a condition. */
	@Test
	public void unboundReferencePrintsItsName() throws Exception {
		VarNodeImpl west = new VarNodeImpl();
		west.putValue("west");
		assertEquals("(REGION EQUALS [west])", new EqualsImpl(new RefImpl("REGION"), west).toExpString());
	}
}
