package saude.service.prestador.faturamento;

import lumis.doui.control.datepicker.DateTimePickerControl;
import lumis.portal.PortalException;

public class DatePickerRequestControl extends DateTimePickerControl{
	
	@Override
	public void loadFromRequest() throws PortalException {
		// Order matters: the request parameter overrides even the value loaded by super, the data
		// id is tried next, and the default is applied last.
		super.loadFromRequest();

		// Se é a primeira requisição (não é postback), tenta buscar o valor
		// inicial do componente a partir de outras fontes se o valor ainda não
		// estiver defindo
		if (!douiContext.isPostback()) {
			
			// Tenta buscar o valor inicial do componente a partir do nome do
			// parâmetro da requisição informado via configuração
			if (getRequestParameterName() != null) {
				// A missing parameter sets the value to null here, which lets the data id and the
				// default still apply.
				setValue(getParameterValue(getRequestParameterName()));
			}

			// Se o valor ainda não está definido tenta buscar o valor inicial
			// do componente a partir do ID de origem de dados informado via
			// configuração
			if (getValue() == null) {
				setValue(getParameterValue(getDataId()));
			}
		}

		// Caso o controle não possua valor definitivo seta um valor default
		if (getValue() == null && !douiContext.isPostback()) {
			// The default is used only on the first request; on a postback a null value stays
			// null.
			setValue(getDefaultValue());
			// Força controle a atualizar os dados caso tenha recebido um valor
			// default
			setReload(true);
		}
	}
}
