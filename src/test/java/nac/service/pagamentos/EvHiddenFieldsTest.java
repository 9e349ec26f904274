package nac.service.pagamentos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** The broker's (producer code 12345) EVs in the payment and pension screens' hidden fields: the composed
 * sales structures from the back end (each screen as its instance renders it), the health grade and sales
 * structures from the naconline tables; broker 5001's screens carry its one EV, its own code. */
class EvHiddenFieldsTest {
	@Test
	void listsTheBrokersEvs() throws Exception {
		BackendServer.start();
		Doui doui = new Doui("nac12345", "nac.pagamentos");
		doui.getRequest().setServiceInterfaceInstance("nac.pagamentos.consulta");
		for (String[] tela : new String[][] { { "nac.pagamentos", "nac.pagamentos.consulta" }, { "nac.extratoprevidencia", "nac.extratoprevidencia.extrato" } }) {
			Doui screen = new Doui("nac12345", tela[0]);
			screen.getRequest().setServiceInterfaceInstance(tela[1]);
			String rendered = screen.render(null);
			assertTrue(rendered.contains("id=\"codigoEstruturaVenda\" type=\"lum_inputHidden\"><data><value>EV-100,EV-200</value></data>"), rendered);
		}
		assertTrue(doui.control("<control id=\"evGrade\" className=\"nac.service.pagamentos.CodigoEVGradeInputHiddenControl\"/>").contains("<value>GS-900,EV-100,EV-200</value>"));
		assertEquals("GS-900,EV-100,EV-200", ((TabularSource<?>) doui.load("evGrade", null)).getData().get("LISTA_EV_GRADE"));
	}

	@Test
	void broker5001sScreensOpenWithItsStructure() throws Exception {
		BackendServer.start();
		Doui login = new Doui(null, "nac.autenticacao");
		login.getRequest().setServiceInterfaceInstance("nac.login");
		login.processAction("login", null, Map.of("login", new String[] { "nac5001" }, "password", new String[] { "senha-nac-5001" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		for (String tela : new String[] { "nac.pagamentos.consulta", "nac.extratoprevidencia.extrato" }) {
			Doui screen = new Doui("cn=nac5001,ou=corretores,dc=seguradora,dc=example", tela.substring(0, tela.lastIndexOf('.')));
			screen.getRequest().setServiceInterfaceInstance(tela);
			assertTrue(screen.render(null).contains("id=\"codigoEstruturaVenda\" type=\"lum_inputHidden\"><data><value>5001</value></data>"), tela);
		}
	}
}
