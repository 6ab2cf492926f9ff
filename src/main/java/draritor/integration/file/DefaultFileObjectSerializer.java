/*
 * Stores objects as serialized bytes in files, with a cache keyed by File in front of both reads
 * and writes. write serializes first, then replaces the file, caches the object and records the
 * file as this thread's last write. rollback deletes that file and evicts it from the cache, while
 * commit only forgets it, so a rollback after commit does nothing. read looks in the cache first
 * and on a miss loads the whole file, deserializes it and caches the result, with throwMode
 * choosing which failures throw and which return null.
 */
package draritor.integration.file;

import draritor.integration.error.IntegrationException;
import draritor.util.Cache;
import draritor.util.DefaultCache;
import draritor.util.Serialization;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFileObjectSerializer implements FileObjectSerializer {
	private static final Logger log = LoggerFactory.getLogger(DefaultFileObjectSerializer.class);
	/**
	 * Obtained from DefaultCache by name; the constructor sets its size to 256 and setCacheSize or
	 * cacheSize can change it later.
	 */
	protected final Cache cache = DefaultCache.getInstance("DefaultFileObjectSerializer");
	/**
	 * Kept per thread, so rollback and commit act only on the file last written by the calling
	 * thread.
	 */
	protected final ThreadLocal<File> lastWrite = new ThreadLocal<File>();

	public DefaultFileObjectSerializer() {
		cache.setSize(256);
	}

	public void write(final File file, final Object object) throws IntegrationException {
		// The lock is on the File instance, so two writers exclude each other only when they pass
		// the very same object, not merely equal paths.
		synchronized (file) {
			FileOutputStream fos = null;
			try {
				// Serialized before the file is opened, so a failure leaves the file as it was.
				final byte[] bytes = Serialization.serializeObject(object);
				fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.flush();
				if (log.isDebugEnabled()) {
					log.debug("Successfully wrote object to "+String.valueOf(file));
				}
				// The cache and lastWrite are updated only after the bytes are flushed, so a failed
				// write leaves the cache as it was and rollback targets the last successful write.
				cache.putObject(file, object);
				lastWrite.set(file);
			} catch (final Exception e) {
				// Every failure, including a serialization error, becomes an IntegrationException
				// whose primary record has code 500.
				throw new IntegrationException(e);
			}
			finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (final Exception e) {
						log.error("Failed closing file", e);
					}
				}
			}
		}
	}

	public <T> T read(final File file) throws IntegrationException {
		return read(file, THROW_MODE_ALL);
	}

	public void setCacheSize(final int size) {
		cache.setSize(size);
	}

	public DefaultFileObjectSerializer cacheSize(final int size) {
		cache.setSize(size);
		return this;
	}

	public boolean isCached(final File f) {
		// A cached null counts as not cached, and read never stores null, so this is true only
		// after a successful read or write.
		return cache.getObject(f) != null;
	}

	public void rollback() {
		// lastWrite is not cleared here, so a second rollback on the same thread targets the same
		// file again; failures are logged, never thrown.
		File f =null;
		try {
			f = lastWrite.get();
			if (f != null) {
				cache.removeObject(f);
				f.delete();
			}
		} catch (final Exception e) {
			log.error("Failed cancel last write", e);
		}
	}

	public void commit() {
		lastWrite.remove();
	}

	@SuppressWarnings("unchecked")
	public <T> T read(final File file, final int throwMode) throws IntegrationException {
		// On a cache hit the file is not opened, so changes made to it by other means are not seen
		// until the entry is evicted.
		Object obj = cache.getObject(file);
		if (obj == null) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads one byte at a time until end of stream, then deserializes the whole buffer
				// at once.
				for (int b = fis.read();b != -1;b = fis.read()) {
					baos.write(b);
				}
				obj = Serialization.deserializedObject(baos.toByteArray());
				cache.putObject(file, obj);
				if (log.isDebugEnabled()) {
					log.debug("Successfully read object "+String.valueOf(obj)+" From "+String.valueOf(file));
				}
			} catch (final FileNotFoundException e) {
				// Only THROW_MODE_ALL throws for a missing file; the other two modes return null.
				if (throwMode == THROW_MODE_ALL) {
					throw new IntegrationException(e);
				}
				return null;
			} catch (final Exception e) {
				// Read and deserialization errors throw unless THROW_MODE_NONE, e.g.
				// THROW_MODE_NULL_ON_FILE_NOT_FOUND gives null for a missing file but throws for a
				// corrupt one.
				if (throwMode != THROW_MODE_NONE) {
					throw new IntegrationException(e);
				} else {
					return null;
				}
			}
			finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (final IOException e) {
					log.error("Failed closing file", e);
				}
			}
		} else if (log.isDebugEnabled()) {
			log.debug("Read object from cache: "+String.valueOf(obj));
		}
		// The cast is unchecked, so a type mismatch shows up as ClassCastException where the
		// caller assigns the result.
		return (T) obj;
	}

}
