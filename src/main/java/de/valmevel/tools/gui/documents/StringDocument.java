/*
 * Rejects an insertion as a whole, with a beep, when the result would exceed maxLength. For
 * example, pasting 10 characters into 8 with maxLength 15 gives 18 and is refused. Removals are
 * not checked.
 */
package de.valmevel.tools.gui.documents;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes at most maxLength characters.
 */
public class StringDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;
	private final JTextField field;
	private final int maxLength;

	public StringDocument(JTextField field, int maxLength) {
		this.field = field;
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		if (getLength() + str.length() > maxLength) {
			field.getToolkit().beep();
			return;
		}
		super.insertString(offset, str, a);
	}
}
