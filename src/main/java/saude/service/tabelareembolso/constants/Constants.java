/*
 * Each constant carries a property key string, such as reembolso.tabela.pdf.url, read through
 * getValue.
 */
package saude.service.tabelareembolso.constants;

public enum Constants {
	

	
	REEMBOLSO_TABELA_ID_URL_PROPERTY_KEY("reembolso.tabela.id.url"),
	REEMBOLSO_TABELA_PDF_URL_PROPERTY_KEY("reembolso.tabela.pdf.url"),
	REEMBOLSO_CONNTIMEOUT("reembolso.relatorio.conntimeout"),
    REEMBOLSO_READTIMEOUT("reembolso.relatorio.readtimeout");
    
    private String  value;
    private String  defaultValue;

    Constants(String value) {
    	this.value = value;
    }
    
    Constants(String value, String defaultValue) {
    	this.value = value;
    }
    
	/**
	 * Returns the key trimmed of surrounding spaces; it is null only after setValue(null).
	 */
	public String getValue() {
		
		if (value != null){
			return value.trim(); 
		}
		
		return value;
	}


	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Enum constants are shared across the JVM, so this changes the key for every caller.
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
