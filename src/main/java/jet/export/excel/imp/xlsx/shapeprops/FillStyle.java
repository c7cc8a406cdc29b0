/*
 * Base for the DrawingML fill kinds: each subclass writes its own fill element through write. The
 * three is-checks sort an instance by which FillInfo sub-interface its runtime class implements.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class FillStyle implements FillInfo {
	
	public abstract void write(XMLStreamWriter xmlWriter, NoneRelsPart part)throws XlsxDocumentException;

	/**
	 * NoFill also implements ColorFillInfo, so it answers true here as well.
	 */
	public boolean isColorFill() {
		if (this instanceof ColorFillInfo)
			return true;
		return false;
	}

	public boolean isGradientFill() {
		if (this instanceof GradientInfo)
			return true;
		return false;
	}

	public boolean isPatternFill() {
		if (this instanceof PatternFillInfo)
			return true;
		return false;
	}

}
