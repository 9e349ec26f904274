package saude.service.common.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

import saude.service.common.files.excel.RenderExcel;

/** A page's HTML table exported as a spreadsheet, with the user's lines above it. */
class RenderExcelTest {
	@Test
	void theTableBecomesASheetUnderTheUsersLinesWithMarkedCellsInBold() throws Exception {
		String html = "<table><thead><tr><th>Procedimento</th><th>Valor</th></tr></thead><tbody>"
				+ "<tr><td>Consulta</td><td>120,00</td></tr><tr><td>#Total#</td><td><b>120,00</b></td></tr></tbody></table>";
		RenderExcel excel = new RenderExcel("produtos.xls", html);
		try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(excel.getExcelFileData("Empresa A1234", "12/12/2026")))) {
			Sheet sheet = workbook.getSheet("Lista de Produtos");
			assertEquals("Empresa A1234|12/12/2026", sheet.getRow(0).getCell(0).getStringCellValue() + "|" + sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("Procedimento", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals("120,00", sheet.getRow(3).getCell(1).getStringCellValue());
			assertEquals("Total", sheet.getRow(4).getCell(0).getStringCellValue());
			assertTrue(workbook.getFontAt(sheet.getRow(4).getCell(0).getCellStyle().getFontIndex()).getBold());
		}
	}
}
