/*
 * Paints line numbers beside a text document, drawing only the rows inside the clip area and
 * writing numbers only up to the document's line count. The width grows with the widest number
 * painted so far. A double click reports the clicked line to a LineNumberInterface listener. The
 * document and the listener must be set before painting or clicking.
 */
package panel;

import common.ClassString;
import common.Const;
import common.LineNumberInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * 行番号パネル
 *
 */
public class LineNumber extends JComponent implements MouseListener
{
	private static final Color	DEFAULT_FOREGROUND	= Color.BLUE;
	private static final Font	DEFAULT_FONT		= new Font("arial", Font.PLAIN, 11);
	/**
	 * A very tall preferred height lets the component cover any document height inside a scroll
	 * pane.
	 */
	private static final int	HEIGHT				= Integer.MAX_VALUE - 1000000;
	private static final int	MARGIN				= 5;

	private int					lineHeight;
	private int					fontLineHeight;
	/**
	 * Width of the widest line-number text measured so far; numbers are right-aligned to it.
	 */
	private int					currentRowWidth;
	private FontMetrics			fontMetrics;

	private Document			editorDocument;
	
	private LineNumberInterface	lineNumberListener;

	//コンストラクタ
	public LineNumber(JComponent component)
	{
		if(component == null)
		{
			setBackground(Const.lineNumberBackground0);
			setForeground(DEFAULT_FOREGROUND);
			setFont(DEFAULT_FONT);
		}
		else
		{
			setBackground(Const.lineNumberBackground0);
			setForeground(DEFAULT_FOREGROUND);
			setFont(component.getFont());
		}
		// This works because setFont, called just above, has already set fontMetrics; called
		// earlier, it would have no metrics to measure with.
		setPreferredSize(99);
		addMouseListener(this);
	}
	public void setPreferredSize(int row)
	{
		// The width only grows: for row 99 the width of "99" is kept, and a later 100 widens the
		// preferred size to the width of "100" plus 10.
		int width = fontMetrics.stringWidth(String.valueOf(row));
		if(currentRowWidth < width)
		{
			currentRowWidth = width;
			setPreferredSize(new Dimension(width + 10, HEIGHT));
		}
	}
	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		// The metrics and the default line height follow every font change.
		fontMetrics = getFontMetrics(getFont());
		fontLineHeight = fontMetrics.getHeight();
	}
	public int getLineHeight()
	{
		// Zero means no explicit height was set, so the font's line height is used.
		if(lineHeight == 0)
		{
			return fontLineHeight;
		}
		else
		{
			return lineHeight;
		}
	}
	public void setLineHeight(int lineHeight)
	{
		// Zero and negative values are ignored.
		if(lineHeight > 0)
		{
			this.lineHeight = lineHeight;
		}
	}
	public int getStartOffset()
	{
		return 0;
	}
	public void setEditorDocument(Document editorDocument)
	{
		this.editorDocument = editorDocument;
	}
	@Override
	public void paintComponent(Graphics g)
	{
		// テキストの行数チェック
		int lineCnt	= 1;
		try
		{
			String text = editorDocument.getText(0,editorDocument.getLength());
			for(char x : text.toCharArray())
			{
				if(x == '\n') lineCnt++;
			}
		}
		catch(BadLocationException e)
		{
			System.err.println(ClassString.get() + e);
		}
		// 表示
		Color backColor = getBackground();
		Color foreColor = getForeground();
		int lineHeight = getLineHeight();
		int startOffset = getStartOffset();
		Rectangle drawHere = g.getClipBounds();
		// Paint the background
		g.setColor(backColor);
		g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);
		// Determine the range of line numbers to draw
		int startLineNumber = (drawHere.y / lineHeight) + 1;
		int endLineNumber = startLineNumber + (drawHere.height / lineHeight);
		int start = (drawHere.y / lineHeight) * lineHeight + lineHeight - startOffset;

		for(int i = startLineNumber;i <= endLineNumber;i++)
		{
			int x = drawHere.x;
			int wd = drawHere.width;
			// Each row's background is cleared starting 4 pixels below the previous baseline.
			int y = start - lineHeight + 4;
			int hg = lineHeight;
			g.setColor(backColor);
			g.fillRect(x,y,wd,hg);
			String lineNumber = String.valueOf(i);
			int width = fontMetrics.stringWidth(lineNumber);
			// Rows past the last line keep only their background.
			if(i <= lineCnt)
			{
				g.setColor(foreColor);
				g.drawString(lineNumber,MARGIN + currentRowWidth - width,start);
			}
			start += lineHeight;
		}
		// Widens the component when the last visible line number has more digits.
		setPreferredSize(endLineNumber);
	}
	public void setListener(LineNumberInterface listener)
	{
		this.lineNumberListener = listener;
	}
	@Override
	public void mouseEntered(MouseEvent e)
	{
		;
	}
	@Override
	public void mouseExited(MouseEvent e)
	{
		;
	}
	@Override
	public void mousePressed(MouseEvent e)
	{
		;
	}
	@Override
	public void mouseReleased(MouseEvent e)
	{
		;
	}
	@Override
	public void mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() < 2)
		{
			return;
		}
		Point pt = e.getPoint();
		int lineNo = pt.y / getLineHeight() + 1;
		lineNumberListener.lineNumberClicked(lineNo);
	}
}
