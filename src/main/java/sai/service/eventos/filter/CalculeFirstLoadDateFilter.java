/*
 * Supplies the value of a date filter. When the request gives no value, certain filter ids default
 * to today's date, formatted dd/MM/yyyy. String values are converted through the standard filter
 * conversion and then wrapped in a QueryValue.
 */
package sai.service.eventos.filter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import lumis.doui.table.filter.TableSourceFilter;
import lumis.portal.PortalException;
import lumis.util.query.IQueryValue;
import lumis.util.query.QueryValue;

import org.w3c.dom.Node;

public class CalculeFirstLoadDateFilter extends TableSourceFilter {

	@Override
	protected IQueryValue calculateFilterValue(Node filterNode)
			throws PortalException {
		Object value = this.getSource().getParameterValue(this.getId());
		if(value == null){
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			Calendar gc = new GregorianCalendar();
			
			if(this.getId().equals("DAT_EVENTO_MENOR")){
				value = format.format(gc.getTime());
			}
			
			// The end-date lower bound defaults to today only when the upper start-date bound
			// DAT_EVENTO_MAIOR is also absent.
			if(this.getId().equals("DAT_FIM_EVENTO_MENOR")){
				Object valueEventoMaior = this.getSource().getParameterValue("DAT_EVENTO_MAIOR");
				if(valueEventoMaior == null){
					value = format.format(gc.getTime());
				}
			}
		}
		
		if(value != null){
			if (value instanceof String) {
				value = this.convertFilterStandardValue((String)value, filterNode);
			}
			return new QueryValue(value);
		}else{
			// Other filter ids with no parameter value get no filter value.
			return null;			
		}
	}
}
