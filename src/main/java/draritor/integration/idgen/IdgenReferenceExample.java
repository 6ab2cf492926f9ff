/*
 * Query criteria for IdgenReference rows. createCriteria returns the Example itself, so conditions
 * chain on one object, and orderByClause is carried for the mapper.
 */
package draritor.integration.idgen;

import draritor.integration.ExampleCriteria;

public class IdgenReferenceExample extends ExampleCriteria {

	private String orderByClause;

	public IdgenReferenceExample createCriteria() {
		return this;
	}

	public IdgenReferenceExample andOwnerEqualTo(String value) {
		add("owner =", value);
		return this;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}
}
