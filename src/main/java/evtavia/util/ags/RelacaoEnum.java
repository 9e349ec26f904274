/*
 * Holds relationship codes tagged with an option number, so lookups and the JSON list can be
 * narrowed to option-specific entries plus the shared option 0. Every declared constant uses
 * option 0, so any option sees all thirteen.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum RelacaoEnum {
	PROPRIO(0, "self", "É o próprio"),
	PARENTE(0,"relative", "Parente"),
	AMIGO(0,"friend", "Amigo"),
	CORRETOR(0,"agent", "Corretor"),
	ADVOGADO(0,"attorney", "Advogado"),
	FUNCIONARIO(0,"employee", "Funcionário"),
	CONJUGE(0,"spouse", "Cônjuge"),
	FILHOA(0,"child", "Filho(a)"),
	PAI_MAE(0,"parent", "Pai/Mãe"),
	AVO(0,"grandparent", "Avô/Avó"),
	COMPANHEIROA(0,"domesticpartner", "Companheiro(a)"),
	CONGENERE(0,"insco", "Congênere"),
	OUTROS(0,"other","Outros");
	
	public static final int OPCAO_TERCEIRO_E_SEGURADO = 0;
	public static final int OPCAO_TERCEIRO = 1;
	public static final int OPCAO_SEGURADO = 2;
	
	private final int opcao;
	private final String id, texto;
	/**
	 * The key is the option concatenated with the code as a string, e.g. 0 and "self" give
	 * "0self".
	 */
	private static Map<String, RelacaoEnum> codigoMap;
	
	static {
     // Initialize map from option plus code to constant
     codigoMap = new HashMap<String, RelacaoEnum>(13);
     for (RelacaoEnum tipo : RelacaoEnum.values()){
         codigoMap.put(tipo.opcao + tipo.id, tipo);
     }
	}
	
	RelacaoEnum(int opcao, String id, String texto){
		this.opcao = opcao;
		this.id = id;
		this.texto = texto;
	}

	public int getOpcao() {
		return opcao;
	}
	
	public String getCodigo() {
		return this.id;
	}

	public String getTexto() {
		return this.texto;
	}

	
	/**
	 * Tries the given option first, then falls back to option 0. With option 1 and "self", "1self"
	 * misses and "0self" yields PROPRIO; null or unknown codes return null.
	 */
	public static RelacaoEnum getInstanciaPeloCodigo(int opcao, String id){
		RelacaoEnum relacao = codigoMap.get(opcao + id);
		if (relacao == null)
			relacao = codigoMap.get(OPCAO_TERCEIRO_E_SEGURADO + id);
		return relacao;
	}	
	
	/**
	 * Keeps constants whose option equals the argument or is 0. The option-0 entries ensure
	 * something is appended before the trailing comma is dropped.
	 */
	public static String getAsJson(int opcao) {
		StringBuilder json = new StringBuilder("{\"options\":[");
		for (RelacaoEnum relacaoComTerceiro : RelacaoEnum.values()){
			// apenas a opcao selecionada ou a opcao comum(0)
			if (relacaoComTerceiro.opcao == opcao || relacaoComTerceiro.opcao == OPCAO_TERCEIRO_E_SEGURADO){
				json.append("{\"name\":\"").append(relacaoComTerceiro.getTexto()).append("\", \"value\":\"").append(relacaoComTerceiro.getCodigo()).append("\"},");
			}
		}
		json.deleteCharAt(json.length()-1); //Apagando a última virgula.
		json.append("]}");
		return json.toString();
	}
}
