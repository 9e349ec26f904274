/*
 * Adds three portal URLs to the rendered XML, each pointing at a fixed page id and written as its
 * own element wrapped in CDATA, so characters in the URL need no escaping.
 */
package sai.service.ags;

import java.io.IOException;
import java.io.Writer;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;

import evtavia.portal.serviceinterface.StyledServiceInterface;

public class AGSStyledServiceInterface extends StyledServiceInterface
{
	
	@Override
	protected void renderInjection( Writer out, IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws IOException, PortalException
	{
		// Whatever reads the rendered XML looks for these element names
		// (urlAcompanhamentoTerceiro, urlAcompanhamentoCorretor, urlAcompanhamentoSegurado), so
		// renaming one here means changing that reader as well.
		IServiceInterfaceUrl url = response.createPortalURL();
		url.setPageId("8A619BA6480E790B01480E941BEB508C");
		out.write( "<urlAcompanhamentoTerceiro><![CDATA[" + url.toString() + "]]></urlAcompanhamentoTerceiro>" );
		
		url = response.createPortalURL();
		url.setPageId("8A488AD616CF43580116CF6218DA0239");
		out.write( "<urlAcompanhamentoCorretor><![CDATA[" + url.toString() + "]]></urlAcompanhamentoCorretor>" );
		
		url = response.createPortalURL();
		url.setPageId("402881823D9DF8EE013D9E0F894208B0");
		out.write( "<urlAcompanhamentoSegurado><![CDATA[" + url.toString() + "]]></urlAcompanhamentoSegurado>" );
	}
	
}
