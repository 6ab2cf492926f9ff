/*
 * Row bean for a seq registration. It holds id, owner and seq with no checks, and any of them may
 * be null.
 */
package draritor.integration.idgen;

/**
 * One server ID: the seq registered for an owner.
 */
public class IdgenReference {

	private Integer id;
	private String owner;
	private Integer seq;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
