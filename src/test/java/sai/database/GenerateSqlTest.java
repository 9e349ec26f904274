package sai.database;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateSqlTest {
	@TempDir
	File workDir;

	@Test
	void writesTheOracleDdlOfEveryServiceWithADatabaseDefinition() throws Exception {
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
		assertTrue(sql.contains("-- Generated SQL for: sai/service/dicionario/database"), sql);
		assertTrue(sql.contains("CREATE TABLE SASIN_MANUAL_SEGURO (\r\n\tCOD_MANUAL CHAR(32) NOT NULL,"), sql);
		assertTrue(sql.contains("CONSTRAINT PK_SASIN_REVISTA PRIMARY KEY (COD_ID)"), sql);
		assertTrue(!sql.contains("acompanhamentodevolucao"), sql);
		assertTrue(new String(Files.readAllBytes(new File(workDir, "generateSqlLog.txt").toPath()), "UTF-8").contains("generated sql for:sai/service/vocesabia/database/databasedefinition.xml"));
	}
}
