/*
 * Starts one JavaPanel against the controller process from StandIn, after prepareFolder(false),
 * and runs a single test through licence prompt, system info taken from the controller, login and
 * destination display. Only the controller process is stopped after the class.
 */
package usi.jPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static usi.jPanel.PanelDriver.*;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import usi.Gui;
import usi.StandIn;

/**
 * J2 with neither jPanel.127.0.0.1.conf nor the seed in jPanel's folder: the system info comes from the
 * controller. Behind the licence check, login is offered and free use works.
 */
public class JavaPanelControllerTest {

    private static StandIn standIn;
    private static JavaPanel jp;

    @BeforeClass
    public static void startPanel() throws Exception {
        prepareFolder(false);
        standIn = StandIn.start();
        jp = start();
    }

    @AfterClass
    public static void stopAll() throws Exception {
        standIn.stop();
    }

    @Test
    public void j02SystemInfoFromController() throws Exception {
        // cancelLicence returns the prompt it dismissed; its address shows which controller the
        // panel asked about.
        assertEquals("Please enter the license code for 127.0.0.1  ", cancelLicence(jp));
        JCheckBox[] levels = get(jp, "levelButton");
        assertEquals("VIDEO AUDIO1 AUDIO2", levels[0].getText() + " " + levels[1].getText() + " " + levels[2].getText());
        assertEquals(16, ((ArrayList<?>) get(jp, "inputNames")).size());
        assertEquals(8, ((ArrayList<?>) get(jp, "outputNames")).size());
        assertEquals("[admin, oper]", get(jp, "accounts").toString());
        // The system info came from the controller, yet no conf file for that address has been
        // written.
        assertFalse(new File("jPanel.127.0.0.1.conf").exists());
        // Once past the licence check the station combo box is empty, so login is given null for
        // the station; the label then reads Free Use.
        passCheck(jp);
        assertEquals(0, ((JComboBox<?>) get(jp, "stationCombo")).getItemCount());
        login(jp, "admin", null, "Fr33me");
        assertEquals("   User:  Free Use", ((JLabel) get(jp, "unameAcctLabel")).getText());
        assertEquals(8, ((JList<?>) get(jp, "outputList")).getModel().getSize());
        output(jp, "PGM");
        // waitFor polls because the source names arrive over the socket from the controller's data
        // file.
        Gui.waitFor(() -> levels(jp).equals("CAM 3|CAM 3|CAM 3"), 10000);
        output(jp, "PVW");
        Gui.waitFor(() -> levels(jp).equals("VTR 1|VTR 1|VTR 1"), 10000);
        // These three callbacks run again after the panel has its data; the test only needs them
        // to return without throwing.
        jp.inputEndOfDeviceTableUpdate();
        jp.outputEndOfDeviceTableUpdate();
        jp.matrixStatusDone();
    }
}
