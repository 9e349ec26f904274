/*
 * Hidden input that takes its value from the tipoReferenciado request parameter when present, or
 * else from the source's data.
 */
package saude.service.segurado.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;

public class SetFirstRowInputHiddenControl extends InputHiddenControl {

	protected void setValueFromSource(Source source) throws PortalException {
		this.setReload(false);

		if (douiContext.getRequest().getParameter("tipoReferenciado") == null) {

			// A null source or empty data returns without calling setValue.
			if (source == null) {
				return;
			}

			ISourceData data = source.getData();
			if (data.isEmpty()) {
				return;
			}

			Object sourceValue;
			if (data instanceof TabularData) {
				TabularData tabularData = (TabularData) data;
				if (tabularData.getRows().size() < 1) {
					return;
				}

				// Reads the last row, not the first: with three rows this is index 2.
				sourceValue = tabularData.getRows().get(tabularData.getRows().size() - 1).get(getDataId());

			} else {
				// Non-tabular data is read directly by the control's data id.
				sourceValue = data.get(getDataId());
			}

			setValue(sourceValue);
		} else {
			setValue(douiContext.getRequest().getParameter("tipoReferenciado"));
		}
	}
}
