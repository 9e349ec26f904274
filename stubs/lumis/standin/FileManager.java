/* Stand-in for the portal server's file manager: files are copied to target/portal/files/<id>/ and
 * listed in the table LUM_FILE; a group of files is a lum_Files row, its files listed in lum_FilesList. */
package lumis.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

import org.hibernate.Session;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.file.FileConfig;
import lumis.portal.file.IFileManager;
import lumis.util.ITransaction;

public class FileManager implements IFileManager {
	private static File folder() {
		return new File(System.getProperty("user.dir"), "target/portal");
	}

	public FileConfig add(SessionConfig sessionConfig, String name, File file, String contentType, String serviceInstanceId, ITransaction transaction) throws PortalException {
		FileConfig fileConfig = new FileConfig(ContentManager.newId(), name, contentType, null, serviceInstanceId);
		try {
			File stored = new File(folder(), fileConfig.getFullPath());
			stored.getParentFile().mkdirs();
			Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
		Session session = ((ITransactionHibernate) transaction).getSession();
		session.save(fileConfig);
		session.flush();
		return fileConfig;
	}

	/** A new group of files (lum_Files) holding the uploads, as a files field makes; answers its id. */
	public String addGroup(SessionConfig sessionConfig, lumis.doui.source.field.type.FileDataType.Data[] uploads, String serviceInstanceId, ITransaction transaction) throws PortalException {
		String filesId = ContentManager.newId();
		Session session = ((ITransactionHibernate) transaction).getSession();
		session.createSQLQuery("insert into lum_Files (id) values (?)").setString(0, filesId).executeUpdate();
		for (lumis.doui.source.field.type.FileDataType.Data upload : uploads) {
			FileConfig file = add(sessionConfig, upload.getName(), new File(upload.getFullPath()), upload.getContentType(), serviceInstanceId, transaction);
			session.createSQLQuery("insert into lum_FilesList (id, filesId, fileId) values (?, ?, ?)").setString(0, ContentManager.newId()).setString(1, filesId).setString(2, file.getId()).executeUpdate();
		}
		return filesId;
	}

	@SuppressWarnings("unchecked")
	public Collection<FileConfig> getFileConfigsByFilesId(SessionConfig sessionConfig, String filesId, ITransaction transaction) throws PortalException {
		// a group's files: those added to it, and those its lum_FilesList rows name
		return ((ITransactionHibernate) transaction).getSession().createSQLQuery("select * from LUM_FILE where filesId = ? or id in (select fileId from lum_FilesList where filesId = ?)")
				.addEntity(FileConfig.class).setString(0, filesId).setString(1, filesId).list();
	}

	public FileConfig get(SessionConfig sessionConfig, String fileId, ITransaction transaction) throws PortalException {
		return (FileConfig) ((ITransactionHibernate) transaction).getSession().get(FileConfig.class, fileId);
	}

	public File getFile(SessionConfig sessionConfig, FileConfig fileConfig, ITransaction transaction) {
		return new File(folder(), fileConfig.getFullPath());
	}
}
