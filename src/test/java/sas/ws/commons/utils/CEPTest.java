package sas.ws.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The CEP lookup: the address the back end has for a CEP, as JSON. */
class CEPTest {
	@Test
	void aCepGivesItsAddressAndAnUnknownOneTheFailure() throws Exception {
		assertEquals(Map.of("logradouro", "AVENIDA PAULISTA", "bairro", "BELA VISTA", "cidade", "SAO PAULO", "uf", "SP", "sucesso", "1"), new JSONObject(CEP.getLogradouro("01311-000")).toMap());
		assertEquals("{\"sucesso\":\"0\"}", CEP.getLogradouro("99999999"));
	}
}
