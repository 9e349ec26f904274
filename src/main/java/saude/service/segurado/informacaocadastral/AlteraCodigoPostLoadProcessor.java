/*
 * Once the source's data loads, replaces the beneficiary code kept in the portlet session with one
 * found in the loaded rows, but only while the session's code and display code are still equal.
 * Both session values are read at scope 1, the rows give their last non-null codes, and the
 * session code is overwritten only when the rows' display code matches the session's.
 */
package saude.service.segurado.informacaocadastral;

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

	public void processSource(final SessionConfig sessionConfig, Source source, final Node parametersNode, final ITransaction transaction) throws PortalException {
		String codigoBeneficiario = null;
		String codigoBeneficiarioExib = null;
		String codigoBeneficiarioSetado = null;
		String codigoBeneficiarioExibSetado = null;

		// A missing attribute leaves its local null, which skips all later work.
		if (source.getDouiContext().getRequest().getPortletSession().getAttribute(
				AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, 1)!=null)
			codigoBeneficiarioSetado = source.getDouiContext().getRequest().getPortletSession().getAttribute(
					AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, 1).toString();

		if (source.getDouiContext().getRequest().getPortletSession().getAttribute(
				AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, 1)!=null)
			codigoBeneficiarioExibSetado = source.getDouiContext().getRequest().getPortletSession().getAttribute(
					AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, 1).toString();

		// Once the session code differs from the display code, later loads leave it alone.
		if (codigoBeneficiarioSetado != null 
				&& codigoBeneficiarioExibSetado != null
				&& codigoBeneficiarioSetado.equals(codigoBeneficiarioExibSetado)){

			
			TabularData tabularData;
			tabularData = (TabularData) source.getData();
			// Each row overwrites earlier values, so with several rows the last non-null value of
			// each column wins, and the two values may come from different rows.
			for (final ISourceData row : tabularData.getRows())
			{

				if(row.get("codigoBeneficiario",String.class)!= null)
					codigoBeneficiario = (String) row.get("codigoBeneficiario",String.class);

				if(row.get("codigoBeneficiarioExib",String.class)!= null)
					codigoBeneficiarioExib = (String) row.get("codigoBeneficiarioExib",String.class);

			}
			

			// only for the session's own beneficiary: another code asked for doesn't become the session's
			if (codigoBeneficiario != null 
					&& codigoBeneficiarioExib != null
					&& !codigoBeneficiario.equals(codigoBeneficiarioExib)
					&& codigoBeneficiarioExib.equals(codigoBeneficiarioExibSetado))
			{

				// For example, a session code and display code both 123, and rows giving code 987
				// with display code 123, make the session code 987 while the display code stays
				// 123.
				source.getDouiContext().getRequest().getPortletSession().setAttribute(AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, codigoBeneficiario, 1);
			}
		}
	}
}
