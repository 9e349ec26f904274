package sai.service.descontobeneficio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;
import lumis.util.XmlUtil;

class DescontoBeneficioTest {
	private List<String> ufs(String id) throws Exception {
		return ((TabularSource<?>) new Doui("admin", "sai.descontobeneficio").load("ufs", null)).getData().getRows().stream()
				.filter(row -> id.equals(row.get("COD_DESCONTO_BENEFICIO", String.class))).map(row -> row.get("SIG_UF", String.class)).sorted().collect(Collectors.toList());
	}

	@Test
	void keepsTheUfsOfEachDiscountAndTheGridAddsAll27() throws Exception {
		String id = (String) ((Map<?, ?>) new Doui("admin", "sai.descontobeneficio").processAction("adicionar", null, Map.of("NME_TITULO", new String[] { "Desconto em farmácias" },
				"1.SIG_UF", new String[] { "RJ" }, "2.SIG_UF", new String[] { "SP" }, "4.SIG_UF", new String[] { "MG" })).get("parameters")).get("COD_ID");
		assertEquals(List.of("RJ", "SP"), ufs(id));
		new Doui("admin", "sai.descontobeneficio").processAction("excluir", null, Map.of("COD_ID", new String[] { id }));
		assertEquals(List.of(), ufs(id));

		Doui doui = new Doui("admin", "sai.descontobeneficio");
		doui.getRequest().setParameters(Map.of("todosEstados", new String[] { "1" }, "ufs.numberOfRows", new String[] { "2" }));
		String grid = doui.control("<control id=\"ufs\" className=\"sai.service.descontobeneficio.DescontoBeneficioDataGrid\" sourceId=\"ufs\"><fields><field id=\"SIG_UF\" name=\"UF\"/></fields></control>");
		List<String> values = Arrays.stream(XmlUtil.selectNodes("//control[substring-after(@id, '.SIG_UF.') = 'auto_SIG_UF']/data/value", XmlUtil.getDocument(grid)))
				.map(XmlUtil::getTextContent).collect(Collectors.toList());
		assertEquals(27, values.size());
		assertEquals(List.of("AC", "AL", "TO"), List.of(values.get(0), values.get(1), values.get(26)));
	}
}
