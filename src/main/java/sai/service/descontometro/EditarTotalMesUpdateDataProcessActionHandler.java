/*
 * Extends the content table update so that each successful update also regenerates the
 * descontometro configuration from the request's refreshValue and rewrites the public files.
 */
package sai.service.descontometro;

import lumis.content.table.ContentTableUpdateDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.transaction.ITransaction;

import org.json.simple.JSONObject;

import sai.service.descontometro.manager.DescontometroManager;

/**
 * ID: EditarTotalMesUpdateDataProcessActionHandler
 */
public class EditarTotalMesUpdateDataProcessActionHandler extends ContentTableUpdateDataProcessActionHandler
{
	@Override
	protected void postUpdate() throws PortalException
	{
		// The base update runs first, so the configuration is rebuilt only after it has finished.
		super.postUpdate();
		// Double.parseDouble turns, for example, "1.5" into 1.5. A missing parameter or a
		// non-numeric one throws.
		Double refreshValue = Double.parseDouble(this.douiContext.getRequest().getParameter("refreshValue"));
		JSONObject jsonConfig = DescontometroManager.gerarConfiguracao(refreshValue, (ITransaction) this.transaction);
		DescontometroManager.persistirArquivosPublicos(jsonConfig, (ITransaction) this.transaction);
	}
}
