package saude.service.empresa.informacaocadastral;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** A company picks one of its plans: the back end's plans as the choices of the list, or its refusal. */
class SelecionarPlanoTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static String pagina(String codigoEmpresa) throws Exception {
		Doui doui = new Doui(null, "saude.beneficiariosempresa");
		doui.getRequest().setServiceInterfaceInstance("saude.beneficiariosempresa.plano");
		doui.getRequest().setParameters(Map.of("codigoEmpresa", new String[] { codigoEmpresa }));
		return doui.render("saude.webservice.doui.webserviceinterface.SelectPlanoWebServiceInterface");
	}

	@Test
	void theCompanysPlansAreTheChoicesAndAnUnknownCompanyGetsTheRefusal() throws Exception {
		String planos = pagina("1234");
		assertTrue(planos.contains("<option value=\"PL-10\">Sa&uacute;de Empresa Plus</option>") && planos.contains("<option value=\"PL-20\">Sa&uacute;de Empresa Essencial</option>"), planos);
		String recusa = pagina("9999");
		assertTrue(recusa.contains("<p class=\"erro\">Empresa sem planos ativos.</p>"), recusa);
	}
}
