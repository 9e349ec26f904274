/*
 * Copies each loaded row's codigoBeneficiario into the application-scoped portlet session
 * attribute that holds the user code, so later requests see that code.
 */
package saude.service.empresa.informacaocadastral;

import javax.portlet.PortletSession;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

import saude.service.common.user.AbstractUser;

public class AlteraCodigoPostLoadProcessor implements IPostLoadProcessor {
	
	@Override
	public void processSource(SessionConfig session, Source source, Node controlDefinitionNode, ITransaction transaction)throws PortalException {
		TabularData data = (TabularData) source.getData();
		
		if (!data.isEmpty()) {
		// Rows are visited in order and each non-null code overwrites the attribute, so with
		// several rows the last row that has a code wins; an empty source leaves the session
		// untouched.
		for (ISourceData row : data.getRows()) {
			if (row.get("codigoBeneficiario", String.class) != null) {
				source.getDouiContext().getRequest().getPortletSession().setAttribute(AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, row.get("codigoBeneficiario",String.class), PortletSession.APPLICATION_SCOPE);
			}

	    }
		}
	}

}
