/*
 * Plain holder for one meeting, compared by id; MeetingListAdapter reads its title, beginTime and
 * id.
 */
package com.hx.campus.entity;

/**
 * A meeting of the meeting list (MeetingHelper.GetMeetingList).
 */
public class Meeting {

	private String id;
	private String title;
	/**
	 * address, endTime, compere, participant, sponsor and content have setters only here.
	 */
	private String address;
	/**
	 * Kept as a string, not a Date, and shown unchanged by MeetingListAdapter.
	 */
	private String beginTime;
	private String endTime;
	private String compere;
	private String participant;
	private String sponsor;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setCompere(String compere) {
		this.compere = compere;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Two Meeting objects are equal when their ids are equal, so lists can skip rows already
	 * loaded with contains().
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof also rejects null, and two meetings with null ids are equal.
		if (!(o instanceof Meeting))
			return false;
		String otherId = ((Meeting) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Hashes only the id so it agrees with equals; a null id gives 0.
		return id == null ? 0 : id.hashCode();
	}
}
