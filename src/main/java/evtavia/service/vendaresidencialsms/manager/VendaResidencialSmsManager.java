package evtavia.service.vendaresidencialsms.manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.sendmail.ISingleMail;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.commons.excel.RenderExcel;
import evtavia.service.vendaresidencialsms.entity.ResidencialCorretorEntity;
import evtavia.service.vendaresidencialsms.entity.ResidencialVendaEntity;
import evtavia.service.vendaresidencialsms.enumeration.ResidencialTipos;
import evtavia.service.vendaresidencialsms.to.VendaResidencialSmsTO;

/**
 * Dados do hotsite de venda residencial SMS: tabela de preços, UFs e bancos aceitos, as vendas do
 * dia por EV e o relatório que é enviado a cada corretor.
 */
public class VendaResidencialSmsManager {

	private static final ILogger logger = LoggerFactory.getLogger(VendaResidencialSmsManager.class);

	private static final VendaResidencialSmsManager instance = new VendaResidencialSmsManager();

	private static final String NOME_PLANILHA = "Venda Residencial SMS";
	private static final String CONTENT_TYPE_XLS = "application/vnd.ms-excel";

	/** Column headers of the report, in the order of {@link #getColunas(ResidencialVendaEntity)}. */
	private static final String[] CABECALHO = { "Data de Inclusão", "EV", "Plano Escolhido", "Pagamento Escolhido", "Estado",
			"Tipo de Pessoa", "CPF/CNPJ do Titular", "Nome do Titular", "Banco", "Agência", "Conta Corrente", "Melhor Dia" };

	/** A read on the JDBC connection of a transaction. */
	interface Consulta<T> {
		T executar(Connection connection) throws SQLException;
	}

	protected VendaResidencialSmsManager() {
	}

	public static VendaResidencialSmsManager getInstance() {
		return instance;
	}

	/**
	 * The SMS hotsite's price table (SASVR_PLANO_VENDA_RESID rows with IDC_ZAP = 0), by plan code.
	 */
	public Map<String, VendaResidencialSmsTO> getValores() throws PortalException {
		return getValores(false);
	}

	/**
	 * The price table of the SMS (zap false) or Zap (zap true) hotsite, by plan code (COD_PLANO) in
	 * code order. Residence type and assistance stored as a {@link ResidencialTipos} name (CASA,
	 * BASICO, …) are given as its display name; any other text is given as is.
	 */
	static Map<String, VendaResidencialSmsTO> getValores(final boolean zap) throws PortalException {
		return consultar(new Consulta<Map<String, VendaResidencialSmsTO>>() {
			public Map<String, VendaResidencialSmsTO> executar(Connection connection) throws SQLException {
				Map<String, VendaResidencialSmsTO> valores = new LinkedHashMap<String, VendaResidencialSmsTO>();
				PreparedStatement statement = connection.prepareStatement("SELECT COD_PLANO, TPO_RESIDENCIA, NME_PLANO, TPO_ASSISTENCIA, VAL_PLANO, "
						+ "VAL_FORMA_PAGAMENTO1, VAL_FORMA_PAGAMENTO2 FROM SASVR_PLANO_VENDA_RESID WHERE IDC_ZAP = ? ORDER BY COD_PLANO");
				try {
					statement.setInt(1, zap ? 1 : 0);
					ResultSet rs = statement.executeQuery();
					try {
						while (rs.next()) {
							valores.put(rs.getString("COD_PLANO"), new VendaResidencialSmsTO(
									getNomeTipo(rs.getString("TPO_RESIDENCIA")),
									rs.getString("NME_PLANO"),
									getNomeTipo(rs.getString("TPO_ASSISTENCIA")),
									rs.getString("VAL_PLANO"),
									rs.getString("VAL_FORMA_PAGAMENTO1"),
									rs.getString("VAL_FORMA_PAGAMENTO2")));
						}
					} finally {
						rs.close();
					}
				} finally {
					statement.close();
				}
				return valores;
			}
		});
	}

	/**
	 * The UFs where the sale is offered (SASVR_UF_VENDA_RESID), in alphabetical order.
	 */
	public List<String> getUF() throws PortalException {
		return consultar(new Consulta<List<String>>() {
			public List<String> executar(Connection connection) throws SQLException {
				List<String> ufs = new ArrayList<String>();
				PreparedStatement statement = connection.prepareStatement("SELECT SGL_UF FROM SASVR_UF_VENDA_RESID ORDER BY SGL_UF");
				try {
					ResultSet rs = statement.executeQuery();
					try {
						while (rs.next()) {
							ufs.add(rs.getString("SGL_UF"));
						}
					} finally {
						rs.close();
					}
				} finally {
					statement.close();
				}
				return ufs;
			}
		});
	}

	/**
	 * The banks accepted for debit (SASVR_BANCO_VENDA_RESID): code to the name that is stored with
	 * the sale, in code order.
	 */
	public Map<String, String> getBancos() throws PortalException {
		return consultar(new Consulta<Map<String, String>>() {
			public Map<String, String> executar(Connection connection) throws SQLException {
				Map<String, String> bancos = new LinkedHashMap<String, String>();
				PreparedStatement statement = connection.prepareStatement("SELECT COD_BANCO, NME_BANCO FROM SASVR_BANCO_VENDA_RESID ORDER BY COD_BANCO");
				try {
					ResultSet rs = statement.executeQuery();
					try {
						while (rs.next()) {
							bancos.put(rs.getString("COD_BANCO"), rs.getString("NME_BANCO"));
						}
					} finally {
						rs.close();
					}
				} finally {
					statement.close();
				}
				return bancos;
			}
		});
	}

	/**
	 * The sales registered on the day of the given date, ordered by EV.
	 * 
	 * @return the sales, or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public List<ResidencialVendaEntity> getClientesByEv(Date data) throws PortalException {
		if (data == null) {
			return null;
		}
		Calendar inicio = Calendar.getInstance();
		inicio.setTime(data);
		inicio.set(Calendar.HOUR_OF_DAY, 0);
		inicio.set(Calendar.MINUTE, 0);
		inicio.set(Calendar.SECOND, 0);
		inicio.set(Calendar.MILLISECOND, 0);
		Calendar fim = (Calendar) inicio.clone();
		fim.add(Calendar.DAY_OF_MONTH, 1);

		try {
			List<ResidencialVendaEntity> clientes = getEntityManager()
					.createQuery("SELECT v FROM ResidencialVendaEntity v WHERE v.dataInclusao >= :inicio AND v.dataInclusao < :fim ORDER BY v.codEv")
					.setParameter("inicio", inicio.getTime())
					.setParameter("fim", fim.getTime())
					.getResultList();
			return clientes == null || clientes.isEmpty() ? null : clientes;
		} catch (RuntimeException e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * The brokers (SASVR_CAD_CORRETOR) whose EV has sales on the day of the given date, in EV
	 * order; empty when there is none.
	 */
	@SuppressWarnings("unchecked")
	public List<ResidencialCorretorEntity> getCorretoresComClientes(Date data) throws PortalException {
		List<ResidencialCorretorEntity> corretores = new ArrayList<ResidencialCorretorEntity>();
		List<ResidencialVendaEntity> clientes = getClientesByEv(data);
		if (clientes == null) {
			return corretores;
		}

		Set<String> evs = new LinkedHashSet<String>();
		for (ResidencialVendaEntity cliente : clientes) {
			String ev = getChaveEv(cliente);
			if (ev.length() > 0) {
				evs.add(ev);
			}
		}

		try {
			EntityManager entityManager = getEntityManager();
			for (String ev : evs) {
				corretores.addAll(entityManager.createQuery("SELECT c FROM ResidencialCorretorEntity c WHERE c.codEv = :codEv")
						.setParameter("codEv", ev)
						.getResultList());
			}
		} catch (RuntimeException e) {
			throw new UnexpectedException(e);
		}
		return corretores;
	}

	/**
	 * One Excel report per EV of the given sales: the key is the EV ("" for sales without EV) and
	 * the value is the XLS file, Base64 encoded, as {@link #sendMail} takes it.
	 */
	public Map<String, String> generateExcelData(List<ResidencialVendaEntity> clientes) throws PortalException {
		Map<String, List<ResidencialVendaEntity>> clientesPorEv = new LinkedHashMap<String, List<ResidencialVendaEntity>>();
		if (clientes != null) {
			for (ResidencialVendaEntity cliente : clientes) {
				String ev = getChaveEv(cliente);
				List<ResidencialVendaEntity> lista = clientesPorEv.get(ev);
				if (lista == null) {
					lista = new ArrayList<ResidencialVendaEntity>();
					clientesPorEv.put(ev, lista);
				}
				lista.add(cliente);
			}
		}

		Map<String, String> excelPorEv = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<ResidencialVendaEntity>> item : clientesPorEv.entrySet()) {
			try {
				RenderExcel renderExcel = new RenderExcel("venda-residencial-sms.xls", getHtml(item.getValue()));
				byte[] xls = renderExcel.getExcelFileData(NOME_PLANILHA).toByteArray();
				excelPorEv.put(item.getKey(), Base64.getEncoder().encodeToString(xls));
			} catch (IOException e) {
				throw new UnexpectedException(e);
			}
		}
		return excelPorEv;
	}

	/**
	 * The first broker of the list with the given EV, or null.
	 */
	public ResidencialCorretorEntity getCorretorByEv(String ev, List<ResidencialCorretorEntity> corretores) {
		if (ev == null || corretores == null) {
			return null;
		}
		for (ResidencialCorretorEntity corretor : corretores) {
			if (corretor.getCodEv() != null && corretor.getCodEv().trim().equals(ev.trim())) {
				return corretor;
			}
		}
		return null;
	}

	/**
	 * Queues a text mail with one attachment through the portal's mail manager.
	 * 
	 * @param to recipient; when empty the mail goes to cc.
	 * @param cc copy; left out when it is the recipient itself.
	 * @param attachName file name of the attachment.
	 * @param attachData content of the attachment, Base64 encoded (as {@link #generateExcelData}
	 *            gives it); no attachment when null.
	 * @throws PortalException when there is no address to send to.
	 */
	public void sendMail(String to, String cc, String subject, String body, String attachName, String attachData,
			SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		String destinatario = isVazio(to) ? cc : to;
		if (isVazio(destinatario)) {
			throw new PortalException("Nenhum endereço de e-mail para enviar o relatório: " + subject);
		}

		try {
			ISendMailManager sendMailManager = ManagerFactory.getSendMailManager();
			ISingleMail mail = sendMailManager.createSingleMail();
			mail.setTo(destinatario);
			if (!isVazio(cc) && !cc.trim().equalsIgnoreCase(destinatario.trim())) {
				mail.setCc(cc);
			}
			mail.setSubject(subject);
			mail.setCharset("UTF-8");
			mail.getBody().setTextMsg(body);

			if (attachData != null) {
				byte[] conteudo = Base64.getDecoder().decode(attachData);
				IMailAttachment attachment = sendMailManager.createMailAttachment();
				attachment.setName(attachName);
				attachment.setContentType(CONTENT_TYPE_XLS);
				attachment.setContent(new ByteArrayInputStream(conteudo), conteudo.length);
				mail.getBody().getAttachments().add(attachment);
			}

			sendMailManager.addMailToSendQueue(sessionConfig, mail, null, transaction);
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			logger.error("Erro ao enviar o e-mail para " + destinatario, e);
			throw new UnexpectedException(e);
		}
	}

	/**
	 * The HTML table RenderExcel turns into the report: a header row and one row per sale.
	 */
	private String getHtml(List<ResidencialVendaEntity> clientes) {
		StringBuilder html = new StringBuilder("<table><thead><tr>");
		for (String coluna : CABECALHO) {
			html.append("<th>").append(escape(coluna)).append("</th>");
		}
		html.append("</tr></thead><tbody>");
		for (ResidencialVendaEntity cliente : clientes) {
			html.append("<tr>");
			for (String valor : getColunas(cliente)) {
				html.append("<td>").append(escape(valor)).append("</td>");
			}
			html.append("</tr>");
		}
		html.append("</tbody></table>");
		return html.toString();
	}

	private String[] getColunas(ResidencialVendaEntity cliente) {
		return new String[] {
				cliente.getDataInclusao() == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(cliente.getDataInclusao()),
				cliente.getCodEv(),
				cliente.getPlanoEscolhido(),
				cliente.getPagamentoEscolhido(),
				cliente.getEstado(),
				cliente.getTipoPessoa(),
				cliente.getCpfCnpjTitular(),
				cliente.getNomeTitular(),
				cliente.getBanco(),
				cliente.getAgencia(),
				cliente.getContaCorrente(),
				cliente.getMelhorDia() == null ? "" : cliente.getMelhorDia().toString() };
	}

	/** The EV a sale is grouped under: its code trimmed, or "" when it has none. */
	private static String getChaveEv(ResidencialVendaEntity cliente) {
		return cliente.getCodEv() == null ? "" : cliente.getCodEv().trim();
	}

	private static String getNomeTipo(String tipo) {
		if (tipo == null) {
			return null;
		}
		try {
			return ResidencialTipos.valueOf(tipo.trim()).getNome();
		} catch (IllegalArgumentException e) {
			return tipo;
		}
	}

	private static boolean isVazio(String texto) {
		return texto == null || texto.trim().isEmpty();
	}

	private static String escape(String texto) {
		if (texto == null) {
			return "";
		}
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static EntityManager getEntityManager() {
		return ManagerFactory.getEntityManager();
	}

	/**
	 * Runs the read on the current transaction or, when there is none (e.g. a REST call), on a
	 * transaction of its own.
	 */
	static <T> T consultar(Consulta<T> consulta) throws PortalException {
		lumis.portal.transaction.ITransaction transacaoAtual = PortalTransactionFactory.getCurrentTransaction();
		if (transacaoAtual != null) {
			return executar(consulta, transacaoAtual);
		}

		lumis.portal.transaction.ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			T resultado = executar(consulta, transaction);
			transaction.commit();
			return resultado;
		} finally {
			transaction.dispose();
		}
	}

	private static <T> T executar(Consulta<T> consulta, lumis.portal.transaction.ITransaction transaction) throws PortalException {
		try {
			return consulta.executar(((ITransactionJdbc) transaction).getConnection());
		} catch (SQLException e) {
			throw new UnexpectedException(e);
		}
	}
}
