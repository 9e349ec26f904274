/*
 * A control holding no data that, when the request is read, decides for each configured source
 * whether to switch off its loading. Each sourcesToSkipLoading/source entry may list
 * unlessConditions; on a postback a source keeps loading if a named parameter is present
 * (parameterIsPresent) or absent (parameterIsNotPresent), and otherwise setLoad(false) is called.
 * The IDataControl methods return null or do nothing, so the control contributes no value.
 */
package sai.service.segundaviacarne;

import java.util.Set;

import lumis.doui.control.Control;
import lumis.doui.control.IDataControl;
import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;
import lumis.util.converter.IConverter;

import org.w3c.dom.Node;

public class WebServiceSourceLoadingControl extends Control implements IDataControl {

	public IConverter getConverter() throws PortalException {
		return null;
	}

	public Object getValue() throws PortalException {
		return null;
	}

	@Override
	public <T> T getValue(Class<T> expectedClass) throws PortalException {
		return null;
	}

	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {
	}

	@Override
	public void setValue(Object value) throws PortalException {
	}

	public Set<String> getProcessActionIds() {
		return null;
	}

	public void loadFromRequest() throws PortalException {
		
		//Avaliação para saber quais sources configurados serão carregados ou não.
		 
		Node nodes[] = XmlUtil.selectNodes("sourcesToSkipLoading/source", this.controlDefinitionNode);
		for (Node node : nodes) {
			
			boolean stopLoading = true;
			boolean haveUnlessConditions =  false;
			
			Node[] parameterIsPresentConditionNodes = XmlUtil.selectNodes("unlessConditions/parameterIsPresent", node);
			for (Node parameterIsPresentConditionNode : parameterIsPresentConditionNodes) {
				haveUnlessConditions = true;
				String paramName = XmlUtil.readAttributeString("parameterName", parameterIsPresentConditionNode);
				// A condition with a blank parameterName never matches.
				if(paramName!=null && !"".equals(paramName) && this.douiContext.getRequest().getParameter(paramName)!=null){
					stopLoading = false;
					break;
				}
			}
			
			
			Node[] parameterIsNotPresentConditionNodes = XmlUtil.selectNodes("unlessConditions/parameterIsNotPresent", node);
			// Not-present checks run only when no present-check has already kept the source
			// loading.
			if (stopLoading){
				for (Node parameterIsNotPresentConditionNode : parameterIsNotPresentConditionNodes) {
					haveUnlessConditions = true;
					String paramName = XmlUtil.readAttributeString("parameterName", parameterIsNotPresentConditionNode);
					if(paramName!=null && !"".equals(paramName) && this.douiContext.getRequest().getParameter(paramName)==null){
						stopLoading = false;
						break;
					}
				}
			}
			
			//Compara se o tipo de requisição não é um postback, se o unlessCondition está preenchido e se a result do unless é verdadeira.
			if(!this.douiContext.isPostback() || !haveUnlessConditions || (haveUnlessConditions && stopLoading)){
				String sourceId = XmlUtil.readAttributeString("id", node);
				// Entries without an id, or naming an unknown source, are ignored.
				if(sourceId != null && !"".equals(sourceId)){
					Source<?> source = this.douiContext.getSourceContainer().getSourceById(sourceId);
					if(source!=null){
						source.setLoad(false);
					}
				}
			}
		}
		
	}
	
	
}
