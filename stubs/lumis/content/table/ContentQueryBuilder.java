/* Stand-in for the portal server (not here): builds the insert of a content table source's row
 * from parameters named like its fields (or their columns), with a new id as primary key. */
package lumis.content.table;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.Map;

import lumis.doui.table.TableDataProvider;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.standin.ContentManager;
import lumis.util.ITransaction;
import lumis.util.parameter.Parameters;
import lumis.util.query.QueryInsert;

public class ContentQueryBuilder {
	private final Parameters parameters;
	private final ContentTableSource source;
	private final ITransaction transaction;
	private String primaryKey;

	public ContentQueryBuilder(Parameters parameters, ContentTableSource source, ITransaction transaction) {
		this.parameters = parameters;
		this.source = source;
		this.transaction = transaction;
	}

	public QueryInsert buildQueryInsert() throws PortalException {
		primaryKey = ContentManager.newId();
		parameters.setParameter(source.getPrimaryKeyFieldId(), primaryKey);
		QueryInsert queryInsert = new QueryInsert(source.getTableName());
		try (PreparedStatement query = ((ITransactionJdbc) source.getTransaction(transaction)).getConnection().prepareStatement("SELECT * FROM " + source.getTableName() + " WHERE 1 = 0")) {
			ResultSetMetaData metaData = query.executeQuery().getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				String column = metaData.getColumnLabel(i), name = TableDataProvider.fieldId(source, column);
				for (Map.Entry<String, Object> parameter : parameters.getParameters().entrySet())
					if ((parameter.getKey().equalsIgnoreCase(name) || parameter.getKey().equalsIgnoreCase(column)) && parameter.getValue() != null)
						queryInsert.addValue(column, parameter.getValue() instanceof Boolean ? (((Boolean) parameter.getValue()) ? "1" : "0") : parameter.getValue());
			}
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
		return queryInsert;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}
}
