/*
 * Adds a collection of users to a group through GrupoManager and returns a text summary to the
 * page as the doui_message response parameter. processAction is empty, so a subclass must gather
 * the users and call process itself.
 */
package evtavia.service.importuserstogroup;

import java.util.Collection;
import java.util.Map;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import evtavia.service.importuserstogroup.manager.GrupoManager;
import evtavia.service.importuserstogroup.manager.IGrupoManager;

public class AdicionarUsuarioProcessActionHandler extends ProcessActionHandler{

	public void process(IServiceInterfaceRequest request, String idGrupo, Collection<Usuario> listaUsuarios, Map<String, String> logResultado) throws PortalException {
		
		try{
			final IGrupoManager manager = new GrupoManager();
			
			// formataResposta reads totalSucesso, totalFalhas, usuariosSucesso and usuariosFalha
			// from this same map, so they must be present once this call returns.
			manager.insertUsuarios(idGrupo, listaUsuarios, logResultado, transaction, sessionConfig);
			final String mensagemResposta = formataResposta(logResultado);
			this.addResponseParameter("doui_message", mensagemResposta);
			this.addDefaultResponse();
		} catch (Exception e) {
			throw new PortalException(e.getMessage());
		}
	}
		
	private String formataResposta(Map<String, String> logResultado) {
		final String totalSucesso = logResultado.get("totalSucesso");
		final String totalFalhas = logResultado.get("totalFalhas");
		String usuariosSucesso = logResultado.get("usuariosSucesso");
		String usuariosFalha = logResultado.get("usuariosFalha");
		String loginsNaoEncontrados = logResultado.get("loginsNaoEncontrados");
		
		// Absent name lists become empty strings, but absent totals are not defaulted and print as
		// "null".
		if(usuariosSucesso == null) {
			usuariosSucesso = "";
		}
		if(usuariosFalha == null) {
			usuariosFalha = "";
		}
		if(loginsNaoEncontrados == null) {
			loginsNaoEncontrados = "";
		}
		
		// The not-found sentence always appears; with no missing logins it reads "...encontrados:
		// ." followed by a blank line.
		StringBuilder mensagem = new StringBuilder("Os seguintes logins não foram encontrados: "+loginsNaoEncontrados+".\n\n");
		mensagem.append("Foram inseridos "+totalSucesso+" logins com sucesso: "+ usuariosSucesso +".\n\n");
		mensagem.append("Foram encontrados "+totalFalhas+" erros: "+ usuariosFalha +" .");
		
		return mensagem.toString();
	}
	
	
	/**
	 * Não faz nada; o processamento é feito pelas subclasses através de process.
	 */
	@Override
	public void processAction() throws PortalException {
		
		
	}

	
}
