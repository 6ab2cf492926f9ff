/*
 * Criteria for AppSession rows. andTokenEqualTo finds a session by its token, binding the token as
 * a parameter.
 */
package draritor.integration.security;

import draritor.integration.ExampleCriteria;

public class AppSessionExample extends ExampleCriteria {

	public AppSessionExample createCriteria() {
		return this;
	}

	public AppSessionExample andTokenEqualTo(String value) {
		add("token =", value);
		return this;
	}
}
