package de.weldevel.digitizer.transform;

import de.weldevel.digitizer.Data;

/**
 *  This class provides the projective transform between arbitrary
 *  quadrilaterals. 
 */

public class ProjectiveTransform extends AbstractTransform implements Transform {
	
	cern.colt.matrix.a factory2D;
	cern.colt.matrix.d factory1D;
	cern.colt.matrix.linalg.e algebra;
	
	/**
	 * Fixed at true, so the dense factories are always the ones chosen.
	 */
	boolean useDense = true;
	
	cern.colt.matrix.c p0,p1,p2,p3;
	cern.colt.matrix.e p0x,p1x,p2x,p3x;

	/**
	 * Axis values at the four reference pixels; kept for use by the transform.
	 */
	double xStart, xEnd, yStart, yEnd;
	
	// Factors, origin, and matrix used to evaluate the tranform,
	// plus intermediate support objects.
	cern.colt.matrix.e dx,dy;
	cern.colt.matrix.c solution;
	cern.colt.matrix.e coeffs,offset,origin;
	cern.colt.matrix.c offsetVec,originVec;
	cern.colt.matrix.c matrix;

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
			factory2D = cern.colt.matrix.a.a;
		} else
			factory2D = cern.colt.matrix.a.b;
		if (useDense) {
			factory1D = cern.colt.matrix.d.a;
		} else
			factory1D = cern.colt.matrix.d.b;
		p0 = toColumn(d0);
		p1 = toColumn(d1);
		p2 = toColumn(d2);
		p3 = toColumn(d3);
		p0x = p0.b_5(0);
		p1x = p1.b_5(0);
		p2x = p2.b_5(0);
		p3x = p3.b_5(0);
		
		this.xStart = xStart;
		this.xEnd  = xEnd;
		this.yStart = yStart;
		this.yEnd = yEnd;
		
		// The order of the steps below matters: the coefficients from the solve feed both the
		// offset and the origin.
		algebra = new cern.colt.matrix.linalg.e();
		
		// must solve this equation to find coefficients:
		// [ p1-p0
		//   p2-p3 ] * [a1,a2]' = [p2-p0]
		cern.colt.matrix.c M = factory2D.a(2,2);
		// The first row holds the x-axis direction p1-p0. The second row holds the negated y-axis
		// direction, so the solve yields the parameters of the two axis lines at their crossing
		// point.
		M.b_5(0).a(p1x).c(p0x);
		M.b_5(1).a(p3x).c(p2x).a(-1);
		
		cern.colt.matrix.c rhs = factory2D.a(2,1);
		rhs.b_5(0).a(p2x).c(p0x);
		
		// If the two axes are parallel, this system is singular and no intersection exists.
		solution = algebra.a(M,rhs);
		coeffs = solution.b_5(0);
		
		// Find offset vector, the intersection point of both axes.
		offsetVec = factory2D.a(2,1);
		offset = offsetVec.b_5(0);
		offset.a(M.b_5(0));
		// The offset is the pixel point where the axes intersect, computed as p0 plus the first
		// coefficient times (p1-p0).
		offset.a(solution.a_6(0,0)).b(p0x);
		offset.a(M.b_5(1));
		offset.a(solution.a_6(1,0)*-1).b(p2x);
		
		originVec = factory2D.a(2,1);
		origin = originVec.b_5(0);
		// The axis value at the intersection is found by interpolating each axis range with its
		// coefficient. For example, coefficient 0.5 on the x range 0 to 10 gives 5.
		origin.a(0,xStart + coeffs.a_6(0)*(xEnd-xStart));
		origin.a(1,yStart + coeffs.a_6(1)*(yEnd-yStart));
		
		dx = factory1D.a(2);
		dy = factory1D.a(2);
		// Each axis direction is scaled per unit of axis value, so that the inverted matrix maps
		// pixel offsets to axis units.
		dx.a(p1x).c(p0x).b(xEnd-xStart);
		dy.a(p3x).c(p2x).b(yEnd-yStart);
		
		matrix = factory2D.a(2,2);
		matrix.b_5(0).a(dx);
		matrix.b_5(1).a(dy);
		// Inverting here means that each call to transform only needs one multiplication.
		matrix = algebra.b(matrix);
	}
	
	/**
	 * Convert Data object into a matrix column.
	 * @param d Data element to convert.
	 * @return A 2x1 matrix version of d.
	 */
	private cern.colt.matrix.c toColumn(Data d) {
		cern.colt.matrix.c c = factory2D.a(2,1);
		c.a(0,0,d.x);
		c.a(1,0,d.y);
		return c;
	}
	
	/**
	 * Pixel point minus offset, times the inverted matrix, plus origin gives the axis value.
	 */
	public Data transform(Data in) {
		cern.colt.matrix.c pin = factory2D.a(2,1);
		pin.a(0,0,in.x);
		pin.a(1,0,in.y);
		pin.b_5(0).c(offset);
		
		factory1D.a(2);
		cern.colt.matrix.e pout = algebra.b(matrix,pin).b_5(0);
		
		pout.b(origin);
		return new Data(pout.a_6(0),pout.a_6(1));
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
