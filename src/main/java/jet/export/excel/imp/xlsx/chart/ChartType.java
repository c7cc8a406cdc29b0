/*
 * Contract for chart types, covering which X, Y and Z axes they need and how they write their XML.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public interface ChartType
{
    boolean hasXCategoryAxis();
    
    boolean hasXValueAxis();
    
    boolean hasYAxis();
    
    boolean hasZAxis();
    
    void write( XMLStreamWriter writer, NoneRelsPart part, int rIndex ) throws XlsxDocumentException;    
}
