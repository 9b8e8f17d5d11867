package de.valmevel.tools.misc;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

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
			ByteBuffer buf = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(file.getName());
			job.setPrintable(new PDFPrintPage(new PDFFile(buf)));
			if (job.printDialog())
				job.print();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Beim Drucken ist ein Fehler aufgetreten.\n\nFehlermeldung:\n" + e.getLocalizedMessage(),
					"Fehler beim Drucken", JOptionPane.ERROR_MESSAGE);
		}
	}
}
