/*
 * Serves a file download. It first requires a signed-in user with view permission on the requested
 * channel. It then fetches the file from GlobalFileProperty's download URL, passing the file
 * parameter as input, and streams the body back as an attachment. If the remote side answers with
 * XML, the message in that XML becomes a PortalException. Any PortalException raised during the
 * fetch is put into an error cookie, and the browser is redirected to the channel's redirection
 * page.
 */
package saude.service.common.files;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.acl.ChannelPermissions;
import lumis.portal.controller.ControllerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import nac.common.helper.CommonHelper;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;

import saude.service.common.error.RedirectionPageManager;
import saude.service.common.user.AbstractUser;
import saude.webservice.WebServiceUtil;

public class FilesController {

	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;

	public static final String CONTROLLER_PATH = "saude/service/common/files/download.jsp";

	public FilesController(HttpServletRequest oRequest, HttpServletResponse oResponse, PageContext oPageContext) throws ControllerException, PortalException {
		this.request = oRequest;
		this.response = oResponse;
	}

	@SuppressWarnings("deprecation")
	public void handleRequest() throws PortalException, IOException {

		// Verificação se há sessão de um usuário autenticado
		if (SessionConfig.getCurrentSessionConfig() == null || "00000000D00000000000000000000002".equals(SessionConfig.getCurrentSessionConfig().getUserId())) {

			throw new PortalException("Acesso Negado");

		}

		try (ITransaction transaction = PortalTransactionFactory.createTransaction();) {

			// [BEGIN]: Verificação se o usuário tem elegibilidade para uso da página que retornará o Servlet

			final String channelId = request.getParameter("channelId");

			transaction.begin();

			// Any failure here, including the denial itself, leaves the method as a
			// PortalException that carries the original message, without the redirect below.
			if (!ManagerFactory.getChannelAclManager().checkPermission(SessionConfig.getCurrentSessionConfig(), channelId, ChannelPermissions.VIEW_PAGE, transaction)) {
				throw new PortalException("Acesso Negado");
			}

			// [END]

		} catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}

		try {

			response.setContentType("application/download");
			response.setCharacterEncoding("ISO-8859-1");

			GlobalFileProperty globalFileProperty = new GlobalFileProperty();

			String url = globalFileProperty.getUrlDownload();

			if ("true".equals(CookieUtil.getCookie(request, AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT))) {
				url = WebServiceUtil.replaceWebServiceUrl(url);
			}

			// The file parameter is decoded and then re-encoded as UTF-8, so it reaches the remote
			// service as a single well-formed input value.
			String file = URLDecoder.decode(request.getParameter("file"), "UTF-8");

			// Convertendo o parametro em url-encoded
			url += "?input=" + URLEncoder.encode(file, "UTF-8");
			URL fileUrl = new URL(url);
			URLConnection fileConnection = fileUrl.openConnection();
			fileConnection.setUseCaches(false);

			try (InputStream saudeIS = fileConnection.getInputStream();) {

				// Here the XML reply holds an error in sastranfer/message instead of file content.
				// Throwing it sends control to the PortalException handler below, which redirects
				// instead of streaming.
				if (fileConnection.getContentType().contains("text/xml")) {
					Reader reader = new InputStreamReader(saudeIS, "ISO-8859-1");
					String xmlError = TextUtil.read(reader);
					Document document = XmlUtil.getDocument(xmlError);
					String error = XmlUtil.selectSingleNode("sastranfer/message", document).getFirstChild().getNodeValue();
					reader.close();
					throw new PortalException(error);
				} else {
					String fileName = null;

					// A fileName passed in the link wins; otherwise the name comes from the remote
					// Content-Disposition header.
					if (request.getParameter("fileName") != null) {
						fileName = request.getParameter("fileName");
					} else {
						fileName = extractFileNameFromContentDisposition(fileConnection.getHeaderField("Content-Disposition"));
					}

					// URL-encoding turns any CR or LF into %0D or %0A, so the name stays inside
					// this one header value.
					response.addHeader("content-disposition", "attachment; filename=" + URLEncoder.encode(CommonHelper.crlfPrevention(fileName), "UTF-8"));

					ServletOutputStream responseOS = response.getOutputStream();

					IOUtils.copy(saudeIS, responseOS);
				}
			}

		} catch (PortalException e) {
			// The message is query-encoded to fit in a cookie value. The cookie is scoped to the
			// website path, or to "/" when that path is empty, and any old codeError cookie is
			// deleted.
			Cookie cookie = new Cookie("error", URIUtil.encodeQuery(e.getMessage()));

			String cookiePath = PortalUtil.getWebsiteUri(request);
			if (cookiePath.length() == 0) {
				cookiePath = "/";
			}

			cookie.setPath(cookiePath);
			cookie.setSecure(true);
			response.addCookie(cookie);
			CookieUtil.deleteCookie(this.request, this.response, "codeError");

			String pageId = new RedirectionPageManager().getPageIdByChannelId(request.getParameter("channelId"));

			response.sendRedirect(request.getContextPath() + "/main.jsp?lumPageId=" + pageId);

		} catch (Exception e) {
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the text after the first '=' in the first segment that mentions filename, matched
	 * case-insensitively. For example, "attachment; filename=report.pdf" gives "report.pdf", and a
	 * quoted value keeps its quotes. Returns null when no segment matches.
	 */
	private static final String extractFileNameFromContentDisposition(String contentDisposition) {

		String[] attributes = contentDisposition.split(";");

		for (String a : attributes) {
			if (a.toLowerCase().contains("filename")) {
				return a.substring(a.indexOf('=') + 1, a.length());
			}
		}

		return null;
	}
}
