/*
 * A styled text pane that appends text in three named styles: red "error", blue "normal" and dark
 * green "green". The repaint method moves the selection start to the end of the text.
 */
package com.dm.jpolicy.text;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The JPolicyTextArea class.
 */
public class JPolicyTextArea extends JTextPane {
	public static final String NORMAL_TEXT = "normal";
	public static final String ERROR_TEXT = "error";
	public static final String GREEN_TEXT = "green";
	
	/**
	 * Creates a new instance of JPolicyTextArea.
	 */
	public JPolicyTextArea() {
		initStylesForTextPane();
	}

	/**
	 * Returning false keeps the text from being squeezed to the viewport width, so long lines run
	 * across the 2000-pixel preferred width.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	/* Initiate text style
	 * */
	protected void initStylesForTextPane() {
		this.setPreferredSize(new Dimension(2000, 300));
		Style def = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);

		Style regular = addStyle("", def);
		// These calls change the default style of the shared default StyleContext, which is the
		// parent of the "" style.
		StyleConstants.setFontFamily(def, "Monospaced");
		StyleConstants.setFontSize(def, 12);

		Style errStyle = addStyle(ERROR_TEXT, regular);
		StyleConstants.setForeground(errStyle, Color.red);
		StyleConstants.setFontFamily(errStyle, "Monospaced");
		StyleConstants.setFontSize(errStyle, 12);
		
		Style normalStyle = addStyle(NORMAL_TEXT, regular);
		StyleConstants.setForeground(normalStyle, Color.blue);
		StyleConstants.setFontFamily(normalStyle, "Monospaced");
		StyleConstants.setFontSize(normalStyle, 12);

		Style greenStyle = addStyle(GREEN_TEXT, regular);
		StyleConstants.setForeground(greenStyle, new Color(0, 128, 0));
		StyleConstants.setFontFamily(greenStyle, "Dialoginput");
		StyleConstants.setFontSize(greenStyle, 13);
	}
	
	/* Append text to the JPolicyTextArea.
	 * @param 	text:		text to append
	 * 			type:		name of the text style
	 * */
	public void append(String text, String type) {
		try {
			Document doc = this.getDocument();
			// A type with no matching style gives null attributes. Insert failures are silently
			// dropped.
			doc.insertString(doc.getLength(), text, this.getStyle(type));
		} catch (Exception exp) {

		}
	}

	public void repaint() {
		if (this.getDocument() != null)
			this.setSelectionStart(this.getDocument().getLength());
		super.repaint();
	}	
}
