/*
 * Text field that can upper-case its input after each key release, except when the text starts
 * with a double quote. Its getText drops every double quote, and getRawText returns the text as
 * shown.
 */
package com.dm.jpolicy.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class DmTextField extends JTextField {
	public boolean upperCase;

	public DmTextField(boolean upperCase) {
		this.upperCase = upperCase;
		this.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent event){
				// setText moves the caret to the end, so the caret position is saved here and
				// restored below.
				int pos = getCaretPosition();
				String temp = getRawText();
				// upper-case the input unless it is quoted
				if(DmTextField.this.upperCase && !temp.startsWith("\"")){
					if(!temp.equals(temp.toUpperCase()))
						setText(temp.toUpperCase());
					setCaretPosition(pos);
				}

			}
		});
	}

	// returns the text with all double quotes removed
	public String getText(){
		String temp = super.getText();
		String ret = "";
		// Each pass keeps the text before the next quote and drops the quote itself: "AB" becomes
		// AB.
		while(temp.indexOf("\"") != -1){
			ret = ret + temp.substring(0,temp.indexOf("\""));
			temp = temp.substring(temp.indexOf("\"")+1);
		}
		ret += temp;
		return ret;
	}

	public String getRawText(){
		return super.getText();
	}

	public void setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
	}
}
