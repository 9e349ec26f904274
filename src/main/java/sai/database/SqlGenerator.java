/*
 * Turns a database-definition XML document into SQL text by applying an XSL stylesheet chosen by
 * database type. The constructor compiles the Oracle stylesheet into reusable Templates. Each
 * generateSql call creates a fresh Transformer from those templates, marks the document's root
 * with a dbType attribute and returns the transformed text.
 */
package sai.database;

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

public class SqlGenerator {
	private Templates sqlServerTemplates = null;
	private Templates oracleTemplates = null;
	private Templates mySqlTemplates = null;

	public SqlGenerator() throws PortalException {
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();


			// Compiled once per generator. A Templates object can produce many Transformers, which
			// GenerateSql relies on when it reuses one instance for every service.
			StreamSource xslSourceOracle = new StreamSource(PortalContext.getDefinitionPath("/sai/database/db_oracle.xsl"));
			oracleTemplates = transformerFactory.newTemplates(xslSourceOracle);

		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	public String generateSql(Document databaseXml, DatabaseType dbType) throws PortalException {
		String dbTypeString;

		// A null type is treated as SQL Server. Any type other than the three listed throws
		// IllegalArgumentException before any transform runs.
		if (dbType == null || dbType.equals(DatabaseType.SQL_SERVER)) {
			dbTypeString = "sqlserver";

		} else if (dbType.equals(DatabaseType.ORACLE)) {
			dbTypeString = "oracle";

		} else if (dbType.equals(DatabaseType.MY_SQL)) {
			dbTypeString = "mysql";

		} else {
			throw new IllegalArgumentException("Unsupported database type: " + dbType);
		}

		return this.generateSql(databaseXml, dbTypeString);
	}

	public String generateSql(Document databaseXml, String dbType) throws PortalException {
		try {
			String outputSql = null;
			// A null type defaults to "sqlserver". Any unrecognized string falls through to the
			// SQL Server branch below instead of failing.
			dbType = dbType == null ? "sqlserver" : dbType;

			Transformer styleTransformer = null;
			if (dbType.equals("mysql")) {
				styleTransformer = mySqlTemplates.newTransformer();
			} else if (dbType.equals("oracle")) {
				styleTransformer = oracleTemplates.newTransformer();
			} else {
				styleTransformer = sqlServerTemplates.newTransformer();
			}

			// Sets the dbType attribute on the caller's own document root, so the document is
			// modified, and the stylesheet can read the target type from it.
			XmlUtil.addNodeAttr(databaseXml.getDocumentElement(), "dbType", dbType);

			DOMSource domSource = new DOMSource(databaseXml.getDocumentElement());
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try {
				styleTransformer.transform(domSource, new StreamResult(outputStream));
				// The transform output is decoded as UTF-8. The stream is closed in finally even
				// if the transform fails.
				outputSql = outputStream.toString("UTF-8");
			} finally {
				outputStream.close();
			}
			return outputSql;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

}
