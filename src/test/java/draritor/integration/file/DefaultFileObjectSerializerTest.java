/*
 * Checks DefaultFileObjectSerializer's write, read, cache and rollback behaviour. A committed
 * write survives and is read back from disk once its cache entry is removed, and a write that
 * fails to serialize leaves the earlier content. Rollback deletes a file written since the last
 * commit and drops it from the cache.
 */
package draritor.integration.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import draritor.integration.error.IntegrationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultFileObjectSerializerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesReadsBackAndRollsBackTheLastWrite() throws Exception {
		DefaultFileObjectSerializer s = new DefaultFileObjectSerializer();
		File kept = tmp.newFile("kept.ser");
		// Not created beforehand, so rolling back its write should remove the file entirely.
		File undone = new File(tmp.getRoot(), "undone.ser");

		s.write(kept, new ArrayList<String>(Arrays.asList("a", "b")));
		s.commit();
		// read back from the file itself, not from the cache
		s.cache.removeObject(kept);
		assertEquals(Arrays.asList("a", "b"), s.read(kept));
		// Reading from disk puts the object back into the cache.
		assertTrue(s.isCached(kept));
		// a write that cannot serialize leaves the file as it was
		try {
			// A plain Object is not Serializable, so the write throws.
			s.write(kept, new Object());
			fail();
		} catch (IntegrationException expected) {
		}
		s.cache.removeObject(kept);
		assertEquals(Arrays.asList("a", "b"), s.read(kept));

		s.write(undone, "x");
		assertEquals("x", s.read(undone));
		s.rollback();
		assertFalse(undone.exists());
		assertFalse(s.isCached(undone));
		// THROW_MODE_NULL_ON_FILE_NOT_FOUND gives null for a missing file, while the default read
		// throws IntegrationException.
		assertNull(s.read(undone, FileObjectSerializer.THROW_MODE_NULL_ON_FILE_NOT_FOUND));
		try {
			s.read(undone);
			fail();
		} catch (IntegrationException expected) {
		}
		// Rollback undid only the write made after the commit, so kept is still there.
		assertTrue(kept.exists());
	}
}
