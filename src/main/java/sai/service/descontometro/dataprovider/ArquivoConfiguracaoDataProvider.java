/*
 * Reads the JSONP configuration file from the default website's web root, unwraps it into plain
 * JSON through DescontometroManager.jsonPToJson, and exposes it as the single "config" column of
 * one new row on the tabular source; when the file does not exist the row holds an empty string
 * instead.
 */
package sai.service.descontometro.dataprovider;

import java.io.File;
import java.io.IOException;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.util.ITransaction;

import org.apache.commons.io.FileUtils;

import sai.service.descontometro.manager.DescontometroManager;

public class ArquivoConfiguracaoDataProvider implements
		IDataProvider<TabularSource<?>> {

	@Override
	public void loadData(SessionConfig sessionConfig,
			TabularSource<?> source, ITransaction transaction)
			throws PortalException {

		File file = new File(ManagerFactoryInternal.getWebsiteManager()
				.getDefaultWebsite().getWebRootBaseFolder()
				.getAbsolutePath("descontometro/configp.json"));

		if (file.exists()) {

			try {
				// jsonPToJson turns unparseable content into an empty object, so a malformed file
				// gives "{}" here; only a failed read raises PortalException.
				String data = DescontometroManager.jsonPToJson(
						FileUtils.readFileToString(file)).toJSONString();

				source.getData().addRow().put("config", data);

			} catch (IOException e) {

				throw new PortalException(
						"Erro ao ler /descontometro/configp.json");

			}

		} else {

			source.getData().addRow().put("config", "");

		}

	}

}
