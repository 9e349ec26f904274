/*
 * Renders a link as a data node holding text, href and onclick. The href is either the href
 * attribute with request parameters appended, or a hyperlink.jsp reference built from a hyperLink
 * node and run through HyperLinkControllerHtml. A back-link subtype can also add an onclick that
 * closes the interface instance. The anchor and the processHref flag adjust the href last.
 */
package saude.service.tiss3.control;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import lumis.doui.control.Control;
import lumis.doui.control.IControl;
import lumis.doui.control.IDataControl;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.hyperlink.HyperLinkControllerHtml;
import lumis.portal.servicecontainer.ServiceContainerRequest;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class LinkControlExtended extends Control {

	public LinkControlExtended() {
		super();
	}

	public void setRenderData() throws PortalException {
		String text = XmlUtil.readAttributeOrNodeString(this.controlDefinitionNode, "text");
		String href = XmlUtil.readAttributeOrNodeString(this.controlDefinitionNode, "href");
		String onclick = null;

		if ("back-link".equals(XmlUtil.readAttributeString("subtype", this.controlDefinitionNode))) {
			// Only when this interface instance is a value in the replace-interfaces storage does
			// back-link get an onclick, which closes the instance and returns false so the href is
			// not followed.
			boolean isReplacing = ((ServiceContainerRequest) this.douiContext.getRequest()).getReplaceInterfacesStorage().getMap().containsValue(this.douiContext.getRequest().getServiceInterfaceInstanceId());
			if (isReplacing) {
				onclick = (new StringBuilder()).append("LumisPortal.closeInterfaceInstance('").append(this.douiContext.getRenderRequest().getServiceInterfaceInstanceConfig().getId()).append("','").append(this.controlContainer.getFormName()).append("');return false;").toString();
			}
		}

		// Explicit href: each addParameters/parameter copies the request parameter of the same
		// name; names with no value in the request are skipped.
		if (href != null) {
			StringBuilder parameters = new StringBuilder();
			Node parameterNodes[] = XmlUtil.selectNodes("addParameters/parameter", this.controlDefinitionNode);
			Node nodes[] = parameterNodes;
			int count = nodes.length;
			for (int i = 0; i < count; i++) {
				Node parameterNode = nodes[i];
				String parameterName = XmlUtil.readAttributeString("name", parameterNode);
				String parameterValue = this.douiContext.getRequest().getParameter(parameterName);

				if (parameterName == null || parameterValue == null) {
					continue;
				}

				try {
					if (parameters.length() > 0) {
						parameters.append("&");
					}
					// Name and value are both URL-encoded as UTF-8 and joined with an equals sign.
					parameters.append((new StringBuilder()).append(URLEncoder.encode(parameterName, "UTF-8")).append("=").append(URLEncoder.encode(parameterValue, "UTF-8")).toString());
				} catch (Exception e) {
					throw new UnexpectedException(e);
				}
			}

			if (parameters.length() > 0) {
				// Example: href "list.jsp?p=1" with parameter a=b becomes "list.jsp?p=1&a=b", and
				// "list.jsp" becomes "list.jsp?a=b".
				if (href.contains("?")) {
					href = (new StringBuilder()).append(href).append("&").toString();
				} else {
					href = (new StringBuilder()).append(href).append("?").toString();
				}
				href = (new StringBuilder()).append(href).append(parameters.toString()).toString();
			}
		} else {
			StringBuilder hyperLink = new StringBuilder();
			// Without a hyperLink node href stays null, so no href is written.
			Node hyperLinkNode = XmlUtil.selectSingleNode("hyperLink", this.controlDefinitionNode);
			if (hyperLinkNode != null) {
				hyperLink.append("hyperlink.jsp?");
				String destInterfaceId = XmlUtil.readAttributeOrNodeString(hyperLinkNode, "interfaceId");
				// A short id is qualified with the current service id, so "list" becomes
				// "svc.list" for service svc, and the link keeps the current service instance
				// through lumSI.
				if (destInterfaceId.indexOf('.') == -1) {
					destInterfaceId = (new StringBuilder()).append(this.douiContext.getRequest().getServiceConfig().getId()).append(".").append(destInterfaceId).toString();
					ServiceInstanceConfig serviceInstanceConfig = this.douiContext.getRequest().getServiceInstanceConfig();
					if (serviceInstanceConfig != null) {
						hyperLink.append((new StringBuilder()).append("lumSI=").append(serviceInstanceConfig.getId()).append("&").toString());
					}
				} else {
					ServiceInstanceConfig serviceInstanceConfig = this.douiContext.getRequest().getServiceInstanceConfig();
					if (serviceInstanceConfig != null) {
						String serviceId = serviceInstanceConfig.getServiceId();
						// The suffix keeps its leading dot: "svc.list" gives ".list"; lumSI is
						// added only when the full id equals this instance's service id plus that
						// suffix.
						String destInterfaceShortId = destInterfaceId.substring(destInterfaceId.lastIndexOf("."));
						if (destInterfaceId.equals((new StringBuilder()).append(serviceId).append(destInterfaceShortId).toString())) {
							hyperLink.append((new StringBuilder()).append("lumSI=").append(serviceInstanceConfig.getId()).append("&").toString());
						}
					}
				}
				hyperLink.append((new StringBuilder()).append("lumI=").append(destInterfaceId).toString());
				Node parameterNodes[] = XmlUtil.selectNodes("addParameters/parameter", this.controlDefinitionNode);
				// Holds controlLookup ids already handled, so each lookup control is read once
				// even when several parameters name it.
				Set<String> ignoreControlLookupParameters = new HashSet<String>();
				Node nodes[] = parameterNodes;
				int count = nodes.length;
				for (int i = 0; i < count; i++) {
					Node parameterNode = nodes[i];
					String parameterName = XmlUtil.readAttributeString("name", parameterNode);
					String parameterNameLookup = XmlUtil.readAttributeString("nameLookup", parameterNode);
					String parameterControlLookup = XmlUtil.readAttributeString("controlLookup", parameterNode);
					String parameterValue = XmlUtil.readAttributeString("value", parameterNode);

					// Value order: the fixed value attribute, then the request parameter named by
					// nameLookup or else name, then the controlLookup control.
					if (parameterName != null && parameterValue == null) {
						parameterValue = this.douiContext.getRequest().getParameter(parameterNameLookup == null ? parameterName : parameterNameLookup);

						if (parameterValue == null && parameterControlLookup != null && ignoreControlLookupParameters.add(parameterControlLookup)) {
							IControl control = this.douiContext.getControlContainer().getControlById(parameterControlLookup);
							if (control != null) {
								// One pass over every parameter sharing this controlLookup appends
								// all their control-derived values at once, which is why later
								// ones are skipped through the set.
								Node parameterControlLookupNodes[] = XmlUtil.selectNodes((new StringBuilder()).append("addParameters/parameter[@controlLookup='").append(parameterControlLookup).append("']").toString(), this.controlDefinitionNode);
								Node lookupNodes[] = parameterControlLookupNodes;
								int lookupCount = lookupNodes.length;
								for (int j = 0; j < lookupCount; j++) {
									Node parameterControlLookupNode = lookupNodes[j];
									String parameterName2 = XmlUtil.readAttributeString("name", parameterControlLookupNode);
									if (parameterName2 != null) {
										String parameterValue2 = null;
										if (control instanceof IDataControlExtended) {
											// An IDataControlExtended answers the parameter's
											// valueLookup key; a plain IDataControl gives its
											// single value as a String.
											parameterValue2 = (String) ((IDataControlExtended) control).getValue(XmlUtil.readNodeString("valueLookup", parameterControlLookupNode));
										} else if (control instanceof IDataControl) {
											parameterValue2 = (String) ((IDataControl) control).getValue(String.class);
										}
										if (parameterName2 != null && parameterValue2 != null) {
											// Unlike the explicit-href branch, names here are
											// appended without URL encoding.
											try {
												hyperLink.append((new StringBuilder()).append("&").append(parameterName2).append("=").append(URLEncoder.encode(parameterValue2, "UTF-8")).toString());
											} catch (Exception e) {
												throw new UnexpectedException(e);
											}
										}
									}
								}

							}
						}
					}
					// Parameters filled from a control were appended above and still have a null
					// parameterValue here, so they are not added twice.
					if (parameterName != null && parameterValue != null) {
						try {
							hyperLink.append((new StringBuilder()).append("&").append(parameterName).append("=").append(URLEncoder.encode(parameterValue, "UTF-8")).toString());
						} catch (Exception e) {
							throw new UnexpectedException(e);
						}
					}
				}

				href = HyperLinkControllerHtml.processHyperlinkReference(hyperLink.toString());
			}
		}
		// The data node is added even when neither text nor href is set.
		Node dataNode = XmlUtil.addNode(this.controlDefinitionNode, "data");
		if (text != null) {
			XmlUtil.addTextNode(dataNode, "text", localize(text));
		}
		String anchor = XmlUtil.readAttributeString("anchor", this.controlDefinitionNode);
		// The anchor is kept apart so processHref can encode the bare URL and reattach the anchor
		// afterwards.
		String hrefWithoutAnchor = href;
		if (anchor != null) {
			href = (new StringBuilder()).append(href).append("#").append(anchor).toString();
		}
		if (href != null) {
			if (XmlUtil.readAttributeBoolean("processHref", this.controlDefinitionNode, false)) {
				// Example: context path "/portal" and href "a/b.jsp" give "/portal/a/b.jsp" before
				// encodeURL; URLs containing :// pass unchanged.
				String urlToBeProcessed = hrefWithoutAnchor.contains("://") ? hrefWithoutAnchor : (new StringBuilder()).append(this.douiContext.getRequest().getContextPath()).append("/").append(hrefWithoutAnchor).toString();
				String processedHref = this.douiContext.getResponse().encodeURL(urlToBeProcessed);
				if (anchor != null) {
					processedHref = (new StringBuilder()).append(processedHref).append("#").append(anchor).toString();
				}
				href = processedHref;
			}
			XmlUtil.addTextNode(dataNode, "href", href);
		}
		if (onclick != null) {
			XmlUtil.addTextNode(dataNode, "onclick", onclick);
		}
	}
}
