/*
 * Holds one uploaded file with its content type, display name and storage id. The form handler
 * sets codArquivo only after the file manager stores the file, and uses that to decide whether to
 * attach it.
 */
package sai.service.compliance;

import java.io.File;

public class Arquivo {
	private File file;
	private String contentTypeOfFile;
	private String nameOfFile;
	/**
	 * Stays null unless storage succeeded, which is what the form handler checks.
	 */
	private String codArquivo;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getContentTypeOfFile() {
		return contentTypeOfFile;
	}

	public void setContentTypeOfFile(String contentTypeOfFile) {
		this.contentTypeOfFile = contentTypeOfFile;
	}

	public String getNameOfFile() {
		return nameOfFile;
	}

	public void setNameOfFile(String nameOfFile) {
		this.nameOfFile = nameOfFile;
	}

	public String getCodArquivo() {
		return codArquivo;
	}

	public void setCodArquivo(String codArquivo) {
		this.codArquivo = codArquivo;
	}
	
	
}
