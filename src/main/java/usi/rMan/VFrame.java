/*
 * Collects components into one JPanel through addComponent, then shows that panel in a JFrame
 * built on the Swing event thread by createWindow. redoWindow retitles and repacks the same frame,
 * and runTask queues any other work on that thread. Closing the window exits the program.
 */
package usi.rMan;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class VFrame {
	private static final long serialVersionUID = 3256444702936019250L;
	private static final Dimension DEFAULT_SIZE = new Dimension(530, 320);

	private JPanel panel;
	JFrame frame;
	public VFrame() {
		panel = new JPanel();
	}

	public void addComponent(JComponent component) {
		panel.add(component);
		panel.setSize(DEFAULT_SIZE);
	}

	public void createWindow(final String title) {
		final String windowTitle = title;
		// The frame is built later on the event dispatch thread, so it may not exist yet when this
		// method returns.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				frame = new JFrame();
				frame.getContentPane().add(panel);
				frame.setTitle(windowTitle);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
	
	/**
	 * Uses the frame that createWindow's task sets. Both methods queue their work in order, so
	 * createWindow must be called first.
	 */
	public void redoWindow(final String title) {
		final String windowTitle = title;
		EventQueue.invokeLater(new Runnable() {
			public void run() {

				frame.setTitle(windowTitle);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	public void runTask(Runnable task) {
		EventQueue.invokeLater(task);
	}
}
