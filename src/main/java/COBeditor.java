/*
 * Launches the editor: builds the main window from the command-line arguments, sets an icon read
 * relative to the working directory, and shows it.
 */
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class COBeditor {

	 public static void main(String[] args) {
		COBeditor2 frame = new COBeditor2(args);
	    //JFrameのタイトルにアイコンを付ける
	    ImageIcon icon = new ImageIcon("./icon/COBeditor.png");
	    frame.setIconImage(icon.getImage());
	    frame.setVisible(true);
		//フレームの閉じ方変更
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

	}

}
