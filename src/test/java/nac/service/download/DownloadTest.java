package nac.service.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.standin.Doui;

/** The downloads with their ids decoded, and a file layout shown through the screen's XSL or as it is. */
class DownloadTest {
	@Test
	void decodesTheIdsAndShowsTheLayouts() throws Exception {
		BackendServer.start();
		Doui doui = new Doui("corretora", "nac.download");
		doui.getRequest().setServiceInterfaceInstance("nac.download.lista");
		doui.getRequest().setParameters(Map.of("tipo", new String[] { "COMISSOES" }));
		List<Object> ids = new ArrayList<Object>();
		for (ISourceData row : ((TabularSource<?>) doui.load("default", null)).getData().getRows())
			ids.add(row.get("download.id"));
		assertEquals("comissoes/2026-03 extrato anual.txt", ids.get(0));
		assertTrue(ids.get(1) == null || "".equals(ids.get(1)));

		File layout = new File(PortalBaseFolder.DATA.getAbsolutePath("nac/download/comissoes.xml"));
		layout.getParentFile().mkdirs();
		Files.write(layout.toPath(), "<layout nome=\"Extrato de comissões\"><campo nome=\"EV\" inicio=\"1\" fim=\"8\"/><campo nome=\"VALOR\" inicio=\"9\" fim=\"20\"/></layout>".getBytes("UTF-8"));
		String definition = "<control id=\"layout\" className=\"nac.service.download.LayoutPresentationControl\"><parameterMapping OpcaoVOParameterName=\"opcaoVO\" TipoVOParameterName=\"tipoVO\""
				+ " defaultXslFile=\"nac/service/download/layout/layout.xsl\"><parameter value=\"comissoes\"><xmlFilePath>nac/download/comissoes.xml</xmlFilePath></parameter>"
				+ "<parameter value=\"bruto\"><xmlFilePath>nac/download/comissoes.xml</xmlFilePath><doTransform>false</doTransform></parameter></parameterMapping></control>";
		doui.getRequest().setParameters(Map.of("opcaoVO", new String[] { "comissoes" }, "tipoVO", new String[] { "TXT" }));
		assertTrue(doui.control(definition).contains("<data>Extrato de comissões (TXT)\nEV: 1-8\nVALOR: 9-20\n</data>"));
		doui.getRequest().setParameters(Map.of("opcaoVO", new String[] { "bruto" }, "tipoVO", new String[] { "TXT" }));
		assertTrue(doui.control(definition).contains("<campo fim=\"20\" inicio=\"9\" nome=\"VALOR\"/><tipoVO>TXT</tipoVO></layout>"));
	}
}
