package jet.formula;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LexTest {

	/** A mantissa outside [1, 10) takes no exponent: "15e3" is the integer 15, then the name e3. */
	@Test
	public void stopsANumberBeforeTheExponentOfAMantissaOutsideOneToTen() throws Exception {
		lex lexer = new lex();
		lexer.set("15e3");
		assertEquals(formula.INT, lexer.getToken());
		assertEquals(15, lexer.ival);
	}
}
