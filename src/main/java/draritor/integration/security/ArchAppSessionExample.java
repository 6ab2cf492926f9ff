/*
 * Criteria for archived sessions. andDtcreatedLessThan is strict, so a session created exactly at
 * the given time is not selected.
 */
package draritor.integration.security;

import draritor.integration.ExampleCriteria;

import java.util.Date;

public class ArchAppSessionExample extends ExampleCriteria {

	public ArchAppSessionExample createCriteria() {
		return this;
	}

	public ArchAppSessionExample andDtcreatedLessThan(Date value) {
		add("dtcreated <", value);
		return this;
	}
}
