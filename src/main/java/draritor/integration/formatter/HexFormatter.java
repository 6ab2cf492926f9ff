/*
 * Converts byte arrays to and from hexadecimal text, two digits per byte with the high nibble
 * first. The digit case for output is fixed at construction, while parsing accepts either case.
 */
package draritor.integration.formatter;

import java.text.ParseException;

/**
 * Encodes byte array to hexadecimal and decodes back to byte array object.
 *
 *
 */
public class HexFormatter implements Formatter<byte[]> {
	public static final String HEX_DIGITS_UC = "0123456789ABCDEF";
	public static final String HEX_DIGITS_LC = "0123456789abcdef";
	private String hexDigits = HEX_DIGITS_LC;

	public HexFormatter() {
	}

	public HexFormatter(final boolean upperCase) {
		if (upperCase) {
			hexDigits = HEX_DIGITS_UC;
		} else {
			hexDigits = HEX_DIGITS_LC;
		}
	}

	public byte[] parse(final String s) throws ParseException {
		final int l = s.length();
		// An odd length drops the last character, e.g. "abc" gives one byte 0xAB from the first
		// two characters.
		final byte[] b = new byte[l / 2];
		for (int i = 0, bi = 0, lb = b.length; bi < lb; bi++) {
			b[bi] = hexIntToByte(hexCharToInt(s.charAt(i)), hexCharToInt(s.charAt(i + 1)));
			i += 2;
		}
		return b;
	}

	public String format(final byte[] obj) {
		final StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < obj.length; i++) {
			// Masking makes a negative byte non-negative, e.g. -1 becomes 255, so both nibbles are
			// 15 and the output is "ff".
			final int b = obj[i] & 0xFF;
			hexString.append(hexDigits.charAt(b >>> 4)).append(hexDigits.charAt(b & 0x0F));
		}
		return hexString.toString();
	}

	/**
	 * Byte is 4 bits leftPart and 4 bits rightPart
	 * @param leftPart high 4 bits
	 * @param rightPart low 4 bits
	 * @return the combined byte
	 */
	private byte hexIntToByte(final int leftPart, final int rightPart) {
		// For example 0xA and 0xB combine to 171, which the cast stores as -85, the byte 0xAB.
		return (byte) (leftPart << 4 | rightPart);
	}

	private int hexCharToInt(final char c) throws ParseException {
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		} else if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		} else if (c >= '0' && c <= '9') {
			return c - '0';
		} else {
			// The reported offset is always 0, not the position of the bad character.
			throw new ParseException("Invalid character", 0);
		}
	}

}
