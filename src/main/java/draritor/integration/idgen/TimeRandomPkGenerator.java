package draritor.integration.idgen;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Pk generator format: |[current time key] [random part] [suffix]
 * 
 * Each time key has unique random parts, so at most 10 ^ (size of <b>random part in characters</b>)
 * unique values can be generated within one time key.<br/>
 * For example if you specify random part has 2 characters, you will get 100 maximum unique numbers at certain time.<br/>
 * 
 * Current time key has yyDDDHHmmssSSS pattern or
 * <ul>
 * <li>yy: year</li>
 * <li>DDD: day number</li>
 * <li>HH: hour</li>
 * <li>mm: minute</li>
 * <li>ss: second</li>
 * <li>SSS: milisecond</li>
 * </ul>
 * 
 */
public class TimeRandomPkGenerator implements IdGenerator<String>, Serializable {

	private static final long serialVersionUID = 1L;

	private final Logger logger = LoggerFactory.getLogger(TimeRandomPkGenerator.class);

	private final Serializable lock = new String();

	private String suffix = "";

	// default to 4 if its not specified
	private final int DEFAULT_RANDOM_DIGITS = 4;

	private DecimalFormat randomNumberFormatter = randomNumberFormatter(DEFAULT_RANDOM_DIGITS);

	private int randomUpperValue = randomUpperValue(DEFAULT_RANDOM_DIGITS);

	public TimeRandomPkGenerator(int randomDigits) {
		setRandomDigits(randomDigits);
	}

	public TimeRandomPkGenerator() {
		setRandomDigits(DEFAULT_RANDOM_DIGITS);
	}

	/**
	 * Set random digit, onto supported range of 2 digits until 6 digits
	 * Note: <br/>
	 * Values less than 2 or more than 6 are not supported and make generation fail.
	 * 
	 * @param randomDigits
	 */
	public void setRandomDigits(int randomDigits) {
		randomNumberFormatter = randomNumberFormatter(randomDigits);
		randomUpperValue = randomUpperValue(randomDigits);
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public TimeRandomPkGenerator(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
	}

	public TimeRandomPkGenerator(int randomDigits, String suffix) {
		randomNumberFormatter = randomNumberFormatter(randomDigits);
		randomUpperValue = randomUpperValue(randomDigits);
		this.suffix = suffix == null ? "" : suffix;
	}

	public String generate() {

		synchronized (lock) {
			String lastTimeKey = generateTimeKey();

			int randomNumber = randGen().nextInt(randomUpperValue);

			String uniqueString = new StringBuilder(lastTimeKey).append(randomNumberFormatter.format(randomNumber)).append(suffix)
					.toString();

			while (Boolean.TRUE.equals(uniqueDigitMap.get(uniqueString))) {
				lastTimeKey = generateTimeKey();
				randomNumber = randGen().nextInt(randomUpperValue);
				uniqueString = new StringBuilder(lastTimeKey).append(randomNumberFormatter.format(randomNumber)).append(suffix)
						.toString();
			}

			uniqueDigitMap.put(uniqueString, Boolean.TRUE);
			return uniqueString;
		}

	}

	protected DecimalFormat randomNumberFormatter(int randomDigits) {

		switch (randomDigits) {
		case (2):
			return new DecimalFormat("00");
		case (3):
			return new DecimalFormat("000");
		case (4):
			return new DecimalFormat("0000");
		case (5):
			return new DecimalFormat("00000");
		case (6):
			return new DecimalFormat("000000");
		default:
			return null;
		}
	}

	protected int randomUpperValue(int randomDigits) {

		switch (randomDigits) {
		case (2):
			return 100;
		case (3):
			return 1000;
		case (4):
			return 10000;
		case (5):
			return 100000;
		case (6):
			return 1000000;
		default:
			return 0;
		}
	}

	private volatile String lastTimeKey = "";
	/**
	 * to cache all PK under certain time
	 */
	private final Map<String, Boolean> uniqueDigitMap = new HashMap<String, Boolean>();
	/**
	 * yyDDD: years and days ; HHmmssSSS: 24hr time and milliseconds
	 */
	private final SimpleDateFormat timeKeyFormatter = new SimpleDateFormat("yyDDDHHmmssSSS");

	protected String generateTimeKey() {
		final String currentTimeKey = timeKeyFormatter.format(new Date());

		if (!lastTimeKey.equals(currentTimeKey)) {// check whether we are in the same millisecond
			// different time? re-new
			uniqueDigitMap.clear();
			lastTimeKey = currentTimeKey;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Current time key = " + currentTimeKey);
		}

		return currentTimeKey;
	}

	private SecureRandom randGen = null;

	protected SecureRandom randGen() {
		SecureRandom rg = null;
		if (randGen == null) {
			try {
				rg = SecureRandom.getInstance("SHA1PRNG");
				rg.setSeed(rg.generateSeed(20));
				randGen = rg;
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}
		return randGen;
	}

}
