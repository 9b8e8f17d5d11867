/*
 * Checks each insertion, typed or pasted, against the whole text it would produce, and refuses it
 * entirely with a beep rather than trimming it. Removals pass unchecked, so the field can still be
 * emptied.
 */
package de.valmevel.tools.gui.documents;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes digits only, at most maxDigits of them and no value above maxValue.
 */
public class IntegerDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;
	private final JTextField field;
	private final int maxDigits;
	private final int maxValue;

	public IntegerDocument(JTextField field, int maxDigits, int maxValue) {
		this.field = field;
		this.maxDigits = maxDigits;
		this.maxValue = maxValue;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		String text = new StringBuilder(getText(0, getLength())).insert(offset, str).toString();
		// With maxDigits 3 and maxValue 120, "12" plus "5" gives "125", which is refused. The
		// length test runs before parseInt.
		if (!text.matches("[0-9]+") || text.length() > maxDigits || Integer.parseInt(text) > maxValue) {
			field.getToolkit().beep();
			return;
		}
		super.insertString(offset, str, a);
	}
}
