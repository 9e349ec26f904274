/*
 * Reads the ENVIRONMENT_ID system property once, when the class loads, and falls back to "LOC"
 * when it is unset; getId returns that value.
 */
package evtavia.commons.ambiente;

public final class EnvironmentContext
{	
	private static String environmentId = System.getProperty("ENVIRONMENT_ID", "LOC");
	
	private EnvironmentContext()
	{
	}
	
	public static String getId()
	{
		return environmentId;
	}
}
