/*
 * Builds the fonts, colours, paragraphs and table cells used to lay out PDF report pages with
 * iText, in either a colour or a grayscale scheme. The scheme comes from the boolean user
 * preference "color" (default true), stored under the preferences node for WISC4's package and
 * read once per instance while the fields are initialized. The constructor then recolours this
 * instance's Font objects and swaps the colour fields, so the paragraph and cell factory methods
 * pick up the scheme without checking it again. The headline cell methods are the exception: they
 * consult the flag themselves to choose their border colour.
 */
package de.valmevel.wisciv.gui.report;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;

import de.valmevel.wisciv.WISC4;

import java.awt.Color;
import java.util.prefs.Preferences;

public class ITextFormats {

	//Schriftarten für die Textausgabe
	public final Font BIG_HEADLINE = new Font(Font.HELVETICA, 20, Font.BOLD);
	/**
	 * Each Font is a separate instance field, so the constructor's setColor calls change only this
	 * instance's fonts.
	 */
	public final Font HEADLINE = new Font(Font.HELVETICA, 10, Font.BOLD);
	public final Font SMALL_HEADLINE = new Font(Font.HELVETICA, 11, Font.BOLD);
	public final Font HUGE_TEXT = new Font(Font.HELVETICA, 30, Font.BOLD);
	public final Font BIG_TEXT = new Font(Font.HELVETICA, 11, Font.NORMAL);
	/**
	 * BIG_TEXT_WHITE starts with the default font colour and only gets white or black in the
	 * constructor.
	 */
	public final Font BIG_TEXT_WHITE = new Font(Font.HELVETICA, 11, Font.NORMAL);
	public final Font WHITE_TABLE_HEADLINE = new Font(Font.HELVETICA, 9, Font.BOLD);
	public final Font TEXT = new Font(Font.HELVETICA, 8, Font.NORMAL);
	public final Font TEXT_UNDERLINE = new Font(Font.HELVETICA, 8, Font.UNDERLINE);
	public final Font TEXT_ITALICS = new Font(Font.HELVETICA, 8, Font.ITALIC);
	public final Font TEXT_BOLD = new Font(Font.HELVETICA, 8, Font.BOLD);
	public final Font BOLD_TEXT = new Font(Font.HELVETICA, 8, Font.BOLD);
	public final Font SMALL_TEXT = new Font(Font.HELVETICA, 7, Font.NORMAL);
	public final Font VERY_SMALL_TEXT = new Font(Font.HELVETICA, 2, Font.NORMAL);
	public final Font MEDIUM_TEXT = new Font(Font.HELVETICA, 7, Font.NORMAL);
	public final Font FOOTER = new Font(Font.HELVETICA, 6, Font.ITALIC);
	
	//Farben für die Bilder im Profil
	public Color HEADLINE_COLOR_DARK = new Color(0, 130, 120);
	/**
	 * The light colours have alpha 0.8, so they blend with whatever lies beneath them.
	 */
	public Color HEADLINE_COLOR_LIGHT = new Color(0.85f, 0.95f, 0.95f, 0.8f);
	
	public Color BACKGROUND_COLOR_DARK = new Color(0, 130, 120);
	public Color BACKGROUND_COLOR_LIGHT =  new Color(0.85f, 0.95f, 0.95f, 0.8f);
	public Color LIGHT_GRAY = new Color(215, 215, 215);
	public Color ULTRALIGHT_GRAY = new Color(245, 245, 245);
	
	/**
	 * prefs must stay declared above color: field initializers run in textual order before the
	 * constructor body, and color reads prefs while it is initialized.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(WISC4.class);
	private final boolean color = prefs.getBoolean("color", true);
	
	public ITextFormats() {
		// In grayscale mode the dark backgrounds become light grays (0.75 and 0.95). The fonts
		// meant to sit on them in white are therefore switched to black, and the teal accents also
		// become black.
		if (! color) {
			HEADLINE_COLOR_DARK = Color.BLACK;
			HEADLINE_COLOR_LIGHT = LIGHT_GRAY;
			BIG_TEXT_WHITE.setColor(Color.BLACK);
			WHITE_TABLE_HEADLINE.setColor(Color.BLACK);
			HUGE_TEXT.setColor(Color.black);
			BIG_TEXT.setColor(Color.black);
			BACKGROUND_COLOR_DARK = new Color(0.75f, 0.75f, 0.75f);
			BACKGROUND_COLOR_LIGHT =  new Color(0.95f, 0.95f, 0.95f);
		} else {
			// In colour mode the large texts take the teal HEADLINE_COLOR_DARK (0, 130, 120).
			BIG_TEXT_WHITE.setColor(Color.WHITE);
			WHITE_TABLE_HEADLINE.setColor(Color.WHITE);
			HUGE_TEXT.setColor(HEADLINE_COLOR_DARK);
			BIG_TEXT.setColor(HEADLINE_COLOR_DARK);
		}
		
		// Runs after the branch so the headline fonts get whichever HEADLINE_COLOR_DARK it left:
		// teal in colour mode, black in grayscale.
		HEADLINE.setColor(HEADLINE_COLOR_DARK);
		BIG_HEADLINE.setColor(HEADLINE_COLOR_DARK);
		SMALL_HEADLINE.setColor(HEADLINE_COLOR_DARK);
	}
	
	public Paragraph getHeadline(String s) {
		Paragraph p = new Paragraph(s, HEADLINE);
		p.setAlignment(Paragraph.ALIGN_LEFT);
		return p;
	}
	
	public Paragraph getBigHeadline(String s) {
		Paragraph p = new Paragraph(s, BIG_HEADLINE);
		p.setAlignment(Paragraph.ALIGN_CENTER);
		return p;
	}
	
	public Paragraph getBigHeadline(String s, int align) {
		Paragraph p = new Paragraph(s, BIG_HEADLINE);
		p.setAlignment(align);
		return p;
	}
	
	public Paragraph getText(String s, int align) {
		Paragraph p = new Paragraph(s, TEXT);
		p.setAlignment(align);
		return p;
	}
	
	public Paragraph getTextBold(String s, int align) {
		Paragraph p = new Paragraph(s, TEXT_BOLD);
		p.setAlignment(align);
		return p;
	}
	
	public Paragraph getTextItalics(String s, int align) {
		Paragraph p = new Paragraph(s, TEXT_ITALICS);
		p.setAlignment(align);
		return p;
	}
	
	public Paragraph getBigText(String s, int align) {
		Paragraph p = new Paragraph(s, BIG_TEXT);
		p.setAlignment(align);
		return p;
	}
	
	/**
	 * Uses the 9 pt bold WHITE_TABLE_HEADLINE font rather than BIG_TEXT_WHITE.
	 */
	public Paragraph getBigTextWhite(String s, int align) {
		Paragraph p = new Paragraph(s, WHITE_TABLE_HEADLINE);
		p.setAlignment(align);
		return p;
	}
	
	public Paragraph getHugeText(String s, int align) {
		Paragraph p = new Paragraph(s, HUGE_TEXT);
		p.setAlignment(align);
		return p;
	}
	
	public Paragraph getVerySmallText(String s, int align) {
		Paragraph p = new Paragraph(s, VERY_SMALL_TEXT);
		p.setAlignment(align);
		return p;
	}
	
	public Paragraph getSmallText(String s, int align) {
		Paragraph p = new Paragraph(s, SMALL_TEXT);
		p.setAlignment(align);
		return p;
	}
	
	/**
	 * align is applied to both the paragraph and the cell. The border colour is white, unlike the
	 * getBorderCell variants, which keep iText's default border.
	 */
	public PdfPCell getCellContent(final String content, int align) {
		PdfPCell cell = new PdfPCell(getText(content, align));
		cell.setBorderColor(Color.WHITE);
		cell.setHorizontalAlignment(align);
		return cell;
	}
	
	public PdfPCell getCellContenItalic(final String content, int align) {
		PdfPCell cell = new PdfPCell(getTextItalics(content, align));
		cell.setBorderColor(Color.WHITE);
		cell.setHorizontalAlignment(align);
		return cell;
	}
	
	/**
	 * getBorderCellSmall and getSmallBorderCell build identical cells with the 7 pt font and the
	 * default border.
	 */
	public PdfPCell getBorderCellSmall(final String content, int align) {
		PdfPCell cell = new PdfPCell(getSmallText(content, align));
		cell.setHorizontalAlignment(align);
		return cell;
	}
	
	public PdfPCell getBorderCell(final String content, int align) {
		PdfPCell cell = new PdfPCell(getText(content, align));
		cell.setHorizontalAlignment(align);
		return cell;
	}
	
	public PdfPCell getSmallBorderCell(final String content, int align) {
		PdfPCell cell = new PdfPCell(getSmallText(content, align));
		cell.setHorizontalAlignment(align);
		return cell;
	}
	
	public PdfPCell getBorderCellBold(final String content, int align) {
		PdfPCell cell = new PdfPCell(getTextBold(content, align));
		cell.setHorizontalAlignment(align);
		return cell;
	}
	
	/**
	 * The border is forced to black only in grayscale mode; in colour mode the cell keeps iText's
	 * default border colour.
	 */
	public PdfPCell getHeadlineCell(final String s) {
		PdfPCell cell = new PdfPCell(getBigText(s, Element.ALIGN_CENTER));
		if (! color) {
			cell.setBorderColor(Color.BLACK);
		}
		return cell;
	}
	
	public PdfPCell getHeadlineCellWhite(final String s) {
		PdfPCell cell = new PdfPCell(getBigTextWhite(s, Element.ALIGN_CENTER));
		if (! color) {
			cell.setBorderColor(Color.BLACK);
		}
		return cell;
	}
}
