/*
 * Gives a date picker a default value of the current date and time moved back by configured
 * numbers of days, months and years, applied in that order.
 */
package saude.doui.control;

import java.util.Calendar;

import lumis.doui.control.datepicker.DateTimePickerControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class InputDefaultDateControl extends DateTimePickerControl {
	
	/**
	 * @return Date Current date minus the configured days, months and years
	 */
	@Override
	protected Object getDefaultValue() throws PortalException {
		String numberDays = XmlUtil.readAttributeOrNodeString(controlDefinitionNode, "numberDays");
		String numberMonths = XmlUtil.readAttributeOrNodeString(controlDefinitionNode, "numberMonths");
		String numberYears = XmlUtil.readAttributeOrNodeString(controlDefinitionNode, "numberYears");
		
		//Get Calendar instance for start to add values from actual date
		Calendar cal = Calendar.getInstance();
		
		// A non-numeric or empty setting raises a PortalException quoting the raw text. A negative
		// number moves the date forward, since it is negated before being added.
		if (numberDays != null) {
			int days = 0;
			try {
				days = Integer.parseInt(numberDays);
			} catch (Exception e) {
				throw new PortalException(
						"O valor '" + numberDays + "' n\u00c3\u00a3o pode ser considerado como um n\u00c3\u00bamero");
			}
			//Subtract the configured days from current date
			cal.add(Calendar.DAY_OF_YEAR, (-days));
		}
		
		
		// Order matters because Calendar clamps the day of the month. From March 31 with days=1
		// and months=1, the day step gives March 30 and the month step gives February 28 in a
		// non-leap year. Doing the month first would give February 27.
		if (numberMonths != null) {
			int months = 0;
			try {
				months = Integer.parseInt(numberMonths);
			} catch (Exception e) {
				throw new PortalException("O valor '" + numberMonths + "' n\u00c3\u00a3o pode ser considerado como um n\u00c3\u00bamero");
			}
			cal.add(Calendar.MONTH, (-months));
		}
		
		if (numberYears != null) {
			int years = 0;
			try {
				years = Integer.parseInt(numberYears);
			} catch (Exception e) {
				throw new PortalException("O valor '" + numberYears + "' n\u00c3\u00a3o pode ser considerado como um n\u00c3\u00bamero");
			}
			cal.add(Calendar.YEAR, (-years));
		}

		return cal.getTime();
	}

}
