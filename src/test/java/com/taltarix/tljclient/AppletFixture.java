package com.taltarix.tljclient;

import static com.taltarix.grid.GridFixture.onEdt;

import com.taltarix.examples.AppletRunner;
import com.taltarix.grid.GridFixture.Body;
import com.taltarix.grid.TLJ;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A TLJClient hosted by the examples' AppletRunner. start() does what init() does once the licence
 * check has passed, with a grid set in by TLJ's own unlicensed constructor where init() builds the
 * licensed one.
 */
final class AppletFixture {
    final TLJClient client = new TLJClient();
    final AppletRunner browser;
    final Frame frame = new Frame();

    AppletFixture(String... parameters) throws Exception {
        browser = new AppletRunner("examples", parameters);
        browser.attach(client);
        frame.add(client);
        frame.setSize(800, 500);
        frame.addNotify();
        frame.validate();
    }

    void start() throws Exception {
        onEdt(() -> {
            client.ac = client.getAppletContext();
            client.highlightType = 1;
            client.bTooltipDelay = true;
            client.getAppletParameters();
            try {
                client.m_TL = new TLJ(client, (String[]) null);
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
            client.buildInterior();
            frame.setVisible(true);
        });
        LoadThread load = client.load;
        if (load != null)
            load.join();
        onEdt(() -> { });
    }

    void close() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /**
     * Runs body on the event thread while each modal dialog it shows is handed to handler on the
     * event thread and then hidden. Returns the dialogs in the order they were shown.
     */
    static List<Dialog> withDialogs(Consumer<Dialog> handler, Body body) throws Exception {
        List<Dialog> seen = new ArrayList<Dialog>();
        Thread watcher = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows())
                    if (window instanceof Dialog && window.isShowing() && !seen.contains(window)) {
                        Dialog dialog = (Dialog) window;
                        seen.add(dialog);
                        EventQueue.invokeLater(() -> {
                            dialog.setVisible(false);
                            handler.accept(dialog);
                        });
                    }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.start();
        try {
            onEdt(body);
        } finally {
            watcher.interrupt();
            watcher.join();
        }
        return seen;
    }

    /** The text of the first label in a container, as a message box shows it. */
    static String message(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof Label)
                return ((Label) c).getText();
            if (c instanceof Container && message((Container) c) != null)
                return message((Container) c);
        }
        return null;
    }
}
