/*
 * Renders an HTML fragment for an email signup. When both the email and apelido request parameters
 * are present, it prints an iframe that points to an external registration form and carries the
 * two values. Otherwise it prints a script that alerts the user and goes back one page.
 */
package sai.service.novidadeemail;

import java.io.IOException;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.util.XmlUtil;

public class CadastroServiceInterface extends GenericServiceInterface {

	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		String email = request.getParameter("email");
		String apelido = request.getParameter("apelido");
		
		String htmlResult = "";
		
		// Only null is rejected here; empty strings for email or apelido still produce the iframe.
		if (email != null && apelido != null) {

			// Both values are XML-escaped before being placed inside the quoted src attribute;
			// they are not URL-encoded.
			String link = "https://cadastro.example/APPL/Relacionamento/Relacionamento.NSF/RECadastroSenha?OpenForm&M800&800&" + XmlUtil.encodeXml(email) + "&" + XmlUtil.encodeXml(apelido) + "&";
		    htmlResult = "<iframe src =\"" + link  + "\"	width=\"100%\" height=\"300\" frameborder=\"0\"></iframe>";		
		} else {
			htmlResult = "<script>alert('Por favor preencha os campos apelido e email');history.back(-1);</script>";		
		}
		
		try { 
			response.getWriter().print(htmlResult);
		} catch (IOException e) {
			// An IOException from the writer is rethrown as an UnexpectedException that carries
			// only its message.
			throw new UnexpectedException(e.getLocalizedMessage());
		} 
	}
}
