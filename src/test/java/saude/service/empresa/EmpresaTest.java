package saude.service.empresa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

/** The companies' area: the management report link. */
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
}
