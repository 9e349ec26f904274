/* Stand-in for the portal server (not here): base of a content service's own class. */
package lumis.content.service;

import lumis.doui.service.DouiService;

public class ContentService extends DouiService {
}
