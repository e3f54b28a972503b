/*
 * Launches the TestKeyEvent2 window, showing it and making a close exit the program.
 */
package z;

import javax.swing.JFrame;

public class TestKeyEvent {

	public static void main(String[] args) {
		TestKeyEvent2 frameTest = new TestKeyEvent2(args);
		frameTest.setVisible(true);
		
		  frameTest.setDefaultCloseOperation(
		            JFrame.EXIT_ON_CLOSE);
	}

}
