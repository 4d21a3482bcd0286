/*
 * Plain holder for one contact-tree node, either a department or a member, with identity by id
 * alone.
 */
package com.hx.campus.entity;

/**
 * A contact tree entry (ContactHelper): type "g" is a department (depart, code, pcode,
 * count, personCount), type "m" a member (name, duty).
 */
public class Contact {

	/**
	 * Identity key: equals and hashCode use only this field, so a department and a member with the
	 * same id count as equal.
	 */
	private String id;
	// g: department, m: member
	private String type;
	private String name;
	private String duty;
	private String depart;
	/**
	 * A department's code; its children name it in their pcode, so the two must match exactly as
	 * strings.
	 */
	private String code;
	// code of the parent department
	private String pcode;
	// number of sub-departments, as text
	private String count;
	// number of members, as text
	private String personCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPersonCount() {
		return personCount;
	}

	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}

	/**
	 * Two Contact objects are equal when their ids are equal, so lists can skip rows already
	 * loaded with contains().
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof also rejects null, and two contacts with null ids are equal.
		if (!(o instanceof Contact))
			return false;
		String otherId = ((Contact) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
