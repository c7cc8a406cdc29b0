package jet.security;

import static org.junit.Assert.assertArrayEquals;

import java.util.Hashtable;

import org.junit.Test;

public class PageACLTest {

	/** A user sees the pages of itself and its group in page order, each once. */
	@Test
	public void pagesOfSeveralPrincipalsComeInPageOrder() {
		Hashtable table = new Hashtable();
		table.put("ann", new int[] { 4, 6 });
		table.put("sales", new int[] { 2, 4, 5 });
		// Page 4 is in both lists and comes out once, and the merged pages stay sorted.
		assertArrayEquals(new int[] { 2, 4, 5, 6 }, new PageACL(table).get(new String[] { "ann", "sales" }, null));
	}
}
