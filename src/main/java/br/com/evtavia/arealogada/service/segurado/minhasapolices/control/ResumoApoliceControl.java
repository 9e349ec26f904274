package br.com.evtavia.arealogada.service.segurado.minhasapolices.control;

import lumis.doui.control.DataBoundControl;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;

/**
 * A classe Resumo Apolice Control.
 */
public class ResumoApoliceControl extends DataBoundControl<TableSource> {

	/**
	 * Monta os sub controles com o resumo do cadastro de negocio ou da
	 * apolice guardado na sessao.
	 * 
	 * @throws PortalException
	 *             the portal exception
	 */
	@Override
	public void buildSubControls() throws PortalException {

		String resumo = (String) super.getSource().getDouiContext()
				.getRequest().getPortletSession().getAttribute(
						"arealogada.cadastronegocio", 1);

		// The business-registration summary takes precedence; GravarApoliceProcessActionHandler
		// sets the other key to null whenever it stores one.
		if (resumo == null) {
			resumo = (String) super.getSource().getDouiContext().getRequest()
					.getPortletSession().getAttribute(
							"arealogada.Apolice", 1);
		}

		if (resumo != null) {
			this.appendSubControls(resumo);
		} else {
			// The error is still sent as markup, so it goes through the same sub-control path as a
			// summary.
			this.appendSubControls("<erro>"
					+ localize("STR_SELECIONE_APOLICE") + "</erro>");
		}

	}

}
