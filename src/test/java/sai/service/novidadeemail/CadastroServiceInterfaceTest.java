package sai.service.novidadeemail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class CadastroServiceInterfaceTest {
	private String render(Map<String, String[]> parameters) throws PortalException {
		Doui doui = new Doui(null, "sai.novidadeemail");
		doui.getRequest().setParameters(parameters);
		return doui.render("sai.service.novidadeemail.CadastroServiceInterface");
	}

	@Test
	void opensTheSignUpFormForTheTypedAddressOrAsksForBothFields() throws PortalException {
		assertEquals("<iframe src =\"https://cadastro.example/APPL/Relacionamento/Relacionamento.NSF/RECadastroSenha?OpenForm&M800&800&ana@lima.example&Ana &amp; Cia&\""
				+ "\twidth=\"100%\" height=\"300\" frameborder=\"0\"></iframe>",
				render(Map.of("email", new String[] { "ana@lima.example" }, "apelido", new String[] { "Ana & Cia" })));
		assertEquals("<script>alert('Por favor preencha os campos apelido e email');history.back(-1);</script>", render(Map.of("email", new String[] { "ana@lima.example" })));
	}
}
