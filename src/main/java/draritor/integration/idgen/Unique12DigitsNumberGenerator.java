/*
 * Builds 12-digit numeric IDs from a prefix, a zero-padded time key counted from a configurable
 * epoch, one check digit and a zero-padded random part, and can later check an ID's layout, time
 * key range and check digit. Constructors set the prefix and time-key width, then init derives the
 * random width, the random bound, the precision and the largest valid key. generate holds a lock
 * while it draws candidates and records each issued ID in a map. generateTimeKey empties that map
 * whenever the key changes, so the map only ever holds IDs of the current key.
 */
package draritor.integration.idgen;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a 12-digit number generation scheme. Each number consists of:
 * 
 * <ul>
 * <li> prefix (which can be useful for identifying institution you're dealing with) </li>
 * <li> time key (compressed time since the epoch) </li>
 * <li> 1 digit checksum </li>
 * <li> random number filling the remaining digits </li>
 * </ul>
 * 
 *
 */
public class Unique12DigitsNumberGenerator implements VerifiableIdGenerator<String>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Monitor that generate holds across key creation, the random draw and the update of the
	 * issued-ID map.
	 */
	private final Serializable lock = new String();
	
	public static final long MAX_TIME_KEY  = 9998L;
	/**
	 * Only a starting value: every constructor calls init, which replaces precision with one
	 * computed from the epoch window.
	 */
	public static final long PRECISION     = 31565077L;
	
	/**
	 * Window bounds in the yyyyMMddHHmm form read by CompactTimeFormatter.getDate; epoch and
	 * endTime below hold them as milliseconds.
	 */
	public static final String DEFAULT_EPOCH = "202210010000";
	public static final String DEFAULT_END   = "203210010000";
	public static final String DEFAULT_PREFIX = "00";
	
	private long epoch = CompactTimeFormatter.getDate(DEFAULT_EPOCH).getTime();
	private long endTime = CompactTimeFormatter.getDate(DEFAULT_END).getTime();//UNIX epoch time when 10 year window finished
	private String prefix = DEFAULT_PREFIX;//default
	private long precision = PRECISION;
	
	/**
	 * Zero patterns for DecimalFormat that pad the time key and the random part to fixed widths;
	 * randomCeiling is the exclusive bound for random draws and maxTimeKey is the largest key
	 * verify accepts.
	 */
	private String timeFormat;
	private String randomFormat;
	private int randomCeiling;
	private long maxTimeKey;
	
	/**
	 * The prefix "0" and a 5-digit key leave init 11 - 1 - 5 = 5 random digits, so randomCeiling
	 * is 100000.
	 */
	public Unique12DigitsNumberGenerator(){
		prefix = "0";
		setTimeLength(5);
		init();
	}
	
	@Deprecated
	public Unique12DigitsNumberGenerator (int prefix) {
		setPrefix(prefix);
		setTimeLength(5);
		init();
	}
	
	/**
	 * The prefix length plus timeLength must not exceed 11; above that Math.pow yields a fraction
	 * that casts to 0, and nextInt then throws IllegalArgumentException.
	 */
	public Unique12DigitsNumberGenerator (String prefix, int timeLength) {
		this.prefix = prefix;
		setTimeLength(timeLength);
		init();
	}
	
	/**
	 * Changes only the pattern; the random width, precision and maxTimeKey follow the new length
	 * only once init runs again.
	 */
	public void setTimeLength(int timeLength){
		timeFormat = getZeroes(timeLength);
	}
	
	private String getZeroes(int length){
		StringBuilder sb = new StringBuilder();
		for ( int i=0;i<length;i++)
			sb.append('0');
		return sb.toString();
	}
	
	/**
	 * For example, 5 gives 99999, the largest value a 5-digit key can show.
	 */
	private long getMaxTimeNumber(int length){
		StringBuilder sb = new StringBuilder();
		for ( int i=0;i<length;i++)
			sb.append('9');
		return Long.parseLong(sb.toString());
	}
	
	public String generate() {
		
		DecimalFormat df = new DecimalFormat(randomFormat);
		String uniqueString = null;
        synchronized(lock) {
        
        	String lastTimeKey = generateTimeKey();
			long randomNumber = randGen().nextInt(randomCeiling);
				
			int checkdigit  = generateCheckSum(lastTimeKey, randomNumber);
			
			uniqueString = new StringBuilder(this.prefix)
			                .append(lastTimeKey)
			                .append(checkdigit)
			                .append(df.format(randomNumber))
			                .toString();	
			
			// A string already issued under the current key is drawn again; if all randomCeiling
			// values of one key are taken, the loop keeps drawing until the key changes.
			while ( Boolean.TRUE.equals(unique12DigitMap.get(uniqueString))) {
				lastTimeKey = generateTimeKey();
				randomNumber = randGen().nextInt(randomCeiling);
					
				checkdigit  = generateCheckSum(lastTimeKey, randomNumber);
				
				uniqueString = new StringBuilder(this.prefix)
				                .append(lastTimeKey)
				                .append(checkdigit)
				                .append(df.format(randomNumber))
				                .toString();		
			}
			
			unique12DigitMap.put(uniqueString, Boolean.TRUE);
        }

		return uniqueString;
}

/**
 * The random width fills the 11 digits left after the check digit, so every ID is 12 digits long.
 */
public void init(){
	int timeLength = timeFormat.length();
	int randomLength = 11 - this.prefix.length() - timeLength;
	randomFormat   = getZeroes(randomLength);
	randomCeiling  = (int)Math.pow(10, randomLength);
	
	precision = CompactTimeFormatter.calculateNeededPrecision(epoch, endTime, getMaxTimeNumber(timeLength));
			
	// The number of precision steps in the window; a later key would fall past endTime.
	maxTimeKey = (endTime-epoch)/precision;

}

private volatile String lastTimeKey = "";
/**
 * to cache all PK under certain time
 */
private final Map<String, Boolean> unique12DigitMap = Collections.synchronizedMap( new HashMap<String, Boolean>() );

/**
 * Time since the epoch in precision units, as returned by CompactTimeFormatter, zero padded to the
 * time-key width.
 */
protected String generateTimeKey() {
	DecimalFormat  df = new DecimalFormat(timeFormat);		
	String currentTimeKey = df.format(CompactTimeFormatter.getTimeSinceEpoch(epoch, new Date().getTime(), precision));

	if ( !lastTimeKey.equals(currentTimeKey) ){//check whether the time key changed
		//different time? re-new
		unique12DigitMap.clear();
		lastTimeKey = currentTimeKey;
	}

	return currentTimeKey;
}

/**
 * Example: prefix "0", key "01234" and random 56789 give (0 + 1234 + 56789) % 10 = 3, so the ID is
 * "001234356789".
 */
protected int generateCheckSum(String  timeKey, long random) {
	
	// The prefix must be all digits; setPrefix(null) stores the text "null", and parseLong then
	// throws NumberFormatException.
	long pref = Long.parseLong(this.prefix);
	DecimalFormat  df = new DecimalFormat(timeFormat);	
	long time;
	try {
		time = df.parse(timeKey).longValue();
	} catch (ParseException e) {
		throw new RuntimeException(e);
	}

	return (int) ( (pref + time + random)%10 ); 
}

private SecureRandom randGen = null;

/**
 * Creates the generator lazily on first use; generate calls this under the lock, and a generator
 * passed to setRandGen skips the creation.
 */
protected SecureRandom randGen() {
	SecureRandom rg = null;
	if ( randGen == null ) {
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

public void setPrefix(String prefix){
	this.prefix = String.valueOf(prefix);
}

/**
 * Locates the fields from the current prefix length and time width, so the verifier must be set up
 * like the generator; the prefix digits themselves are not compared.
 */
public boolean verify(String generatedId) {
	if ( generatedId == null )
		return false;
	
	if ( !generatedId.matches("\\d{12}") )
		return false;
	
	int timeKeyStart = this.prefix.length();
	int timeKeyEnd = timeKeyStart + timeFormat.length();
	String timeKey = generatedId.substring(timeKeyStart, timeKeyEnd);
	if ( Long.valueOf(timeKey) > maxTimeKey )
		return false;
	
	// the first random digit is skipped; it does not affect the checksum modulo 10
	int random = Integer.valueOf(generatedId.substring(timeKeyEnd+2));
	
	// The check digit sits right after the time key; with the defaults that is index 6.
	int originalCkSum = Integer.valueOf(generatedId.substring(timeKeyEnd,timeKeyEnd+1));//right at the checksum 
	int recalculatedCkSum = generateCheckSum(timeKey, random);
	return originalCkSum == recalculatedCkSum;
}

public long getEpoch() {
	return epoch;
}

/**
 * Like the string setters below, this changes no derived value: precision and maxTimeKey follow
 * only after init runs again.
 */
public void setEpoch(long epoch) {
	this.epoch = epoch;
}

public long getPrecision() {
	return precision;
}

/**
 * Any later init call replaces this value.
 */
public void setPrecision(long precision) {
	this.precision = precision;
}


public SecureRandom getRandGen() {
	return randGen;
}

public void setRandGen(SecureRandom randGen) {
	this.randGen = randGen;
}

public void setEpochString(String yyyyMMddHHmm) {
	this.epoch = CompactTimeFormatter.getDate(yyyyMMddHHmm).getTime();
}

public void setEndTimeString(String yyyyMMddHHmm) {
	this.endTime = CompactTimeFormatter.getDate(yyyyMMddHHmm).getTime();
}

@Deprecated
public void setPrefix(int prefix) {
	// Values from 100 up keep all their digits, so 123 becomes "123" and shortens the random part.
	this.prefix = new DecimalFormat("00").format(prefix);
}

}
