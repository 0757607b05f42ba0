package com.dralelix.lidowlib.activity;

/**
 * Holds a reference to the owning activity.
 */
class LidowActivityFatherHolder {
	/**
	 * Fixed at construction and never reassigned.
	 */
	final LidowActivityFather father;

	/**
	 * Sets the father activity.
	 */
	LidowActivityFatherHolder(LidowActivityFather father) {
		this.father = father;
	}
}
