package draritor.integration.io;

import draritor.integration.error.IntegrationException;
import draritor.integration.file.FileObjectSerializer;

import java.io.File;

public interface DbFileObjectSerializer extends FileObjectSerializer {

	public static final int PATH_MODE_NAME_ONLY = 0;
	public static final int PATH_MODE_RELATIVE = 1;
	public static final int PATH_MODE_ABSOLUTE = 2;

	/**
	 * Serialize any object and save to target path to DB
	 * 
	 * @param path
	 * @param object
	 * @throws IntegrationException
	 */
	public void write(String path, Object object) throws IntegrationException;

	/**
	 * Read an object defined into the file
	 * 
	 * @param path
	 * @return
	 */
	public <T> T read(String path, int throwMode) throws IntegrationException;

	public int delete(File file) throws IntegrationException;

	public int delete(String file) throws IntegrationException;
}
