/*
 * Draws a series of chart points onto a Graphics2D as a polyline, as piecewise polynomial fits, or
 * as a cubic spline, all traced into one reused GeneralPath. paint is the entry point: it picks a
 * drawing mode from the type code and the point count col. The fit routines fill the shared
 * coefficients or spline arrays, and the matching draw method then samples them at integer steps.
 * Unless isBench is set, the points in tpoint1 are swapped in place so that the fits treat the
 * second stored coordinate as the independent variable, and paint swaps them back before
 * returning.
 */
package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class Graph2DScatterCurve {
	/**
	 * Reset and refilled by every draw method, so only the last traced shape survives between
	 * calls.
	 */
	protected GeneralPath path;
	public int row;
	/**
	 * Number of leading rows of tpoint1 used by paint, the fits and swapXY; drawCurve instead uses
	 * the full length of the array it is given.
	 */
	public int col;
	/**
	 * Points stored as [index][coordinate]; in non-bench mode swapXY exchanges the two coordinates
	 * in place, so the contents are transposed while a paint call is running.
	 */
	public float[][] tpoint1;
	/**
	 * Polynomial coefficients with the highest power first: row k holds the k-th term and column j
	 * holds piece j. Each fit reallocates it, with 4 rows for cubic fits and 3 for quadratic ones.
	 */
	protected float[][] coefficients;
	/**
	 * When false, the fits run on swapped coordinates and the polynomial value is drawn as screen
	 * x, so curves are functions of the vertical coordinate; when true, swapXY does nothing and
	 * curves are functions of x.
	 */
	public boolean isBench;
	/**
	 * For each spline segment, four coefficients (cubic down to constant) for x in slot 0 and for
	 * y in slot 1, as functions of a parameter running from 0 to the segment length.
	 */
	protected float[][][] splineCoeffs; 
	/**
	 * Straight-line distance between consecutive points; it is both the parameter range and the
	 * number of integer samples drawn for each segment.
	 */
	protected float[] segmentLengths;
	
	public Graph2DScatterCurve()
	{
		  path = new GeneralPath();		  		  
	}  
	
	/**
	 * Every branch is bracketed by swapXY calls, so tpoint1 ends in the order it started. Type 3
	 * swaps once more before drawCurve so the spline sees unswapped points. A single point draws
	 * nothing, and a type code other than 1 to 3 only swaps.
	 */
	public void paint(Graphics2D g2d, int type)
	{ 
		swapXY(); 
		if(col!=1)
			switch(type)
			{
			case 1:
				drawPolyline(g2d);
				break;
			case 2:							  
				// Cubic pieces need at least four points and quadratic ones need three; fewer
				// points fall back to straight lines.
				if(col>=4)
					drawCubic(g2d);
				else if(col==3)
					drawQuadratic(g2d);
				else
					drawPolyline(g2d);
				break;
			case 3: swapXY(); drawCurve(g2d, tpoint1); swapXY(); break;
			
			}
		swapXY();
	}
	
	/**
	 * Samples the pieces from computeCoefficients at each integer value of the independent
	 * coordinate and joins the samples with lines. A loop only runs while its start is below its
	 * end, so a span whose coordinate does not rise in the walking direction adds nothing.
	 * Non-bench mode walks from the last point back to the first, so it expects that coordinate to
	 * fall as the index rises; bench mode walks forward.
	 */
	private void drawCubic(Graphics2D g2d)
	{			
		if(!isBench){
			int ct, ct1; 
		
		      	computeCoefficients();
		      	path.reset(); 
			// The coordinates are swapped at this point, so reading [1] then [0] places the start
			// at its original screen position.
			path.moveTo(this.tpoint1[col-1][1],this.tpoint1[col-1][0]);
		
		      	//For the lines before the first complete segment
		      	if(col>4){  
		      		// With more than four points, the span next to the last point uses the
		      		// quadratic closing piece evaluated as a*t*t + b*t + c; with exactly four
		      		// points, only the single cubic piece 0 exists.
		      		for(ct=(int)tpoint1[col-1][0];ct<(int)this.tpoint1[col-2][0];ct++)
		      		path.lineTo(coefficients[0][col-4]*ct*ct + coefficients[1][col-4]*ct + 
		                  coefficients[2][col-4], ct); 
		      	}
		      	else
		      		for(ct=(int)tpoint1[col-1][0];ct<(int)this.tpoint1[col-2][0];ct++)
			            	path.lineTo(coefficients[0][0]*ct*ct*ct + coefficients[1][0]*ct*ct + 
			                  coefficients[2][0]*ct + coefficients[3][0], ct);		      		
		      	//For the intermediate lines 		      	
		      	for(ct1=col-5;ct1>=0;ct1--)
		      		for(ct=(int)this.tpoint1[ct1+3][0];ct<(int)this.tpoint1[ct1+2][0];ct++)
		      		path.lineTo(coefficients[0][ct1]*ct*ct*ct + coefficients[1][ct1]*ct*ct +
		                 coefficients[2][ct1]*ct + coefficients[3][ct1],ct);
		
		      	//For the line after the last complete segment
		      	for(ct=(int)tpoint1[2][0];ct<(int)this.tpoint1[0][0];ct++)
		      		path.lineTo(coefficients[0][0]*ct*ct*ct + coefficients[1][0]*ct*ct + 
		            coefficients[2][0]*ct + coefficients[3][0],ct);		      	
		      	g2d.draw(path); 
		}
		else{		
			int ct, ct1; 		
		      	computeCoefficients();
		      	path.reset(); 
			// Bench mode walks forward: piece 0 covers points 0 to 2, piece k covers points k+2 to
			// k+3, and the last span uses piece col-4.
			path.moveTo(this.tpoint1[0][0],this.tpoint1[0][1]);			
		      	// The int cast truncates: for a span from 10.5 to 13.0 the samples fall at 10, 11
		      	// and 12, so the loop never reaches the exact end.
		      	for(ct=(int)tpoint1[0][0];ct<(int)this.tpoint1[2][0];ct++)
		      		path.lineTo(ct,coefficients[0][0]*ct*ct*ct + coefficients[1][0]*ct*ct + 
		            coefficients[2][0]*ct + coefficients[3][0]);		      			      	
		      	// Piece 0 is used again here for the span from point 2 to point 3, since each
		      	// piece k of 1 or more is fitted to start at point k+2.
		      	for(ct1=0;ct1<col-4;ct1++)
		      		for(ct=(int)this.tpoint1[ct1+2][0];ct<(int)this.tpoint1[ct1+3][0];ct++)
		      		path.lineTo(ct,coefficients[0][ct1]*ct*ct*ct + coefficients[1][ct1]*ct*ct +coefficients[2][ct1]*ct + coefficients[3][ct1]);
		      	// With more than four points, the closing piece is the quadratic from
		      	// computeCoefficients; with exactly four, col-4 is 0 and the single cubic runs to
		      	// the end.
		      	if(col>4){
		      	for(ct=(int)tpoint1[col-2][0];ct<(int)this.tpoint1[col-1][0];ct++)
		      		path.lineTo(ct,coefficients[0][col-4]*ct*ct + coefficients[1][col-4]*ct +
		                 coefficients[2][col-4]);
		      	// Integer sampling stops short of the last point, so when this expression at the
		      	// last x does not give the last y, a final segment joins the path to that point.
		      	if(coefficients[0][col-4]*this.tpoint1[col-1][0]*this.tpoint1[col-1][0]*this.tpoint1[col-1][0]+ coefficients[1][col-4]*this.tpoint1[col-1][0]*this.tpoint1[col-1][0]+
		                 coefficients[2][col-4]*this.tpoint1[col-1][0] + coefficients[3][col-4] != tpoint1[col-1][1])
		      		path.lineTo(this.tpoint1[col-1][0],this.tpoint1[col-1][1]);
		      	}
		      	else
		      	{
		      		for(ct=(int)tpoint1[col-2][0];ct<(int)this.tpoint1[col-1][0];ct++)
		      		path.lineTo(ct,coefficients[0][col-4]*ct*ct*ct + coefficients[1][col-4]*ct*ct +
		                 coefficients[2][col-4]*ct + coefficients[3][col-4]);
		      		if(coefficients[0][col-4]*this.tpoint1[col-1][0]*this.tpoint1[col-1][0]*this.tpoint1[col-1][0]+ coefficients[1][col-4]*this.tpoint1[col-1][0]*this.tpoint1[col-1][0]+
			                 coefficients[2][col-4]*this.tpoint1[col-1][0] + coefficients[3][col-4] != tpoint1[col-1][1])
			      		path.lineTo(this.tpoint1[col-1][0],this.tpoint1[col-1][1]);
		      	}
		      	g2d.draw(path);				
		
		      	
		}
	}
	
	/**
	 * Uses the same sampling scheme as drawCubic for the pieces from computeQuadraticCoefficients:
	 * piece 0 spans points 0 to 2 and piece k spans points k+1 to k+2. paint only calls it with
	 * three points, which gives the single parabola through them.
	 */
	private void drawQuadratic(Graphics2D g2d)
	{
		if(!isBench){
			int ct, ct1; 
			computeQuadraticCoefficients();
			path.reset();
			// Non-bench mode starts at the last point and walks back towards point 0, drawing the
			// polynomial value as screen x.
			path.moveTo(this.tpoint1[col-1][1],this.tpoint1[col-1][0]);
		
		      	//For the intermediate lines 
		      	for(ct1=col-3;ct1>=0;ct1--)
		      		for(ct=(int)this.tpoint1[ct1+2][0];ct<(int)this.tpoint1[ct1+1][0];ct++)
		      		path.lineTo(coefficients[0][ct1]*ct*ct + coefficients[1][ct1]*ct +coefficients[2][ct1],ct);
		
		      	//For the line after the last complete segment
		      	for(ct=(int)tpoint1[1][0];ct<(int)this.tpoint1[0][0];ct++)
		      		path.lineTo(coefficients[0][0]*ct*ct + coefficients[1][0]*ct +
		            coefficients[2][0],ct);		      	
		      	g2d.draw(path);		
		}
		else{
			int ct, ct1; 
			computeQuadraticCoefficients();
			path.reset(); 
			// Piece 0 covers points 0 to 1 here and, as ct1 = 0, points 1 to 2 again.
			path.moveTo(this.tpoint1[0][0],this.tpoint1[0][1]);
			for(ct=(int)tpoint1[0][0];ct<(int)this.tpoint1[1][0];ct++)
		            	path.lineTo(ct,coefficients[0][0]*ct*ct + coefficients[1][0]*ct + 
		                  coefficients[2][0]);
			for(ct1=0;ct1<col-2;ct1++)
		      		for(ct=(int)this.tpoint1[ct1+1][0];ct<(int)this.tpoint1[ct1+2][0];ct++)
		      		path.lineTo(ct,coefficients[0][ct1]*ct*ct + coefficients[1][ct1]*ct +coefficients[2][ct1]);		      	
		      	g2d.draw(path);
		}
	}
	
	/**
	 * Joins the first col points in index order, and the first lineTo repeats the start point.
	 * Non-bench mode reads the coordinates crosswise to undo the swap that paint applied.
	 */
	private void drawPolyline(Graphics2D g2d)
	{
		if(!isBench){
			int ct;
			path.reset();
			path.moveTo(this.tpoint1[0][1],this.tpoint1[0][0]); 
			for(ct=0;ct<col;ct++)
				path.lineTo(this.tpoint1[ct][1],this.tpoint1[ct][0]);			
			g2d.draw(path);
		}
		else{
			int ct;
			path.reset();
			path.moveTo(this.tpoint1[0][0],this.tpoint1[0][1]); 
			for(ct=0;ct<col;ct++)
				path.lineTo(this.tpoint1[ct][0],this.tpoint1[ct][1]);				
			g2d.draw(path);
		}
	}
	
 	/**
 	 * Traces each segment as its own path, sampling the spline at integer parameter values from 0
 	 * up to the truncated segment length minus one. For a segment of length 5.0 the samples fall
 	 * at 0 to 4; t = 5 is not sampled, and the next segment starts with its own moveTo at the next
 	 * point.
 	 */
 	public void drawCurve(Graphics2D g2d,float[][] pts)
 	{
 	  int loop=0, loop2=0; 
 	 
 	  computeSplines(pts); 
 	  
 	  for(loop=0;loop<(pts.length - 1);loop++)
 	  {
 		// Reset for each segment, so each segment is stroked separately and a segment shorter than
 		// 1 draws only its moveTo.
 		path.reset();
 		path.moveTo(pts[loop][0],pts[loop][1]);
 	    	for(loop2=0;loop2<(int)segmentLengths[loop];loop2++)
 	      	 path.lineTo(splineCoeffs[loop][0][0]*loop2*loop2*loop2 + splineCoeffs
 	                   [loop][1][0]*loop2*loop2 + splineCoeffs[loop][2][0]*loop2 + splineCoeffs
 	                   [loop][3][0],splineCoeffs[loop][0][1]*loop2*loop2*loop2 + splineCoeffs
 	                   [loop][1][1]*loop2*loop2 + splineCoeffs[loop][2][1]*loop2 + splineCoeffs
 	                   [loop][3][1]);
 	      	g2d.draw(path); 
 	  
 	  }
 	}
	
 	//Cubic through the first four points, then cubics matching the
 	//second and first derivatives of the previous piece
	private void computeOpenCoefficients()
	{
		float[] unusedA = new float[4]; //a,b,c,d for cubic to next disc
		// One piece for each point beyond the third, so col-3 columns; four points give only piece
		// 0.
		coefficients=new float[4][col-3];
		
		// The rows are (x^3, x^2, x, 1 | y) for points 0 to 3, so piece 0 is the cubic through
		// those four points.
		unusedA=solve4(tpoint1[0][0]*tpoint1[0][0]*tpoint1[0][0],tpoint1[0][0]*tpoint1[0][0],tpoint1[0][0],1,tpoint1[0][1],
				tpoint1[1][0]*tpoint1[1][0]*tpoint1[1][0],tpoint1[1][0]*tpoint1[1][0],tpoint1[1][0],1,tpoint1[1][1],
				tpoint1[2][0]*tpoint1[2][0]*tpoint1[2][0],tpoint1[2][0]*tpoint1[2][0],tpoint1[2][0],1,tpoint1[2][1],
				tpoint1[3][0]*tpoint1[3][0]*tpoint1[3][0],tpoint1[3][0]*tpoint1[3][0],tpoint1[3][0],1,tpoint1[3][1]);
		coefficients[0][0]=unusedA[0]; coefficients[1][0]=unusedA[1]; coefficients[2][0]=unusedA[2];
		coefficients[3][0]=unusedA[3]; 
		
		// Piece ct starts at point ct+2. Its last two rows pass it through points ct+2 and ct+3,
		// and its second row equates its slope there with the slope of piece ct-1.
		for(int ct=1;ct<col-3;ct++)
		{
			unusedA=solve4(6*tpoint1[ct+2][0],2,0,0,-6*coefficients[0][ct-1]*tpoint1[ct+2][0]-2*coefficients[1][ct-1],
					3*tpoint1[ct+2][0]*tpoint1[ct+2][0],2*tpoint1[ct+2][0],1,0,3*coefficients[0][ct-1]*tpoint1[ct+2][0]*
					tpoint1[ct+2][0]+2*coefficients[1][ct-1]*tpoint1[ct+2][0]+coefficients[2][ct-1]
					,tpoint1[ct+2][0]*tpoint1[ct+2][0]*tpoint1[ct+2][0],tpoint1[ct+2][0]*tpoint1[ct+2][0],tpoint1[ct+2][0],1,tpoint1[ct+2][1],
					tpoint1[ct+3][0]*tpoint1[ct+3][0]*tpoint1[ct+3][0],tpoint1[ct+3][0]*tpoint1[ct+3][0],tpoint1[ct+3][0],1,tpoint1[ct+3][1]);
			coefficients[0][ct]=unusedA[0]; coefficients[1][ct]=unusedA[1]; coefficients[2][ct]=unusedA[2]; coefficients[3][ct]=unusedA[3];
		}
	}
 	
	//Cubic pieces matching the previous slope, closed by a quadratic
	//through the last two points
	private void computeCoefficients()
	{
		float[] unusedA = new float[4]; //a,b,c,d for cubic to next disc
		float[] unusedC = new float[3]; //a,b,c for quad to discontinuity
		// Holds piece 0 plus col-4 more pieces: cubics for pieces 1 to col-5 and a quadratic
		// closing piece in column col-4. Five points give the first cubic and one quadratic.
		coefficients=new float[4][col-3];
		
		// Piece 0 is the cubic through points 0 to 3, and it is the whole fit when there are
		// exactly four points.
		unusedA=solve4(tpoint1[0][0]*tpoint1[0][0]*tpoint1[0][0],tpoint1[0][0]*tpoint1[0][0],tpoint1[0][0],1,tpoint1[0][1],
				tpoint1[1][0]*tpoint1[1][0]*tpoint1[1][0],tpoint1[1][0]*tpoint1[1][0],tpoint1[1][0],1,tpoint1[1][1],
				tpoint1[2][0]*tpoint1[2][0]*tpoint1[2][0],tpoint1[2][0]*tpoint1[2][0],tpoint1[2][0],1,tpoint1[2][1],
				tpoint1[3][0]*tpoint1[3][0]*tpoint1[3][0],tpoint1[3][0]*tpoint1[3][0],tpoint1[3][0],1,tpoint1[3][1]);
		coefficients[0][0]=unusedA[0]; coefficients[1][0]=unusedA[1]; coefficients[2][0]=unusedA[2];
		coefficients[3][0]=unusedA[3]; 
		if(col>=5){
		// Each middle cubic matches the slope of the previous piece at point ct+2 and passes
		// through points ct+2, ct+3 and ct+4; drawCubic draws it only from point ct+2 to ct+3.
		for(int ct=1;ct<col-4;ct++)
		{
			unusedA=solve4(3*tpoint1[ct+2][0]*tpoint1[ct+2][0],2*tpoint1[ct+2][0],1,0,3*coefficients[0][ct-1]*tpoint1[ct+2][0]*
					tpoint1[ct+2][0]+2*coefficients[1][ct-1]*tpoint1[ct+2][0]+coefficients[2][ct-1]
					,tpoint1[ct+2][0]*tpoint1[ct+2][0]*tpoint1[ct+2][0],tpoint1[ct+2][0]*tpoint1[ct+2][0],tpoint1[ct+2][0],1,tpoint1[ct+2][1],
					tpoint1[ct+3][0]*tpoint1[ct+3][0]*tpoint1[ct+3][0],tpoint1[ct+3][0]*tpoint1[ct+3][0],tpoint1[ct+3][0],1,tpoint1[ct+3][1],
					tpoint1[ct+4][0]*tpoint1[ct+4][0]*tpoint1[ct+4][0],tpoint1[ct+4][0]*tpoint1[ct+4][0],tpoint1[ct+4][0],1,tpoint1[ct+4][1]);
			coefficients[0][ct]=unusedA[0]; coefficients[1][ct]=unusedA[1]; coefficients[2][ct]=unusedA[2]; coefficients[3][ct]=unusedA[3];
		}
		// The closing quadratic uses the row (2x, 1, 0 | slope) to match the slope of piece col-5
		// at point col-2, and passes through points col-2 and col-1; its fourth coefficient is set
		// to 0.
		unusedC=solve3(2*tpoint1[col-2][0],1,0,3*coefficients[0][col-5]*tpoint1[col-2][0]*
				tpoint1[col-2][0]+2*coefficients[1][col-5]*tpoint1[col-2][0]+coefficients[2][col-5],
				tpoint1[col-2][0]*tpoint1[col-2][0],tpoint1[col-2][0],1,tpoint1[col-2][1],
				tpoint1[col-1][0]*tpoint1[col-1][0],tpoint1[col-1][0],1,tpoint1[col-1][1]);
		coefficients[0][col-4]=unusedC[0]; coefficients[1][col-4]=unusedC[1]; coefficients[2][col-4]=unusedC[2]; coefficients[3][col-4]=0;
		}
	}
	
	/**
	 * Fits col-2 parabolas: piece 0 goes through points 0, 1 and 2. Each later piece ct matches
	 * the slope of piece ct-1 at point ct+1, using the row (2x, 1, 0), and passes through points
	 * ct+1 and ct+2. Each piece depends on the one before, so the pieces are solved in index
	 * order.
	 */
	private void computeQuadraticCoefficients()
	{
		int ct;
		float[] unusedA = new float[3]; //a,b,c for quad to discontinuity
		float[] unusedB;
		coefficients=new float[3][col-2];
		unusedA=solve3(tpoint1[0][0]*tpoint1[0][0],tpoint1[0][0],1,tpoint1[0][1],
				tpoint1[1][0]*tpoint1[1][0],tpoint1[1][0],1,tpoint1[1][1],
				tpoint1[2][0]*tpoint1[2][0],tpoint1[2][0],1,tpoint1[2][1]);
		coefficients[0][0]=unusedA[0]; coefficients[1][0]=unusedA[1]; coefficients[2][0]=unusedA[2];
		for(ct=1;ct<col-2;ct++)
		{
			unusedB=solve3(2*tpoint1[ct+1][0],1,0,2*coefficients[0][ct-1]*tpoint1[ct+1][0]+
					coefficients[1][ct-1],
					tpoint1[ct+1][0]*tpoint1[ct+1][0],tpoint1[ct+1][0],1,tpoint1[ct+1][1],
					tpoint1[ct+2][0]*tpoint1[ct+2][0],tpoint1[ct+2][0],1,tpoint1[ct+2][1]);
			coefficients[0][ct]=unusedB[0]; coefficients[1][ct]=unusedB[1]; coefficients[2][ct]=unusedB[2];
		}		
	}

	/**
	 * Cofactor expansion along the first row with alternating signs, where each minor is a 3x3
	 * determinant.
	 */
	private float determinant4( 				
			float n00, float n01, float n02, float n03, 
			float n10, float n11, float n12, float n13, 
			float n20, float n21, float n22, float n23, 
			float n30, float n31, float n32, float n33 ) 
	{ 
		return n00 * determinant3( n11, n12, n13, 
				n21, n22, n23, 
				n31, n32, n33 ) - n01 * determinant3( n10, n12, n13, 
						n20, n22, n23, 
						n30, n32, n33 )+ n02 * determinant3( n10, n11, n13, 
								n20, n21, n23, 
								n30, n31, n33 ) - n03 * determinant3( n10, n11, n12, 
										n20, n21, n22, 
										n30, n31, n32 ); 
	}

	/**
	 * Cofactor expansion along the first row into 2x2 minors.
	 */
	private float determinant3( float n00, float n01, float n02, 				 
			float n10, float n11, float n12, 
			float n20, float n21, float n22 ) 
	{ 
		return n00 * determinant2( n11, n12, n21, n22 ) - n01 * determinant2( n10, n12, 
				n20, n22 )+ n02 * determinant2( n10, n11, n20, n21 ); 
	} 
	  
	private float determinant2(float n00, float n01, float n10, float n11) 
	{ 
		return n00 * n11 - n10 * n01; 
	}

	//Cramer's rule; with a zero determinant the numerators are returned undivided
	private float[] solve4( float n00, float n01, float n02, float n03, float solution0, 				
		float n10, float n11, float n12, float n13, float solution1, 	  
		float n20, float n21, float n22, float n23, float solution2, 		  
		float n30, float n31, float n32, float n33, float solution3)
	{ 				
		float[] result = new float [4]; 
		
		// Each unknown i is the determinant with column i replaced by the solution column, divided
		// by the system determinant, which is recomputed for each unknown. The zero test is an
		// exact float comparison.
		if(determinant4( n00, n01, n02, n03,n10, n11, n12, n13,n20, n21, n22, n23,n30, n31, n32, n33) == 0 )
			{
				result[0] = determinant4( solution0, n01, n02, n03,solution1, n11, n12, n13,solution2, n21, n22, n23,solution3, n31, n32, n33);
				result[1] = determinant4( n00, solution0, n02, n03,n10, solution1, n12, n13,n20, solution2, n22, n23,n30, solution3, n32, n33);
				result[2] = determinant4( n00, n01, solution0, n03,n10, n11, solution1, n13, n20, n21, solution2, n23, n30, n31, solution3, n33);
				result[3] = determinant4( n00, n01, n02, solution0,n10, n11, n12, solution1, n20, n21, n22, solution2, n30, n31, n32, solution3);
				
			
			}
		else
		{
		result[0]=determinant4(solution0, n01, n02, n03,solution1, n11, n12, n13,solution2, n21, n22, n23,solution3, n31, n32, n33)/
		determinant4(n00, n01, n02, n03,n10, n11, n12,n13,n20, n21, n22, n23,n30, n31, n32, n33);
		result[1]=determinant4(n00, solution0, n02, n03,n10, solution1,n12, n13,n20, solution2, n22, n23,n30, solution3, n32, n33)/
		determinant4(n00, n01, n02, n03,n10, n11, n12, n13,n20, n21, n22, n23,n30, n31, n32, n33);
		result[2]=determinant4(n00, n01, solution0, n03,n10, n11,solution1, n13,n20, n21,solution2, n23,n30, n31,solution3, n33)/
		determinant4(n00, n01, n02, n03,n10, n11,n12,n13,n20, n21,n22,n23,n30, n31,n32, n33);
		result[3]=determinant4(n00, n01, n02,solution0,n10, n11, n12, solution1,n20, n21,n22, solution2,n30, n31,n32, solution3)/
		determinant4(n00, n01, n02, n03,n10, n11, n12, n13,n20, n21, n22, n23,n30, n31, n32, n33);

		}
		return result; 
	} 
	  
	/**
	 * Cramer's rule for three unknowns, returning the undivided numerators when the determinant is
	 * exactly zero. For the rows (0,0,1|0), (1,1,1|1) and (4,2,1|4), the quadratic through (0,0),
	 * (1,1) and (2,4), the determinant is -2 and the column-replaced determinants are -2, 0 and 0.
	 * This gives a=1, b=0 and c=0.
	 */
	private float[] solve3( float n00, float n01, float n02, float solution0,
	           			  			  
			  float n10, float n11, float n12, float solution1,
  		  		  
			  float n20, float n21, float n22, float solution2)
	{ 				
		float[] result = new float [3]; 
		
		if(determinant3( n00, n01, n02, n10, n11, n12, n20, n21, n22) == 0 )
			{
				result[0] = determinant3( solution0, n01, n02, solution1, n11, n12,solution2, n21, n22);
				result[1] = determinant3(  n00, solution0, n02, n10, solution1, n12,n20, solution2,n22);
				result[2] = determinant3(  n00, n01, solution0,n10, n11, solution1,n20, n21,solution2);
			
			}
		else
		{
		result[0]=determinant3(solution0, n01, n02, solution1, n11, n12,
				solution2, n21, n22)/determinant3(n00, n01, n02,n10, n11, n12, n20, n21, n22);
		result[1]=determinant3( n00, solution0, n02, n10, solution1,n12, n20,solution2, n22)/
		determinant3( n00, n01, n02, n10, n11, n12, n20, n21, n22);
		result[2]=determinant3( n00, n01, solution0, n10, n11, solution1, n20, n21,solution2)/
		determinant3( n00, n01, n02, n10, n11,n12,n20, n21,n22);
		}
		return result; 
	} 

/**
 * Exchanges the two coordinates of the first col points in place, and does nothing in bench mode.
 * Two calls restore the data, so calls must come in pairs; each branch of paint makes an even
 * number of calls.
 */
private void swapXY()
{
    if(!isBench)
	for(int loop=0;loop<col;loop++)
	{
	 float temp=tpoint1[loop][0];
	 tpoint1[loop][0]=tpoint1[loop][1]; 
	 tpoint1[loop][1]=temp;
	}
}
    
/**
 * Swaps the coordinates of rows start through stop-1 in place, regardless of isBench.
 */
private void swapRange(int start, int stop)
{
  for(int loop=start;loop<stop;loop++)
   {
      float temp=tpoint1[loop][0];
      tpoint1[loop][0]=tpoint1[loop][1]; 
      tpoint1[loop][1]=temp;
   }
}

    //Takes extra actual end points for continuity
    private void computeSplines(float[][] pts)
    {
       int ct,loop2; 
    	
       // One coefficient block and one length for each segment between consecutive points, so n
       // points give n-1 segments.
       splineCoeffs=new float[pts.length - 1][4][2];
       // A copy of pts with the first and last points duplicated at the ends, so every point has a
       // previous and a next neighbour for its tangent.
       float[][] tempPts=new float[pts.length + 2][2];
       float[] finalA = new float[4];
       float[] finalB = new float[4];
 
       segmentLengths=new float[pts.length - 1];
       float[] normalizers=new float[pts.length];
 
       tempPts[0][0]=pts[0][0]; tempPts[0][1]=pts[0][1];
       tempPts[pts.length + 1][0]=pts[pts.length - 1][0];
       tempPts[pts.length + 1][1]=pts[pts.length - 1][1]; 
 
       for(ct=0;ct<pts.length;ct++){
          tempPts[ct + 1][0]=pts[ct][0];    
           tempPts[ct + 1][1]=pts[ct][1];
       }

       // For the points (0,0), (3,4) and (6,8), both segment lengths are 5.
       for(ct=0;ct<pts.length - 1;ct++)
         segmentLengths[ct]=(float)Math.sqrt(((pts[ct + 1][0] - 
                   pts[ct][0])*(pts[ct + 1][0] - pts[ct][0]))
                   + ((pts[ct + 1][1] - pts[ct][1])*(pts[ct + 1][1] -
                   pts[ct][1])));

       //Chord lengths between neighbours, used to scale the tangents
       for(ct=0;ct<pts.length;ct++) {
       	  // Entry ct is the distance between the two neighbours of point ct; for the example
       	  // points this gives 5, 10 and 5.
       	  normalizers[ct]=(float)Math.sqrt(((tempPts[ct + 2][0] - 
                   tempPts[ct][0])*(tempPts[ct + 2][0] - tempPts[ct][0]))
                   + ((tempPts[ct + 2][1] - tempPts[ct][1])*(tempPts[ct + 2][1] -
                   tempPts[ct][1]))); 
                   
                   // Coincident neighbours would give a zero divisor, so 1 is used instead.
                   if(normalizers[ct]==0)normalizers[ct]=1; 

       }
 
      //For each segment of the curve
      for(loop2=0;loop2<pts.length - 1;loop2++)
      { 
       //Parameter runs from 0 to the segment length
       finalA=solve4(0,0,0,1,tempPts[loop2+1][0],segmentLengths[loop2]*segmentLengths[loop2]*segmentLengths[loop2],segmentLengths[loop2]*
    		   segmentLengths[loop2],segmentLengths[loop2],
    		   0,tempPts[loop2+2][0]-tempPts[loop2+1][0],0,0,1,0,(tempPts[loop2+2][0]-tempPts[loop2][0])/normalizers[loop2],
    		   3*segmentLengths[loop2]*segmentLengths[loop2],2*segmentLengths[loop2],1,0,(tempPts[loop2+3][0]-tempPts[loop2+1][0])/normalizers[loop2+1]);  
	 // The x system fixes the value at t=0 to the start point and the rise up to t=L to reach the
	 // next point. It also sets the slopes at t=0 and t=L to the unit direction between each end
	 // point's neighbours. In the first example segment, L=5 and both slopes are 0.6, so a=b=0 and
	 // x=0.6t. When L is 0, the system determinant is zero and solve4 returns undivided
	 // numerators.
	 for(ct=0;ct<4;ct++) 
       		 splineCoeffs[loop2][ct][0] = finalA[ct]; 
	// The same system for the y coordinate, stored in slot 1; in the example the slopes are 0.8,
	// giving y=0.8t.
	finalB=solve4(0,0,0,1,tempPts[loop2+1][1],segmentLengths[loop2]*segmentLengths[loop2]*segmentLengths[loop2],segmentLengths[loop2]*
    		   segmentLengths[loop2],segmentLengths[loop2],
    		   0,tempPts[loop2+2][1]-tempPts[loop2+1][1],0,0,1,0,(tempPts[loop2+2][1]-tempPts[loop2][1])/normalizers[loop2],
    		   3*segmentLengths[loop2]*segmentLengths[loop2],2*segmentLengths[loop2],1,0,(tempPts[loop2+3][1]-tempPts[loop2+1][1])/normalizers[loop2+1]);  
	  for(ct=0;ct<4;ct++) 
       		 splineCoeffs[loop2][ct][1] = finalB[ct]; 
      	 
      }
           
    }

}
