package saude.doui.control;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

/** The date picker's month grid: its sub-controls (an XML document with its declaration) are the month and year lists. */
class CalendarControlTest {
	@Test
	void rendersTheMonthAndTheYearsOfItsRange() throws Exception {
		Doui doui = new Doui(null, "saude.arquivos");
		doui.getRequest().setParameters(java.util.Map.of("selectedDate", new String[] { "15/03/2025" }));
		String xml = doui.control("<control id=\"data\" className=\"saude.doui.control.CalendarControl\"><startYear>2024</startYear><endYear>2026</endYear></control>");
		assertTrue(xml.contains("<option value=\"2024\">2024</option>			<option value=\"2025\">2025</option>		<data>") && xml.contains("<selectedDay>15</selectedDay>")
				&& xml.contains("<value/><value/><value/><value/><value/><value/><value>01</value></row>"), xml);
	}
}
