package sai.service.faleconosco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.standin.Doui;
import lumis.standin.PortalState;

/** Contact us: the message becomes a Salesforce web-to-case post with the page's organisation. */
class FormularioTest {
	private void send(String nome) throws Exception {
		Map<String, String[]> form = new HashMap<String, String[]>();
		for (String[] field : new String[][] { { "NME_NOME", nome }, { "DSC_EMAIL", "ines@vale.example" }, { "QUEM_E_VOCE", "CLIENTE" },
				{ "PRODUTO", "AUTO" }, { "TIPO_FORMULARIO", "RECLAMACAO" }, { "DDD", "31" }, { "TELEFONE", "987651234" }, { "MENSAGEM", "Guincho demorou." } })
			form.put(field[0], new String[] { field[1] });
		Doui doui = new Doui(null, "sai.faleconosco");
		doui.getRequest().setServiceInterfaceInstance("sai.faleconosco.formulario");
		doui.processAction("enviar", null, form);
	}

	@Test
	void postsTheCaseToSalesforceAndReportsARefusedPost() throws Exception {
		BackendServer.start();
		send("Inês Vale");
		String post = null;
		for (File file : new File("target/backend/salesforce").listFiles())
			if (new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Inês Vale"))
				post = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		for (String expected : new String[] { "subject=Auto - Inês Vale", "00N3100000GxVMT=(31) 98765-1234", "orgid=00D000000000TST",
				"00N3100000GMuu5=Reclamação - Auto", "Quem é você?: CLIENTE", "Mensagem: \nGuincho demorou." })
			assertTrue(post.contains(expected), expected + " in " + post);

		PortalState.get().setProperty("propertyBag", "SAI.faleconosco", "orgid", "00DDESCONHECIDA");
		try {
			assertEquals("<text id='alertException'>Houve um erro, favor tente novamente mais tarde!</text>",
					assertThrows(PortalException.class, () -> send("Outro Nome")).getMessage());
		} finally {
			PortalState.get().setProperty("propertyBag", "SAI.faleconosco", "orgid", "00D000000000TST");
		}
	}
}
