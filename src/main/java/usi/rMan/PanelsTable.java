/*
 * Renders a table of panels whose cells are rebuilt as centered labels. Each cell's normally
 * rendered value is read, and for some model columns a code is mapped to display text; the status
 * column also gets an LED icon. The four LED icons are loaded once in the constructor from
 * resources beside the class and reused on every render. Selected rows take the table's selection
 * colors, and other rows are black on white.
 */
package usi.rMan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class PanelsTable extends JTable {

	PanelsViewModel model;

	ImageIcon greenLED = null;
	ImageIcon redLED = null;
	ImageIcon yellowLED = null;
	ImageIcon offLED = null;

	public PanelsTable(PanelsViewModel model) {
		super(model);

		this.model = model;

		greenLED = new ImageIcon(getImage("greenLED.gif"));
		redLED = new ImageIcon(getImage("redLED.gif"));
		yellowLED = new ImageIcon(getImage("yellowLED.GIF"));
		offLED =  new ImageIcon(getImage("outLEDold.gif"));

	}

	/**
	 * Returns null when the name is empty, when no resource of that name sits beside the class, or
	 * when the lookup throws; the Toolkit image may still be loading when it is returned.
	 */
	public Image getImage(String pathName) {

		Image image = null;

		if (!pathName.isEmpty()) {

			try {
				// load the resource relative to this class (also works from a jar file)
				Class c = null;
				c = this.getClass();

				URL url = c.getResource(pathName);

				if (url == null) ;
				else {

					image = Toolkit.getDefaultToolkit().getImage(url);

				}

			} catch (Exception ex) {
				System.out.println("err loading gif from jar: " + ex);
			}
		}

		return image;

	}

	@Override
	public Component prepareRenderer(
			TableCellRenderer renderer, int rowIndex, int vColIndex) {
		Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
		// what follows goes by the model's column, wherever the user has dragged it
		vColIndex = convertColumnIndexToModel(vColIndex);

		String interVal = null;
		String paramVal = null;

		// Column 5 renders as a check box, so its state becomes the text true or false; the other
		// columns are read as label text.
		if(vColIndex == 5) {
			JCheckBox jcb = (JCheckBox)c;

			if (jcb.isSelected()) {
				paramVal = "true";
			}
			else {
				paramVal = "false";
			}
		}
		else {
			//get panel parameters row value
			paramVal = ((JLabel)c).getText();
		}

		// set font and text alignment
		Font ft = this.getFont();
		int f = Font.PLAIN;

		if (paramVal != null) {
			interVal = paramVal.toString();
		}
		else {
			interVal = "";
		}

		// Codes are mapped by exact string match; for example status "1" becomes "Active", while
		// an unlisted code such as "3" stays as its raw text.
		switch (vColIndex){
			case 1:
			case 3:
			case 4:
			{
				if (interVal.isEmpty()) {
					interVal = "Unknown";
				}
				break;
			}

			// Prod Id = stack type UCP, CSP, SCP
			case 2:
			{
				if (interVal.equals("0")) {
					interVal = "UCP";
				}
				else if (interVal.equals("1")) {
					interVal = "CSP";
				}
				else if (interVal.equals("2")) {
					interVal = "SCP";
				}
				break;
			}

			// ENET/UNET
			case 5:
			{
				if (interVal.equals("false")) {
					interVal = "UNET";
				}
				else {
					interVal = "ENET";
				}
				break;
			}

			// Status
			case 6:
			{
				if (interVal.equals("0")) {
					interVal = "Offline";
				}
				else if (interVal.equals("1")) {
					interVal = "Active";
				}
				else if (interVal.equals("2")) {
					interVal = "Online";
				}
				break;
			}

		}

		// A new label is returned instead of the prepared component, so only the text, icon, font
		// and colors set here are shown.
		JLabel cur = new JLabel(interVal);

		switch (vColIndex){

			// Status
			case 6:
			{
				// The icon is chosen from the mapped text, so an unmapped status shows no LED.
				if (interVal.equals("Offline")) {
					cur.setIcon(redLED);
				}
				else if(interVal.equals("Active")) {
					cur.setIcon(yellowLED);
				}
				else if (interVal.equals("Online")) {
					cur.setIcon(greenLED);
				}
				break;
			}

		}


		cur.setHorizontalAlignment(JLabel.CENTER);

		// set new font displays
		Font ftnew = new Font(ft.getFontName(), f, ft.getSize());
		cur.setFont(ftnew);

		cur.setOpaque(true);
		// isRowSelected takes a view row, so rowIndex is used here without conversion.
		if (isRowSelected(rowIndex)) {  // highlights row in selected color
			cur.setBackground(this.getSelectionBackground());
			cur.setForeground(this.getSelectionForeground());
		}
		else {
			if (vColIndex != 0) {
				cur.setForeground(Color.black);
				cur.setBackground(Color.white);
			} 
			else {   // if row number field
				cur.setForeground(Color.black);
				cur.setBackground(Color.white);
			}
		}

		return cur;
	}

}
