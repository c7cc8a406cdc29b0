package jet.cs.jacl;

import static org.junit.Assert.assertFalse;

import java.security.Principal;

import org.junit.Test;

public class JAclImplTest {

	/** An ACL made with a name only has no owners: nobody is one. */
	@Test
	public void nameOnlyAclHasNoOwner() {
		JAclImpl acl = new JAclImpl("ACL", null);
		Principal p = new Principal() {
			public String getName() {
				return "u";
			}
		};
		assertFalse(acl.isOwner(p));
	}
}
