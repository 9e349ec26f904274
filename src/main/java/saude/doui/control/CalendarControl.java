/*
 * Renders a month-grid date picker inside a DOUI page. init reads the year range and date format
 * from the control definition, and loadFromRequest updates the selected date, month and year from
 * request parameters. buildSubControls declares the month and year drop-down lists. setRenderData
 * then emits the browser script and a data node listing the visible weeks. The chosen day is
 * formatted in the browser and passed to an optional function in the opening window, whose name is
 * first filtered to a plain identifier.
 */
package saude.doui.control;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataControl;
import lumis.doui.control.IControl;
import lumis.doui.control.IDataControl;
import lumis.portal.PortalException;
import lumis.util.IResource;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class CalendarControl extends DataControl {

	/**
	 * Month shown in the grid, from 1 to 12, unlike Calendar.MONTH, which runs from 0 to 11.
	 */
	private int selectedMonth;
	private int selectedYear;
	/**
	 * Date marked as selectedDay in the grid; defaults to now.
	 */
	private Date selectedDate;
	/**
	 * Year range for the year list; init and buildSubControls swap the pair if it is reversed.
	 */
	private int startYear = 1900;
	private int endYear = 2030;
	/**
	 * Pattern used both to parse the selectedDate request parameter and, in the browser script, to
	 * build the returned string.
	 */
	private String dateFormat = "dd/MM/yyyy";
	/**
	 * Name of the opener-window function to call; null when absent or rejected by
	 * sanitizeCallback.
	 */
	private String callBackFunction = null;

	public CalendarControl() {
		this.selectedDate = new Date();
		setInternalMonthYear( this.selectedDate );
	}

	private void setInternalMonthYear( Date date ) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( date );
		// Adding 1 converts the zero-based Calendar month, so March becomes 3.
		this.selectedMonth = calendar.get( Calendar.MONTH ) + 1;
		this.selectedYear = calendar.get( Calendar.YEAR );
	}

	// Only accepts a plain (optionally dotted) JavaScript function name
	private static String sanitizeCallback( String callback ) {
		// Null passes through as null, and a name such as app.setDate is kept. Anything with
		// spaces, quotes or parentheses returns null, so no call is emitted.
		if( callback != null && !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*") ) {
			return null;
		}
		return callback;
	}

	// Escapes a value to be placed inside a double-quoted JavaScript string
	private static String escapeJsString( String value ) {
		// Backslashes are doubled first so the backslashes added for quotes and newlines are not
		// doubled again, e.g. a"b becomes a\"b. The < character becomes \x3c so the value cannot
		// close the script element.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void init( Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl ) throws PortalException {

		super.init( controlDefinitionNode, controlContainer, parentControl );

		String startYear = XmlUtil.readNodeString("startYear", controlDefinitionNode );
		String endYear = XmlUtil.readNodeString( "endYear", controlDefinitionNode );
		String dateFormat = XmlUtil.readNodeString( "dateFormat", controlDefinitionNode );
		// The callback name is read here as well as in loadFromRequest, so it is set even if
		// loadFromRequest is not called.
		this.callBackFunction = sanitizeCallback( this.douiContext.getRequest().getParameter( "callbackFunction" ) );

		// Integer.parseInt throws NumberFormatException on a non-numeric value; absent entries
		// keep the 1900 and 2030 defaults.
		if( startYear != null )
			this.startYear = Integer.parseInt( startYear );
		if( endYear != null )
			this.endYear = Integer.parseInt( endYear );

		// Orders the range, e.g. 2030 and 1900 become 1900 and 2030, so the year loop is not
		// empty.
		if( this.startYear > this.endYear ) {
			int x = this.startYear;
			this.startYear = this.endYear;
			this.endYear = x;
		}

		if( dateFormat != null )
			this.dateFormat = dateFormat;

	}

	@Override
	public void loadFromRequest() throws PortalException {

		super.loadFromRequest();

		String selMonth = douiContext.getRequest().getParameter( getId() + ".month" );
		String selYear = douiContext.getRequest().getParameter( getId() + ".year" );
		String dateFormat = douiContext.getRequest().getParameter( "dateFormat" );
		this.callBackFunction = sanitizeCallback( douiContext.getRequest().getParameter("callbackFunction") );

		// A non-empty request format replaces the configured one before selectedDate is parsed, so
		// the date is read with it.
		if( dateFormat != null && dateFormat.length() > 0 ) {
			this.dateFormat = dateFormat;
		}

		String selectedDate = douiContext.getRequest().getParameter( "selectedDate" );

		if( selectedDate != null ) {
			Date tempDate;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat( this.dateFormat, Locale.US );
				sdf.setCalendar( Calendar.getInstance() );
				tempDate = sdf.parse( selectedDate );
			} catch( Exception e ) {
				// A value that fails to parse keeps the previous date, and the displayed month and
				// year are then reset to that date's.
				tempDate = this.selectedDate;
			}
			this.selectedDate = tempDate;
			setInternalMonthYear( this.selectedDate );
		}

		// Explicit month and year parameters are applied last, so they override the month derived
		// from selectedDate. Both must be present and numeric, or parseInt throws.
		if( selMonth != null && selYear != null ) {
			this.selectedMonth = Integer.parseInt(selMonth);
			this.selectedYear = Integer.parseInt(selYear);
		}
	}

	public void buildSubControls() throws PortalException {

		// Repeats the swap from init so the range is ordered here as well.
		if( this.startYear > this.endYear ) {
			int x = this.startYear;
			this.startYear = this.endYear;
			this.endYear = x;
		}

		StringBuilder subControlsXmlString = new StringBuilder();
		subControlsXmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		subControlsXmlString.append("<controls>");

		// Keeps the accepted name in the page under the same id that loadFromRequest reads.
		if (this.callBackFunction != null) {
			subControlsXmlString.append("<control type=\"lum_inputHidden\" id=\"callbackFunction\" value='" + this.callBackFunction + "' />");
		}

		subControlsXmlString.append("<control type=\"lum_table\">");
		subControlsXmlString.append("<tr>");
		subControlsXmlString.append("\t<td style=\"width:500px\">");
		subControlsXmlString.append("\t\t<control type=\"lum_dropDownList\" id=\""+getId()+".month\" renderBlankOption=\"false\"><onChange type=\"renderAction\" />");
		// Option values are zero-padded to match the padded value that setRenderData selects, e.g.
		// month 3 selects 03.
		subControlsXmlString.append("\t\t\t<option value=\"01\">" + localize( "STR_JANUARY" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"02\">" + localize( "STR_FEBRUARY" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"03\">" + localize( "STR_MARCH" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"04\">" + localize( "STR_APRIL" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"05\">" + localize( "STR_MAY" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"06\">" + localize( "STR_JUNE" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"07\">" + localize( "STR_JULY" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"08\">" + localize( "STR_AUGUST" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"09\">" + localize( "STR_SEPTEMBER" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"10\">" + localize( "STR_OCTOBER" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"11\">" + localize( "STR_NOVEMBER" ) + "</option>");
		subControlsXmlString.append("\t\t\t<option value=\"12\">" + localize( "STR_DECEMBER" ) + "</option>");
		subControlsXmlString.append("\t\t</control>");
		subControlsXmlString.append("\t</td>");
		subControlsXmlString.append("\t<td>");
		subControlsXmlString.append("\t\t<control type=\"lum_dropDownList\" id=\""+getId()+".year\" renderBlankOption=\"false\"><onChange type=\"renderAction\" />");
		// The end year is exclusive: with the defaults, the list runs from 1900 to 2029.
		for( int i = this.startYear; i < this.endYear; i++ ) {
			subControlsXmlString.append("\t\t\t<option value=\"" + i + "\">" + i + "</option>");
		}
		subControlsXmlString.append("\t\t</control>");
		subControlsXmlString.append("\t</td>");
		subControlsXmlString.append("</tr>");
		subControlsXmlString.append("</control>");

		subControlsXmlString.append("</controls>");
		appendSubControls( subControlsXmlString.toString() );
	}

	@Override
	public void setRenderData() throws PortalException {
		// Builds functions named from getId(), so several calendars on one page get distinct
		// names. For callBack<id> with the format dd/MM/yyyy, day 05, month 03 and year 2024, the
		// three replacements give 05/03/2024. It calls the opener function only if one was
		// accepted, then closes the window.
		String functionScriptSubControlXmlString = "" +
				"<controls>" +
				"<control type=\"lum_script\" >" +
				"<script>" +
				XmlUtil.encodeXml(
						"function get" + getId() + "Month() { " +
								"var cmbMonth = document.getElementById(\"" + getId() + ".month\");" +
								"return cmbMonth.options[cmbMonth.selectedIndex].value ;" +
								"}" +
								"function get" + getId() + "FullYear() { " +
								"var cmbYear = document.getElementById(\"" + getId() + ".year\");" +
								"return cmbYear.options[cmbYear.selectedIndex].value;" +
								"}" +
								" " +
								"function callBack" + getId() + "(day) {" +
								"var dateStr = \"\";" +
								"var dateFormat = \"" + escapeJsString( this.dateFormat ) + "\";" +
								"dateStr = dateFormat;" +
								"dateStr = dateStr.replace(/dd?/gi, day);" +
								"dateStr = dateStr.replace(/MM?/gi, get" + getId() + "Month());" +
								"dateStr = dateStr.replace(/yyyy/gi, get" + getId() + "FullYear());" +
								(callBackFunction == null ? "" : "window.opener." + callBackFunction + "(dateStr);") +
								"window.close();" +
								"}" );
		functionScriptSubControlXmlString += "</script></control></controls>";
		appendSubControls( functionScriptSubControlXmlString );

		super.setRenderData();
		Calendar workingCalendar = GregorianCalendar.getInstance();
		workingCalendar.setTime( this.selectedDate );

		int selectedDay = 0;
		// selectedDay stays 0 unless the selected date lies in the displayed month and year, so no
		// cell is marked in other months.
		if( workingCalendar.get( Calendar.MONTH ) == (selectedMonth-1) && workingCalendar.get( Calendar.YEAR ) == this.selectedYear ) {
			selectedDay = workingCalendar.get( Calendar.DATE );
		}

		// Cria um Calendar com o primeiro dia do mes selecionado
		Calendar calFirstDayMonth = GregorianCalendar.getInstance();
		// set keeps the current time of day; only the year, month and day change.
		calFirstDayMonth.set( selectedYear, selectedMonth-1, 1 );
		Date firstMonthDay = calFirstDayMonth.getTime();

		// Agora encontra o ultimo dia do mes
		Calendar calLastDayMonth = GregorianCalendar.getInstance();
		calLastDayMonth.set( selectedYear, selectedMonth-1, 1 );
		// One month forward and then one day back gives the last day, e.g. 1 March 2024 minus a
		// day is 29 February.
		calLastDayMonth.add( Calendar.MONTH, 1 );
		calLastDayMonth.add( Calendar.DATE, -1 );

		// Pega o ultimo dia do mes
		Date lastMonthDay = calLastDayMonth.getTime();
		workingCalendar.setTime( lastMonthDay );
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this moves to the Saturday that
		// ends the last week. Thursday 29 February 2024 (5) moves 2 days, to 2 March.
		workingCalendar.add( Calendar.DATE, 7-calLastDayMonth.get( Calendar.DAY_OF_WEEK ) );

		// Pega o ultimo dia a ser renderizado (fim da ultima semana do mes)
		Date lastDay = workingCalendar.getTime();

		// Grava o primeiro dia a ser renderizado em um Calendar de trabalho
		workingCalendar.setTime( firstMonthDay );
		// Moves back 1 minus DAY_OF_WEEK days to the Sunday that starts the first week. Thursday 1
		// February 2024 (5) moves back 4 days, to 28 January.
		workingCalendar.add( Calendar.DATE, 1 + ( calFirstDayMonth.get( Calendar.DAY_OF_WEEK ) * -1 ) );
		StringBuffer data = new StringBuffer();
		data.append("<data>");

		// Pega a data de hoje
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// Today is formatted with the fixed dd/MM/yyyy pattern so it matches the padded
		// day/month/year string built for each cell, whatever dateFormat is.
		String strDataAtual = sdf.format(GregorianCalendar.getInstance().getTime());

		data.append("<selectedDay>"+selectedDay+"</selectedDay>");
		data.append("<weekdays>");
		data.append("<day>"+localize("STR_SUNDAY")+"</day>");
		data.append("<day>"+localize("STR_MONDAY")+"</day>");
		data.append("<day>"+localize("STR_TUESDAY")+"</day>");
		data.append("<day>"+localize("STR_WEDNESDAY")+"</day>");
		data.append("<day>"+localize("STR_THURSDAY")+"</day>");
		data.append("<day>"+localize("STR_FRIDAY")+"</day>");
		data.append("<day>"+localize("STR_SATURDAY")+"</day>");
		data.append("</weekdays>");

		data.append("<rows>");
		boolean calendarDone=false;
		// Each pass emits a full week of seven cells. The loop ends once the next day is past
		// lastDay, so February 2024 yields five rows, from 28 January to 2 March.
		while( !calendarDone ) {
			data.append("<row>");
			for( int i = 0; i < 7; i++ ) {
				boolean today = false;
				String day;
				// Days outside the displayed month render as empty cells.
				if( workingCalendar.get(Calendar.MONTH) != ( this.selectedMonth-1 ) ) {
					day="";
				} else {
					day = new Integer( workingCalendar.get( Calendar.DATE ) ).toString();

					// Completa o dia com zero a esquerda
					if (day.length() < 2) {
						day = "0" + day;
					}
					String month = new Integer(workingCalendar.get(Calendar.MONTH) + 1).toString();

					if (month.length() < 2) {
						month = "0" + month;
					}

					String year = new Integer(workingCalendar.get(Calendar.YEAR)).toString();
					if (strDataAtual.equals(day + "/" + month + "/" + year)) {
						today = true;
					}
				}
				if( today ) {
					data.append("<value today='true'>"+day+"</value>");
				} else {
					data.append("<value>"+day+"</value>");
				}
				workingCalendar.add(Calendar.DATE, 1);
			}
			data.append("</row>");
			if(workingCalendar.getTime().compareTo(lastDay) > 0) {
				calendarDone = true;
			}
		}
		data.append("</rows>");

		data.append("</data>");

		XmlUtil.addNodeFromXmlString( controlDefinitionNode, data.toString() );

		// Selecting the month and year combos:
		try {
			IDataControl monthControl = (IDataControl)controlContainer.getControlById(getId()+".month");
			// The month value is padded to match the option values, such as 03. If a control
			// lookup or cast fails, the stack trace is printed and rendering continues without
			// preselected lists.
			String month = Integer.toString( this.selectedMonth );
			if( month.length() < 2 ) {
				month = "0" + month;
			}
			monthControl.setValue( month );

			IDataControl yearControl = (IDataControl)controlContainer.getControlById(getId()+".year");
			yearControl.setValue( Integer.toString( this.selectedYear ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public IResource getControlResource() throws PortalException {
		// The datepicker string bundle is added only on first use; it supplies the month and
		// weekday keys passed to localize.
		if ( controlResource == null ) {
			controlResource = super.getControlResource();
			controlResource.addResourcePath("lumis/doui/control/datepicker/strings/strings");
		}
		return controlResource;
	}
}
