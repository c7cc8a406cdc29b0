/*
 * Builds and draws a 3D surface chart from a grid of numbers, colouring it in height bands that
 * follow the value axis ticks. init must run first. It reads each grid value, puts a small cube at
 * every grid point for hit testing, and splits each grid cell into two triangles along the
 * diagonal from its highest corner. It then cuts each triangle into strips, one per band it
 * crosses, each filled with that band's pattern. transform moves cubes and strips by a view matrix
 * and then refreshes reverseX and reverseY, which paint and search read to choose their walking
 * order.
 */
package chart.chart3d;

import chart.ChartEnv;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DSurface extends Chart3DObject{
private int[] intType;
private boolean reverseX;	
private boolean reverseY;
private ChartCube[][] cubes;
private ChartFillPattern[]fillPatterns; 
private float [] unitOfChart;	
/**
 * Half the edge length of the cube built around each grid point in init, so each cube spans
 * 2*contourOffset on every axis.
 */
private int contourOffset=ChartEnv.WORDWRAPPER_GAP;
private Chart3DStrip[][] strips;
private Chart3DStrip[][] fillStrips;		
/**
 * Indexed [row][column][band][triangle]. Slot 0 holds the band strips of the triangle that
 * includes side1, slot 1 those of the triangle with side2. Only the first countA or countB entries
 * come from intergration.
 */
private Chart3DStrip[][][][] sideStrips;
private float originY=0;
private float[][] triA,triB;
private float tickPace;
private float firstLabel; 
/**
 * Number of bands each cell's two triangles cross, from coefficient. paint and transform walk only
 * this many band strips per triangle.
 */
private int[][] countA,countB;
/**
 * Index of the lowest band each triangle reaches, which is the first fill pattern its strips use.
 */
private int[][] tp,tp1;
/**
 * True when the axis first label differs from the axis minimum. Band 0 then runs from the minimum
 * up to the first label instead of a full tick pace.
 */
private boolean diff;
/**
 * Screen shift applied to band boundaries when diff is true:
 * (tickPace-(firstLabel-min))*unitOfChart[1]. With min 0, first label 5, pace 10 and unit 2 it is
 * 10, which moves the first boundary from originY+20 down to originY+10, the height of value 5.
 */
private float zan;
private int seriesSize;
private int catSize;
private ChartDataSet sourceData;
private ChartMatrix matrix;
private Chart3DPaper paper;
public Graph3DSurface(ChartDataSet dataset,Chart3DPaper chartPaper) {
super(dataset,chartPaper);
this.sourceData=dataset;
intType=chartPaper.getIntType();
paper=chartPaper;
// seriesSize comes from the dataset's category count and catSize from its series count. catSize is
// the number of grid rows (z) and seriesSize the number of columns (m, along x) everywhere below.
seriesSize=dataset.getCategorySize();
catSize=dataset.getSeriesSize();
fillPatterns=chartPaper.getChartPlatform().getChartFillPatternForSurface(paper);
}

public void paint(Graphics2D g2d) {	
// With fewer than two rows or columns there is no cell, and init has not built the arrays.
if (catSize<2||seriesSize<2){
	return;
}
int mainSeries;
int anotherSeries;

// Cells are visited in an order set by reverseY and reverseX, so each cell painted later lies over
// the ones before it. With both flags false, rows run from catSize-2 down to 0 and columns from
// seriesSize-2 down to 0.
for (int z=0;z<catSize-1;z++) {
	mainSeries=z;
	if (!reverseY)
	mainSeries=catSize-1-z-1;	//如果对Y坐标没有进行镜像变换，调整mainSeries使mainSeries从小到大（z从大到小）
	
	for (int m=0;m<seriesSize-1;m++) {
		anotherSeries=m;
		if (!reverseX)
		anotherSeries=seriesSize-1-m-1;//同理对X坐标调整
		
		// The order of a cell's two triangles depends on reverseY: slot 0 strips first when it is
		// true, slot 1 strips first otherwise. Contour lines of the two splitting triangles are
		// drawn only when the contour property is on.
		if (reverseY){	
		for (int index=0;index<this.countA[mainSeries][anotherSeries];index++) {
			if (sideStrips[mainSeries][anotherSeries][index][0]!=null){
				sideStrips[mainSeries][anotherSeries][index][0].fillSurface(g2d);
				sideStrips[mainSeries][anotherSeries][index][0].drawSurfaceGrid(g2d);
			}
		}
		
		if (strips[mainSeries][anotherSeries]!=null){
			if (this.paper.getProperties().getGraphProperties().isContour())
			strips[mainSeries][anotherSeries].drawSurfaceContour(g2d);
		
		for (int index=0;index<this.countB[mainSeries][anotherSeries];index++) {
			if (sideStrips[mainSeries][anotherSeries][index][1]!=null){
				sideStrips[mainSeries][anotherSeries][index][1].fillSurface(g2d);
				sideStrips[mainSeries][anotherSeries][index][1].drawSurfaceGrid(g2d);
			}
		}            
		
		if (fillStrips[mainSeries][anotherSeries]!=null){
			if (this.paper.getProperties().getGraphProperties().isContour())
			fillStrips[mainSeries][anotherSeries].drawSurfaceContour(g2d);
		}
		}
		}else{ 
		for (int index=0;index<this.countB[mainSeries][anotherSeries];index++) {
			if (sideStrips[mainSeries][anotherSeries][index][1]!=null){
				sideStrips[mainSeries][anotherSeries][index][1].fillSurface(g2d);
				sideStrips[mainSeries][anotherSeries][index][1].drawSurfaceGrid(g2d);
			}
		}
		if (fillStrips[mainSeries][anotherSeries]!=null){
			if (this.paper.getProperties().getGraphProperties().isContour())
				fillStrips[mainSeries][anotherSeries].drawSurfaceContour(g2d);
			
		for (int index=0;index<this.countA[mainSeries][anotherSeries];index++) {	
			if (sideStrips[mainSeries][anotherSeries][index][0]!=null){
				sideStrips[mainSeries][anotherSeries][index][0].fillSurface(g2d);		
				sideStrips[mainSeries][anotherSeries][index][0].drawSurfaceGrid(g2d);
			}	
		}
        
		if (strips[mainSeries][anotherSeries]!=null){
			if (this.paper.getProperties().getGraphProperties().isContour())
			strips[mainSeries][anotherSeries].drawSurfaceContour(g2d);
		}
		}
		}
	}
}
}  
/**
 * Needs init to have run, since it walks the arrays init allocates. Once everything has moved, the
 * paint order flags are recomputed for the new view.
 */
public void transform(ChartMatrix matrix) {
	if (catSize<2||seriesSize<2)
		return;
 
  for (int index1=0; index1<catSize; index1++) {
  	for (int index2=0; index2<seriesSize; index2++) {
	
	if (cubes[index1][index2]!=null){
	    cubes[index1][index2].transform(matrix);
	}
	
  }
  }
  
for (int index1=0; index1<catSize-1; index1++) {
	for (int index2=0; index2<seriesSize-1; index2++) {
	
	if (strips[index1][index2]!=null){
		
	strips[index1][index2].transform(matrix);
	
	if (fillStrips [index1][index2]!=null){		
	fillStrips[index1][index2].transform(matrix);
	
	for (int index=0;index<this.countA[index1][index2];index++) {
		if (sideStrips[index1][index2][index][0]!=null){
	               sideStrips[index1][index2][index][0].transform(matrix);			
		}
	}
	
	for (int index=0;index<this.countB[index1][index2];index++) {
		if (sideStrips[index1][index2][index][1]!=null){
	               sideStrips[index1][index2][index][1].transform(matrix);			
		}
	}
	
	}
	}
	}
  }

//判断新的一帧(图)所需要的填充顺序
updateFlags();
}

private void updateFlags() {
	// With seriesSize 2 or catSize 2 there is a single column or row of cells, and the matching
	// flag keeps its earlier value, which is false until some earlier call sets it.
	if (seriesSize-1!=1) {
		updateReverseX();
	}
	if (catSize!=2) {
		updateReverseY();
	}
}
private void updateReverseY() {
  // Bit 5 of the shown-face mask sets reverseY. A mask of 32 gives true, a mask of 31 false.
  if (((paper.getShownFace()>>5)&1)==1) {
  	reverseY=true;
  } else {
  	reverseY=false;
  }
}
private void updateReverseX() {
  // reverseX is the inverse of bit 0 of the shown-face mask: an odd mask gives false, an even one
  // true.
  if ((paper.getShownFace()&1)==1) {
  	reverseX=false;
  } else {
  	reverseX=true;
  }
}
/**
 * Returns hint text for the first grid point whose cube contains (x,y), or null. On a hit it sets
 * selectedSeriesIndex to the row and drilldown to {row, column}; otherwise it sets them to -1 and
 * null.
 */
public String[] search(int x,int y) {
String []results=null;
	this.drilldown=null;
	Object []result=null;
	if (catSize<2||seriesSize<2){
	   selectedSeriesIndex=-1;
	   return results; 
	}
	
	// Along each axis, points are tried in the reverse of the order paint walks cells, so the
	// point painted later wins where cubes overlap.
	for (int mainSeries=0;mainSeries<catSize;mainSeries++) {
		int z=mainSeries;
		if (reverseY)
			z=catSize-mainSeries-1;
		for (int m=0;m<seriesSize;m++) {
			int n=m;
			if (reverseX) 
			  n=seriesSize-m-1;
			 if (cubes[z][n].inBar(z,n,x,y)) {
		              if (paper.getProperties().isShowCategoryAndSeries()) {
					result=new ChartHintLabel(this,dataset,paper,3).hintLabelShowCategoryAndSeries(z,n);
				}else{
					result=new String[1];			
					// The raw value at (row, column) is read through Chart1DDataSet and formatted
					// for the hint.
					result[0]=dataset.getFormatedHintValue(((Chart1DDataSet)dataset).getValue(z,n));
				}
				
				this.selectedSeriesIndex=z;
				this.drilldown=new int[2];
				this.drilldown[0]=z;
				this.drilldown[1]=n;
				results=(String[])result;
				
				return results;
			}
		}
	}
	this.selectedSeriesIndex=-1;
	return results;
}
public void locate() 
{
}

/**
 * Needs at least a 2x2 grid, like the other methods. Each height goes through
 * paper.availableValue, is scaled by unitOfChart[1] and offset by originY. x scales with the
 * column by unitOfChart[0] and z with the row by unitOfChart[2].
 */
public void init() 
{
if (catSize<2||seriesSize<2)
	return;
 int [] log=new int[4];
 int index=0;	//查找最大的点
 float[][] no;
 float [][]test=new float[4][3];
 Number number;
 int length = fillPatterns.length;
 float [][] result=new float[4][3];
 unitOfChart=paper.getUnit();
 float key=(float)((ChartNumericAxis)paper.valueAxis).getMin();
 triA=new float[3][3];
 triB=new float[3][3];
 firstLabel=((ChartNumericAxis)paper.valueAxis).getFristLabel();
 no=new float[catSize][seriesSize];
 cubes=new ChartCube[catSize][seriesSize];
 diff=false;
 strips=new Chart3DStrip[catSize-1][seriesSize-1];
 fillStrips=new Chart3DStrip[catSize-1][seriesSize-1];
 countA=new int[catSize-1][seriesSize-1];
 countB=new int[catSize-1][seriesSize-1];
 tp=new int[catSize-1][seriesSize-1];
 tp1=new int[catSize-1][seriesSize-1];
 this.originY=this.paper.getOriginY();
 this.tickPace=(float)((ChartNumericAxis)paper.valueAxis).getTickPace();
 float [][]points=new float[length*2+1][3];
 float [][]points1=new float[length*2+1][3];
 Chart3DStrip []data=new Chart3DStrip[length];
 Chart3DStrip []data1=new Chart3DStrip[length];
 sideStrips=new Chart3DStrip[catSize-1][seriesSize-1][length][2];	//创建一个适合在4个方向按高度填充颜色的（不规则）方形
 
 // Only when the first label is off the minimum is band 0 shorter than a tick pace; zan holds, in
 // screen units, how much shorter.
 if (firstLabel!=key) {
 	diff=true;
 	zan=tickPace-(firstLabel-key);
 	zan*=unitOfChart[1];
 }
 else{
 	zan=0;
 }
 //逐行扫描，读取数据值
for (int z=0;z<catSize;z++) {
	for (int n=0;n<seriesSize;n++) {
		number=((Chart1DDataSet)dataset).getValue(z,n);
		// A missing value is drawn at height 0.
		if (number==null){
			no[z][n]=0;
		}else{
			no[z][n]=number.floatValue();
		}
	}
	
} 
 //初始化Cube
 for (int z=0;z<catSize;z++) {
	for (int m=0;m<seriesSize;m++) {
		cubes[z][m]=new ChartCube();
		float x,y,zz;
		y=no[z][m];
		y=paper.availableValue(y);
		y=y*unitOfChart[1]+originY;
		x=unitOfChart[0]*m;
		zz=unitOfChart[2]*z;
		
		// Eight corners of an axis-aligned cube centred on the point: the top face at y+offset
		// first, then the bottom face in the same order.
		cubes[z][m].addVertex(x-contourOffset,y+contourOffset,zz-contourOffset);
		cubes[z][m].addVertex(x-contourOffset,y+contourOffset,zz+contourOffset);
		cubes[z][m].addVertex(x+contourOffset,y+contourOffset,zz+contourOffset);
		cubes[z][m].addVertex(x+contourOffset,y+contourOffset,zz-contourOffset);
		
		cubes[z][m].addVertex(x-contourOffset,y-contourOffset,zz-contourOffset);
		cubes[z][m].addVertex(x-contourOffset,y-contourOffset,zz+contourOffset);
		cubes[z][m].addVertex(x+contourOffset,y-contourOffset,zz+contourOffset);
		cubes[z][m].addVertex(x+contourOffset,y-contourOffset,zz-contourOffset);
		
	}
  }    

//逐行扫面，利用网格点的横坐标构造网格片Strips
for (int z=0;z<catSize-1;z++) {
	for (int m=0;m<seriesSize-1;m++) {
		strips[z][m]=new Chart3DStrip(paper.getProperties().getGraphProperties().isContour(),properties.getGraphProperties().getContourPen());
		fillStrips[z][m]=new Chart3DStrip(paper.getProperties().getGraphProperties().isContour(),properties.getGraphProperties().getContourPen());
	  for (int b=0;b<length;b++) {
		sideStrips[z][m][b][0]=new Chart3DStrip(fillPatterns[0],paper.getProperties().getGraphProperties().isContour(),properties.getGraphProperties().getContourPen());
		sideStrips[z][m][b][1]=new Chart3DStrip(fillPatterns[0],paper.getProperties().getGraphProperties().isContour(),properties.getGraphProperties().getContourPen());
	  }
		
		// The cell's corners 1 to 4 are (z,m), (z,m+1), (z+1,m+1), (z+1,m), going round the cell,
		// so corners two apart are diagonal.
		float x1,x2,x3,x4;
		float z1,z2,z3,z4;
		float y1,y2,y3,y4;
		z1=z;
		y1=no[z][m];
		x1=m;
		y1=paper.availableValue(y1);
		y1=unitOfChart[1]*y1+originY;
		x1=unitOfChart[0]*x1;
		z1=unitOfChart[2]*z1;
		z2=z;
		y2=no[z][m+1];
		x2=m+1.f;
		y2=paper.availableValue(y2);
		y2=unitOfChart[1]*y2+originY;
		x2=unitOfChart[0]*x2;
		z2=unitOfChart[2]*z2;
		z3=z+1.f;
		y3=no[z+1][m+1];
		x3=m+1.f;
		y3=paper.availableValue(y3);
		y3=unitOfChart[1]*y3+originY;
		x3=unitOfChart[0]*x3;
		z3=unitOfChart[2]*z3;
		z4=z+1.f;
		y4=no[z+1][m];
		x4=m;
		y4=paper.availableValue(y4);
		y4=unitOfChart[1]*y4+originY;
		x4=unitOfChart[0]*x4;
		z4=unitOfChart[2]*z4;
		
		result[0][0]=x1;
		result[0][1]=y1;
		result[0][2]=z1;
		result[1][0]=x2;
		result[1][1]=y2;
		result[1][2]=z2;
		result[2][0]=x3;
		result[2][1]=y3;
		result[2][2]=z3;
		result[3][0]=x4;
		result[3][1]=y4;
		result[3][2]=z4;
		
		// test keeps the corners in their first order, because result is rewritten in sorted order
		// below.
		test[0][0]=x1;
		test[0][1]=y1;
		test[0][2]=z1;
		test[1][0]=x2;
		test[1][1]=y2;
		test[1][2]=z2;
		test[2][0]=x3;
		test[2][1]=y3;
		test[2][2]=z3;
		test[3][0]=x4;
		test[3][1]=y4;
		test[3][2]=z4;
		// index ends on the first highest corner. Ties keep the lower index because the test is
		// strict.
		float max=-Float.MAX_VALUE;
		for (int i=0;i<4;i++) {
			if (result[i][1]>max){
			max=result[i][1];
			index=i;
			}	
		}
		//opposite为最高点的对角点，side1、side2为另外两个点
		int opposite=index+2>3?index-2:index+2;
		log[0]=index>opposite?opposite:index;
		int side1=log[0]-1<0?log[0]+1:log[0]-1;
		int side2=side1+2;
		
		// If the top ties with a side corner and the sides sum higher than the top-opposite pair,
		// the split moves to the side diagonal. The higher side becomes top, the other side
		// becomes opposite, and the old pair become sides, the one with larger x as side1.
		// Example: top 5, opposite 1, sides 5 and 4: 5 equals max(5,4) and 9 > 6, so the cell
		// splits between the two side corners.
		if (result[index][1]==Math.max(result[side1][1],result[side2][1])
				&&result[side1][1]+result[side2][1]>result[index][1]+result[opposite][1]) {
			log[0]=index;
			log[1]=opposite;
			log[2]=side1;
			log[3]=side2;
			if (result[side1][1]>result[side2][1]) {
				index=log[2];
				opposite=log[3];
			}else{
				index=log[3];
				opposite=log[2];
			}
			if (result[log[0]][0]>result[log[1]][0]) {
				side1=log[0];
				side2=log[1];
			}else{
				side1=log[1];
				side2=log[0];
			}
		}
		     
			// result now holds top, side1, opposite, side2. Top is still a highest corner, which
			// the band code needs.
			for (int i=0;i<3;i++) {
				result[0][i]=test[index][i];
				result[1][i]=test[side1][i];
				result[2][i]=test[opposite][i];
				result[3][i]=test[side2][i];
				
			}
			

			// strips gets triangle top-opposite-side1 and fillStrips top-opposite-side2; together
			// they cover the cell.
			strips[z][m].setSurfaceVertex(result[0][0],result[0][1],result[0][2],result[2][0],result[2][1],result[2][2],
				                                  result[1][0],result[1][1],result[1][2]);
			
			fillStrips[z][m].setSurfaceVertex(result[0][0],result[0][1],result[0][2],result[2][0],result[2][1],result[2][2],
					                                  result[3][0],result[3][1],result[3][2]);
			// triangle receives the vertices sorted by height: top, then middle, then lowest.
			// interpolation and intergration depend on that order. The lowest height picks the
			// first band, and together with the top it sets the band count.
			if (result[2][1]>=result[1][1]) {
				triA=triangle(result[0][0],result[0][1],result[0][2],result[2][0],result[2][1],result[2][2],
				result[1][0],result[1][1],result[1][2]);
				tp[z][m]=bandIndex(result[1][1],key,tickPace);
				countA[z][m]=coefficient(result[0][1],result[1][1],tickPace,key);
				data=intergration(interpolation(triA,countA[z][m],tp[z][m],tickPace,key),
						countA[z][m],tp[z][m],tickPace,key,paper.getProperties().getGraphProperties().isContour());
				for (int i=0;i<countA[z][m];i++)
				sideStrips[z][m][i][0]=data[i];
			}else{
				triA=triangle(result[0][0],result[0][1],result[0][2],result[1][0],result[1][1],result[1][2],
						result[2][0],result[2][1],result[2][2]);
				
				tp[z][m]=bandIndex(result[2][1],key,tickPace);
				countA[z][m]=coefficient(result[0][1],result[2][1],tickPace,key);
				data=intergration(interpolation(triA,countA[z][m],tp[z][m],tickPace,key),
						countA[z][m],tp[z][m],tickPace,key,paper.getProperties().getGraphProperties().isContour());
				for (int i=0;i<countA[z][m];i++)
				sideStrips[z][m][i][0]=data[i];
			}
			
			// Same steps for the second triangle, with side2 in place of side1 and results in tp1,
			// countB and slot 1.
			if (result[2][1]>=result[3][1]) {
        		triB=triangle(result[0][0],result[0][1],result[0][2],result[2][0],result[2][1],result[2][2],
        		    result[3][0],result[3][1],result[3][2]);
                tp1[z][m]=bandIndex(result[3][1],key,tickPace);
                countB[z][m]=coefficient(result[0][1],result[3][1],tickPace,key);
                data1=intergration(interpolation(triB,countB[z][m],tp1[z][m],tickPace,key),
                countB[z][m],tp1[z][m],tickPace,key,paper.getProperties().getGraphProperties().isContour());
                for (int i=0;i<countB[z][m];i++)
                sideStrips[z][m][i][1]=data1[i];
	        }else{
				 triB=triangle(result[0][0],result[0][1],result[0][2],result[3][0],result[3][1],result[3][2],
				 result[2][0],result[2][1],result[2][2]);
                 tp1[z][m]=bandIndex(result[2][1],key,tickPace);
                 countB[z][m]=coefficient(result[0][1],result[2][1],tickPace,key);    
                 data1=intergration(interpolation(triB,countB[z][m],tp1[z][m],tickPace,key),
                 countB[z][m],tp1[z][m],tickPace,key,this.paper.getProperties().getGraphProperties().isContour());
			     for (int i=0;i<countB[z][m];i++) {
				 sideStrips[z][m][i][1]=data1[i];
				 }
			}
         }
        }  
}
//把三个顶点组装成3x3数组
private float[][] triangle(float x1,float y1,float z1,float x2,float y2,float z2,float x3,float y3,float z3) {
         float [][] testArrays=new float[3][3];
	 testArrays[0][0]=x1;
	 testArrays[0][1]=y1;
	 testArrays[0][2]=z1;
	 testArrays[1][0]=x2;
	 testArrays[1][1]=y2;
	 testArrays[1][2]=z2;
	 testArrays[2][0]=x3;
	 testArrays[2][1]=y3;
	 testArrays[2][2]=z3;
	 return testArrays;
}

//计算某一高度所在的颜色带索引
private int bandIndex(float n1,float n2,float n3) {
         // Turns a screen height back into a value (the inverse of init's scaling) and returns its
         // band. Without diff, with min 0 and pace 10, value 25 gives band 2. With diff and first
         // label 5, value 25 gives (25-5)/10+1 = 3, where band 0 is [min,5). A value at the axis
         // top, which gives s equal to the pattern count, goes into the last band.
         float test=(n1-this.originY)/unitOfChart[1];
         float key=paper.availableValue(test);
         int in=0;
         int size = fillPatterns.length;
         int s=0;
         if (diff==true) {
  	       if (key>firstLabel)
  	       in++;           
  	       s=(int)((key-firstLabel)/n3)+in;
        } else {
  	       s=(int)((key-n2)/n3);
         }
         if (s==size)
  	      s=s-1; 
  	return s;
}

//计算三角形跨越的颜色带数量，1/1000为精度要求
private int coefficient(float n1,float n2,float n3,float n4) {
        // Returns how many bands lie between the low height n2 and the top n1, never under 1: the
        // bands up to the top minus the bands fully below the low point. With min 0, pace 10, top
        // 25 and low 3: 25/10 truncates to 2; remainder 5 gives k 0.5, so row becomes 3;
        // floor(3/10) is 0, so the result is 3. A top of exactly 20 gives 2, since a top on a
        // boundary adds no band. No band is added either when the top is within 1/1000 of a pace
        // below the next boundary.
        float s1=(n1-this.originY)/unitOfChart[1];
        float s2=(n2-this.originY)/unitOfChart[1];
        float test=paper.availableValue(s1);
        float key=paper.availableValue(s2);
        int j=0;
        int row=0;
        float k=0F;
        float key1=0F;
        // With diff, heights are measured from the first label. A triangle wholly under it lies in
        // band 0 alone. A low point below it counts band 0 through j and leaves key1 at 0.
        if (diff==true) {
  	     if (test<firstLabel&&key<firstLabel)
  	     return 1;
  	     else if (key<firstLabel) {
  		     j++;
  		     key=test-firstLabel; 
  	     }else{
  	    	 key1=key-firstLabel;
  	    	 key=test-firstLabel;
  	     }
  	     row=j+(int)(key/n3);
  	     if (key%n3==0F)
  		    k=0;
  	     else
  		    k=Math.abs(n3-Math.abs(key%n3));
  	     k=k/n3;
  	     if (k>=1/1000f)
  		    row+=1; 
  	     row=row-(int)(Math.floor(key1/n3));
  	     if (row==0){
  		    row=1;
        } 
      }else{
  	       key1=key-n4;
  	       key=test-n4;
  	       row=j+(int)(key/n3);
  	       if (key%n3==0F)
  		      k=0;
  	       else
  		      k=Math.abs(n3-Math.abs(key%n3));
  	       k=k/n3;
  	        if (k>=1/1000f)
  		        row+=1; 
  	        row=row-(int)(Math.floor(key1/n3));
  	        if (row==0){
  		    row=1;
           } 
        }
	return row;
       }

//计算三角形在各颜色带分界高度上的截点坐标
private float[][] interpolation(float[][] testArrays,int row,int index,float n3,float n4) {
     // Returns row*2+1 points. For each inner boundary i in 0..row-2 there is a pair: [2i] on the
     // long lowest-to-top edge and [2i+1] on whichever short edge the boundary crosses. The
     // lowest, middle and top vertices fill the last three slots. With row 1 the result is just
     // lowest, middle, top.
     float s3=n3*unitOfChart[1];
     float s4=n4*unitOfChart[1]+(float)originY;
     float[][] testArrays1=new float[row*2+1][3];
     testArrays1[row*2][0]=testArrays[0][0];
     testArrays1[row*2][1]=testArrays[0][1];
     testArrays1[row*2][2]=testArrays[0][2];
     testArrays1[row*2-1][0]=testArrays[1][0];
     testArrays1[row*2-1][1]=testArrays[1][1];
     testArrays1[row*2-1][2]=testArrays[1][2];
     testArrays1[row*2-2][0]=testArrays[2][0];
     testArrays1[row*2-2][1]=testArrays[2][1];
     testArrays1[row*2-2][2]=testArrays[2][2];
     
if (row>1) {
 for (int i=0;i<row-1;i++) {
	 // Boundary height in screen units. With index 0 and zan 0, the first inner boundary lies one
	 // pace above the axis minimum.
	 float s5=i+index+1;
	 s5=(s3*s5)+(float)s4-zan;
	 float y=testArrays[0][1]-testArrays[2][1];
	 float x;
	 float j;
	 // A flat edge gives fraction 0, which puts the cut point on the edge's lower vertex.
	 if (y==0F) {
  		x=0F;
	 }else{
   		x=(s5-testArrays[2][1]);
  		y=testArrays[0][1]-testArrays[2][1];
  		j=x/y;
  		x=j; 
	 }
	    //x表示插值比例
    	    testArrays1[i*2][0]=testArrays[2][0]+(testArrays[0][0]-testArrays[2][0])*x;
    	    testArrays1[i*2][1]=s5;
	    testArrays1[i*2][2]=testArrays[2][2]+(testArrays[0][2]-testArrays[2][2])*x;
	    // Below the middle vertex the boundary crosses the lowest-to-middle edge, otherwise the
	    // middle-to-top edge.
	    if (s5<testArrays[1][1]) {
	   	    y=testArrays[1][1]-testArrays[2][1];
	     	    if (y==0F) {
	     		x=0F;
	     	    }else{
	     		x=(s5-testArrays[2][1]);
	     		y=testArrays[1][1]-testArrays[2][1];
	     		j=x/y;
	     		x=j;
	     	    }
	     	    testArrays1[i*2+1][0]=testArrays[2][0]+(testArrays[1][0]-testArrays[2][0])*x;
	     	    testArrays1[i*2+1][1]=s5;
	     	    testArrays1[i*2+1][2]=testArrays[2][2]+(testArrays[1][2]-testArrays[2][2])*x;
	     }else{
	    	    y=testArrays[0][1]-testArrays[1][1];
	     	    if (y==0F) {
	     		x=0F;
	     	    }else{
	     		x=(s5-testArrays[1][1]);
	     		y=testArrays[0][1]-testArrays[1][1];
	     		j=x/y;
	     		x=j;
	     	    }
	     	    testArrays1[i*2+1][0]=testArrays[1][0]+(testArrays[0][0]-testArrays[1][0])*x;
	     	    testArrays1[i*2+1][1]=s5;
	     	    testArrays1[i*2+1][2]=testArrays[1][2]+(testArrays[0][2]-testArrays[1][2])*x;  
	     	    
	     }
 }
}
 return testArrays1;    
}

//按颜色带把三角形切分成面片
private Chart3DStrip[] intergration(float[][] m,int i,int index,float n1,float n2,boolean sign) {
	// Builds i strips from interpolation's points, strip j using pattern index+j. Band j's floor
	// km and ceiling m2 are compared with the middle vertex m[2i-1] to pick the polygon. The
	// lowest strip is the lowest vertex plus the first cut pair, with the middle vertex added if
	// it lies below the ceiling. The top strip is the last cut pair plus the top vertex, with the
	// middle added if it lies above the floor. A strip in between joins two cut pairs, adding the
	// middle vertex when it falls inside the band.
	float m1;
	m1=n2*unitOfChart[1];
	m1=m1+(float)originY;
	float bandHeight=n1*unitOfChart[1];
	float m2;
        int size = fillPatterns.length;
        Chart3DStrip[] testStrip=new Chart3DStrip[i];
        // A triangle inside a single band is kept whole, as lowest, middle and top.
        if (i==1){
  	     testStrip[0]=new Chart3DStrip(fillPatterns[index],paper.getProperties().getGraphProperties().isContour(),properties.getGraphProperties().getContourPen());
  	     testStrip[0].setSurfaceVertex(m[0][0],m[0][1],m[0][2],m[1][0],m[1][1],m[1][2],m[2][0],m[2][1],m[2][2]);
         }else{
		for (int j=0;j<i;j++) {
			testStrip[j]=new Chart3DStrip(fillPatterns[index+j],paper.getProperties().getGraphProperties().isContour(),properties.getGraphProperties().getContourPen());
			float sss=j+index;
		        float v=sss+1;
		        m2=m1+(bandHeight*v);
		        m2=m2-zan;
		        float sss2=j+index;
		        float km=m1+(bandHeight*(sss2));
		        // zan is not subtracted for band 0, whose floor is the axis minimum itself.
		        km=km-( sss2>0? zan:0);
		            if (j==0||j==i-1){
		            	 if (j==0){
		            		 if (m2>m[2*i-1][1])
		            	     {
		            		     testStrip[0].setSurfaceVertex(m[0][0],m[0][1],m[0][2],
		            		     m[1][0],m[1][1],m[1][2],
		            		     m[2*i-1][0],m[2*i-1][1],m[2*i-1][2],
		            		     m[2*i-2][0],m[2*i-2][1],m[2*i-2][2]);
		            	     }else{
		            		     testStrip[0].setSurfaceVertex(m[0][0],m[0][1],m[0][2],m[1][0],m[1][1],m[1][2],
		            		     m[2*i-2][0],m[2*i-2][1],m[2*i-2][2]);
		            	     }
		            	 }else{
		            		 if (km>m[2*i-1][1]) {
		            		      testStrip[i-1].setSurfaceVertex(m[(j-1)*2][0],m[(j-1)*2][1],m[(j-1)*2][2],
		            		      m[(j-1)*2+1][0],m[(j-1)*2+1][1],m[(j-1)*2+1][2],
		            		      m[2*i][0],m[2*i][1],m[2*i][2]);
		                     }else{
		            		    testStrip[i-1].setSurfaceVertex(m[(j-1)*2][0],m[(j-1)*2][1],m[(j-1)*2][2],
		            		    m[(j-1)*2+1][0],m[(j-1)*2+1][1],m[(j-1)*2+1][2],
		            		    m[i*2-1][0],m[i*2-1][1],m[i*2-1][2],
		            		    m[i*2][0],m[i*2][1],m[i*2][2]);
		            	     }
		                 }      
                     }else{
	        	        if( m2>m[2*i-1][1]&&km<m[2*i-1][1]){
	        	             testStrip[j].setSurfaceVertex(m[(j-1)*2][0],m[(j-1)*2][1],m[(j-1)*2][2],
	        	             m[(j-1)*2+1][0],m[(j-1)*2+1][1],m[(j-1)*2+1][2],
	        	             m[2*i-1][0],m[2*i-1][1],m[2*i-1][2],
	        	             m[2*j+1][0],m[2*j+1][1],m[2*j+1][2],
	        	             m[2*j][0],m[2*j][1],m[2*j][2]);
	        	        }else{
	        	             testStrip[j].setSurfaceVertex(m[(j-1)*2][0],m[(j-1)*2][1],m[(j-1)*2][2],
	        	             m[(j-1)*2+1][0],m[(j-1)*2+1][1],m[(j-1)*2+1][2],
	        	             m[2*j+1][0],m[2*j+1][1],m[2*j+1][2],
	        	             m[2*j][0],m[2*j][1],m[2*j][2]);
	        	        }
	        	   
	                 }
                	   
                   }
	}
		
	return testStrip;	
}

/**
 * This chart has no shape per series, so null is returned.
 */
public Shape getShapeBySeries(int series) {
	return null;
}

public Shape getShapeByItem(int catIndex,int seriesIndex) {
	// Each grid point's hit area is the shape its cube returns from toHtml. Valid only after init.
	return this.cubes[catIndex][seriesIndex].toHtml();
}

/**
 * Returns null below a 2x2 grid, otherwise one shape per grid point indexed [row][column].
 */
public Shape[][] getItemShapes(int n) {
Shape []shapes[]=null;
if (catSize<2||seriesSize<2){
	return shapes;
}
	
Shape[][] max =new Shape[catSize][seriesSize];
for (int z=0;z<catSize;z++) {
	for (int m=0;m<seriesSize;m++) {
   		max[z][m]=getShapeByItem(z,m);
	}
}
return max;
}

public int searchSeries(int x,int y) {
 return 0;
}

public boolean contains(int i1,int i) {
 return false;
}
}
