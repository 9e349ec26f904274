/* Stand-in for the portal server (not here). */
package lumis.portal.file;

public class FileDownloadControllerHtml {
}
