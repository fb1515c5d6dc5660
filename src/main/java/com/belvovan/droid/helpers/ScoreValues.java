/*
 * Holds a home score and a visitor score as text, both set once in the constructor and read
 * through the getters.
 */
package com.belvovan.droid.helpers;

public class ScoreValues {
	String homeScore = null;
	String visitorScore = null;

	public ScoreValues(String homeScore, String visitorScore) {
		this.homeScore = homeScore;
		this.visitorScore = visitorScore;
	}

	public String getHomeScore() {
		return homeScore;
	}

	public String getVisitorScore() {
		return visitorScore;
	}
}
