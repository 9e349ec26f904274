package nac.service.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** The downloads with their ids decoded, and the shipped file layouts shown through the screen's XSL or as they are. */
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

		String definition = "<control id=\"layout\" className=\"nac.service.download.LayoutPresentationControl\"><parameterMapping OpcaoVOParameterName=\"opcaoVO\" TipoVOParameterName=\"tipoVO\""
				+ " defaultXslFile=\"nac/service/download/layout/layout.xsl\"><parameter value=\"comissoes\"><xmlFilePath>nac/download/comissoes.xml</xmlFilePath></parameter>"
				+ "<parameter value=\"bruto\"><xmlFilePath>nac/download/comissoes.xml</xmlFilePath><doTransform>false</doTransform></parameter></parameterMapping></control>";
		doui.getRequest().setParameters(Map.of("opcaoVO", new String[] { "comissoes" }, "tipoVO", new String[] { "TXT" }));
		assertTrue(doui.control(definition).contains("<data>Extrato de comissões (TXT)\nEV: 1-8\nVALOR: 9-20\n</data>"));
		Doui layout = new Doui("corretora", "nac.download");
		layout.getRequest().setServiceInterfaceInstance("nac.download.layout");
		layout.getRequest().setParameters(Map.of("opcaoVO", new String[] { "producao" }, "tipoVO", new String[] { "TXT" }));
		assertTrue(layout.render(null).contains("<data>Produção (TXT)\nEV: 1-8\nAPOLICE: 9-18\nPREMIO: 19-30\n</data>"));
		doui.getRequest().setParameters(Map.of("opcaoVO", new String[] { "bruto" }, "tipoVO", new String[] { "TXT" }));
		assertTrue(doui.control(definition).contains("<campo fim=\"20\" inicio=\"9\" nome=\"VALOR\"/><tipoVO>TXT</tipoVO></layout>"));
	}
}
