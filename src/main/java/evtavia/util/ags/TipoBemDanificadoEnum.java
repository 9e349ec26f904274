/*
 * Lists kinds of damaged property with a code and a label, resolves codes through a map built when
 * the enum loads, and emits all kinds as a JSON options list.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum TipoBemDanificadoEnum {	
	ACESSORIOS_EQUIPAMENTOS("acessorio_equip", "Acessórios/Equipamentos"),
	ANIMAIS("animais", "Animais"),
	DEMAIS_OBJ_PESSOAIS("demais_obj_pessoais", "Demais objetos pessoais"),
	DEMAIS_VEIC_MOTOR("demais_veic_motor", "Demais veículos motorizados"),
	ELETRO_ELETRONICOS("eletro_eletronicos", "Eletro/Eletrônicos"),
	EQUIP("equip", "Equipamentos"),
	IMOVEL("imovel", "Imóvel"),	
	MOBILIARIO("mobiliario", "Mobiliário"),
	/**
	 * The code "other" also appears in the relationship enums, but each enum keeps its own map, so
	 * the codes do not clash.
	 */
	OUTROS("other", "Outros"),
	OUTROS_OBJ_FIXOS("outros_objetos_fixos", "Outros objetos fixos"),
	VEIC_NAO_MOTORIZADO("veic_nao_motorizado", "Veículo não motorizado"),
	VESTUARIO("vestuario", "Vestuário"),
	ROUBO_FURTO_ESTEPE("roubo_furto_estepe", "Roubo/Furto de Estepe");
	
	private final String id, texto;
	private static Map<String, TipoBemDanificadoEnum> codigoMap;
	
	static {
     // Initialize map from code to constant
     codigoMap = new HashMap<String, TipoBemDanificadoEnum>(13);
     for (TipoBemDanificadoEnum tipo : TipoBemDanificadoEnum.values()){
         codigoMap.put(tipo.id, tipo);
     }
	}
	
	TipoBemDanificadoEnum(String id, String texto){
		this.id = id;
		this.texto = texto;
	}

	public String getCodigo() {
		return this.id;
	}

	public String getTexto() {
		return this.texto;
	}

	
	public static TipoBemDanificadoEnum getInstanciaPeloCodigo(String id){
		return codigoMap.get(id);
	}	
	
	/**
	 * Entries are emitted in declaration order, so ROUBO_FURTO_ESTEPE comes last:
	 * {"options":[{"name":"Acessórios/Equipamentos",
	 * "value":"acessorio_equip"},…,{"name":"Roubo/Furto de Estepe",
	 * "value":"roubo_furto_estepe"}]}.
	 */
	public static String getAsJson() {
		StringBuilder json = new StringBuilder("{\"options\":[");
		for (TipoBemDanificadoEnum tipoBemDanificado : TipoBemDanificadoEnum.values()){
			json.append("{\"name\":\"");
			json.append(tipoBemDanificado.getTexto()).append("\", \"value\":\"");
			json.append(tipoBemDanificado.getCodigo()).append("\"},");
		}
		// Exactly one character is removed, and it is a comma only because the loop ran at least
		// once over the thirteen constants.
		json.deleteCharAt(json.length()-1); //Apagando a última virgula.
		json.append("]}");
		return json.toString();
	}
}
