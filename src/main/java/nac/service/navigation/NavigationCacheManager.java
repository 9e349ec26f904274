/*
 * Maps a user's view of a navigation instance to a cache file name and manages those menu files
 * under the portal data folder. The key is an MD5 hex digest of the instance id plus the sorted
 * groups the user is not in, so users with the same set of non-member groups share one file.
 * getMenuFile turns the key into menu/<key>.mnu. writeFile and clearCache are synchronized on the
 * class, so a write and a cache wipe never overlap.
 */
package nac.service.navigation;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.portal.filesystem.PortalFile;
import lumis.portal.filesystem.PortalFilePath;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.TextUtil;

public class NavigationCacheManager{
	private static final String MENU_FILE_PATTERN = "menu/${file}.mnu";
	private static final PortalBaseFolder portalBaseFolder = PortalBaseFolder.DATA;


	public static String getEncodedStringToUserAndServiceInterfaceInstance(String userId, String serviceInterfaceInstanceId) throws PortalException{
		//Impersonate a fixed portal user to read the group data.
		SessionConfig system = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
		ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
		Collection<String> groupsUserBelongsTo;
		Collection<String> groupsUserDoNotBelongTo;
		try {

		//Get the ids of the groups the user belongs to
		groupsUserBelongsTo = ManagerFactory.getGroupManager().getMemberGroups(system,userId,true,transaction);

		//Get all the groups of the portal
		groupsUserDoNotBelongTo = ManagerFactory.getGroupManager().getIds(system,transaction);

		} finally {
		// Placed in finally so the impersonation ends even when a group lookup throws.
		ManagerFactory.getAuthenticationManager().endImpersonation(system);
		}

		//Get only the groups the current user does not belong to
		groupsUserDoNotBelongTo.removeAll(groupsUserBelongsTo);
		List<String> groupsUserDoNotBelongToList = new ArrayList<String>(groupsUserDoNotBelongTo);
		// Sorting makes the key independent of the order in which the group manager returns ids.
		// For instance S with non-member groups B and A, the hashed string is "S;{A}{B}".
		Collections.sort(groupsUserDoNotBelongToList);

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(serviceInterfaceInstanceId+";");
		for (Iterator<String> iterator = groupsUserDoNotBelongToList.iterator(); iterator.hasNext();){
			String groupId = iterator.next();
			stringBuilder.append("{"+groupId+"}");
		}

		return getEncodedString(stringBuilder.toString());
	}

	public static String getEncodedString(String originalString) throws PortalException{
	    try{
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    // getBytes() without an argument encodes with the platform default charset.
		    md.update(originalString.getBytes());
		    byte bytes[] = md.digest();
		    StringBuilder s = new StringBuilder();
		    for (byte b : bytes) {
		        // Splitting each byte into nibbles and joining them again yields its unsigned
		        // value 0 to 255. A zero high nibble gets an explicit leading '0', so every byte
		        // becomes two hex digits: 0x0A becomes "0a" and -1 becomes "ff".
		        int parteAlta = ((b >> 4) & 0xf) << 4;
		        int parteBaixa = b & 0xf;
		        if (parteAlta == 0){
		            s.append('0');
		        }
		        s.append(Integer.toHexString(parteAlta | parteBaixa));
		    }
	    return s.toString().toLowerCase();
	    }catch(NoSuchAlgorithmException e){
	        throw new PortalException("Couldn't get encoder.",e);
	    }
	}

	public static File getMenuFile(String encodedUserString){
		// Keys from getEncodedString contain only hex digits, so the $ and backslash that
		// replaceAll treats specially in a replacement never occur.
		return new File(portalBaseFolder.getAbsolutePath(MENU_FILE_PATTERN.replaceAll("\\$\\{file\\}", encodedUserString)));
	}

	// remove the menu directory with all its cached files
	static synchronized void clearCache() throws PortalException{
		final class FileFilterImpl implements FileFilter{
			public boolean accept(File pathname){
				return pathname.getName().endsWith(".mnu");
			}
		}
		// Stripping "/${file}.mnu" from the pattern leaves "menu", and that whole folder is
		// deleted together with every file in it.
		String menuFileDir = MENU_FILE_PATTERN.replaceAll("\\/\\$\\{file\\}.mnu", "");
	    PortalFile menuDir = new PortalFile(new PortalFilePath(portalBaseFolder, menuFileDir));
		try{
		    if(menuDir.exists()){
		    	menuDir.recursiveDelete();
		    	
		    }
		}catch(SecurityException e){
			throw new PortalException("Couldn't delete folder " + menuDir.getAbsolutePath(), e);
		}
	}

	static synchronized void writeFile(String encodedUserString, String fileContent) throws PortalException{
		String filePath = getMenuFile(encodedUserString).getAbsolutePath();

		try
		{
			TextUtil.writeFile(filePath, fileContent,"UTF-8",false);
		}catch(IOException e){
			throw new PortalException("Couldn't write file " + filePath, e);
		}
	}
}
