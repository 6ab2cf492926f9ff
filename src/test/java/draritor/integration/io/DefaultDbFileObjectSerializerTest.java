/*
 * Checks that DefaultDbFileObjectSerializer stores objects in the database under a file name, then
 * reads them back, deletes them and honours manual transactions. Each serializer() call builds a
 * new SqlSessionHolder over the same factory. So a value read through a second serializer must
 * already have been committed by the first.
 */
package draritor.integration.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import draritor.integration.TestDatabase;
import draritor.integration.error.IntegrationException;
import draritor.mybatis.SqlSessionHolder;

import java.io.File;
import java.util.Arrays;
import java.util.ArrayList;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Before;
import org.junit.Test;

public class DefaultDbFileObjectSerializerTest {

	private SqlSessionFactory db;

	@Before
	public void setUp() throws Exception {
		db = TestDatabase.create();
	}

	private DefaultDbFileObjectSerializer serializer() {
		SqlSessionHolder holder = new SqlSessionHolder();
		holder.setSqlSessionFactory(db);
		DefaultDbFileObjectSerializer s = new DefaultDbFileObjectSerializer();
		s.setSqlSessionHolder(holder);
		return s;
	}

	@Test
	public void objectIsWrittenReadBackAndDeleted() throws Exception {
		// The directory part "dir" is dropped when storing. The same row is then found under a
		// bare, space-padded name and deleted through another directory, "other". delete returns
		// the row count, 1.
		serializer().write(new File("dir/list.ser"), new ArrayList<String>(Arrays.asList("a", "b")));
		// name-only paths by default, read through another holder's session
		DefaultDbFileObjectSerializer reader = serializer();
		assertEquals(Arrays.asList("a", "b"), reader.read(" list.ser ", DbFileObjectSerializer.THROW_MODE_ALL));
		assertEquals(1, reader.delete(new File("other/list.ser")));
		assertNull(reader.read("list.ser", DbFileObjectSerializer.THROW_MODE_NULL_ON_FILE_NOT_FOUND));
	}

	@Test
	public void missingPathThrowsOrGivesNullByThrowMode() throws Exception {
		try {
			// The single-argument read throws IntegrationException for a missing name.
			// THROW_MODE_NULL_ON_FILE_NOT_FOUND turns the same case into null.
			serializer().read(new File("missing.ser"));
			fail();
		} catch (IntegrationException expected) {
		}
		assertNull(serializer().read("missing.ser", DbFileObjectSerializer.THROW_MODE_NULL_ON_FILE_NOT_FOUND));
	}

	@Test
	public void manualTransactionIsRolledBack() throws Exception {
		// With manual transactions, writes stay uncommitted until the caller acts, so rollback
		// removes "undone.ser". The same serializer is then used again after close() to roll back
		// a delete of a row that another serializer committed.
		DefaultDbFileObjectSerializer s = serializer().manualTrx(true);
		s.write("undone.ser", "x");
		s.rollback();
		s.close();
		assertNull(serializer().read("undone.ser", DbFileObjectSerializer.THROW_MODE_NULL_ON_FILE_NOT_FOUND));

		serializer().write("kept.ser", "k");
		s.delete("kept.ser");
		s.rollback();
		s.close();
		assertEquals("k", serializer().read("kept.ser", DbFileObjectSerializer.THROW_MODE_NULL_ON_FILE_NOT_FOUND));
	}
}
