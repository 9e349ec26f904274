package sai.service.ags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;

class AGSStyledServiceInterfaceTest {
	@Test
	void linksTheThreeTrackingPages() throws PortalException {
		Doui doui = new Doui(null, "sai.ags");
		doui.getRequest().setServiceInterfaceInstance("sai.ags.links");
		String xml = doui.render(null);
		assertTrue(xml.contains("<userLogin>guest</userLogin>"
				+ "<urlAcompanhamentoTerceiro><![CDATA[main.jsp?lumPageId=8A619BA6480E790B01480E941BEB508C]]></urlAcompanhamentoTerceiro>"
				+ "<urlAcompanhamentoCorretor><![CDATA[main.jsp?lumPageId=8A488AD616CF43580116CF6218DA0239]]></urlAcompanhamentoCorretor>"
				+ "<urlAcompanhamentoSegurado><![CDATA[main.jsp?lumPageId=402881823D9DF8EE013D9E0F894208B0]]></urlAcompanhamentoSegurado>"
				+ "<interfaceCss>"), xml);
		// each a page of the portal (none: PortalObjectNotFoundException)
		for (String pageId : new String[] { "8A619BA6480E790B01480E941BEB508C", "8A488AD616CF43580116CF6218DA0239", "402881823D9DF8EE013D9E0F894208B0" })
			assertEquals(pageId, ManagerFactory.getPageManager().get(null, pageId, null).getId());
	}
}
