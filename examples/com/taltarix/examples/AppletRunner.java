/*
 * Hosts an applet outside a browser by acting as both its stub and its context. The constructor
 * turns the command-line arguments into the parameter map and the base URL. attach then hands the
 * applet this stub, and main uses it to build the TLJClient window and run init and start in
 * order. Calls the applet makes back, such as parameters, bases, document and status requests, are
 * answered from the runner's own fields, and shown keeps every document request for later reading.
 */
package com.taltarix.examples;

import com.taltarix.tljclient.TLJClient;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Does a browser's part for the applet: the applet parameters come from name=value arguments,
 * the code base and document base are a folder given as a plain argument (default examples/),
 * and showDocument prints the URL and target it is given. It puts a TLJClient in a Frame, calls
 * init() and start(), then shows the Frame.
 */
public class AppletRunner implements AppletStub, AppletContext {
    /**
     * Keyed by the text before the first '='; a later argument with the same name replaces the
     * earlier value.
     */
    final Map<String, String> parameters = new HashMap<String, String>();
    /**
     * Serves as both code base and document base, so relative URLs the applet builds resolve
     * against this one folder.
     */
    final URL base;
    /** Each document shown, as "url target". */
    public final List<String> shown = new ArrayList<String>();
    /**
     * Set only by attach; appletResize, getApplet and getApplets read it, so until attach runs
     * they see null.
     */
    Applet applet;

    /**
     * folder is only the default: each argument without a name wins over it, and the last such
     * argument counts. For example, "color=red data" gives parameters {color=red} and folder
     * "data".
     */
    public AppletRunner(String folder, String... arguments) throws MalformedURLException {
        for (String argument : arguments) {
            int equals = argument.indexOf('=');
            // The check is > 0 rather than >= 0, so an argument starting with '=' is taken as a
            // folder. For "a=b=c" the name is "a" and the value keeps its later '=': "b=c".
            if (equals > 0)
                parameters.put(argument.substring(0, equals), argument.substring(equals + 1));
            else
                folder = argument;
        }
        // The folder is made absolute against the working directory first. File.toURI ends the URL
        // with '/' when the folder exists, which lets relative lookups land inside it.
        base = new File(folder).getAbsoluteFile().toURI().toURL();
    }

    /**
     * The stub must be set before init, because getParameter and the base getters on the applet go
     * through it.
     */
    public void attach(Applet applet) {
        this.applet = applet;
        applet.setStub(this);
    }

    public static void main(String[] args) throws Exception {
        AppletRunner runner = new AppletRunner("examples", args);
        TLJClient client = new TLJClient();
        runner.attach(client);
        // The client stays hidden while init builds its contents and is shown only after init
        // returns.
        client.setVisible(false);
        Frame frame = new Frame("TLJClient");
        frame.add(client);
        frame.setSize(800, 500);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window ends the whole program, not just the frame.
                System.exit(0);
            }
        });
        // addNotify creates the frame's native resources before init, so the client has them while
        // it sets itself up.
        frame.addNotify();
        frame.validate();
        client.init();
        client.setVisible(true);
        client.start();
        frame.setVisible(true);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        // The requested size goes straight to the applet; the frame around it is not resized.
        applet.setSize(width, height);
    }

    public AudioClip getAudioClip(URL url) {
        // No audio is served; every request gets null.
        return null;
    }

    public Image getImage(URL url) {
        // Images are not loaded either; getImage returns null for any URL.
        return null;
    }

    public Applet getApplet(String name) {
        // The name is ignored: there is only the one attached applet.
        return applet;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        // Without a target the document goes to "_self".
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        // Kept as "url target" with a single space between the two, so the applet's requests can
        // be checked after it has run.
        shown.add(url + " " + target);
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        // Status text goes to standard output instead of a status bar.
        System.out.println(status);
    }

    /**
     * Streams are not stored: getStream always gives null, and getStreamKeys gives an empty
     * iterator.
     */
    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyList().iterator();
    }
}
