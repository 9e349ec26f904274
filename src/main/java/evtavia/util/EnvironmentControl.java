/*
 * Hidden input control whose value is always the ENVIRONMENT_ID system property (null if unset).
 * It is rendered with the lum_inputHidden type attribute.
 */
package evtavia.util;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class EnvironmentControl extends InputHiddenControl
{
 @Override
 public Object getValue()
  throws PortalException
 {
  return System.getProperty("ENVIRONMENT_ID");
 }
 
 @Override
 public void setRenderData()
  throws PortalException
 {
  super.setRenderData();
  XmlUtil.addNodeAttr(controlDefinitionNode, "type", "lum_inputHidden");
 }
}
