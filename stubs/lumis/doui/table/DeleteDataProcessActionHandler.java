/* Stand-in for the portal server (not here): deletes the selected rows of the source's table, by
 * primary key. */
package lumis.doui.table;

import java.sql.PreparedStatement;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;

public class DeleteDataProcessActionHandler extends ProcessActionHandler<TableSource> {
	public void processAction() throws PortalException {
		try (PreparedStatement delete = ((ITransactionJdbc) source.getTransaction(transaction)).getConnection().prepareStatement("DELETE FROM " + source.getTableName() + " WHERE " + source.getPrimaryKeyFieldId() + " = ?")) {
			for (String id : getParameter(source.getPrimaryKeyFieldId(), String[].class)) {
				delete.setString(1, id);
				delete.executeUpdate();
			}
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
		addDefaultResponse();
	}
}
