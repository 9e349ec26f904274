package evtavia.property;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class ServicePropertyControlTest {
	@Test
	void fillsTheServicePropertiesEscapedForScriptUnlessAskedNotTo() throws PortalException {
		String escaped = new Doui(null, "sai.dicionario").control("<control id=\"textos\" className=\"evtavia.property.ServicePropertyControl\">"
				+ "<properties><property name=\"titulo\"/><property name=\"instrucao\"/></properties></control>");
		assertTrue(escaped.contains("<property name=\"titulo\">Dicionário de Seguros</property>"), escaped);
		assertTrue(escaped.contains("de \\\"A\\\" a \\\"Z\\\"."), escaped);
		String plain = new Doui(null, "sai.dicionario").control("<control id=\"textos\" className=\"evtavia.property.ServicePropertyControl\">"
				+ "<properties escape=\"false\"><property name=\"instrucao\"/></properties></control>");
		assertTrue(plain.contains("de \"A\" a \"Z\"."), plain);
	}
}
