package de.weldevel.digitizer.transform;

import cern.colt.matrix.DoubleFactory1D;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.math.Functions;
import de.weldevel.digitizer.Data;

/**
 *  This class provides the projective transform between arbitrary
 *  quadrilaterals. 
 */

public class ProjectiveTransform extends AbstractTransform implements Transform {
	
	DoubleFactory2D factory2D;
	DoubleFactory1D factory1D;
	Algebra algebra;
	
	/**
	 * Fixed at true, so the dense factories are always the ones chosen.
	 */
	boolean useDense = true;
	
	DoubleMatrix2D p0,p1,p2,p3;
	DoubleMatrix1D p0x,p1x,p2x,p3x;

	/**
	 * Axis values at the four reference pixels; kept for use by the transform.
	 */
	double xStart, xEnd, yStart, yEnd;
	
	// Factors, origin, and matrix used to evaluate the tranform,
	// plus intermediate support objects.
	DoubleMatrix1D dx,dy;
	DoubleMatrix2D solution;
	DoubleMatrix1D coeffs,offset,origin;
	DoubleMatrix2D offsetVec,originVec;
	DoubleMatrix2D matrix;

	/**
	 * Construct the transform from pixel coordinates to axis coordinates.
	 * 
	 * @param d0 pixel position of xStart
	 * @param d1 pixel position of xEnd
	 * @param d2 pixel position of yStart
	 * @param d3 pixel position of yEnd
	 */
	public ProjectiveTransform(Data d0, Data d1, Data d2, Data d3,
							   double xStart, double xEnd, double yStart, double yEnd) {
		setup(d0,d1,d2,d3,xStart,xEnd,yStart,yEnd);
	}
	
	private void setup(Data d0, Data d1, Data d2, Data d3,
			   double xStart, double xEnd, double yStart, double yEnd) {
		if (useDense) {
			factory2D = DoubleFactory2D.dense;
		} else
			factory2D = DoubleFactory2D.sparse;
		if (useDense) {
			factory1D = DoubleFactory1D.dense;
		} else
			factory1D = DoubleFactory1D.sparse;
		p0 = toColumn(d0);
		p1 = toColumn(d1);
		p2 = toColumn(d2);
		p3 = toColumn(d3);
		p0x = p0.viewColumn(0);
		p1x = p1.viewColumn(0);
		p2x = p2.viewColumn(0);
		p3x = p3.viewColumn(0);
		
		this.xStart = xStart;
		this.xEnd  = xEnd;
		this.yStart = yStart;
		this.yEnd = yEnd;
		
		// The order of the steps below matters: the coefficients from the solve feed both the
		// offset and the origin.
		algebra = new Algebra();
		
		// must solve this equation to find coefficients:
		// [ p1-p0
		//   p2-p3 ] * [a1,a2]' = [p2-p0]
		DoubleMatrix2D M = factory2D.make(2,2);
		// The first row holds the x-axis direction p1-p0. The second row holds the negated y-axis
		// direction, so the solve yields the parameters of the two axis lines at their crossing
		// point.
		M.viewColumn(0).assign(p1x).assign(p0x, Functions.minus);
		M.viewColumn(1).assign(p3x).assign(p2x, Functions.minus).assign(Functions.mult(-1));
		
		DoubleMatrix2D rhs = factory2D.make(2,1);
		rhs.viewColumn(0).assign(p2x).assign(p0x, Functions.minus);
		
		// If the two axes are parallel, this system is singular and no intersection exists.
		solution = algebra.solve(M,rhs);
		coeffs = solution.viewColumn(0);
		
		// Find offset vector, the intersection point of both axes.
		offsetVec = factory2D.make(2,1);
		offset = offsetVec.viewColumn(0);
		offset.assign(M.viewColumn(0));
		// The offset is the pixel point where the axes intersect, computed as p0 plus the first
		// coefficient times (p1-p0).
		offset.assign(Functions.mult(solution.get(0,0))).assign(p0x, Functions.plus);
		offset.assign(M.viewColumn(1));
		offset.assign(Functions.mult(solution.get(1,0)*-1)).assign(p2x, Functions.plus);
		
		originVec = factory2D.make(2,1);
		origin = originVec.viewColumn(0);
		// The axis value at the intersection is found by interpolating each axis range with its
		// coefficient. For example, coefficient 0.5 on the x range 0 to 10 gives 5.
		origin.set(0,xStart + coeffs.get(0)*(xEnd-xStart));
		origin.set(1,yStart + coeffs.get(1)*(yEnd-yStart));
		
		dx = factory1D.make(2);
		dy = factory1D.make(2);
		// Each axis direction is scaled per unit of axis value, so that the inverted matrix maps
		// pixel offsets to axis units.
		dx.assign(p1x).assign(p0x, Functions.minus).assign(Functions.div(xEnd-xStart));
		dy.assign(p3x).assign(p2x, Functions.minus).assign(Functions.div(yEnd-yStart));
		
		matrix = factory2D.make(2,2);
		matrix.viewColumn(0).assign(dx);
		matrix.viewColumn(1).assign(dy);
		// Inverting here means that each call to transform only needs one multiplication.
		matrix = algebra.inverse(matrix);
	}
	
	/**
	 * Convert Data object into a matrix column.
	 * @param d Data element to convert.
	 * @return A 2x1 matrix version of d.
	 */
	private DoubleMatrix2D toColumn(Data d) {
		DoubleMatrix2D c = factory2D.make(2,1);
		c.set(0,0,d.x);
		c.set(1,0,d.y);
		return c;
	}
	
	/**
	 * Pixel point minus offset, times the inverted matrix, plus origin gives the axis value.
	 */
	public Data transform(Data in) {
		DoubleMatrix2D pin = factory2D.make(2,1);
		pin.set(0,0,in.x);
		pin.set(1,0,in.y);
		pin.viewColumn(0).assign(offset, Functions.minus);
		
		DoubleMatrix1D pout = algebra.mult(matrix,pin).viewColumn(0);
		
		pout.assign(origin, Functions.plus);
		return new Data(pout.get(0),pout.get(1));
	}

	@Override
	public String getYLabel() {
		// Fixed labels rather than the resource-bundle names that the scalers return.
		return "linear";
	}

	@Override
	public String getXLabel() {
		return "linear";
	}
}
