package evtavia.portal.serviceinterface;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class StyledServiceInterfaceTest {
	@Test
	void rendersThePageUserAndInterfaceContext() throws PortalException {
		Doui doui = new Doui("admin", "sai.acompanhamentodevolucao");
		doui.getRequest().setServiceInterfaceInstance("sai.devolucao.consulta");
		String xml = doui.render("evtavia.portal.serviceinterface.StyledServiceInterface");
		for (String expected : new String[] { "<serviceInstanceId>sai.acompanhamentodevolucao</serviceInstanceId>", "<pageId>SAI.devolucao</pageId>",
				"<channelId>SAI</channelId>", "<firstName>Administrador</firstName>", "<userLogin>admin</userLogin>",
				"<interfaceCss>sai-service-acompanhamentodevolucao sai-service-acompanhamentodevolucao-administration lum-administration-area lum-interface-type-administration</interfaceCss>",
				"<pageName>Acompanhe sua devolução</pageName>", "<isAdministration>true</isAdministration>" })
			assertTrue(xml.contains(expected), expected + " in " + xml);
	}
}
