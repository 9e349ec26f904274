/*
 * Renders the navigation menu, using a per-user file cache when it can. render finds the user's
 * encoded permission string in the portlet session, computing and storing it on first use, and
 * looks for the cached menu file for that string and this interface instance. On a hit the file is
 * written straight to the response. Otherwise the normal render path runs and ends in renderData,
 * which builds the render XML, applies the interface's XSL, saves the output to the cache and
 * writes it out. Both paths pass the markup through replaceUrl per request, so the cached file
 * keeps the placeholder tokens.
 */
package saude.service.common.navigation;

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
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import saude.service.common.DiariasTaxas.DownloadUrlFileDiarias;
import saude.service.common.TabelaPrecoFaixaEtaria.DownloadUrlFile;
import saude.service.common.honorariosSadt.DownloadUrlFileHonorariosSadt;
import saude.service.common.user.AbstractUser;

public class NavigationInterface extends DouiServiceInterface {
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {
		ServiceInstanceConfig serviceInstanceConfig = request.getServiceInstanceConfig();
		String serviceInterfaceInstanceId = request.getServiceInterfaceInstanceId();
		String serviceInstanceId = serviceInstanceConfig.getId();
		String encodedString = null;
		// The session value is reused only when it is present and non-empty. Otherwise it is
		// computed from the current user id and stored in the session under the same key and
		// scope, where renderData later reads it.
		if ((request.getPortletSession().getAttribute(AbstractUser.PORTLET_SESSION_PERMISSION_ENCODED, 1) != null)
				&& (!request.getPortletSession().getAttribute(AbstractUser.PORTLET_SESSION_PERMISSION_ENCODED, 1).toString().equals(""))) {
			encodedString = request.getPortletSession().getAttribute(AbstractUser.PORTLET_SESSION_PERMISSION_ENCODED, 1).toString();
		} else {
			encodedString = AbstractUser.getEncodedStringToUser(SessionConfig.getCurrentSessionConfig().getUserId());
			request.getPortletSession().setAttribute(AbstractUser.PORTLET_SESSION_PERMISSION_ENCODED, encodedString, 1);
		}
		// Users with the same encoded string share one cached file, because the path depends only
		// on that string and the two ids.
		File menuFile = NavigationCacheManager.getMenuFile(encodedString, serviceInstanceId,
				serviceInterfaceInstanceId);
		// A missing file is a cache miss; super.render builds the menu, which reaches renderData
		// and writes the file for the next request.
		if (!menuFile.exists()) {
			super.render(request, response);
		} else
			try {
				String fileContent = TextUtil.readFile(menuFile.getAbsolutePath(), "UTF-8");
				DouiContext douiContext = getContext(request, response, PortalTransactionFactory.getCurrentTransaction());
				// Tokens are replaced after reading, so the download links come from the current
				// request and not from the one that built the cache.
				fileContent = replaceUrl(fileContent, douiContext);
				response.getWriter().write(fileContent);
			} catch (FileNotFoundException e) {
				throw new PortalException("Couldn't find menu file.", e);
			} catch (IOException e) {
				throw new PortalException("Couldn't write to response.", e);
			}
	}

	/**
	 * Overrides the inherited step with one that does nothing.
	 */
	public void renderBefore(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {
	}

	/**
	 * Builds the renderData document by hand, transforms it with the interface instance's style
	 * sheet, caches the result and writes it to the response.
	 */
	protected void renderData(IServiceInterfaceRenderResponse response, DouiContext douiContext)
			throws PortalException {
		try {
			response.applyStyle(2, this.getDefaultStyle());

			StringBuilder renderData = new StringBuilder();
			renderData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData>");
			renderData.append("<!-- customNavigationInterface -->");
			renderData.append("<douiContext>");
			// Text values below go through XmlUtil.encodeXml, so names, emails or ids holding
			// markup characters keep the document well formed. The boolean and debug level are
			// written unescaped.
			renderData.append("<isPrinting>" + Boolean.toString(douiContext.getRenderRequest().isPrinting()) + "</isPrinting>");
			renderData.append("<locale>"
					+ XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getLocale().toString())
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
			renderData.append(
					"<pageId>" + XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getId()) + "</pageId>");
			renderData.append(
					"<channelId>" + XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getChannelId())
					+ "</channelId>");
			// The user's config is loaded once and supplies the name, email and login elements.
			UserConfig userConfig = ManagerFactory.getUserManager().get(douiContext.getRequest().getSessionConfig(),
					douiContext.getRequest().getSessionConfig().getUserId(), douiContext.getTransaction());
			renderData.append("<userId>"
					+ XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getUserId())
					+ "</userId>");
			renderData.append("<userName>" + XmlUtil.encodeXml(userConfig.getFullName()) + "</userName>");
			renderData.append("<userEmail>" + XmlUtil.encodeXml(userConfig.getEmail()) + "</userEmail>");
			renderData.append("<userLogin>" + XmlUtil.encodeXml(userConfig.getLogin()) + "</userLogin>");
			renderData.append("</douiContext>");
			// Appends the controls' own render data, such as the rows from NavigationControl,
			// inside the same root element.
			renderData.append(douiContext.getControlContainer().getRenderData());
			renderData.append("</renderData>");

			StringWriter stringWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(stringWriter);

			// The style sheet is the one assigned to this interface instance; getTransformer takes
			// its transformer from the style cache.
			String stylePath = ManagerFactory.getServiceInterfaceManager()
					.getStyleByServiceInterfaceInstanceId(SessionConfig.getCurrentSessionConfig(),
							douiContext.getRenderRequest().getServiceInterfaceInstanceConfig().getId(),
							PortalTransactionFactory.getCurrentTransaction())
					.getFilePath();

			getTransformer(stylePath).transform(new DOMSource(XmlUtil.getDocument(renderData.toString())),
					streamResult);

			// This transformed output, still holding the placeholder tokens, is what goes into the
			// cache.
			String fileContent = stringWriter.toString();
			response.applyStyle(0, this.getDefaultStyle());

			// Reads the encoded string that render stored in the session, so the file written here
			// is the one render looks up on the next request.
			String encodedString = douiContext.getRequest().getPortletSession()
					.getAttribute(AbstractUser.PORTLET_SESSION_PERMISSION_ENCODED, 1).toString();
			NavigationCacheManager.writeFile(encodedString, fileContent,
					douiContext.getRequest().getServiceInstanceConfig().getId(),
					douiContext.getRequest().getServiceInterfaceInstanceId());
			// Replacement happens after writing the file, so the cache stays independent of
			// request-specific download URLs.
			fileContent = replaceUrl(fileContent, douiContext);
			response.getWriter().write(fileContent);
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Static and synchronized, so calls from every instance obtain a cached style's transformer
	 * one at a time.
	 */
	private static synchronized Transformer getTransformer(String xslFile) throws PortalException {
		return ((XslStyle) ManagerFactoryInternal.getServiceInterfaceStyleManager().getCachedStyle(xslFile))
				.getTransformer();
	}

	// Replaces placeholder links in the menu markup with the current download URLs.
	private String replaceUrl(String fileContent, DouiContext douiContext) throws PortalException {
		// All three URLs are computed on each call. A null URL leaves its token untouched; a
		// non-null "abc" replaces every occurrence of its token with "./abc".
		String url = DownloadUrlFile.gerarUrlDownloadFile(douiContext);
		String urlDiariasTaxas = DownloadUrlFileDiarias.gerarUrlDownloadFile(douiContext);
		String urlHonorariosSadt = DownloadUrlFileHonorariosSadt.gerarUrlDownloadFile(douiContext);
		if (url != null) {
			fileContent = fileContent.replace("XXXX-XXXX-XXXX-XXXX-XXXX", "./" + url);
		}
		if (urlDiariasTaxas != null) {
			fileContent = fileContent.replace("TissDariaTaxas", "./" + urlDiariasTaxas);
		}
		if (urlHonorariosSadt != null) {
			fileContent = fileContent.replace("HonorariosSadt", "./" + urlHonorariosSadt);
		}
		return fileContent;
	}
}
