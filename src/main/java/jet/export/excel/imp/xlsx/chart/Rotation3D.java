package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * This is to maintain common rotation properties among the 3D charts in xlsx.
 */
public class Rotation3D
{
	/**
	 * -91 lies outside the valid [-90,90] range, so it can mark "unset" without clashing with a
	 * real angle.
	 */
	private short xRotation = -91;//-91 means not set
	private short yRotation = -1;
	private short perspective = -1;
	/**
	 * 19 and 4 are not in the accepted ranges of their setters, so they act as "not set" and are
	 * never written.
	 */
	private short depth = 19;
	private short height = 4;
	
	/**
	 * @param rot the rotation around the x axis in degrees, in the range [-90, 90]
	 */
	public void setXRotation(short rot)
	{
		if ( rot < -90 || rot > 90 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + rot + " (Rotation3D.setXRotation(short))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		xRotation = rot;
	}
	
	/**
	 * @param depth Depth in percent, in the range [20, 2000].
	 */
	public void setDepth(short depth)
	{
		if ( depth < 20 || depth > 2000 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + depth + " (Rotation3D.setDepth(short))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		this.depth = depth;
	}
	
	/**
	 * @param height Height in percent, in the range [5, 500].
	 */
	public void setHeight(short height)
	{
		if ( height < 5 || height > 500 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + height + " (Rotation3D.setHeight(short))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		this.height = height;
	}

	/**
	 * @param angleY the rotation around the y axis in degrees, in the range [0, 360]
	 */
	public void setYRotation(short angleY)
	{
		if ( angleY < 0 || angleY > 360 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + angleY + " (Rotation3D.setYRotation(short))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		this.yRotation = angleY;
	}
	
	/**
	 * @param percent Perspective - this parameter is in percents, 0 percent gives an 
	 * orthogonal projection (when there is no perspective 
	 * effect), 100 percent gives the strongest perspective effect.
	 */
	public void setPerspective(short percent)
	{
		if ( percent < 0 || percent > 100) 
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + percent + " (Rotation3D.setPerspective(short))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// Stored doubled, so a perspective of 30 percent is written as 60; the 0 to 100 input
		// becomes 0 to 200.
		this.perspective = (short)(percent*2);
	}


	void write(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		try
		{
			// The child elements are written in a fixed order inside c:view3D: rotX, hPercent,
			// rotY, depthPercent, perspective.
			ctw.writeStartElement("c", "view3D", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
			
			if ( xRotation != -91 )
			{
				ctw.writeEmptyElement("c", "rotX", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(xRotation)); //$NON-NLS-1$
			}
			
			if ( height != 4 )
			{
				ctw.writeEmptyElement("c", "hPercent", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(height)); //$NON-NLS-1$
			}
					
			if ( yRotation != -1 )
			{
				ctw.writeEmptyElement("c", "rotY", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(yRotation)); //$NON-NLS-1$
			}
					
			if ( depth != 19 )
			{
				ctw.writeEmptyElement("c", "depthPercent", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(depth)); //$NON-NLS-1$
			}
					
			if ( perspective != -1 )
			{
				ctw.writeEmptyElement("c", "perspective", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(perspective)); //$NON-NLS-1$
			}
					
			ctw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
	
}
