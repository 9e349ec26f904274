/* Stand-in for the portal server (not here): loads every row of a table source's table. A CLOB
 * comes as its text; an html field's value as HtmlDataType.Data. */
package lumis.doui.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.field.ISourceField;
import lumis.doui.source.field.type.HtmlDataType;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.standin.Row;
import lumis.util.ITransaction;

public class TableDataProvider implements IDataProvider<TableSource> {
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		try (PreparedStatement statement = ((ITransactionJdbc) transaction).getConnection().prepareStatement("SELECT * FROM " + source.getTableName());
				ResultSet resultSet = statement.executeQuery()) {
			ResultSetMetaData metaData = resultSet.getMetaData();
			while (resultSet.next()) {
				Row row = new Row();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					Object value = resultSet.getObject(i) instanceof java.sql.Clob ? resultSet.getString(i) : resultSet.getObject(i);
					ISourceField field = source.getField(metaData.getColumnLabel(i));
					row.put(metaData.getColumnLabel(i), value != null && field != null && field.getDataType() instanceof HtmlDataType ? new HtmlDataType.Data(value.toString()) : value);
				}
				source.getData().getRows().add(row);
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
