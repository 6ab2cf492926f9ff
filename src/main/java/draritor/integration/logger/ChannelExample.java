/*
 * Criteria for Channel rows. andNameLike binds the value unchanged, so the caller supplies any %
 * wildcards.
 */
package draritor.integration.logger;

import draritor.integration.ExampleCriteria;

public class ChannelExample extends ExampleCriteria {

	public ChannelExample createCriteria() {
		return this;
	}

	public ChannelExample andNameLike(String value) {
		add("name like", value);
		return this;
	}
}
