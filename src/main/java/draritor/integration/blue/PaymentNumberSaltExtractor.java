package draritor.integration.blue;

public final class PaymentNumberSaltExtractor {

	/**
	 * Derive account salt from payment code<br>
	 * Numbers: ABCDEFGHIJKL<br>
	 * Salt: AB + KL + M, where M is (ABKL mod 7)
	 * @param paymentCode12d 12 digits payment code (length is not checked)
	 * @return salt
	 */
	public static String fromPaymentCode(String paymentCode12d) {
		// Uses characters 0, 1, 10 and 11. Shorter input throws ArrayIndexOutOfBoundsException,
		// and non-digits make parseInt throw.
		StringBuilder salt = new StringBuilder( Character.toString( paymentCode12d.toCharArray()[0] ) ).append( Character.toString( paymentCode12d.toCharArray()[1] ));
		salt.append( Character.toString( paymentCode12d.toCharArray()[10] ) ).append( Character.toString( paymentCode12d.toCharArray()[11] ));
		String saltToStr = salt.toString();
		// Example: "123456789045" gives "1245", and 1245 mod 7 = 6, so the salt is "12456".
		// Leading zeros stay in the text but not in the mod.
		salt.append( String.valueOf( Integer.parseInt( saltToStr ) % 7 )); // K
		return salt.toString();
	}

	/**
	 * Derive account salt from VA number.
	 * <p>Salt: digits 5-6 + digits 15-16 + K,<br>
	 * where K is those four digits mod 7
	 * </p>
	 * @param vaNumber16d 16 digit VA number
	 * @return salt
	 */
	public static String fromVaNumber(String vaNumber16d) {
		// Zero-based indexes 4, 5, 14 and 15. Example: "0000120000000034" gives "1234", 1234 mod 7
		// = 2, salt "12342".
		StringBuilder salt = new StringBuilder( Character.toString( vaNumber16d.toCharArray()[4] ) ).append( Character.toString( vaNumber16d.toCharArray()[5] ));
		salt.append( Character.toString( vaNumber16d.toCharArray()[14] ) ).append( Character.toString( vaNumber16d.toCharArray()[15] ));
		String saltToStr = salt.toString();
		salt.append( String.valueOf( Integer.parseInt( saltToStr ) % 7 )); // K
		return salt.toString();
	}
	
}
