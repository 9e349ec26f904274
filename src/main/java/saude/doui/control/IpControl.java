/*
 * Supplies the client's remote IP address as the value of a hidden field.
 */
package saude.doui.control;

import javax.servlet.ServletRequest;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class IpControl extends InputHiddenControl
{

	/**
	 * The address is read from the current request on every call and is not stored.
	 */
	@Override
	public Object getValue() throws PortalException
	{
		// Obtem o endereço de IP
		return ((ServletRequest) this.douiContext.getRequest()).getRemoteAddr();
	}
}
