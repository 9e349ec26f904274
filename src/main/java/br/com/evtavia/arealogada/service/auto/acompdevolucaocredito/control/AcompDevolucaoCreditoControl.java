/*
 * Calls the auto web service manager for the follow-up record of the document origin code and
 * appends the returned markup as this control's sub-controls. If the call fails, it appends an
 * <erro> element carrying the escaped exception message instead.
 */
package br.com.evtavia.arealogada.service.auto.acompdevolucaocredito.control;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.control.DataBoundControl;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;

public class AcompDevolucaoCreditoControl<S> extends DataBoundControl<TableSource> {
	private static final String PARAM_SISTEMA_AUTO = "A";

	/**
	 * Ampersand is replaced first so the entities added afterwards are not escaped a second time;
	 * for example a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	public void buildSubControls() throws PortalException {
		String codOrigemDoc = douiContext.getRequest().getParameter("codOrigemDoc");
		if (codOrigemDoc != null) {
			try {
				String acompanhamento = WebServiceManagerFactory.getAutoManager(douiContext.getRequest()).listarRecusaEndosso(codOrigemDoc, PARAM_SISTEMA_AUTO);
				this.appendSubControls(acompanhamento);
			} catch (Exception e) {
				this.appendSubControls("<erro>" + escapeXml(String.valueOf(e.getMessage())) + "</erro>");
			}
		}
	}
}
