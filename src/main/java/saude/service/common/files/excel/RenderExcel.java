/*
 * Converts the first HTML table in htmlData into a single-sheet .xls workbook and returns its
 * bytes. getExcelFileData drives the flow. The four-argument buildHeaderTable puts two user info
 * values in row 0, leaves row 1 blank and writes bold thead cells in row 2. buildBodyTable then
 * writes the tbody rows from row 3 down. The header's column count bounds the final auto-sizing,
 * and every style and font is created on the shared wb.
 */
package saude.service.common.files.excel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RenderExcel {

	private static final int FIRST_WORKSHEET = 0;
	// 0 row is used by user info
	private static final int HEADER_LINENUMBER = 2;
	
	
	private String fileName;
	private String htmlData;
	/**
	 * Workbook in the binary .xls format, built once in the constructor; each builder creates its
	 * styles and fonts on it.
	 */
	private HSSFWorkbook wb;
	
	public RenderExcel(String fileName, String htmlData) {
		super();
		
		this.fileName = fileName;
		this.htmlData = htmlData;

		// create Excel
		wb = new HSSFWorkbook();

	}
	
	public String getFileName(){
		return fileName;
	}
	
	public String getHtmlData(){
		return htmlData;
	}
	
	public String getContentType(){
		return "application/ms-excel";
	}
	
	public byte[] getExcelFileData(String userInfoValue01, String userInfoValue02) throws IOException {
		
		Sheet sheet = wb.createSheet();
		// Only the first table element is exported, and htmlData must contain one because both
		// builders dereference table.
		Element table = Jsoup.parse(htmlData).select("table").first();
		
		//set name of worksheet
		wb.setSheetName(FIRST_WORKSHEET, "Lista de Produtos");
		
		// columns is the th count of the last thead row and bounds the auto-size loop, so body
		// cells beyond it keep the default width; with no thead rows it is 0 and no column is
		// resized.
		short columns = buildHeaderTable(sheet, table, userInfoValue01, userInfoValue02);
        buildBodyTable(sheet, table);
        
        for(short columnNumber = 0; columnNumber != columns; columnNumber++) {
        	// Sizing runs after every row is written because it measures the contents present when
        	// it is called.
        	sheet.autoSizeColumn(columnNumber); 
        }
                 
		ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
		wb.write(outByteStream);
		return outByteStream.toByteArray();
		
	}
	
	/**
	 * Writes thead text into row 2 like the four-argument overload, but with no style, no user
	 * info rows and no column count.
	 */
	protected void buildHeaderTable(Sheet s, Element table) {
		
		Elements theadLines = table.select("thead").select("tr");
		
        for(Element theadLine: theadLines) {
        	 
        	 Row r = s.createRow(HEADER_LINENUMBER);
        	 Elements theadColumns = theadLine.select("th");
        	 
    		 for (short cellnum = 0; cellnum < theadColumns.size(); cellnum++) {
    			
    			 Cell c = r.createCell(cellnum);
    			 // Re-parsing the inner HTML and taking text() drops nested tags and decodes
    			 // entities, so <b>A&amp;B</b> yields A&B.
    			 String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
    			 c.setCellValue(value);
    			 
    		 } 
        } 	
	}

	/*
	 * Writes the user info row, a blank row and the bold header row; returns the number of header columns.
	 */
	@SuppressWarnings("deprecation")
	protected short buildHeaderTable(Sheet sheet, Element table, String userInfoValue01, String userInfoValue02){		
        
		// Create new style to wrap information 
		 CellStyle userInfoStyle = wb.createCellStyle();
		 userInfoStyle.setWrapText(true);
		 
		 //add user/date information to worksheet
		 Row rowUserInfo = sheet.createRow(0);
		 Cell c01 = rowUserInfo.createCell(0);
		 c01.setCellValue(userInfoValue01);
		 c01.setCellStyle(userInfoStyle);
		
		 Cell c02 = rowUserInfo.createCell(1);
		 c02.setCellValue(userInfoValue02);
		 c02.setCellStyle(userInfoStyle);
		
		 // blank line
		 sheet.createRow(1);
		 
		 //set header Style
         CellStyle headerStyle = wb.createCellStyle();
         Font boldFont = wb.createFont();
         boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
         headerStyle.setFont(boldFont);
		 
         Elements theadLines = table.select("thead").select("tr");
         
         short columns = 0;

         for(Element theadLine: theadLines) {
        	 
        	 // Each thead row is created at index 2, so when there are several tr elements they
        	 // all target the same row and columns holds the last row's th count.
        	 Row r = sheet.createRow(HEADER_LINENUMBER);
        	 Elements theadColumns = theadLine.select("th");
        	 
        	 columns = (short) theadColumns.size();
        	 
    		 for (short cellnum = 0; cellnum < theadColumns.size(); cellnum++) {
    			
    			 Cell c = r.createCell(cellnum);
    			 String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
    			 c.setCellValue(value);
    			 c.setCellStyle(headerStyle);
    		 } 
        } 	
        
        return columns;

	}

	protected void buildBodyTable(Sheet s, Element table) {
		
		//create bold informations
		final String BOLD_MARK = "#";
		CellStyle bodyStyle = wb.createCellStyle();
		bodyStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		Font boldFont = wb.createFont();
		boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		CellStyle boldStyle = wb.createCellStyle();
		boldStyle.setWrapText(true);
		boldStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		boldStyle.setFont(boldFont);

        
	    // Body rows begin at 3, after user info row 0, blank row 1 and header row 2, and advance
	    // by one per tr.
	    short rownum = 3;
        Elements bodyLines = table.select("tbody").select("tr");
        
        for(Element bodyLine: bodyLines) {
       	 
       	 Row r = s.createRow(rownum);
       	 Elements theadColumns = bodyLine.select("td");
       	 
   		 for (short cellnum = 0; cellnum < theadColumns.size(); cellnum++) {        			
        	
        	 Cell c = r.createCell(cellnum);
			 String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
			 
			 // check if cell has bold content
			 if(value.contains(BOLD_MARK)){
  			 	value = value.replace(BOLD_MARK, "");
  			 	c.setCellStyle(boldStyle);
  			 	
			}else{
				c.setCellStyle(bodyStyle);
			
			}
			 c.setCellValue(value);

   		 } 
          rownum ++;
       }
       
	}
	
}
