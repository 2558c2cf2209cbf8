/*
 * Shows, inside one scroll pane, the editing panel for whichever tree node is selected, and guards
 * against losing edits when the selection moves. getInstance builds and caches the shared instance
 * and records the main frame, which showNodePane asks for the current database so it can test
 * whether the server is running. showNodePane may first collapse the current server URL node when
 * the server is down, then offers to save a changed edit panel, then shows either the server
 * settings panel or the node's own pane. The field item holds the component on screen, so each
 * swap removes it before adding the new one.
 */
package com.dm.jpolicy.panel;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.object.ServerUrl;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.object.TreeNodeType;
import com.dm.jpolicy.util.DBUtil;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;

/**
 * 程序浏览标签切换面板
 */
public class MainTabbedPane extends JScrollPane {

    private ResourceBundle       res = Constant.res;
    /**
     * Static and set only by the first getInstance call; later calls ignore their argument, and
     * showNodePane needs it set before it runs.
     */
    private static MainFrame     mainFrame = null;
    private static MainTabbedPane mainTabbedPane = null;
    private JPanel tableScrollPane = null;
    private int lastSelectedIndex=0;
    ScrollPaneLayout scrollPaneLayout = new ScrollPaneLayout();
    
    /**
     * Component currently on screen. It starts as the empty panel from init and is replaced on
     * each swap in showNodePane, so remove(item) targets the pane shown last.
     */
    Component item;
    
    private Log log;
    private int lastSelectedPane;
    /**
     * Limits the collapse in showNodePane to once per outage: it is cleared when the server URL
     * node is collapsed and set again only after a node pane is shown.
     */
    private boolean doCollapseServerUrlFlag;

    /**
     * 構造函数
     */
    public MainTabbedPane(){
        LogFactory.getFactory();
        // Messages go to the log named JPolicy; showNodePane builds its debug text only when debug
        // is enabled.
        log=LogFactory.getLog("JPolicy");
        lastSelectedPane =0;
        doCollapseServerUrlFlag = true;            
        init();
    }

    /**
     * 提供对象唯一访问点
     * @param _mainFrame mainFrame
     * @return MainTabbedPane
     */
    public static MainTabbedPane getInstance(MainFrame _mainFrame){
        if(mainTabbedPane==null){
            mainFrame = _mainFrame;
            mainTabbedPane = new MainTabbedPane();
        }
        return mainTabbedPane;
    }
    
    /**
     * 初始化
     */
    private void init(){
        this.setLayout(scrollPaneLayout);
        tableScrollPane = new JPanel();
        item = tableScrollPane;
        // The empty panel is the first view and the first item removed by showNodePane.
        this.getViewport().add(tableScrollPane, null);
    }
    
    /**
     * 调入某个Node的编辑面板
     * @param node
     */
    public void showNodePane(SimpleNode node){
        // Server state is read once per call and drives all three later decisions. The console
        // root, server group and server URL nodes never trigger the collapse below.
        boolean svrStart = DBUtil.isServerStart(mainFrame.getCurrentJmDb());
        //如果server没有正常启动，则收起当前服务器节点
        if((node.getNodeType()!=TreeNodeType.CONSOLE_ROOT)
                &&(node.getNodeType()!=TreeNodeType.SERVER_GROUP)
                    &&(node.getNodeType()!=TreeNodeType.SERVER_URL)
                        &&(!svrStart)&&(doCollapseServerUrlFlag)){
            // While the server is down, the first selection of another node only collapses the
            // current server URL and stops. With the flag now false, the next such selection skips
            // this and reaches the server settings panel below.
            doCollapseServerUrlFlag= false;
            DBUtil.collapseCurrentServerUrl();
            return ;
        }
        
        //如果当前正在编辑某个条目,其他条目对象要判断当前编辑对象是否需要保存修改
        if(svrStart){
            // Skipped when the selected node is being deleted. Only the branch for the current
            // panel's type runs; each one asks needSave and, on OK, saves through
            // okButton_actionPerformed(false). Cancel or closing the dialog leaves the edits
            // unsaved and the switch still goes ahead.
            if((!node.deleteFlag)&&(item instanceof CreateOrEditLoginPanel)){
                CreateOrEditLoginPanel panel = (CreateOrEditLoginPanel)item;
                if(panel.needSave()){
                    String[] option = {res.getString("Common.OK"), res.getString("Common.Cancel")};
                    int result = JOptionPane.showOptionDialog(this, res.getString("message.result.save"),
                            res.getString("Common.tip"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, option, null);
                    // OK is the first option, index 0, which equals OK_OPTION; Cancel gives 1 and
                    // closing the dialog gives CLOSED_OPTION, -1.
                    if (result == JOptionPane.OK_OPTION) {
                        panel.okButton_actionPerformed(false);
                    }
                }
            } else if((!node.deleteFlag)&&(item instanceof CreateOrEditUserPanel)){
                CreateOrEditUserPanel panel = (CreateOrEditUserPanel)item;
                if(panel.needSave()){
                    String[] option = {res.getString("Common.OK"), res.getString("Common.Cancel")};
                    int result = JOptionPane.showOptionDialog(this, res.getString("message.result.save"),
                            res.getString("Common.tip"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, option, null);
                    if (result == JOptionPane.OK_OPTION) {
                        panel.okButton_actionPerformed(false);
                    }
                }
            } else if((!node.deleteFlag)&&(item instanceof CreateOrEditUserLabelPanel)){
                CreateOrEditUserLabelPanel panel = (CreateOrEditUserLabelPanel)item;
                if(panel.needSave()){
                    String[] option = {res.getString("Common.OK"), res.getString("Common.Cancel")};
                    int result = JOptionPane.showOptionDialog(this, res.getString("message.result.save"),
                            res.getString("Common.tip"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, option, null);
                    if (result == JOptionPane.OK_OPTION) {
                        panel.okButton_actionPerformed(false);
                    }
                }
            } else if((!node.deleteFlag)&&(item instanceof CreateOrEditCategoryPanel)){
                CreateOrEditCategoryPanel panel = (CreateOrEditCategoryPanel)item;
                if(panel.needSave()){
                    String[] option = {res.getString("Common.OK"), res.getString("Common.Cancel")};
                    int result = JOptionPane.showOptionDialog(this, res.getString("message.result.save"),
                            res.getString("Common.tip"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, option, null);
                    if (result == JOptionPane.OK_OPTION) {
                        panel.okButton_actionPerformed(false);
                    }
                }
            } else if((!node.deleteFlag)&&(item instanceof CreateOrEditLevelPanel)){
                CreateOrEditLevelPanel panel = (CreateOrEditLevelPanel)item;
                if(panel.needSave()){
                    String[] option = {res.getString("Common.OK"), res.getString("Common.Cancel")};
                    int result = JOptionPane.showOptionDialog(this, res.getString("message.result.save"),
                            res.getString("Common.tip"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, option, null);
                    if (result == JOptionPane.OK_OPTION) {
                        panel.okButton_actionPerformed(false);
                    }
                }
            } else if((!node.deleteFlag)&&(item instanceof CreateOrEditTablePolicyPanel)){
                CreateOrEditTablePolicyPanel panel = (CreateOrEditTablePolicyPanel)item;
                if(panel.needSave()){
                    String[] option = {res.getString("Common.OK"), res.getString("Common.Cancel")};
                    int result = JOptionPane.showOptionDialog(this, res.getString("message.result.save"),
                            res.getString("Common.tip"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, option, null);
                    if (result == JOptionPane.OK_OPTION) {
                        panel.okButton_actionPerformed(false);
                    }
                }
            } else if((!node.deleteFlag)&&(item instanceof CreateOrEditPolicyPanel)){
                CreateOrEditPolicyPanel panel = (CreateOrEditPolicyPanel)item;
                if(panel.needSave()){
                    String[] option = {res.getString("Common.OK"), res.getString("Common.Cancel")};
                    int result = JOptionPane.showOptionDialog(this, res.getString("message.result.save"),
                            res.getString("Common.tip"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, option, null);
                    if (result == JOptionPane.OK_OPTION) {
                        panel.okButton_actionPerformed(false);
                    }
                }
            } 
        }
        
        //如果server没有正常启动, 则显示服务器设置面板
        if ((!svrStart && node.getNodeType() != TreeNodeType.CONSOLE_ROOT)
                && (node.getNodeType() != TreeNodeType.SERVER_GROUP)
                && (node.getNodeType() != TreeNodeType.SERVER_URL)) {
            // Replaces the current pane with the server settings panel. The console root, server
            // group and server URL nodes still reach their own pane while the server is down.
            this.remove(item);
            // A ServerUrl built from an empty string supplies the settings pane through
            // getContentPane(0). The flag is left false, so later selections keep landing here
            // while the server stays down.
            item = new ServerUrl("").getContentPane(0);
            this.getViewport().add(item,  null);
            return;
        }
        
        //获得select Node的视图
        List panes = node.getContentPane();
        
        //如果找不到视图，放弃对面板的更新
        if(panes.size()==0){
            // An empty list keeps the current pane on screen and leaves doCollapseServerUrlFlag
            // unchanged.
            if(log.isDebugEnabled()){
                //执行getContentPane时错误!
                log.debug(node.getClass().getName()+res.getString("error.newPane.unfulfilment"));
            }
            return;
        }
        //执行getContentPane
        if(log.isDebugEnabled()){
            //成功执行getContentPane!
            log.debug(node.getClass().getName()+res.getString("message.use.getcontentPane"));
        }
        this.remove(item);
        Iterator iter = panes.iterator();
        // Only the last element survives the loop: for panes [a, b, c], c is shown and a and b are
        // never added.
        while(iter.hasNext()){
            item = (Component)iter.next();
        }
        this.getViewport().add(item,  null);
        // Re-arms the one-time collapse for the next time the server is found down.
        doCollapseServerUrlFlag =true;
    }
    
    public void setScrollPane(){
        // Adds the initial empty panel to this scroll pane itself rather than to its viewport, and
        // does not change item.
        this.add(this.tableScrollPane);
    }
    
    public void setLastSelectedPane(int index){
        // Only stores the index; showNodePane does not read it.
        lastSelectedPane = index;
    }
}
