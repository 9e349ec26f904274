/*
 * Hidden input that takes its value from the request on the first render.
 */
package saude.service.empresa.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

@SuppressWarnings("unused")
public class InputHiddenRequestControl extends InputHiddenControl{
	
	@Override
	public void loadFromRequest() throws PortalException { 
		super.loadFromRequest(); 
		
		// Outside postbacks, the configured request parameter is tried first, then a parameter
		// named after the data id.
		if (!douiContext.isPostback()){
			if ((getRequestParameterName()) != null){
				setValue(getParameterValue(getRequestParameterName()));
			}
			if (getValue() == null){ //busca apenas pelo nome do controle
				setValue(getParameterValue(getDataId()));
				}
			}
			
		// If both are absent, the default value is used and a reload is flagged.
		if (getValue() == null && !douiContext.isPostback()){
			setValue(getDefaultValue());
			setReload(true);
			}
		}
}
