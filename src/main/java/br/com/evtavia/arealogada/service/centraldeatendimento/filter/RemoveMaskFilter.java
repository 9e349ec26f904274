/*
 * Reduces the filter value computed by the base TableSourceFilter to digits only, so a masked
 * search such as "12.345.678/0001-90" queries "12345678000190".
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.filter;

import lumis.doui.table.filter.TableSourceFilter;
import lumis.portal.PortalException;
import lumis.util.query.IQueryValue;
import lumis.util.query.QueryValue;

import org.w3c.dom.Node;

/**
 * Remove as máscaras do valor do filtro antes de realizar a pesquisa.
 *
 */
public class RemoveMaskFilter extends TableSourceFilter {

  @Override
  protected IQueryValue calculateFilterValue(Node filterNode) throws PortalException {
    QueryValue value = (QueryValue) super.calculateFilterValue(filterNode);
    if (value != null) {
    	// A null value is returned unchanged; otherwise the base result is cast to QueryValue and
    	// its non-null value replaced by its digit-only string form.
    	value.setValue(value.getValue().toString().replaceAll("[^0-9]",""));
    }
    return value;
  }
}
