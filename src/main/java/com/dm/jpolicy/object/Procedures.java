/*
 * Represents the procedure or function collection under a schema in the object tree, and lists its
 * members both as child nodes and as a read-only table. The type field picks the source: zero
 * loads procedures through DBUtil.getProcedures, any other value loads functions through
 * DBUtil.getFuncs, and toString switches the node label by the same rule. getContentPane fills the
 * table from getSubNodes2 and links each row back to its Procedure node. It also adds a key
 * listener that hands Ctrl+N and Delete on a single selected row to that procedure's own
 * ProcedureActions. Every constructor installs a ProceduresActions factory for the tree menu.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 存储过程集合类
 * 存储过程集合类用于保存例表的存储过程对象，在这里主要拥有属性有以下几个方面：
 *
 * 首先，拥有该存储过程集合的catalogName属性，此属性用来标示该存储过程集合属于哪个catalog，是该存储过程集合获取列表的参数，
 * 其次，拥有该存储过程集合的schemaName属性，此属性用来标示该存储过程集合属于哪个模式，也是该存储过程集合获取列表的参数，
 * 最后，拥有该存储过程集合的Type属性，此属性用来标识该存储过程集合的类型，分为普通存储过程和函数两种类型：0表示为存储过程，非0表示为函数
 *
 * 在本类中还提供对catalogName、schemaName和schemaID的获取方法
 *
 * 当存在父子节点或需要从关系中获取子节点时，该类有如下会执行两种基本的方法：
 *
 *     1.getContentPane：如果该节点有子节点，将它的子节点都放在表格中，将包含该表格的面板返回，表示要显示的内容
 *     2.getSubNodes：将与该节点相关联的子节点放在该节点下面，即按类型获取存储过程或函数
 *
 * {@see Procedure}
 */
public class Procedures extends SimpleNode {

    /** 资源包对象 */
    private ResourceBundle res = Constant.res;
    /** 存储过程集合节点所属catalog */
    private String catalogName;
    /** 存储过程集合节点所属schema */
    private String schemaName;
    /** 存储过程集合节点所属dbid */
    private int dbID;
    /** 存储过程集合节点所属schemaid */
    private int schemaID;
    /** 存储过程集合节点所属userid */
    private int userID;
    /** 存储过程集合节点类型*/
    //0:普通存储过程,非0:函数
    public int type;

    /**
     * Only sets the action factory; subNodes stays unset.
     */
    private Procedures () {
        actionFactory = new ProceduresActions(this);
    }

    /**
     * dbID, schemaID, userID and type stay at zero here, so the node acts as a procedure
     * collection and getSubNodes passes schemaID 0.
     */
    public Procedures(
        JmDatabase jmDb,
        String catalogName,
        String schemaName) {
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;

        subNodes = new ArrayList();
        actionFactory = new ProceduresActions(this);
    }

    public Procedures(  JmDatabase jmDb,
                        int     dbID,
                        String  catalogName,
                        int     schemaID,
                        String  schemaName,
                        int     userID,
                        int     type) {

        this.jmDb = jmDb;
        this.dbID = dbID;
        this.catalogName = catalogName;
        this.schemaID = schemaID;
        this.schemaName = schemaName;
        this.userID = userID;

        // subNodes is created up front because getSubNodes returns this list after the DBUtil call
        // that receives this node.
        subNodes = new ArrayList();
        actionFactory = new ProceduresActions(this);
        this.type = type;
    }

    public String getCatalog() {
        return this.catalogName;
    }

    public String getSchema() {
        return this.schemaName;
    }

    public int getSchemaID() {
        return this.schemaID;
    }

    /**
     * 获取该节点类型的菜单项名称
     * @return 返回菜单项名字符串数组
     */
    public String[] getPopMenuItems() {
        return Constant.PROCEDURES_DM_MENU;
    }

    /**
     * 获取对象节点类型
     * @return 返回节点类型
     */
    public int getNodeType() {
        return TreeNodeType.PROCEDURES;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    /**
     * The list is not cleared here before the DBUtil call; the same subNodes object is returned
     * afterwards.
     */
    protected ArrayList getSubNodes() throws SQLException {
        if (type == 0)
            DBUtil.getProcedures(jmDb, catalogName, schemaName, schemaID, this);
           else
            DBUtil.getFuncs(jmDb, catalogName, schemaName, schemaID, this);
        return subNodes;
    }

    /**
     * 将对象节点的名称设置为 string 资源名称
     * @return 当前节点名称
     */
    public String toString() {
       // Follows the same type rule as getSubNodes; ProcedureActions compares a parent's label
       // with the function text to choose object type 4.
       if(type == 0)
          return res.getString("message.procedures.text");
        else
          return  res.getString("string.function.text");
    }

    /**
     * 获取给定序号的属性页面板
     * @param tabIndex tab序号
     * @return 返回节点的属性页面板
     */
    public JPanel getContentPane(int tabIndex) {
        // Only tab 0 has content; any other index gives null.
        if (tabIndex != 0)
            return null;
            Vector  row = null;
            JPanel jp = new JPanel();
            jp.setName(res.getString("Common.property"));
            jp.setLayout(new BorderLayout());
            Vector tableData = new Vector();
            // The same list is walked twice, once for cell values and once to link rows to nodes,
            // so table row i always maps to element i.
            ArrayList nodeList = getSubNodes2();
            for (int i = 0; i < nodeList.size(); i++) {
                row = new Vector();
                Procedure r = (Procedure) nodeList.get(i);

                // The first column is a one-based row number, so the first procedure shows "1".
                row.add(String.valueOf(i+1));
                row.add(r.getProcedureCreator());
                row.add(r.getProcedureName());
                row.add(new Integer(r.getProcedureID()));
                row.add(r.getProcedureType());
                tableData.add(row);
            }
            Vector columnNames = new Vector();
            columnNames.add(res.getString("Common.number"));
            columnNames.add(res.getString("message.procedure.schem"));
            columnNames.add(res.getString("message.procedure.name"));
            columnNames.add("ID");
            columnNames.add(res.getString("Common.property"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();

        model.setDataVector(tableData, columnNames);

        ObjectsTable table = new ObjectsTable(model);
        // Registering the table lets the key listener below reach it through GetObjectsTable.
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);

        for (int i = 0; i < nodeList.size(); i++) {
            Procedure r = (Procedure) nodeList.get(i);
            // These links let the key handler turn a selected row index back into its Procedure.
            table.setRowNode(i, r);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        jp.add(scrollPane, BorderLayout.CENTER);

        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (Constant.ACTION_IS_RUNNING)
                    return;

                Constant.ACTION_IS_RUNNING = true;

                try {
                    if (e.getKeyCode() == KeyEvent.VK_N
                        && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                        // Exactly one selected row is required.
                        int[] row = GetObjectsTable().getSelectedRows();
                        // With zero or several rows selected the handler clears the flag and
                        // returns; the finally block clears it as well.
                        if (row.length != 1) {
                            Constant.ACTION_IS_RUNNING = false;
                            return;
                        }

                        Procedure t =
                            (Procedure) (GetObjectsTable().getRowNode(row[0]));
                        ((ProcedureActions) t.actionFactory).createAudit();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        int[] row = GetObjectsTable().getSelectedRows();
                        if (row.length != 1) {
                            Constant.ACTION_IS_RUNNING = false;
                            return;
                        }
                        Procedure t =
                            (Procedure) (GetObjectsTable().getRowNode(row[0]));
                        ((ProcedureActions) t.actionFactory).cancelAudit();
                        e.consume();
                    }
                } finally {
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        });

        return jp;
    }

}
