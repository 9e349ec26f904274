/*
 * Handles the public sale form. It checks the reCAPTCHA, then validates the payment option, the
 * plan key and the state. When the action's isFormaPagamento attribute is true, which is the
 * default, it also validates the billing day and the bank. It then rewrites the plan, payment,
 * bank and inclusion date parameters into display text and decodes a Base64 codEv, before the
 * inherited handler inserts the table row. Afterwards the browser is redirected to one of two
 * confirmation pages, chosen by the submitting service interface. Any failed check throws
 * PortalException, most of them with one generic message.
 */
package evtavia.service.vendaresidencialsms.processaction;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.XmlUtil;

import org.apache.log4j.Logger;

import evtavia.service.vendaresidencialsms.manager.VendaResidencialSmsManager;
import evtavia.service.vendaresidencialsms.to.VendaResidencialSmsTO;
import evtavia.util.ReCaptchaUtil;

public class VendaResidencialSmsProcessAction extends TableAddDataProcessActionHandler {	
	private static final String MSG_DADOS_INVALIDOS = "Por favor, forneça dados válidos.";
	private static Logger logger = Logger.getLogger("lumis");
	
	@Override
	public void processAction() throws PortalException {
		
		try {
			// The channel config is passed to the reCAPTCHA check. Only an UnexpectedException
			// from the lookup or the check becomes the "try again later" message.
			ChannelConfig channelConfig = ManagerFactory.getChannelManager().get(sessionConfig, "8A619BA65A25EAB3015A25F92CCA0A1B", this.transaction);
			if (!ReCaptchaUtil.validarReCaptcha2((String) this.getParameter("g-recaptcha-response", String.class),
					ReCaptchaUtil.ReCaptchaSecret.HOTSITE_VENDA_RESIDENCIAL, channelConfig)) {
				// A plain PortalException is not caught by the UnexpectedException handler below,
				// so this message reaches the user unchanged.
				throw new PortalException("Captcha inválida, tente novamente.");
			}
			
		} catch (UnexpectedException e) {
			throw new PortalException("Não foi possível validar o reCAPTCHA, tente novamente em alguns instantes.", e);
		}
		
		String strCodPagamento = (String) this.getParameter("pagamentoEscolhido", String.class);
		
		// Only 1 and 2 are accepted. A null or non-numeric value makes parseInt throw
		// NumberFormatException, which is reported with the same generic message.
		int codPagamento = 0;
		try {
			codPagamento = Integer.parseInt(strCodPagamento);
			if (!(codPagamento == 1 || codPagamento == 2)) {
				logger.error("Parâmetro passado não é uma forma de pagamento válida: codPagamento = " + codPagamento);
				throw new PortalException(MSG_DADOS_INVALIDOS);
			}
		} catch (NumberFormatException e) {
			logger.error("Parâmetro passado não parece ser um número válido: strCodPagamento = " + strCodPagamento);
			throw new PortalException(MSG_DADOS_INVALIDOS);
		}
		
		VendaResidencialSmsManager manager = VendaResidencialSmsManager.getInstance();
		
		String strCodPlano = (String) this.getParameter("planoEscolhido", String.class);		
				
		Map<String, VendaResidencialSmsTO> valores = manager.getValores();
		
		// The plan must be a key of the manager's price map, so the item lookup further down finds
		// an entry.
		if (!valores.containsKey(strCodPlano)) {
			logger.error("Parâmetro passado não é uma chave válida: strCodPlano = " + strCodPlano);
			throw new PortalException(MSG_DADOS_INVALIDOS);
		}
				
		String estado = (String) this.getParameter("estado", String.class);
		if (!(manager.getUF().contains(estado))) {
			logger.error("Parâmetro passado não é válido: estado = " + estado);
			throw new PortalException(MSG_DADOS_INVALIDOS);
		}

		// The default of true means payment details are required when the attribute is absent.
		Boolean isFormaPagamento = XmlUtil.readAttributeBoolean("isFormaPagamento", this.processActionNode, true);
		if (isFormaPagamento) {

			String melhorDia = (String) this.getParameter("melhorDia", String.class);
			// A null or blank value is rejected, and so is any day outside 1 to 31.
			if (melhorDia == null || melhorDia.trim().isEmpty() || Integer.parseInt(melhorDia) < 1 || Integer.parseInt(melhorDia) > 31) {
				logger.error("Parâmetro passado não é válido: melhorDia = " + melhorDia);
				throw new PortalException(MSG_DADOS_INVALIDOS);
			}
			
			String banco = (String) this.getParameter("banco", String.class);
			if (!(manager.getBancos().containsKey(banco))) {
				logger.error("Parâmetro passado não é válido: banco = " + banco);
				throw new PortalException(MSG_DADOS_INVALIDOS);
			}
			
			// The posted bank key is replaced by the value mapped to it in getBancos(), so the row
			// stores that value rather than the key.
			this.setParameter("banco", manager.getBancos().get(banco));
			
		} else {
			// Without payment details, the bank columns are filled with "-" and the billing day
			// with 0.
			setParameter("banco", "-");
			setParameter("agencia", "-");
			setParameter("contaCorrente", "-");
			setParameter("tipoPessoa", "-");
			setParameter("cpfCnpjTitular", "-");
			setParameter("nomeTitular", "-");
			setParameter("melhorDia", 0);
		}
		
		// The third character of the plan key picks the assistance label. For example, a key such
		// as "ABE1" gives "Especial", 'B' gives "Básico", and any other character gives
		// "Superior".
		char c = strCodPlano.charAt(2);
		String assistencia24h = c == 'B' ? "Básico" : c == 'E' ? "Especial" : "Superior";
		
		VendaResidencialSmsTO item = valores.get(strCodPlano);
		
		// The stored value joins the plan and the label with a slash, for example "X/Básico".
		setParameter("planoEscolhido", item.getPlano() + '/' +  assistencia24h);		
		// Option 1 turns a formaPagamento1 of 50,00 into "1 + 3 de R$ 50,00". Option 2 uses
		// formaPagamento2 with "1 + 5".
		setParameter("pagamentoEscolhido", 
				codPagamento == 1 ?
						"1 + 3 de R$ " + item.getFormaPagamento1() :
							"1 + 5 de R$ " + item.getFormaPagamento2());
		
		// The inclusion date is today's server date, stored as dd/MM/yyyy text.
		setParameter("dataInclusao", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		
		try {
			
			// decodifica o COD_EV
			
			String codEvBase64 = (String) this.getParameter("codEv", String.class);
			
			// A null or empty codEv is left as it is. Otherwise the Base64 text is decoded as
			// UTF-8 and replaces the parameter.
			if (codEvBase64 != null && !codEvBase64.isEmpty()) {
				byte[] bytesBase64 = Base64.getDecoder().decode(codEvBase64.getBytes("UTF-8"));
				String codEv = new String(bytesBase64, "UTF-8");
				this.setParameter("codEv", codEv);
			}
		
		} catch (UnsupportedEncodingException e) {
			throw new PortalException(e.getMessage());
		}

		// The inherited handler inserts the row from the parameters as they now stand, so every
		// rewrite above must come before this call.
		super.processAction();
		
		/* Redirecionamento para página de finalização */
		responseDefault(item.getAssistencia());	
	}
	
	/**
	 * The Zap interface is redirected to finalizacaoZap with a plano value in which spaces become
	 * underscores and Á becomes A, so "BÁSICO SMS" becomes "BASICO_SMS". Any other interface goes
	 * to finalizacao without that value. Both URLs are prefixed with the request's context path.
	 */
	private void responseDefault(String plano) throws PortalException {
		try{
			
			String interfaceId = douiContext.getRequest().getServiceInterfaceConfig().getId();						
			
			if(("evtavia.service.vendaresidencialsms.vendaZapResidencial").equals(interfaceId))
			{
				IServiceInterfaceUrl url = this.getUrl(this.processActionNode, "evtavia.service.vendaresidencialsms.finalizacaoZap");			
				douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + url.toString() + "&plano=" + plano.replace(" ", "_").replace("Á", "A"));
			}else
			{
				IServiceInterfaceUrl url = this.getUrl(this.processActionNode, "evtavia.service.vendaresidencialsms.finalizacao");			
				douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + url.toString());
			}
		}
		catch (PortalException e) {
			throw e;
		}
		catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
