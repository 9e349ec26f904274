/*
 * Hidden control that reads the municipality description from one row of tabular source data. It
 * then replaces that text with the data-id value of the first row whose descricao equals it.
 */
package saude.service.prestador.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

@SuppressWarnings("unchecked")
public class SetMunicipioInputHiddenControl extends InputHiddenControl
{
	protected void setValueFromSource(Source source)throws PortalException 
	{
		this.setReload(false);
		if (source == null) 
		{
			return;
		}
		
		ISourceData data = source.getData();
		
		if (data.isEmpty()) 
		{
			return;
		}
		
		TabularData tabularData = (TabularData) data;
		
		// The row number is 1-based and comes from the dataRow attribute, default 1; a non-numeric
		// attribute makes parseInt throw NumberFormatException.
		int dataRow = Integer.parseInt(XmlUtil.readAttributeString("dataRow",
				this.controlDefinitionNode, "1"));
		
		if (tabularData.getRows().size() < dataRow) 
		{
			return;
		}
		
		Object sourceValue = tabularData.getRows().get(dataRow - 1).get("descMunicipio");
		if(sourceValue!=null && !sourceValue.equals(""))
		{
			for (ISourceData sourceData:tabularData.getRows())
			{
				if (sourceData.get("descricao").equals((String)sourceValue))
				{
					sourceValue = sourceData.get(this.getDataId());
					break;
				}
			}
			// If no row matches, the description itself is kept as the value.
			this.setValue(sourceValue);
		}
		return;
	}
}
