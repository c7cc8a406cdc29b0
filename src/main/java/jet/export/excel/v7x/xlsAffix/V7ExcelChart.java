/*
 * Renders a chart platform to a bitmap for Excel export. createChartInfo reads the platform's
 * Width and Height properties and paints the platform onto a white image of that size. It keeps
 * that image as the error image and then drops its references to the platform, factory and cache.
 * chartInfo is not assigned in this class, so getChartInfo returns null. isError returns true once
 * createChartInfo has reached its created flag.
 */
package jet.export.excel.v7x.xlsAffix;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.util.CCUtil;

public class V7ExcelChart implements ExcelChart {
	
	private boolean created = false;
	
	private DSChartPlatform platform;
	private Image errorImage;
	private ChartInfo chartInfo;
	
	private ChartFactory factory;
	private ExcelCache cache;
	
	private int width;
	private int height;
	
	public V7ExcelChart(ChartFactory factory, ExcelCache cache){
		this.factory = factory;
		this.cache = cache;
	}

    public void createChartInfo(DSChartPlatform platform) {
    	this.platform = platform;
        init();        
        created = true;
        errorImage = renderImage();
        // free has to come after renderImage, which still reads platform.
        free();
    }
    
    private void free(){
    	platform = null;
    	factory = null;
    	cache = null;
    }

	public ChartInfo getChartInfo() {
		return chartInfo;
	}
	
    private void init(){
        width = getIntProperty(platform, "Width");
        height = getIntProperty(platform, "Height");        
    }
    
    private int getIntProperty(JRObjectResult obj, String name){
    	return CCUtil.getIntPropertyByName(obj, name);
    }
    
    private Image renderImage(){
    	int resolution = platform.getResolution();
        // Width and Height are stored in units, and the platform's resolution turns them into
        // pixel counts for the image.
        int w = Unit.convertUnitToPixel(width, resolution);
        int h = Unit.convertUnitToPixel(height, resolution);

        BufferedImage image = new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
        Graphics g = null;
        try {
            g = image.getGraphics();
            Color c=g.getColor();
            g.setColor(Color.white);
            // The clip and the white fill cover the whole image, so areas the chart leaves
            // unpainted are white and not the all-zero black that a new TYPE_INT_RGB image starts
            // with.
            g.setClip(0,0,w,h);
            g.fillRect(0,0,w,h);
            g.setColor(c);
            
            platform.paint(g);        
            
            return image;
        } finally {
            if (g != null) {
                g.dispose();
                g = null;
            }
        }
    }

	public Image getErrorImage() {
		return errorImage;
	}
	
	public boolean isError() {
	    return created;
	}

}
