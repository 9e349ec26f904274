/* Stand-in for the portal server (not here): a filter of a table source, from a
 * <filters><filter id="" fieldId="" operator=""/></filters> element of its definition: the rows
 * whose field compares (operator, "=" when absent) with the source parameter named by the
 * filter's id; no value, no filtering. With the operator like, "*" in the value is the portal's
 * wildcard (SQL's "%"). A filter with value="userId" compares with the session's user instead. */
package lumis.doui.table.filter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.util.query.IQueryValue;
import lumis.util.query.QueryValue;

public class TableSourceFilter {
	private TableSource source;
	private Element filterNode;

	public void init(TableSource source, Node filterNode) throws PortalException {
		this.source = source;
		this.filterNode = (Element) filterNode;
	}

	public TableSource getSource() {
		return source;
	}

	public String getId() {
		return filterNode.getAttribute("id");
	}

	public String getFieldId() {
		return filterNode.hasAttribute("fieldId") ? filterNode.getAttribute("fieldId") : getId();
	}

	public String getOperator() {
		return filterNode.hasAttribute("operator") ? filterNode.getAttribute("operator") : "=";
	}

	protected IQueryValue calculateFilterValue(Node filterNode) throws PortalException {
		Object value = "userId".equals(((Element) filterNode).getAttribute("value")) ? source.getDouiContext().getRequest().getSessionConfig().getUserId() : source.getParameterValue(getId());
		return value == null || "".equals(value) ? null : new QueryValue(value instanceof String ? convertFilterStandardValue((String) value, filterNode) : value);
	}

	/** The value as the field's type: a date field's dd/MM/yyyy text becomes a date. */
	protected Object convertFilterStandardValue(String value, Node filterNode) throws PortalException {
		if (!"date".equals(((Element) filterNode).getAttribute("dataType")))
			return value;
		try {
			return new java.sql.Timestamp(new SimpleDateFormat("dd/MM/yyyy").parse(value).getTime());
		} catch (ParseException e) {
			throw new PortalException("Data inválida: " + value);
		}
	}

	/** The filter's SQL condition (null for none) and its value, for TableDataProvider. */
	public Object[] condition() throws PortalException {
		IQueryValue value = calculateFilterValue(filterNode);
		if (getOperator().toUpperCase().contains("NULL"))
			return new Object[] { getFieldId() + " " + getOperator(), null };
		if (value == null)
			return null;
		boolean like = "like".equalsIgnoreCase(getOperator()) && value.getValue() instanceof String;
		return new Object[] { getFieldId() + " " + getOperator() + " ?", like ? ((String) value.getValue()).replace('*', '%') : value.getValue() };
	}
}
