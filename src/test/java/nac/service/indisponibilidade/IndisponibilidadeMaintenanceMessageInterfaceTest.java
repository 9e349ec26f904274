package nac.service.indisponibilidade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

class IndisponibilidadeMaintenanceMessageInterfaceTest {
	private String render(String channelId) throws Exception {
		Doui doui = new Doui(null, "nac.indisponibilidade");
		doui.getRequest().setServiceInterfaceInstance("nac.indisponibilidade.mensagem");
		doui.getRequest().setParameters(Map.of("_nacErrorMessageChannelId", new String[] { channelId }));
		return doui.render("nac.service.indisponibilidade.IndisponibilidadeMaintenanceMessageInterface");
	}

	@Test
	void writesTheMaintenanceMessageOfTheChannel() throws Exception {
		try (Connection connection = lumis.standin.Database.connect(); Statement statement = connection.createStatement()) {
			statement.execute("INSERT INTO SASNAC_INDISPONIBILIDADE VALUES ('1ED00000000000000000000000000001', 'NAC.auto', 'O cálculo do Auto está em manutenção até as 6h.')");
		}
		assertEquals("<resultData><mensagem>O cálculo do Auto está em manutenção até as 6h.</mensagem></resultData>", render("NAC.auto"));
		assertEquals("", render("NAC.home"));
	}
}
