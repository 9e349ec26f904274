/*
 * Turns a database definition XML document into SQL text by running it through an XSLT stylesheet
 * chosen by database type. The constructor compiles the stylesheet into a reusable Templates
 * object. Each generateSql call creates a fresh Transformer from it, stamps a dbType attribute on
 * the document's root element, and decodes the transform output as UTF-8. Failures are wrapped in
 * UnexpectedException.
 */
package nac.database;

import java.io.ByteArrayOutputStream;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.DatabaseType;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;

public class SqlGenerator 
{
	/**
	 * A Templates object is compiled once and can hand out any number of Transformers.
	 */
	private Templates sqlServerTemplates = null;
	private Templates oracleTemplates = null;
	private Templates mySqlTemplates = null;
	
	
	public SqlGenerator() throws PortalException 
	{
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance(); 
			// only the oracle stylesheet is loaded
			StreamSource xslSourceOracle = new StreamSource(PortalContext.getDefinitionPath("/nac/database/db_oracle.xsl"));
			oracleTemplates = transformerFactory.newTemplates(xslSourceOracle);
			
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
	
	public String generateSql(Document databaseXml, DatabaseType dbType) throws PortalException 
	{
		String dbTypeString;
		// A null type maps to "sqlserver", the same default the string overload applies.
		if(dbType == null || dbType.equals(DatabaseType.SQL_SERVER)){
			dbTypeString = "sqlserver";
		}else if(dbType.equals(DatabaseType.ORACLE)){
			dbTypeString = "oracle";
		}else if(dbType.equals(DatabaseType.MY_SQL)){
			dbTypeString = "mysql";
		}else{
			throw new IllegalArgumentException("Unsupported database type: " + dbType);
		}
		return generateSql(databaseXml, dbTypeString);
	}
	
	public String generateSql(Document databaseXml, String dbType) throws PortalException {
		try {
			String outputSql = null;
			if(dbType == null){
				dbType = "sqlserver";
			}
			
			Transformer styleTransformer = null;
			
			if(dbType.equals("mysql")){
				styleTransformer = mySqlTemplates.newTransformer();
			
			}else if(dbType.equals("oracle")){
				styleTransformer = oracleTemplates.newTransformer(); 
				
			}else{
				styleTransformer = sqlServerTemplates.newTransformer();
			}
			
			// The attribute is written into the caller's document, so it remains set after the
			// call; the stylesheet reads it from the root element.
			XmlUtil.addNodeAttr(databaseXml.getDocumentElement(), "dbType", dbType);
			
			//get script from given xml
			DOMSource domSource = new DOMSource(databaseXml.getDocumentElement());
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			try {
				styleTransformer.transform(domSource, new StreamResult(outputStream));
				outputSql = outputStream.toString("UTF-8");
			
			} finally{
				outputStream.close();
			}
			
			return outputSql;
		
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
