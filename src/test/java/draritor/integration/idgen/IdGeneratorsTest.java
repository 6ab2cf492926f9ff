/*
 * Exercises the id and number generators of this package and the payment salt extractor through
 * their public generate and verify calls. Most checks draw hundreds of values from one generator
 * into a HashSet, so a set smaller than the number of draws means a value repeated. The
 * twelve-digit generator is first given a time window through setters and must have init() called
 * before it generates.
 */
package draritor.integration.idgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import draritor.integration.blue.PaymentNumberSaltExtractor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class IdGeneratorsTest {

	/**
	 * One 366-day year in milliseconds, 31,622,400,000. The L on the first factor makes the whole
	 * product a long, since the product would overflow an int.
	 */
	private static final long YEAR = 366L * 24 * 3600 * 1000;

	@Test
	public void timeRandomKeysAreUniqueAndShapedByDigitsAndSuffix() {
		TimeRandomPkGenerator g = new TimeRandomPkGenerator(2, "X");
		Set<String> keys = new HashSet<String>();
		for (int i = 0; i < 1000; i++) {
			String k = g.generate();
			// Each key is sixteen digits followed by the suffix passed to the constructor. The
			// message argument shows the failing key.
			assertTrue(k, k.matches("\\d{16}X"));
			keys.add(k);
		}
		assertEquals(1000, keys.size());

		NumberTimeRandomPkGenerator n = new NumberTimeRandomPkGenerator();
		n.setRandomDigits(3);
		Set<Long> numbers = new HashSet<Long>();
		for (int i = 0; i < 1000; i++) {
			numbers.add(n.generate());
		}
		assertEquals(1000, numbers.size());
	}

	@Test
	public void randomNumbersStayWithinTheirBounds() {
		// The bounds act as lower inclusive and upper exclusive, so 5 and 8 give only 5, 6 and 7.
		// Two hundred draws are expected to reach all three.
		RandomNumberIdGenerator g = new RandomNumberIdGenerator(5, 8);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 200; i++) {
			seen.add(g.generate());
		}
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(5, 6, 7)), seen);
		// Bounds of -1 and 0 still yield a value inside the default range.
		int n = new RandomNumberIdGenerator(-1, 0).generate();
		assertTrue(n >= RandomNumberIdGenerator.DEFAULT_LOWER_BOUND && n < RandomNumberIdGenerator.DEFAULT_UPPER_BOUND);
		// generators started in the same millisecond still draw their own numbers
		for (int i = 0; i < 20; i++) {
			// Two generators created back to back must draw different values, checked over twenty
			// rounds.
			assertNotEquals(new RandomNumberIdGenerator().generate(), new RandomNumberIdGenerator().generate());
			assertNotEquals(new TimeRandomPkGenerator(6).generate(), new TimeRandomPkGenerator(6).generate());
		}
	}

	@Test
	public void twelveDigitNumbersAreUniqueAndVerified() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		long now = System.currentTimeMillis();
		// Ids from this generator are the prefix "12" followed by ten digits.
		Unique12DigitsNumberGenerator g = new Unique12DigitsNumberGenerator("12", 5);
		// The window runs from one year before now to one year after, in the yyyyMMddHHmm form.
		// init() comes after both setters so that it sees them.
		g.setEpochString(f.format(new Date(now - YEAR)));
		g.setEndTimeString(f.format(new Date(now + YEAR)));
		g.init();

		Set<String> numbers = new HashSet<String>();
		for (int i = 0; i < 300; i++) {
			String id = g.generate();
			assertTrue(id, id.matches("12\\d{10}"));
			assertTrue(id, g.verify(id));
			numbers.add(id);
		}
		assertEquals(300, numbers.size());

		String id = g.generate();
		char check = id.charAt(7);
		// Index 7 is treated as the check position. Raising that digit by one modulo ten, for
		// example '9' to '0', must make verify fail, as must a thirteenth digit or null.
		assertFalse(g.verify(id.substring(0, 7) + (char) ('0' + (check - '0' + 1) % 10) + id.substring(8)));
		assertFalse(g.verify(id + "0"));
		assertFalse(g.verify(null));

		// the default window holds today
		Unique12DigitsNumberGenerator byDefault = new Unique12DigitsNumberGenerator();
		id = byDefault.generate();
		assertTrue(id, id.matches("\\d{12}") && byDefault.verify(id));
	}

	@Test
	public void vaNumbersStartWithTheBankAndEachPairHasItsOwnGenerator() {
		assertTrue(DefaultVaNumberGenerator.getInstance("9").generate().startsWith("90"));
		assertSame(DefaultVaNumberGenerator.getInstance("12", "30"), DefaultVaNumberGenerator.getInstance("12", "30"));
		assertNotSame(DefaultVaNumberGenerator.getInstance("12", "30"), DefaultVaNumberGenerator.getInstance("123", "0"));
		// Both prefixes are four characters, yet subtracting only the first part's length gives
		// equal results. So the digits after the first argument keep the same count whatever the
		// second argument is.
		assertEquals(DefaultVaNumberGenerator.getInstance("123", "0").generate().length() - 3,
				DefaultVaNumberGenerator.getInstance("12", "30").generate().length() - 2);
		// "12" alone and "1" with "20" are cached as different generators, even though the parts
		// join to similar text.
		assertNotSame(DefaultVaNumberGenerator.getInstance("12"), DefaultVaNumberGenerator.getInstance("1", "20"));
		try {
			// A five-character first argument is rejected with IllegalArgumentException.
			DefaultVaNumberGenerator.getInstance("12345");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void saltsComeFromTheirDigitsAndTheirSumModSeven() {
		// The expected salts pin the extraction for a twelve-digit payment code and a
		// sixteen-digit VA number.
		assertEquals("12456", PaymentNumberSaltExtractor.fromPaymentCode("123456789045"));
		assertEquals("12342", PaymentNumberSaltExtractor.fromVaNumber("0000120000000034"));
	}
}
