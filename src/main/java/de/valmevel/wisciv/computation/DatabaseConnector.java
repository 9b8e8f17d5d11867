/*
 * Chooses which DataStore the rest of the program talks to, and replaces the local store around
 * backup and restore. All state lives in static fields: a local store created when the class
 * loads, a server store created lazily, and a location flag. getInstance() returns the store that
 * matches the current flag. The connector object itself only carries the instance methods that
 * switch location or swap the local store. Backup and restore close the local store first and
 * create a new one at the end.
 */
package de.valmevel.wisciv.computation;

import de.valmevel.tools.file.FileUtil;
import de.valmevel.wisciv.data.TestLabel;

import java.io.IOException;

import javax.swing.JOptionPane;

public class DatabaseConnector {

    private static DatabaseConnector connector = null;
    private static DataStore localStore = new LocalStore();
    private static DataStore serverStore = null;
    /**
     * A value of 0 selects the local store; setLocation and getInstance treat every other value as
     * the server.
     */
    private static int location = 0;

    private DatabaseConnector() {
        
    }

    /**
     * Any failure while closing the local store is ignored, so the backup still goes ahead.
     */
    public void backup(String filename) {
        try {
            localStore.disconnect();
            // Until the reassignment at the end of this method, getInstance() with location 0
            // returns null.
            localStore = null;
        } catch (Exception ex) {}
        
        try {
            FileUtil.zipDirectory(TestLabel.getUserDir(), filename, "error.log");
            JOptionPane.showMessageDialog(null, "Die lokale Datenbank wurde gesichert.", "Backup", JOptionPane.INFORMATION_MESSAGE);
        } catch (IllegalArgumentException iae) {
            JOptionPane.showMessageDialog(null, "Beim Sichern der lokalen Daten ist ein Fehler aufgetreten:\n"
                    + iae.getLocalizedMessage(), "Backup-Fehler", JOptionPane.ERROR_MESSAGE);
            iae.printStackTrace();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Beim Sichern der lokalen Daten ist ein Fehler aufgetreten:\n"
                    + ex.getLocalizedMessage(), "Backup-Fehler", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
        // The store is replaced even after a reported error, so the local store is usable again
        // afterwards.
        localStore = new LocalStore();
    }

    public void restore(String backup) {
        try {
            localStore.disconnect();
            localStore = null;
        } catch (Exception ex) {}
        
        // The archive is unpacked into the user directory while no local store is open.
        boolean success = FileUtil.decompressZip(backup, TestLabel.getUserDir());
        if (!success) {
            JOptionPane.showMessageDialog(null, "Beim Einspielen der lokalen Daten ist ein Fehler aufgetreten.", "Backup-Fehler", JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(null, "Das Backup wurde lokal eingespielt.", "Backup", JOptionPane.INFORMATION_MESSAGE);
        }
        localStore = new LocalStore();
    }

    /**
     * Creating the connector here has no effect on the result, which depends only on location.
     * With a nonzero location, the server store is built on first use.
     */
    public static DataStore getInstance() {
        if (connector == null) {
            connector = new DatabaseConnector();
        }
        if (location == 0) {
            return localStore;
        } else {
            if (serverStore == null) {
                serverStore = new ServerStore();
            }
            return serverStore;
        }
    }

    public static DatabaseConnector getConnector() {
        if (connector == null) {
            connector = new DatabaseConnector();
        }
        return connector;
    }

    public DataStore getServerStore() {
        return serverStore;
    }

    public DataStore getLocalStore() {
        return localStore;
    }

    /**
     * The location flag switches before the server store is closed. If serverStore is still null,
     * the call throws and the empty catch swallows the exception.
     */
    public void setLocalDatastore() {
        location = 0;
        try {
            serverStore.disconnect();
        } catch (Exception ex) {}
    }

    /**
     * Any open server connection is closed first. The same object is then reconnected, or a new
     * ServerStore is built if none exists yet.
     */
    public void setServerDatastore() {
        try {
            serverStore.disconnect();
        } catch (Exception ex) {}
        location = 1;
        if (serverStore != null) {
            ((ServerStore) serverStore).connect();
        } else {
            serverStore = new ServerStore();
        }
    }

    /**
     * Any nonzero value, for example 2 or -1, selects the server.
     */
    public void setLocation(int location) {
        if (location == 0) {
            this.setLocalDatastore();
        } else {
            this.setServerDatastore();
        }
    }

    public int getLocation() {
        return location;
    }

}
