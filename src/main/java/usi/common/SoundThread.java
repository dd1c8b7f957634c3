package usi.common;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

import usi.rMan.AlarmManager;

/**
 * Plays a wav file.<BR>
 *
 * Notifies AlarmManager when the wav file is completed.<br>
 *
 */

public class SoundThread extends Thread 
{
	private String filename; 	// filename of the sound clip to play
	private int delay; 			// delay after sound until restart	
	private int count; 			// number of times to play the sound clip.	
	private AlarmManager am = null;	
	
	/**
	 * @param wavfile The filename of the wav sound clip.
	 * @param c The number of times to play the sound clip. 
	 * 0 or negative numbers will play infinitely when d is 0 or negative.
	 * @param d After the sound has played, wait 'd' seconds before playing again.
	 * 0 or negative numbers play the next sound clip immediately.
	 * @param am If not null, a AlarmMessage is added to the AlarmManager when
	 * the sound file is completed. Set to null, if no AlarmMessage is needed.
	 */
	public SoundThread(String wavfile, int c, int d, AlarmManager am) 
	{ 
		// The thread starts from the constructor. As a daemon it does not keep the JVM running.
		filename = wavfile;
		count = c;
		delay = d;	
		this.am = am;
		
		// spawn thread desiginated to daemon mode
		this.setDaemon(true);
		start();
	}
	
	public void run()
	{
		// open wav sound file
		File soundFile = new File(filename);
		// if not found stop
		if(!soundFile.exists())
		{	
			String msg = "Sound file: " + filename + " doesn't exist";
			JOptionPane.showMessageDialog(
				null,
				msg+"\n\n "+"",
				"LOADING SOUND FILE ERROR",
				JOptionPane.ERROR_MESSAGE);
		return;
		}
		
		Clip clickClip = null;
		AudioInputStream ais = null;
		try {
			clickClip = AudioSystem.getClip();
			ais = AudioSystem.getAudioInputStream(soundFile);
			if ((clickClip != null) && (ais != null)) {
				clickClip.open(ais);
			}
		} catch (UnsupportedAudioFileException ex) {
			Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
		} catch (LineUnavailableException ex) {
			Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Nothing plays and the AlarmManager is not notified when the clip cannot be opened. The
		// same holds when the file is missing.
		if (clickClip == null || !clickClip.isOpen()) {
			return;
		}

		// play sound clip
		if (count <= 0) {
			// play sound clip indefinitely
			count = 0;
		}

		if (delay <= 0) {
			// play next clip immediately
			count--;
			final CountDownLatch finished = new CountDownLatch(1);
			// Lets this thread block until playback stops.
			clickClip.addLineListener(new LineListener() {
				public void update(LineEvent e) {
					if (e.getType() == LineEvent.Type.STOP) {
						finished.countDown();
					}
				}
			});
			clickClip.loop(count);
			clickClip.start();
			try {
				finished.await();
			} catch (InterruptedException ex) {
				Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
			}
		} else {
			// play sound clip 'count' number of times with a delay between clips
			int i = count;
			// With a positive delay, a count of 0 or less plays nothing.
			while(i > 0)
			{
				clickClip.setFramePosition(0);
				clickClip.start();
				i--;
				try {
					// The delay counts from the start of each play, not its end.
					Thread.sleep(delay * 1000);
				} catch (InterruptedException ex) {
					Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
		// If finished, notify the AlarmManager if the sound is due to an alarm.
		System.err.println("sound done: ");
		if( am != null )
		{
			System.err.println("sound done: " + filename);
			am.addToQueue(3, am.getAlarmBeingPlayed() );
        }		
		
		stop();
	}
}
