package sai.service.servicosonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Admin;
import lumis.standin.Doui;

class ServicosOnlineTest {
	private final Admin admin = new Admin("sai.servicosonline");

	private String render(String interfaceInstance, String className, String... parameters) throws PortalException {
		Doui doui = new Doui(null, "sai.servicosonline");
		doui.getRequest().setServiceInterfaceInstance(interfaceInstance);
		doui.getRequest().setParameters(Admin.fields(parameters));
		return doui.render(className);
	}

	@Test
	void listsOptionsRedirectsByTheChannelAreaAndGuardsDeletion() throws PortalException {
		String auto = admin.add("adicionarTipo1", "NME_TITULO", "Seguro Auto");
		String sinistro = admin.add("adicionarTipo2", "COD_TIPO1", auto, "NME_TITULO", "Sinistro");
		String apolice = admin.add("adicionarTipo2", "COD_TIPO1", auto, "NME_TITULO", "Apólice & boletos");
		admin.add("adicionarTipo3", "COD_TIPO2", sinistro, "NME_TITULO", "Aviso de sinistro");

		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><resultData><option value=\"" + apolice + "\">Apólice &amp; boletos</option>"
				+ "<option value=\"" + sinistro + "\">Sinistro</option></resultData>",
				render(null, "sai.service.servicosonline.ServicosOnlineInterface", "id", auto, "tipo", "2"));

		String redirect = render("sai.servicosonline.auto", "sai.service.servicosonline.ServicosOnlineTipo1ListInterface");
		assertTrue(redirect.contains("href = href + 'mai';\n\t\thref = href + 'n.jsp?lumPageId=SAI.auto.servicos&tipo1Id=" + auto + "';"), redirect);
		String lista = render("sai.servicosonline.auto", "sai.service.servicosonline.ServicosOnlineTipo1ListInterface", "tipo1Id", auto);
		assertTrue(lista.startsWith("<renderData>") && lista.contains("Apólice &amp; boletos") && lista.contains("<field name=\"NME_TITULO\">Aviso de sinistro</field>"), lista);

		assertEquals("Existem serviços tipo 2 cadastrados para este(s) Tipo(s)!", assertThrows(PortalException.class, () -> admin.run("excluirTipo1", "COD_ID", auto)).getMessage());
		assertEquals("Existem serviços tipo 3 cadastrados para este(s) Tipo(s)!", assertThrows(PortalException.class, () -> admin.run("excluirTipo2", "COD_ID", sinistro)).getMessage());
		assertEquals("1", admin.run("excluirTipo2", "COD_ID", apolice).get("doui_default"));
		assertEquals("1", admin.run("alterarTipo1", "COD_ID", auto, "NME_TITULO", "Seguro Auto").get("doui_default"));
		assertEquals("1", admin.run("alterarTipo2", "COD_ID", sinistro, "NME_TITULO", "Sinistros").get("doui_default"));
	}
}
