package jet.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JetRptDataSourceTest {

	/** Formulae stored over longer ones read back as stored, without the longer ones' tail. */
	@Test
	public void shorterFormulaeReplaceLongerOnes() {
		JetRptDataSource ds = new JetRptDataSource();
		// The large first value means that any leftover tail would show up after "abc" as zero
		// bytes.
		ds.setFormulae(new byte[12000]);
		ds.setFormulae("abc".getBytes());
		assertEquals("abc", new String(ds.getFormulae()));
	}
}
