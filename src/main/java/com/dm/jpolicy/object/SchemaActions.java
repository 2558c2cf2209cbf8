/*
 * Supplies an empty action list for a schema node, and on each call swaps in a fresh F5 key
 * listener on the main tree that refreshes it.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

public class SchemaActions extends ActionFactory{
	
	private ResourceBundle res = Constant.res ;
	
	public SchemaActions(Schema node){
		this.node = node ;
	}
	
	public List getActions(SimpleNode node){
		
		List list = new LinkedList();
		
		// Removing the previous listener first keeps only one listener from this factory on the
		// tree; AWT ignores the null listener on the first call.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener) ;
		
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
			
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
