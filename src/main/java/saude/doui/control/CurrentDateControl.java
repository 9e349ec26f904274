package saude.doui.control;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lumis.doui.control.DataBoundControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * This control writes a data node on render data
 * with the current day, month and year of the server.
 */
public class CurrentDateControl extends DataBoundControl {

	/**
	 * Writes the server's current day, month and year as separate zero-padded text nodes, such as
	 * "05", "03" and "2024", using the server's default time zone.
	 */
	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();			
		// Add data node with 3 values:
		Node dataNode = XmlUtil.addNode( controlDefinitionNode, "data");

		SimpleDateFormat curDay = new SimpleDateFormat( "dd", Locale.US );
		SimpleDateFormat curMonth = new SimpleDateFormat( "MM", Locale.US );
		SimpleDateFormat curYear = new SimpleDateFormat( "yyyy", Locale.US );
   	 	
   	 	// All three values are formatted from this single instant so they stay consistent with
   	 	// each other.
   	 	Date currentDate = new Date(System.currentTimeMillis());
   	 	String day = curDay.format(currentDate);
   	 	String month = curMonth.format(currentDate);
   	 	String year = curYear.format(currentDate);
   	 	
		XmlUtil.addTextNode( dataNode, "day", day );
		XmlUtil.addTextNode( dataNode, "month", month );
		XmlUtil.addTextNode( dataNode, "year", year );
	}
}
