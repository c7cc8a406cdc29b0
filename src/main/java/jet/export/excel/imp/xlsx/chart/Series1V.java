/*
 * Adds category-and-value data to a series. Categories are written as c:cat, either as a string
 * reference or as a literal list, followed by the values as c:val through Series.writeValues. Each
 * pair of setters is exclusive, so setting a literal array clears the matching reference and the
 * other way round.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Series1V extends Series implements Series1VInfo {
	// category (X) series
	private String [] categories;
	/**
	 * A true entry in valueFlags marks the value at the same index as missing, and its c:v is
	 * written empty.
	 */
	private double [] values;
	private boolean [] valueFlags;

	// cell references
	private String categoriesRef;
	private String valuesRef;

	public void setCategories(String [] categories) {
		this.categories = categories;
		this.categoriesRef = null;
	}
	public void setCategoriesRef(String categoriesRef, int type) {
		this.categoriesRef  = categoriesRef;
		this.categories = null;
	}
	void writeSeriesData(XMLStreamWriter sw) throws XlsxDocumentException {
		try {
			// c:cat is always written, even with no categories; in that case it holds a c:strLit
			// with ptCount 0 and no points.
			sw.writeStartElement("c", "cat", "http://schemas.openxmlformats.org/drawingml/2006/chart");

			if(categoriesRef!=null) {
				sw.writeStartElement("c", "strRef", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeStartElement("c", "f", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeCharacters(categoriesRef);
				sw.writeEndElement(); // f
				sw.writeEndElement(); // strRef
			} else {
				sw.writeStartElement("c", "strLit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	
				sw.writeEmptyElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeAttribute("val", categories==null?"0":String.valueOf(categories.length));
	
				if(categories!=null) {
					for(int i=0; i<categories.length; i++) {
						sw.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						sw.writeAttribute("idx", String.valueOf(i));
						sw.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						// A null category still gets its c:pt with an empty c:v, so each point
						// keeps its index i.
						if(categories[i]!=null)
							sw.writeCharacters(categories[i]);
						sw.writeEndElement(); // v
						sw.writeEndElement(); // pt
					}
				}

				sw.writeEndElement(); // strLit
			}

			sw.writeEndElement(); // cat

			writeValues(sw, valuesRef, values, valueFlags, "val");
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
	public void setValue(double [] values) {
		// The one-argument form also clears any flags left from an earlier call.
		setValue(values, null);
	}
	public void setValue(double [] values, boolean [] valueFlags) {
		this.values = values;
		this.valuesRef = null;
		this.valueFlags = valueFlags;
	}
	public void setValue(String valuesRef, int type) {
		this.valuesRef = valuesRef;
		this.values = null;
		this.valueFlags = null;
	}
	public double [] getValue() {
		return values;
	}
	public String[] getCategories() {
		return categories;
	}
}
