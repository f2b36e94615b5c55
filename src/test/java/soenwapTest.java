/*
 * JUnit tests launch the MIDlet headlessly and swap the emulator bridge for a dynamic proxy. The
 * proxy records each platformRequest URL, counts notifyDestroyed calls and passes everything else
 * to the real emulator. start installs the proxy before initMIDlet so the MIDlet's first request
 * is caught, then polls until a URL arrives. Each test then checks the current Alert, the recorded
 * URLs and the destroy count.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/** Starts soenwap from soenwap.jad in MicroEmulator; the proxy answers platformRequest as each test says. */
public class soenwapTest {
    static final String URL = "http://localhost:8080/";
    /**
     * The proxy adds to this list on emulator threads while the test thread reads it, and Vector's
     * synchronized methods keep those accesses consistent.
     */
    final List<String> urls = new Vector<String>();
    /**
     * volatile makes increments from the proxy visible to the polling loops in waitFor.
     */
    volatile int destroyed;
    MIDlet m;

    void start(final Object answer) throws Exception {
        new Headless();
        final Common common = (Common) MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
                    if (method.getName().equals("notifyDestroyed")) destroyed++;
                    if (method.getName().equals("platformRequest")) {
                        urls.add((String) args[0]);
                        // A given exception is thrown as the platform's failure. A non-null value
                        // such as Boolean.TRUE is returned as the platform's answer.
                        if (answer instanceof Exception) throw (Exception) answer;
                        if (answer != null) return answer;
                    }
                    // A null answer lets platformRequest reach the real emulator too.
                    return method.invoke(common, args);
                }));
        common.initParams(new ArrayList<String>(Arrays.asList("soenwap", "--propertiesjad", "soenwap.jad")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        common.initMIDlet(true);
        m = MIDletBridge.getCurrentMIDlet();
        waitFor(() -> urls.size() > 0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 100 polls of 50 ms, about 5 s, so the assertions that follow
        // report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
    }

    Alert alert() {
        return (Alert) Display.getDisplay(m).getCurrent();
    }

    @Test
    public void startShowsLoadingAndOpensBrowserUrl() throws Exception {
        start(null);
        assertEquals("Loading.. " + URL, alert().getString());
        assertEquals(Arrays.asList(URL), urls);
        assertEquals(0, destroyed);
    }

    @Test
    public void exitsWhenPlatformSaysItMust() throws Exception {
        start(Boolean.TRUE);
        waitFor(() -> destroyed > 0);
        assertEquals(1, destroyed);
    }

    @Test
    public void refusedUrlShowsErrorAndDismissEnds() throws Exception {
        start(new ConnectionNotFoundException());
        // The alert text grows past the loading message once the error text is appended.
        waitFor(() -> alert().getString().length() > ("Loading.. " + URL).length());
        String text = alert().getString();
        assertTrue(text, text.startsWith("Loading.. " + URL + " Baw") && text.contains(" be " + URL + "\n"));
        assertEquals(0, destroyed);
        ((CommandListener) m).commandAction(Alert.DISMISS_COMMAND, alert());
        assertEquals(1, destroyed);
    }

    @Test
    public void exitsThreeSecondsAfterPauseAndResumeOpensNothing() throws Exception {
        start(null);
        MIDletBridge.getMIDletAccess(m).pauseApp();
        long paused = System.currentTimeMillis();
        MIDletBridge.getMIDletAccess(m).startApp();
        waitFor(() -> destroyed > 0);
        long after = System.currentTimeMillis() - paused;
        // Allows roughly 2.9 to 4 s around the expected three-second delay for timer and polling
        // granularity.
        assertTrue("ended after " + after + " ms", destroyed == 1 && after >= 2900 && after < 4000);
        // Resuming must not issue a second browser request.
        assertEquals(1, urls.size());
    }
}
