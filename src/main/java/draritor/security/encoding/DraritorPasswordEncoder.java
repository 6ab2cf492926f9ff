package draritor.security.encoding;

import org.springframework.security.authentication.encoding.ShaPasswordEncoder;

/**
 * Salted SHA-256 password encoder, giving the digest as lower case hex.
 */
@SuppressWarnings("deprecation")
public class DraritorPasswordEncoder extends ShaPasswordEncoder {

	public DraritorPasswordEncoder() {
		super(256);
	}
}
