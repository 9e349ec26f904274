package saude.service.empresa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

/** The companies' area: the management report link, the beneficiaries and the provider network. */
class EmpresaTest {
	@Test
	void theReportLinkCarriesTheCompanyUserDateAndToken() throws Exception {
		Doui doui = new Doui("admin", "saude.relatoriogerencial");
		doui.getRequest().setServiceInterfaceInstance("saude.relatoriogerencial.link");
		doui.getRequest().getPortletSession().setAttribute("saude.code.empresa", "A1234", 1);
		doui.getRequest().getPortletSession().setAttribute("saude.user.empresa", "joao", 1);
		String script = String.valueOf(doui.processAction("abrirRelatorio", null, Map.of()).get("doui_runJavascript"));
		String prefix = "setaPostForm('http://relatorios-desenv.example/relatoriosgerenciais/pages/home.faces#A1234#joao#" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "#";
		assertTrue(script.startsWith(prefix) && script.matches(".*#\\d\\d:\\d\\d:\\d\\d#[^#']+'\\)"), script);
	}

	@Test
	void theCompanySeesTheBeneficiariesOfItsSearchOrTheBackEndsRefusal() throws Exception {
		backend.BackendServer.start();
		for (String busca : new String[] { "Silva", "Xavier" }) {
			Doui doui = new Doui("admin", "saude.beneficiariosempresa");
			doui.getRequest().setServiceInterfaceInstance("saude.beneficiariosempresa.selecionar");
			doui.getRequest().setParameters(Map.of("entradaBusca", new String[] { busca }));
			String html = doui.render("saude.webservice.doui.webserviceinterface.SelectSeguradoWebServiceInterface");
			if (busca.equals("Silva"))
				assertTrue(html.contains("<li data-codigo=\"0077001100\" data-codigo-exib=\"0077001100-3\">Marta Silva</li>") && html.contains("Rui Silva"), html);
			else
				assertTrue(html.contains("<p class=\"erro\">Nenhum benefici&aacute;rio encontrado para a busca.</p>"), html);
		}
	}

	@Test
	void theCompanySearchesTheNetworkByStateAndCity() throws Exception {
		backend.BackendServer.start();
		Doui doui = new Doui("admin", "saude.redereferenciada.empresa");
		doui.getRequest().setServiceInterfaceInstance("saude.redereferenciada.empresa.busca");
		doui.getRequest().setParameters(Map.of("ufPrestador", new String[] { "SP" }, "codMunicipio", new String[] { "3509502" }));
		String busca = doui.render(null);
		assertTrue(busca.contains("id=\"uf\" sourceId=\"uf\"><data><value>SP</value>") && busca.contains("id=\"municipioPadrao\" sourceId=\"municipio\"><data><value>3550308</value>"), busca);
		assertTrue(busca.contains("<field id=\"nome\">Clínica Campinas</field>") && busca.contains("<field id=\"urlRedeReferenciada\">http://localhost:8080/backend</field>"), busca);
	}

	@Test
	void theHeaderOfAPickedDependantLeavesItsHoldersCodeInTheSession() throws Exception {
		backend.BackendServer.start();
		Doui doui = new Doui("admin", "saude.beneficiariosempresa");
		doui.getRequest().setServiceInterfaceInstance("saude.beneficiariosempresa.cabecalho");
		doui.getRequest().getPortletSession().setAttribute(saude.service.common.user.AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, "0012345601", 1);
		assertTrue(Doui.rows(doui.load("selectBeneficiarioSource", null)).contains("Bruno Dependente"));
		assertEquals("0012345600", doui.getRequest().getPortletSession().getAttribute(saude.service.common.user.AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, 1));
	}

	@Test
	void theCompanyPicksABeneficiaryThroughThePickersOwnProcessAction() throws Exception {
		backend.BackendServer.start();
		Doui doui = new Doui("admin", "saude.beneficiariosempresa");
		doui.getRequest().setServiceInterfaceInstance("saude.beneficiariosempresa.selecionar");
		doui.processAction("alterarcodigosegurado", null, Map.of("seguradoSelecionadoBuscaDimanic", new String[] { "0077001100" }, "seguradoSelecionadoBuscaDimanicExib", new String[] { "0077001100-3" }));
		assertEquals("0077001100-3", doui.getRequest().getPortletSession().getAttribute(saude.service.common.user.AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, 1));
	}
}
