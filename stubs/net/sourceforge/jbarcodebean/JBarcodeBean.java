/* Stand-in for the jbarcodebean library (not served by Maven Central): draws the text's barcode,
 * in the strategy's symbology, into the caller's image, scaled to its width, with the text above
 * or below when asked. Only the members saude.service.common.barcode.BarCodeController calls. */
package net.sourceforge.jbarcodebean;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.sourceforge.jbarcodebean.model.BarcodeStrategy;

public class JBarcodeBean {
	public static final int ALIGN_LEFT = 0, ALIGN_RIGHT = 1, ALIGN_CENTER = 2;
	public static final int LABEL_NONE = 0, LABEL_TOP = 1, LABEL_BOTTOM = 2;

	private final String code;
	private final BarcodeStrategy strategy;
	private Color background = Color.WHITE, barcodeBackground = Color.WHITE, foreground = Color.BLACK;
	private int horizontalAlignment = ALIGN_CENTER, labelPosition = LABEL_NONE;

	public JBarcodeBean(String code, BarcodeStrategy strategy) {
		this.code = code;
		this.strategy = strategy;
	}

	public void setBackground(Color color) { background = color; }
	public void setBarcodeBackground(Color color) { barcodeBackground = color; }
	public void setForeground(Color color) { foreground = color; }
	public void setHorizontalAlignment(int alignment) { horizontalAlignment = alignment; }
	public void setLabelPosition(int position) { labelPosition = position; }

	public BufferedImage draw(BufferedImage image) {
		int[] widths = strategy.encode(code, false);
		int modules = 0;
		for (int w : widths)
			modules += w;
		int module = Math.max(1, image.getWidth() / modules);
		int left = horizontalAlignment == ALIGN_LEFT ? 0 : horizontalAlignment == ALIGN_RIGHT ? image.getWidth() - modules * module : (image.getWidth() - modules * module) / 2;
		Graphics2D g = image.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		int label = labelPosition == LABEL_NONE ? 0 : Math.min(14, image.getHeight() / 3);
		int top = labelPosition == LABEL_TOP ? label : 0, height = image.getHeight() - label;
		g.setColor(barcodeBackground);
		g.fillRect(Math.max(0, left), top, modules * module, height);
		g.setColor(foreground);
		int x = left;
		for (int i = 0; i < widths.length; i++) {
			if (i % 2 == 0)
				g.fillRect(x, top, widths[i] * module, height);
			x += widths[i] * module;
		}
		if (label > 0) {
			g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, label - 2));
			int textWidth = g.getFontMetrics().stringWidth(code);
			g.drawString(code, (image.getWidth() - textWidth) / 2, labelPosition == LABEL_TOP ? label - 2 : image.getHeight() - 2);
		}
		g.dispose();
		return image;
	}
}
