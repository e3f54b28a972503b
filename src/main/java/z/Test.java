/*
 * Starts the interpreter test window by creating a FrameTest and showing it.
 */
package z;

public class Test {
	public static void main(String[] args) {
		FrameTest frameTest = new FrameTest(args);
		frameTest.setVisible(true);
	}
}
