package nac.database;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


class GenerateSqlTest {
	@TempDir
	File workDir;

	@Test
	void writesTheOracleDdlOfEveryNacServiceWithADatabaseDefinition() throws Exception {
		String userDir = System.getProperty("user.dir");
		System.setProperty("lumis.definitionPath", new File(userDir, "src/main/def").getPath());
		System.setProperty("user.dir", workDir.getPath());
		try {
			GenerateSql.main(new String[] { "-s" });
		} finally {
			System.setProperty("user.dir", userDir);
			System.clearProperty("lumis.definitionPath");
		}
		String sql = new String(Files.readAllBytes(new File(workDir, "db_oracle.sql").toPath()), "UTF-8");
		assertTrue(sql.startsWith("-- Lumis Portal Oracle Scripts"), sql);
		assertTrue(sql.contains("-- Generated SQL for: nac/service/indisponibilidade/database"), sql);
		assertTrue(sql.contains("CREATE TABLE SASNAC_LINKS_RAPIDOS_USUARIO (\r\n\tCOD_ID CHAR(32) NOT NULL,"), sql);
		assertTrue(sql.contains("CONSTRAINT PK_SASNAC_CIRCULAR_PROD PRIMARY KEY (COD_SASNAC_CIRCULAR_PROD)"), sql);
		assertTrue(!sql.contains("SASIN_"), sql);
		assertTrue(new String(Files.readAllBytes(new File(workDir, "generateSqlLog.txt").toPath()), "UTF-8").contains("generated sql for:nac/autenticacao/database/databasedefinition.xml"));
	}
}
