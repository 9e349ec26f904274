/*
 * Turns the answers of a retirement-plan simulation, posted as request parameters, into a one-page
 * PDF report and streams it back as application/pdf. doPost reads each parameter and turns it into
 * display text, then works out the remaining contribution time from the birth date and the chosen
 * age. It lays everything out as cells of a two-column table. The product image is loaded from the
 * web root's image folder only after isInsideFolder confirms that the resolved path lies inside
 * that folder. Any exception along the way is logged, and sendError answers with a small HTML page
 * instead of the PDF.
 */
package sai.service.previdenciasemblablabla.service;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.GrayColor;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.manager.ManagerFactoryInternal;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

/**
 * Only POST is overridden, so other HTTP methods fall back to HttpServlet's default handling.
 */
public class PdfServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by doPost and sendError to record the exception that stopped report generation, or a
	 * failure to write the error page.
	 */
	private static final ILogger logger = LoggerFactory.getLogger(PdfServlet.class);

	/**
	 * Builds the whole PDF in memory before writing to the response, so the client receives PDF
	 * bytes only after every step has succeeded. A missing required parameter makes getParameter
	 * return null, and the next call on it throws; that case, like a malformed number or date,
	 * lands in the catch block.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		try {

			String nome = request.getParameter("paramNome");
			// Expects a yyyy-MM-dd value and reorders it to dd/MM/yyyy, so "1980-03-15" becomes
			// "15/03/1980"; a value shorter than ten characters throws
			// StringIndexOutOfBoundsException.
			String dataNasc = request.getParameter("paramDataNasc").substring(8, 10) + "/" +
							  request.getParameter("paramDataNasc").substring(5, 7) + "/" +
							  request.getParameter("paramDataNasc").substring(0, 4);
			
			String sexo = request.getParameter("paramSexo");
			
			// The codes M and F are replaced by their labels; any value that is not one of these
			// codes is printed as received.
			if(sexo.equalsIgnoreCase("M")) {
				sexo = sexo.replace("M", "Masculino");
			}else if(sexo.equalsIgnoreCase("F")) {
				sexo = sexo.replace("F", "Feminino");
			}
			
			String tpIR = request.getParameter("paramTpIR");
			
			// Maps the income-tax declaration code I, C or S to its label; other values pass
			// through unchanged.
			if(tpIR.equalsIgnoreCase("I")) {
				tpIR = tpIR.replace("I", "Sou isento");
			}else if(tpIR.equalsIgnoreCase("C")) {
				tpIR = tpIR.replace("C", "Completa");
			}else if(tpIR.equalsIgnoreCase("S")) {
				tpIR = tpIR.replace("S", "Simplificada");
			}
			
			String perfilInvestidor = request.getParameter("paramPerfilInvest");
			
			// Same pattern for the investor-profile codes AGR, CON and MOD; unknown codes are
			// shown as sent.
			if(perfilInvestidor.equalsIgnoreCase("AGR")) {
				perfilInvestidor = perfilInvestidor.replace("AGR", "Agressivo");
			}else if(perfilInvestidor.equalsIgnoreCase("CON")) {
				perfilInvestidor = perfilInvestidor.replace("CON", "Conservador");
			}else if(perfilInvestidor.equalsIgnoreCase("MOD")) {
				perfilInvestidor = perfilInvestidor.replace("MOD", "Moderado");
			}
			
			// A non-numeric value throws NumberFormatException and ends in the error page; the
			// same parameter is parsed again below as idadeAposentadoria.
			int idadeRecebimento = Integer.parseInt(request.getParameter("paramiddReceb"));
			
			 /*** Começo - Calculo de Tempo de Contribuição ***/			
			
			String dataNascim = dataNasc;
	        // The reordered string has a four-digit year, and SimpleDateFormat reads a year with
	        // more than two digits literally even under a "yy" pattern, so "15/03/1980" parses as
	        // 1980.
	        DateFormat formatter = new SimpleDateFormat("dd/MM/yy"); 
	        Date dateN = formatter.parse(dataNascim);
	        
	        int idadeAposentadoria = Integer.parseInt(request.getParameter("paramiddReceb"));
	        
	        // Starts from the current date, but only its year is replaced and read later. getYear
	        // and setYear count from 1900, so the birth offset plus the age gives the target
	        // offset directly: 80 + 65 = 145, which is 2045.
	        Date dataRecebimento = new Date();
			
			dataRecebimento.setYear(dateN.getYear() + idadeAposentadoria);
			
			Date today = new Date();    
			
			// Worked example: born 03/1980, age 65, today 07/2024. The year difference is
			// 2045-2024 = 21 and the month difference is 3-7 = -4, giving "20 anos e 8 meses"
			// after the adjustment below.
			int diffAnos = dataRecebimento.getYear() - today.getYear();
			// Days are ignored; the target date is treated as falling in the birth month, and that
			// month is compared with the current month.
			int diffMeses = dateN.getMonth() - today.getMonth();
			
			// A negative month difference borrows a year: twelve months are added and one year is
			// taken off.
			if(diffMeses < 0){
				diffMeses = diffMeses + 12;
				diffAnos = diffAnos - 1;
			}
			
			String msg = Integer.toString(diffAnos) + " anos";
			
			// A zero month remainder is left out, so an exact number of years reads like "21
			// anos".
			if(diffMeses > 0){
				msg = msg + " e " + Integer.toString(diffMeses) + " meses";
			}
			
			String tempoContribuicao = msg;

			 /*** Fim - Calculo de Tempo de Contribuição ***/
			 
			String valorContribuicao = "R$" + request.getParameter("paramvlContrib").replace(".",",");
			String valorAporte = request.getParameter("paramvlAporte");
			
			// A value other than "0" is read as an integer amount whose last two digits are cents,
			// so "150000" becomes "R$1500,00". A non-zero value shorter than two characters throws
			// and ends in the error page.
			if(valorAporte.equalsIgnoreCase("0")) {
				valorAporte = "R$0,00";
			}else {
				valorAporte = "R$" + valorAporte.substring(0, valorAporte.length()-2) + "," + valorAporte.substring(valorAporte.length()-2,valorAporte.length());
			}
			
			String portabilidadeInicial = request.getParameter("paramPortInicial");
			
			// Only zero is reformatted; any other value is shown exactly as sent, without the
			// currency prefix.
			if(portabilidadeInicial.equalsIgnoreCase("0")) {
				portabilidadeInicial = "R$0,00";
			}
			
			String rentabilidadeProjetada = request.getParameter("paramRentProj") + "%";
		 
		 /************* TELA PREVIDENCIA ****************/
		 
			String reservaAcumulada = "R$" + request.getParameter("paramReserAcu").replace(".",",");
			
			// After "." is replaced by ",", "1234.5" becomes "R$1234,5" and is padded to
			// "R$1234,50"; a value without a decimal part, "1234", gets ",00".
			String[] maskAcumulada = reservaAcumulada.split(",");
			
			// Values with two or more decimal digits are left as they are.
			if(maskAcumulada.length == 1) {
				reservaAcumulada = reservaAcumulada + ",00";
			}else if(maskAcumulada[1].length() == 1) {
				reservaAcumulada = reservaAcumulada + "0";
			}
			
			String anos = request.getParameter("paramTpRecRenda");
			String tempoRecRenda = "";
			
			// A missing or blank parameter leaves the field empty. "999", after trimming, is shown
			// as a lifetime income; any other value is shown untrimmed with " anos" appended.
			if(anos != null && !anos.trim().equals("")){
				
				if(anos.trim().equals("999")){
					tempoRecRenda = "Vitalício";
				}else{
					tempoRecRenda = request.getParameter("paramTpRecRenda") + " anos";
				}
			}
			
			String rendaMensalRec = "R$" + request.getParameter("paramRendaRec").replace(".",",");
			
			// Same padding as for the accumulated reserve: "2500" becomes "R$2500,00" and "2500.5"
			// becomes "R$2500,50".
			String[] maskRenda = rendaMensalRec.split(",");
			
			if(maskRenda.length == 1) {
				rendaMensalRec = rendaMensalRec + ",00";
			}else if(maskRenda[1].length() == 1) {
				rendaMensalRec = rendaMensalRec + "0";
			}
			
			String reducaoFiscal = request.getParameter("paramRedFiscal");

			// The only amount that tolerates a missing parameter; a non-empty value is shown
			// exactly as sent.
			if((reducaoFiscal == null) || (reducaoFiscal.equalsIgnoreCase("")) ){
			   reducaoFiscal = "R$0,00";
				
			}
			
			/**PRODUTO VENDA**/
			
			String nomeProduto = request.getParameter("paramNmProd");
			String nomeImagem = request.getParameter("paramNmImg");
			String descProduto = request.getParameter("paramDescProd");
			String descFundos = request.getParameter("paramDescFundos");
			String dsFnd = "";
			 
			// Each "/"-separated entry is followed by a blank line, so "Fundo A/Fundo B" renders
			// as two untrimmed paragraphs.
			String[] array = descFundos.split("/");
			
			for (int i = 0; i < array.length; i++) {
				dsFnd = dsFnd + array[i] + "\n\n";
			}
			
	         // The writer is bound to the document before open, and its output goes to an
	         // in-memory buffer whose final size later fills Content-Length.
	         Document document = new Document();
	         ByteArrayOutputStream baos = new ByteArrayOutputStream();
	         PdfWriter.getInstance(document, baos);
	         document.open();

	       //colunas da tabela
	        Table table = new Table(2);
	        
	        /*************** CORES ****************/
	      
	        System.setProperty("cinzaFundo", "#F1F1F1");	        
	        // These JVM-wide system properties hold hex colour strings. GrayColor.getColor is the
	        // inherited java.awt.Color.getColor, which looks each one up by name, decodes it and
	        // falls back to light gray when the property is absent or cannot be decoded. The
	        // properties must therefore be set before the first lookup below.
	        System.setProperty("cinzaLinha", "#CCCCCC");
	        System.setProperty("azul", "#0c2d72");
	        System.setProperty("corFont", "#333333");
	        System.setProperty("laranja", "#f47623");
	        
	        // The table background and its bottom line take their colours from the properties
	        // above; the cells repeat the same border setup one by one.
	        table.setBackgroundColor(GrayColor.getColor("cinzaFundo", Color.LIGHT_GRAY));
	        table.setBorder(2);  
	        table.setBorderWidthBottom(1);
	        table.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	      
	        // Headings use 11-point bold in the blue colour, while the data cells below use
	        // 10-point bold in the text colour.
	        Cell header = new Cell(new Paragraph("RESULTADOS" + "\n\n", FontFactory.getFont("Helvetica", 11, Font.BOLD, GrayColor.getColor("azul", Color.LIGHT_GRAY))));
	        header.setColspan(2);
	        header.setBorderWidthBottom(1);
	        header.setBorder(2);
	        header.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        
	        // String concatenation turns a missing name into the text "null" rather than throwing.
	        Cell nomePrev = new Cell(new Paragraph( nome + ", veja abaixo o produto indicado para o seu perfil.\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        nomePrev.setColspan(2);
	        nomePrev.setBorder(2);
	        nomePrev.setBorderWidthBottom(1);
	        nomePrev.setBorderColorBottom(GrayColor.LIGHT_GRAY);
	        
	        
	        Cell dtNasc = new Cell(new Paragraph("Data de nascimento:\n" + dataNasc + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        dtNasc.setBorder(2);
	        dtNasc.setBorderWidthBottom(1);
	        dtNasc.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        Cell sexoPrev = new Cell(new Paragraph("Sexo:\n" + sexo + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        sexoPrev.setBorder(2);
	        sexoPrev.setBorderWidthBottom(1);
	        sexoPrev.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        Cell tpDecl = new Cell(new Paragraph("Tipo de declaração do IR\n" + tpIR + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        tpDecl.setBorder(2);
	        tpDecl.setBorderWidthBottom(1);
	        tpDecl.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        Cell perInvest = new Cell(new Paragraph("Perfil de investidor\n" + perfilInvestidor + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        perInvest.setBorder(2);
	        perInvest.setBorderWidthBottom(1);
	        perInvest.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
			// Shows the age as parsed, followed by " anos".
			Cell iddRec = new Cell(new Paragraph("Idade para recebimento do benefício\n" + idadeRecebimento + " anos\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        iddRec.setBorder(2);
	        iddRec.setBorderWidthBottom(1);
	        iddRec.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
			Cell tpContri = new Cell(new Paragraph("Tempo de contribuição\n" + tempoContribuicao + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        tpContri.setBorder(2);
	        tpContri.setBorderWidthBottom(1);
	        tpContri.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        Cell vlCont = new Cell(new Paragraph("Contribuição mensal\n" + valorContribuicao + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        vlCont.setBorder(2);
	        vlCont.setBorderWidthBottom(1);
	        vlCont.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));

			Cell apIni = new Cell(new Paragraph("Aporte inicial\n" + valorAporte + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        apIni.setBorder(2);
	        apIni.setBorderWidthBottom(1);
	        apIni.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));

			Cell portIni = new Cell(new Paragraph("Portabilidade inicial:\n" + portabilidadeInicial + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        portIni.setBorder(2);
	        portIni.setBorderWidthBottom(1);
	        portIni.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
			Cell rentProj = new Cell(new Paragraph("Rentabilidade projetada:\n" + rentabilidadeProjetada + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        rentProj.setBorder(2);
	        rentProj.setBorderWidthBottom(1);
	        rentProj.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
			Cell subTit = new Cell(new Paragraph("COM BASE NAS SUAS INFORMAÇÕES, O RESULTADO É:\n\n", FontFactory.getFont("Helvetica", 11, Font.BOLD, GrayColor.getColor("azul", Color.LIGHT_GRAY))));
	        subTit.setColspan(2);
	        subTit.setBorderWidthBottom(1);
	        subTit.setBorder(2);
	        subTit.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
			Cell reservAcum = new Cell(new Paragraph("Reserva acumulada\n" + reservaAcumulada + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        reservAcum.setColspan(2);
	        reservAcum.setBorder(2);
	        reservAcum.setBorderWidthBottom(1);
	        reservAcum.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));

	        Cell tpRecRen = new Cell(new Paragraph("Tempo de recebimento de renda:\n" + tempoRecRenda + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        tpRecRen.setBorder(2);
	        tpRecRen.setBorderWidthBottom(1);
	        tpRecRen.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        Cell rdMen = new Cell(new Paragraph("Renda mensal a receber:\n" + rendaMensalRec + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        rdMen.setBorder(2);
	        rdMen.setBorderWidthBottom(1);
	        rdMen.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));

	        Cell redFiscal = new Cell(new Paragraph("COM BASE NAS SUAS INFORMAÇÕES, A REDUÇÃO FISCAL SERÁ DE " + reducaoFiscal + "\n\n" + "PRODUTO RECOMENDADO PARA VOCÊ:\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        redFiscal.setColspan(2);
	        redFiscal.setBorder(2);
	        redFiscal.setBorderWidthBottom(1);
	        // The fiscal-reduction, product-name and fund-heading cells use the background gray
	        // for their bottom border instead of the line gray, so that border matches the fill.
	        redFiscal.setBorderColorBottom(GrayColor.getColor("cinzaFundo", Color.LIGHT_GRAY));

	        Cell nomeProdutoLaran = new Cell(new Paragraph(nomeProduto + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("laranja", Color.LIGHT_GRAY))));
	        nomeProdutoLaran.setColspan(2);
	        nomeProdutoLaran.setBorder(2);
	        nomeProdutoLaran.setBorderWidthBottom(1);
	        nomeProdutoLaran.setBorderColorBottom(GrayColor.getColor("cinzaFundo", Color.LIGHT_GRAY));
	        
	        // Both paths are resolved against the default website's web root. pastaImagens is the
	        // folder images may come from, and caminhoImagem appends the requested image name to
	        // it.
	        String pastaImagens = ManagerFactoryInternal.getWebsiteManager().getDefaultWebsite().getWebRootBaseFolder().getAbsolutePath("sai/previdencia-sem-blablabla/assets/imgs/");
	        String caminhoImagem = ManagerFactoryInternal.getWebsiteManager().getDefaultWebsite().getWebRootBaseFolder().getAbsolutePath("sai/previdencia-sem-blablabla/assets/imgs/" + nomeImagem);
	        // The check runs before Image.getInstance, so no file outside the image folder is
	        // read. A rejected name throws IOException, and the catch block sends the error page.
	        if (!isInsideFolder(pastaImagens, caminhoImagem)) {
	        	throw new IOException("Imagem inválida: " + nomeImagem);
	        }
	        // A name that passes the check but points to a missing or unreadable image file also
	        // throws and ends in the error page.
	        Image image = Image.getInstance(caminhoImagem); 
	        Cell imgProduto = new Cell(image); 
	        imgProduto.setColspan(2);
	        imgProduto.setBorder(2);
	        imgProduto.setBorderWidthBottom(1);
	        imgProduto.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        Cell descProd = new Cell(new Paragraph(descProduto + "\n\n", FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("corFont", Color.LIGHT_GRAY))));
	        descProd.setColspan(2);
	        descProd.setBorder(2);
	        descProd.setBorderWidthBottom(1);
	        descProd.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));

	        Cell descriFundos = new Cell(new Paragraph("CONHEÇA TAMBÉM O FUNDO DE INVESTIMENTO INDICADO PARA O SEU PERFIL\n\n", FontFactory.getFont("Helvetica", 11, Font.BOLD, GrayColor.getColor("azul", Color.LIGHT_GRAY))));
	        descriFundos.setColspan(2);
	        descriFundos.setBorder(2);
	        descriFundos.setBorderWidthBottom(1);
	        descriFundos.setBorderColorBottom(GrayColor.getColor("cinzaFundo", Color.LIGHT_GRAY));

	        // Each fund entry prepared above appears in orange as its own paragraph.
	        Cell descriFundosLaran = new Cell(new Paragraph( dsFnd, FontFactory.getFont("Helvetica", 10, Font.BOLD, GrayColor.getColor("laranja", Color.LIGHT_GRAY))));
	        descriFundosLaran.setColspan(2);
	        descriFundosLaran.setBorder(2);
	        descriFundosLaran.setBorderWidthBottom(1);
	        descriFundosLaran.setBorderColorBottom(GrayColor.getColor("cinzaLinha", Color.LIGHT_GRAY));
	        
	        /****** ADICIONANDO TABELA ao PDF *****/
	        
	        table.addCell(header);	        
	        // The add order fixes the layout. Full-width cells take a row alone, and the others
	        // pair left to right: birth date with sex, tax declaration with profile, age with
	        // contribution time, monthly contribution with initial deposit, portability with
	        // projected return, and income period with monthly income.
	        table.addCell(nomePrev);
	        table.addCell(dtNasc);
	        table.addCell(sexoPrev);
	        table.addCell(tpDecl); 
	        table.addCell(perInvest); 
	        table.addCell(iddRec); 
	        table.addCell(tpContri);
	        table.addCell(vlCont); 
	        table.addCell(apIni); 
	        table.addCell(portIni); 
	        table.addCell(rentProj);
	        table.addCell(subTit);
	        table.addCell(reservAcum); 
	        table.addCell(tpRecRen); 
	        table.addCell(rdMen); 
	        table.addCell(redFiscal);
	        table.addCell(nomeProdutoLaran); 
	        table.addCell(imgProduto); 
	        table.addCell(descProd);
	        table.addCell(descriFundos);
	        table.addCell(descriFundosLaran); 
	        
	        document.add(table);
	        // close must come before baos.size() because it finishes writing the PDF into the
	        // buffer; reading the size earlier would give a short Content-Length.
	        document.close();

	        /*** GERAÇÃO DO PDF ***/
	
	        response.setHeader("Expires", "0");
	        // These headers ask clients and proxies to revalidate instead of reusing a cached copy
	        // of the generated report.
	        response.setHeader("Cache-Control","must-revalidate, post-check=0, pre-check=0");
	        response.setHeader("Pragma", "public");
	        response.setContentType("application/pdf");
	        response.setContentLength(baos.size());
	
	        OutputStream os = response.getOutputStream();
	        // The whole buffer is copied to the response in one call, and its length matches the
	        // Content-Length set above.
	        baos.writeTo(os);
	
	        os.flush();
	        os.close();
		
		} catch (Exception e) {
			// Catches every exception, runtime ones included, logs it and replaces the PDF with
			// the HTML message; no error status is set, so the status stays the response's current
			// one.
			logger.error(e);
			sendError(response);
		}
	}
	
	/**
	 * Both paths are made canonical, which resolves "." and ".." segments, and getCanonicalPath
	 * can also throw IOException, which propagates to doPost. For a base of /web/imgs this accepts
	 * /web/imgs/a.png but rejects /web/imgs2/a.png, /web/imgs itself, and /web/a.png reached
	 * through "../a.png".
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Appending the separator makes a sibling folder whose name only starts with the base name
		// fail, and it also rejects the folder itself.
		return target.startsWith(base + File.separator);
	}
	
	/**
	 * Writes a fixed HTML box with the product title and the message "Erro ao salvar PDF". The
	 * content type with its charset is set before getWriter, so the writer encodes the accented
	 * text as UTF-8.
	 */
	private void sendError(HttpServletResponse response) {
		StringBuilder sb = new StringBuilder();
		sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"36\" align = center>\n"); 
		sb.append(" <tr> \n");
		sb.append("   <td width=\"15\">&nbsp;</td>\n");
		sb.append("   <td height=\"12\" >\n");
		sb.append("\t\t<table width=\"400\" border=\"0\" align=\"center\" cellpadding=\"10\" cellspacing=\"0\">\n");
		sb.append("\t\t   <tr> \n");
		sb.append("\t\t\t<td bgcolor=\"#003366\"><table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"10\" cellspacing=\"1\" bgcolor=\"#FFFFFF\">\n");
		sb.append("\t\t\t <tr>\n ");
		sb.append("\t\t\t   <td bgcolor=\"#003366\"><div align=\"center\">\n");
		sb.append("\t\t\t   <font color=\"#FFFFFF\" face=\"arial\" size=\"2\">\n");
		sb.append("\t\t\t\t   <B>Previdência sem bla bla bla</B>\n");
		sb.append("\t\t\t\t\t<br>Erro ao salvar PDF");
		sb.append("\t\t\t   </font>\n");
		sb.append("\t\t\t   </div></td>\n");
		sb.append("\t\t\t </tr>\n");
		sb.append("\t\t</table>\n");
		sb.append("\t\t<div align=\"center\"></div>\n");
		sb.append("   </td>\n");
		sb.append(" </tr>\n");
		sb.append("</table>\n");
		
		try{
			response.setContentType("text/html;charset=UTF-8");
			PrintWriter pw = response.getWriter();
			pw.print(sb.toString());
			pw.flush();
	    }catch(IOException e1){
    		logger.error(e1);
    	}
	}
}
