/*
 * Builds an HTML summary of a retirement-plan simulation from request parameters and queues it as
 * an email to the address the user typed in. processAction reads each parameter, turns short codes
 * into labels, rewrites dates and amounts in Brazilian notation, and works out the remaining
 * contribution time. It then assembles table rows with getLineOneColumnTitle and getLine, and each
 * row is followed by a divider from insertDivisionLine. Text supplied by the user passes through
 * escapeHtml before it goes into the markup. sendMail places the finished body on the portal's
 * mail queue inside the action's transaction, and the default response is added only after that
 * call returns.
 */
package sai.service.previdenciasemblablabla.enviarporemail;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.portal.website.IWebsite;
import lumis.portal.website.IWebsiteMainBaseURL;
import lumis.portal.website.WebsiteManager;
import lumis.util.ITransaction;

public class EnviarEmailProcessActionHandler extends ProcessActionHandler<Source<?>> {

	/**
	 * The same subject is used for every message that sendMail queues.
	 */
	private static final String EMAIL_SUBJECT = "Seguradora Exemplo - Previdência";

	@Override
	public void processAction() throws PortalException {
		try {

			StringBuilder emailBody = new StringBuilder();

			// dataNascimento is expected as yyyy-MM-dd, and the substrings reorder it to
			// dd/MM/yyyy, so "1985-03-20" becomes "20/03/1985". A shorter value throws
			// StringIndexOutOfBoundsException, which is not caught here.
			String dataNasc = getParameter("dataNascimento", String.class).substring(8, 10) + "/" + getParameter("dataNascimento", String.class).substring(5, 7)  + "/" + getParameter("dataNascimento", String.class).substring(0, 4);
			String sexo = getParameter("sexo", String.class);
			// The codes M and F become full labels, and any other value is shown as received.
			if (sexo.equalsIgnoreCase("M")) {
				sexo = sexo.replace("M", "Masculino");
			}	
			else if (sexo.equalsIgnoreCase("F")) {
				sexo = sexo.replace("F", "Feminino");
			}
			// The declaration codes I, C and S become readable labels, and other values pass
			// through unchanged.
			String tpIR = getParameter("tipoDeclaracao", String.class);
		
			if (tpIR.equalsIgnoreCase("I")) {
				tpIR = tpIR.replace("I", "Sou isento");
			}	
			else if (tpIR.equalsIgnoreCase("C")) {
				tpIR = tpIR.replace("C", "Completa");
			}
			else if (tpIR.equalsIgnoreCase("S")) {
				tpIR = tpIR.replace("S", "Simplificada");
			}
			// The profile codes AGR, CON and MOD become labels, and other values pass through
			// unchanged.
			String perfilInvestidor = getParameter("perfilInvestidor", String.class);
			if (perfilInvestidor.equalsIgnoreCase("AGR")) {
				perfilInvestidor = perfilInvestidor.replace("AGR", "Agressivo");
			}	
			else if (perfilInvestidor.equalsIgnoreCase("CON")) {
				perfilInvestidor = perfilInvestidor.replace("CON", "Conservador");
			}	
			else if (perfilInvestidor.equalsIgnoreCase("MOD")) {
				perfilInvestidor = perfilInvestidor.replace("MOD", "Moderado");
			}

			String dataNascim = dataNasc;
			
            DateFormat formatter ;
                        
            // With SimpleDateFormat, a year field of more than two digits is parsed literally even
            // under a yy pattern, so "20/03/1985" yields 1985. A value that can't be parsed raises
            // ParseException, which is caught at the end of the method.
            formatter = new SimpleDateFormat("dd/MM/yy");
            Date dateN = formatter.parse(dataNascim);
            // The value must be an integer string; otherwise NumberFormatException propagates out
            // of the action.
            int idadeAposentadoria = Integer.parseInt(getParameter("idadeAposentadoria", String.class));
            
                      
            Date dataRecebimento = new Date();
            // Date.getYear counts from 1900. A person born in 1985 with retirement age 65 gives 85
            // + 65 = 150, which is the year 2050, while the month and day stay as today's.
            dataRecebimento.setYear(dateN.getYear()+idadeAposentadoria);

                       
            Date today = new Date();
            
            // The year gap is counted from the current year, and the month gap compares the birth
            // month with the current month. For example, birth month index 2 and current month
            // index 9 give -7, which borrows one year: 25 years and -7 months become 24 years and
            // 5 months.
            int diffAnos = dataRecebimento.getYear() - today.getYear();
            int diffMeses = dateN.getMonth() - today.getMonth();
            if (diffMeses<0) {
                diffMeses+=12;
                diffAnos--;
            }
            
            // The singular "ano" is used for any value of 1 or less, including 0. Months are added
            // to the text only when the month gap is positive.
            String msg = Integer.toString(diffAnos) + (diffAnos > 1?" anos":" ano");
            if (diffMeses > 0) {
            	msg = msg + " e " + diffMeses  + (diffMeses > 1?" meses":" mês");
            }
            
            String tempoContribuicao = msg;
                       
			// Decimal dots become commas, and a missing parameter falls back to a zero amount.
			String valorContribuicao = getParameter("valorContribuicaoRenda", String.class) != null ? "R$" + getParameter("valorContribuicaoRenda", String.class).replace(".", ",") : "R$00,00";
			
			String valorAporte = getParameter("valorAporte",String.class);
			// Apart from the exact value "0", the last two characters are treated as cents, so
			// "150000" becomes "R$1500,00". A value shorter than two characters throws
			// StringIndexOutOfBoundsException.
			if(valorAporte.equalsIgnoreCase("0")){
				valorAporte = "R$0,00";
			}else{
			//acrescenta as casas deciamis
			valorAporte = "R$" + valorAporte.substring(0, valorAporte.length() - 2) + "," + valorAporte.substring(valorAporte.length() - 2, valorAporte.length());
			}
			String portabilidadeInicial = "R$00,00";
			String rentabilidadeProjetada = getParameter("rentabilidadeProjetada",String.class);
			// Only the exact value "0" is rewritten, and any other projection is shown as
			// received.
			if(rentabilidadeProjetada.equalsIgnoreCase("0")){
				rentabilidadeProjetada = "R$0,00"; 
			}
			
			// A missing valorReservaAcumulada makes this line throw NullPointerException.
			String reservaAcumulada = "R$" + getParameter("valorReservaAcumulada", String.class).replace(".", ","); 
			
			// The split on the comma decides the padding. "1234.5" becomes "R$1234,5", which
			// splits into two parts, and since the second part has one digit it becomes
			// "R$1234,50". A value with no comma gets ",00".
			String[] maskAcumulada = reservaAcumulada.split(",");
			
			//verifica se a entrada tem uma casa decimal, caso sim, adiciona mais uma
			if(maskAcumulada.length == 1){
				reservaAcumulada = reservaAcumulada+",00";
			}else if(maskAcumulada[1].length()==1){
				reservaAcumulada = reservaAcumulada+"0";
			}
			
			String tempoRecRenda = getParameter("tempoRecebimentoBeneficio", String.class); 
			
			// A missing benefit becomes "R$0,00", and the padding below then leaves that value as
			// it is.
			String rendaMensalRec = "R$" + (getParameter("valorBeneficio", String.class) != null ? getParameter("valorBeneficio", String.class).replace(".", ",") : "0,00");
			
			String[] maskRenda = rendaMensalRec.split(",");
			
			//verifica se a entrada tem uma casa decimal, caso sim, adiciona mais uma
			if(maskRenda.length == 1){
				rendaMensalRec = rendaMensalRec+",00";
			}else if(maskRenda[1].length()==1){
				rendaMensalRec = rendaMensalRec+"0";
			}
			
			String reducaoFiscal =getParameter("valorReducaoFiscal", String.class); 
			// Both a null and an empty reduction show as a zero amount.
			if(reducaoFiscal == null || reducaoFiscal.equalsIgnoreCase("")){
				reducaoFiscal = "R$0,00";
			}

		    //Produto recomendado
			String cdProd = getParameter("codigoProduto", String.class);
			String nomeProduto = getParameter("nomeProdutoEmail", String.class);
			String descProduto = getParameter("descricaoProdutoEmail", String.class);
			String imgProduto = getParameter("imagemProdutoEmail", String.class);

			String imageUrl = "";
			
			// The host of the image link is chosen from the server name of the current request.
			String url = "https://"+douiContext.getRequest().getServerName();

			//pega somente localh ou portald ou portalh ou portal.
			String urlPrefix = url.substring(8,15);
			if(urlPrefix.equalsIgnoreCase("localho")){
				imageUrl = "http://localhost.seguradora.example:8080"+"/sai/previdencia-sem-blablabla/assets/imgs/" + imgProduto;

			}else if(urlPrefix.equalsIgnoreCase("portald")){
				imageUrl = "http://portald.seguradora.example"+"/sai/previdencia-sem-blablabla/assets/imgs/" + imgProduto;

			}else if(urlPrefix.equalsIgnoreCase("portalh")){
				imageUrl = "http://portalh.seguradora.example"+"/sai/previdencia-sem-blablabla/assets/imgs/" + imgProduto;

			}else if(urlPrefix.equalsIgnoreCase("portal.")){
				imageUrl = "http://portal.seguradora.example"+"/sai/previdencia-sem-blablabla/assets/imgs/" + imgProduto;

			} 

			//Propaganda fundos
			String idFuncao = getParameter("fundosLista", String.class); 
			// Funds arrive as one string separated by "/". Each fund is escaped and followed by a
			// line break, so it renders on its own line. A missing parameter throws
			// NullPointerException.
			String[] array = idFuncao.split("/");
			String dsFnd = "";
			for (int i = 0; i < array.length; i++) {
				dsFnd += escapeHtml(array[i])+"<br/>";
			}
			String emailDestinatario = getParameter("email", String.class);
			emailBody.append("<html><body><table border=\"0\" bgcolor=\"#F1F1F1\" cellspacing=\"0\">");
			// The banner URL and tempoContribuicao are built in this class, so they are inserted
			// without escaping. Rows appear in the email in the order they are appended.
			emailBody.append(getLineOneColumnTitle("<img src='"+getUrlBanner()+"' style='width:100%' />"));
			emailBody.append(getLineOneColumnTitle("RESULTADO"));
			emailBody.append(getLineOneColumnTitle(escapeHtml(getParameter("nome", String.class)) + ", veja abaixo o produto indicado para o seu perfil."));
			emailBody.append(getLine("Data de nascimento:<br/>" + escapeHtml(dataNasc), "Sexo:<br/>" + escapeHtml(sexo)));
			emailBody.append(getLine("Tipo de declaração do IR<br/>" + escapeHtml(tpIR), "Perfil de investidor<br/>" + escapeHtml(perfilInvestidor)));
			emailBody.append(getLine("Idade para recebimento do benefício<br/>" + escapeHtml(getParameter("idadeAposentadoria", String.class)), "Tempo de contribuição<br/>" + tempoContribuicao));
			emailBody.append(getLine("Contribuição mensal<br/>" + escapeHtml(valorContribuicao), "Aporte inicial<br/>" + escapeHtml(valorAporte)));
			emailBody.append(getLine("Portabilidade inicial:<br/>" + portabilidadeInicial, "Rentabilidade projetada:<br/>" + escapeHtml(rentabilidadeProjetada)));
			emailBody.append(getLineOneColumnTitle("Com base nas suas informações, o resultado é:<br/>"));
			emailBody.append(getLineOneColumnTitle("Reserva acumulada<br />" + escapeHtml(reservaAcumulada)));
			// A period of "999" is shown as "Vitalício", and any other period gets " anos"
			// appended.
			emailBody.append(getLine("Tempo de recebimento de renda:<br/>" + ( tempoRecRenda.trim().equals("999") ? "Vitalício" : escapeHtml(tempoRecRenda) + " anos")  + "", "Renda mensal a receber:</br>" + escapeHtml(rendaMensalRec)));
			emailBody.append(getLineOneColumnTitle("Com base nas suas informações, a redução fiscal será de " + escapeHtml(reducaoFiscal) + "<br/>"));
			emailBody.append(getLineOneColumnTitle("Produto recomendado para você:<br />" + escapeHtml(nomeProduto) + "<br/>" + "<img src='" + escapeHtml(imageUrl) + "' />" + "<br />" + escapeHtml(descProduto) +"<br/>"));
			
			emailBody.append(getLineOneColumnTitle("Conheça também o fundo de investimento indicado para o seu perfil<br />"));
			emailBody.append(getLineOneColumnTitle(dsFnd));
			
			emailBody.append("</table></body></html>");
			// addDefaultResponse runs only if queuing succeeds, because sendMail throws
			// PortalException on any failure.
			sendMail(sessionConfig, emailBody.toString(), emailDestinatario, transaction);
			addDefaultResponse();
		}
		catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	
	/**
	 * Wraps the text in a bold row that spans both columns and adds a divider row after it. A null
	 * text becomes empty, and the text is inserted as given, so callers escape it.
	 */
	private String getLineOneColumnTitle(String texto)
	{
		StringBuilder line = new StringBuilder();
		
		line.append("<tr><td colspan=\"2\"><b>");
		line.append(texto == null ? "" : texto);
		line.append("</b></td></tr>");
		line.append(insertDivisionLine());
		
		return line.toString();
	}
	
	/**
	 * Returns an empty string, so no row is drawn, when conteudo is null or empty. Otherwise it
	 * writes a two-column row with ":" after campo and adds a divider row.
	 */
	private String getLine(String campo, String conteudo)
	{
		StringBuilder line = new StringBuilder();
		
		if (conteudo != null && !conteudo.equals(""))
		{
			line.append("<tr><td style=\"width:250;border-bottom:1px solid #CCCCCC\">");
			line.append(campo == null ? "" : campo + ":");
			line.append("</td><td style=\"border-bottom:1px solid #CCCCCC\">");
			line.append(conteudo == null ? "" : conteudo);
			line.append("</td></tr>");
			line.append(insertDivisionLine());
		}
		
		return line.toString();
	}
	
	/**
	 * Replaces the five HTML-significant characters with entities and copies every other character
	 * unchanged. Null input returns null.
	 */
	private String escapeHtml(String text)
	{
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds an empty row one pixel high whose bottom border acts as a horizontal rule across both
	 * columns.
	 */
	private String insertDivisionLine()
	{
		StringBuilder line = new StringBuilder();
		
		line.append("<tr>  ");
		line.append("<td height=\"1\" colspan=\"2\" style=\"width:250;border-bottom:1px solid #CCCCCC\"></td>");
		line.append("  </tr>");
		
		return line.toString();
	}
	
	/**
	 * Creates one HTML message in ISO-8859-1 with a fixed sender and subject, then adds it to the
	 * send queue under the caller's session and transaction. Any exception is rethrown as a
	 * PortalException that carries only the original message text.
	 */
	public void sendMail(SessionConfig sessionConfig, String enviarEmail, String emailDestinatario, ITransaction transaction) throws PortalException
	{
		try
		{
			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
			mail.setTo(emailDestinatario);
			mail.setFrom("portal@seguradora.example");
			mail.setSubject(EMAIL_SUBJECT);
			mail.setCharset("ISO-8859-1");
			mail.getBody().setHtmlMsg(enviarEmail);
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
		}
		catch (Exception ex)
		{
			throw new PortalException("Erro no envio do email: " + ex.getMessage());
		}
	}
	/**
	 * Maps "N" to "Não" and any other non-null value to "Sim", and returns null for null.
	 */
	private String getFlagValue(String value){
		if (value == null){
			return null;
		}

		return value.equals("N") ? "Não" : "Sim";
	}

	public void enviarResultado(String destEmail, String resultado, SessionConfig sessionConfig, ITransaction transaction, String serviceInstanceId){

	}

	/**
	 * The banner address is the default website's non-secure base URL followed by a fixed image
	 * path, and it is looked up again for each email.
	 */
	private String getUrlBanner() throws PortalException{
		IWebsite website = new WebsiteManager().getDefaultWebsite();
		IWebsiteMainBaseURL websiteUrl  = website.getMainNonSecureBaseURL();
		String urlBanner = websiteUrl.toURL().toString() + "/sai/previdencia-sem-blablabla/assets/imgs/banner-email.jpg";
		
		return urlBanner;
 	}
}
