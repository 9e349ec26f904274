package nac.service.indisponibilidade;

import java.io.IOException;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.util.ITransaction;

/**
 * Implementa a {@link GenericServiceInterface} que, caso o parâmetro
 * "_nacErrorMessageChannelId" estiver definido, entrega para o usuário a
 * mensagem de indisponibilidade configurada para o Canal informado.
 *
 */
public class IndisponibilidadeMaintenanceMessageInterface extends GenericServiceInterface {
	
	/**
	 * Construtor padrão.
	 */
	public IndisponibilidadeMaintenanceMessageInterface() {}
	
	/**
	 * Quando renderizar esta Interface de Serviço, a mesma irá retornar uma
	 * mensagem, obtida a partir da configuração de indisponibilidade, se houver um
	 * parâmetro "_nacErrorMessageChannelId" definido. Caso este parâmetro não estiver
	 * definido, ou não houver configuração para o Canal, nada é escrito.
	 * 
	 * @param request Requisição da Interface de Serviço.
	 * @param response Resposta da Interface de Serviço.
	 * 
	 * @see GenericServiceInterface#render(IServiceInterfaceRenderRequest, IServiceInterfaceRenderResponse)
	 * 
	 * @throws ServiceInterfaceException
	 * @throws PortalException
	 */
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {
		// The super render runs first and then the message is appended after whatever it wrote.
		super.render(request, response);

		// The parameter has to be present and a String; any other type writes nothing.
		if (request.getParameter(IndisponibilidadeManager.INDISPONIBILIDADE_MANUTENCAO_CHANNEL_ID_PARAM_NAME) != null &&
			request.getParameter(IndisponibilidadeManager.INDISPONIBILIDADE_MANUTENCAO_CHANNEL_ID_PARAM_NAME) instanceof String) {
			
			String channelId = (String) request.getParameter(IndisponibilidadeManager.INDISPONIBILIDADE_MANUTENCAO_CHANNEL_ID_PARAM_NAME);
			
			IndisponibilidadeConfig indisponibilidadeConfig = new IndisponibilidadeManager().getByChannelId(channelId);
			// An unknown channel writes nothing and raises no error.
			if (indisponibilidadeConfig == null) return;
			
			String message = indisponibilidadeConfig.getMensagem();
			
			try {
				// The message is inserted without XML escaping, and a null message is written as
				// the text "null".
				response.getWriter().write("<resultData><mensagem>"+message+"</mensagem></resultData>");
			} catch (IOException e) {
				throw new UnexpectedException(e);
			}
		}
	}
	
	@Override
	public void instanceAdded(ServiceInterfaceInstanceConfig config, ITransaction transaction) throws ServiceInterfaceException, PortalException {
		super.instanceAdded(config, transaction);
		
		// Adding or deleting an instance can change which instance id is the right one, so the
		// cached id is dropped and looked up again on the next call.
		new IndisponibilidadeManager().clearServiceInterfaceIdForMaintenanceMessageCache();
	}
	
	@Override
	public void instanceDeleted(ServiceInterfaceInstanceConfig config) throws ServiceInterfaceException, PortalException {
		super.instanceDeleted(config);
		
		new IndisponibilidadeManager().clearServiceInterfaceIdForMaintenanceMessageCache();
	}
}
