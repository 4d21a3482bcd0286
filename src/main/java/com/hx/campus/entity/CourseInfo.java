/*
 * Serializable holder for one locally stored course, passed between screens in an Intent and
 * compared by id.
 */
package com.hx.campus.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the local CourseInfo table (CourseInfoHelper); it travels to CourseDetailActivity
 * in an Intent. courseNature, courseTerm and courseYear hold spinner positions as text.
 */
public class CourseInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across builds while the fields stay compatible;
	 * otherwise Java derives one from the class shape.
	 */
	private static final long serialVersionUID = -3214580771290384871L;
	/**
	 * The identity key for equals and hashCode; the other fields do not affect equality.
	 */
	private String id;
	private String courseName;
	private String courseType;
	/**
	 * A spinner position kept as text, e.g. "0" for the first entry.
	 */
	private String courseNature;
	private String period;
	private String credits;
	private String courseYear;
	private String courseTerm;
	private String courseTime;
	private String courseAddr;
	private String college;
	private String teacherNo;
	private String teacherName;
	/**
	 * Only a setter exists. Date is Serializable, so the value travels with the object in an
	 * Intent.
	 */
	private Date updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getCourseNature() {
		return courseNature;
	}

	public void setCourseNature(String courseNature) {
		this.courseNature = courseNature;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(String courseYear) {
		this.courseYear = courseYear;
	}

	public String getCourseTerm() {
		return courseTerm;
	}

	public void setCourseTerm(String courseTerm) {
		this.courseTerm = courseTerm;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public void setCourseTime(String courseTime) {
		this.courseTime = courseTime;
	}

	public String getCourseAddr() {
		return courseAddr;
	}

	public void setCourseAddr(String courseAddr) {
		this.courseAddr = courseAddr;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getTeacherNo() {
		return teacherNo;
	}

	public void setTeacherNo(String teacherNo) {
		this.teacherNo = teacherNo;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Two CourseInfo objects are equal when their ids are equal, so lists can skip rows already
	 * loaded with contains().
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof also rejects null. Two courses with null ids are equal, so rows not yet given
		// an id all match each other in contains().
		if (!(o instanceof CourseInfo))
			return false;
		String otherId = ((CourseInfo) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Hashes the id alone to agree with equals; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
