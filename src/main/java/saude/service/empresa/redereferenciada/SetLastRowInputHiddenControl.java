/*
 * Hidden input whose value comes from the request parameter named after the control id when that
 * parameter is present, and otherwise from the last row of its source. update clears the value
 * when the source's parameters change, and refreshes it when the source's data changes.
 */
package saude.service.empresa.redereferenciada;

import java.util.Observable;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.SourceDataUpdatedEventArgs;
import lumis.doui.source.SourceParameterUpdatedEventArgs;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;

public class SetLastRowInputHiddenControl extends InputHiddenControl {

	protected void setValueFromSource(Source source) throws PortalException {
		setReload(false);
		
		if (douiContext.getRequest().getParameter(getId()) == null){
		
			if (source == null)
				return;

			ISourceData sourceData = source.getData();
			if (sourceData.isEmpty())
				return;
			
			Object sourceValue;

			if (sourceData instanceof TabularData){
				TabularData tabularData = (TabularData) sourceData;
				
				if (tabularData.getRows().size() < 1)
					return;
				// The last row is used, so with three rows the value comes from index 2.
				sourceValue = tabularData.getRows().get(tabularData.getRows().size() - 1).get(getDataId());				
			} else sourceValue = sourceData.get(getDataId());
	
			setValue(sourceValue);

		} else {		
			setValue(douiContext.getRequest().getParameter(getId()));
		}
	}
	
	public void update(Observable source, Object event) {
		try {
			// A parameter change clears the value and flags a reload, so the next data update
			// reads from the source again.
			if (event instanceof SourceParameterUpdatedEventArgs){
				setValue( null);
				setReload(true);
			} else if (event instanceof SourceDataUpdatedEventArgs){
				// A data update refreshes the value on the first render, after a flagged reload,
				// or when the request lacks the control's parameter.
				if (!douiContext.isPostback() || getReload() || douiContext.getRequest().getParameter(getId()) == null ){
					setValueFromSource();
				}
			}
				
		} catch (PortalException e) {
			//TODO: dar algum tratamento
		}
	}
	

}
