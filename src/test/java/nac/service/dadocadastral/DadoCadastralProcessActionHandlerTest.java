package nac.service.dadocadastral;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

class DadoCadastralProcessActionHandlerTest {
	@Test
	void goesToTheLoggedPageOfThePagesChannel() throws Exception {
		Doui doui = new Doui("corretora", "nac.dadocadastral");
		doui.getRequest().setServiceInterfaceInstance("nac.dadocadastral.form");
		doui.processAction("redirectToHome", null, Map.of());
		assertEquals("main.jsp?lumPageId=NAC.home", doui.getResponse().getRedirect());
	}
}
