/* Stand-in for the jbarcodebean library (not served by Maven Central): a barcode symbology, which
 * turns the text into the widths of its elements. */
package net.sourceforge.jbarcodebean.model;

public interface BarcodeStrategy {
	/** The element widths in modules, bar first, then bar and space alternately. */
	int[] encode(String text, boolean checkDigit);
}
