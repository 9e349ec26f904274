/* Stand-in for the jbarcodebean library (not served by Maven Central): Interleaved 2 of 5, pairs of
 * digits, the first in the bars and the second in the spaces, narrow 1 and wide 3 modules, between
 * the start (narrow bar, space, bar, space) and the stop (wide bar, narrow space, narrow bar). */
package net.sourceforge.jbarcodebean.model;

public class Interleaved25 implements BarcodeStrategy {
	private static final String[] DIGITS = { "nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn" };

	@Override
	public int[] encode(String text, boolean checkDigit) {
		if (text == null || !text.matches("\\d*"))
			throw new IllegalArgumentException("Interleaved 2 of 5 encodes digits only: " + text);
		String digits = checkDigit ? text + checkDigit(text) : text;
		if (digits.length() % 2 != 0)
			digits = "0" + digits;
		int[] widths = new int[4 + digits.length() * 5 + 3];
		int i = 0;
		for (int w : new int[] { 1, 1, 1, 1 })
			widths[i++] = w;
		for (int p = 0; p < digits.length(); p += 2) {
			String bars = DIGITS[digits.charAt(p) - '0'], spaces = DIGITS[digits.charAt(p + 1) - '0'];
			for (int k = 0; k < 5; k++) {
				widths[i++] = bars.charAt(k) == 'w' ? 3 : 1;
				widths[i++] = spaces.charAt(k) == 'w' ? 3 : 1;
			}
		}
		widths[i++] = 3;
		widths[i++] = 1;
		widths[i] = 1;
		return widths;
	}

	/** The modulo-10 check digit, weights 3 and 1 from the rightmost digit. */
	private static int checkDigit(String text) {
		int sum = 0;
		for (int i = text.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight)
			sum += (text.charAt(i) - '0') * weight;
		return (10 - sum % 10) % 10;
	}
}
