/*
 * Dialog that adds a site to a server group or edits one, then writes the result through
 * Configuration. setParameter chooses the mode and target group, and for an edit loads the stored
 * name, host and port into the fields. OK writes to the configuration file before closing, while
 * Cancel closes without writing.
 */
package com.dm.jpolicy.dialog;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.DmException;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.cfg.SQLDialect;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Title:  数据库策略管理 <p>
 * Description:  添加或编辑服务器组中的站点 (站点名, 主机, 端口), 确定时写入配置 <p>
 * After it closes, callers check isOK() and read getServer().
 */
public class ConfigureServerDialog extends BaseDialog {
    private ResourceBundle res = Constant.res;

    /** 0: 添加站点; 1: 编辑站点*/
    private int mode = 0;
    private String groupName = null;
    /**
     * Name of the site being edited; setServer looks the site up by it, since the name field may
     * have been changed.
     */
    private String oldServerName = null;
    /**
     * Set only after a successful write, so closing by Cancel or Escape leaves it false.
     */
    private boolean isOK = false;

    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JLabel serverLabel = new JLabel();
    private JTextField serverTF = new JTextField();
    private JLabel hostLabel = new JLabel();
    private JTextField hostTF = new JTextField();
    private JLabel portLabel = new JLabel();
    private JTextField portTF = new JTextField();

    public ConfigureServerDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        HelpConstant.setHelpIDString(this.getRootPane(), "CONFIG_SERVER_DIALOG_HELP_ID");
        jbInit();
    }

    private void jbInit() {
        this.setSize(new Dimension(340, 190));
        this.setResizable(false);
        // Null layout: every control is placed by the fixed bounds below inside a 340 by 190
        // dialog that cannot be resized.
        this.getContentPane().setLayout(null);
        okButton.setText(res.getString("Common.OK"));
        cancelButton.setText(res.getString("Common.Cancel"));
        serverLabel.setText(res.getString("label.site.name"));
        hostLabel.setText(res.getString("label.site.host"));
        portLabel.setText(res.getString("label.port.num"));
        // Defaults for a new site; in edit mode setParameter overwrites them with the stored
        // values where those exist.
        hostTF.setText("localhost");
        portTF.setText(SQLDialect.getDefaultPort(SQLDialect.DM));
        serverLabel.setBounds(new Rectangle(25, 20, 90, 18));
        serverTF.setBounds(new Rectangle(120, 20, 180, 22));
        hostLabel.setBounds(new Rectangle(25, 52, 90, 18));
        hostTF.setBounds(new Rectangle(120, 52, 180, 22));
        portLabel.setBounds(new Rectangle(25, 84, 90, 18));
        portTF.setBounds(new Rectangle(120, 84, 80, 22));

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        // Enter confirms and Escape cancels in every field.
        KeyAdapter keyAdapter = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            }
        };
        serverTF.addKeyListener(keyAdapter);
        hostTF.addKeyListener(keyAdapter);
        portTF.addKeyListener(keyAdapter);

        this.getContentPane().add(serverLabel, null);
        this.getContentPane().add(serverTF, null);
        this.getContentPane().add(hostLabel, null);
        this.getContentPane().add(hostTF, null);
        this.getContentPane().add(portLabel, null);
        this.getContentPane().add(portTF, null);
        // The buttons are handed to BaseDialog.addButton rather than placed by bounds like the
        // fields.
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("CONFIG_SERVER_DIALOG_HELP_ID");
    }

    /**
     * mode 0 adds a site to groupName (serverName is null); mode 1 edits the stored site
     * serverName, and fails when the configuration does not hold it.
     */
    public void setParameter(int mode, String groupName, String serverName) throws DmException {
        this.mode = mode;
        this.groupName = groupName;
        this.oldServerName = serverName;
        // Any mode other than 1 is treated as add and keeps the default fields.
        if (mode != 1) {
            return;
        }
        // Edit fails when the stored group no longer lists this name; the DmException carries the
        // name followed by the resource message.
        if (!Configuration.getAllServers(groupName).contains(serverName)) {
            throw new DmException(serverName + res.getString("error.newPane.unfulfilment"));
        }
        serverTF.setText(serverName);
        String host = Configuration.getHost(groupName, serverName);
        String port = Configuration.getPort(groupName, serverName);
        // A stored host or port that is missing keeps the default text instead of blanking the
        // field.
        if (host != null) {
            hostTF.setText(host);
        }
        if (port != null) {
            portTF.setText(port);
        }
    }

    /**
     * The configuration refuses a blank or duplicate name; its message is shown and the dialog
     * stays open.
     */
    final void okButton_actionPerformed() {
        String port = portTF.getText().trim();
        // A blank port falls back to the DM default port, so the stored site always has a port.
        if (port.length() == 0) {
            port = SQLDialect.getDefaultPort(SQLDialect.DM);
        }
        try {
            // Edit passes the old name so the site is found even after its name field changed; the
            // host is trimmed, and an empty host is stored as an empty string.
            if (mode == 0) {
                Configuration.addServer(groupName, getServer(), hostTF.getText().trim(), port);
            } else {
                Configuration.setServer(groupName, oldServerName, getServer(), hostTF.getText().trim(), port);
            }
        } catch (DmException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        isOK = true;
        dispose();
    }

    final void cancelButton_actionPerformed() {
        isOK = false;
        dispose();
    }

    public boolean isOK() {
        return isOK;
    }

    /**
     * The trimmed name; it is also the name handed to Configuration, so callers get the stored
     * value.
     */
    public String getServer() {
        return serverTF.getText().trim();
    }
}
