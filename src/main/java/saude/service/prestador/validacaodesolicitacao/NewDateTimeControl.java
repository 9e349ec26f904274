/*
 * A hidden input control whose value is always the moment of rendering, formatted as
 * day/month/year hours:minutes and passed to XmlUtil.addTextNode under the names data and value.
 */
package saude.service.prestador.validacaodesolicitacao;

import java.text.SimpleDateFormat;
import java.util.Date;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class NewDateTimeControl extends InputHiddenControl {
	@Override
	public void setRenderData() throws PortalException {
		// The date is recomputed on every render call, so two renders a minute apart carry
		// different values.
		XmlUtil.addTextNode(this.controlDefinitionNode, "data", "value", getNewDate());
	}

	private String getNewDate() throws PortalException
	{
		Date date = new Date();
		// HH is hour 0-23, so midnight renders as 00, e.g. "05/03/2024 00:15".
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");		
		return dateFormat.format(date);
	}
}
