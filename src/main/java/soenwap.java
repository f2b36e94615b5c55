/*
 * Opens a configured URL through the platform's request handler, then ends the MIDlet. On its
 * first start it reads the Browser-URL application property (falling back to a fixed default),
 * shows a persistent info alert, and calls openUrl either directly or on a new thread, depending
 * on the reported platform. openUrl ends the MIDlet when the platform request says it must exit
 * first. If the request throws, openUrl shows an error alert, or adds to the existing one, and
 * dismissing that alert ends the MIDlet. Pausing schedules an exit after three seconds.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class soenwap extends MIDlet implements CommandListener {
    
	public Display display;
	public Alert alert;
	public String url;
    /**
     * Counts calls to startApp; setup runs only while this is zero, so resuming after a pause does
     * nothing.
     */
    public int startCount = 0;
	
	

    
    
    
	public void commandAction(Command c, Displayable d) {
		
		// Only the alert's dismiss command ends the MIDlet; any other command is ignored.
		if (c == Alert.DISMISS_COMMAND)  {
			try {
				notifyDestroyed();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	} // commandAction
	
	
	public final void openUrl(String url) {
		log("loadurl(" + url + ")");
		String msg;
		try {
			boolean ret = platformRequest(url);
			log("ret=" + ret);
			// True means the MIDlet must exit before the request can run, so it is destroyed; on
			// false it stays open with the current alert showing.
			if (ret) {
				notifyDestroyed();
			}
			return;
		} catch (Exception e) {
			log("e=" + e);
			e.printStackTrace();
			msg = " Baw jera cancel zadi?!!! Da6 june arman ke khodamam chizi nis in faqat ye miunbore be " + url + "\n, ok tori ni hala faqat restartesh kon mc golam ke pishe ma umadi";
		}
		// startApp sets alert before calling this, so from there the error text is appended to the
		// loading alert's text.
		if (alert == null) {
			alert = new Alert("Error", msg, null, AlertType.ERROR);
			alert.setCommandListener(this);
			alert.setTimeout(Alert.FOREVER);
			
			display.setCurrent(alert);
		} else {
			alert.setString(alert.getString() + msg);
		}
	}
	
	public void startApp() throws MIDletStateChangeException {
        // only the first start opens the URL
        if (startCount != 0) {
            startCount++;
            return;
        }
        startCount++;
        
		display = Display.getDisplay(this);
        
		// url
		this.url = getAppProperty("Browser-URL");
		if (url == null) {
			url = "       sample crew   /";
		}
		// info
		alert = new Alert("MOBISITE ABC ", "Loading.. " + url, null, AlertType.INFO);
		alert.setCommandListener(this);
		alert.setTimeout(Alert.FOREVER);
		

		display.setCurrent(alert);
        
		boolean startInCurrThread = false;
		{
            String platform = System.getProperty("microedition.platform");
            log("microedition.platform=" + platform);
			// When the platform name contains this text, the request runs in the calling thread;
			// elsewhere it runs on a new thread, so startApp returns without waiting for it.
			if (platform != null && platform.toLowerCase().indexOf("rim wireless") != -1) {
				startInCurrThread = true;
			}
		}
        
		log("startInCurrThread=" + startInCurrThread);
        
		if (startInCurrThread) {
			openUrl(this.url);
		} else {
			new Thread() {
				public final void run() {
					openUrl(url);
				}
			}.start();
		}
		
	
		
	} // startApp
    
	private static void log(String message) {
		System.out.println(message);
	}

    
    
    
	public void pauseApp() {
		exitAfter(3000);
		
	}
    
    

	
	public Thread exitThread = null;
    
	/**
	 * Only the first call starts a timer thread; later calls are ignored because exitThread stays
	 * set.
	 */
	public final void exitAfter(final int delayMs) {
		if (exitThread == null) {
			this.exitThread = new Thread() {
				public final void run() {
					try {
						Thread.sleep(delayMs);
						notifyDestroyed();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			};
			this.exitThread.start();
		}
	}
    
           
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException  {
		
	}
    
    
    
    
}
