/*
 * Lists accident image positions, each with a code and a label, plus a fixed download path; a code
 * resolves back to its constant through a map filled once at class load.
 */
package evtavia.util.ags;

import java.util.HashMap;
import java.util.Map;

public enum ImagemAcidenteEnum {
	FRONTAL_DIREITA("224", "Lateral direita frontal"),
	TRASEIRA_ESQUERDA("214","Lateral esquerda traseira"),
	FRONTAL_ESQUERDA("225","Lateral esquerda frontal"),
	TRASEIRA_DIREITA("226","Lateral direita traseira");	

	/**
	 * The path ends at "idArquivo=", so any identifier sent with it must be appended directly
	 * after it.
	 */
	public static final String URL_DOWNLOAD = "/novosai/ags/acompanhamento/downloadDocumentoMiniatura.jsp?idArquivo=";
	
	private final String id, texto;
	private static Map<String, ImagemAcidenteEnum> codigoMap;
	
	static {
     // Initialize map from code to constant
     codigoMap = new HashMap<String, ImagemAcidenteEnum>(4);
     for (ImagemAcidenteEnum tipo : ImagemAcidenteEnum.values()){
         codigoMap.put(tipo.id, tipo);
     }
	}
	
	ImagemAcidenteEnum(String id, String texto){
		this.id = id;
		this.texto = texto;
	}

	public String getCodigo() {
		return this.id;
	}


	public String getTexto() {
		return this.texto;
	}

	
	public static ImagemAcidenteEnum getInstanciaPeloCodigo(String id){
		return codigoMap.get(id);
	}	
	
}
