/*
 * Lists first-impact points with two-digit codes and labels, keyed in a map by each code's integer
 * value so that lookups ignore leading zeros.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum PontoPrimeiroImpactoEnum {
	PARACHOQUE_DIANTEIRO ("03", "Pára-choque dianteiro, grade e capô"),
	PARALAMA_ESQUERDO_FAROIS("04", "Pára-lama esquerdo - área dos faróis"),
	PARALAMA_ESQUERDO_LATERAL("05", "Pára-lama esquerdo - área lateral e sobre as rodas"),
	PORTA_DIANTEIRA_ESQUERDA("06", "Porta dianteira esquerda"),
	PORTA_TRASEIRA_ESQUERDA("07", "Porta traseira esquerda"),
	PARACHOQUE_TRASEIRO("09", "Pára-choque traseiro, tampa traseira"),
	PORTA_TRASEIRA_DIREITA("11", "Porta traseira direita"),
	TETO("13", "Teto"),
	PARTE_INFERIOR("17", "Parte inferior"),
	NAO_IDENTIFICADO("14", "Não identificado"),
	NAO_HOUVE_COLISAO ("16", "Não houve colisão"),
	PARALAMA_DIREITO_FAROIS("02", "Pára-lama direito - área dos faróis"),
	PARALAMA_DIREITO_LATERAL("01", "Pára-lama direito - área lateral e sobre as rodas"),
	PORTA_DIANTEIRA_DIREITA("12", "Porta dianteira direita");
	
	private final String id, texto;
	/**
	 * The fourteen codes parse to distinct integers; a repeated number would silently replace the
	 * earlier constant.
	 */
	private static Map<Integer, PontoPrimeiroImpactoEnum> codigoMap;
	
	static {
     // Initialize map from numeric code to constant
     codigoMap = new HashMap<Integer, PontoPrimeiroImpactoEnum>(14);
     for (PontoPrimeiroImpactoEnum tipo : PontoPrimeiroImpactoEnum.values()){
         // A code that is not a valid integer would throw here, and the whole enum would fail to
         // initialize.
         codigoMap.put(Integer.parseInt(tipo.id), tipo);
     }
	}
	
	PontoPrimeiroImpactoEnum(String id, String texto){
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
	 * The id is parsed before lookup, so "3", "03" and "+3" all give PARACHOQUE_DIANTEIRO, while
	 * an undeclared number such as "8" gives null. Null, blank or non-numeric input raises
	 * NumberFormatException, which is caught to return null.
	 */
	public static PontoPrimeiroImpactoEnum getInstanciaPeloCodigo(String id){
		try {
			return codigoMap.get(Integer.parseInt(id));
		} catch (NumberFormatException nfe) {
			return null;
		}
	}
}
