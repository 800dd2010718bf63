/*
 * Formats each number with Java's String.format in the stored locale, giving three significant
 * digits right-aligned in at least nine characters; long values are widened to double and follow
 * the same path.
 */
package de.weldevel.digitizer;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public final class PrecisionNumberFormat extends NumberFormat {

	private Locale locale;
	private NumberFormat baseFormat;
	private DecimalFormat decimalFormat;
	private String pattern;

	public PrecisionNumberFormat(NumberFormat baseFormat, int precision, Locale locale) {
		super();
		this.locale = locale;
		this.baseFormat = baseFormat;
		if (this.baseFormat instanceof DecimalFormat) {
			decimalFormat = (DecimalFormat) this.baseFormat.clone();
			decimalFormat.applyPattern("#.##E0");
		} else {
			decimalFormat = new DecimalFormat("#.##E0");
		}
		decimalFormat.setMaximumFractionDigits(2);
		// The pattern is %9.3g: 0.5 gives "    0.500", and 1234.5 reaches 10^3 and so switches to
		// scientific form, " 1.23e+03", with the locale choosing the decimal separator.
		pattern = "%" + 9 + ".3" + "g";
	}

	@Override
	public final StringBuffer format(double number, StringBuffer toAppendTo,
			FieldPosition pos) {
		toAppendTo.append(String.format(locale, pattern , number));
		return toAppendTo;
	}

	@Override
	public final StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		return format((double)number, toAppendTo, pos);
	}

	/**
	 * {@inheritDoc}
	 * not supported in this implementation: never parses
	 */
	@Override
	public final Number parse(String source, ParsePosition parsePosition) {
		return null;
	}
}
