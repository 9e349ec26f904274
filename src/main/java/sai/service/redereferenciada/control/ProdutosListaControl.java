/*
 * Appends one <url> element that points at the provider search on the manager's host. The URL
 * carries the public login, channel 1, the current date and time, and a token that createToken
 * builds from those same values.
 */
package sai.service.redereferenciada.control;

import java.text.SimpleDateFormat;
import java.util.Date;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

import sai.service.redereferenciada.webservice.RedeReferenciadaManager;

public class ProdutosListaControl extends DataBoundControl<Source<?>> {

	@Override
	public void buildSubControls() throws PortalException {

		Date hoje = new Date();
		SimpleDateFormat sdfData = new SimpleDateFormat("dd/MM/yyyy");
		// hh is a 12-hour clock, so 14:05:09 is written as 02:05:09, and that same hora string
		// goes into both the URL and the token.
		SimpleDateFormat sdfHora = new SimpleDateFormat("hh:mm:ss");
		String data = sdfData.format(hoje);
		String hora = sdfHora.format(hoje);
		
		StringBuilder url = new StringBuilder(512);
		url.append("<url>");
		// The ampersands are written as &amp; because the URL is embedded inside an <url> XML
		// element.
		url.append(RedeReferenciadaManager.getHost()).append("/rederef/buscaPrestadores?login=publico&amp;canal=1");
		url.append("&amp;data=").append(data).append("&amp;hora=").append(hora);
		url.append("&amp;token=").append(RedeReferenciadaManager.createToken("publico", "1", data, hora , "<privateKey>"));
		url.append("</url>");
		
		 this.appendSubControls(url.toString());
	}
}
