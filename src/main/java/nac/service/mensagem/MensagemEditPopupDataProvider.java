/*
 * Fills a tabular source with one USER_ID row per user listed on a stored message. The message id
 * comes from the COD_ID request parameter and is resolved through MensagemManager. Each listed id
 * is then looked up with the portal user manager and wrapped as principal data.
 */
package nac.service.mensagem;

import java.util.List;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.doui.source.field.type.PrincipalDataType;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

public class MensagemEditPopupDataProvider implements IDataProvider<TabularSource<ITabularSourceField>> {

	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, ITransaction transaction)
			throws PortalException {
		// A missing COD_ID, an unknown id, or a null or empty user list each leave the source
		// without rows.
		String codId = source.getDouiContext().getRequest().getParameter("COD_ID");
		if (codId == null)
			return;
		MensagemConfig mensagemConfig = MensagemManager.get(codId);
		if (mensagemConfig == null)
			return;

		List<String> users = mensagemConfig.getListaDeUsuarios();
		if (users == null || users.isEmpty())
			return;
		TabularData data = source.getData();
		for (String userId : users) {
			UserConfig userConfig = null;
			userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);

			// Ids that the user manager returns as null are skipped, so there can be fewer rows
			// than listed ids.
			if (userConfig == null) continue;
			PrincipalDataType.Data principalDataType = new PrincipalDataType.Data(userConfig);
			ISourceData row = data.addRow();
			row.put("USER_ID", principalDataType);
		}
	}
}
