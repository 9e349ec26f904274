/* Stand-in for the portal server (not here): a content list interface. */
package lumis.content.service;

import lumis.doui.service.DouiServiceInterface;

public class ContentListServiceInterface extends DouiServiceInterface {
}
