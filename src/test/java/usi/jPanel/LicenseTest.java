package usi.jPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static usi.jPanel.PanelDriver.get;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Test;

import usi.Gui;

/**
 * L1: the License utility, started from its main, refuses to make a code: there is no service code,
 * so every password is a bad one and nothing is written to jPanel.settings.
 */
public class LicenseTest {

    @Test
    public void l1MakeCodeAnswersBadPassword() throws Exception {
        // Earlier runs' files are removed, so the licCode check sees only what this run writes.
        new File("jPanel.lic.settings").delete();
        new File("jPanel.settings").delete();
        License.main(new String[0]);
        // main opens the window itself, so it is found by its type.
        License lic = (License) Gui.waitFor(() -> Gui.window(License.class), 30000);
        Gui.onEdt(() -> {
            ((JTextField) get(lic, "ip")).setText("127.0.0.1");
            ((JTextField) get(lic, "id")).setText("00:0a:0b:0c:0d:0e");
            ((JTextField) get(lic, "date")).setText("none");
            ((JTextField) get(lic, "pwd")).setText("USIService");
            // Clicked in the same task as the typing, so all fields are set when the code is made.
            Gui.button(lic, "Make Code").doClick();
        });
        assertEquals("Bad password", ((JTextField) get(lic, "code")).getText());
        // The file must exist afterwards, but without a licence code.
        assertFalse(new String(Files.readAllBytes(new File("jPanel.settings").toPath())).contains("licCode"));
    }
}
