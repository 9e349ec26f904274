/*
 * A date-time picker whose default value is the current moment moved back five calendar months, in
 * the default time zone.
 */
package saude.service.prestador.validacaoprocedimentoautorizado;

import java.util.Calendar;

import lumis.doui.control.datepicker.DateTimePickerControl;
import lumis.portal.PortalException;

public class InputDateInicialControl extends DateTimePickerControl{

	@Override
	protected Object getDefaultValue() throws PortalException {
		
		Calendar cal = Calendar.getInstance();
		// Calendar clamps the day when the target month is shorter, so the 31st landing in a
		// 30-day month becomes the 30th.
		cal.add(Calendar.MONTH, -5);
		return cal.getTime();		
	}	
}
