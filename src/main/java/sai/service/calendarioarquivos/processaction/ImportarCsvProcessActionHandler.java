/*
 * Imports rows from an uploaded semicolon-separated file. It checks the extension and the
 * "Titulo;Data" header, then runs the inherited add-data action once for each data line with fresh
 * ID, TITULO and DATA parameters. Read, index and date errors become a PortalException that
 * carries a line number.
 */
package sai.service.calendarioarquivos.processaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import lumis.content.table.ContentTableAddDataProcessActionHandler;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.util.PortalUtil;

public class ImportarCsvProcessActionHandler extends ContentTableAddDataProcessActionHandler{
	@Override
	public void processAction() throws PortalException {
		FileDataType.Data arquivo = (FileDataType.Data)getParameter("arquivo", FileDataType.Data.class);
		
		if(arquivo!= null) {
			// The extension test matches only these two spellings, so "dados.Csv" is rejected.
			if(arquivo.getFullPath().endsWith(".csv") || arquivo.getFullPath().endsWith(".CSV")) {
				File file =  new File(arquivo.getFullPath());
				processaArquivo(file);
			}else {
				throw new PortalException("Arquivo com o formato invalido!");
			}
		}else {
			throw new PortalException("Arquivo com o formato invalido!");
		}
	}
	
	private void processaArquivo(File file) throws PortalException {
		BufferedReader buffRead = null;
		// the header occupies line 1, so data starts at line 2
		int linhaArquivo = 2;
		
		try {
			String linha;
			
			buffRead = new BufferedReader(new FileReader(file));
			
			linha = buffRead.readLine();
			
			if ((linha == null)||!(linha.split(";")[0].trim().equals("Titulo"))||!(linha.split(";")[1].trim().equals("Data"))){
				throw new PortalException("O cabeçalho do arquivo está no formato inválido!");				
			}
			
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			// Strict parsing rejects impossible dates such as 31/02/2016 instead of rolling them
			// into March.
			format.setLenient(false);
			
			while ((linha = buffRead.readLine()) != null){
				// Blank lines and lines with fewer than two fields are skipped without advancing
				// linhaArquivo, so the reported number counts the header plus imported rows rather
				// than physical lines.
				if (!linha.isEmpty()) {
					String[] dados = linha.split(";");
					if(dados.length >= 2 ){
						// SimpleDateFormat would also accept "1/1/2016"; requiring exactly 10
						// characters forces the two-digit form, as in "01/01/2016".
						if(dados[1].trim().length() != 10 ) {
							throw new ParseException("formato inválido",0);
						}
					
						setParameter("ID", PortalUtil.generateNewGuid());
						setParameter("TITULO", dados[0].trim());
						setParameter("DATA", format.parse(dados[1].trim()));
						linhaArquivo++;
						super.processAction();
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException aibe) {
			throw new PortalException("Erro ao processar a linha " + linhaArquivo + " do arquivo.", aibe);
		}
		catch (ParseException pe) {
			throw new PortalException("Erro ao processar a data verifique a linha " + linhaArquivo + " do arquivo. Formato permitido: dd/MM/aaaa - 01/01/2016", pe);
		}
		catch (FileNotFoundException fnfe){
			throw new PortalException("Arquivo não encontrado.", fnfe);
		}
		catch (IOException ioe){
			throw new PortalException("Problema ao ler o arquivo.", ioe);
		}
		finally {
			// An exception from close() thrown here replaces any exception already leaving the try
			// block.
			try {
				if (buffRead != null) {
					buffRead.close();
				}
			}
			catch (Exception e) {
				throw new PortalException("Não foi possível fechar o arquivo.", e);
			}
		}
	}
}
