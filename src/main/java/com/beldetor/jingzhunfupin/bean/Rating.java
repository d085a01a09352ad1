/*
 * Holds one rating rule as ten String fields, each with a getter and setter, and adds no
 * validation or derived values. It implements Serializable and declares no constructor, so the
 * implicit no-argument constructor leaves every field null until its setter runs.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

public class Rating implements Serializable {

	private String scoreTypeId;
	private String scoreTypeName;
	private String scoreTargetId;
	private String scoreTargetName;
	private String scoreRuleId;
	private String degreeRuleId;
	/**
	 * Held as one String, as is scoreDegreeNames, and this class neither splits them nor pairs the
	 * two.
	 */
	private String scoreDegreeIds;
	private String scoreDegreeNames;
	/**
	 * Kept as text, so any weighting arithmetic must parse it first, and nothing here rejects a
	 * non-numeric value.
	 */
	private String targetWeight;
	/**
	 * Stored separately from degreeRuleId, so setting one leaves the other unchanged.
	 */
	private String degreeRule;

	public String getScoreTypeId() {
		return scoreTypeId;
	}
	public void setScoreTypeId(String scoreTypeId) {
		this.scoreTypeId = scoreTypeId;
	}
	public String getScoreTypeName() {
		return scoreTypeName;
	}
	public void setScoreTypeName(String scoreTypeName) {
		this.scoreTypeName = scoreTypeName;
	}
	public String getScoreTargetId() {
		return scoreTargetId;
	}
	public void setScoreTargetId(String scoreTargetId) {
		this.scoreTargetId = scoreTargetId;
	}
	public String getScoreTargetName() {
		return scoreTargetName;
	}
	public void setScoreTargetName(String scoreTargetName) {
		this.scoreTargetName = scoreTargetName;
	}
	public String getScoreRuleId() {
		return scoreRuleId;
	}
	public void setScoreRuleId(String scoreRuleId) {
		this.scoreRuleId = scoreRuleId;
	}
	public String getScoreDegreeIds() {
		return scoreDegreeIds;
	}
	public void setScoreDegreeIds(String scoreDegreeIds) {
		this.scoreDegreeIds = scoreDegreeIds;
	}
	public String getTargetWeight() {
		return targetWeight;
	}
	public void setTargetWeight(String targetWeight) {
		this.targetWeight = targetWeight;
	}
	public String getDegreeRuleId() {
		return degreeRuleId;
	}
	public void setDegreeRuleId(String degreeRuleId) {
		this.degreeRuleId = degreeRuleId;
	}
	public String getScoreDegreeNames() {
		return scoreDegreeNames;
	}
	public void setScoreDegreeNames(String scoreDegreeNames) {
		this.scoreDegreeNames = scoreDegreeNames;
	}
	public String getDegreeRule() {
		return degreeRule;
	}
	public void setDegreeRule(String degreeRule) {
		this.degreeRule = degreeRule;
	}



}
