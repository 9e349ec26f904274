/*
 * Builds an .xls workbook from the first <table> in an HTML string. The cells of the thead rows go
 * into sheet row 0 with a bold, filled style. The tbody rows follow from row 1 on as plain text.
 * The columns counted in the header are then auto-sized, and the workbook is serialized into a
 * byte stream.
 */
package evtavia.commons.excel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RenderExcel
{

    private static final int PRIMEIRA_PLANILHA = 0;

    private static final int HEADER_LINE_NUMBER = 0;

    /**
     * One workbook per instance. Every call to getExcelFileData adds another sheet to it, while
     * the name is always given to sheet index 0.
     */
    private HSSFWorkbook workbook = new HSSFWorkbook();

    private String fileName;

    private String htmlData;

    public RenderExcel(String fileName, String htmlData)
    {
	this.fileName = fileName;
	this.htmlData = htmlData;
    }

    public String getFileName()
    {
	return this.fileName;
    }

    public String getHtmlData()
    {
	return this.htmlData;
    }

    public String getContentType()
    {
	return "application/ms-excel";
    }

    public ByteArrayOutputStream getExcelFileData(String sheetName) throws IOException
    {
	Sheet sheet = workbook.createSheet();

	// Primeira tabela do HTML
	Element table = Jsoup.parse(this.htmlData).select("table").first();
	// htmlData must contain a <table>, because Jsoup's first() returns null otherwise and the
	// header builder would fail on it.
	workbook.setSheetName(PRIMEIRA_PLANILHA, sheetName);

	// The header has to be built first, because its th count decides how many columns get
	// auto-sized. Body columns past that count keep their default width.
	int columns = buildHeaderTable(sheet, table);

	buildBodyTable(sheet, table);

	// SET AUTO SIZE COLUMN
	for (short columnNumber = 0; columnNumber != columns; columnNumber++)
	{
	    sheet.autoSizeColumn(columnNumber);
	}

	ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
	// The stream holds the complete .xls file and matches the type returned by getContentType.
	workbook.write(outByteStream);

	return outByteStream;
    }

    protected int buildHeaderTable(Sheet sheet, Element table)
    {
	// HEADER DA TABELA
	Elements theadLines = table.select("thead").select("tr");
	int columns = 0;

	// A new font and style are created on every call. Both are shared by all header cells rather
	// than made per cell.
	HSSFFont font = workbook.createFont();
	font.setBoldweight(Font.BOLDWEIGHT_BOLD);
	font.setColor((short) 9);

	CellStyle headerStyle = workbook.createCellStyle();
	headerStyle.setFillForegroundColor((short) 18);
	headerStyle.setFillBackgroundColor((short) 18);
	headerStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
	headerStyle.setFont(font);

	// Adiciona as colunas
	for (Element theadLine : theadLines)
	{
	    // Cria a primeira linha
	    Row r = sheet.createRow(HEADER_LINE_NUMBER);
	    // Every thead row is written to row 0. The last header row therefore replaces earlier ones
	    // and sets the returned column count.
	    Elements theadColumns = theadLine.select("th");
	    columns = theadColumns.size();

	    for (short cellnum = 0; cellnum < theadColumns.size(); cellnum++)
	    {
		Cell c = r.createCell(cellnum);
		// Parsing the cell's inner HTML and taking text() strips tags and decodes entities. For
		// example, "<b>A</b> &amp; B" becomes "A & B".
		String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
		c.setCellValue(value);
		c.setCellStyle(headerStyle);
	    }
	}

	return columns;
    }

    protected void buildBodyTable(Sheet sheet, Element table)
    {

	CellStyle bodyStyle = workbook.createCellStyle();
	bodyStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);

	Font boldFont = workbook.createFont();
	boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);

	CellStyle boldStyle = workbook.createCellStyle();
	boldStyle.setWrapText(true);
	boldStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
	boldStyle.setFont(boldFont);

	// Body rows start at 1 so they sit below the header row 0. They stay consecutive whatever the
	// number of thead rows.
	int linha = 1;
	// DADOS DA TABELA
	Elements bodyLines = table.select("tbody").select("tr");
	// Adiciona as linhas
	for (Element bodyLine : bodyLines)
	{
	    Row r = sheet.createRow(linha);
	    Elements theadColumns = bodyLine.select("td");

	    for (int cellnum = 0; cellnum < theadColumns.size(); cellnum++)
	    {
		Cell c = r.createCell(cellnum);

		// Cell text is flattened the same way as in the header, and no style is applied to body
		// cells.
		String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
		c.setCellValue(value);
	    }

	    linha++;
	}
    }

}
