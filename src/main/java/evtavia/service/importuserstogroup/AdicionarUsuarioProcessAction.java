/*
 * Reads an uploaded text file of user logins and resolves each login to a user id. It then passes
 * the resolved users to the inherited process step, which adds them to the requested group. The
 * first line must be the header USER_LOGIN, and each later line holds one login. Logins that match
 * no user are gathered into a result map instead of stopping the import.
 */
package evtavia.service.importuserstogroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.IUserManager;

public class AdicionarUsuarioProcessAction extends AdicionarUsuarioProcessActionHandler {

	@Override
	public void processAction() throws PortalException {
		
		String idGrupo = (String)this.getParameter("groupid", String.class);
		// A missing file parameter is rejected with an exception; the group id is passed on as
		// read, null included.
		FileDataType.Data arquivo = (FileDataType.Data) this.getParameter("file", FileDataType.Data.class);
		
		if(arquivo !=null){	
			File file = new File(arquivo.getFullPath());
			Map<String, String> logResultado = new HashMap<String, String>();
			// logResultado starts empty and may gain only loginsNaoEncontrados here; the handler's
			// process call then reads it together with the other keys.
			Collection<Usuario> listaUsuarios = processaArquivo(file, logResultado);
			super.process(douiContext.getRequest(), idGrupo, listaUsuarios, logResultado);
		} else {
			throw new PortalException("Arquivo Inválido!");
		}
	}
	 
	private Collection<Usuario> processaArquivo(File file, Map<String, String> logResultado) throws PortalException {
		Collection<Usuario> lista = new ArrayList<Usuario>();		
		BufferedReader buffRead= null;
		try {
			String linha;
			buffRead = new BufferedReader(new FileReader(file));
			linha = buffRead.readLine();
			// The header is compared exactly, without trimming, so a header with a trailing space
			// or a missing first line is rejected.
			if(linha == null || !linha.equals("USER_LOGIN")) {
				throw new PortalException("Arquivo Sem Cabeçalho no Formato Correto!");
			}
			
			final IUserManager manager = ManagerFactory.getUserManager();
			StringBuilder loginsNaoEncontrados = null;
		    
			while((linha = buffRead.readLine()) != null){
		    	try{
		    		// Lookup and stored login both use the trimmed line.
		    		final Usuario usuario = new Usuario(manager.getUserIdByLogin(sessionConfig, linha.trim(), transaction), linha.trim());
		    		lista.add(usuario);	
		    	} catch (PortalException e) {
		    		// Only not-found errors are collected; any other PortalException stops the
		    		// whole file and drops the users resolved so far.
		    		if(e instanceof PortalObjectNotFoundException) {
		    			if(loginsNaoEncontrados == null){
		    				// The first missing login starts the builder, and later ones are
		    				// preceded by " ; ", so missing x and y give "x ; y", using the
		    				// untrimmed lines.
		    				loginsNaoEncontrados = new StringBuilder();
		    			} else {
		    				loginsNaoEncontrados.append(" ; ");
		    			}
		    			loginsNaoEncontrados.append(linha);
		    		} else {
		    			throw e;
		    		}
		    	}
		    }
			// The key is set only when at least one login was missing.
			if(loginsNaoEncontrados != null) {
				logResultado.put("loginsNaoEncontrados", loginsNaoEncontrados.toString());
			}
		}
		catch (FileNotFoundException fnfe){
		    throw new PortalException("Arquivo não encontrado.", fnfe);
		}
		catch (IOException ioe){
		    throw new PortalException("Problema ao ler o arquivo.", ioe);
		}
		finally{
		    try{
		    	if(buffRead != null) {
		    		buffRead.close();
		    	}
		    }
		    catch (Exception ee){
		    	throw new PortalException("Não foi possível fechar o arquivo.", ee);
		    }
		}
		
		return lista;
		
	}
}
