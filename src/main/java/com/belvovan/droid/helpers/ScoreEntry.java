/*
 * Formats the match and score labels once, at construction. For example, teams A and B with scores
 * 2 and 1 give "A  vs  B" and "2    :    1".
 */
package com.belvovan.droid.helpers;

public class ScoreEntry {
	String match = null;
	String score = null;

	public ScoreEntry(String teama, String teamb, String scorea, String scoreb) {
		match = teama + "  " + "vs" + "  " + teamb;
		score = scorea + "    :    " + scoreb;
	}

	public String getMatch() {
		return match;
	}

	public String getScore() {
		return score;
	}

}
