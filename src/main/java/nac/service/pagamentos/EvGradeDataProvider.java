/*
 * Supplies one table row whose LISTA_EV_GRADE column holds the producer's grade EV codes joined by
 * commas, and does so only when the request is not a postback. The producer code is the current
 * user's last name, which is passed to EVCompostaService. The list is joined in the same way as in
 * the grade hidden control.
 */
package nac.service.pagamentos;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;

import evtavia.util.EVCompostaService;

public class EvGradeDataProvider implements IDataProvider<TableSource> {

	private static final Logger logger = Logger.getLogger("lumis");

	@Override
	public void loadData(SessionConfig sessionConfig, TableSource tableSource, ITransaction transaction) throws PortalException {

		// On a postback nothing is looked up and no row is added.
		if (!tableSource.getDouiContext().isPostback()) {
			JSONArray evGradeResponse = null;

			try {
				String userId = sessionConfig.getUserId();

				UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);

				String codigoProdutor = userConfig.getLastName();

				EVCompostaService evService = new EVCompostaService();

				evGradeResponse = evService.getEVGrade(codigoProdutor);
				logger.info("Retorno: " + evGradeResponse.toString());

				ISourceData row = tableSource.getData().addRow();
				row.put("LISTA_EV_GRADE", montaRetornoArray(evGradeResponse, evGradeResponse.size()));
			} catch (Exception e) {
				// Errors are only logged, so a failed lookup leaves the table without the row
				// instead of propagating.
				logger.error("Erro ao carregar EV de grade: " + e);
			}
		}
	}

	private String montaRetornoArray(JSONArray dadosJsonArray, int tamanhoArray) {

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tamanhoArray; i++) {

			// Each element is cast to a JSON object and its "EV" value is appended; a missing key
			// appends "null".
			sb.append(((org.json.simple.JSONObject) dadosJsonArray.get(i)).get("EV"));

			if (i < tamanhoArray - 1) {
				sb.append(",");
			}

		}

		return sb.toString();
	}

}
