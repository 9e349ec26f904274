/* Stand-in for the portal server (not here): inserts the submitted fields as a new row of the
 * source's table, with a new id as primary key. The id is put back as that parameter and as the
 * request attribute "itemId" for the handlers that follow. */
package lumis.doui.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.standin.ContentManager;

public class TableAddDataProcessActionHandler extends ProcessActionHandler<TableSource> {
	public void processAction() throws PortalException {
		String itemId = ContentManager.newId();
		parameters.put(source.getPrimaryKeyFieldId(), itemId);
		douiContext.getRequest().setAttribute("itemId", itemId);
		try {
			Connection connection = ((ITransactionJdbc) transaction).getConnection();
			List<String> columns = new ArrayList<String>();
			try (PreparedStatement query = connection.prepareStatement("SELECT * FROM " + source.getTableName() + " WHERE 1 = 0")) {
				ResultSetMetaData metaData = query.executeQuery().getMetaData();
				for (int i = 1; i <= metaData.getColumnCount(); i++)
					if (parameters.get(metaData.getColumnLabel(i)) != null)
						columns.add(metaData.getColumnLabel(i));
			}
			String marks = String.join(", ", java.util.Collections.nCopies(columns.size(), "?"));
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + source.getTableName() + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")")) {
				for (int i = 0; i < columns.size(); i++)
					insert.setString(i + 1, getParameter(columns.get(i), String.class));
				insert.executeUpdate();
			}
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
		addDefaultResponse();
	}
}
