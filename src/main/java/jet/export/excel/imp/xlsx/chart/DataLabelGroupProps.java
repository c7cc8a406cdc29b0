/*
 * Writes a dLbls element for a group of data labels. The per-point label settings come first in
 * ascending key order, then the shared properties written by the parent class, then
 * showLeaderLines if it was set.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class DataLabelGroupProps extends DataLabelProps {

	private boolean showLeaderLinesValue = false;
	/**
	 * Because of this flag, an explicit false is written as val 0, while an unset value writes no
	 * element at all.
	 */
	private boolean showLeaderLinesSet = false;

	public void setShowLeaderLines(boolean showLeaderLines){
		this.showLeaderLinesValue = showLeaderLines;
		this.showLeaderLinesSet = true;
	}
	
	void write(XMLStreamWriter os, NoneRelsPart part, Hashtable userDefinedLabelProps) throws XlsxDocumentException {
        try {
            os.writeStartElement("c", "dLbls", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if (userDefinedLabelProps != null) {
            	// Sorting the keys writes per-point labels in ascending order. The later cast
            	// means every key must be an Integer, and null values are skipped.
            	Object[] keys = userDefinedLabelProps.keySet().toArray();
            	Arrays.sort(keys);
				for (Object key : keys) {
					SingleDataLabelProps props = (SingleDataLabelProps) userDefinedLabelProps.get(key);
					if (props != null)
						props.write(os, part, (Integer)key);
				}
            }

            // Only the common properties and showLeaderLines count as content. A group holding
            // nothing but per-point labels still receives the delete element.
            boolean hasContent = false;
            if(writeCommonProps(os, part))
            	hasContent = true;
            
            //showLeaderLines tag is written after the common props.
            if(showLeaderLinesSet){
            	os.writeEmptyElement("c", "showLeaderLines", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            	os.writeAttribute("val", showLeaderLinesValue ? "1" : "0");
            	hasContent = true;
            }
            
            //a group without any content is marked as deleted
            if(!hasContent){
            	os.writeEmptyElement("c", "delete", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                os.writeAttribute("val", "1");
            }
            
            os.writeEndElement();
        } catch (XMLStreamException exc) {
            throw new XlsxDocumentException(exc);
        }
    }
}
