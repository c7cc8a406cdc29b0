/*
 * Carries one picture for export, given as a DSPicture or an Image, plus a hyperlink and a
 * location set later through setters. At first only the constructor's argument is filled in, so
 * getLink and getLoc return null until they are set.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSPicture;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;

public class PictureInfo{
	private DSPicture picture;
	private HyperLink link;
	private LocInfo loc;		
	private Image image;	
	
	public PictureInfo(DSPicture picture){
		this.picture = picture;
	}
	
	public PictureInfo(Image image){
		this.image = image;
	}
	
	public void setLink(HyperLink link){
		this.link = link;
	}
	
	public DSPicture getPicture(){
		return picture;
	}
	
	public HyperLink getLink(){
		return link;
	}
	
	public void setLoc(LocInfo loc){
		this.loc = loc;
	}
	
	public LocInfo getLoc(){
		return loc;
	}
	
	public Image getImage(){
		return image;		
	}
	
}
