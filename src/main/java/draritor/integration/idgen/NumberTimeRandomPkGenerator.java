/*
 * Turns the String IDs of a TimeRandomPkGenerator into Long values, parsing them with a "0"
 * DecimalFormat. The suffix and random-digit settings pass straight through to the delegate.
 */
package draritor.integration.idgen;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberTimeRandomPkGenerator implements IdGenerator<Long>, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private TimeRandomPkGenerator delegate;
	private final DecimalFormat df = new DecimalFormat("0");
	
	public NumberTimeRandomPkGenerator() {
		this.delegate = new TimeRandomPkGenerator();
	}
	
	public void setSuffix(String suffix) {
		delegate.setSuffix(suffix);
	}
	
	public void setRandomDigits(int randomDigits) {
		delegate.setRandomDigits(randomDigits);
	}
	
	@Override
	public Long generate() {
		try {
			// DecimalFormat is not thread-safe, so parsing is locked on df.
			synchronized(df) {
				return df.parse(delegate.generate()).longValue();
			}
		} catch (ParseException e) {
			// On a ParseException callers get 0L, not an exception.
			return 0L;
		}
	}
}
