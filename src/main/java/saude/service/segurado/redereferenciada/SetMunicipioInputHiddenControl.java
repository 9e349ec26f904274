/*
 * Hidden input that takes a municipality description from one row of a tabular source, then sets
 * the control's field from the row whose descricao equals that description.
 */
package saude.service.segurado.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class SetMunicipioInputHiddenControl extends InputHiddenControl {

	protected void setValueFromSource(Source source) throws PortalException {
		this.setReload(false);

		if (source == null) {
			return;
		}

		ISourceData data = source.getData();
		if (data.isEmpty()) {
			return;
		}

		Object sourceValue;

		// Non-tabular data fails this cast with ClassCastException.
		TabularData tabularData = (TabularData) data;
		// dataRow is a 1-based attribute that defaults to 1; e.g. dataRow 2 reads index 1 and
		// needs at least two rows.
		int dataRow = Integer.parseInt(XmlUtil.readAttributeString("dataRow", this.controlDefinitionNode, "1"));

		if (tabularData.getRows().size() < dataRow) {
			return;
		}

		sourceValue = tabularData.getRows().get(dataRow - 1).get("descMunicipio");
		if (sourceValue == null || sourceValue.equals(""))
			return;

		// Procura a linha cuja descrição é o município e usa o valor do campo do controle
		for (ISourceData sourceData : (tabularData.getRows())) {
			if (sourceData.get("descricao").equals((String) sourceValue)) {
				sourceValue = sourceData.get(this.getDataId());
				break;
			}

		}

		// If no row matched, sourceValue is still the municipality description, and that is what
		// gets set.
		setValue(sourceValue);
	}
}
