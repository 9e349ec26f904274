package sai.service.eventos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Admin;
import lumis.standin.Doui;

class EventosFilterTest {
	private final LocalDate hoje = LocalDate.now();

	private void add(String titulo, LocalDate inicio, LocalDate fim, String local, String localId) throws PortalException {
		new Doui("admin", "sai.eventos").processAction("adicionar", null, Map.of("NME_TITULO", new String[] { titulo }, "DAT_EVENTO", new String[] { inicio.toString() },
				"DAT_FIM_EVENTO", new String[] { fim.toString() }, "COD_LOCAL_EVENTO", new String[] { local }, "COD_LOCAL_EVENTO_ID", new String[] { localId }));
	}

	private TabularSource<?> load(String source, String... parameters) throws PortalException {
		Doui doui = new Doui(null, "sai.eventos");
		doui.getRequest().setParameters(Admin.fields(parameters));
		return (TabularSource<?>) doui.load(source, null);
	}

	private List<String> titulos(String... parameters) throws PortalException {
		return load("default", parameters).getData().getRows().stream().map(row -> row.get("NME_TITULO", String.class)).collect(Collectors.toList());
	}

	@Test
	void startsFromTodayAndBuildsTheYearMonthPlaceTree() throws PortalException {
		add("Feira passada", hoje.minusYears(1), hoje.minusYears(1), "Expo Centro", "0EC0000000000000000000000000000A");
		add("Congresso", hoje, hoje.plusDays(40), "Centro de Convenções", "0CC0000000000000000000000000000B");
		add("Seminário", hoje.plusYears(1), hoje.plusYears(1), "Teatro Municipal", "0TM0000000000000000000000000000C");

		assertEquals(List.of("Congresso", "Seminário"), titulos());
		String desde = hoje.minusYears(2).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertEquals(List.of("Feira passada", "Congresso"), titulos("DAT_EVENTO_MENOR", desde, "DAT_EVENTO_MAIOR", hoje.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"))));

		JSONObject filtro = new JSONObject(load("filtro").getData().getRows().get(0).get("jsonFiltro", String.class));
		LocalDate fim = hoje.plusDays(40);
		assertEquals("Centro de Convenções", mes(filtro, fim.getYear(), fim.getMonthValue() - 1).getJSONArray("locais").getJSONObject(0).getString("nome"));
		assertEquals("0TM0000000000000000000000000000C", mes(filtro, hoje.getYear() + 1, hoje.getMonthValue() - 1).getJSONArray("locais").getJSONObject(0).getString("id"));
		assertEquals(null, mes(filtro, hoje.getYear() - 1, hoje.getMonthValue() - 1));
	}

	/** The month of the tree, or null. */
	private static JSONObject mes(JSONObject filtro, int ano, int mes) {
		for (Object a : filtro.getJSONArray("anos"))
			if (((JSONObject) a).getInt("numero") == ano)
				for (Object m : ((JSONObject) a).getJSONArray("meses"))
					if (((JSONObject) m).getInt("numero") == mes)
						return (JSONObject) m;
		return null;
	}
}
