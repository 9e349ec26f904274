/*
 * Serves the navigation markup from a stored file when one exists, and otherwise produces the
 * markup through the normal Doui path, saves it to that file and sends it. render gets a key
 * string kept in the portlet session for this interface instance and user, computing and storing
 * it on a miss. It asks NavigationCacheManager for the file that belongs to that key, then either
 * copies the file to the response or defers to super.render. renderData builds the render-data
 * XML, transforms it with the instance's XSL style, and writes the output both to the file for the
 * same key and to the response. Both methods build the same session attribute name, so a change to
 * that name must be made in both places.
 */
package nac.service.navigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lumis.doui.DouiContext;
import lumis.doui.service.DouiServiceInterface;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

/**
 * Navigation.
 *
 */
public class NavigationInterface extends DouiServiceInterface {
	/**
	 * Chave para armazenar os atributos de sessão do portlet.
	 */
	public static final String PORTLET_SESSION_ECODED_STRING_PARAM_NAME =
			NavigationInterface.class.getName() + ".encodedString";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
		throws ServiceInterfaceException, PortalException {
		// The attribute name is the constant, the interface instance id and the user id joined by
		// dots, so each user has a separate key for each interface instance in the session.
		SessionConfig currentSessionConfig = SessionConfig.getCurrentSessionConfig();
		String serviceInterfaceInstanceId = request.getServiceInterfaceInstanceId();
		String encodedString = (String)request.getPortletSession()
				.getAttribute(PORTLET_SESSION_ECODED_STRING_PARAM_NAME+"." + serviceInterfaceInstanceId + "."
						+ currentSessionConfig.getUserId());

		// An empty string is treated the same as a missing attribute. The computed key is stored
		// in the session so later renders skip the cache manager lookup.
		if (encodedString == null || "".equals(encodedString)) {
			encodedString =
					NavigationCacheManager.getEncodedStringToUserAndServiceInterfaceInstance(currentSessionConfig
							.getUserId(), serviceInterfaceInstanceId);
			request.getPortletSession().setAttribute(
					PORTLET_SESSION_ECODED_STRING_PARAM_NAME+"."  + serviceInterfaceInstanceId + "."
							+ currentSessionConfig.getUserId(), encodedString);
		}

		// This key chooses the file read here and the file that renderData writes.
		File menuFile = NavigationCacheManager.getMenuFile(encodedString);

		// With no file for this key yet, the default Doui rendering runs.
		if (!menuFile.exists()) {
			super.render(request, response);
		} else {

			try {
				// The file is read as UTF-8 and written to the response unchanged, with no styling
				// step.
				String fileContent = TextUtil.readFile(menuFile.getAbsolutePath(), "UTF-8");
				response.getWriter().write(fileContent);
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it has to be caught
				// first; in the reverse order the code would not compile.
				throw new PortalException("Couldn't find menu file.", e);
			} catch (IOException e) {
				throw new PortalException("Couldn't write to response.", e);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void renderData(IServiceInterfaceRenderResponse response, DouiContext douiContext)
		throws PortalException {
		try {
			// The style mode is set to 2 while the XML is built and transformed, and set back to 0
			// once the output has been captured.
			response.applyStyle(2, getDefaultStyle());

			StringBuilder renderData = new StringBuilder();
			// The XML is built as text. Strings go through XmlUtil.encodeXml so that markup
			// characters in ids or user data cannot break the document, while the boolean and the
			// debug level are appended as they are.
			renderData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData>");
			renderData.append("<!-- customNavigationInterface -->");
			renderData.append("<douiContext>");
			renderData.append("<isPrinting>" + Boolean.toString(douiContext.getRenderRequest().isPrinting())
					+ "</isPrinting>");
			renderData.append("<locale>" + XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getLocale().toString())
					+ "</locale>");
			renderData.append("<serviceInstanceId>"
					+ XmlUtil.encodeXml(douiContext.getRequest().getServiceInstanceConfig().getId())
					+ "</serviceInstanceId>");
			renderData.append("<serviceInterfaceInstanceId>"
					+ XmlUtil.encodeXml(douiContext.getRequest().getServiceInterfaceInstanceId())
					+ "</serviceInterfaceInstanceId>");
			renderData.append("<serviceInstanceDebugLevel>"
					+ douiContext.getRequest().getServiceInstanceDebugLevel()
					+ "</serviceInstanceDebugLevel>");
			renderData.append("<pageId>" + XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getId())
					+ "</pageId>");
			renderData.append("<channelId>"
					+ XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getChannelId())
					+ "</channelId>");
			// The user is loaded with the request's session config and the Doui transaction. The
			// name, email and login elements below need a non-null result.
			UserConfig userConfig =
					ManagerFactory.getUserManager().get(douiContext.getRequest().getSessionConfig(),
							douiContext.getRequest().getSessionConfig().getUserId(),
							douiContext.getTransaction());
			renderData.append("<userId>" + XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getUserId()) + "</userId>");
			renderData.append("<userName>" + XmlUtil.encodeXml(userConfig.getFullName())
					+ "</userName>");
			renderData.append("<userEmail>" + XmlUtil.encodeXml(userConfig.getEmail()) + "</userEmail>");
			renderData.append("<userLogin>" + XmlUtil.encodeXml(userConfig.getLogin()) + "</userLogin>");
			renderData.append("</douiContext>");
			// The control container's render data is appended as ready-made XML inside the root
			// element.
			renderData.append(douiContext.getControlContainer().getRenderData());
			renderData.append("</renderData>");

			StringWriter stringWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(stringWriter);

			// The XSL path comes from the style configured for this interface instance, looked up
			// with the current session and transaction instead of the Doui ones.
			String stylePath =
					ManagerFactory.getServiceInterfaceManager().getStyleByServiceInterfaceInstanceId(
							SessionConfig.getCurrentSessionConfig(),
							douiContext.getRenderRequest().getServiceInterfaceInstanceConfig().getId(),
							PortalTransactionFactory.getCurrentTransaction()).getFilePath();

			// The string is parsed back into a DOM, and the transformed output goes into
			// stringWriter.
			getTransformer(stylePath).transform(
					new DOMSource(XmlUtil.getDocument(renderData.toString())),
					streamResult);

			String fileContent = stringWriter.toString();
			response.applyStyle(0, getDefaultStyle());

			// The attribute name matches the one in render, so a key stored there is reused here.
			String encodedString =
					(String)douiContext.getRequest().getPortletSession()
							.getAttribute(PORTLET_SESSION_ECODED_STRING_PARAM_NAME+"."
									+ douiContext.getRenderRequest().getServiceInterfaceInstanceConfig().getId()
									+ "."
									+ SessionConfig.getCurrentSessionConfig().getUserId());

			// Unlike render, a key recomputed here is not stored in the session.
			if (encodedString == null || "".equals(encodedString)) {
				encodedString =
						NavigationCacheManager.getEncodedStringToUserAndServiceInterfaceInstance(SessionConfig
								.getCurrentSessionConfig().getUserId(),
								douiContext.getRenderRequest().getServiceInterfaceInstanceConfig()
										.getId());
			}

			// The file is written before the response, so a later render with the same key finds
			// it and skips this whole method.
			NavigationCacheManager.writeFile(encodedString, fileContent);
			response.getWriter().write(fileContent);

		} catch (PortalException e) {
			// Portal exceptions pass through unchanged. Anything else, such as XML parsing or
			// transformer errors, is wrapped in UnexpectedException.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Obtem um Transformer baseado no xsl informado, usando o cache de estilos. Sincronizado para que
	 * apenas uma thread entre por vez.
	 *
	 * @param xslFile caminho do arquivo xsl.
	 * @return um Transformer para o XSL informado.
	 * @throws PortalException caso nao seja possivel obter o Transformer para o XSL.
	 */
	private static synchronized Transformer getTransformer(String xslFile) throws PortalException {
		// The cached style is cast to XslStyle, so the instance's style must be an XSL style. The
		// static lock is held only while the Transformer is fetched, not while it runs.
		return ((XslStyle)ManagerFactoryInternal.getServiceInterfaceStyleManager().getCachedStyle(xslFile))
				.getTransformer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void renderBefore(IServiceInterfaceRenderRequest renderRequest,
			IServiceInterfaceRenderResponse renderResponse) throws ServiceInterfaceException,
		PortalException {

	}

}
