/*
 * Pair of home and visitor strings, set at construction and read only through getters outside the
 * package.
 */
package com.belvovan.droid.helpers;

public class TeamPair {
	String home = null;
	String visitor = null;

	public TeamPair(String home, String visitor) {
		this.home = home;
		this.visitor = visitor;
	}

	public String getHome() {
		return home;
	}

	public String getVisitor() {
		return visitor;
	}
}
