package nac.common.helper;

/**
 * Small helpers shared by the nac and saude screens.
 */
public class CommonHelper
{
	private CommonHelper()
	{
		/* método nulo */
	}

	/**
	 * Removes the carriage returns and line feeds of a value before it goes into a response
	 * header or a log line, so that it can't start a new header or a forged log entry.
	 */
	public static String crlfPrevention(String value)
	{
		if (value == null)
			return null;
		return value.replace("\r", "").replace("\n", "");
	}
}
