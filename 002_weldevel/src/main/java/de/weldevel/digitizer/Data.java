/*
 * Holds a mutable 2D point with distance and length helpers. By default, equality and hashing
 * compare the exact double bit patterns. Once setUseIntegerCoords(true) is called, they compare
 * only the int-truncated coordinates, so points in the same integer cell count as equal.
 */
package de.weldevel.digitizer;

/** Single data point / set */
public class Data implements Storable {

	static final long serialVersionUID = -830585109381481217L;
	public double x;
	public double y;
	// if true: hashCode and equals are calculated based on just the integer values of the coordinates
	private transient boolean useIntegerCoords = false;
	
	public Data() {
		super();
	}

	public Data(double x, double y) {
		super();
		this.x = x;
		this.y = y;
	}

	public Data(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
	
	public final void setUseIntegerCoords(boolean useInteger) {this.useIntegerCoords = useInteger;}

	public final double distanceTo(Data d) {
		double dx = x - d.x;
		double dy = y - d.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public final double magnitude() {
		return Math.sqrt(x * x + y * y);
	}

	@Override
	public int hashCode() {
		// Only this object's flag is checked, here and in equals, so a.equals(b) follows a's mode
		// whatever b's flag is.
		if (useIntegerCoords) return integerHash(); 
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(x);
		// Folds each 64-bit pattern into 32 bits by XORing its two halves, the same way
		// Double.hashCode does.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (useIntegerCoords) return integerEquals(obj);
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Data other = (Data) obj;
		// Comparing bit patterns makes 0.0 and -0.0 unequal and NaN equal to itself, which keeps
		// equals consistent with hashCode.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		return true;
	}
	
	/** calculates an integer hash based on just the integer values of the floats*/
	public final int integerHash() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) x;
		result = prime * result + (int) y;
		return result;
	}

	/** equality of the integer coordinates */
	public final boolean integerEquals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Data other = (Data) obj;
		// The int cast truncates toward zero, so x values of 2.1 and 2.9 match, and so do -0.5 and
		// 0.5, since both become 0.
		if ((int)x != (int)other.x)
			return false;
		if ((int)y != (int)other.y)
			return false;
		return true;
	}
	
	public String toString() {
		return "Data [x=" + x + ", y=" + y + "]";
	}

}
