/*
 * Turns a table-source filter into a prefix match by appending "*" to the value the base filter
 * computed, so "A" becomes "A*". A null value passes through unchanged.
 */
package sai.service.previdenciasemblablabla.glossario;

import lumis.doui.table.filter.TableSourceFilter;
import lumis.portal.PortalException;
import lumis.util.query.IQueryValue;
import lumis.util.query.QueryValue;

import org.w3c.dom.Node;

public class GlossarioFilter extends TableSourceFilter {

	protected IQueryValue calculateFilterValue(Node filterNode) throws PortalException {

		// The cast assumes the base class returns a QueryValue.
		QueryValue qValue = (QueryValue) super.calculateFilterValue(filterNode);
		
		// Appends a wildcard so the filter matches by prefix
		if (qValue != null) {
			qValue.setValue(qValue.getValue() + "*");
		}

		return qValue;
	}
}
