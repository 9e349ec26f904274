/*
 * Adds two XML elements to the markup the superclass injects: the insured's CPF/CNPJ and the
 * first-access flag, both read from the application-scoped portlet session.
 */
package br.com.evtavia.arealogada.service.segurado.minhasapolices.serviceinterface;

import java.io.IOException;
import java.io.Writer;

import javax.portlet.PortletSession;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;

import evtavia.portal.serviceinterface.StyledServiceInterface;

public class MinhaApoliceServiceInterface extends StyledServiceInterface {
	
		public void renderInjection(Writer writer,
				IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
				throws IOException,PortalException {
			super.renderInjection(writer,request, response);
		    // Values are concatenated as they are, so an unset attribute is written as the text
		    // "null". The login action sets "arealogada.CpfCnpj" after a successful sign-in.
		    writer.write("<cpfCnpj>" + request.getPortletSession().getAttribute("arealogada.CpfCnpj",PortletSession.APPLICATION_SCOPE) + "</cpfCnpj>");
		    writer.write("<primeiroAcesso>" + request.getPortletSession().getAttribute("arealogada.LoginPrimeiroAcesso",PortletSession.APPLICATION_SCOPE) + "</primeiroAcesso>");
		}	
}
