/* Stand-in for the portal server (not here): what the portal knows of an uploaded file. */
package lumis.portal.file.metadata;

public interface IFileMetadata {
	FileMacrotype getMacroType();
}
