/*
 * Maps three victim-type codes to constants with descriptive labels, via a code-to-constant map
 * filled once at class load. The constants are built before that block runs, so their constructor
 * cannot use the map.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum TipoDeVitimaEnum {
	PASSAGEIRO_SEGURADO("passageiroSegurado","Passageiros do veículo segurado"),
	PASSAGEIRO_TERCEIRO("passageiroTerceiro", "Passageiros de um veículo que não seja o do segurado"),
	PEDESTRE("pedestre","Pedestre");
	
	private final String id, texto;
	private static Map<String, TipoDeVitimaEnum> codigoMap;
	
	static {
     // Initialize map from code to constant
     codigoMap = new HashMap<String, TipoDeVitimaEnum>(3);
     for (TipoDeVitimaEnum tipo : TipoDeVitimaEnum.values()){
         codigoMap.put(tipo.id, tipo);
     }
	}
	
	TipoDeVitimaEnum(String id, String texto){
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
	 * The match is exact and case-sensitive: "pedestre" gives PEDESTRE, while "Pedestre" or null
	 * gives null.
	 */
	public static TipoDeVitimaEnum getInstanciaPeloCodigo(String id){
		return codigoMap.get(id);
	}	
	
}
