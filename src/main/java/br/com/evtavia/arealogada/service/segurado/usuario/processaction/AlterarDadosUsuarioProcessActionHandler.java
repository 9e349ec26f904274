package br.com.evtavia.arealogada.service.segurado.usuario.processaction;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;

/**
 * This Process Action Handler is executed each time that its Process Action is
 * triggered. For more details on how to use this interface see
 * {@link lumis.doui.processaction.IProcessActionHandler} and
 * {@link lumis.doui.processaction.ProcessAction}.
 * 
 */
public class AlterarDadosUsuarioProcessActionHandler extends
		ProcessActionHandler<TableSource> {

	public static final String ACTION_PRIMEIRO_ACESSO 	= "primeiroAcesso";
	public static final String ACTION_ALTERAR_SENHA   	= "alterarSenha";

	/**
	 * <p>
	 * Executes the process action's implementation. It implicitly provides a
	 * context of execution that can be retrieved accessing other inherited
	 * parameters, like {@link #douiContext}, {@link #processActionParams} and
	 * {@link #processActionNode}.
	 * </p>
	 * 
	 * <p>
	 * It is the handler's implementation responsibility to keep the
	 * sourceData consistency. If any exception thrown while executing, the
	 * consistency rule will be automatically assured. In case of success, the
	 * handler should save the data and explicitly add the response parameters
	 * back to the client. See {@link #addDefaultResponse()},
	 * {@link #addErrorResponse(String)} and {@link #addErrorResponse(Throwable)}.
	 * </p>
	 * 
	 * @throws PortalException
	 */
	public void processAction() throws PortalException {

		// The value stored under "arealogada.login" is what the service receives as cpfCnpj. If it
		// is missing, the session is treated as expired.
		String cpfCnpj = (String) douiContext.getRequest().getPortletSession()
				.getAttribute("arealogada.login", 1);

		if (cpfCnpj == null) {
			throw new PortalException(
					"Sess\u00e3o inv\u00e1lida, por favor fa\u00e7a o login novamente.");
		}

		String novoEmail = (String) getParameter("novoEmail");
		String confirmaNovoEmail = (String) getParameter("confirmaNovoEmail");
		String novaSenha = (String) getParameter("novaSenha");
		String confirmaNovaSenha = (String) getParameter("confirmaNovaSenha");
		String telefone = (String) getParameter("NUM_TELEFONE_SEGDO");
		// Keeps only digits: "(21) 3333-4444" becomes "2133334444".
		if (telefone != null) {
			telefone = telefone.replaceAll("[^0-9]", "");
		}
		String telefoneCelular = (String) getParameter("telefoneCelular");
		String ddd = null;
		String numero = null;
		if (telefoneCelular != null) {
			telefoneCelular = telefoneCelular.replaceAll("[^0-9]", "");
			// "21987654321" splits into ddd "21" and numero "987654321". With fewer than two
			// digits, both stay null.
			if (telefoneCelular.length() >= 2) {
				ddd = telefoneCelular.substring(0, 2);
				numero = telefoneCelular.substring(2);
			}
		}
		String dataNascimento = (String) getParameter("DAT_NASC_SEGDO");
		String senhaAtual = (String) getParameter("senhaAtual");

		StringBuilder erros = new StringBuilder();
		// At least one of new e-mail or new password must be filled.
		if ((novaSenha == null || "".equals(novaSenha))
				&& (novoEmail == null || "".equals(novoEmail))) {
			erros.append(localize("STR_EMAILS_OR_PASSWORD_EMPTY")).append("\\n");
		}

		// Each confirmation is checked only when its field was sent. All failures are gathered and
		// thrown together, separated by a literal backslash-n.
		if (novoEmail != null && !novoEmail.equals(confirmaNovoEmail)) {
			erros.append(localize("STR_EMAILS_DONT_MATCH")).append("\\n");
		}

		if (novaSenha != null && !novaSenha.equals(confirmaNovaSenha)) {
			erros.append(localize("STR_PASSWORD_DONT_MATCH")).append("\\n");
		}

		if (erros.length() > 0) {
			throw new PortalException(erros.toString(), getResource());
		}

		String msgRetorno = WebServiceManagerFactory.getSeguradoServiceManager(
				douiContext.getRequest()).alterarDadosDoSegurado(cpfCnpj,
				novoEmail, novaSenha, telefone, ddd, numero, senhaAtual,
				dataNascimento);

		// Keeps the session password equal to the one just sent to the service.
		if (novaSenha != null) {
			douiContext.getRequest().getPortletSession()
					.setAttribute("arealogada.password", novaSenha, 1);
		}

		addResponseParameter("doui_message", msgRetorno);

	}

}
