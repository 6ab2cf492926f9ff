/*
 * Query criteria for Activity rows, chained on the Example itself. The two datetime conditions
 * make a half-open range: >= one midnight and < the next selects exactly one day, and a row
 * stamped at the second midnight falls in the following day.
 */
package draritor.integration.logger;

import draritor.integration.ExampleCriteria;

import java.util.Date;

public class ActivityExample extends ExampleCriteria {

	public ActivityExample createCriteria() {
		return this;
	}

	public ActivityExample andChannelIdEqualTo(String value) {
		add("channel_id =", value);
		return this;
	}

	public ActivityExample andActivityTypeEqualTo(String value) {
		add("activity_type =", value);
		return this;
	}

	public ActivityExample andSessionIdEqualTo(String value) {
		add("session_id =", value);
		return this;
	}

	public ActivityExample andActivityDatetimeGreaterThanOrEqualTo(Date value) {
		add("activity_datetime >=", value);
		return this;
	}

	public ActivityExample andActivityDatetimeLessThan(Date value) {
		add("activity_datetime <", value);
		return this;
	}
}
