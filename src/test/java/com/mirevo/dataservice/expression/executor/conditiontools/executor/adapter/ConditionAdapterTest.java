package com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter;

import static org.junit.Assert.fail;

import com.mirevo.dataservice.expression.variable.ConstantImpl;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class ConditionAdapterTest {

	/** An integer constant with text after the number, or beyond the int range, is refused. */
	@Test
	public void integerConstantNotWhollyAnIntIsRefused() throws Exception {
		for (String value : new String[] {"12abc", "3000000000"}) {
			ConstantImpl c = new ConstantImpl(value);
			c.setValue(value);
			c.setDataType(4);
			try {
				new ConditionAdapter().getFilterExpression(c);
				fail(value + " must not be read as an integer");
			} catch (DSException e) {
				// expected
			}
		}
	}
}
