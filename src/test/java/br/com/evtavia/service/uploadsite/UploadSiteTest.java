package br.com.evtavia.service.uploadsite;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

/** The static-site upload: a zip unpacked to the web root's preview, then published over the live site. */
class UploadSiteTest {
	private static String step(String processAction, String filename) throws Exception {
		Map<String, String[]> fields = filename == null ? Map.of() : Map.of("filename", new String[] { filename });
		return (String) new Doui("admin", "uploadsite").processAction(processAction, null, fields).get("doui_message");
	}

	@Test
	void aZipGoesToThePreviewAndIsThenPublishedKeepingTheOldSite() throws Exception {
		File webRoot = Files.createTempDirectory("www").toFile();
		File zip = new File(lumis.portal.PortalConfiguration.getCurrentConfiguration().getLumisDataPath(), "campanha/site-2026.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("index.html"));
			out.write("<h1>Campanha 2026</h1>".getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("css/site.css"));
			out.write("h1{color:red}".getBytes("UTF-8"));
		}
		new File(webRoot, "campanha").mkdirs();
		Files.writeString(new File(webRoot, "campanha/index.html").toPath(), "<h1>Campanha 2025</h1>");
		System.setProperty("lumis.webRoot", webRoot.getPath());
		try {
			assertEquals("Não há pré-visualização a publicar.", step("publish", null));
			assertEquals("Site descompactado para pré-visualização.", step("uncompress", "site-2026.zip"));
			assertEquals(List.of("<h1>Campanha 2026</h1>", "h1{color:red}", "<h1>Campanha 2025</h1>"), List.of(Files.readString(new File(webRoot, "campanha.preview/index.html").toPath()),
					Files.readString(new File(webRoot, "campanha.preview/css/site.css").toPath()), Files.readString(new File(webRoot, "campanha/index.html").toPath())));
			assertEquals("Site publicado.", step("publish", null));
			assertEquals(List.of("<h1>Campanha 2026</h1>", "<h1>Campanha 2025</h1>", false), List.of(Files.readString(new File(webRoot, "campanha/index.html").toPath()),
					Files.readString(new File(webRoot, "campanha.old/index.html").toPath()), new File(webRoot, "campanha.preview").exists()));
			step("uncompress", "site-2026.zip");
			assertEquals(List.of("Pré-visualização descartada.", false), List.of(step("reset", null), new File(webRoot, "campanha.preview").exists()));
		} finally {
			System.clearProperty("lumis.webRoot");
		}
	}
}
