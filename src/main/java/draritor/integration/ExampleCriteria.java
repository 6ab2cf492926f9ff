package draritor.integration;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the MyBatis Example classes: the conditions a caller adds, joined with AND by the
 * mapper XML. Each condition is a column and operator fixed by the Example class, and its value is
 * bound as a statement parameter. An Example with no condition selects every row.
 */
public class ExampleCriteria {

	private final List<Criterion> criteria = new ArrayList<Criterion>();

	protected void add(String condition, Object value) {
		criteria.add(new Criterion(condition, value));
	}

	public List<Criterion> getCriteria() {
		return criteria;
	}

	public static class Criterion {
		private final String condition;
		private final Object value;

		Criterion(String condition, Object value) {
			this.condition = condition;
			this.value = value;
		}

		public String getCondition() {
			return condition;
		}

		public Object getValue() {
			return value;
		}
	}
}
