/*
 * Does all its work in the constructor. It maps the file into memory read-only, parses it with the
 * PDFRenderer library and registers a Printable that draws one PDF page per printer page. Printing
 * starts only if the user confirms the dialog. Any failure is printed and reported in an error
 * dialog.
 */
package de.valmevel.tools.misc;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.JOptionPane;

/**
 * Prints the pages of a PDF file after the user has confirmed the print dialog.
 */
public class PDFPrinter {

	public PDFPrinter(File file) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			FileChannel fc = raf.getChannel();
			// PDFFile reads from one ByteBuffer, so the whole file is mapped.
			ByteBuffer buf = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(file.getName());
			PDFFile pdf = new PDFFile(buf);
			job.setPrintable((graphics, format, index) -> {
				// The printer counts pages from 0 while getPage counts from 1. Asking for the
				// index past the last page ends the job.
				if (index >= pdf.getNumPages())
					return Printable.NO_SUCH_PAGE;
				// upright, at the page's own proportions, as large as the printable area allows
				PDFPage page = pdf.getPage(index + 1, true);
				double width = format.getImageableWidth(), height = format.getImageableHeight();
				// Example: a page of ratio 0.7 on an area 500 wide and 700 high (ratio 0.71) keeps
				// height 700 and gets width 490.
				if (page.getAspectRatio() > width / height)
					height = width / page.getAspectRatio();
				else
					width = height * page.getAspectRatio();
				new PDFRenderer(page, (Graphics2D) graphics, new Rectangle((int) format.getImageableX(), (int) format.getImageableY(), (int) width, (int) height), null, null).run();
				return Printable.PAGE_EXISTS;
			});
			if (job.printDialog())
				job.print();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Beim Drucken ist ein Fehler aufgetreten.\n\nFehlermeldung:\n" + e.getLocalizedMessage(),
					"Fehler beim Drucken", JOptionPane.ERROR_MESSAGE);
		}
	}
}
