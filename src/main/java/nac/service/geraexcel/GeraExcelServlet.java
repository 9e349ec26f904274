/*
 * Turns an HTML table posted in the dataExcel parameter into a one-sheet XLS workbook and sends it
 * back as the response body. doPost parses the markup with Jsoup and takes the first table. It
 * writes the thead cells to sheet row 0 and the tbody rows below them, then streams the workbook.
 * Any failure while building it produces a small script page that shows an alert and goes back in
 * history.
 */
package nac.service.geraexcel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.UnexpectedException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import nac.common.helper.CommonHelper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Servlet responsavel por gerar um arquivo Excel com os dados de uma tabela HTML recebida como parametro conforme 
 * descrito abaixo.
 * 
 * @param fileNameExcel O parametro que contem o nome do arquivo.
 * @param dataExcel O parametro que contem a tabela HTML cujo o corpo sera preenchido no arquivo EXCEL.
 * 
 */
public class GeraExcelServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final ILogger logger = LoggerFactory.getLogger( GeraExcelServlet.class );

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			String fileName = request.getParameter("fileNameExcel");
			String inputTablePost = request.getParameter("dataExcel");

			// The inner catch wraps any failure in UnexpectedException, so the outer catch turns
			// every error into the same alert page.
			try {
				HSSFWorkbook wb = new HSSFWorkbook();
				Sheet s = wb.createSheet();
				// The sheet is named with the fileNameExcel value, which is also used for the
				// download name.
				wb.setSheetName(0, fileName);

				Document doc = Jsoup.parse(inputTablePost);

				// Only the first table in the posted markup is exported.
				Element table = doc.select("table").first();

				buildHeaderTable(s, table);
				buildBodyTable(s, table);
				renderExcelFile(response, fileName, wb);

			} catch (Exception e) {
				throw new UnexpectedException(e);
			}
		} catch (Exception e) {
			response.setContentType("text/html;charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.println("<script type=\"text/javascript\">");
			out.println("alert('Erro ao gerar o arquivo EXCEL');window.history.back();");
			out.println("</script>");
		}
		
	}

	private void renderExcelFile(HttpServletResponse response, String fileName, HSSFWorkbook wb) {
		try {
			ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
			// The workbook is written to memory first so its byte length is known for
			// Content-Length before any byte reaches the client.
			wb.write(outByteStream);
			byte [] outArray = outByteStream.toByteArray();
	
			response.setContentType("application/ms-excel");
			response.setContentLength(outArray.length);
			response.setHeader("Expires", "0");
			// The name passes through CommonHelper.crlfPrevention and gets ".xls" appended, so
			// "Relatorio" downloads as "Relatorio.xls".
			response.addHeader("content-disposition", "inline;filename=\"" + CommonHelper.crlfPrevention(fileName)+ ".xls\"");
			response.addHeader("Accept-Ranges", "bytes");
	
			ServletOutputStream outStream = response.getOutputStream();
			outStream.write(outArray);
			outStream.flush();
			
		} catch (IOException e) {
			logger.debug("Exception while streaming file download", e);
		}
	}

	private void buildBodyTable(Sheet s, Element table) {
		// Row 0 is kept for the header, so three tbody tr elements fill rows 1, 2 and 3.
		int rownum = 1;
		Elements bodyLines = table.select("tbody").select("tr");

		for (Element bodyLine : bodyLines) {
			Row r = s.createRow(rownum);
			Elements theadColumns = bodyLine.select("td");

			for (short cellnum = 0; cellnum < theadColumns.size(); cellnum++) {
				s.autoSizeColumn(cellnum, true);
				Cell c = r.createCell(cellnum);
				// Reparsing the cell's inner HTML and taking text() drops markup, so "<b>10</b>
				// un" is stored as the string "10 un", never as a number.
				String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
				c.setCellValue(value);
			}

			rownum++;
		}
	}

	private void buildHeaderTable(Sheet s, Element table) {
		Elements theadLines = table.select("thead").select("tr");

		for (Element theadLine : theadLines) {
			// Each thead tr is written into sheet row 0, the row the body loop skips.
			Row r = s.createRow(0);
			Elements theadColumns = theadLine.select("th");

			for (short cellnum = 0; cellnum < theadColumns.size(); cellnum++) {
				s.autoSizeColumn(cellnum, true);
				Cell c = r.createCell(cellnum);
				String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
				c.setCellValue(value);
			}
		}
	}

}
