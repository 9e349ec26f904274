package br.com.evtavia.arealogada.service.auto.reembolso.postload;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.field.type.FilesDataType;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.file.FileConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

import org.w3c.dom.Node;

/**
 * Postload do Portlet Reembolso. Esse postload copia os arquivos do campo
 * COD_FILES para um novo Files, informado no campo filesEdit.
 * 
 *
 */
public class ReembolsoPostLoadProcessor implements IPostLoadProcessor {

	/* (non-Javadoc)
	 * @see lumis.doui.source.postloadprocessor.IPostLoadProcessor#processSource(lumis.portal.authentication.SessionConfig, lumis.doui.source.Source, org.w3c.dom.Node, lumis.util.ITransaction)
	 */
	public void processSource(SessionConfig sessionConfig, Source source, Node service, ITransaction transaction) throws PortalException {
		
		TabularData data = (TabularData) source.getData();
		
		// Se tiver arquivo no campo COD_FILES, copia para um novo Files
		for (ISourceData d: data.getRows()) {
			
			try {
				//Pega o files e faz o tratamento
				FilesDataType.Data file = (FilesDataType.Data) d.get("COD_FILES");
				// A null COD_FILES throws here, which the catch turns into a null filesEdit.
				String filesEditId = trataNotaFiscal(file.getId(), sessionConfig, source, transaction);
				
				d.put("filesEdit", filesEditId);
				// Only set when the copy succeeds; a failed row keeps no emailRO.
				d.put("emailRO", d.get("DSC_EMAIL_CLIENTE"));
			}
			catch (Exception e) {
				// Sem arquivo ou erro na cópia: limpa o filesEdit
				d.put("filesEdit", null);
			}
		}
	}
	
	/**
	 * Método que irá realizar a cópia dos arquivos, além de criar um novo Files.
	 * 
	 * @param filesId ID do Files original.
	 * @param sessionConfig
	 * @param source
	 * @param transaction
	 * @return ID do novo Files, ou null se não houver arquivos.
	 * @throws PortalException
	 */
	private String trataNotaFiscal(String filesId, SessionConfig sessionConfig, Source<?> source, ITransaction transaction) throws PortalException {
		
		try {
			// Every file is copied into a new file owned by the current service instance, so
			// editing never touches the originals.
			Collection<FileConfig> files = ManagerFactory.getFileManager().getFileConfigsByFilesId(sessionConfig, filesId, transaction);
			ArrayList<String> newFiles = new ArrayList<String>();
			String newFilesId = PortalUtil.generateNewGuid();

			for (FileConfig file: files) {
				File fileSimple = ManagerFactory.getFileManager().getFile(sessionConfig, file, transaction);
				FileConfig fileConfig = ManagerFactory.getFileManager().add(sessionConfig, file.getName(), fileSimple, file.getContentType(), source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), transaction);
				
				newFiles.add(fileConfig.getId());
			}
			
			// With no files, no lum_Files row is written and null is returned, so filesEdit
			// becomes null.
			if (newFiles.size() > 0) {
				// The lum_Files row goes in before its lum_FilesList links, which point to it.
				insertFilesId(newFilesId, transaction);
				insertFilesList(newFiles, newFilesId, transaction);
				
				return newFilesId;
			}
		}
		catch (Exception e) {
			// Wraps any failure, so processSource clears filesEdit for that row.
			throw new PortalException("Erro ao tratar nota fiscal", e);
		}
		
		return null;
	}
	
	/**
	 * Método responsável por inserir um novo registro na tabela lum_Files.
	 * 
	 * @param filesId
	 * @param transaction
	 * @throws PortalException
	 */
	private void insertFilesId(String filesId, ITransaction transaction) throws PortalException {
		
		try {
			// Needs a JDBC transaction; the insert runs on its connection so it commits or rolls
			// back with the file copies.
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			// The single column receives the new files id.
			String query = " INSERT INTO lum_Files \n" +
					"      VALUES( ? )";

			PreparedStatement statement = connection.prepareStatement(query);

			try {
				statement.setString(1, filesId);

				statement.execute();
			}
			finally {
				statement.close();
			}
		}
		catch (Exception e) {
			throw new PortalException("Erro ao incluir o files id", e);
		}
	}
	
	/**
	 * Método responsável por inserir o novo File e os links em sí.
	 * 
	 * @param fileIdList
	 * @param filesId
	 * @param transaction
	 * @throws PortalException
	 */
	private void insertFilesList(ArrayList<String> fileIdList, String filesId, ITransaction transaction) throws PortalException {
		
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			// Columns are a fresh link id, the files id, then the file id, in table order.
			String query = " INSERT INTO lum_FilesList \n" +
					"      VALUES( ?, ?, ? )";

			PreparedStatement statement = connection.prepareStatement(query);

			try {
				for (String fileId: fileIdList) {
					statement.setString(1, PortalUtil.generateNewGuid());
					statement.setString(2, filesId);
					statement.setString(3, fileId);

					statement.addBatch();
				}

				// One batch inserts every link; an empty list never reaches here.
				statement.executeBatch();
			}
			finally {
				statement.close();
			}
		}
		catch (Exception e) {
			throw new PortalException("Erro ao incluir o file list", e);
		}
	}
}
