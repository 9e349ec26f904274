/*
 * Hidden input that sets its value by looking up a municipality name within its tabular source.
 */
package saude.service.empresa.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class SetMunicipioInputHiddenControl extends InputHiddenControl {

	protected void setValueFromSource(Source source) throws PortalException {
		setReload(false);
		
		if (source == null)
			return;
		
		ISourceData sourceData = source.getData();
		if (sourceData.isEmpty())
			return;
		
		TabularData tabularData = (TabularData) sourceData;

		// dataRow is 1-based and defaults to 1, so dataRow 2 reads index 1; if there are fewer
		// rows than dataRow, the value stays unset.
		int dataRow = Integer.parseInt(XmlUtil.readAttributeString("dataRow", controlDefinitionNode, "1"));
		if (tabularData.getRows().size() < dataRow)
			return;
			
		Object sourceValue = tabularData.getRows().get(dataRow - 1).get("descMunicipio");
		
		if (sourceValue == null || sourceValue.equals(""))
			return;
		
		
		// The first row whose descricao equals that municipality text supplies the data-id value;
		// when no row matches, the text itself is set.
		for (ISourceData rowMun : tabularData.getRows()){
			if (rowMun.get("descricao").equals((String) sourceValue)){
				sourceValue = rowMun.get(getDataId());
				break;
			} 				
		}
		
		setValue(sourceValue);
	}
	


	
	
}
