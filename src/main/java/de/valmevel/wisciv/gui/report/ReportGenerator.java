/*
 * Builds a PDF report of one person's test session with iText and writes it to a file as soon as
 * the three-argument constructor runs. generateReport opens an A4 document and lays out the pages
 * chosen in the user preferences. The first page holds sections A to E in two text columns drawn
 * directly on the page. The analysis page adds sections F to L through the normal document flow,
 * followed by optional pages for remarks, behavioural comments and a short report. Each getSection
 * method reads the session and returns one table or chart image. A second instance, built with the
 * one-argument constructor, is registered as the page event handler: it creates the footer font
 * and a page-count template when the document opens, stamps "Seite x von" on every page end, and
 * fills in the total when the document closes.
 */
package de.valmevel.wisciv.gui.report;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Image;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.valmevel.tools.media.ImageTools;
import de.valmevel.wisciv.WISC4;
import de.valmevel.wisciv.data.IndexValue;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.data.differences.DifferenceValue;
import de.valmevel.wisciv.data.differences.DiscrepanceValue;
import de.valmevel.wisciv.data.differences.LongestSpan;
import de.valmevel.wisciv.data.differences.LongestSpanDifference;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * This class will use the iText library for generating a stylish pdf file with
 * the test results.
 */
public class ReportGenerator extends PdfPageEventHelper {
	
	/**
	 * Indexed by the session's significance setting, so 0 gives "15%" and 1 gives "5%"; used in
	 * the footnotes below sections F, G and L.
	 */
	private static final String[] sigString = {"15%", "5%"};
	/**
	 * Indexed by getComparison1() for the footnote under section F; compString2 below is indexed
	 * by getComparison2() for section G.
	 */
	private static final String[] compString1 = {"der Gesamtstichprobe", "des Fähigkeitslevels"};
	private static final String[] compString2 = {"der Gesamtstichprobe", "des Mittelwerts von SV und WLD"};

	/**
	 * The only field set by both constructors, because the footer printed by the page event
	 * instance needs the client's name.
	 */
	private final Person person;
	private TestSession session;
	private File file;
	/**
	 * Supplies every font, colour and preformatted cell or paragraph used in the report, so the
	 * look of all sections is set in one place.
	 */
	private final ITextFormats itext = new ITextFormats();

	/**
	 * DecimalFormat uses the default locale, so with a German locale 2.5 is printed as "2,5"; df00
	 * pads month and day numbers to two digits, e.g. 3 becomes "03".
	 */
	private final static DecimalFormat df1 = new DecimalFormat("0.0");
	private final static DecimalFormat df2 = new DecimalFormat("0.00");
	private final static DecimalFormat df00 = new DecimalFormat("00");

	/**
	 * Page-count template, created in onOpenDocument, placed on every page by onEndPage and
	 * written once in onCloseDocument, when the total is known.
	 */
	protected PdfTemplate total;
	/**
	 * Holds the user's report choices: the keys analysis1, analysis2, remarks, comments, report
	 * and color all default to true when unset.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(WISC4.class);

	// Cells of section B that hold a value for each subtest (the others are shaded).
	private static final boolean[][] activeCell = {
		{true, true, false, true, false, false, true},//MT
		{true, true, true, false, false, false, true},//GF
		{true, true, false, false, true, false, true},//ZN
		{true, true, false, true, false, false, true},//BK
		{true, true, false, false, false, true, true},//ZST
		{true, true, true, false, false, false, true},//WT
		{true, true, false, false, true, false, true},//BZF
		{true, true, false, true, false, false, true},//MZ
		{true, true, true, false, false, false, true},//AV
		{true, true, false, false, false, true, true},//SYS
		{true, true, false, true, false, false, true},//BE
		{true, true, false, false, false, true, true},//DT
		{true, true, true, false, false, false, true},//AW
		{true, true, false, false, true, false, true},//RD
		{true, true, true, false, false, false, true},//BEN
	};
	// Cells of section B whose value is shown in brackets (optional subtests).
	private static final boolean[][] optionalTest = {
		{false, false, false, false, false, false, false},//MT
		{false, false, false, false, false, false, false},//GF
		{false, false, false, false, false, false, false},//ZN
		{false, false, false, false, false, false, false},//BK
		{false, false, false, false, false, false, false},//ZST
		{false, false, false, false, false, false, false},//WT
		{false, false, false, false, false, false, false},//BZF
		{false, false, false, false, false, false, false},//MZ
		{false, false, false, false, false, false, false},//AV
		{false, false, false, false, false, false, false},//SYS
		{false, false, false, true, false, false, true},//BE
		{false, false, false, false, false, true, true},//DT
		{false, false, true, false, false, false, true},//AW
		{false, false, false, false, true, false, true},//RD
		{false, false, true, false, false, false, true},//BEN
	};    

	/**
	 * Footer font, created in onOpenDocument; onEndPage and onCloseDocument rely on that call
	 * having run first.
	 */
	protected BaseFont helv;
	
	/**
	 * Standard-Konstruktor für den Report-Generator. Es wird ein Dokument
	 * angelegt, welches an den Benutzer ausgegeben werden kann.
	 * @param person Person, testperson.
	 * @param session all testdata.
	 * @param file the output file.
	 */
	public ReportGenerator(Person person, TestSession session, File file) {
		// The fields must be set before generateReport runs, because it reads them; creating the
		// object therefore writes the whole file.
		this.file = file;
		this.person = person;
		this.session = session;
		generateReport();
	}
	
	/**
	 * Dieser Konstruktor wird für die Fußzeile ("Seite x von y") benutzt.
	 * Das Objekt enthält nur den Klienten, dessen Name in der Fußzeile erscheint.
	 * @param person Den Klienten.
	 */
	public ReportGenerator(Person person) {
		// session and file stay null here, so this instance is fit only for the page event
		// callbacks, which read person, total and helv.
		this.person = person;
	}
	
    /**
     * Generiert den Report.
     */
    private void generateReport() {
    	
    	// A4 with 20 pt margins gives left() = 20, right() = 575, bottom() = 20 and top() = 822;
    	// the column and footer positions below are computed from these values.
    	Document document = new Document(PageSize.A4);
    	document.setMargins(20, 20, 20, 20);
    	FileOutputStream out = null;
    	try {
    		out = new FileOutputStream(file);
    		// The writer must be created before document.open(), and the page event must be
    		// registered before opening too, so that onOpenDocument prepares the template and font
    		// before the first page ends.
    		PdfWriter writer = PdfWriter.getInstance(document, out); 
    		// using this class for "page x of y" output.
    		writer.setPageEvent(new ReportGenerator(person));
    		document.addAuthor("Beispiel Testverlag AG");
    		// The test date is printed as day.month.year by reading index 2, then 1, then 0 of the
    		// session's date array.
    		document.addTitle("WISC-IV Testergebnisse von "+person.getName()+", Testergebnis vom "+
    				session.getTestDay(2)+"."+session.getTestDay(1)+"."+session.getTestDay(0));
    		document.addCreationDate();
    		document.open();

			// The first page is drawn with a ColumnText on the writer's direct content rather than
			// with document.add, so the page can hold two columns of different widths side by
			// side.
			if(prefs.getBoolean("analysis1", true)) {
				float gutter = 20f;
				int numColumns = 2;
				// Worked example with the 20 pt margins: fullWidth = 555, minus one gutter leaves
				// 535, half is 267.5, so the left column is 1.03 × 267.5 ≈ 275.5 pt and the right
				// one 0.96 × 267.5 ≈ 256.8 pt wide.
				float fullWidth = document.right() - document.left();
				float columnWidth1 = (1.03f * (fullWidth - (numColumns-1)*gutter)) / numColumns;
				float columnWidth2 = (0.96f * (fullWidth - (numColumns-1)*gutter)) / numColumns;
				float[] allColumns = new float[numColumns];
				// Column starts step by the wider first width plus the gutter: 20 for the left
				// column and 20 + 295.5 = 315.5 for the right one, so the right column ends near
				// 572, just inside right() = 575.
				for(int k=0;k<numColumns;k++) {
					allColumns[k] = document.left() + (columnWidth1+gutter)*k;
				}
				PdfContentByte cb = writer.getDirectContent();
				ColumnText ct = new ColumnText(cb);
				// No fixed leading, 1.5 times the font size, so lines scale with each element's
				// font.
				ct.setLeading(0f, 1.5f);
				ct.setSimpleColumn(document.left(), 0, document.right(), document.top()); 

				int currentColumn = 0;
				// Left column, from the bottom margin to the top margin.
				ct.setSimpleColumn(allColumns[currentColumn], document.bottom(), 
						allColumns[currentColumn] + columnWidth1, document.top());
				Paragraph title = itext.getHugeText("WISC-IV", Element.ALIGN_CENTER);
				// The registered-trademark sign is added in the small font after the big title;
				// the same chunk object is appended to the subtitle too.
				Chunk chunk = new Chunk("®", itext.SMALL_TEXT);
				title.add(chunk);
				ct.addElement(title);
				// Each go() writes the elements added so far into the current column rectangle and
				// moves the write position down, so every addElement is followed by go() to keep
				// the items in order from top to bottom.
				ct.go();
				Paragraph subtitle = itext.getBigText("WECHSLER INTELLIGENCE SCALE\n"
						+"FOR CHILDREN - FORTH EDITION", Element.ALIGN_CENTER);
				subtitle.add(chunk);
				ct.addElement(subtitle);
				ct.go();
				ct.addElement(itext.getText("Deutsche Version hg. von A. Muster und B. Muster", Element.ALIGN_CENTER));
				ct.go();
				ct.addElement(itext.getText("\n\n", Element.ALIGN_LEFT));
				ct.go();
				// Name, sex, school, place, grade and school type of the person.
				ct.addElement(getPersonTable());	
				ct.go();
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				/*
				 *  Section A
				 */
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				ct.addElement(itext.getHeadline("A. Berechnung des Lebensalters"));
				ct.go();
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				// Test date, birth date and age as a year, month and day table.
				ct.addElement(getSectionA());
				ct.go();
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				/*
				 * Section B.
				 */
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				ct.addElement(itext.getHeadline("B. Umrechnung der Rohwerte in Wertpunkte"));
				ct.go();
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				// Raw values and value points for the 15 subtests, with the value point sums per
				// scale.
				ct.addElement(getSectionB());
				ct.go();
				/*
				 *  Section C
				 */
				ct.addElement(itext.getHeadline("\nC. Umrechnung der Wertpunktsummen in Index-Werte und "+
						"Gesamt-IQ"));
				ct.go();
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				// Value point sums, IQ values, percentile ranks and confidence intervals per
				// index.
				ct.addElement(getSectionC());
				ct.go();       
				
				// Switch to the right column; its top is 20 pt below the left one, so section D
				// starts lower than the main title.
				currentColumn++;
				ct.setSimpleColumn(allColumns[currentColumn], document.bottom(), 
						allColumns[currentColumn] + columnWidth2, document.top()-20);
				/*
				 *  Section D: Profile of subscales
				 */
				ct.addElement(itext.getHeadline("D. Untertest-Wertpunkt-Profil"));
				ct.go();
				ct.addElement(itext.getText("\n", Element.ALIGN_LEFT));
				ct.go();
				// Section D is an image; if building it failed, getSectionD returned null.
				ct.addElement(getSectionD());
				ct.go();
				ct.addElement(itext.getHeadline("E. Profil der Index-Werte und des Gesamt-IQ"));
				ct.go();

				ct.addElement(getSectionE());

				ct.go();
				// The columns were drawn on the direct content, outside the document's own flow,
				// so a new page is started before anything else is added.
				document.newPage();
			}

			/*
			 *Analyse der Rohdaten 
			 */
			if(prefs.getBoolean("analysis2", true)) {
				/*
				 *  Section F: Discrepance level.
				 */
				document.add(itext.getBigHeadline("Analyseseite", Element.ALIGN_LEFT));
				document.add( itext.getHeadline("F. Diskrepanzvergleiche") );
				document.add(itext.getSmallText("\n", Element.ALIGN_LEFT));
				document.add( getSectionF() );
				// The footnote states which significance level and comparison base were used,
				// looked up from the session settings through the two index arrays above.
				document.add(itext.getSmallText("Die Berechnung der Diskrepanzvergleiche erfolgte auf einem "+
						"Signifikanzniveau von "+sigString[session.getSignificance1()]+
						" auf der Basis "+compString1[session.getComparison1()]+".\n\n\n", Element.ALIGN_LEFT));
				/*
				 *  Section G: Strengths and Weaknesses
				 */
				document.add( itext.getHeadline("G. Bestimmung von Stärken und Schwächen") );
				document.add(itext.getSmallText("\n", Element.ALIGN_LEFT));
				document.add( getSectionG() );
				document.add(itext.getSmallText("Die Berechnung der Stärken und Schwächen erfolgte auf einem "+
						"Signifikanzniveau von "+sigString[session.getSignificance2()]+
						" auf der Basis "+compString2[session.getComparison2()]+".\n\n\n", Element.ALIGN_LEFT));
				/*
				 * Section H: Summe der Wertpunkte
				 */
				document.add( getSectionH() );
				// Section H is followed by a footnote that belongs to its starred header column.
				document.add(itext.getSmallText("* Der Gesamtmittelwert wird aus den 10 Kerntests berechnet.\n\n\n", 
						Element.ALIGN_LEFT));
				/*
				 *  Section I: Analyse der Prozesswerte
				 */
				document.add( getSectionI() );    			
			}
			
			/*
			 * Add remarks if there are some.
			 */
			if(prefs.getBoolean("remarks", true) && isRemarks()) {
				document.newPage();
				addRemarks(document);
			}
			/*
			 * Add comment list if there are some comments.
			 */
			if(prefs.getBoolean("comments", true) && isComment()) {
				document.newPage();
				addComments(document);
			}
			/*
			 * Add simple report
			 */
			if(prefs.getBoolean("report", true)) {
				document.newPage();
				addReport(document);
			}
			// Closing the document triggers onCloseDocument, which writes the page total into the
			// footer template; after this isOpen() is false, so the finally block leaves the
			// finished file in place.
			document.close();
    	}catch (FileNotFoundException e) {
    		// The error is printed and shown in a dialog; no exception reaches the caller, who
    		// gets a constructed object in both cases.
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(null, 
    				"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "+
    				"Das Protokoll kann nicht angezeigt werden.\n\n "+
    				"Fehlermeldung:\n"+e.getLocalizedMessage(), 
    				"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		} catch (DocumentException e) {
			e.printStackTrace();
    		JOptionPane.showMessageDialog(null, 
    				"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "+
    				"Das Protokoll kann nicht angezeigt werden.\n\n "+
    				"Fehlermeldung:\n"+e.getLocalizedMessage(), 
    				"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		} finally {
			// An error stops the document before its end: its file is closed and the partial
			// file removed.
			if (document.isOpen()) {
				try {
					out.close();
				} catch (IOException e) {
				}
				file.delete();
			}
		}
    }
    
    /**
     * Check whether some of the behavioral comments are available in test session.
     * @return true if a comment is available.
     */
    private boolean isComment() {
    	// Scans every comment, with no early exit, and returns true as soon as at least one has
    	// text; an empty array gives false.
    	boolean comment = false;
    	String[] comments = session.getComments();
		for(int i=0;i<comments.length;i++) {
			if(comments[i].length() > 0)
				comment = true;
		}
    	return comment;
    }

    /**
     * Check whether there are some remarks in test session.
     * @return true if remarks are available.
     */
    private boolean isRemarks() {
    	// Trimming makes remarks made only of spaces or line breaks count as no remarks, so no
    	// empty remarks page is produced.
    	String remarks = session.getRemarks().trim();
    	if(remarks.length() > 0)
    		return true;
    	return false;
    }
    
    // Writes the total number of pages into the footer template.
    public void onCloseDocument(PdfWriter writer, Document document) {
        // Runs once, when the document closes. At that point the writer's page number is one past
        // the last page written, hence the minus one; the number lands in the template that every
        // page already shows.
        total.beginText();
        total.setFontAndSize(helv, 8);
        total.setTextMatrix(0, 0);
        total.showText(String.valueOf(writer.getPageNumber() - 1));
        total.endText();
    }
	
    /* (non-Javadoc)
     * @see com.lowagie.text.pdf.PdfPageEventHelper#onEndPage(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
     */
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // saveState and restoreState around the drawing keep the footer's font and text settings
        // from leaking into the page content.
        PdfContentByte cb = writer.getDirectContent();
        cb.saveState();
        String text = "Seite " + writer.getPageNumber() + " von ";
        
        // The footer baseline lies 8 pt below the bottom margin, i.e. at y = 12 with a 20 pt
        // margin, inside the empty margin strip.
        float textBase = document.bottom() - 8f;
        float textSize = helv.getWidthPoint(text, 8);
        // The width of one "0" digit is kept free at the right margin for the page total. Example:
        // "Seite 3 von " is placed so it ends at right() − width("0"), and the template starts
        // there.
        float adjust = helv.getWidthPoint("0", 8);
        cb.beginText();
        cb.setFontAndSize(helv, 8);
        cb.setTextMatrix(document.right() - textSize - adjust, textBase);
        cb.showText(text);
        cb.setTextMatrix(document.left(), textBase);
        cb.showText("© 2011 Beispiel Testverlag AG; "+
        		"Musterstadt - Protokollbogen von "+person.getFirstName()+" "+person.getLastName());
        cb.endText();
        // the template is filled with the total page count when the document is closed.
        cb.addTemplate(total, document.right() - adjust, textBase);
        cb.restoreState();
    }
 
    /* (non-Javadoc)
     * @see com.lowagie.text.pdf.PdfPageEventHelper#onOpenDocument(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
     */
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        // The 100 × 100 template with a bounding box starting at −20 leaves room for a multi-digit
        // total and for glyph parts below the baseline.
        total = writer.getDirectContent().createTemplate(100, 100);
        total.setBoundingBox(new Rectangle(-20, -20, 100, 100));
        
        try {
            // Helvetica is a built-in PDF font and is not embedded; Cp1252 covers German umlauts.
            // Failures are wrapped in iText's unchecked ExceptionConverter because this callback
            // cannot throw checked exceptions.
            helv = BaseFont.createFont("Helvetica", "Cp1252", false);
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
    }    
  
    /**
     * Table containing the persons name (and some other data).
     * @return PdfPTable
     */
    private PdfPTable getPersonTable() {
		// Four columns in label–value pairs, so each two addCell calls below form half a row and
		// the six pairs fill three rows.
		PdfPTable table = new PdfPTable( new float[] {1f, 2f, 1.2f, 2f} );
		table.addCell( itext.getCellContent("Name:", Element.ALIGN_RIGHT) );
		table.addCell( itext.getCellContenItalic(person.getName(), Element.ALIGN_LEFT) );
		table.addCell( itext.getCellContent("Geschlecht:", Element.ALIGN_RIGHT) );
		// The session and person codes are used as indexes into the TestLabel arrays; a code
		// outside the array's range throws.
		table.addCell( itext.getCellContenItalic(TestLabel.SEX_ADJECTIVE[person.getSex()], 
				Element.ALIGN_LEFT) );
		table.addCell( itext.getCellContent("Schule:", Element.ALIGN_RIGHT) );
		// An empty school or test place is shown as "---" so the cell does not look unfilled.
		String school = session.getSchoolName();
		if(school.length() == 0)
			school = "---";
		table.addCell( itext.getCellContenItalic( school, Element.ALIGN_LEFT) );
		String location = session.getLocation();
		if(location.length() == 0)
			location = "---";
		table.addCell( itext.getCellContent("Testort:", Element.ALIGN_RIGHT) );
		table.addCell( itext.getCellContenItalic(location, Element.ALIGN_LEFT) );
		table.addCell( itext.getCellContent("Klasse:", Element.ALIGN_RIGHT) );
		table.addCell( itext.getCellContenItalic(TestLabel.GRADE[session.getGrade()], Element.ALIGN_LEFT) );
		table.addCell( itext.getCellContent("Schulform:", Element.ALIGN_RIGHT) );
		table.addCell( itext.getCellContenItalic(TestLabel.SCHOOLFORM[session.getDegree()], 
						Element.ALIGN_LEFT) );
		table.setWidthPercentage(100f);
		return table;
	}    
    
    /**
     * This table contains section A, the age table.
     * @return PdfPTable
     */
    private PdfPTable getSectionA() {
		float[] colsWidth = new float[] {2f, 1f, 1f, 1f};
		PdfPTable table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100f);
		
		// Tabelle darstellen
		table.addCell( itext.getCellContent("", Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCellBold("Jahr", Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCellBold("Monat", Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCellBold("Tag", Element.ALIGN_CENTER) );
		int[] testday = session.getTestDay();
		int[] age = session.getAge();
		int[] birthday = person.getBirthDay();
		// Zeile Tag der Testung
		table.addCell( itext.getBorderCell("Tag der Testung", Element.ALIGN_CENTER) );
		// Index 0 of each date array is the year, printed unpadded; month and day are padded to
		// two digits, e.g. 2011, 04, 07.
		table.addCell( itext.getBorderCell(testday[0]+"", Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCell(df00.format(testday[1]), Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCell(df00.format(testday[2]), Element.ALIGN_CENTER) );
		// Zeile Geburtsdatum
		table.addCell( itext.getBorderCell("Geburtsdatum", Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCell(birthday[0]+"", Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCell(df00.format(birthday[1]), Element.ALIGN_CENTER) );
		table.addCell( itext.getBorderCell(df00.format(birthday[2]), Element.ALIGN_CENTER) );
		// Zeile Lebensalter
		table.addCell( itext.getBorderCell("Lebensalter", Element.ALIGN_CENTER) );
		// The computed age row is highlighted to mark it as the result of the section.
		PdfPCell cell = itext.getBorderCell(df00.format(age[0]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell( cell );
		cell = itext.getBorderCell( df00.format(age[1]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell( cell );
		cell = itext.getBorderCell( df00.format(age[2]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell( cell );
		return table;
	}
    
    /**
     * This table contains section B, the test data table.
     * @return PdfPTable
     */
    private PdfPTable getSectionB() {
		
		// One wide label column, the raw value column and six value point columns, matching the
		// six cells per row that the inner loop adds.
		float[] colsWidth = new float[] {4.2f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
		PdfPTable table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100f);
		PdfPCell cell = itext.getBorderCellBold("Untertest", Element.ALIGN_CENTER);
		table.addCell( cell );
		cell = itext.getBorderCellBold("Roh-\nwert", Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		table.addCell( cell );
		cell = itext.getBorderCellBold("Wertpunkte", Element.ALIGN_CENTER);
		cell.setColspan(6);
		table.addCell( cell );
		// Tabelle darstellen
		for(int i=0;i<15;i++) {
			String raw = "";
			String index = "";
			// A value of -1 or lower marks a subtest that was not given and is shown as an empty
			// cell.
			if(session.getRawData(i) > -1) {
				raw = session.getRawData(i)+"";
			}
			if(session.getIndexData(i) > -1) {
				index = session.getIndexData(i)+"";
			}
			table.addCell( itext.getBorderCell(TestLabel.SUBTEST[i], 
					Element.ALIGN_LEFT) );
			table.addCell( itext.getBorderCell(raw,	Element.ALIGN_CENTER) );
			// Starts at 1, so element 0 of each activeCell and optionalTest row is never read;
			// elements 1 to 6 map to the six value point columns.
			for(int j=1;j<activeCell[i].length;j++) {
				if(activeCell[i][j]==true) {
					// The same value point is repeated in every active column of the row, e.g. the
					// BE value appears in column 3 and in the total column 6, both bracketed
					// because that test is optional.
					String index2 = index;
					// set index value in brackets if this is optional.
					if(optionalTest[i][j]==true)
						index2 = "("+index+")";
					cell = itext.getBorderCell(index2, Element.ALIGN_CENTER);
				} else {
					cell = itext.getBorderCell("", Element.ALIGN_CENTER);
					cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK);
				}
				table.addCell( cell );
			}
		}
		// Wertpunktsumme.
		PdfPCell footerCell = itext.getCellContent("Wertpunktsumme", Element.ALIGN_RIGHT);
		footerCell.setBorderWidth(0f);
		// The label spans the name, raw and first value point columns; with three spanned columns
		// plus one sum cell per scale, the row fills all eight columns when TestLabel.SCALE has
		// five labels.
		footerCell.setColspan(3);
		table.addCell( footerCell );
		for(int i=0;i<TestLabel.SCALE.length;i++) {
			// A sum of -1 or lower is printed as an empty cell; the thicker border and light
			// background set the sums apart from the subtest rows.
			if(session.getIndexScale(i).getSumm() > -1)
				cell = itext.getBorderCellBold( session.getIndexScale(i).getSumm()+"", 
						Element.ALIGN_CENTER);
			else
				cell = itext.getBorderCell( "", Element.ALIGN_CENTER);
			cell.setBorderWidth(1.3f);
			cell.setBackgroundColor( itext.BACKGROUND_COLOR_LIGHT);
			table.addCell( cell );
		}
		// Blank spanned cell so the scale labels below line up under their sums.
		footerCell = itext.getCellContent("", Element.ALIGN_RIGHT);
		footerCell.setBorderWidth(0f);
		footerCell.setColspan(3);
		table.addCell( footerCell );
		// footer: scale labels.
		for(int i=0;i<TestLabel.SCALE.length;i++) {
			cell = itext.getBorderCellBold(TestLabel.SCALE[i], Element.ALIGN_CENTER);
			cell.setBorderWidth(0f);
			table.addCell( cell );
		}
		return table;
	}
	
    /**
     * This table contains section C, information about the index scales.
     * @return PdfPTable
     */
    private PdfPTable getSectionC() {
		// Five reusable slots, one per column; each is replaced with a new cell on every row
		// before being added.
		PdfPCell[] cell = new PdfPCell[] {new PdfPCell(), new PdfPCell(), new PdfPCell(),
				new PdfPCell(), new PdfPCell()};
		PdfPCell grayCell = itext.getBorderCell(" ", Element.ALIGN_CENTER);
		grayCell.setBackgroundColor( itext.LIGHT_GRAY );
		float[] colsWidth = new float[] {5f, 2f, 2f, 2f, 2f};
		PdfPTable table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100f);
		PdfPCell headerCell = itext.getBorderCellBold("Indizes", Element.ALIGN_CENTER);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell( headerCell );
		headerCell = itext.getBorderCellBold("Wert-\npunkt-\nsumme", Element.ALIGN_CENTER);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell( headerCell );
		headerCell = itext.getBorderCellBold("IQ-Wert", Element.ALIGN_CENTER);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell( headerCell );
		headerCell = itext.getBorderCellBold("Prozent-\nrang", Element.ALIGN_CENTER);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell( headerCell );
		// The confidence level text is looked up from the session setting, so the header reads
		// e.g. "90% Ver-trauens-intervall".
		headerCell = itext.getBorderCellBold( TestLabel.CONFIDENCE[session.getConfidence()]+
						" Ver-\ntrauens-\nintervall", Element.ALIGN_CENTER);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell( headerCell );
		// use the long labels.
		String[] SCALE_LONG = { "Sprachverständnis (SV)", "Wahrnehmungsgebundenes\n"+
				"logisches Denken (WLD)", "Arbeitsgedächtnis (AGD)", 
				"Verarbeitungsgeschwindig-\nkeit (VG)", "Gesamt (Gesamt-IQ)" };
		for(int i=0;i<SCALE_LONG.length;i++) {
			cell[0] = itext.getBorderCell(SCALE_LONG[i], Element.ALIGN_LEFT);
			if(i < session.getIndexScale().length && session.getIndexScale(i).getSumm() > -1)
				cell[1] = itext.getBorderCell(""+session.getIndexScale(i).getSumm(), 
						Element.ALIGN_CENTER);
			else
				cell[1] = itext.getBorderCell("", Element.ALIGN_CENTER);
			if(i < session.getIndexScale().length && session.getIndexScale(i).getIndex() > -1)
				cell[2] = itext.getBorderCell(""+session.getIndexScale(i).getIndex(), Element.ALIGN_CENTER);
			else
				cell[2] = itext.getBorderCell("", Element.ALIGN_CENTER);
			if(i < session.getIndexScale().length && session.getIndexScale(i).getPercentValue() >= 0) {
				// Percentile rank in graphical mode, so a modifier of -1 gives e.g. "< 0,1" and 1
				// gives "> 99,9".
				cell[3] = itext.getBorderCell(getPRText(session.getIndexScale(i).getPercentValue(),
						1, session.getIndexScale(i).getModificator()), 
						Element.ALIGN_CENTER);
			} else {
				cell[3] = itext.getBorderCell("", Element.ALIGN_CENTER);
			}
			int uppervalue = -1;
			int lowervalue = -1;
			// Any exception from the confidence lookup, such as an index past the array's end,
			// leaves both bounds at -1, and the interval cell stays empty.
			try {
				uppervalue = session.getIndexScale(i).getConfidenceMax(session.getConfidence());
				lowervalue = session.getIndexScale(i).getConfidenceMin(session.getConfidence());
			} catch (Exception e) {}
			// The interval is printed as "lower-upper", e.g. "85-97", only when both bounds are
			// zero or more.
			if(uppervalue >= 0 && lowervalue >= 0)
				cell[4] = itext.getBorderCell(lowervalue+"-"+uppervalue, Element.ALIGN_CENTER);
			else
				cell[4] = itext.getBorderCell("", Element.ALIGN_CENTER);
			for(int j=0;j<cell.length;j++) {
				// The value point sum column is highlighted to match the sums in section B; every
				// row gets the same 25 pt height so the table stays even.
				if(j==1)
					cell[j].setBackgroundColor( itext.HEADLINE_COLOR_LIGHT );
				cell[j].setFixedHeight(25f);
				cell[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.addCell( cell[j] );
			}
		}
		return table;
	}
	
    /**
     * This image contains section E, the profile of the index scales.
     * @return Image
     */
    private Image getSectionE() {
		
		// Reads indexes 0 to 4 of the index scale array, one per label; -1 passes through to the
		// chart as a missing value.
		String[] scale = new String[] {"SV", "WLD", "AGD", "VG", "Gesamt-IQ"};
		int[] values = new int[scale.length];
		for(int i=0;i<scale.length;i++) {
			values[i] = session.getIndexScale(i).getIndex();
		}
		IndexScaleProfile isp = new IndexScaleProfile(scale, values);
		try {
			// With the color preference off, the chart is converted to grayscale before it is
			// wrapped as a PDF image.
			boolean color = prefs.getBoolean("color", true);
			Image image;
			if(!color) {
				image = Image.getInstance(ImageTools.convertToGray(isp.getImage()), null);
			} else {
				image = Image.getInstance(isp.getImage(), null);
			}
			return image;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, 
					"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "+
					"Das Protokoll kann nicht angezeigt werden.\n\n "+
					"Fehlermeldung:\n"+e.getLocalizedMessage(), 
					"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		} catch (BadElementException e) {
			JOptionPane.showMessageDialog(null, 
					"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "+
					"Das Protokoll kann nicht angezeigt werden.\n\n "+
					"Fehlermeldung:\n"+e.getLocalizedMessage(), 
					"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		}
		
		// Reached only after an error dialog; the caller then gets null instead of an image.
		return null;
	}
	
    /**
     * This table contains section F, the discrepance levels.
     * @return PdfPTable
     */
    private PdfPTable getSectionF() {
		
		// Width of the narrow left column that holds the rotated level labels; reused for each
		// one-column table that sits in that column.
		float[] firstCol = new float[] {0.7f};

		// Outer table: a column for the rotated level labels and a column for the data.
		PdfPTable borderTable = new PdfPTable(new float[] {0.7f, 7.1f});
		borderTable.setWidthPercentage(100f);
		borderTable.getDefaultCell().setBorderColor(Color.white);
		// tableTemp2 is used for the upper headline.
		PdfPTable tableTemp2;
		// Dark empty cell in the label column above the rotated labels, so the header band runs
		// across the full width.
		PdfPCell cellTemp2 = itext.getHeadlineCell("");
		cellTemp2.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellTemp2.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		cellTemp2.setVerticalAlignment(Element.ALIGN_BOTTOM);
		tableTemp2 = new PdfPTable( firstCol );
		tableTemp2.addCell( cellTemp2 );
		borderTable.addCell(tableTemp2);
		float[] colsWidth = new float[] {4f, 1f, 1f, 1f, 1f, 1.2f, 1.2f};
		tableTemp2 = new PdfPTable( colsWidth );
		tableTemp2.setWidthPercentage(100f);
		String[] headline = {"Index/Untertest", "Wert 1", "Wert 2", "Differenz", "Kritischer\n"+
				"Wert", "signifikante\nDifferenz", "Grundrate\n"
		};
		for(int i=0;i<headline.length;i++) {
			cellTemp2 = itext.getHeadlineCellWhite(headline[i]);
			cellTemp2.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTemp2.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
			cellTemp2.setVerticalAlignment(Element.ALIGN_BOTTOM);
			tableTemp2.addCell(cellTemp2);
		}
		borderTable.addCell(tableTemp2);

		// write index scale values in table.
		DifferenceValue[] scaleDifference = session.getScaleDifference();
		// Only the first element of each two-element array is filled and added below.
		PdfPTable[] tableTemp = new PdfPTable[] {new PdfPTable(colsWidth), new PdfPTable(colsWidth)};
		PdfPTable[] dummyTable = new PdfPTable[] {new PdfPTable( firstCol ), new PdfPTable( firstCol )};
		Paragraph p = new Paragraph("Index-\nebene", itext.WHITE_TABLE_HEADLINE);
		PdfPCell cell = new PdfPCell(p);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		// Rotated by 90 degrees so "Index-ebene" runs upwards alongside the rows of this level.
		cell.setRotation(90);
		dummyTable[0].addCell(cell);
		borderTable.addCell(dummyTable[0]);
		
		// Rows 0 to 5 of the scale difference array are the index-level comparisons; rows 6 to 8
		// follow at the subtest level, so the array needs at least nine entries.
		for(int i=0;i<6;i++) {
			tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].getScale1()+" - "+
					scaleDifference[i].getScale2(), Element.ALIGN_LEFT));
			// Set when either value is missing (-1 or lower); then the difference, critical value,
			// significance and base rate cells are all left blank, so no comparison is reported on
			// partial data.
			boolean missing = false;
			if(scaleDifference[i].getValue1() > -1)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].getValue1()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(scaleDifference[i].getValue2() > -1)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].getValue2()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(scaleDifference[i].getValue1() > -1 && scaleDifference[i].getValue2() > -1)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].getDifference()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(!missing && scaleDifference[i].getCriticalValue() > -1) {
				tableTemp[0].addCell( itext.getBorderCell(df2.format(scaleDifference[i].getCriticalValue()), 
						Element.ALIGN_CENTER) );
			} else
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
			if(!missing)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].significanceText(), 
						Element.ALIGN_CENTER) );
			else
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
			String baserate = "";
			if(!missing && scaleDifference[i].getBaserate() >= 0) {
				// Differences above 40 points in either direction get a "<" prefix on a positive
				// base rate. Example: difference -42 with base rate 0.5 gives "< 0,5%".
				if(Math.abs(scaleDifference[i].getDifference()) > 40 && scaleDifference[i].getBaserate() > 0) {
					baserate = "< ";
				}
				baserate += df1.format(scaleDifference[i].getBaserate())+"%"; 
			}
			// A difference judged not significant ("Nein") never shows a base rate, whatever was
			// computed above.
			if(scaleDifference[i].significanceText().equals("Nein"))
				baserate = "";
			
			tableTemp[0].addCell( itext.getBorderCell(baserate, Element.ALIGN_CENTER) );
		}
		borderTable.addCell(tableTemp[0]);

		// same again: subtest level.
		tableTemp[0] = new PdfPTable(colsWidth);
		tableTemp[1] = new PdfPTable(colsWidth);
		dummyTable[0] = new PdfPTable( firstCol );
		dummyTable[1] = new PdfPTable( firstCol );
		p = new Paragraph("Unter-\n"+
				"test-\n"+
				"ebene", itext.WHITE_TABLE_HEADLINE);
		cell = new PdfPCell(p);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setRotation(90);
		dummyTable[0].addCell(cell);
		borderTable.addCell(dummyTable[0]);
		for(int i=6;i<9;i++) {
			// Uses a smaller cell font for the label, e.g. longer subtest pair names.
			tableTemp[0].addCell( itext.getBorderCellSmall(scaleDifference[i].getScale1()+" - "+
					scaleDifference[i].getScale2(), Element.ALIGN_LEFT));
			boolean missing = false;
			if(scaleDifference[i].getValue1() > -1)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].getValue1()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(scaleDifference[i].getValue2() > -1)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].getValue2()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(scaleDifference[i].getValue1() > -1 && scaleDifference[i].getValue2() > -1)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].getDifference()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(!missing && scaleDifference[i].getCriticalValue() > -1) {
				tableTemp[0].addCell( itext.getBorderCell(df2.format(scaleDifference[i].getCriticalValue()), 
						Element.ALIGN_CENTER) );
			} else
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
			if(!missing)
				tableTemp[0].addCell( itext.getBorderCell(scaleDifference[i].significanceText(), 
						Element.ALIGN_CENTER) );
			else
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
			String baserate = "";
			// At the subtest level the base rate needs isSignificant() rather than the text check
			// used above, and no "<" prefix is used.
			if(!missing && scaleDifference[i].getBaserate() >= 0 && scaleDifference[i].isSignificant()) {
				baserate += df1.format(scaleDifference[i].getBaserate())+"%"; 
			}
			tableTemp[0].addCell( itext.getBorderCell(baserate, Element.ALIGN_CENTER) );
		}
		borderTable.addCell(tableTemp[0]);
		
		return borderTable;
	}
	
    /**
     * This image contains section D, the value point profile of the subtests.
     * 
     * @return Image
     */
    private Image getSectionD() {
    	
		// Parallel arrays: tests[k][m] labels values[k][m], and k follows the scale order in s;
		// entries in brackets are the optional subtests that section B also brackets.
		String[][] tests = {{"GF", "WT", "AV", "(AW)", "(BEN)"}, {"MT", "BK", "MZ", "(BE)"},
			{"ZN", "BZF", "(RD)"}, {"ZST", "SYS", "(DT)"}};
		String[] s = {"SV", "WLD", "AGD", "VG"};
		// Session indexes follow section B's row order: SV takes 1, 5, 8, 12, 14, WLD takes 0, 3,
		// 7, 10, AGD takes 2, 6, 13 and VG takes 4, 9, 11.
		int[][] values = { {session.getIndexData(1), session.getIndexData(5), session.getIndexData(8), 
			session.getIndexData(12), session.getIndexData(14)}, {session.getIndexData(0), 
			session.getIndexData(3), session.getIndexData(7), session.getIndexData(10)}, 
			{session.getIndexData(2), session.getIndexData(6), session.getIndexData(13)},
			{session.getIndexData(4), session.getIndexData(9), session.getIndexData(11)}};
		ValuepointProfile vp = new ValuepointProfile(s, tests, values);
		
		try {
			boolean color = prefs.getBoolean("color", true);
			Image image;
			if(!color) {
				image = Image.getInstance(ImageTools.convertToGray(vp.getImage()), null);
			} else {
				image = Image.getInstance(vp.getImage(), null);
			}
			return image;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, 
					"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "+
					"Das Protokoll kann nicht angezeigt werden.\n\n "+
					"Fehlermeldung:\n"+e.getLocalizedMessage(), 
					"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		} catch (BadElementException e) {
			JOptionPane.showMessageDialog(null, 
					"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "+
					"Das Protokoll kann nicht angezeigt werden.\n\n "+
					"Fehlermeldung:\n"+e.getLocalizedMessage(), 
					"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		}
		// Reached only after an error dialog; the caller then gets null instead of an image.
		return null;
	}
	
    /**
     * This table contains section G, the weakness and strength table.
     * @return PdfPTable
     */
    private PdfPTable getSectionG() {
		
		float[] colsWidth = new float[] {2.2f, 1f, 1f, 1f, 1.2f, 1.3f, 1.5f};
		PdfPTable tableTemp;
		tableTemp = new PdfPTable(colsWidth);
		tableTemp.setWidthPercentage(100f);
		String[] headline = {"Untertest", "Untertest-\nWertpunkt", "Wertpunkt-\nmittel", 
				"Abweichung zum Mittelwert", "Kritischer Wert", "Stärke\noder\nSchwäche", 
				"Grundrate"
		};
		for(int i=0;i<headline.length;i++) {
			PdfPCell cellTemp = itext.getHeadlineCellWhite(headline[i]);
			cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTemp.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
			cellTemp.setVerticalAlignment(Element.ALIGN_BOTTOM);
			tableTemp.addCell(cellTemp);
		}
		// One row per entry of the session's subtest discrepancy array, in that array's order.
		DiscrepanceValue[] dV = session.getDiscSubTest();
		for(int i=0;i<dV.length;i++) {
			tableTemp.addCell( itext.getBorderCell(dV[i].getLabel1(), Element.ALIGN_LEFT) );
			String text = "";
			if(dV[i].getValue1() > -1)
				text = dV[i].getValue1()+"";
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
			text = "";
			// A scale mean of -1 or lower marks a missing mean; for deviation and critical value
			// the missing marker is negative infinity instead, since those can legitimately be
			// negative.
			if(dV[i].getScaleMean() > -1)
				text =df1.format( dV[i].getScaleMean() );
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
			text = "";
			if(dV[i].getDeviation() > Float.NEGATIVE_INFINITY) 
				text =df1.format( dV[i].getDeviation() );
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
			text = "";
			if(dV[i].getCriticalValue() > Float.NEGATIVE_INFINITY) 
				text = df1.format( dV[i].getCriticalValue() );
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
			text = "";
			// A strength or weakness is reported only when both numbers exist and the absolute
			// deviation exceeds the critical value. Example: deviation -3.2 against critical value
			// 2.8 gives "Schwäche"; +2.0 against 2.8 gives an empty cell.
			if(dV[i].getDeviation() > Float.NEGATIVE_INFINITY && 
					Math.abs(dV[i].getDeviation()) > dV[i].getCriticalValue() &&
					dV[i].getCriticalValue() > Float.NEGATIVE_INFINITY) 
			{
				if(dV[i].getDeviation() < 0)
					text = "Schwäche";
				else
					text = "Stärke";
			}
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
			// Same test as above, so the base rate text appears exactly on rows labelled as
			// strength or weakness.
			if(dV[i].getDeviation() > Float.NEGATIVE_INFINITY &&
					Math.abs(dV[i].getDeviation()) > dV[i].getCriticalValue() &&
					dV[i].getCriticalValue() > Float.NEGATIVE_INFINITY) 
			{
				text = dV[i].getResult();
			} else text = "";
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		}
		return tableTemp;
	}
	
    /**
     * This table contains section H, the strength table.
     * @return PdfPTable
     */
    private PdfPTable getSectionH() {
		
		// The sum and mean arrays are read at indexes 0 to 2, in the order of the three data
		// columns: all ten core tests, the verbal index tests and the perceptual reasoning index
		// tests.
		int[] sum = session.getStrengthSum();
		float[] mean = session.getStrengthMean();
		float[] colsWidth = new float[] {1f, 1f, 1f, 2f};
		PdfPTable tableTemp = new PdfPTable(colsWidth);
		tableTemp.setWidthPercentage(100f);
		String[] headline = {"H.", "Alle 10 Untertests *", "3 Untertest des Index\nSprachverständnis", 
				"3 Untertests des Index Wahrnehmungs-\ngebundenes Logisches Denken"
		};
		for(int i=0;i<headline.length;i++) {
			PdfPCell cellTemp;
			// The first header cell carries the section letter as a plain headline without left
			// and top borders; the other three are dark column headers.
			if(i == 0) {
				cellTemp = new PdfPCell(itext.getHeadline(headline[i]));
				cellTemp.setBorderWidthLeft(0f);
				cellTemp.setBorderWidthTop(0f);
				cellTemp.setVerticalAlignment(Element.ALIGN_TOP);
			} else {
				cellTemp = itext.getHeadlineCellWhite(headline[i]);
				cellTemp.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
				cellTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
			}
			cellTemp.setVerticalAlignment(Element.ALIGN_BOTTOM);
			tableTemp.addCell(cellTemp);
		}
		String text = "";
		tableTemp.addCell( itext.getBorderCell("Summe der Wertpunkte", Element.ALIGN_LEFT) );
		// Negative sums and means mark missing data and are left blank.
		if(sum[0] >= 0)
			text = sum[0]+"";
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		text = "";
		if(sum[1] >= 0)
			text = sum[1]+"";
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		text = "";
		if(sum[2] >= 0)
			text = sum[2]+"";
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		tableTemp.addCell( itext.getBorderCell("Anzahl der Untertests", Element.ALIGN_LEFT) );
		// Fixed divisor labels, showing how each mean follows from its sum, e.g. 95 ÷ 10 = 9,5.
		tableTemp.addCell( itext.getBorderCell("÷ 10", Element.ALIGN_CENTER) );
		tableTemp.addCell( itext.getBorderCell("÷ 3", Element.ALIGN_CENTER) );
		tableTemp.addCell( itext.getBorderCell("÷ 3", Element.ALIGN_CENTER) );
		tableTemp.addCell( itext.getBorderCell("Mittelwert", Element.ALIGN_LEFT) );
		text = "";
		if(mean[0] >= 0)
			text = df1.format(mean[0]);
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		text = "";
		if(mean[1] >= 0)
			text = df1.format(mean[1]);
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		text = "";
		if(mean[2] >= 0)
			text = df1.format(mean[2]);
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		return tableTemp;
	}	
	
    /**
     * This is an introduction to the optional analysis data.
     * Consists of three cells: two on top and one spanning the bottom row.
     * @return PdfPTable
     */
    private PdfPTable getSectionI() {
    	// Two equal columns: the top row holds two gray boxes side by side, and the last cell
    	// spans both columns to form the bottom box.
    	float[] colsWidth = new float[] {1f, 1f};
		PdfPTable table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100f);
		// cell that appears on the top left side and contains all the transformation 
		// tables for the process values.
		PdfPCell cell = new PdfPCell();
		// Border and background share the same colour, so each box looks like a plain gray panel
		// with a 2 pt margin around it.
		cell.setBorderWidth(2f);
		cell.setBorderColor(itext.ULTRALIGHT_GRAY);
		cell.setBackgroundColor(itext.ULTRALIGHT_GRAY);
		cell.addElement(itext.getHeadline("Prozessanalyse"));
		cell.addElement(itext.getTextBold("I. Umrechnung der Rohwerte in Wertpunkte", Element.ALIGN_LEFT));
		cell.addElement(itext.getVerySmallText("\n", Element.ALIGN_LEFT));
		cell.addElement(getSectionI1());
		table.addCell(cell);
		cell = new PdfPCell();
		cell.setBorderWidth(2f);
		cell.setBorderColor(itext.ULTRALIGHT_GRAY);
		cell.setBackgroundColor(itext.ULTRALIGHT_GRAY);
		cell.addElement(itext.getVerySmallText("\n", Element.ALIGN_LEFT));
		cell.addElement(itext.getTextBold("J. Umrechnung der Rohwerte in Grundrate", Element.ALIGN_LEFT));
		cell.addElement(itext.getVerySmallText("\n", Element.ALIGN_LEFT));
		cell.addElement(getSectionI2());
		cell.addElement(itext.getVerySmallText("\n\n", Element.ALIGN_LEFT));
		cell.addElement(itext.getTextBold("K. Diskrepanzvergleich", Element.ALIGN_LEFT));
		cell.addElement(itext.getVerySmallText("\n", Element.ALIGN_LEFT));
		cell.addElement(getSectionI3());
		table.addCell(cell);
		// the bottom table that spans from left to right.
		cell = new PdfPCell();
		cell.setColspan(2);
		cell.setBorderColor(itext.ULTRALIGHT_GRAY);
		cell.setBorderWidth(2f);
		cell.setBackgroundColor(itext.ULTRALIGHT_GRAY);
		cell.addElement(itext.getSmallText("\n", Element.ALIGN_LEFT));
		cell.addElement(itext.getTextBold("L. Diskrepanzvergleiche", Element.ALIGN_LEFT));
		cell.addElement(itext.getVerySmallText("\n", Element.ALIGN_LEFT));
		cell.addElement(getSectionI4());
		// Section L uses the same significance setting as section F.
		cell.addElement(itext.getSmallText("Den Diskrepanzvergleichen wurde ein Signifikanzniveau von "
				+sigString[session.getSignificance1()]+" zugrunde gelegt.\n", Element.ALIGN_LEFT));
		table.addCell(cell);
		return table;
	}
	
    /**
     * Table in section I (top left). Contains raw values and value points of the process values.
     * @return PdfPTable
     */
    private PdfPTable getSectionI1() {
		float[] colsWidth = new float[] {2f, 1f, 1f};
		PdfPTable tableTemp = new PdfPTable(colsWidth);
		tableTemp.setWidthPercentage(100f);
		PdfPCell cell = new PdfPCell(itext.getHeadlineCellWhite("Prozess-Wert"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Rohwert"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Wertpunkt"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		String text = "";
		// Session rows 15 to 19 are the process values that follow the 15 subtests.
		for(int i=15;i<20;i++) {
			tableTemp.addCell( itext.getBorderCell(TestLabel.SUBTEST[i], Element.ALIGN_LEFT) );
			text = "";
			// Both the raw value and the value point must be present before either is shown, so a
			// half-filled row stays blank.
			if(session.getRawData(i) >= 0 && session.getIndexData(i) >= 0) {
				text = session.getRawData(i)+"";
			}
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
			text = "";
			if(session.getRawData(i) >= 0 && session.getIndexData(i) >= 0) {
				text = session.getIndexData(i)+"";
			}
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		}
		return tableTemp;
	}
	
    /**
     * Table in section I (top right). Contains cumulated percentage values.
     * @return PdfPTable
     */
    private PdfPTable getSectionI2() {
		float[] colsWidth = new float[] {2f, 1f, 1f};
		PdfPTable tableTemp = new PdfPTable(colsWidth);
		tableTemp.setWidthPercentage(100f);
		PdfPCell cell = new PdfPCell(itext.getHeadlineCellWhite("Prozess-Wert"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Rohwert"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Grundrate"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		String text = "";
		// Session rows 20 and 21 are the two span values; i−20 gives 0 or 1 as the span kind for
		// the lookup.
		for(int i=20;i<22;i++) {
			tableTemp.addCell( itext.getBorderCell(TestLabel.SUBTEST[i], Element.ALIGN_LEFT) );
			text = "";
			if(session.getRawData(i) >= 0) {
				text = session.getRawData(i)+"";
			}
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
			text = "";
			// The lookup uses the age in whole years; its result is shown only when both the raw
			// value and the result are zero or more.
			float cumValues = LongestSpan.getCumulatedPercentage(session.getRawData(i), 
					session.getAge(0), i-20);
			if(session.getRawData(i) >= 0 && cumValues >= 0) {
				text = df1.format(cumValues)+"%";
			}
			tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		}
		return tableTemp;
	}
	
    /**
     * Table in section I (right). Contains the base rate of the raw value difference.
     * @return PdfPTable
     */
    private PdfPTable getSectionI3() {
		float[] colsWidth = new float[] {1.4f, 1f, 1f, 1f, 1f};
		PdfPTable tableTemp = new PdfPTable(colsWidth);
		tableTemp.setWidthPercentage(100f);
		PdfPCell cell = new PdfPCell(itext.getHeadlineCellWhite("Prozess-Wert"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Rohwert 1"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Rohwert 2"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Differenz"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		cell = new PdfPCell(itext.getHeadlineCellWhite("Grundrate"));
		cell.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		tableTemp.addCell(cell);
		String text = "";
		float cumValue = -1;
		int value1 = session.getRawData(20);
		int value2 = session.getRawData(21);
		// Difference of the two span raw values. When either value is missing, Integer.MIN_VALUE
		// is used so both threshold checks below fail and the cells stay blank.
		int diff = value1-value2;
		if(value1 < 0 || value2 < 0)
			diff = Integer.MIN_VALUE; 

		// Line: LZ-V - LZ-R
		tableTemp.addCell( itext.getBorderCell("LZ-V - LZ-R", Element.ALIGN_LEFT) );
		// ... value 1
		text = "";
		// Both raw values are shown only as a pair, since a single value cannot form a difference.
		if(value1 >= 0 && value2 >= 0) {
			text = value1+"";
		}
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		// ... value 2
		text = "";
		if(value1 >= 0 && value2 >= 0) {
			text = value2+"";
		}
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		// Rohwertdifferenz
		text = "";
		// Differences from -15 upwards are printed. Example: 7 and 5 give 2, shown with its base
		// rate; 3 and 15 give -12, shown without a base rate.
		if(diff >= -15) {
			text = diff+"";
		}
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		// Grundrate
		text = "";
		// The base rate lookup runs only for differences above -10; otherwise cumValue stays -1
		// and the cell is empty.
		if(diff > -10)
			cumValue = LongestSpanDifference.getCumulatedPercentage(diff, session.getAge(0));
		if(cumValue >= 0) {
			text = df1.format(cumValue)+" %";
		}
		tableTemp.addCell( itext.getBorderCell(text, Element.ALIGN_CENTER) );
		return tableTemp;
	}
	
    /**
     * This table contains section L, the discrepance levels for the process level.
     * 
     * @return PdfPTable
     */
    private PdfPTable getSectionI4() {
		
		DifferenceValue[] diff = session.getProcessDifference();
		float[] firstCol = new float[] {0.7f};
		float[] colsWidth = new float[] {3f, 1f, 1f, 1f, 1f, 1.2f, 1.2f};
		// Same layout as section F: a label column holding the rotated "Prozess-ebene" cell and a
		// data column holding a nested table of comparison rows.
		PdfPTable borderTable = new PdfPTable(new float[] {0.7f, 7.1f});
		borderTable.setWidthPercentage(100f);
		borderTable.getDefaultCell().setBorderColor(Color.white);
		// tableTemp2 is used for the upper headline.
		PdfPTable tableTemp2;
		PdfPCell cellTemp2 = itext.getHeadlineCell("");
		cellTemp2.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellTemp2.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
		cellTemp2.setVerticalAlignment(Element.ALIGN_BOTTOM);
		tableTemp2 = new PdfPTable( firstCol );
		tableTemp2.addCell( cellTemp2 );
		borderTable.addCell(tableTemp2);
		tableTemp2 = new PdfPTable( colsWidth );
		tableTemp2.setWidthPercentage(100f);
		String[] headline = {"Untertest/Prozess-Wert", "Wert-\npunkt 1", "Wert-\npunkt 2", 
				"Differenz", "Kritischer\nWert", "signifikante\nDifferenz", "Grundrate"
		};
		for(int i=0;i<headline.length;i++) {
			cellTemp2 = itext.getHeadlineCellWhite(headline[i]);
			cellTemp2.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTemp2.setBackgroundColor( itext.BACKGROUND_COLOR_DARK );
			cellTemp2.setVerticalAlignment(Element.ALIGN_BOTTOM);
			tableTemp2.addCell(cellTemp2);
		}
		borderTable.addCell(tableTemp2);

		// write process values in table.
		PdfPTable[] tableTemp = new PdfPTable[] {new PdfPTable(colsWidth), new PdfPTable(colsWidth)};
		PdfPTable[] dummyTable = new PdfPTable[] {new PdfPTable( firstCol ), new PdfPTable( firstCol )};
		Paragraph p = new Paragraph("Prozess-\nebene", itext.WHITE_TABLE_HEADLINE);
		PdfPCell cell = new PdfPCell(p);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setRotation(90);
		dummyTable[0].addCell(cell);
		borderTable.addCell(dummyTable[0]);
		// One row per process difference from the session.
		for(int i=0;i<diff.length;i++) {
			tableTemp[0].addCell( itext.getSmallBorderCell(diff[i].getScale1()+" - "+
					diff[i].getScale2(), Element.ALIGN_LEFT));
			boolean missing = false;
			// All three value cells need both values, so a row with one value shows neither of
			// them.
			if(diff[i].getValue1() > -1 && diff[i].getValue2() > -1)
				tableTemp[0].addCell( itext.getBorderCell(diff[i].getValue1()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(diff[i].getValue1() > -1 && diff[i].getValue2() > -1)
				tableTemp[0].addCell( itext.getBorderCell(diff[i].getValue2()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(diff[i].getValue1() > -1 && diff[i].getValue2() > -1)
				tableTemp[0].addCell( itext.getBorderCell(diff[i].getDifference()+"", 
						Element.ALIGN_CENTER) );
			else {
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
				missing = true;
			}
			if(!missing && diff[i].getCriticalValue() > -1) {
				tableTemp[0].addCell( itext.getBorderCell(df2.format(diff[i].getCriticalValue()), 
						Element.ALIGN_CENTER) );
			} else
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
			if(!missing)
				tableTemp[0].addCell( itext.getBorderCell(diff[i].significanceText(), 
						Element.ALIGN_CENTER) );
			else
				tableTemp[0].addCell( itext.getBorderCell("", Element.ALIGN_CENTER) );
			// no base rate for differences below the critical value.
			if(Math.abs(diff[i].getDifference()) < diff[i].getCriticalValue())
				missing = true;
			String baserate = "";
			if(!missing && diff[i].getBaserate() >= 0) {
				// As in section F, an absolute difference above 40 gets a "<" prefix, e.g. "<
				// 1,0%".
				if(Math.abs(diff[i].getDifference()) > 40) {
					baserate = "< ";
				}
				baserate += df1.format(diff[i].getBaserate())+"%"; 
			}
			if(baserate.length() == 0)
				baserate = "";
			tableTemp[0].addCell( itext.getBorderCell(baserate, Element.ALIGN_CENTER) );
		}
		borderTable.addCell(tableTemp[0]);
		return borderTable;
	}
	
    /**
     * Add Verhaltensbeobachtungen Seite.
     * @param document document to which the comments are added.
     */
	private void addComments(Document document) {
		try {
			// comment page
			document.add( itext.getBigHeadline("Verhaltensbeobachtungen", Element.ALIGN_LEFT) );
			document.add( itext.getSmallText("\n", Element.ALIGN_LEFT) );
			String[] comments = session.getComments();
			// The comment index selects the heading from TestLabel.BEHAVIORAL_COMMENTS, so both
			// arrays share one order; empty comments are skipped entirely.
			for(int i=0;i<comments.length;i++) {
				if(comments[i].length() > 0) {
					document.add( itext.getHeadline(TestLabel.BEHAVIORAL_COMMENTS[i]+"\n") );
					document.add( itext.getText(comments[i]+"\n\n\n", Element.ALIGN_LEFT));
					document.add( itext.getSmallText("\n", Element.ALIGN_LEFT) );
				}
			}
		} catch (DocumentException e) {
			JOptionPane.showMessageDialog(null, 
					"Bei der Erstellung des Protokolls ist ein Fehler aufgetreten. "+
					"Das Protokoll kann nicht angezeigt werden.\n\n "+
					"Fehlermeldung:\n"+e.getLocalizedMessage(),
					"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		}
	}	
	
    /**
     * Add Anmerkungen zur Testauswertung Seite.
     * @param document document to which the remarks are added.
     */
	private void addRemarks(Document document) {
		try {
			document.add( itext.getHeadline("\nAnmerkungen zur Testauswertung\n") );
			document.add( itext.getText("Bei der Testauswertung wurden folgende Aspekte berücksichtigt:", Element.ALIGN_LEFT));
			// Each line of the remark text becomes its own unnumbered list item with a 10 pt
			// indent.
			String[] problems = session.getRemarks().split("\n");
			List list = new List(false, 10);
			for(int i=0;i<problems.length;i++) {
				ListItem item = new ListItem(problems[i], itext.TEXT);
				list.add(item);
			}
			document.add(list);
		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					"Bei der Erstellung des Protokolls ist ein Fehler aufgetreten. "+
					"Das Protokoll kann nicht angezeigt werden.\n\n "+
					"Fehlermeldung:\n"+e.getLocalizedMessage(),
					"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		}	
	}	
	
    /**
     * Add simple report page.
     * @param document document to which the report is added.
     */
	private void addReport(Document document) {
		try {
			// report page
			document.add( itext.getBigHeadline("Kurzreport\n\n") );
			StringBuilder text = new StringBuilder();
			// Dates are printed as day.month.year, reading index 2, 1, 0 of each date array.
			text.append(person.getFirstName()+" "+person.getLastName()+", geboren am "+
					person.getBirthDay(2)+"."+person.getBirthDay(1)+"."+person.getBirthDay(0)+
					", wurde am "+session.getTestDay(2)+"."+session.getTestDay(1)+"."+session.getTestDay(0)+
					" mit dem WISC-IV (Wechsler Intelligence Scale for Children - Fourth Edition) getestet. ");
			text.append("Das Testalter betrug zum Testzeitpunkt "+session.getAge(0)+" Jahre und "+
					session.getAge(1)+" Monat(e).\n\n");
			text.append("Dabei wurden die folgenden Ergebnisse erzielt:\n");
			Paragraph paragraph = itext.getText(text.toString(), Element.ALIGN_LEFT);
			document.add( paragraph );
			IndexValue[] iv = session.getIndexScale();
			// Numbered list with a 20 pt indent, one item per long scale name.
			List list = new List(true, 20);
			for(int i=0;i<TestLabel.SCALE_LONG.length;i++) {
				ListItem item;
				int index = -1;
				// An index array shorter than the label list throws here; the catch leaves index
				// at -1 so that scale is reported as having no results.
				try {
					index = iv[i].getIndex();
				} catch (Exception e) {
					// no index value available for this scale.
				}
				if(index < 0) {
					// Removing "-\n" joins label words that were split for narrow table cells,
					// e.g. "Verarbeitungsgeschwindig-\nkeit" becomes one word.
					item = new ListItem(TestLabel.SCALE_LONG[i].replaceAll("-\n", "")+ 
							": Keine Ergebnisse vorhanden.\n\n", itext.TEXT);
				} else {
					int confidence = session.getConfidence();
					// Setting 0 is printed as 90 % and any other setting as 95 %; the bounds below
					// still come from the raw setting.
					if(confidence == 0)
						confidence = 90;
					else
						confidence = 95;
					String itemText = TestLabel.SCALE_LONG[i]+": ";
					if(TestLabel.SHORT_SCALE_EXPLANATION[i].length() > 0)
						itemText += TestLabel.SHORT_SCALE_EXPLANATION[i]+" ";
					String pr = "";
					if(iv[i].getPercentValue() >= 0) {
						// Text mode, so a modifier of -1 gives e.g. "unter 0,1" instead of "<
						// 0,1".
						pr = getPRText(iv[i].getPercentValue(), 0, iv[i].getModificator());
					}
					itemText += person.getFirstName()+" "+person.getLastName()+" erzielte in diesem Index einen "+
						"IQ-Wert von "+iv[i].getIndex()+" ( "+confidence+"%-Vertrauensintervall: "+
						iv[i].getConfidenceMin(session.getConfidence())+" - "+
						iv[i].getConfidenceMax(session.getConfidence())+
						"). Dieses Ergebnis entspricht einem Prozentrang von "+pr+
						". Dabei handelt es sich um ein "+TestLabel.getFlectedInterpretation2(iv[i].getIndex())+" Ergebnis.";
					itemText += "\n\n";
					item = new ListItem(itemText, itext.TEXT);
				}
				list.add(item);
			}
			document.add(list);
			// The last index scale entry is the full-scale IQ; the summary sentence appears only
			// when that value exists.
			if(iv[iv.length-1].getIndex() > -1) {
				document.add( itext.getBigText("\n\nZusammenfassung des Gesamtergebnisses", Element.ALIGN_LEFT) );
				document.add( itext.getText(person.getFirstName()+" "+person.getLastName()+
						" verfügt über eine "+TestLabel.getInterpretation(iv[iv.length-1].getIndex())+
						" ausgeprägte Gesamtintelligenz.", Element.ALIGN_LEFT));
			}
		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					"Bei der Erstellung des Protokolls ist ein Fehler aufgetreten. "+
					"Das Protokoll kann nicht angezeigt werden.\n\n "+
					"Fehlermeldung:\n"+e.getLocalizedMessage(),
					"Fehler bei der Report-Generierung", JOptionPane.ERROR_MESSAGE);
		}	
	}
	
	/**
	 * Get the text value of a percentage range value.
	 * @param pr percentage rang
	 * @param mode 0 = text mode, 1 = graphical mode.
	 * @param modificator -1 = below, 1 = above, otherwise exact value.
	 * @return text value of PR range.
	 */
	private String getPRText(float pr, int mode, int modificator) {
		// Row 0 is used for "below", row 1 for "above"; the column is the mode, 0 for words and 1
		// for symbols.
		String[][] mod = {{"unter", "<"}, {"über", ">"}};
		// One decimal digit with the default locale's separator. Example: pr 99.9, mode 1,
		// modifier 1 gives "> 99,9"; any modifier other than -1 or 1 leaves just "99,9".
		String percent = df1.format(pr);
		if(modificator == -1)
			percent = mod[0][mode]+" "+percent;
		else if(modificator == 1)
			percent = mod[1][mode]+" "+percent;
		return percent;
	}
	

}
