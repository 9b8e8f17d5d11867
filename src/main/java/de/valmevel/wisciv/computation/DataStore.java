/*
 * Declares what the program needs from a storage backend for persons and their test sessions:
 * connection state, insert, update, removal and lookup by id, plus lists of labels.
 * DatabaseConnector hands out either a LocalStore or a ServerStore through this type, so callers
 * do not depend on which backend answers.
 */
package de.valmevel.wisciv.computation;

import de.valmevel.test.data.PersonLabel;
import de.valmevel.test.data.SessionLabel;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestSession;

import java.util.ArrayList;

public interface DataStore {

    boolean isConnected();
    void disconnect();
    String removeTestSession(long id);
    String updateTestSession(TestSession toUpdate);
    long insertTestSession(TestSession toInsert);
    long insertTestSession(long personID, TestSession toInsert);
    String removePerson(long id);
    long[] getTestSessionIndexes();
    long[] getTestSessionIndexes(long id);
    TestSession[] getTestSessions(long id);
    TestSession getTestSession(long id);
    Person getPerson(long id);
    String updatePerson(Person toUpdate);
    long insertPerson(Person toInsert);
    ArrayList<SessionLabel> getTestSessionLabels(long personID);
    ArrayList<PersonLabel> getPersonLabels();

}
