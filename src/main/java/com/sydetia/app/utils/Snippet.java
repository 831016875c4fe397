/*
 * Declares an empty main method that does nothing when run.
 */
package com.sydetia.app.utils;

public class Snippet {

	public static void main(String[] args) {
	}

}
