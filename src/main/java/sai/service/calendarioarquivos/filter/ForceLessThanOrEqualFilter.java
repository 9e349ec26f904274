/*
 * Table filter that always reports "<=" as its operator, whatever the base filter would return.
 */
package sai.service.calendarioarquivos.filter;

import lumis.doui.table.filter.TableSourceFilter;

public class ForceLessThanOrEqualFilter extends TableSourceFilter {

		@Override
		public String getOperator(){
			return "<=";
		}
	}
