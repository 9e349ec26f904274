package saude.service.tiss3.util;

public final class EnvironmentContext {

	/**
	 * Lazily created and never reset; unsynchronized, so concurrent first calls may each build an
	 * instance.
	 */
	private static EnvironmentContext instance = null; 
	private static String ENVIRONMENT_ID = null; 

	/**
	 * Obtem a instancia.
	 * 
	 * @param environmentId
	 * @return instance
	 */
	public static EnvironmentContext getInstance(String environmentId) {
		if (instance == null) {
			instance = new EnvironmentContext();
		}
		// The first non-null id wins for the whole class loader; later ids passed here are
		// silently ignored.
		if (ENVIRONMENT_ID == null && environmentId != null) {
			ENVIRONMENT_ID = environmentId;
		}
		return instance;
	}

	/**
	 * Obtem o ID do ambiente.
	 * 
	 * @return id do ambiente.
	 */
	public static String getId() {
		// Null until getInstance has been called with a non-null id.
		return ENVIRONMENT_ID;
	}

	// impede a instanciação
	private EnvironmentContext() {
	}

}
