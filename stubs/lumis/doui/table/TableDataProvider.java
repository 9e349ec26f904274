/* Stand-in for the portal server (not here): loads the rows of a table source's table that pass its
 * filters (<filters><filter id="" fieldId="" operator="" className=""/></filters>; see
 * TableSourceFilter), ordered by its orderBy attribute when it has one. A CLOB comes as its text;
 * an html field's value as HtmlDataType.Data, a channel field's as ChannelDataType.Data, an
 * integer field's as Integer. A row holds each column under its label, or under the id of the field
 * whose column attribute names it (<field id="codigoProdutor" column="codProdutor"/>). A boolean
 * field's 1 or true is Boolean.TRUE. */
package lumis.doui.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.field.ISourceField;
import lumis.doui.source.field.type.ChannelDataType;
import lumis.doui.source.field.type.HtmlDataType;
import lumis.doui.table.filter.TableSourceFilter;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.standin.Row;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class TableDataProvider implements IDataProvider<TableSource> {
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		List<String> conditions = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Node filterNode : XmlUtil.selectNodes("filters/filter", source.getDefinitionNode())) {
			String className = ((Element) filterNode).getAttribute("className");
			TableSourceFilter filter;
			try {
				filter = className.isEmpty() ? new TableSourceFilter() : (TableSourceFilter) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new UnexpectedException(e);
			}
			filter.init(source, filterNode);
			Object[] condition = filter.condition();
			if (condition != null) {
				conditions.add(condition[0].toString());
				if (condition[1] != null)
					values.add(condition[1]);
			}
		}
		String sql = "SELECT * FROM " + source.getTableName() + (conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions))
				+ (source.getDefinitionNode().hasAttribute("orderBy") ? " ORDER BY " + source.getDefinitionNode().getAttribute("orderBy") : "");
		try (PreparedStatement statement = ((ITransactionJdbc) source.getTransaction(transaction)).getConnection().prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++)
				statement.setObject(i + 1, values.get(i));
			try (ResultSet resultSet = statement.executeQuery()) {
				ResultSetMetaData metaData = resultSet.getMetaData();
				while (resultSet.next()) {
					Row row = new Row();
					for (int i = 1; i <= metaData.getColumnCount(); i++) {
						Object value = resultSet.getObject(i) instanceof java.sql.Clob ? resultSet.getString(i) : resultSet.getObject(i);
						String key = fieldId(source, metaData.getColumnLabel(i));
						ISourceField field = source.getField(key);
						if (value != null && field != null && field.getDataType() instanceof HtmlDataType)
							value = new HtmlDataType.Data(value.toString());
						else if (value != null && field != null && field.getDataType() instanceof ChannelDataType)
							value = new ChannelDataType.Data(value.toString());
						else if (value != null && field != null && field.getDataType() instanceof lumis.doui.source.field.type.IntegerDataType)
							value = lumis.standin.Values.convert(value, Integer.class);
						else if (value != null && field != null && field.getDataType() instanceof lumis.doui.source.field.type.FilesDataType) {
							lumis.portal.file.FilesConfig files = new lumis.portal.file.FilesConfig();
							files.setId(value.toString());
							value = new lumis.doui.source.field.type.FilesDataType.Data(files);
						} else if (value != null && field != null && field.getDataType() instanceof lumis.doui.source.field.type.BooleanDataType)
							value = Boolean.valueOf("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
						row.put(key, value);
					}
					source.getData().getRows().add(row);
				}
			}
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/** The id of the source's field whose column attribute names that column (in any case, as
	 * Oracle's unquoted names), else the column's own name. */
	public static String fieldId(TableSource source, String column) throws PortalException {
		for (Node field : XmlUtil.selectNodes("fields/field[@column]", source.getDefinitionNode()))
			if (((Element) field).getAttribute("column").equalsIgnoreCase(column))
				return ((Element) field).getAttribute("id");
		return column;
	}
}
