/*
 * Carries a report's protocol, formatted date and optional attachment from the form handler to the
 * mail manager. The manager attaches the file only when arquivo is set and points to an existing
 * file.
 */
package sai.service.compliance;

public class Denuncia {

	private String protocolo;
	private String dataDenuncia;
	private Arquivo arquivo;

	public Arquivo getArquivo() {
		return arquivo;
	}

	public void setArquivo(Arquivo arquivo) {
		this.arquivo = arquivo;
	}

	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public void setDataDenuncia(String dataDenuncia){
		this.dataDenuncia = dataDenuncia;
	}
	
	public String getDataDenuncia(){
		return this.dataDenuncia;
	}
}
