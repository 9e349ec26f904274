package nac.service.critica;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

/** The product or origin system an administrator stores per service instance (carteiraproduto, documentoscancelados, critica). */
class FiltroProdutoOrigemTest {
	private static String salvar(String serviceInstance, String processAction, String field, String value) throws PortalException {
		return (String) new Doui("admin", serviceInstance).processAction(processAction, null, value == null ? Map.of() : Map.of(field, new String[] { value })).get("doui_default");
	}

	private static String ler(String serviceInstance, String source) throws PortalException {
		return Doui.rows(new Doui(null, serviceInstance).load(source, null));
	}

	@Test
	void eachInstanceReadsBackWhatItsAdministratorStored() throws PortalException {
		assertEquals("1", salvar("nac.carteiraproduto", "salvar", "sistemaorigem", "SIS&AUTO"));
		assertEquals("1", salvar("nac.documentoscancelados", "salvar", "produto", "Vida <PME>"));
		assertEquals("1", salvar("nac.critica", "salvar", "sistemaorigem", "EMISSAO"));
		assertEquals("1", salvar("nac.critica", "salvarProduto", "produto", "Residencial"));

		assertEquals("<source id=\"default\"><row><field name=\"sistemaorigem\">SIS&amp;AUTO</field></row></source>", ler("nac.carteiraproduto", "default"));
		assertEquals("<source id=\"default\"><row><field name=\"produto\">Vida &lt;PME&gt;</field></row></source>", ler("nac.documentoscancelados", "default"));
		assertEquals("<source id=\"default\"><row><field name=\"sistemaorigem\">EMISSAO</field></row></source>", ler("nac.critica", "default"));
		assertEquals("<source id=\"produto\"><row><field name=\"produto\">Residencial</field></row></source>", ler("nac.critica", "produto"));

		assertEquals("1", salvar("nac.critica", "salvar", "sistemaorigem", null));
		assertEquals("<source id=\"sistemaorigem\"></source>", ler("nac.critica", "sistemaorigem"));
	}
}
