/*
 * Drives the two steps of the forgotten-password form. The actionType attribute of the configured
 * process action node picks step one or step two. Each step first fails with any error text that
 * earlier processing left in the request attribute "critica". Step two also copies the request
 * attribute "emailVO" into the action parameters before the default response is added.
 */
package nac.service.esquecisenha;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * 
 * Classe de tratamento dos inputs do fluxo de "Esqueci a senha".
 */
public class RecuperarSenhaProcessActionHandler extends ProcessActionHandler<TableSource> {

	protected final String PASSO1 = "passo1";
	protected final String PASSO2 = "passo2";
	protected final String CRITICA = "critica";
	
	@Override
	public void processAction() throws PortalException {
		// If actionType is missing, unreadable or neither of these values, nothing runs and no
		// response is added.
		if(PASSO1.equals(getActionType()))
			executePasso1();
		else if(PASSO2.equals(getActionType()))
			executePasso2();
	}
	
	protected void critica() throws PortalException {
		Object criticaAttribute = douiContext.getRequest().getAttribute(CRITICA);
		String critica = criticaAttribute != null ? criticaAttribute.toString() : null;
		if (critica != null && !"".equals(critica))			
			throw new PortalException(critica);
	}
	
	protected void executePasso1() throws PortalException {
		critica();
		addDefaultResponse();
	}
	
	protected void executePasso2() throws PortalException {
		critica();
		String emailVO = douiContext.getRequest().getAttribute("emailVO").toString();
		setParameter("emailVO", emailVO);
		addDefaultResponse();
	}
	
	
	/**
     * Obtém o valor de "actionType" definido no processActionHandler do xml de configuração
     */
    protected String getActionType() {
        String actionType = null;
        try {
            actionType = XmlUtil.readAttributeString("actionType", processActionNode);
        } catch (Exception ignore) {}
        return actionType;
    }

}
