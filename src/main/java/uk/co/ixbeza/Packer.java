/*
 * Declares a static main entry point whose body does nothing.
 */
package uk.co.ixbeza;

public class Packer {

	public static void main (String[] args) {
	}

}
