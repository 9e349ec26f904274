/*
 * Lists relationship options with an English code and a Portuguese label, resolves codes through a
 * map built at class load, and renders every option as a JSON options list.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum RelacaoAcompanhamentoEnum {
	PROPRIO("self", "É o próprio"),
	PARENTE("relative", "Parente"),
	AMIGO("friend", "Amigo"),
	CORRETOR("agent", "Corretor"),
	ADVOGADO("attorney", "Advogado"),
	FUNCIONARIO("employee", "Funcionário"),
	CONJUGE("spouse", "Cônjuge"),
	FILHOA("child", "Filho(a)"),
	PAI_MAE("parent", "Pai/Mãe"),
	AVO("grandparent", "Avô/Avó"),
	COMPANHEIROA("domesticpartner", "Companheiro(a)"),
	CONGENERE("insco", "Congênere"),
	OUTROS("other","Outros");
	
	private final String id, texto;
	private static Map<String, RelacaoAcompanhamentoEnum> codigoMap;
	
	static {
     // Initialize map from code to constant
     codigoMap = new HashMap<String, RelacaoAcompanhamentoEnum>(13);
     for (RelacaoAcompanhamentoEnum tipo : RelacaoAcompanhamentoEnum.values()){
         codigoMap.put(tipo.id, tipo);
     }
	}
	
	RelacaoAcompanhamentoEnum(String id, String texto){
		this.id = id;
		this.texto = texto;
	}

	public String getCodigo() {
		return this.id;
	}

	public String getTexto() {
		return this.texto;
	}

	
	public static RelacaoAcompanhamentoEnum getInstanciaPeloCodigo(String id){
		return codigoMap.get(id);
	}	
	
	/**
	 * Output follows declaration order, e.g. {"options":[{"name":"É o próprio",
	 * "value":"self"},…]}. Labels and codes are copied without escaping, so they must stay free of
	 * double quotes and backslashes for the result to remain valid JSON.
	 */
	public static String getAsJson() {
		StringBuilder json = new StringBuilder("{\"options\":[");
		for (RelacaoAcompanhamentoEnum relacaoAcompanhamento : RelacaoAcompanhamentoEnum.values()){
			json.append("{\"name\":\"");
			json.append(relacaoAcompanhamento.getTexto()).append("\", \"value\":\"");
			json.append(relacaoAcompanhamento.getCodigo()).append("\"},");
		}
		// This relies on at least one entry having been appended, which the thirteen constants
		// guarantee; otherwise the opening '[' would be removed instead.
		json.deleteCharAt(json.length()-1); //Apagando a última virgula.
		json.append("]}");
		return json.toString();
	}
}
