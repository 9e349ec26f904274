/*
 * Serves a PNG image of an Interleaved 2 of 5 barcode built from request parameters. handleRequest
 * checks the session, the required parameters and the size limit, then getBarCodeImage draws the
 * barcode on an image of the requested size, which is written to the response. Any failure leaves
 * as a PortalException carrying only the original message.
 */
package saude.service.common.barcode;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.controller.ControllerException;

import net.sourceforge.jbarcodebean.JBarcodeBean;
import net.sourceforge.jbarcodebean.model.Interleaved25;

public class BarCodeController {

	/** Largura e altura máximas da imagem, em pixels. */
	private static final int TAMANHO_MAXIMO = 2000;

	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;

	/**
	 * Keeps the request and response that handleRequest later reads and writes.
	 */
	public BarCodeController(HttpServletRequest request, HttpServletResponse response, PageContext pagecontext) throws ControllerException, PortalException {
		this.request = request;
		this.response = response;
	}
	
	public void handleRequest() throws Exception {
		
		try {
			
			// Nega acesso sem sessão ou ao usuário anônimo
			if (SessionConfig.getCurrentSessionConfig() == null || "00000000D00000000000000000000002"
					.equals(SessionConfig.getCurrentSessionConfig().getUserId())) {
				throw new PortalException("Acesso Negado");
			} else if ((request.getParameter("barcode") == null) || (request.getParameter("width") == null) || (request.getParameter("height") == null)) {
				throw new PortalException("Devem ser definidos os parâmetros barcode, width, height");
			} else if (Integer.parseInt(request.getParameter("width")) > TAMANHO_MAXIMO || Integer.parseInt(request.getParameter("height")) > TAMANHO_MAXIMO) {
				throw new PortalException("Os parâmetros width e height vão até " + TAMANHO_MAXIMO);
			} else {
	
				String barCode = request.getParameter("barcode").toString();
				String width = request.getParameter("width").toString();
				String height = request.getParameter("height").toString();
				
				String label = null;
				
				if (request.getParameter("label") != null) {
					label = request.getParameter("label").toString();
				} 
				
				BufferedImage barCodeImage = getBarCodeImage(barCode, width, height, label);
				
				// The content type is set before the output stream is obtained and written.
				response.setContentType("image/png");
				ServletOutputStream output = response.getOutputStream();
				ImageIO.write(barCodeImage, "png", output);
				output.close();
			}

		} catch (Exception e) {
			// This also catches the PortalExceptions thrown above, so callers only ever see a new
			// PortalException with the same message.
			throw new PortalException(e.getMessage());
		}
	}

	
	private BufferedImage getBarCodeImage(String barCode, String width, String height, String label) throws Exception {
		
		// create the barcode bean
		Interleaved25 interleaved25 = new Interleaved25();
		// Encodes the value before the bean is built, so any exception it raises reaches
		// handleRequest first.
		interleaved25.encode(barCode, false);

		JBarcodeBean barCodeBean = new JBarcodeBean(barCode, interleaved25);

		barCodeBean.setBackground(Color.WHITE);
		barCodeBean.setBarcodeBackground(Color.WHITE);
		barCodeBean.setForeground(Color.BLACK);
		barCodeBean.setHorizontalAlignment(2);
		barCodeBean.setLabelPosition(0);
		
		// Only "top" or "bottom" change the label position; null or any other label keeps 0.
		if ("top".equals(label)){
			barCodeBean.setLabelPosition(1);
		} else if ("bottom".equals(label)){
			barCodeBean.setLabelPosition(2);
		}
		
		// Zero or negative sizes make the BufferedImage constructor throw
		// IllegalArgumentException.
		BufferedImage image = new BufferedImage(Integer.parseInt(width), Integer.parseInt(height), BufferedImage.TYPE_3BYTE_BGR);

		// draw the barcode
		return barCodeBean.draw(image);
	}
}
