/*
 * After the standard action runs, builds the report URL for the session's company and has the
 * client call setaPostForm with it through the doui_runJavascript response parameter.
 */
package saude.service.empresa.infomacaogerencial;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;

public class RelatorioTecnicoProcessActionHandler extends
	GenericProcessActionHandler {

    @Override
    public void processAction() throws PortalException {

	super.processAction();

	UrlRelatorioTecnicoController urlController = new UrlRelatorioTecnicoController(
		douiContext.getRequest());
	String urlCompleta = urlController.montaUrl();

	StringBuilder script = new StringBuilder(500);
	script.append("setaPostForm('" + urlCompleta + "')");

	addResponseParameter("doui_runJavascript", script.toString());

    }

}
