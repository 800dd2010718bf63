package de.weldevel.digitizer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Formats values
 *
 */
public class ValueFormatter {

	private NumberFormat nf;
	private DecimalFormat deciform;
	private String pattern;
	private Locale locale;

	/**
	 * creates a ValueFormatter with Locale loc.
	 * A ValueFormatter can only create Strings for a given locale.
	 * @param nf number format
	 * @param digits not used
	 * @param loc the locale for this ValueFormatter
	 */
	public ValueFormatter(final NumberFormat nf, final int digits,final Locale loc) {
		super();
		this.locale = loc;
		this.nf = nf;
		if(this.nf instanceof DecimalFormat){
			// The clone keeps the locale symbols of nf but uses the scientific pattern.
			deciform = (DecimalFormat) nf.clone();
			deciform.applyPattern("#.##E0");
		} else {	// create a formatter for large numbers
			deciform = new DecimalFormat("#.##E0");
		}
		deciform.setMaximumFractionDigits(2);
		// Every value is formatted with %9.3g in the given locale; nf and deciform are not used by
		// format.
		pattern = "%"+9+".3"+"g";
	}

	public final String format(final double val) {
		return String.format(locale,pattern,Double.valueOf(val));
	}

	/** UNSAFE - the input list will be sorted in place! */
	public static List sortList(List list, int sortmode){
		// Sorts by x according to DataPointComparator's sort mode.
		Collections.sort(list, new DataPointComparator(sortmode));
		return list;
	}
}
