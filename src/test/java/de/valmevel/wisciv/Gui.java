package de.valmevel.wisciv;

import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: the running program, a user that answers its dialogs, and look-ups in its windows.
 */
public class Gui {

	/** Texts of the buttons to press in the next dialogs, in order; a dialog with only OK is confirmed. */
	private static final ConcurrentLinkedQueue<String> answers = new ConcurrentLinkedQueue<String>();
	/** Title and texts of every dialog seen. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private static WISC4 program;

	static {
		Thread user = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(150);
					SwingUtilities.invokeAndWait(Gui::answerDialogs);
				} catch (Exception e) {
				}
			}
		});
		user.setDaemon(true);
		user.start();
	}

	private static void answerDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			JDialog dialog = (JDialog) w;
			String next = answers.peek();
			AbstractButton button = next == null ? null : find(dialog, AbstractButton.class, b -> next.equals(b.getText()));
			if (button == null && find(dialog, JOptionPane.class, p -> true) != null)
				button = find(dialog, AbstractButton.class, b -> "OK".equals(b.getText()));
			if (button == null)
				continue;
			if (button.getText().equals(next))
				answers.poll();
			StringBuilder text = new StringBuilder(dialog.getTitle());
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			if (pane != null && pane.getMessage() instanceof String)
				text.append(": ").append(pane.getMessage());
			for (JLabel label : findAll(dialog, JLabel.class))
				text.append(" ").append(label.getText());
			messages.add(text.toString());
			button.doClick();
			return;
		}
	}

	public static void answer(String... buttons) {
		Collections.addAll(answers, buttons);
	}

	public static boolean answered() {
		return answers.isEmpty();
	}

	public static boolean saw(String text) {
		synchronized (messages) {
			return messages.stream().anyMatch(m -> m.contains(text));
		}
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (T c : findAll(root, type))
			if (test.test(c))
				return c;
		return null;
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
	}

	/** Clicks as the user does, on the event thread; waits unless a dialog keeps the click open. */
	public static void click(Container root, String text) throws Exception {
		AbstractButton b = button(root, text);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; dialogs seen: " + messages);
			Thread.sleep(100);
		}
	}

	/** The program as the README starts it, with its main window and person list. */
	public static synchronized WISC4 program() throws Exception {
		if (program == null) {
			SwingUtilities.invokeAndWait(() -> program = new WISC4());
			waitFor(() -> button(program.getFrame().getContentPane(), "Importieren") != null);
		}
		return program;
	}

	public static Preferences prefs() {
		return Preferences.userNodeForPackage(WISC4.class);
	}

	public static Person person(String first, String last, int year, int month, int day) {
		Person p = new Person();
		p.setFirstName(first);
		p.setLastName(last);
		p.setBirthDay(new int[] {year, month, day});
		return p;
	}

	/** Raw scores of all 22 subtests, each at about the middle of its range. */
	public static final int[] RAW = {40, 25, 18, 16, 60, 40, 18, 20, 25, 30, 22, 70, 18, 20, 14, 30, 9, 8, 35, 36, 6, 4};

	/** A session with the raw scores RAW. */
	public static TestSession session(long personId, int[] testDay, int[] age) {
		TestSession s = new TestSession();
		s.setPersonID(personId);
		s.setTestDay(testDay);
		s.setAge(age);
		s.setTester("Testleiterin");
		s.setRawData(RAW.clone());
		return s;
	}
}
