/*
 * Round-trips objects through Java serialization in memory. serializeObject writes one object
 * graph to a byte array, and deserializedObject reads one object back from such an array.
 */
package draritor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from byte arrays.
 */
public final class Serialization {

	private Serialization() {
	}

	public static byte[] serializeObject(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		try {
			out.writeObject(object);
		} finally {
			// Closing flushes the stream's buffered block data into bytes, so toByteArray must
			// come after it.
			out.close();
		}
		return bytes.toByteArray();
	}

	public static Object deserializedObject(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			// Reads only the first object. The caller casts it, and a class not on the classpath
			// raises ClassNotFoundException.
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
