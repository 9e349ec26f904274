package nac.service.linksrapidos.control;

import lumis.portal.PortalException;

import nac.service.navigation.NavigationControl;

/**
 * Control que lê o valor diretamente do request, tratando uma lista vazia de valores como valor nulo.
 * 
 */
public class NavigationSASControl extends NavigationControl
{
	/**
	 * @see nac.service.navigation.NavigationControl#loadFromRequest()
	 */
	@Override
	public void loadFromRequest() throws PortalException
	{
		// The parent runs first so the raw value set below replaces whatever it loaded.
		super.loadFromRequest();

		//Instrui o source a carregar novamente os dados.
		getSource().setLoad(true);

		//Pega diretamente o valor do request.
		String[] parameterValues = douiContext.getRequest().getParameterValues(getId());

		// An empty array becomes null so that "no values" and "parameter absent" are handled the
		// same way downstream.
		if(parameterValues != null && parameterValues.length == 0)
		{
			parameterValues = null;
		}

		setRawValue(parameterValues);
	}
}
