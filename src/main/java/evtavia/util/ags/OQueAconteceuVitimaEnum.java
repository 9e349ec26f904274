/*
 * Maps the two victim outcome codes, "ferimento" and "falecimento", to constants carrying their
 * labels, using a code-to-constant map built when the enum loads.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum OQueAconteceuVitimaEnum {
	FERIMENTO("ferimento", "Despesas Médico Hospitalares"),
	FALECIMENTO("falecimento", "Falecimento");
	
	private final String id, texto;
	private static Map<String, OQueAconteceuVitimaEnum> codigoMap;
	
	static {
     // Initialize map from code to constant
     codigoMap = new HashMap<String, OQueAconteceuVitimaEnum>(2);
     for (OQueAconteceuVitimaEnum tipo : OQueAconteceuVitimaEnum.values()){
         codigoMap.put(tipo.id, tipo);
     }
	}
	
	OQueAconteceuVitimaEnum(String id, String texto){
		this.id = id;
		this.texto = texto;
	}

	public String getCodigo() {
		return this.id;
	}

	public String getTexto() {
		return this.texto;
	}

	
	/**
	 * Any code other than the two declared returns null, including case variants such as
	 * "Ferimento", and null itself.
	 */
	public static OQueAconteceuVitimaEnum getInstanciaPeloCodigo(String id){
		return codigoMap.get(id);
	}	
	
}
