/*
 * Serializes each opened AppSession to its own file and removes that file when the session closes,
 * using read, write and the cache inherited from DefaultFileObjectSerializer. Writing, reading and
 * deleting all build the file name the same way: the directory, then the prefix, session id and
 * suffix. Changing the directory, prefix or suffix between open and close therefore leaves the old
 * file behind. It attaches itself to a manager through setListenTo.
 */
package draritor.integration.security;

import draritor.integration.error.IntegrationException;
import draritor.integration.file.DefaultFileObjectSerializer;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSessionFileWriterListener  extends DefaultFileObjectSerializer implements AppSessionListener
{
	private final Logger logger = LoggerFactory.getLogger(AppSessionFileWriterListener.class);
	private String name;
	/**
	 * Falls back to "/" if the property is unset.
	 */
	private final static String FILE_SEPARATOR = System.getProperty("file.separator", "/");
	/**
	 * A subdirectory named appsessions under the JVM temp directory.
	 */
	public final static File DEFAULT_DIRECTORY = new File(System.getProperty("java.io.tmpdir", "") + FILE_SEPARATOR + "appsessions");
	private File directory = DEFAULT_DIRECTORY;
	private String filePrefix = "sess-";
	private String fileSuffix = ".ser";
	private boolean onCloseDeleteFile = true;
	/**
	 * Off by default, so a close request for an unknown session leaves its file on disk.
	 */
	private boolean onSessionNotFoundDeleteFile = false;
	
	public AppSessionFileWriterListener()
	{
		
	}
	
	public AppSessionFileWriterListener(String name)
	{
		this.name = name;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	/**
	 * Called for every write, read and delete, so a missing directory is created again. For id
	 * "abc" with the defaults, the result is <directory>/sess-abc.ser.
	 */
	private File createFile(String appSessionId)
	{
		try {
			File dir = directory;
			if (!dir.exists()) {
				if (logger.isDebugEnabled())
					logger.debug("Creating AppSession serialization directory " + dir.getPath());
				FileUtils.forceMkdir(dir);
			}
		}
		catch (IOException e) {
			// a missing directory shows up later when the file is accessed
		}
		return new File(directory.getAbsolutePath(), new StringBuilder(filePrefix).append(appSessionId).append(fileSuffix).toString());
	}
	
	@Override
	public void onOpen(AppSession el) throws IntegrationException
	{
		File f = createFile(el.getId());
		write(f, el);
		if (logger.isDebugEnabled())
			logger.debug("Session serialization file is written " + f.getPath());
	}

	@Override
	public void onClose(AppSession el, ArchAppSession arch) throws IntegrationException
	{
		File f = createFile(el.getId());
		// Drops the cached object keyed by this file, even when the file itself is kept.
		cache.removeObject(f);
		if (onCloseDeleteFile) {
			if (logger.isDebugEnabled())
				logger.debug("Deleting session serialization file " + f.getPath());
			FileUtils.deleteQuietly(f);
		}
	}
	
	public AppSession readAppSessionFile(String appSessionId) throws IntegrationException
	{
		File f = createFile(appSessionId);
		if (logger.isDebugEnabled())
			logger.debug("Reading session serialization file " + f.getPath());
		// Delegates to the inherited read; a missing file shows up here, since directory creation
		// errors are swallowed.
		return read(f);
	}

	public File getDirectory()
	{
		return directory;
	}

	public void setDirectory(File directory)
	{
		this.directory = directory;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFilePrefix()
	{
		return filePrefix;
	}

	public void setFilePrefix(String filePrefix)
	{
		// A null value becomes an empty string, so file names never contain the text "null".
		this.filePrefix = filePrefix==null?"":filePrefix;
	}

	public String getFileSuffix()
	{
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix)
	{
		// Same null handling as the prefix.
		this.fileSuffix = fileSuffix==null?"":fileSuffix;
	}

	public boolean isOnCloseDeleteFile()
	{
		return onCloseDeleteFile;
	}

	public void setOnCloseDeleteFile(boolean onCloseDeleteFile)
	{
		this.onCloseDeleteFile = onCloseDeleteFile;
	}

	@Override
	public void setListenTo(AppSessionManager appSessionManager)
	{
		// Registers this listener through the manager's own setter.
		appSessionManager.setAppSessionListener(this);		
	}

	@Override
	public void onCloseSessionNotFound(String sessionId, String token)
	{
		// No file name can be formed without an id; a token alone is ignored.
		if (sessionId==null)
			return;
		
		// Deletion here needs both flags: this one enables the path and onCloseDeleteFile still
		// gates the delete.
		if (!onSessionNotFoundDeleteFile)
			return;
		
		File f = createFile(sessionId);
		cache.removeObject(f);
		if (onCloseDeleteFile) {
			if (logger.isDebugEnabled())
				logger.debug("Deleting session serialization file " + f.getPath());
			FileUtils.deleteQuietly(f);
		}		
	}

	public boolean isOnSessionNotFoundDeleteFile()
	{
		return onSessionNotFoundDeleteFile;
	}

	public void setOnSessionNotFoundDeleteFile(boolean onSessionNotFoundDeleteFile)
	{
		this.onSessionNotFoundDeleteFile = onSessionNotFoundDeleteFile;
	}
}
