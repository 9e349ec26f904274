/*
 * Command-line tool that writes an Oracle SQL script built from each service's database
 * definition. main parses flags and sets up the portal configuration. generateAllSqls then
 * truncates db_oracle.sql in the working directory and reads nac/service/services.xml. For each
 * listed service directory that has database/databasedefinition.xml, it appends that file's
 * transformed SQL. Progress and errors go to standard output unless silenced, and always to a log
 * file.
 */
package nac.database;

import java.io.File;
import java.io.IOException;

import lumis.portal.PortalConfiguration;
import lumis.portal.PortalContext;
import lumis.portal.service.ServiceException;
import lumis.util.FileUtil;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GenerateSql 
{
	/**
	 * Set by -s; suppresses console output but not the log file.
	 */
	private static boolean silent = false;
	/**
	 * print appends every message to this file in the working directory.
	 */
	private static String logFilePath = System.getProperty("user.dir") + "/generateSqlLog.txt";
	private static SqlGenerator sqlGenerator; 
	
	public static void main(String[] args) 
	{
		try{
			String lumisDataPathParam = null;
			for(String curArg : args){
				// Flags are matched by prefix, so "-silent" also counts as -s. "-d:<path>" takes
				// the text after the colon as the Lumis data path.
				if ("-s".equals(curArg.substring(0, 2))) {
					silent = true;
				} else if ("-l".equals(curArg.substring(0, 2))) {
					logFilePath = System.getProperty("user.dir") + "/generateSqlLog.txt";
				} else if ("-d:".equals(curArg.substring(0, 3))) {
					lumisDataPathParam = curArg.substring(3);
				}
			}
			
			print("Starting generation of sql...\r\n\r\n");
			// An explicit path replaces the current configuration; otherwise the existing current
			// configuration is fetched and the result discarded.
			if(lumisDataPathParam != null){
				PortalConfiguration.setCurrentConfiguration(new PortalConfiguration(lumisDataPathParam, false));
			}else{
				PortalConfiguration.getCurrentConfiguration();
			}
			generateAllSqls();
			
		}catch(Exception e){
			print("INSTALL ERROR: " + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
	}
	
	private static void generateAllSqls() throws Exception {
	
		//Cleaning oracle db file
		TextUtil.writeFile(System.getProperty("user.dir") + "/db_oracle.sql", "-- Lumis Portal Oracle Scripts\r\n\r\n", null, false);
		
		// Created once before the loop, because generateSql reads this static field for every
		// service.
		sqlGenerator = new SqlGenerator();
		Document servicesXml = XmlUtil.getDocumentFromFile(PortalContext.getDefinitionPath("nac/service/services.xml"));
		Node[] serviceNodes = XmlUtil.selectNodes("service", servicesXml.getDocumentElement());
		for (Node serviceNode : serviceNodes) {
			String serviceDir = XmlUtil.readAttributeString("dir", serviceNode);
			// Services without a database definition are skipped without a message.
			if (FileUtil.fileExists(PortalContext.getDefinitionPath(serviceDir + "/database/databasedefinition.xml"))) {
				generateSql(serviceDir + "/database");
			}
		}
	}
		
	private static void generateSql(String databaseDefinitionDir) throws Exception {
		String fileName = PortalContext.getDefinitionPath(databaseDefinitionDir + "/databasedefinition.xml");
		File file = new File(fileName);
		if (!file.exists()) {
			throw new ServiceException("STR_FILE_NOT_FOUND");
		}
		
		Document databaseDocument = XmlUtil.getDocument(file);		
		
		// oracle		
		generateSql(databaseDocument, "oracle", databaseDefinitionDir);
	}
	
	private static void generateSql(Document databaseDocument, String dbType, String destDir) throws Exception {
		StringBuilder result = new StringBuilder();
			
		// Only the header comment style differs by type: "mysql" gets '#--' lines and the others
		// get plain '--' lines. "sqlserver" additionally gets PRINT and GO statements.
		if (dbType == "mysql") {
			result.append("#-----------------------------------------------\r\n");
			result.append("#-- Generated SQL for: " + destDir + "\r\n");
			result.append("#-----------------------------------------------\r\n");
		} else {
			result.append("-----------------------------------------------\r\n");
			result.append("-- Generated SQL for: " + destDir + "\r\n");
			result.append("-----------------------------------------------\r\n");
		}

		if (dbType == "sqlserver") {
			result.append("PRINT ''\r\n");
			result.append("PRINT ''\r\n");
			result.append("PRINT 'Executing SQL for: " + destDir + "'\r\n");
			result.append("GO\r\n");
		}
		
		result.append(sqlGenerator.generateSql(databaseDocument, dbType));
		result.append("\r\n");
		
		// The final true appends to db_<type>.sql, which generateAllSqls truncated at the start,
		// so each service's block lands after the previous one.
		TextUtil.writeFile(System.getProperty("user.dir") + "/db_" + dbType + ".sql", result.toString(), null, true);
		print("generated sql for:" + destDir + "/databasedefinition.xml\r\n");
	}
	
    /**
     * Each message gets an extra CRLF, so messages that already end in \r\n are followed by a
     * blank line.
     */
    private static void print(String message) {
        try {
            if (!silent) {
                System.out.print(message + "\r\n");
            }

            if (logFilePath != null) {
                TextUtil.writeFile(logFilePath, message + "\r\n", true);
            }
        } catch (IOException e) {
            System.out.print("ERROR WRITING ON THE LOG FILE: " + e.getMessage() + "\r\n");
        }
    }
}
