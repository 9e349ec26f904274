/*
 * Pairs each vehicle class code with a display label and a group tag, and maps a code back to its
 * constant through a table built once at class load. The group tag repeats, so CARRO_NACIONAL and
 * CARRO_IMPORTADO both give "carro" and only the code is unique.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum ClasseVeiculoEnum {
	CARRO_NACIONAL("1-nacional", "Carro Nacional", "carro"),
	CARRO_IMPORTADO("1-importado", "Carro Importado", "carro"),
	MOTO_NACIONAL("6-nacional", "Motocicleta Nacional", "moto"),
	MOTO_IMPORTADA("6-importado", "Motocicleta Importada", "moto"),
	CAMINHAO_NACIONAL("7-nacional", "Caminhão Nacional", "caminhao"),
	CAMINHAO_IMPORTADO("7-importado", "Caminhão Importado", "caminhao");
	
	private final String id, texto, dataInfo;
	private static Map<String, ClasseVeiculoEnum> codigoMap;
	
	static {
     // Initialize map from code to constant
     codigoMap = new HashMap<String, ClasseVeiculoEnum>(6);
     for (ClasseVeiculoEnum tipo : ClasseVeiculoEnum.values()){
         codigoMap.put(tipo.id, tipo);
     }
	}
	
	ClasseVeiculoEnum(String id, String texto, String dataInfo){
		this.id = id;
		this.texto = texto;
		this.dataInfo = dataInfo;
	}

	public String getCodigo() {
		return this.id;
	}

	public String getTexto() {
		return this.texto;
	}
	
	public String getDataInfo() {
		return this.dataInfo;
	}
	
	/**
	 * The match is exact and case-sensitive, so an unknown value such as "1-Nacional", or null,
	 * returns null.
	 */
	public static ClasseVeiculoEnum getInstanciaPeloCodigo(String id){
		return codigoMap.get(id);
	}	
	
}
