package sai.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lumis.portal.file.FileParameter;
import lumis.standin.Doui;

class FileUploadControlTest {
	@TempDir
	Path folder;

	private String upload(String serviceInstanceId, String interfaceInstanceId, Path file) throws Exception {
		Doui doui = new Doui("admin", serviceInstanceId);
		doui.getRequest().setServiceInterfaceInstance(interfaceInstanceId);
		doui.getRequest().setFileParameter("sai.arquivo", new FileParameter(file.toFile(), "text/csv"));
		return doui.control("<control id=\"sai.arquivo\" className=\"sai.control.FileUploadControl\"/>");
	}

	@Test
	void copiesTheUploadToTheInstancePathOrIdUnderTheWebRoot() throws Exception {
		Path file = Files.writeString(Files.createDirectories(folder.resolve("upload")).resolve("calendario-2026.csv"), "Titulo;Data\nAssembleia;2026-03-10\n");
		System.setProperty("lumis.webRoot", folder.resolve("www").toString());
		try {
			assertTrue(upload("sai.calendarioarquivos", "sai.calendario.upload", file).contains("<suffixId>sai_arquivo</suffixId>"));
			upload("sai.acompanhamentodevolucao", "sai.devolucao.consulta", file);
		} finally {
			System.clearProperty("lumis.webRoot");
		}
		assertEquals(Files.readString(file), Files.readString(folder.resolve("www/sai/files/calendario/calendario-2026.csv")));
		assertEquals(Files.readString(file), Files.readString(folder.resolve("www/sai/files/sai.acompanhamentodevolucao/calendario-2026.csv")));
	}
}
