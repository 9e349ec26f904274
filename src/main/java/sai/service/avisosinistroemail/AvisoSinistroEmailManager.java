/*
 * Builds an HTML claim notice from an AvisoSinistroEmail, then either queues it as mail or hands
 * it to a JDBC DAO for storage. getEmailBody picks one of three layouts by the notice's tipo. Each
 * layout opens with emailBeginning, appends rows through getLineOneColumnTitle, getLine and
 * getLineOneColumn, and closes with emailEnd, so all rows land inside one three-column table.
 * Every row helper follows its row with a one-pixel grey divider row. sendMail and
 * addAvisoSinistro both render through getEmailBody, and each wraps any failure in a
 * PortalException.
 */
package sai.service.avisosinistroemail;

import java.text.DateFormat;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

/**
 * Holds no instance state besides the subject constant, so one instance can render bodies for any
 * number of notices.
 */
public class AvisoSinistroEmailManager {

	/**
	 * Fixed subject used for every queued mail; only the body changes with the layout.
	 */
	private static final String EMAIL_SUBJECT = "Aviso de Sinistro por email";

	// tipo: 1 = empresa, 2 = condomínio, 3 = casa
	public String getEmailBody(AvisoSinistroEmail avisoSinistro) {
		// Stays null when tipo is not 1, 2 or 3, because the default branch assigns nothing;
		// sendMail and addAvisoSinistro then pass that null on.
		String emailBody = null;
		switch (avisoSinistro.getTipo()) {
			case 1:
				emailBody = getEmailBodyEmpresa(avisoSinistro);
				break;

			case 2:
				emailBody = getEmailBodyCondominio(avisoSinistro);
				break;

			case 3:
				emailBody = getEmailBodyCasa(avisoSinistro);
				break;
				
			default:
				break;
		}
		return emailBody;
	}

	/**
	 * Company layout: it is the only one that lists the requester's broker and broker phone, it
	 * has no third-party section, and it ends with the loss estimate.
	 */
	@SuppressWarnings("deprecation")
	private String getEmailBodyEmpresa(AvisoSinistroEmail avisoSinistro) {

		StringBuilder sb = new StringBuilder();
		sb.append(emailBeginning());

		sb.append(getLineOneColumnTitle("Seguradora Modelo Aviso de Sinistro Empresarial"));

		// DateFormat.getInstance uses the default locale's short date-and-time style, so the send
		// timestamp shows both. dataEnvio is formatted without a check, so it must be non-null
		// here.
		sb.append(getLine("Data de Envio", DateFormat.getInstance().format(avisoSinistro.getDataEnvio())));

		sb.append(getLineOneColumnTitle("Dados do Solicitante:"));

		sb.append(getLine("Nome do Solicitante", avisoSinistro.getNomeSolicitante()));

		sb.append(getLine("Relação com o Segurado", avisoSinistro.getRelacaoSolicitanteSegurado()));

		// DDD and number are joined with a hyphen only when both are present, e.g. 11 and 12345678
		// give "11-12345678". If either is null, the label is still printed with an empty value,
		// so the set of rows stays fixed.
		if (avisoSinistro.getDddSolicitante1() != null && avisoSinistro.getTelefoneSolicitante1() != null) {
			sb.append(getLine("DDD-Telefone(1)",
			    avisoSinistro.getDddSolicitante1() + "-" + avisoSinistro.getTelefoneSolicitante1()));
		} else
			sb.append(getLine("DDD-Telefone(1)", null));

		if (avisoSinistro.getDddSolicitante2() != null && avisoSinistro.getTelefoneSolicitante2() != null) {
			sb.append(getLine("DDD-Telefone(2)",
			    avisoSinistro.getDddSolicitante2() + "-" + avisoSinistro.getTelefoneSolicitante2()));
		} else
			sb.append(getLine("DDD-Telefone(2)", null));

		if (avisoSinistro.getDddFaxSolicitante() != null && avisoSinistro.getFaxSolicitante() != null) {
			sb.append(
			    getLine("DDD-Fax", avisoSinistro.getDddFaxSolicitante() + "-" + avisoSinistro.getFaxSolicitante()));
		} else
			sb.append(getLine("DDD-Fax", null));

		sb.append(getLine("Email", avisoSinistro.getEmail()));

		sb.append(getLine("Contato com", avisoSinistro.getContatoCom()));

		sb.append(getLine("Nome do corretor", avisoSinistro.getNomeCorretor()));

		if (avisoSinistro.getDddCorretor() != null && avisoSinistro.getTelefoneCorretor() != null) {
			sb.append(getLine("DDD-Telefone",
			    avisoSinistro.getDddCorretor() + "-" + avisoSinistro.getTelefoneCorretor()));
		} else
			sb.append(getLine("DDD-Telefone", null));

		sb.append(getLineOneColumnTitle("Dados do Segurado"));

		sb.append(getLine("Nome do Segurado", avisoSinistro.getNomeSegurado()));

		// Unlike the phone rows, the CNPJ and CPF rows appear only when set: a notice with both
		// prints both, and one with neither prints neither.
		if (avisoSinistro.getCnpj() != null)
			sb.append(getLine("CNPJ", avisoSinistro.getCnpj().toString()));

		if (avisoSinistro.getCpf() != null)
			sb.append(getLine("CPF", avisoSinistro.getCpf().toString()));

		sb.append(getLine("Número da apólice", avisoSinistro.getNumeroApolice()));

		sb.append(getLineOneColumnTitle("Caso não tiver recebido apólice"));

		// Here and in the house layout the broker shown under the missing-policy heading comes
		// from getNomeCorretor2; the condominium layout uses getNomeCorretor.
		sb.append(getLine("Nome do corretor", avisoSinistro.getNomeCorretor2()));

		// getDateInstance prints the date without the time. A null date still yields the labelled
		// row with an empty value.
		if (avisoSinistro.getDataContratacao() != null)
			sb.append(getLine("Data de Contratação",
			    DateFormat.getDateInstance().format(avisoSinistro.getDataContratacao())));
		else
			sb.append(getLine("Data de Contratação", null));

		if (avisoSinistro.getDataInicioVigencia() != null)
			sb.append(getLine("Data de início de vigência",
			    DateFormat.getDateInstance().format(avisoSinistro.getDataInicioVigencia())));
		else
			sb.append(getLine("Data de início de vigência", null));

		sb.append(getLine("Numero da proposta", avisoSinistro.getNumeroProposta()));

		sb.append(getLineOneColumnTitle("Garantias:"));

		// Each guarantee becomes a row with an empty label cell, since a null campo makes getLine
		// print no colon. A null list adds no rows and leaves the heading on its own.
		if (avisoSinistro.getGarantias() != null)
			for (String garantia : avisoSinistro.getGarantias()) {
				sb.append(getLine(null, garantia));
			}

		sb.append(getLineOneColumnTitle("Dados do Sinistro"));

		// The same dataSinistro value feeds both the date row and the time row, split by
		// getDateInstance and getTimeInstance. It is not checked in this layout, so it must be
		// non-null here.
		sb.append(getLine("Data do Sinistro", DateFormat.getDateInstance().format(avisoSinistro.getDataSinistro())));

		sb.append(getLine("Hora", DateFormat.getTimeInstance().format(avisoSinistro.getDataSinistro())));

		sb.append(getLine("Local do Risco", avisoSinistro.getEnderecoSinistro()));

		sb.append(getLine("Bairro", avisoSinistro.getBairroSinistro()));

		sb.append(getLine("Cidade", avisoSinistro.getCidadeSinistro()));

		sb.append(getLine("Estado", avisoSinistro.getUfSinistro()));

		// The description heading and text use full-width rows, so long free text spans all three
		// columns instead of being squeezed into the value cell.
		sb.append(getLineOneColumn("Descrição do Sinistro:"));

		sb.append(getLineOneColumn(avisoSinistro.getDescricaoSinistro()));

		// The estimate's toString is used as it stands, with no currency or locale formatting; a
		// null estimate gives an empty value.
		sb.append(getLine("Estimativa do Prejuízo", avisoSinistro.getPrejuizoSinistro() == null ? null
		    : avisoSinistro.getPrejuizoSinistro().toString()));

		sb.append(emailEnd());

		return sb.toString();
	}

	/**
	 * Condominium layout: it repeats the loss city and state near the top and has no
	 * requester-broker rows. It adds a third-party section with damages, other third parties and a
	 * third-party loss estimate before the loss data.
	 */
	@SuppressWarnings("deprecation")
	private String getEmailBodyCondominio(AvisoSinistroEmail avisoSinistro) {

		StringBuilder sb = new StringBuilder();
		sb.append(emailBeginning());

		sb.append(getLineOneColumnTitle("Seguradora Modelo Aviso de Sinistro"));

		sb.append(getLineOneColumnTitle("Condomínio"));

		sb.append(getLine("Data de Envio", DateFormat.getInstance().format(avisoSinistro.getDataEnvio())));

		sb.append(getLine("Cidade", avisoSinistro.getCidadeSinistro()));

		sb.append(getLine("Estado", avisoSinistro.getUfSinistro()));

		sb.append(getLineOneColumnTitle("Dados do Solicitante"));

		sb.append(getLine("Nome do Solicitante", avisoSinistro.getNomeSolicitante()));

		sb.append(getLine("Relação com o Segurado", avisoSinistro.getRelacaoSolicitanteSegurado()));

		if (avisoSinistro.getDddSolicitante1() != null && avisoSinistro.getTelefoneSolicitante1() != null) {
			sb.append(getLine("DDD-Telefone(1)",
			    avisoSinistro.getDddSolicitante1() + "-" + avisoSinistro.getTelefoneSolicitante1()));
		} else
			sb.append(getLine("DDD-Telefone(1)", null));

		if (avisoSinistro.getDddSolicitante2() != null && avisoSinistro.getTelefoneSolicitante2() != null) {
			sb.append(getLine("DDD-Telefone(2)",
			    avisoSinistro.getDddSolicitante2() + "-" + avisoSinistro.getTelefoneSolicitante2()));
		} else
			sb.append(getLine("DDD-Telefone(2)", null));

		if (avisoSinistro.getDddFaxSolicitante() != null && avisoSinistro.getFaxSolicitante() != null) {
			sb.append(
			    getLine("DDD-Fax", avisoSinistro.getDddFaxSolicitante() + "-" + avisoSinistro.getFaxSolicitante()));
		} else
			sb.append(getLine("DDD-Fax", null));

		sb.append(getLine("Email", avisoSinistro.getEmail()));

		sb.append(getLine("Contato com", avisoSinistro.getContatoCom()));

		sb.append(getLineOneColumnTitle("Dados do Segurado"));

		sb.append(getLine("Nome do Segurado", avisoSinistro.getNomeSegurado()));

		if (avisoSinistro.getCnpj() != null)
			sb.append(getLine("CNPJ", avisoSinistro.getCnpj().toString()));

		if (avisoSinistro.getCpf() != null)
			sb.append(getLine("CPF", avisoSinistro.getCpf().toString()));

		sb.append(getLine("Número da apólice", avisoSinistro.getNumeroApolice()));

		sb.append(getLineOneColumnTitle("Caso não tiver recebido apólice"));

		sb.append(getLine("Nome do corretor", avisoSinistro.getNomeCorretor()));

		if (avisoSinistro.getDataContratacao() != null)
			sb.append(getLine("Data de Contratação",
			    DateFormat.getDateInstance().format(avisoSinistro.getDataContratacao())));
		else
			sb.append(getLine("Data de Contratação", null));

		if (avisoSinistro.getDataInicioVigencia() != null)
			sb.append(getLine("Data de início de vigência",
			    DateFormat.getDateInstance().format(avisoSinistro.getDataInicioVigencia())));
		else
			sb.append(getLine("Data de início de vigência", null));

		sb.append(getLine("Numero da proposta", avisoSinistro.getNumeroProposta()));

		sb.append(getLineOneColumnTitle("Garantias:"));

		if (avisoSinistro.getGarantias() != null)
			for (String garantia : avisoSinistro.getGarantias()) {
				sb.append(getLine(null, garantia));
			}

		// The third-party block sits between the guarantees and the loss data; its address rows
		// mirror the loss address rows but read the Terceiro fields.
		sb.append(getLineOneColumnTitle("Dados do Terceiro a ser indenizado"));

		sb.append(getLine("Nome do Terceiro", avisoSinistro.getNomeTerceiro()));

		if (avisoSinistro.getDddTerceiro() != null && avisoSinistro.getTelefoneTerceiro() != null) {
			sb.append(getLine("Telefone",
			    avisoSinistro.getDddTerceiro() + "-" + avisoSinistro.getTelefoneTerceiro().toString()));
		} else
			sb.append(getLine("Telefone", null));

		sb.append(getLine("Endereço", avisoSinistro.getEnderecoTerceiro()));

		sb.append(getLine("Bairro", avisoSinistro.getBairroTerceiro()));

		sb.append(getLine("Cidade", avisoSinistro.getCidadeTerceiro()));

		sb.append(getLine("Estado", avisoSinistro.getUfTerceiro()));

		// Full-width rows again, because the third party's damage description is free text of any
		// length.
		sb.append(getLineOneColumn("Descrição dos Danos do Terceiro:"));

		sb.append(getLineOneColumn(avisoSinistro.getDanosTerceiro()));

		sb.append(getLine("Outros Terceiros", avisoSinistro.getOutroTerceiro()));

		sb.append(getLine("Estimativa do Prejuízo ao Terceiro", avisoSinistro.getPrejuizoTerceiro() == null ? null
		    : avisoSinistro.getPrejuizoTerceiro().toString()));

		sb.append(getLineOneColumnTitle("Dados do Sinistro"));

		sb.append(getLine("Data do Sinistro", DateFormat.getDateInstance().format(avisoSinistro.getDataSinistro())));

		sb.append(getLine("Hora", DateFormat.getTimeInstance().format(avisoSinistro.getDataSinistro())));

		sb.append(getLine("Local do Risco", avisoSinistro.getEnderecoSinistro()));

		sb.append(getLine("Bairro", avisoSinistro.getBairroSinistro()));

		sb.append(getLine("Cidade", avisoSinistro.getCidadeSinistro()));

		sb.append(getLine("Estado", avisoSinistro.getUfSinistro()));

		sb.append(getLineOneColumn("Descrição do Sinistro:"));

		sb.append(getLineOneColumn(avisoSinistro.getDescricaoSinistro()));

		sb.append(getLine("Estimativa do Prejuízo", avisoSinistro.getPrejuizoSinistro() == null ? null
		    : avisoSinistro.getPrejuizoSinistro().toString()));

		sb.append(emailEnd());

		return sb.toString();
	}

	/**
	 * House layout: it adds the insured's residential, mobile and work phones and emails after the
	 * policy number. It omits the start-of-coverage date and both loss estimates, and it checks
	 * the loss date for null before formatting it.
	 */
	@SuppressWarnings("deprecation")
	private String getEmailBodyCasa(AvisoSinistroEmail avisoSinistro) {

		StringBuilder sb = new StringBuilder();
		sb.append(emailBeginning());

		sb.append(getLineOneColumnTitle("Seguradora Modelo Aviso de Sinistro"));

		sb.append(getLineOneColumnTitle("Casa"));

		sb.append(getLine("Data de Envio", DateFormat.getInstance().format(avisoSinistro.getDataEnvio())));

		sb.append(getLine("Cidade", avisoSinistro.getCidadeSinistro()));

		sb.append(getLine("Estado", avisoSinistro.getUfSinistro()));

		sb.append(getLineOneColumnTitle("Dados do Solicitante"));

		sb.append(getLine("Nome do Solicitante", avisoSinistro.getNomeSolicitante()));

		sb.append(getLine("Relação com o Segurado", avisoSinistro.getRelacaoSolicitanteSegurado()));

		if (avisoSinistro.getDddSolicitante1() != null && avisoSinistro.getTelefoneSolicitante1() != null) {
			sb.append(getLine("DDD-Telefone(1)",
			    avisoSinistro.getDddSolicitante1() + "-" + avisoSinistro.getTelefoneSolicitante1()));
		} else
			sb.append(getLine("DDD-Telefone(1)", null));

		if (avisoSinistro.getDddSolicitante2() != null && avisoSinistro.getTelefoneSolicitante2() != null) {
			sb.append(getLine("DDD-Telefone(2)",
			    avisoSinistro.getDddSolicitante2() + "-" + avisoSinistro.getTelefoneSolicitante2()));
		} else
			sb.append(getLine("DDD-Telefone(2)", null));

		if (avisoSinistro.getDddFaxSolicitante() != null && avisoSinistro.getFaxSolicitante() != null) {
			sb.append(
			    getLine("DDD-Fax", avisoSinistro.getDddFaxSolicitante() + "-" + avisoSinistro.getFaxSolicitante()));
		} else
			sb.append(getLine("DDD-Fax", null));

		sb.append(getLine("Email", avisoSinistro.getEmail()));

		sb.append(getLine("Contato com", avisoSinistro.getContatoCom()));

		sb.append(getLineOneColumnTitle("Dados do Segurado"));

		sb.append(getLine("Nome do Segurado", avisoSinistro.getNomeSegurado()));

		if (avisoSinistro.getCnpj() != null)
			sb.append(getLine("CNPJ", avisoSinistro.getCnpj().toString()));

		if (avisoSinistro.getCpf() != null)
			sb.append(getLine("CPF", avisoSinistro.getCpf().toString()));

		sb.append(getLine("Número da apólice", avisoSinistro.getNumeroApolice()));

		if (avisoSinistro.getDddResSegurado1() != null && avisoSinistro.getTelefoneResSegurado1() != null) {
			sb.append(getLine("DDD-Telefone(1)",
			    avisoSinistro.getDddResSegurado1() + "-" + avisoSinistro.getTelefoneResSegurado1()));
		} else
			sb.append(getLine("DDD-Telefone(1)", null));

		if (avisoSinistro.getDddResSegurado2() != null && avisoSinistro.getTelefoneResSegurado2() != null) {
			sb.append(getLine("DDD-Tel Residencial(2)",
			    avisoSinistro.getDddResSegurado2() + "-" + avisoSinistro.getTelefoneResSegurado2()));
		} else
			sb.append(getLine("DDD-Tel Residencial(2)", null));

		if (avisoSinistro.getDddCelSegurado() != null && avisoSinistro.getTelefoneCelSegurado() != null) {
			sb.append(getLine("DDD-Tel Celular ",
			    avisoSinistro.getDddCelSegurado() + "-" + avisoSinistro.getTelefoneCelSegurado()));
		} else
			sb.append(getLine("DDD-Tel Celular ", null));

		// The extension is appended only when present, e.g. 11, 12345678 and ramal 200 give
		// "11-12345678 Ramal: 200". Without an extension, no trailing text is added.
		if (avisoSinistro.getDddComercSegurado() != null && avisoSinistro.getTelefoneComercSegurado() != null) {
			sb.append(getLine("DDD-Tel Comercial ",
			    avisoSinistro.getDddComercSegurado() + "-" + avisoSinistro.getTelefoneComercSegurado()
			        + (avisoSinistro.getRamalComercSegurado() == null ? ""
			            : " Ramal: " + avisoSinistro.getRamalComercSegurado())));
		} else
			sb.append(getLine("DDD-Tel Comercial ", null));

		sb.append(getLine("Email Residencial ", avisoSinistro.getEmailResidSegurado()));

		sb.append(getLine("Email Comercial ", avisoSinistro.getEmailComercSegurado()));

		sb.append(getLineOneColumnTitle("Caso não tiver recebido apólice"));

		sb.append(getLine("Nome do corretor", avisoSinistro.getNomeCorretor2()));

		// The null check is inlined as a ternary, with the same result as the if/else form in the
		// other layouts: a null date becomes an empty value cell.
		sb.append(getLine("Data de Contratação",
		    avisoSinistro.getDataContratacao() != null
		        ? DateFormat.getDateInstance().format(avisoSinistro.getDataContratacao())
		        : null));

		// numeroProposta is converted with toString only when it is non-null; getLine turns the
		// resulting null into an empty cell.
		sb.append(getLine("Numero da proposta",
		    avisoSinistro.getNumeroProposta() != null ? avisoSinistro.getNumeroProposta().toString() : null));

		sb.append(getLineOneColumnTitle("Garantias:"));

		if (avisoSinistro.getGarantias() != null)
			for (String garantia : avisoSinistro.getGarantias()) {
				sb.append(getLine(null, garantia));
			}

		sb.append(getLineOneColumnTitle("Dados do Terceiro a ser indenizado"));

		sb.append(getLine("Nome do Terceiro", avisoSinistro.getNomeTerceiro()));

		if (avisoSinistro.getDddTerceiro() != null && avisoSinistro.getTelefoneTerceiro() != null) {
			sb.append(getLine("Telefone",
			    avisoSinistro.getDddTerceiro() + "-" + avisoSinistro.getTelefoneTerceiro().toString()));
		} else
			sb.append(getLine("Telefone", null));

		sb.append(getLine("Endereço", avisoSinistro.getEnderecoTerceiro()));

		sb.append(getLine("Bairro", avisoSinistro.getBairroTerceiro()));

		sb.append(getLine("Cidade", avisoSinistro.getCidadeTerceiro()));

		sb.append(getLine("Estado", avisoSinistro.getUfTerceiro()));

		sb.append(getLineOneColumnTitle("Dados do Sinistro"));

		// The date row and the time row each check dataSinistro separately, so a missing loss date
		// gives empty date and time rows rather than an exception.
		sb.append(getLine("Data do Sinistro",
		    avisoSinistro.getDataSinistro() != null
		        ? DateFormat.getDateInstance().format(avisoSinistro.getDataSinistro())
		        : null));

		sb.append(getLine("Hora",
		    avisoSinistro.getDataSinistro() != null
		        ? DateFormat.getTimeInstance().format(avisoSinistro.getDataSinistro())
		        : null));

		sb.append(getLine("Local do Risco", avisoSinistro.getEnderecoSinistro()));

		sb.append(getLine("Bairro", avisoSinistro.getBairroSinistro()));

		sb.append(getLine("Cidade", avisoSinistro.getCidadeSinistro()));

		sb.append(getLine("Estado", avisoSinistro.getUfSinistro()));

		sb.append(getLineOneColumn("Descrição do Sinistro:"));

		sb.append(getLineOneColumn(avisoSinistro.getDescricaoSinistro()));

		sb.append(emailEnd());

		return sb.toString();
	}

	/**
	 * Opens the document and the single borderless table that every row helper writes into.
	 * emailEnd must close it; a row appended outside this pair would fall outside the table.
	 */
	private String emailBeginning() {
		StringBuilder line = new StringBuilder();
		line.append("<html><body><table border=\"0\">");
		return line.toString();
	}

	/**
	 * Closes the table, body and html elements in the reverse order of emailBeginning.
	 */
	private String emailEnd() {
		StringBuilder line = new StringBuilder();
		line.append("</table></body></html>");
		return line.toString();
	}

	/**
	 * Bold heading spanning all three columns. Its text is inserted without escapeHtml, and every
	 * caller here passes a fixed label; null yields an empty bold cell.
	 */
	private String getLineOneColumnTitle(String texto) {
		StringBuilder line = new StringBuilder();
		line.append("<tr><td colspan=\"3\"><b>");
		line.append(texto == null ? "" : texto);
		line.append("</b></td></tr>");

		line.append(insertDivisionLine());

		return line.toString();
	}

	/**
	 * Full-width row whose text is escaped, because it receives both fixed headings and the user's
	 * free-text descriptions.
	 */
	private String getLineOneColumn(String texto) {
		StringBuilder line = new StringBuilder();
		line.append("<tr><td colspan=\"3\">");
		line.append(texto == null ? "" : escapeHtml(texto));
		line.append("</td></tr>");

		line.append(insertDivisionLine());

		return line.toString();
	}

	/**
	 * Three-cell row: the label with a trailing colon, a spacer cell holding a non-breaking space,
	 * then the escaped value. Only the value is escaped; the label is appended as given. For
	 * example, ("Bairro", "A & B") gives "Bairro:" and "A &amp; B". A null label leaves the first
	 * cell empty with no colon, as used for the guarantee rows.
	 */
	private String getLine(String campo, String conteudo) {
		StringBuilder line = new StringBuilder();
		line.append("<tr><td>");
		line.append(campo == null ? "" : campo + ":");
		line.append("</td><td>&nbsp;</td><td>");
		line.append(conteudo == null ? "" : escapeHtml(conteudo));
		line.append("</td></tr>");

		line.append(insertDivisionLine());

		return line.toString();
	}

	// Escapes user-supplied text before it is placed in the HTML body
	private String escapeHtml(String texto) {
		// The ampersand must be replaced first. Otherwise the entities produced by the later
		// replacements get escaped again: "<" becomes "&lt;" and then "&amp;lt;", which the mail
		// client shows literally as "&lt;".
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * One-pixel-high grey row that acts as a rule between rows. Its colspan of 3 must match the
	 * three cells that getLine emits.
	 */
	private String insertDivisionLine() {
		StringBuilder line = new StringBuilder();
		line.append("<tr>  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>  </tr>");

		return line.toString();
	}

	/**
	 * Renders the body through getEmailBody and adds the mail to the portal's send queue inside
	 * the caller's transaction. Any exception, including a PortalException raised by the manager,
	 * is rewrapped, so the new exception carries only the prefixed localized message text.
	 */
	public void sendMail(SessionConfig sessionConfig, String to, AvisoSinistroEmail avisoSinistro, ITransaction transaction)
	    throws PortalException {
		try {
			ISendMailManager sendMailManager = ManagerFactory.getSendMailManager();
			ISingleMail mail = sendMailManager.createSingleMail();

			mail.setTo(to);
			mail.setSubject(AvisoSinistroEmailManager.EMAIL_SUBJECT);
			// setHtmlMsg marks the body as HTML, so the table markup renders. For an unknown tipo,
			// the null from getEmailBody is what gets set.
			mail.getBody().setHtmlMsg(getEmailBody(avisoSinistro));

			sendMailManager.addMailToSendQueue(sessionConfig, mail, null,transaction);
		} catch (Exception e) {
			throw new PortalException("Erro no envio do email: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Stores the sender's email, the rendered HTML body, the send date and tipo through a new DAO
	 * created on each call, inside the caller's transaction. The body is rendered again rather
	 * than shared with sendMail, so the stored copy matches the sent one only when both calls
	 * receive the same notice.
	 */
	public void addAvisoSinistro(AvisoSinistroEmail avisoSinistro, ITransaction transaction) throws PortalException {
		try {
			AvisoSinistroEmailDaoJdbc avisoSinistroDao = new AvisoSinistroEmailDaoJdbc();

			avisoSinistroDao.addAvisoSinistro(avisoSinistro.getEmail(), getEmailBody(avisoSinistro),
			    avisoSinistro.getDataEnvio(), avisoSinistro.getTipo(), transaction);
		} catch (Exception e) {
			// Rewrapped as in sendMail; the message prefix tells a storage failure apart from a
			// sending failure.
			throw new PortalException("Erro ao salvar dados: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Reads the destination address as a custom property of the given service instance, using tipo
	 * as the property key. This String key is separate from the int tipo that picks the layout.
	 */
	public String getEmailDestino(SessionConfig sessionConfig, String tipo, String serviceInstanceId, ITransaction transaction) throws PortalException {
		return ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, tipo, transaction);
	}

}
