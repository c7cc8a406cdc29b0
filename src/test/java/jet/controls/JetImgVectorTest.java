package jet.controls;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class JetImgVectorTest {

	/** Names set or added while the property holds embedded images are kept. */
	@Test
	public void takesNamesInEmbeddedMode() {
		JetImgVector images = new JetImgVector(null, "Images");
		images.setObject(new Vector());
		images.setImgNameList(new Vector(Arrays.asList("a.gif")));
		assertEquals(Arrays.asList("a.gif"), images.getImgNameList());
		images.setObject(new Vector());
		images.addImgName("b.gif");
		assertEquals(Arrays.asList("b.gif"), images.getImgNameList());
	}
}
