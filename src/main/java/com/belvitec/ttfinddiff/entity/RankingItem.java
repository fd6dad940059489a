/*
 * Holds one ranking row's rank, score and name as strings, plus a flag that RankingAdapter uses to
 * mark the player's own entry.
 */
package com.belvitec.ttfinddiff.entity;

public class RankingItem{
	/**
	 * RankingAdapter parses this as an integer, so it must hold digits.
	 */
	private String ranking;
	private boolean flag=false;
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	private String score;
	private String name="";

	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	@Override
	public String toString() {
		return "RankingItemer [ranking=" + ranking + ", score=" + score
				+ ", name=" + name + "]";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
