/*
 * Unchecked exception whose constructors pass an optional message straight to RuntimeException.
 */
package com.a.a;

public class z extends RuntimeException {
	public z() {
		super();
	}

	public z(String message) {
		super(message);
	}
}
