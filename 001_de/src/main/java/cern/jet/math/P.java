package cern.jet.math;

import cern.colt.function.DoubleDoubleFunction;
import cern.colt.function.DoubleFunction;
import cern.colt.function.c;

import com.imsl.math.Sfun;

/**
	Function objects for common unary and binary operations.
	A function that takes 1 argument is called "unary function".
	A function that takes 2 arguments is called "binary function".
*/
public class P {
	/**
	 * Makes this class non instantiable, but still let's others inherit from it.
	 */
	protected P() {}
	/** 
	 * Constant <tt>abs(a)</tt>.
	 */
	public static final DoubleFunction abs = new DoubleFunction() { 
		 // Each constant is a stateless shared instance, so one object can be passed to any number
		 // of callers and threads.
		 public final double apply(double a) { return Math.abs(a); }
	};

	/** 
	Constant <tt>Math.acos(double a)</tt>.
   */
	public static final DoubleFunction acos = new DoubleFunction() { 
		 public final double apply(double a) { return Math.acos(a); }
	};
	/** 
	Constant <tt>Sfun.acosh(double a)</tt>.
   */
	public static final DoubleFunction acosh = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.acosh(a); }
	};
	/**
	Constant <tt>Math.asin(double a)</tt>.
   */
	public static final DoubleFunction asin = new DoubleFunction() { 
		 public final double apply(double a) { return Math.asin(a); }
	};
	/** 
	Constant <tt>Sfun.asinh(double a)</tt>.
   */
	public static final DoubleFunction asinh = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.asinh(a); }
	};
	/** 
	Constant <tt>Math.atan(a)</tt>.
   */
	public static final DoubleFunction atan = new DoubleFunction() { 
		 public final double apply(double a) { return Math.atan(a); }
	};
	/** 
	Constant <tt>Sfun.atanh(a)</tt>.
   */
	public static final DoubleFunction atanh = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.atanh(a); }
	};
	/** 
	Constant <tt>Math.ceil(a)</tt>. Rounds a to the smallest integer value that is not less than a.
	 */
	public static final DoubleFunction ceil = new DoubleFunction() { 
		 public final double apply(double a) { return Math.ceil(a); }
	};
	/** 
	Constant <tt>Math.cos(a)</tt>.
   */
	public static final DoubleFunction cos = new DoubleFunction() { 
		 public final double apply(double a) { return Math.cos(a); }
	};
	/** 
	Constant <tt>Sfun.cosh(a)</tt>.
   */
	public static final DoubleFunction cosh = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.cosh(a); }
	};
	/** 
	Constant <tt>Sfun.cot(a)</tt>.
   */
	public static final DoubleFunction cot = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.cot(a); }
	};
	/** 
	Constant <tt>Sfun.erf(a)</tt>.
   */
	public static final DoubleFunction erf = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.erf(a); }
	};

	/** 
	Constant <tt>Sfun.erfc(a)</tt>.
   */
	public static final DoubleFunction erfc = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.erfc(a); }
	};

	/** 
	Constant <tt>Math.exp(a)</tt>.
   */
	public static final DoubleFunction exp = new DoubleFunction() { 
		 public final double apply(double a) { return Math.exp(a); }
	};
	 /** 
	Constant <tt>Math.floor(a)</tt>. Rounds a to the largest integer value that is not grater than a.
	 */
	public static final DoubleFunction floor = new DoubleFunction() { 
		 public final double apply(double a) { return Math.floor(a); }
	};
	/** 
	Constant <tt>Sfun.gamma(a)</tt>.
   */
	public static final DoubleFunction gamma = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.gamma(a); }
	};
	/** 
	Constant <tt>a</tt>.
   */
	public static final DoubleFunction identity = new DoubleFunction() { 
		 public final double apply(double a) { return a; }
	};
	/** 
	Constant <tt>1/a</tt>.
   */
	public static final DoubleFunction inv = new DoubleFunction() { 
		 // No guard for zero: 1/0.0 gives Infinity and 1/-0.0 gives -Infinity, as IEEE double
		 // division does.
		 public final double apply(double a) { return 1/a; }
	};
	/** 
	Constant <tt>Math.log(a)</tt>.
   */
	public static final DoubleFunction log = new DoubleFunction() { 
		 public final double apply(double a) { return Math.log(a); }
	};
	/** 
	Constant <tt>Sfun.log10(a)</tt>.
   */
	public static final DoubleFunction log10 = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.log10(a); }
	};
	/** 
	Constant <tt>log2(a)</tt>, computed as <tt>Math.log(a) * 1/ln(2)</tt>.
   */
	public static final DoubleFunction log2 = new DoubleFunction() { 
		 // The factor is 1/ln(2), so log2(8) is about 2.0794 * 1.4427, which gives 3; a zero
		 // argument yields -Infinity and a negative one NaN.
		 public final double apply(double a) { return Math.log(a) * 1.4426950408889634; }
	};
	/** 
	Constant <tt>Sfun.logGamma(a)</tt>.
   */
	public static final DoubleFunction logGamma = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.logGamma(a); }
	};
	/** 
	Constant <tt>-a</tt>.
   */
	public static final DoubleFunction neg = new DoubleFunction() { 
		 public final double apply(double a) { return -a; }
	};
	/** 
	Constant <tt>Math.rint(a)</tt>; Rounds a to the nearest integer value in a double format.
	 */
	public static final DoubleFunction rint = new DoubleFunction() { 
		 public final double apply(double a) { return Math.rint(a); }
	};
	/** 
	Constant <tt>sign(a)</tt>.
   */
	public static final DoubleFunction sign = new DoubleFunction() { 
		 // Zero and -0.0 map to 0, and NaN also maps to 0 because both comparisons are false for
		 // it.
		 public final double apply(double a) { return ((a < 0) ? -1 : ((a > 0) ? 1 : 0)); }
	};
	/** 
	Constant <tt>Math.sin(a)</tt>.
   */
	public static final DoubleFunction sin = new DoubleFunction() { 
		 public final double apply(double a) { return Math.sin(a); }
	};
	/** 
	Constant <tt>Sfun.sinh(a)</tt>.
   */
	public static final DoubleFunction sinh = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.sinh(a); }
	};
	/** 
	Constant <tt>Math.sqrt(a)</tt>.
   */
	public static final DoubleFunction sqrt = new DoubleFunction() { 
		 public final double apply(double a) { return Math.sqrt(a); }
	};
	/** 
	Constant <tt>a*a</tt>.
   */
	public static final DoubleFunction square = new DoubleFunction() { 
		 public final double apply(double a) { return a*a; }
	};
	/** 
	Constant <tt>Math.tan(a)</tt>.
   */
	public static final DoubleFunction tan = new DoubleFunction() { 
		 public final double apply(double a) { return Math.tan(a); }
	};
	/** 
	Constant <tt>Sfun.tanh(a)</tt>.
   */
	public static final DoubleFunction tanh = new DoubleFunction() { 
		 public final double apply(double a) { return Sfun.tanh(a); }
	};
	/** 
	Constant <tt>Math.atan2(a,b)</tt>.
   */
	public static final DoubleDoubleFunction atan2 = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return Math.atan2(a,b); }
	};
	/** 
	Constant <tt>Sfun.logBeta(a,b)</tt>.
   */
	public static final DoubleDoubleFunction logBeta = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return Sfun.logBeta(a,b); }
	};
	/** 
	Constant <tt>(a<b) ? -1 : (a>b) ? 1 : 0</tt>.
   */
	public static final DoubleDoubleFunction compare = new DoubleDoubleFunction() { 
		 // NaN on either side compares neither less nor greater, so the result is 0 and NaN counts
		 // as equal here.
		 public final double apply(double a, double b) { return (a<b) ? -1 : (a>b) ? 1 : 0; }
	};
	 /** 
	Constant <tt>a / b</tt>.
	 */
	public static final DoubleDoubleFunction div = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return (a / b); }
	};
	/** 
	Constant <tt>a == b</tt>.
   */
	public static final DoubleDoubleFunction equals = new DoubleDoubleFunction() { 
		 // Returns 1.0 or 0.0 instead of a boolean so comparisons can be used wherever a
		 // DoubleDoubleFunction is expected; NaN == NaN yields 0.
		 public final double apply(double a, double b) { return a == b ? 1 : 0; }
	};
	/** 
	Constant <tt>a > b</tt>.
   */
	public static final DoubleDoubleFunction greater = new DoubleDoubleFunction() { 
		 // 1.0 when a is strictly greater than b, otherwise 0.0, including when either operand is
		 // NaN.
		 public final double apply(double a, double b) { return a > b ? 1 : 0; }
	};
	/** 
	Constant <tt>Math.IEEEremainder(a,b)</tt>.
   */
	public static final DoubleDoubleFunction IEEEremainder = new DoubleDoubleFunction() { 
		 // Unlike the % operator, the quotient is rounded to the nearest integer, so
		 // IEEEremainder(5,3) is -1 while 5 % 3 is 2.
		 public final double apply(double a, double b) { return Math.IEEEremainder(a,b); }
	};
	public static final c b_3 = new c() { 
	};
	public static final c a_4 = new c() { 
	};
	public static final c c_2 = new c() { 
	};
	/** 
	Constant <tt>a < b</tt>.
   */
	public static final DoubleDoubleFunction less = new DoubleDoubleFunction() { 
		 // 1.0 when a is strictly less than b, otherwise 0.0, including when either operand is
		 // NaN.
		 public final double apply(double a, double b) { return a < b ? 1 : 0; }
	};
	/** 
	Constant <tt>Math.log(a) / Math.log(b)</tt>.
   */
	public static final DoubleDoubleFunction lg = new DoubleDoubleFunction() { 
		 // Logarithm of a to base b; for example a=8, b=2 gives 3. A base of 1 divides by zero and
		 // gives Infinity or NaN.
		 public final double apply(double a, double b) { return Math.log(a) / Math.log(b); }
	};
	/** 
	Constant <tt>Math.max(a,b)</tt>.
   */
	public static final DoubleDoubleFunction max = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return Math.max(a,b); }
	};
	/** 
	Constant <tt>Math.min(a,b)</tt>.
   */
	public static final DoubleDoubleFunction min = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return Math.min(a,b); }
	};
	/** 
	Constant <tt>a - b</tt>.
   */
	public static final DoubleDoubleFunction minus = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return a - b; }
	};
	/** 
	Constant <tt>a % b</tt>.
   */
	public static final DoubleDoubleFunction mod = new DoubleDoubleFunction() { 
		 // Java remainder keeps the sign of a, so -5 % 3 is -2.
		 public final double apply(double a, double b) { return a % b; }
	};
	/** 
	Constant <tt>a * b</tt>.
   */
	public static final DoubleDoubleFunction mult = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return a * b; }
	};
	/** 
	Constant <tt>a + b</tt>.
   */
	public static final DoubleDoubleFunction plus = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return a + b; }
	};
	/** 
	Constant <tt>Math.pow(a,b)</tt>.
   */
	public static final DoubleDoubleFunction pow = new DoubleDoubleFunction() { 
		 public final double apply(double a, double b) { return Math.pow(a,b); }
	};

	/** 
	 * Singleton instance.
	 */
	public static final P functions = new P();
	
	/**
	 * Returns a binary function (a lambda expression) that accepts two arguments and returns <tt>x + y*constant</tt>.
	 */

	public static DoubleDoubleFunction plusMult(final double constant) {
		// The constant is captured once in a final field, so the returned function keeps returning
		// x + y*constant no matter what the caller does afterwards; for example constant=2 maps
		// (1,3) to 7.
		return new DoubleDoubleFunction() { private final double a = constant;
			public final double apply(double x, double y) { return x + y*a; }
		};
	}
}
