/*
 * Fetches a document from the configured document server and relays it to the browser as a
 * download. The fetch authenticates with HTTP Basic credentials built from the login and password
 * kept in the session. Only URLs whose protocol and authority match the server named by the
 * "nac.url.inspire.exibePDF" entry are fetched. The whole body is buffered before anything is
 * written, so its length can be sent first.
 */
package br.com.evtavia.arealogada.service.auto.frota;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.controller.ControllerException;
import lumis.portal.controller.ControllerHtml;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;
import nac.url.UrlManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.ByteArrayBuffer;

public class AuthenticationLink extends ControllerHtml {
	
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.authenticationlink");
	
	public AuthenticationLink(HttpServletRequest request, HttpServletResponse response) throws ControllerException, PortalException{
		super(request, response, false);
	}
	
	public void redirect(String urlParam) {
		ServletOutputStream out = null;
		try {
			// Preparando o Authentication
			StringBuilder sb = new StringBuilder();
			// Builds "login:password" from the two session attributes; a missing attribute is
			// appended as the text "null".
			sb.append(this.request.getSession().getAttribute("arealogada.login")).append(":").append(this.request.getSession().getAttribute("arealogada.password"));
			byte[] authEncBytes = Base64.encodeBase64(sb.toString().getBytes());
			// Preparando o link: só para o servidor de documentos, que recebe as credenciais
			URL url = new URL(urlParam);
			URL servidorDocumentos = new URL(UrlManager.getUrl("nac.url.inspire.exibePDF"));
			// Both protocol and authority (host, port and any user info) must match, so an http
			// link to an https server is rejected; the exception is caught below and only logged.
			if (!url.getProtocol().equals(servidorDocumentos.getProtocol()) || !url.getAuthority().equals(servidorDocumentos.getAuthority()))
				throw new PortalException("Link fora do servidor de documentos: " + urlParam);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Authorization", "Basic " + new String(authEncBytes));
			connection.setInstanceFollowRedirects(true);
			connection.connect();
			
			BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());

			// Grows past its initial capacity of 50 as needed, which lets the exact body length be
			// set as Content-Length.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int read = 0;
			int bufSize = 512;
			byte[] buffer = new byte[bufSize];
			// Reads up to 512 bytes per pass until read returns -1 at end of stream.
			while (true) {
				read = bis.read(buffer);
				if (read == -1)
					break;
				baf.append(buffer, 0, read);
			}
			bis.close();
		
			// Preparando o download
			out = this.response.getOutputStream();
			// Copied unchanged; if the server sends none, null is passed on.
			String raw = connection.getHeaderField("Content-Disposition");
			this.response.setHeader("Content-Disposition", raw);
			this.response.setContentType(connection.getContentType());
			this.response.setContentLength(baf.toByteArray().length);
			out.write(baf.toByteArray());
			out.flush();
		} catch (Exception e) {
			// Any failure, including the server check, is logged without detail and no body is
			// written.
			logger.error("Erro ao direcionar o link");
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				logger.error("Erro ao direcionar o link");
			}
		}
	}
}
