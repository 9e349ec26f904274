/*
 * Passes each proxied request to the inherited invoke. Then, when info logging is enabled and a
 * portal property bag flag is set, it logs the request rendered through an XSL stylesheet. The
 * property bag is read on every call, so the flag takes effect without any state held here. getXML
 * builds a DOM of the request with the inherited getDocumentFromProxyRequest, transforms it with
 * the portal's cached style and returns the output as UTF-8 text. The response is obtained before
 * any logging work and is returned unchanged.
 */
package saude.webservice.adapter.proxy;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;

import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;

public class ValidacaoProcedimentoProxy extends evtavia.webservice.adapter.proxy.GenericProxy {

	private static ILogger LOGGER = LoggerFactory
			.getServiceLogger("saude.service.prestador.validacaodeprocedimentos");

	/**
	 * Identifier of the property bag whose entry switches request logging on; it is fetched again
	 * on each invoke.
	 */
	private static final String PROPERTYBAG_ID = "8A488A6B2AF20146012AF20739CE0ACA";

	@Override
	public ProxyResponse invoke(ServerInfo serverInfo,
			ProxyRequest proxyRequest, Map<String, String> settings) {
		// The remote call runs first, so the logging check below only adds work after the response
		// already exists.
		ProxyResponse proxyResponse = this.invoke(serverInfo, proxyRequest,
				settings, false);

		if (LOGGER.isInfoEnabled()) {
			try {
				PropertyBag propertyBag = ManagerFactory
						.getPropertyBagManager().get(PROPERTYBAG_ID);
				// Boolean.valueOf yields true only for the text true, in any letter case, so a
				// missing key (default "false") or any other value keeps logging off.
				if (propertyBag != null
						&& Boolean
								.valueOf(propertyBag
										.getValue(
												"saude.webservice.adapter.proxy.ValidacaoProcedimentoProxy.log",
												"false"))) {
					LOGGER.info(this
							.getXML(
									proxyRequest,
									"saude/service/prestador/validacaodeprocedimentos/style/ValidaDadosServicoRequest.xsl"));
				}
			} catch (PortalException e) {
				// A property bag lookup failure only disables logging for this call; the response
				// is still returned.
				LOGGER.debug("Erro ao verificar propertybag, log desabilitado",
						e);
			}
		}

		return proxyResponse;
	}

	private String getXML(ProxyRequest proxyRequest, String xslFilePath) {

		ByteArrayOutputStream transformedStream = null;
		String requestConfigXml = null;

		try {
			// Get the XSL style
			Transformer transformer = ((XslStyle) ManagerFactoryInternal
					.getServiceInterfaceStyleManager().getCachedStyle(
							xslFilePath)).getTransformer();

			// Generate a DOM document that represents the proxy request
			Document proxyRequestDocument = this
					.getDocumentFromProxyRequest(proxyRequest);

			// Transform the proxy request using XSL
			DOMSource domSource = new DOMSource(proxyRequestDocument);
			transformedStream = new ByteArrayOutputStream();
			transformer
					.transform(domSource, new StreamResult(transformedStream));
			requestConfigXml = transformedStream.toString("UTF-8");
		} catch (PortalException e) {
			// All three failures are wrapped in the same unchecked exception naming the
			// stylesheet, so the PortalException handler in invoke does not catch them.
			throw new RuntimeException(
					"Error generating the HTTP request configuration XML using the file '"
							+ xslFilePath + "'", e);
		} catch (TransformerException e) {
			throw new RuntimeException(
					"Error generating the HTTP request configuration XML using the file '"
							+ xslFilePath + "'", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(
					"Error generating the HTTP request configuration XML using the file '"
							+ xslFilePath + "'", e);
		} finally {
			if (transformedStream != null) {
				try {
					transformedStream.close();
				} catch (Exception e) {
					LOGGER.error("Erro ao fechar stream.", e);
				}
			}
		}

		return requestConfigXml;
	}

}
