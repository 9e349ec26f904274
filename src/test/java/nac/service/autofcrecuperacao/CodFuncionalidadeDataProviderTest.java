package nac.service.autofcrecuperacao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

/** The NAC feature code of the page's channel or its nearest parent's (SASNAC_FUNCIONALIDADE's seed rows). */
class CodFuncionalidadeDataProviderTest {
	private static String codigo(String serviceInstance, String interfaceInstance) throws PortalException {
		Doui doui = new Doui("corretora", serviceInstance);
		doui.getRequest().setServiceInterfaceInstance(interfaceInstance);
		return Doui.rows(doui.load("default", null));
	}

	@Test
	void theChannelsFeatureOrItsNearestParentsAndNoneAboveTheTree() throws PortalException {
		assertEquals("<source id=\"default\"><row><field name=\"lista.funcionalidadeId\">AUTO_FC_RECUPERACAO</field></row></source>", codigo("nac.autofcrecuperacao", "nac.autofcrecuperacao.home"));
		assertEquals("<source id=\"default\"><row><field name=\"lista.funcionalidadeId\">AUTO_FC_RECUPERACAO</field></row></source>", codigo("nac.autofcrecuperacao", "nac.autofcrecuperacao.consulta"));
		assertEquals("<source id=\"default\"><row><field name=\"codFuncionalidade\">AUTO</field></row></source>", codigo("nac.segundaviacarneric", "nac.segundaviacarneric.auto"));
		assertEquals("<source id=\"default\"></source>", codigo("nac.segundaviacarneric", "nac.segundaviacarneric.nac"));
	}
}
