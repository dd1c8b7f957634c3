/*
 * Callback for panel data: one report per panel, clearing the panels, a GUI refresh, and a
 * changed-panel count.
 */
package usi.common;

public interface PanelInfoReceiver {

	public void panelInfoReceived(int panelNode, int panelType, String panelName, String panelModel, String version,
			int status, boolean connectionType);
	
	public void clearPanels();
    public void updatePanelsGUI();
    public void panelInfoChangedCountReceived(int count);
}
