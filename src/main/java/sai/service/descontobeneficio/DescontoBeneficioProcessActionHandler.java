/*
 * Turns DOUI process actions into calls on DescontoBeneficioManager. The actionType attribute of
 * the process action node chooses between two paths. One re-attaches the submitted UFs to a
 * content item's active version. The other deletes the UFs of one or more selected items. Both
 * paths send the request's service instance id, DEFAULT_SOURCE_ID and the handler's transaction,
 * then add the default response.
 */
package sai.service.descontobeneficio;

import java.util.ArrayList;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class DescontoBeneficioProcessActionHandler extends ProcessActionHandler<Source<ISourceField>>
{
	//-------------------------------------------------------------------------
	// Constantes
	//-------------------------------------------------------------------------

	public static final java.lang.String DEFAULT_SOURCE_ID = "default";
	public static final java.lang.String ALTERAR_ID_NAS_UFS = "alterarIdNasUfs";
	public static final java.lang.String DELETAR_UFS = "deletarUfs";

	//-------------------------------------------------------------------------
	// Implementacao de ProcessActionHandler
	//-------------------------------------------------------------------------

	public void processAction() throws PortalException
	{
		// If actionType matches neither constant, no manager call is made and no response is
		// added.
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

		if (actionType.equals(ALTERAR_ID_NAS_UFS))
			updateDescontoBeneficioId();

		else if (actionType.equals(DELETAR_UFS))
			deleteUfs();
}

	//-------------------------------------------------------------------------
	// Metodos Publicos
	//-------------------------------------------------------------------------

	public void updateDescontoBeneficioId() throws PortalException
	{
		String oldDescontoBeneficioId = (java.lang.String) getParameter("COD_ID", java.lang.String.class);
		ArrayList<String> ufs = new ArrayList<String>();
		int i = 1;
		String uf;

		// UFs arrive as numbered parameters "1.SIG_UF", "2.SIG_UF" and so on. The post-increment
		// makes the first read use index 1. Reading stops at the first missing index, so if only 1
		// and 3 are sent, only the UF at 1 is collected.
		while((uf = (java.lang.String) getParameter(i++ + ".SIG_UF", java.lang.String.class)) != null)
		{
			ufs.add(uf);
		}

		DescontoBeneficioManager descontoBeneficioManager = new DescontoBeneficioManager();

		descontoBeneficioManager.updateDescontoBeneficioId(oldDescontoBeneficioId, ufs, sessionConfig, douiContext.getRequest().getServiceInstanceConfig().getId(), DEFAULT_SOURCE_ID, transaction);

		addDefaultResponse();
	}

	public void deleteUfs() throws PortalException
	{
		// COD_ID is read as an array because several items can be selected. Each one is processed
		// in turn inside the same transaction.
		String[] descontoBeneficioIds = (String[]) getParameter("COD_ID");
		String descontoBeneficioId;

		DescontoBeneficioManager descontoBeneficioManager = new DescontoBeneficioManager();

		for(int i = 0 ; i < descontoBeneficioIds.length ; i++)
		{
			descontoBeneficioId = descontoBeneficioIds[i];
			descontoBeneficioManager.deleteUfs(descontoBeneficioId, sessionConfig, douiContext.getRequest().getServiceInstanceConfig().getId(), DEFAULT_SOURCE_ID, transaction);
		}

		addDefaultResponse();

	}
}
