package com.dm.jpolicy.text;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.sql.SQLKeyWords;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.tokenmarker.SQLTokenMarker;
import org.syntax.jedit.tokenmarker.Token;

/**
 * This class is derived from {@link org.syntax.jedit.JEditTextArea},
 * with javax.swing.text.JTextArea capability added.
 * <p> 
 * A content displayed in this pane could be a file content, or file fragment,
 * or file string, or any else. </p> 
 * <p>
 * It is derived from jEdit JEditTextArea text area, including support for 
 * syntax highlight feature, right-click popup menu etc.</p>
 * 
 */

public class JPolicyTextPane extends JEditTextArea {
	private ResourceBundle res = Constant.res;
	private StringBuffer buffer = new StringBuffer();
	private final UndoManager undo = new UndoManager();

	private JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * Field initializers read Constant.res, so it must hold these keys before construction; a
	 * missing key throws MissingResourceException.
	 */
	private JMenuItem NewMI = new JMenuItem(res.getString("menu.new.text"));
	private JMenuItem CopyMI = new JMenuItem(res.getString("menu.copy.text"));
	private JMenuItem CutMI = new JMenuItem(res.getString("menu.cut.text"));
	private JMenuItem PasteMI = new JMenuItem(res.getString("menu.paste.text"));
	private JMenuItem SelectAllMI = new JMenuItem(res.getString("menu.selectAll.text"));
	public static final int FORWARD = 0;
	public static final int BACKWARD = 1;
	/**
	 * Snapshot used by find; it is refreshed only when a search starts at the beginning (forward)
	 * or at the end (backward), and by replace.
	 */
	private String text = this.getText();
	private int textStartPoint;
	private int strStartPoint = 0;
	private String foundStr;
	private int foundType;
	private boolean isFound = false;
	private String replaceString = null;

	/**
	 * Creates a new instance of JPolicyTextPane. 
	 */
	public JPolicyTextPane() {
		init();
	}

	/**
	 * init.
	 */
	private void init() {
		setBorder(BorderFactory.createLoweredBevelBorder());

		NewMI.setFont(Constant.FONT);
		CopyMI.setFont(Constant.FONT);
		CutMI.setFont(Constant.FONT);
		PasteMI.setFont(Constant.FONT);
		SelectAllMI.setFont(Constant.FONT);
		
		popupMenu.add(NewMI);
		popupMenu.add(new JSeparator());
		popupMenu.add(CopyMI);
		popupMenu.add(CutMI);
		popupMenu.add(PasteMI);
		popupMenu.add(new JSeparator());
		popupMenu.add(SelectAllMI);
		// Indexes count separators too: 0 is New, 1 the first separator.
		setMenuItemVisible(0,false);		
		setMenuItemVisible(1,false);		

		this.setRightClickPopup(popupMenu);

		// The new document must be set before the undo listener is added below, or the listener
		// would watch the replaced one.
		super.setDocument(new SyntaxDocument());
		setLineHighlightColor(new Color(218, 239, 254));
		
		// turn off line-number display
		this.setLineNumberEnabled(false);
		this.setMinimumSize(new Dimension(16, 60));
		this.setPreferredSize(new Dimension(10, 46));

		this.setTokenMarker(new SQLTokenMarker(getKeywords()));

		NewMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setText("");
			}
		});
		CopyMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copy();
			}});
		CutMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cut();
			}});
		PasteMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paste();
			}});
		SelectAllMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllText();
			}});
		this.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) 
			{
				int units = e.getUnitsToScroll();
				// The offsets make scrollTo move the first line by exactly units. E.g. firstLine
				// 10, units 3, visibleLines 20, electricScroll 3 gives 10+3+16 = 29, and showing
				// 29 with that margin makes line 13 first.
				int line_to_scroll_to = firstLine + units;
				if(units < 0) {	/* scroll up */
					line_to_scroll_to += electricScroll;
					if(line_to_scroll_to < 0) line_to_scroll_to = 0;
				} else if(units > 0) {	/* scroll down */
					line_to_scroll_to += (visibleLines - 1) - electricScroll;
					if(line_to_scroll_to >= getLineCount()) 
						line_to_scroll_to = getLineCount() - 1;
				}
				scrollTo(line_to_scroll_to, 0);
			}
		});
		getDocument().addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent evt) {
				// Every document edit is recorded, so undo and redo step through all of them.
				undo.addEdit(evt.getEdit());
			}});
	 }

	/**
	 *@param 	index:	menu item index in popup menu
	 *			visible:menu item setting of visible
	 */
	public void setMenuItemVisible(int index, boolean visible){
		// Order is 0 New, 1 separator, 2 Copy, 3 Cut, 4 Paste, 5 separator, 6 Select All.
		this.popupMenu.getComponentAtIndex(index).setVisible(visible);
	}

	/**
	 * repaints entire text component.
	 */
	public void repaint() {
		getPainter().repaint();
	}

	/**
	 * requests focus on the entire text component.
	 */
	public void requestFocus(){
		super.requestFocus();
		this.blinkCaret();			/*sets focus on the caret.*/
	}

	/**
	 * sets the entire text component to be editable or not.
	 * @param editable boolean True == editable.
	 */	 
	 public void setTextEditable( boolean editable )
	 {
	   super.setEditable( editable ) ;
	   if ( editable == false )
		   this.popupMenu.setVisible(false) ;
	 }
    
	/**
	 * undo one step on text content
	 */
 	public void undo(){
  	    try{
      		if (undo.canUndo()) {
        		undo.undo();
	  		}		
   	    }catch (CannotUndoException e){
   	    }		 	
	}

    /**
     *  redo one step the text content.
     */
  	public void redo(){
		try{
	  		if (undo.canRedo()) {
	  			undo.redo();
	  		}
	  	}catch (CannotRedoException e) {
	  	}
	  	
	}

  	/**
  	 * deletes the selected string (in the text component) and moves it to the clipboard.
  	 */
  	public void cut() {
  		super.cut();
		this.requestFocus();  		
  	}    
    
	/**
	 * copys selected string (in the text component) to the clipboard.
	 */
	public void copy() {
		super.copy();
		this.requestFocus();		
	}
    
	/**
	 * pastes the string currently held in the clipboard, at the current insertion point.
	 */
	public void paste() {
		super.paste();
		this.requestFocus();		
	}
    
	/**
	 * selects all text in the entire text component.
	 */
	public void selectAllText() {
		super.selectAll();
		this.requestFocus();
		// Resets any color set through setSelectionColor.
		getPainter().setSelectionColor(getDefaults().selectionColor);
	}

	/** 
	 * Line numbers are not supported; this does nothing.
	 * @param enabled Whether line number will be enabled.
	 * */
	 public void setLineNumberEnabled(boolean enabled) {
	 }
	 
	/**
	 * sets the line highlight color.
	 * @param lineHighlightColor The lineHighlight Color.
	 */
	public final void setLineHighlightColor(Color lineHighlightColor) {
		painter.setLineHighlightColor(lineHighlightColor);
	}
	
	/**
	 * sets highlight display for the line.
	 * @param lineHighlight boolean  Whether line has to be displayed highlighted or not.
	 */
	public void setLineHighlightEnabled(boolean lineHighlight) {
        painter.setLineHighlightEnabled(lineHighlight);
    }

	/**
	 * gets the selection color of the text component.
	 * @return selection color Color.
	 */
	public Color getSelectionColor() {
		return painter.getSelectionColor();
	}
    
    /**
     * sets the selection color in the text component.
     * @param color The selection Color.
     */
    public void setSelectionColor(Color color) {
    	painter.setSelectionColor(color);
    }
    
    /**
	 * finds string in text content starting from FORWARD/BACKWARD find type.
	 * @param 	target	The string to find.
	 * 			type	FORWARD, BACKWARD search type.
     */
    public void find(String target, int type) {
        // A FORWARD search starts at 0 and a BACKWARD one at the end, so the snapshot is refreshed.
        find(type == FORWARD ? 0 : getText().length(), target, type);
    }
    
    /**
     * finds string in text content, starting at startPoint position.
     *  @param 	 startPoint  starting point.
     *  		 target		 The string to find.
     * 			 type		 FORWARD, BACKWARD search type.    
     */
    public void find(int startPoint, String target, int type) {
		this.requestFocus();
    	foundStr = target;
		foundType = type;
		if (foundType == FORWARD) { /* from beginning of text */
			if (startPoint == 0)
				text = processText(getText());
			// Case-insensitive: both sides are lowercased. Later calls with a nonzero start search
			// the snapshot, not the live text.
			strStartPoint = text.toLowerCase().indexOf(foundStr.toLowerCase(), startPoint);
			if(strStartPoint == -1){
				text = null;
				JOptionPane.showMessageDialog(this, 
					res.getString("dialog.search.end"), 
					"JPolicy", JOptionPane.INFORMATION_MESSAGE);
				// Clearing isFound turns findNext into a no-op until a new find.
				isFound = false;
				return;
			}
			this.setCaretPosition(strStartPoint);
			select(strStartPoint, strStartPoint + foundStr.length());
        	if (this.replaceString == null) {				
				// The next forward search begins just past this match, e.g. "abc" found at 4
				// continues from 7.
				strStartPoint += foundStr.length();
			} else {               
				strStartPoint += replaceString.length();
				
			}
			isFound = true;
		}
		else { /* from end of text */
			if(startPoint == this.getText().length()){
				text = processText(this.getText());
				startPoint = text.length();
			}
			// Truncation keeps only matches that end before startPoint, and strStartPoint stays at
			// the match start. E.g. in "ab ab" from 5 the match is at 3, then findNext searches
			// "ab " and finds 0.
			text = text.substring(0,startPoint);
			strStartPoint = text.toLowerCase().lastIndexOf(foundStr.toLowerCase());
			if(strStartPoint == -1){
				text = null;
				JOptionPane.showMessageDialog(this, 
					res.getString("dialog.search.end"),
					"JPolicy", 
					JOptionPane.INFORMATION_MESSAGE);
				isFound = false;
				return;
			}
			select(strStartPoint, strStartPoint + foundStr.length());
        	isFound = true;		
		}
		
	}
    
    /**
     * finds the next the target string in text content.
     * @see #find(String,int)
     * @see #find(int,String,int)
     */
    public void findNext() {
    	if(!isFound) return;
    	find(strStartPoint, foundStr, foundType);
    }
    
    /**
     * replaces the selection with the specified string.
     * @param replaceString  The string to replace.
     */
    public void replace(String replaceString) {
        // A forward search goes on just past the replacement.
        if (foundType == FORWARD)
            strStartPoint = getSelectionStart() + (replaceString == null ? 0 : replaceString.length());
        replaceSelection(replaceString);
        // Refreshed so later searches see the replaced text.
        text = processText(this.getText());
    }
        
    /**
     * replaces selected string with specified string.
     * @param content The replacement string; null or empty removes the selection.
     */
    public void replaceSelection(String content) {
        SyntaxDocument doc = getDocument();
        if (doc != null) {
            try {
    		    int start = getSelectionStart();
    		    int end = getSelectionEnd();
    			// Null or empty content deletes the selection; with no selection that removes
    			// nothing.
    			if(content != null && content.length() != 0) 
        		{
            		// A selection is replaced; otherwise the content is inserted at the caret.
            		if(end > start) 
            			doc.replace(start, end - start, content, null);
                	else 
	                    doc.insertString(start, content, null);                        
                }else {
    		        doc.remove(start,end-start);
    			}
   	    	}catch(BadLocationException e){
	   	    }
	  	    this.repaint();    			
        }
    }       

    /**
     * process text.
     * @param text        text to process.
     */
    private String processText(String text){
		return text;
    }    

	/** 
	 * get find and replace state
	 */
	public boolean isFound(){
		return isFound;
	}
	
    /**
     * goToLine asks for a line number in an input dialog
     * and moves the caret to the start of that line.
     */
	public void goToLine() {
		
		String text = JOptionPane.showInputDialog(this,
												res.getString("message.line.num"),
												res.getString("message.line.go"),
												JOptionPane.QUESTION_MESSAGE);
		if (text != null) {
			try {
				int line = Integer.parseInt(text);
				// Clamped to 1..line count, then made 0-based. E.g. "0" goes to the first line,
				// "999" in 50 lines to the last. Non-numeric input does nothing.
				if (line < 1)
					line = 1;
				if (line > this.getLineCount())
					line = this.getLineCount();
				line--;
				int start = this.getLineStartOffset(line);
				select(start, start);
			}
			catch (NumberFormatException ex1) {
			}
			catch (Exception ex2) {
			}
		}
	}

	/**
	 * append text to the JPolicyTextPane's string buffer.
	 * @param text
	 * @return JPolicyTextPane
	 */
	public JPolicyTextPane append(String text){
		// Only buffers; nothing is shown until showText, and clear empties both.
		this.buffer.append(text);
		return this;
	}
	
	/**
	 * append text to the JPolicyTextPane's string buffer.
	 * @param text
	 * @return JPolicyTextPane
	 */	
	public JPolicyTextPane append(StringBuffer text){
		this.buffer.append(text);
		return this;
	}
	
	/**
	 * display all text content in string buffer to the pane. 
	 */		
	public void showText(){
		// Shows the whole buffer each time; the buffer is not emptied.
		this.setText(buffer.toString());
	}
	
	/**
	 * reset text pane and string buffer. 
	 */			
	public void clear(){
		this.setText("");
		this.buffer.delete(0,buffer.length());
	}
	
	/**
	 * returns the default text area settings: TextAreaDefaults.
	 */
	public TextAreaDefaults getDefaults () {
		return TextAreaDefaults.getDefaults();
	}

	/**
	 * set the selection color to default color
	 */
	public void setDefaultSelectionColor () {
		this.setSelectionColor(TextAreaDefaults.getDefaults().selectionColor);
	}

    /**
     * Builds the keyword map used for SQL syntax highlighting.
     * @return KeywordMap keywords   
     */
    public KeywordMap getKeywords() {
    	int i;
		String[] kws;
        // true makes lookups ignore case.
        KeywordMap sqlKeywords = new KeywordMap(true);
        for(i = 0; i < SQLKeyWords.SQL99Labels.length; i++)
            sqlKeywords.add(SQLKeyWords.SQL99Labels[i], Token.LABEL);

        for(i = 0; i < SQLKeyWords.SQL99Keywords.length; i++)
            sqlKeywords.add(SQLKeyWords.SQL99Keywords[i], Token.LABEL);

        for(i = 0; i < SQLKeyWords.actions.length; i++)
			sqlKeywords.add(SQLKeyWords.actions[i], Token.LABEL);
			
		kws =	SQLKeyWords.Dm3StringFunctions;
		// These loops accept a null array and stop at the first null or empty entry; the other
		// loops need full arrays.
		for (i = 0; kws != null && i < kws.length 
                && kws[i] != null && kws[i].length() > 0; i++) {
		    sqlKeywords.add(kws[i], Token.LABEL);
		}

		kws =	SQLKeyWords.Dm3SystemFunctions;
		for (i = 0; kws != null && i < kws.length 
                && kws[i] != null && kws[i].length() > 0; i++) {
	    		sqlKeywords.add(kws[i], Token.LABEL);
		}

		kws =	SQLKeyWords.Dm3TimeDateFunctions;
		for (i = 0; kws != null && i < kws.length
				&& kws[i] != null && kws[i].length() > 0; i++) {
				sqlKeywords.add(kws[i], Token.LABEL);
		}

		kws =	SQLKeyWords.Dm3SQLKeywords;
		for (i = 0; kws != null && i < kws.length 
                && kws[i] != null && kws[i].length() > 0; i++) {
				sqlKeywords.add(kws[i], Token.LABEL);
		}
	              
		for(i = 0; i < SQLKeyWords.Dm3ExtraKeywords.length; i++)
				sqlKeywords.add(SQLKeyWords.Dm3ExtraKeywords[i], Token.LABEL);

		
		kws =  SQLKeyWords.Dm3NumericFunctions;
		for (i = 0; kws != null && i < kws.length 
                && kws[i] != null && kws[i].length() > 0; i++){
	    		sqlKeywords.add(kws[i], Token.OPERATOR);
		}
		
        kws =  SQLKeyWords.Datatypes;
        for (i = 0; kws != null && i < kws.length 
                && kws[i] != null && kws[i].length() > 0; i++){
            sqlKeywords.add(kws[i], Token.KEYWORD3);
		}
        
        for(i = 0; i < SQLKeyWords.operators.length; i++)
            sqlKeywords.add(SQLKeyWords.operators[i], Token.OPERATOR);    
            
        for(i = 0; i < SQLKeyWords.names.length; i++)
            sqlKeywords.add(SQLKeyWords.names[i], Token.LITERAL2);     
            
        return sqlKeywords;
	}	
}
