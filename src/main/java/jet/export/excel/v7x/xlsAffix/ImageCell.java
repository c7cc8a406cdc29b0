/*
 * Pairs a location with either a DSPicture or an already rendered Image. isImage tells which
 * constructor was used, and the field the other constructor sets stays null.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSPicture;
import jet.export.excel.api.LocInfo;

public class ImageCell{
	public DSPicture cell;
	public LocInfo picLoc;
	public boolean isImage;
	public Image image;
	
	public ImageCell(LocInfo x,DSPicture cell){
		this.picLoc=x;
		this.cell=cell;
		isImage = false;
	}
	public ImageCell(LocInfo x,Image img){
		this.picLoc=x;
		isImage = true;
		image = img;
	}
}
