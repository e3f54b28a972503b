/*
 * Swaps each FontUIResource entry in the look-and-feel defaults for the given font.
 */
package common;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * GUI共通処理
 */
public class GuiUtility {

	/**
	 * Swing UI の既定フォントを設定する
	 * @param font フォント
	 */
	public static void setFont(Font font) {
		FontUIResource fontResource = new FontUIResource(font);
		// toArray snapshots the keys, so put does not disturb the loop.
		for (Object key : UIManager.getLookAndFeelDefaults().keySet().toArray()) {
			if (UIManager.get(key) instanceof FontUIResource) {
				UIManager.put(key, fontResource);
			}
		}
	}
}
