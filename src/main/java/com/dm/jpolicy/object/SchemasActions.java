/*
 * Gives a schemas node an empty action list and replaces its F5 listener on the main tree; after
 * every key press the listener sets the shared ACTION_IS_RUNNING flag to false.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

public class SchemasActions extends ActionFactory{
	
	private ResourceBundle res = Constant.res ;
	
	public SchemasActions(Schemas node){
		this.node = node ;
	}
	
	public List getActions(SimpleNode node){
		
		List list = new LinkedList();
		// Dropping the old listener first keeps a single one from this factory attached.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener) ;
		
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
			
				if(e.getKeyCode() == KeyEvent.VK_F5){
						
					BasicAction.mainFrame.getMainTree().refresh() ;
				
					e.consume() ;
				}
		
				Constant.ACTION_IS_RUNNING = false ;
			}
		} ;
		
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener) ;
		
		return list ;
	}
	
    
   
}
