/*
 * Reads monthly totals from SASIN_TOT_DESC_REAL_PROJ and hourly percentages from
 * SASIN_CONT_VAL_DESC, builds a JSON configuration from them, and writes it under the web root
 * both as plain JSON and as a JSONP "callback(...)" file. Months are keyed by first-of-month
 * midnight dates from getMes, so every date bound in the queries uses that form.
 * calculaValorProjetado projects the current month from average month-over-month ratios and
 * inserts the result with a content item whose version item id is the same GUID, which
 * getLastModifiedBy later follows back. All SQL runs on the caller's JDBC transaction connection,
 * and SQLException is rethrown as PortalException.
 */
package sai.service.descontometro.manager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lumis.content.ContentManagerFactory;
import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentVersion;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.filesystem.PortalFile;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.transaction.ITransaction;
import lumis.util.PortalUtil;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DescontometroManager {
	private DescontometroManager() {
    }

    /**
     * The JSONP file is the copy ArquivoConfiguracaoDataProvider reads back; it is written before
     * the plain JSON file.
     */
    public static void persistirArquivosPublicos(JSONObject config, ITransaction transaction) throws PortalException{
		String filePathP = ManagerFactoryInternal.getWebsiteManager()
				.getDefaultWebsite().getWebRootBaseFolder()
				.getAbsolutePath("/descontometro/configp.json");
		
		String filePath = ManagerFactoryInternal.getWebsiteManager()
				.getDefaultWebsite().getWebRootBaseFolder()
				.getAbsolutePath("/descontometro/config.json");

		
		try {
			PortalFile fileP = new PortalFile(filePathP);
			ManagerFactoryInternal.getFileSystemManager().writeFile(fileP, jsonToJsonP(config, "callback").getBytes());
			
			PortalFile file = new PortalFile(filePath);
			ManagerFactoryInternal.getFileSystemManager().writeFile(file, config.toJSONString().getBytes());
			
		} catch (IOException io) {
			throw new PortalException("Erro ao gravar arquivo: "
					+ filePath 
					+ "\nConteudo: "
					+ config.toJSONString(),
					io);
		}
	}
	
	/**
	 * startValue is the cumulative total through last month unless the caller passes a non-zero
	 * refreshValue; finalValue also counts the current month. For example, with 1000 through last
	 * month and 200 for this month, a refreshValue of 0 gives startValue 1000 and finalValue 1200.
	 */
	public static JSONObject gerarConfiguracao (Double refreshValue, ITransaction transaction) throws PortalException{
		Map<Integer, Double> percentualHoras = getPercentualHoras(transaction);
		
		Date mesAnterior = getMes (-1);
		Date mesAtual = getMes (0);
		
		Double totalMesAnterior = getValorTotalMes(mesAnterior, transaction);
		Double totalMesAtual = getValorTotalMes(mesAtual, transaction);
		
		JSONObject config = new JSONObject();
		
		config.put("refreshDate", new Date().getTime());
		config.put("startValue", refreshValue.equals(0.000000) ? totalMesAnterior : refreshValue);
		config.put("finalValue", totalMesAtual);
		
		JSONArray jsonPercentualHoras = new JSONArray();
		
		// Only the percentages go into the array and the hour keys are dropped, so the positions
		// follow the HashMap's iteration order rather than the query's ORDER BY.
		for (Map.Entry<Integer, Double> entry : percentualHoras.entrySet()) {
			
			jsonPercentualHoras.add(entry.getValue());
			
		}
		
		config.put("hourPercentages", jsonPercentualHoras);
		
		return config;
	}
	
	/**
	 * The BETWEEN window from getMes(-13) to getMes(-1) spans 13 first-of-month dates, so up to 13
	 * rows. Example: newest-first values 110, 100, 100 give ratios 1.1 and 1.0 with an average of
	 * 1.05, and the stored projection is 110 × 1.05 = 115.5.
	 */
	public static void calculaValorProjetado(ITransaction transaction, String serviceInstanceId) throws PortalException{
		Date mesInicial = getMes (-13);
		Date mesFinal = getMes (-1);
		
		ArrayList<Double> valorRealAno = getValorRealEntreMeses (mesInicial, mesFinal, transaction);
		Double valorMedioDeCrescimento = 0.0;
		
		// size is one less than the month count: for 12 months there are 11 ratios between
		// consecutive months.
		int size = valorRealAno.size()-1;
		
		for (int i=0; i <= size; i++){
			if (valorRealAno.get(i).equals(0.0000000)) {
				// getValorRealEntreMeses orders rows newest first from last month, so index i is
				// i+1 months back; a zero value is replaced by that month's projection.
				valorRealAno.set(i, getValorProjMes(getMes (-(i+1)), transaction));
			}
		}
		
		for (int i=0; i < size; i++){
			// Index i+1 is one month older than i, so each ratio is a month's value over the month
			// before it.
			double temp = valorRealAno.get(i) / valorRealAno.get(i+1);
			valorMedioDeCrescimento = valorMedioDeCrescimento + temp;
		}
		
		// With fewer than two rows size is 0 or less and there is no ratio to average, so no
		// projection is stored.
		if (size < 1) {
			return;
		}
		valorMedioDeCrescimento = valorMedioDeCrescimento / size;
		Double valorProjetado = valorRealAno.get(0) * valorMedioDeCrescimento;
		// A month still zero after the patch above (no projection either) gives no ratio: nothing
		// is stored rather than Infinity or NaN.
		if (valorProjetado.isNaN() || valorProjetado.isInfinite()) {
			return;
		}
		
		setValorProjetado(PortalUtil.generateNewGuid(), valorProjetado, serviceInstanceId, transaction);
	}
	
	/**
	 * getDouble reads SQL NULL as 0.0, and a missing row also leaves 0.0, so this returns true
	 * whenever last month has no real value recorded.
	 */
	public static boolean deveEnviarEmail (ITransaction transaction, String serviceInstanceId) throws PortalException{
		Date mesAnterior = getMes(-1);
		
		Double valor = getValorRealMes(mesAnterior, transaction);
		
		if (valor.equals(0.0)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Takes the COD_ID of the current month's row, which setValorProjetado also uses as the
	 * content version's item id, and returns the last modifier of that content's published version
	 * in the default locale; it returns an empty string when there is no row.
	 */
	public static String getLastModifiedBy (ITransaction transaction) throws PortalException {
		String sql = "SELECT COD_ID FROM SASIN_TOT_DESC_REAL_PROJ WHERE DAT_REF_TOT_DESC = ?";
		
		try {
			Connection c = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setDate(1, new java.sql.Date(getMes(0).getTime()));
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					String codId = rs.getString("COD_ID");
					Content content = ContentManagerFactory.getContentManager().getContentByItemId(codId);
					return content.getContentLocale(Locale.getDefault(), true).getPublishedVersion().getLastModifiedBy();
				} else {
					return "";
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new PortalException (
				"Erro ao executar consulta, sql=" + sql, e);
		}
	}
	
	/**
	 * For example {"a":1} with "callback" becomes callback({"a":1}).
	 */
	private static String jsonToJsonP (JSONObject jsonObject, String callbackName){
		return  callbackName + "(" + jsonObject.toJSONString() + ")";		
	}
	
	// Extracts the JSON between the callback's parentheses; yields an empty object when it cannot be parsed
	public static JSONObject jsonPToJson (String jsonPString) throws PortalException{
		
		JSONObject json;
		
		try {
			
			// For "callback({\"a\":1})" this keeps {"a":1}: text up to the first "(" and from the
			// next ")" on is dropped. A string with no "(" fails on the index and ends up in the
			// catch.
			String temp = jsonPString.split("\\(")[1].split("\\)")[0];

			JSONParser parser = new JSONParser();
			json = (JSONObject) parser.parse(temp);
			
		} catch (Exception e) {
			
			json = new JSONObject();
		}

		return json;

	}
	
	/**
	 * The day is set to 1 before months are added, so the addition never clamps a day. In
	 * mid-March, getMes(-1) gives 1 February 00:00:00.000 local time.
	 */
	private static Date getMes (int incremento) {
		Calendar now = Calendar.getInstance();
		
		paraInicioDoMes(now);
		now.add(Calendar.MONTH, incremento);
		
		return now.getTime();
	}
	
	private static Calendar paraInicioDoMes (Calendar now) {
		now.set(Calendar.MILLISECOND, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.HOUR_OF_DAY, 0);

		now.set(Calendar.DAY_OF_MONTH, 1);

		return now;
	}
	
	public static Map<Integer, Double> getPercentualHoras  (ITransaction transaction) throws PortalException {
		String sql = "SELECT * FROM SASIN_CONT_VAL_DESC ORDER BY DSC_HORA";
		Map<Integer, Double> percentuais = new HashMap<Integer, Double>();
		try {
			Connection c = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					percentuais.put(rs.getInt("DSC_HORA"),rs.getDouble("VAL_PERCENTUAL"));
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new PortalException(
				"Erro ao executar consulta, sql=" + sql, e);
		}
		return percentuais;
	}
	
	/**
	 * For each row it adds the real value, or the projection when the real value is NULL, from 1
	 * January of the database's current year up to mes inclusive. If no rows match, SUM returns
	 * NULL, which getDouble reads as 0.0.
	 */
	public static Double getValorTotalMes 	  (Date mes, ITransaction transaction) throws PortalException {
		String sql = "SELECT SUM( CASE WHEN VAL_TOT_DESC_REAL_MES IS NULL "+
				"\t\tTHEN VAL_TOT_DESC_PROJ_MES "+
				"\t\tELSE VAL_TOT_DESC_REAL_MES END) AS VALOR "+
				"FROM SASIN_TOT_DESC_REAL_PROJ "+
				"WHERE DAT_REF_TOT_DESC BETWEEN TRUNC (SYSDATE , 'YEAR') AND ?";
		Double valor = 0.0;
		try {
			Connection c = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setDate(1, new java.sql.Date(mes.getTime()));
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					valor = rs.getDouble("VALOR");
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new PortalException(
				"Erro ao executar consulta, sql=" + sql, e);
		}
		return valor;
	}
	
	/**
	 * Returns 0.0 both when the month has no row and when its projection is NULL.
	 */
	public static Double getValorProjMes	  (Date mes, ITransaction transaction) throws PortalException {
		String sql = "SELECT VAL_TOT_DESC_PROJ_MES FROM SASIN_TOT_DESC_REAL_PROJ WHERE DAT_REF_TOT_DESC = ?";
		Double valor = 0.0;
		try {
			Connection c = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setDate(1, new java.sql.Date(mes.getTime()));
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					valor = rs.getDouble("VAL_TOT_DESC_PROJ_MES");
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new PortalException(
				"Erro ao executar consulta, sql=" + sql, e);
		}
		return valor;
	}
	
	/**
	 * The newest-first ordering is what lets calculaValorProjetado treat index 0 as the latest
	 * month and i+1 as the month before i.
	 */
	public static ArrayList<Double> getValorRealEntreMeses(Date inicio, Date fim, ITransaction transaction) throws PortalException {
		String sql = "SELECT CASE WHEN VAL_TOT_DESC_REAL_MES IS NULL "+
				"\t\tTHEN VAL_TOT_DESC_PROJ_MES "+
				"\t\tELSE VAL_TOT_DESC_REAL_MES END AS VALOR "+ 
				"FROM SASIN_TOT_DESC_REAL_PROJ WHERE DAT_REF_TOT_DESC BETWEEN ? AND ? ORDER BY DAT_REF_TOT_DESC DESC";
		ArrayList<Double> valoresTotais = new ArrayList<Double>();
		try {
			Connection c = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setDate(1, new java.sql.Date(inicio.getTime()));
				ps.setDate(2, new java.sql.Date(fim.getTime()));
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					valoresTotais.add(rs.getDouble("VALOR"));
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new PortalException(
				"Erro ao executar consulta, sql=" + sql, e);
		}
		return valoresTotais;
	}
	
	public static Double getValorRealMes	  (Date mes, ITransaction transaction) throws PortalException {
		String sql = "SELECT VAL_TOT_DESC_REAL_MES FROM SASIN_TOT_DESC_REAL_PROJ WHERE DAT_REF_TOT_DESC = ? ";
		Double valor = 0.0;
		try {
			Connection c = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setDate(1, new java.sql.Date(mes.getTime()));
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					valor = rs.getDouble("VAL_TOT_DESC_REAL_MES");
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new PortalException(
				"Erro ao executar consulta, sql=" + sql, e);
		}
		return valor;
	}
	
	/**
	 * The row is dated the first of the current month. The content item created with the same GUID
	 * as its version item id links the row to content metadata that getLastModifiedBy reads. The
	 * statement is closed in finally even when content creation throws.
	 */
	public static void setValorProjetado(String guid, Double valorProjetado, String serviceInstanceId, ITransaction transaction) throws PortalException {
		String sql = "INSERT INTO SASIN_TOT_DESC_REAL_PROJ (COD_ID, DAT_REF_TOT_DESC, VAL_TOT_DESC_PROJ_MES) VALUES(?,?,?) ";
		try {
			Connection c = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setString(1, guid);
				ps.setDate(2, new java.sql.Date(getMes(0).getTime()));
				ps.setDouble(3, valorProjetado);
				ps.executeUpdate();

				Locale locale = PortalContext.getDefaultLocale();

				Content content = new Content();
				content.setServiceInstanceId(serviceInstanceId);
				content.setSourceId("totalDescontoMensal");
				content.setDefaultLocale(locale);

		        ContentLocale contentLocale = content.addContentLocale(locale);
		        ContentVersion version = contentLocale.addVersion();
		        version.setItemId(guid);
		        contentLocale.setPublishedVersion(version);
		        ContentManagerFactory.getContentManager().addContent(content);
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new PortalException(
				"Erro ao executar consulta, sql=" + sql, e);
		}
	}
}
