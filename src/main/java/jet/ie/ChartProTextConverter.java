package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Turns the values of a chart (a map of properties, lists and nested maps, as the chart applet's
 * ChartAppletPropertiesLoader reads them) into text that can stand in an HTML attribute: the
 * serialized map, deflated when asked, in Base64.
 */
public class ChartProTextConverter {

	private Map chartValue;

	/**
	 * Deflated unless ziped(false) is called.
	 */
	private boolean zip = true;

	public ChartProTextConverter(Map chartValue) {
		this.chartValue = chartValue;
	}

	/** whether the serialized map is deflated before it is encoded */
	public void ziped(boolean zip) {
		this.zip = zip;
	}

	public String convert() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream out = zip ? new DeflaterOutputStream(bytes) : (OutputStream) bytes;
		ObjectOutputStream oos = new ObjectOutputStream(out);
		// A map that is not Serializable is copied into a HashMap so writeObject accepts it; its
		// keys and values must still be serializable.
		oos.writeObject(chartValue instanceof Serializable ? (Object) chartValue : new HashMap(chartValue));
		// Closing finishes the deflater, so the compressed data is complete before the bytes are
		// taken.
		oos.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}
}
