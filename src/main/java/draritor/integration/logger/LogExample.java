/*
 * Criteria for Log rows by channel and time. The >= and < bounds make half-open ranges, so
 * back-to-back windows never share a row.
 */
package draritor.integration.logger;

import draritor.integration.ExampleCriteria;

import java.util.Date;

public class LogExample extends ExampleCriteria {

	public LogExample createCriteria() {
		return this;
	}

	public LogExample andChannelIdEqualTo(String value) {
		add("channel_id =", value);
		return this;
	}

	public LogExample andDateTimeGreaterThanOrEqualTo(Date value) {
		add("date_time >=", value);
		return this;
	}

	public LogExample andDateTimeLessThan(Date value) {
		add("date_time <", value);
		return this;
	}
}
