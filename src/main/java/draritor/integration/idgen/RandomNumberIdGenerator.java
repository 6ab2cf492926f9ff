package draritor.integration.idgen;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Random number ID generator using the SHA1PRNG algorithm.
 * By default it generates 8-digit numbers (10000000-99999999).
 */
public class RandomNumberIdGenerator implements IdGenerator<Integer>, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private SecureRandom randGen=null;	
	
	public static final int DEFAULT_UPPER_BOUND = 100000000;
	public static final int DEFAULT_LOWER_BOUND = 10000000;
	
	private int upperBound;
	private int lowerBound;
	
	/**
	 * This is a distinct String instance rather than a literal, so no other code shares this
	 * monitor. It also guards the lazy creation in randGen.
	 */
	private final Serializable lock = new String();
	
	public RandomNumberIdGenerator() {
		this.upperBound = DEFAULT_UPPER_BOUND;
		this.lowerBound = DEFAULT_LOWER_BOUND;
	}
	
	/**
	 * A negative lower bound or a non-positive upper bound falls back to its default. The lower
	 * bound must stay below the upper bound, or nextInt throws IllegalArgumentException.
	 */
	public RandomNumberIdGenerator(int lowerBound, int upperBound) {
		if(lowerBound < 0) {
			this.lowerBound = DEFAULT_LOWER_BOUND;
		} else {
			this.lowerBound = lowerBound;
		}
		
		if(upperBound <= 0) {
			this.upperBound = DEFAULT_UPPER_BOUND;
		} else {
			this.upperBound = upperBound;
		}
	}

	/**
	 * Created once, on first use, and seeded from the system's entropy source. Callers hold lock.
	 */
	protected SecureRandom randGen() {
		SecureRandom rg = null;
		if(randGen==null)
			try {
				rg=SecureRandom.getInstance("SHA1PRNG");
				rg.setSeed(rg.generateSeed(20));
				randGen=rg;
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e); 
			}
		return randGen;
	}
	
	/**
	 * @return random number from lower bound (inclusive) to upper bound (exclusive)
	 */
	@Override
	public Integer generate()
	{
		synchronized(lock) {
			// nextInt(n) returns 0 to n-1, so the defaults give 10000000 to 99999999.
			return lowerBound + randGen().nextInt(upperBound - lowerBound);
		}
	}
}
