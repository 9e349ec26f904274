/*
 * Runs after a tabular source loads and rewrites every row in place. Each row gets "grd" set to
 * the numGrd parameter, or to an empty string when that parameter is absent. Its three money
 * columns are replaced by strings prefixed with "R$ " and formatted with two decimal places.
 */
package saude.service.prestador.demonstrativo;

import java.text.DecimalFormat;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class NroLotePostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig session, Source source, Node node, ITransaction trans)
			throws PortalException {
		String lote = "";
		if (source.getParameterValue("numGrd") != null) {
			lote = source.getParameterValue("numGrd").toString();
		}

		TabularData tabularData = (TabularData) source.getData();

		for (ISourceData row : tabularData.getRows()) {
			row.put("grd", lote);

			row.put("valorGlosa", this.moneyConverter((String) row.get("valorGlosa", String.class)));
			row.put("valorLiberado", this.moneyConverter((String) row.get("valorLiberado", String.class)));
			row.put("valorProcessado", this.moneyConverter((String) row.get("valorProcessado", String.class)));
		}
	}

	/**
	 * Grouping and decimal separators come from the JVM default locale. "1234.5" gives "R$
	 * 1,234.50" under an English locale and "R$ 1.234,50" under a Brazilian one. Non-numeric text
	 * throws NumberFormatException.
	 */
	public String moneyConverter(String val) {
		DecimalFormat df = new DecimalFormat("###,###.##");
		df.setMinimumFractionDigits(2);

		// Null or blank values are returned unchanged, so a missing amount gets no "R$" prefix.
		if (val == null || val.trim().length() == 0) {
			return val;
		}

		if (Double.parseDouble(val) >= 0) {
			return "R$ " + df.format(Double.parseDouble(val));
		} else {
			// The leading "-" is stripped and the absolute value is formatted, so "-1234.5"
			// becomes "R$ -1,234.50" with the minus after the currency sign.
			return "R$ -" + df.format(Double.parseDouble(val.toString().substring(1)));
		}
	}

}
