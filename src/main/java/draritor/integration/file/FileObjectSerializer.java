/*
 * Contract for writing objects to files and reading them back, with three throw modes for reads
 * and a rollback or commit call that settles the most recent write.
 */
package draritor.integration.file;

import draritor.integration.error.IntegrationException;

import java.io.File;

public interface FileObjectSerializer {
	public static final int THROW_MODE_ALL = 0;
	public static final int THROW_MODE_NULL_ON_FILE_NOT_FOUND = 1;
	public static final int THROW_MODE_NONE = 2;

	void write(File file, Object object) throws IntegrationException;

	void rollback();

	void commit();

	<T> T read(File file) throws IntegrationException;

	<T> T read(File file, int throwMode) throws IntegrationException;
}
