package nac.service.funcionalidade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.transaction.PortalTransactionFactory;
import lumis.standin.Database;
import lumis.standin.Doui;
import lumis.util.ITransaction;
import nac.autorizacao.FuncionalidadeFachada;

/** The features' administration: its cache clearing and its group picker. */
class FuncionalidadeAdminTest {
	private static String codigoDoCanal(String channelId) throws Exception {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			return new FuncionalidadeFachada().getByChannelId(channelId, transaction).getCodFuncNac();
		} finally {
			transaction.dispose();
		}
	}

	private static void sql(String sql, String... values) throws Exception {
		try (Connection connection = Database.connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setString(i + 1, values[i]);
			statement.executeUpdate();
		}
	}

	@Test
	void aChangedFeatureIsReadAgainOnlyAfterTheCacheIsClearedAndThePickerOpensTheNacPopup() throws Exception {
		sql("INSERT INTO SASNAC_FUNCIONALIDADE (COD_ID, COD_FUNC_NAC, ID_CANAL) VALUES (?, ?, ?)", "F00000000000000000000000000000C1", "CACHE_ANTES", "NAC.teste.cache");
		try {
			assertEquals("CACHE_ANTES", codigoDoCanal("NAC.teste.cache"));
			sql("UPDATE SASNAC_FUNCIONALIDADE SET COD_FUNC_NAC = ? WHERE COD_ID = ?", "CACHE_DEPOIS", "F00000000000000000000000000000C1");
			assertEquals("CACHE_ANTES", codigoDoCanal("NAC.teste.cache"));

			Map<String, Object> result = new Doui("admin", "nac.funcionalidade").processAction("limparCache", null, Map.of());
			assertEquals("1", result.get("doui_default"));
			assertEquals("CACHE_DEPOIS", codigoDoCanal("NAC.teste.cache"));
		} finally {
			sql("DELETE FROM SASNAC_FUNCIONALIDADE WHERE COD_ID = ?", "F00000000000000000000000000000C1");
		}

		String control = new Doui("admin", "nac.funcionalidade").control("<control id=\"grupo\" dataId=\"ID_GRUPO\" showType=\"2\" className=\"nac.service.funcionalidade.NacPrincipalPickerControl\"/>");
		assertTrue(control.contains("<popupUrl>"), control);
		for (String parameter : new String[] { "lumRSI=nac.funcionalidade", "lumRTI=nac.service.funcionalidade.selectNacPrincipal", "callbackFunction=selectPrincipal_grupo", "showType=2" })
			assertTrue(control.contains(parameter), control);
	}
}
