/*
 * Hidden control that fills itself from the last row of its source's tabular data, unless the
 * request already carries a parameter with the control's id, which then takes precedence. update
 * clears the value and flags a reload when source parameters change. It refills from the source
 * when data changes on a first request, on a pending reload, or when that request parameter is
 * absent.
 */
package saude.service.prestador.redereferenciada;

import java.util.Observable;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.SourceDataUpdatedEventArgs;
import lumis.doui.source.SourceParameterUpdatedEventArgs;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;

public class SetLastRowInputHiddenControl extends InputHiddenControl 
{
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	protected void setValueFromSource(Source source)
			throws PortalException {
		this.setReload(false);
		//Sem valor na requisição, lê da fonte; caso contrário usa o valor da requisição
		if(douiContext.getRequest().getParameter(getId()) == null) {
			if (source == null) {
				return;
			} else {
				ISourceData data = source.getData();
				if (data.isEmpty()) {
					return;
				}
				Object sourceValue;
				// if TabularData read the last row
				if (data instanceof TabularData) {
					TabularData tabularData = (TabularData) data;
					if (tabularData.getRows().size() < 1) {
						return;
					}
					// Reads the last row, for example index 2 when there are three rows;
					// non-tabular data is read directly by data id.
					sourceValue = tabularData.getRows().get(
							tabularData.getRows().size() - 1)
							.get(this.getDataId());
				} else {
					sourceValue = data.get(this.getDataId());
				}
				setValue(sourceValue);
			}
		} else {
			setValue(douiContext.getRequest().getParameter(getId()));
		}
	}
	
	@Override
	public void update(Observable src, Object args) 
	{
		// A PortalException from reloading is swallowed here, so update never throws it.
		try{
			if (args instanceof SourceParameterUpdatedEventArgs){
				setValue(null);
				setReload(true);
			}else if (args instanceof SourceDataUpdatedEventArgs){
				if(!douiContext.isPostback() || this.getReload() || douiContext.getRequest().getParameter(getId()) == null){
					setValueFromSource();
				}
			}
		}catch (PortalException e){
			//Excessão não deve ser tratada.
		}
	}
	
	
}
