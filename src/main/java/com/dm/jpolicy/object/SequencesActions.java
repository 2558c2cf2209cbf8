/*
 * Gives a sequences node an empty action list and hooks an F5 refresh of the main tree, replacing
 * the listener from any earlier call.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

public class SequencesActions extends ActionFactory{
	
	private ResourceBundle res = Constant.res ;
	
	public SequencesActions(Sequences node){
		this.node = node ;
	}
	
	public List getActions(SimpleNode node){
		
		List list = new LinkedList();
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener) ;
		
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
			
				// While ACTION_IS_RUNNING is set the key is ignored; the flag is raised for the
				// handling and lowered in finally, even when refresh throws.
				if(Constant.ACTION_IS_RUNNING){
					return ;
				}
		
				Constant.ACTION_IS_RUNNING = true ;
				
				try {
					if(e.getKeyCode() == KeyEvent.VK_F5){
						
						BasicAction.mainFrame.getMainTree().refresh() ;
				
						e.consume() ;
					}
				} finally {
					Constant.ACTION_IS_RUNNING = false ;
				}
			}
		} ;
		
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener) ;
		
		return list ;
	}
	
    
   
}
