/*
 * Value object for one row of the fixtures list: match number, both teams, date and time as text,
 * two id strings and a tick. Only the tick can change after construction. The ids have no getters,
 * so only code in this package reads them.
 */
package com.belvovan.droid.helpers;

public class Fixture {
	String matchNo, teamA, teamB, date, time, idA, idB;
	boolean checked;

	public Fixture(String matchNo, String teamA, String teamB, String date, String time,
			String idA, String idB, boolean checked) {
		this.matchNo = matchNo;
		this.teamA = teamA;
		this.teamB = teamB;
		this.date = date;
		this.time = time;
		this.idA = idA;
		this.idB = idB;
		this.checked = checked;
	}

	public String getMatchNo() {
		return matchNo;
	}

	public String getTeamA() {
		return teamA;
	}

	public String getTeamB() {
		return teamB;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
