package sai.service.calendarioarquivos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class ImportarCsvTest {
	private void importar(String name, String text) throws Exception {
		File file = new File("target/test-uploads/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		new Doui("admin", "sai.calendarioarquivos").processAction("importar", null, Map.of(), Map.of("arquivo", new FileDataType.Data(file, "text/csv")));
	}

	@Test
	void theUploadControlKeepsTheFileUnderTheInstancesPath() throws Exception {
		File file = new File("target/test-uploads/agenda/agenda-2027.csv");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "Titulo;Data\nPagamento IPVA;15/01/2027\n".getBytes(StandardCharsets.ISO_8859_1));
		Doui doui = new Doui("admin", "sai.calendarioarquivos");
		doui.getRequest().setServiceInterfaceInstance("sai.calendario.upload");
		doui.processAction("importar", null, Map.of(), Map.of("arquivo", new FileDataType.Data(file, "text/csv")));
		String path = lumis.standin.PortalState.get().getProperty("serviceInstance", "sai.calendarioarquivos", "Path");
		assertEquals(List.of("Titulo;Data", "Pagamento IPVA;15/01/2027"), Files.readAllLines(new File("target/portal/www/sai/files/" + path + "/agenda-2027.csv").toPath()));
	}

	private List<String> titulos(String inicio, String fim) throws PortalException {
		Doui doui = new Doui(null, "sai.calendarioarquivos");
		doui.getRequest().setParameters(Map.of("DATA_INICIO", new String[] { inicio }, "DATA_FIM", new String[] { fim }));
		return ((TabularSource<?>) doui.load("default", null)).getData().getRows().stream().map(row -> row.get("TITULO", String.class)).collect(Collectors.toList());
	}

	@Test
	void importsTheRowsAndListsThePeriodWithBothBounds() throws Exception {
		importar("calendario.csv", "Titulo;Data\nEntrega DIRF;27/02/2026\n\nEntrega RAIS ; 31/03/2026\nInforme de rendimentos;30/04/2026\n");
		assertEquals(List.of("Entrega DIRF", "Entrega RAIS"), titulos("27/02/2026", "31/03/2026"));

		assertEquals("Erro ao processar a data verifique a linha 3 do arquivo. Formato permitido: dd/MM/aaaa - 01/01/2016",
				assertThrows(PortalException.class, () -> importar("datas.csv", "Titulo;Data\nPrimeira;02/01/2026\nSegunda;3/1/2026\n")).getMessage());
		assertEquals("Erro ao processar a data verifique a linha 2 do arquivo. Formato permitido: dd/MM/aaaa - 01/01/2016",
				assertThrows(PortalException.class, () -> importar("fevereiro.csv", "Titulo;Data\nFim de fevereiro;31/02/2026\n")).getMessage());
		assertEquals("O cabeçalho do arquivo está no formato inválido!", assertThrows(PortalException.class, () -> importar("cabecalho.csv", "Nome;Dia\n")).getMessage());
		assertEquals("Arquivo com o formato invalido!", assertThrows(PortalException.class, () -> importar("calendario.txt", "Titulo;Data\n")).getMessage());
		assertEquals(List.of("Entrega DIRF", "Entrega RAIS", "Informe de rendimentos"), titulos("01/01/2026", "31/12/2026"));
	}
}
