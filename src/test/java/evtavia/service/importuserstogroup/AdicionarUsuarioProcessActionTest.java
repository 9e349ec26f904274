package evtavia.service.importuserstogroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;
import lumis.standin.PortalState;

class AdicionarUsuarioProcessActionTest {
	@TempDir
	File folder;

	private Object importar(String... lines) throws Exception {
		File file = new File(folder, "logins.csv");
		Files.write(file.toPath(), List.of(lines));
		return new Doui("admin", "evtavia.importuserstogroup").processAction("importar", null, Map.of("groupid", new String[] { "NAC.pilotoChat" }),
				Map.of("file", new FileDataType.Data(file, "text/csv"))).get("doui_message");
	}

	@Test
	void theFoundUsersJoinTheGroupAndTheSummaryCountsTheRest() throws Exception {
		PortalState.reset();
		try {
			String message = (String) importar("USER_LOGIN", "corretora", "redatora", "ninguem");
			assertTrue(message.startsWith("Os seguintes logins não foram encontrados: ninguem."), message);
			assertTrue(message.contains("Foram inseridos 1 logins com sucesso: corretora"), message);
			assertTrue(message.contains("Foram encontrados 1 erros: redatora"), message);
			assertTrue(ManagerFactory.getGroupManager().isMember(null, "NAC.pilotoChat", "5A1000000000000000000000000000C1", null));
		} finally {
			PortalState.reset();
		}
	}

	@Test
	void aFileWithoutTheHeaderIsRefused() {
		PortalException refused = assertThrows(PortalException.class, () -> importar("corretora"));
		assertEquals("Arquivo Sem Cabeçalho no Formato Correto!", refused.getMessage());
	}
}
