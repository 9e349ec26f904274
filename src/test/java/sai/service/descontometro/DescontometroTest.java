package sai.service.descontometro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Admin;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class DescontometroTest {
	@TempDir
	File webRoot;

	private String action(String processAction, String... fields) throws PortalException {
		return new Admin("sai.descontometro").add(processAction, fields);
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(webRoot, path).toPath()), "UTF-8");
	}

	private static LocalDate month(int months) {
		return LocalDate.now().withDayOfMonth(1).plusMonths(months);
	}

	@Test
	void theClocksTickOfTodayAndSavingAMonthWriteThePublicFiles() throws Exception {
		System.setProperty("lumis.webRoot", webRoot.getPath());
		try {
			action("adicionarPercentualHora", "DSC_HORA", "9", "VAL_PERCENTUAL", "4.5");
			action("adicionarPercentualHora", "DSC_HORA", "14", "VAL_PERCENTUAL", "2.25");
			action("adicionarTotalMes", "DAT_REF_TOT_DESC", month(-2).toString(), "VAL_TOT_DESC_REAL_MES", "100");
			String anterior = action("adicionarTotalMes", "DAT_REF_TOT_DESC", month(-1).toString(), "VAL_TOT_DESC_REAL_MES", "0", "VAL_TOT_DESC_PROJ_MES", "120");

			// Last month's real value is still 0. The test cannot set the date: the tick does what today's day asks.
			int day = LocalDate.now().getDayOfMonth();
			SendMailManager.folder().mkdirs();
			List<File> mails = new ArrayList<File>(List.of(SendMailManager.folder().listFiles()));
			assertEquals(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant(), Doui.tick("sai.service.descontometro", "configuracao").toInstant());
			List<Set<String>> lembretes = new ArrayList<Set<String>>();
			for (File folder : SendMailManager.folder().listFiles())
				if (!mails.contains(folder))
					lembretes.add(Set.of(new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8").replaceAll("(?s).*?\nTo: ([^\n]*).*", "$1").split(", ")));
			Set<String> analistas = Set.of("ti@seguradora.example", "analista1@seguradora.example", "analista2@seguradora.example");
			Set<String> gerentes = Set.of("ti@seguradora.example", "analista1@seguradora.example", "analista2@seguradora.example", "gerencia@seguradora.example");
			assertEquals(day > 10 ? List.of() : List.of(day > 5 ? gerentes : analistas), lembretes);
			// On day 1 the tick projects this month: last month (its 0 taken as its projection, 120) times the mean monthly growth (120 / 100).
			assertEquals(day == 1 ? List.of(144.0) : List.of(), ((TabularSource<?>) new Doui("admin", "sai.descontometro").load("totalDescontoMensal", null)).getData().getRows().stream()
					.filter(row -> row.get("DAT_REF_TOT_DESC", String.class).startsWith(month(0).toString()))
					.map(row -> Double.valueOf(row.get("VAL_TOT_DESC_PROJ_MES", String.class))).collect(Collectors.toList()));
			assertEquals(day == 1, new File(webRoot, "descontometro/config.json").isFile());

			// Saving last month's real value rebuilds the files: start at refreshValue, end at the year's total so far.
			action("editarTotalMes", "COD_ID", anterior, "VAL_TOT_DESC_REAL_MES", "110", "refreshValue", "5000");
			String json = read("descontometro/config.json");
			JSONObject config = (JSONObject) new JSONParser().parse(json);
			double total = (month(-2).getYear() == month(0).getYear() ? 100 : 0) + (month(-1).getYear() == month(0).getYear() ? 110 : 0) + (day == 1 ? 144 : 0);
			assertEquals(List.of(5000.0, total, List.of(4.5, 2.25)), List.of(config.get("startValue"), config.get("finalValue"), config.get("hourPercentages")));
			assertEquals("callback(" + json + ")", read("descontometro/configp.json"));
			assertEquals(json, ((TabularSource<?>) new Doui("admin", "sai.descontometro").load("configuracao", null)).getData().getRows().get(0).get("config", String.class));

			action("editarConfiguracao", "config", "{\"startValue\":1.5}");
			assertEquals("{\"startValue\":1.5}", read("descontometro/config.json"));
			assertTrue(assertThrows(PortalException.class, () -> action("editarConfiguracao", "config", "{startValue")).getMessage().startsWith("JSON Inválido"));
		} finally {
			System.clearProperty("lumis.webRoot");
		}
	}
}
