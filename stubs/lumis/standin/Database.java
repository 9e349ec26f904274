/* Stand-in for the portal server's Oracle database: H2 in Oracle mode. On first use it creates the
 * project's tables from the Oracle SQL that sai.database.SqlGenerator writes for every service in
 * sai/service/services.xml (nac.database.SqlGenerator for those in nac/service/services.xml), and the portal's own content tables through Hibernate. A service listed
 * with connection="naconline.xml" has its tables in that connection's own database instead. TRUNC is Oracle's
 * date form, TRUNC(date[, 'YEAR'|'MONTH'|'DD']), which H2 lacks; numbers are not truncated with it.
 * UNISTR('\20AC') is Oracle's too. The portal's LUM_USER (USERID, LOGIN, CREATEDDATE) is a view of the
 * stand-in data file's users (createdDate="yyyy-MM-ddTHH:mm:ss"). */
package lumis.standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.w3c.dom.Node;

import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentPublication;
import lumis.content.core.ContentVersion;
import lumis.portal.PortalContext;
import lumis.util.FileUtil;
import lumis.util.XmlUtil;
import sai.database.SqlGenerator;

public class Database {
	private static final String URL = System.getProperty("lumis.database.url", "jdbc:h2:mem:portal;MODE=Oracle;DB_CLOSE_DELAY=-1");
	/** The naconline.xml connection's own database. */
	private static final String NACONLINE_URL = System.getProperty("lumis.database.naconline.url", "jdbc:h2:mem:naconline;MODE=Oracle;DB_CLOSE_DELAY=-1");
	private static final String NACONLINE = "naconline.xml";
	private static SessionFactory sessionFactory;
	private static boolean naconlineCreated;

	public static Connection connect() throws SQLException {
		getSessionFactory();
		return DriverManager.getConnection(URL, "sa", "");
	}

	/** A connection of the given connection id (null is the portal's database). */
	public static synchronized Connection connect(String connectionId) throws SQLException {
		if (connectionId == null)
			return connect();
		if (!NACONLINE.equals(connectionId))
			throw new SQLException("no connection " + connectionId);
		if (!naconlineCreated) {
			try (Connection connection = DriverManager.getConnection(NACONLINE_URL, "sa", "")) {
				createProjectTables(connection, "sai/service/services.xml", new SqlGenerator()::generateSql, NACONLINE);
				createProjectTables(connection, "nac/service/services.xml", new nac.database.SqlGenerator()::generateSql, NACONLINE);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in database " + NACONLINE + ": " + e.getMessage(), e);
			}
			naconlineCreated = true;
		}
		return DriverManager.getConnection(NACONLINE_URL, "sa", "");
	}

	@SuppressWarnings("deprecation")
	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			try (Connection connection = DriverManager.getConnection(URL, "sa", ""); Statement statement = connection.createStatement()) {
				statement.execute("SET BUILTIN_ALIAS_OVERRIDE TRUE");
				statement.execute("CREATE ALIAS IF NOT EXISTS TRUNC FOR \"lumis.standin.Database.trunc\"");
				statement.execute("CREATE ALIAS IF NOT EXISTS UNISTR FOR \"lumis.standin.Database.unistr\"");
				statement.execute("CREATE ALIAS IF NOT EXISTS LUM_USER_ROWS FOR \"lumis.standin.Database.users\"");
				statement.execute("CREATE VIEW IF NOT EXISTS LUM_USER AS SELECT * FROM LUM_USER_ROWS()");
				// the portal's groups of files (a files field's value) and the files each lists
				statement.execute("CREATE TABLE IF NOT EXISTS lum_Files (id VARCHAR(32) PRIMARY KEY)");
				statement.execute("CREATE TABLE IF NOT EXISTS lum_FilesList (id VARCHAR(32) PRIMARY KEY, filesId VARCHAR(32), fileId VARCHAR(32))");
				createProjectTables(connection, "sai/service/services.xml", new SqlGenerator()::generateSql, null);
				createProjectTables(connection, "nac/service/services.xml", new nac.database.SqlGenerator()::generateSql, null);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in database: " + e.getMessage(), e);
			}
			sessionFactory = new AnnotationConfiguration()
					.addAnnotatedClass(Content.class).addAnnotatedClass(ContentLocale.class)
					.addAnnotatedClass(ContentVersion.class).addAnnotatedClass(ContentPublication.class)
					.addAnnotatedClass(lumis.portal.file.FileConfig.class).addAnnotatedClass(lumis.portal.url.WebResource.class)
					.addAnnotatedClass(evtavia.service.vendaresidencialsms.entity.ResidencialVendaEntity.class).addAnnotatedClass(evtavia.service.vendaresidencialsms.entity.ResidencialCorretorEntity.class)
					.addAnnotatedClass(nac.autenticacao.LastLoginConfig.class)
					.addAnnotatedClass(nac.service.destaque.DestaqueConfig.class).addAnnotatedClass(nac.service.faq.FaqConfig.class)
					.addAnnotatedClass(nac.service.indisponibilidade.IndisponibilidadeConfig.class).addAnnotatedClass(nac.service.mensagem.MensagemConfig.class)
					.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
					.setProperty("hibernate.connection.url", URL)
					.setProperty("hibernate.connection.username", "sa")
					.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
					.setProperty("hibernate.hbm2ddl.auto", "update")
					.setProperty("hibernate.cache.use_second_level_cache", "false")
					.setProperty("javax.persistence.validation.mode", "none")
					.buildSessionFactory();
		}
		return sessionFactory;
	}

	/** Oracle's TRUNC of a date: its day. */
	public static java.sql.Timestamp trunc(java.sql.Timestamp date) {
		return trunc(date, "DD");
	}

	/** Oracle's TRUNC of a date: the first day of its year (YEAR, YYYY), of its month (MONTH, MM), else its day. */
	public static java.sql.Timestamp trunc(java.sql.Timestamp date, String format) {
		java.time.LocalDate day = date.toLocalDateTime().toLocalDate();
		String unit = format.toUpperCase();
		return java.sql.Timestamp.valueOf((unit.startsWith("Y") ? day.withDayOfYear(1) : unit.startsWith("M") ? day.withDayOfMonth(1) : day).atStartOfDay());
	}

	/** Oracle's UNISTR: the text with its \XXXX escapes as the characters they code. */
	public static String unistr(String text) {
		java.util.regex.Matcher escape = java.util.regex.Pattern.compile("\\\\([0-9A-Fa-f]{4})").matcher(text);
		StringBuilder out = new StringBuilder();
		while (escape.find())
			escape.appendReplacement(out, String.valueOf((char) Integer.parseInt(escape.group(1), 16)));
		return escape.appendTail(out).toString();
	}

	/** The rows of LUM_USER: the users of the stand-in data file as they are now. */
	public static java.sql.ResultSet users(Connection connection) throws Exception {
		org.h2.tools.SimpleResultSet rows = new org.h2.tools.SimpleResultSet();
		rows.addColumn("USERID", java.sql.Types.VARCHAR, 32, 0);
		rows.addColumn("LOGIN", java.sql.Types.VARCHAR, 255, 0);
		rows.addColumn("CREATEDDATE", java.sql.Types.TIMESTAMP, 0, 0);
		for (Node user : XmlUtil.selectNodes("//user", PortalState.get().document())) {
			String created = ((org.w3c.dom.Element) user).getAttribute("createdDate");
			rows.addRow(((org.w3c.dom.Element) user).getAttribute("id"), ((org.w3c.dom.Element) user).getAttribute("login"), created.isEmpty() ? null : java.sql.Timestamp.valueOf(java.time.LocalDateTime.parse(created)));
		}
		return rows;
	}

	/** The generateSql of sai's or nac's SqlGenerator. */
	private interface Generator {
		String generateSql(org.w3c.dom.Document definition, String dbType) throws lumis.portal.PortalException;
	}

	/** Runs the generated Oracle DDL of each listed service of that connection (its connection
	 * attribute; none for the portal's database) that has a database definition. */
	private static void createProjectTables(Connection connection, String servicesXml, Generator generator, String connectionId) throws Exception {
		for (Node service : XmlUtil.selectNodes("service", XmlUtil.getDocumentFromFile(PortalContext.getDefinitionPath(servicesXml)).getDocumentElement())) {
			if (!java.util.Objects.equals(connectionId, XmlUtil.readAttributeString("connection", service)))
				continue;
			String definition = PortalContext.getDefinitionPath(XmlUtil.readAttributeString("dir", service) + "/database/databasedefinition.xml");
			if (!FileUtil.fileExists(definition))
				continue;
			String sql = generator.generateSql(XmlUtil.getDocumentFromFile(definition), "oracle");
			try (Statement statement = connection.createStatement()) {
				for (String command : sql.split(";\\s*(\r?\n|$)"))
					if (command.trim().length() > 0)
						statement.execute(command);
			}
		}
	}
}
