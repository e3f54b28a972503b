/*
 * Test window that lays a transparent text area over an opaque yellow label inside a scrollable
 * layered pane, with key input passed to KeyHandling. The frame listens to its own document. Each
 * insert or removal grows the pane's preferred size to fit the text area's preferred size, so the
 * scroll pane can scroll. It also resizes the text area and the label to match, so the label stays
 * behind the text. Inserted text and the measured size are printed to standard output.
 */
package z;

import common.Const;
import common.KeyHandling;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

class TestKeyEvent2 extends JFrame implements DocumentListener {
	private Document document = null;
	private JLayeredPane pane = null;
	private JTextArea textArea = null;
	private JLabel    label = null;
	
	public TestKeyEvent2(String[] args) {
		final int dispX = 800;
		final int dispY = 600;

		Container contentPane = getContentPane();
		contentPane.setBackground(Const.mainBackground);
		setLayout(new FlowLayout(FlowLayout.LEFT));

		setBounds(40, 40, dispX, dispY);

		pane = new JLayeredPane();
		// With a null layout, the children are placed only by the explicit setSize and setLocation
		// calls below.
		pane.setLayout(null);
		pane.setSize(400, 300);
		pane.setBorder(Const.borderLine1R);
		
		// テキストエリア
		document = new DefaultStyledDocument();
		document.addDocumentListener(this);
		
		textArea = new JTextArea(document);
		pane.add(textArea);
		// The text area sits on PALETTE_LAYER above the label on DEFAULT_LAYER, so text draws over
		// the yellow background, and setOpaque(false) lets the label show through.
		pane.setLayer(textArea, JLayeredPane.PALETTE_LAYER.intValue(), 100);
		textArea.setName("textArea");
		textArea.setSize(400, 300);
		textArea.setLocation(0, 0);
		textArea.addKeyListener(new KeyHandling());
		textArea.setOpaque(false);
		
		// ラベル
		label = new JLabel();
		pane.add(label);
		pane.setLayer(label, JLayeredPane.DEFAULT_LAYER.intValue(), 0);
		label.setName("label");
		label.setSize(400, 300);
		label.setLocation(0, 0);
		label.setBackground(Color.YELLOW);
		label.setOpaque(true);
		
		// スクロール
		JScrollPane scroll = new JScrollPane(pane);
		add(scroll);
		scroll.setPreferredSize(new Dimension(400, 300));	
		scroll.setLocation(20, 20);
	}
	
	@Override 
	public void insertUpdate(DocumentEvent e) {
		resizeLayeredPane(e);
	}
	
	@Override 
	public void removeUpdate(DocumentEvent e) {
		resizeLayeredPane(e);
	}

	@Override 
	public void changedUpdate(DocumentEvent e) {
	}
	
	private void resizeLayeredPane(DocumentEvent e) {
		String text = "";
		try {
			// Only insert events read the text, at the event's offset and length; after a removal
			// the text stays empty.
			if (e.getType() == DocumentEvent.EventType.INSERT) text = document.getText(e.getOffset(), e.getLength());
		}
		catch(BadLocationException ee) {
			System.err.println(ee.toString());
		}
		Dimension dim = textArea.getPreferredSize();
		System.out.printf("text=%s size=%d-%d \n", text, dim.width, dim.height);
		
		Dimension paneDim = pane.getSize();
		int w = paneDim.width;
		int h = paneDim.height;
		// Each dimension is the larger of the pane's current size and the text area's preferred
		// size; a 400x300 pane with a text area preferring 520x120 gives 520x300.
		if (dim.width > w)
			w = dim.width;
		if (dim.height > h)
			h = dim.height;
		pane.setPreferredSize(new Dimension(w, h));
		textArea.setSize(new Dimension(w, h));
		label.setSize(new Dimension(w, h));
	}
}
