/*
 * Reads a JSON configuration text from the "config" parameter and parses it with json-simple. The
 * resulting object is passed to DescontometroManager.persistirArquivosPublicos inside the
 * handler's transaction. Malformed text is rethrown as a PortalException that carries the parser's
 * message, before anything is persisted.
 */
package sai.service.descontometro;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.transaction.ITransaction;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import sai.service.descontometro.manager.DescontometroManager;

/**
 * Process Action Handler
 * ID: EditarConfiguracaoProcessActionHandler
 */
public class EditarConfiguracaoProcessActionHandler extends GenericProcessActionHandler
{
	@Override
	public void processAction() throws PortalException
	{
		String jsonConfig = (String) getParameter("config");

		JSONParser parser = new JSONParser();
		JSONObject object;
		try
		{
			object = (JSONObject) parser.parse(jsonConfig);
			// The handler's transaction is cast to the portal transaction type that the manager
			// expects.
			DescontometroManager.persistirArquivosPublicos(object, (ITransaction) this.transaction);
		}
		catch (ParseException e)
		{
			throw new PortalException("JSON Inválido, erro:" + e.getMessage());
		}
	}
}
