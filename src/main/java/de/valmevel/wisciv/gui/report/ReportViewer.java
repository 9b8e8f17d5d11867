/*
 * Builds an on-screen viewer for the report of one test session: the constructor normalizes the
 * session, has ReportGenerator produce the report into a temporary PDF, loads its pages, and then
 * builds a toolbar and a panel that shows one page as an image. Every navigation, zoom and
 * keyboard action only changes the shared page index or the "dpi" preference and then calls
 * setPage, which clamps both and renders the current page into the same label. The toolbar can
 * also hand the person or session to the MainCallback, print the PDF, open it in the system viewer
 * or copy it to a file the user picks.
 */
package de.valmevel.wisciv.gui.report;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import de.valmevel.test.interfaces.MainCallback;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.misc.PDFPrinter;
import de.valmevel.wisciv.WISC4;
import de.valmevel.wisciv.computation.DatabaseConnector;
import de.valmevel.wisciv.computation.NormCalculator;
import de.valmevel.wisciv.data.Person;
import de.valmevel.wisciv.data.TestLabel;
import de.valmevel.wisciv.data.TestSession;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This class creates a ToolBar to navigate through the report. 
 * The created PDF document can be copied to the destination, the person 
 * administration can be called and so on.
 */
public class ReportViewer
{
	
	private final JPanel panel = new JPanel();
	private final File file;
	/**
	 * Zero-based index into page; handlers may push it past either end and rely on setPage to
	 * clamp it back.
	 */
	private int pageNum = 0;
	/**
	 * One entry per PDF page, filled by initViewer; PDFFile counts pages from 1, so page[i] holds
	 * PDF page i+1.
	 */
	private PDFPage[] page;
	/**
	 * Shows the current page; setPage creates it on its first call and afterwards only swaps its
	 * icon.
	 */
	private JLabel icomp;
	/**
	 * Per-user preferences holding the "dpi" zoom divisor and the last save "path", so both
	 * persist between runs.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(WISC4.class);
	private final MainCallback callback;
	private final JToolBar toolbar = new JToolBar();
	private final TestSession session;
	/**
	 * Name suggested in the save dialog, built from first name, underscore, last name and
	 * "-WISC4.pdf".
	 */
	private String filename = "";
	private final JTextField pageField = new JTextField(4);
		
	public ReportViewer(long sessionid, MainCallback callback) throws IOException
	{
		this.callback = callback;
		session = NormCalculator.normalize(sessionid);
		
		final Person person = DatabaseConnector.getInstance().getPerson(session.getPersonID());
		
		filename = person.getFirstName() + "_" + person.getLastName() + "-WISC4.pdf"; 
		// The report lives in a temporary file that is deleted when the JVM exits; saving copies
		// it elsewhere.
		file = File.createTempFile("WIE_Report", ".pdf");
		file.deleteOnExit();
				
		// The generator is given the temporary file before initViewer reads that same file, so
		// this order must stay.
		new ReportGenerator(person, session, file);
		 
		 // initViewer must run first, because setPage indexes page and the layout in
		 // initComponents adds the label that setPage creates.
		 initViewer();
		 initComponents();
	}
	
	
	
	public JToolBar getToolBar()
	{
		return toolbar;
	}
	
	private void initComponents()
	{
		/* Setup the viewer components */		
		setPage();
				
		pageField.setEditable(false);
		pageField.setPreferredSize(new Dimension(50,28));
		pageField.setMaximumSize(new Dimension(50,28));
		pageField.setHorizontalAlignment(SwingConstants.CENTER);
		
		// The text, icon and action arrays are matched by index, so entry i of each becomes button
		// i; all three must keep the same order and length.
		final String[] buttontext = { "Personenverwaltung", "Daten bearbeiten", "Speichern", 
				"Drucken", "externes Programm", "Verkleinern", "Vergrößern", "Anfang", 
				"Vorherige Seite", "Nächste Seite", "Letzte Seite" };
		
		final String[] buttonicon = { "icons/new_big.png", "icons/edit_big.png", "icons/save_big.png", "icons/print_big.png", 
				"icons/pdf_big.png", "icons/zoomout_big.png", "icons/zoomin_big.png", "icons/begin_big.png", 
				"icons/back_big.png", "icons/next_big.png", "icons/end_big.png" };
		
		JButton[] buttons = new JButton[buttontext.length];
		
		ActionListener[] action = new ActionListener[buttontext.length];
		action[0] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				callback.administratePerson(session.getPersonID());
			}
		};
		action[1] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				callback.administrateSession(session.getTestSessionID());
			}
		};
		
		action[2] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				copyProtocol();
			}
		};
		
		action[3] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new PDFPrinter(file);
			}
		};
		
		action[4] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Desktop.getDesktop().open(file);
				}
				catch (IOException e1)
				{
					JOptionPane.showMessageDialog(panel, "Die Datei konnte nicht im " +
							"externen Programm geöffnet werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
				}		
				
			}
		};
				
		// Zooming out raises the divisor: the rendered width is the page width divided by dpi
		// times screen resolution, so going from 60 to 70 shrinks a 595-point page on a 96-dpi
		// screen from 952 to 816 pixels.
		action[5] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				float dpi = prefs.getFloat("dpi", 60f);
				dpi = dpi + 10f;
				
				prefs.put("dpi",	String.valueOf(dpi));
				setPage();
			}
		};
		
		// Zooming in lowers the divisor by 10; setPage stops it at 37, the largest size.
		action[6] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				float dpi = prefs.getFloat("dpi", 60f);
				dpi = dpi - 10f;
				
				prefs.put("dpi", String.valueOf(dpi));
				setPage();		
			}
		};
		
		action[7] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				pageNum = 0;
				setPage();				
			}
		};
		
		action[8] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Stepping below 0 here, or past the last page in the Next action, is allowed
				// because setPage clamps pageNum back into range.
				pageNum--;
				setPage();
			}
		};
		
		action[9] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				pageNum++;
				setPage();
			}
		};
		
		action[10] = new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				pageNum = page.length -1;
				setPage();
			}
		};
		
		/* Layout des Toolbars */
		for (int i=0; i < buttontext.length; i++)
		{
			// ImageIcon loads each icon from a file path relative to the working directory.
			buttons[i] = new JButton(new ImageIcon(buttonicon[i]));
			buttons[i].setToolTipText(buttontext[i]);
			buttons[i].addActionListener(action[i]);
		}
		
		if (TestLabel.MAC)
			for (int i = 0; i < buttontext.length; i++)
			buttons[i].putClientProperty("JButton.buttonType", "");
		
		// Separators split the toolbar into file and callback actions, zoom, and page navigation
		// with the page counter between Back and Next.
		toolbar.add(buttons[0]);
		toolbar.add(buttons[1]);
		toolbar.add(buttons[2]);
		toolbar.add(buttons[3]);
		toolbar.add(buttons[4]);
		toolbar.addSeparator();
		toolbar.add(buttons[5]);
		toolbar.add(buttons[6]);
		toolbar.addSeparator();
		toolbar.add(buttons[7]);
		toolbar.add(buttons[8]);
		toolbar.add(pageField);
		toolbar.add(buttons[9]);
		toolbar.add(buttons[10]);
				
		ActionMap am = panel.getActionMap();
		// WHEN_IN_FOCUSED_WINDOW lets Page Up, Page Down, Home and End page through the report
		// while any component in the window has focus; the names link each keystroke to the action
		// of the same name put into the action map below.
		InputMap im = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "back");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "next");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),	"beginn");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),	"end");
		am.put("back", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				pageNum--;
				setPage();
			}
		});
		
		am.put("next", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				pageNum++;
				setPage();
			}
		});
	
		am.put("beginn", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			

			@Override
			public void actionPerformed(ActionEvent e)
			{
				pageNum = 0;
				setPage();
			}
		});
		
		am.put("end", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				pageNum = page.length-1;
				setPage();
			}
		});
		
		
		
		
		/* Layout mit FormLayout */
		CellConstraints cc = new CellConstraints();		
		// A single growing cell holds the page label, which fills it.
		FormLayout layout = new FormLayout("pref:grow", "pref:grow");
		PanelBuilder builder = new PanelBuilder(layout, panel);
		
		/* Label for the PDF document */
		builder.add(icomp, cc.xy(1, 1, "fill, fill"));
	}
	
	public JPanel getPanel()
	{
		return panel;
	}
	
	private void initViewer()
	{
		try (RandomAccessFile raf = new RandomAccessFile(file,"r"))
		{			
			// The whole file is mapped read-only because PDFFile reads from a ByteBuffer.
			FileChannel fc = raf.getChannel();
			ByteBuffer buf = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
		
			PDFFile pdfFile = new PDFFile(buf);
			
			page = new PDFPage[pdfFile.getNumPages()];
			
			for (int i=0; i<page.length; i++)
				this.page[i] = pdfFile.getPage(i+1);
		
			fc.close();
			raf.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure, from I/O or from parsing the PDF, is printed and shown in a dialog
			// instead of being thrown to the constructor.
			JOptionPane.showMessageDialog(null, "Beim Versuch, das Protokoll anzuzeigen, ist ein Fehler aufgetreten.\n\n Fehlermeldung:\n" +
					e.getLocalizedMessage(),"Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void setPage()
	{
		float dpi;
		
		dpi = prefs.getFloat("dpi", 60f);
		
		// Clamping here lets every handler step blindly: -1 becomes 0 and page.length becomes
		// page.length-1.
		if (pageNum >= page.length)
			pageNum = page.length-1;
		else if (pageNum < 0)
			pageNum = 0;
		
		//Maximale und minimale Groesse des Reports
		if (dpi < 37f)
		{
			// The divisor is kept between 37 and 130, and the clamped value is written back so the
			// next zoom step starts from the bound.
			dpi = 37f;
			prefs.put("dpi", String.valueOf(dpi));
		}
		else if (dpi > 130f)
		{
			dpi = 130f;
			prefs.put("dpi", String.valueOf(dpi));
		}
		
		pageField.setText((pageNum + 1) + " / " + page.length);
		
		Rectangle2D r2d = page[pageNum].getBBox();
		
		double width = r2d.getWidth();
		double height = r2d.getHeight();
		
		// The bounding box is in PDF points, so dividing by dpi and multiplying by the screen
		// resolution gives pixels: an 842-point height at dpi 60 on a 96-dpi screen renders 1347
		// pixels high.
		width = width / dpi;
		height = height / dpi;
		
		final int res = Toolkit.getDefaultToolkit().getScreenResolution();
		width = width * res;
		height = height * res;
		
		
		if (icomp == null)
		{
			// The first call creates the label and gives it the same key bindings as the panel;
			// later calls only replace its icon, so the label already placed in the layout stays.
			icomp = new JLabel(new ImageIcon(page[pageNum].getImage((int) width,
					(int) height, r2d, null, true, true)));
			
			ActionMap am = icomp.getActionMap();
			InputMap im = icomp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "back");
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "next");
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),	"beginn");
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),	"end");
			am.put("back", new AbstractAction()
			{
				private static final long serialVersionUID = 1L;
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					pageNum--;
					setPage();
				}
			});
			
			am.put("next", new AbstractAction()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e)
				{
					pageNum++;
					setPage();
				}
			});
		
			am.put("beginn", new AbstractAction()
			{
				private static final long serialVersionUID = 1L;

				

				@Override
				public void actionPerformed(ActionEvent e)
				{
					pageNum = 0;
					setPage();
				}
			});
			
			am.put("end", new AbstractAction()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e)
				{
					pageNum = page.length-1;
					setPage();
				}
			});
		}
		else
			icomp.setIcon(new ImageIcon(page[pageNum].getImage((int) width,
				(int) height, r2d, null, true, true)));
	}
	
	private void copyProtocol()
	{
		FileNameExtensionFilter filter = new FileNameExtensionFilter("PDF-Datei", "pdf");
		// The dialog starts in the last save directory, or TestLabel.path if none is stored, with
		// the suggested name preset.
		String filename = FileDialog.showFileSaveDialog(callback.getFrame(), 
				prefs.get("path", TestLabel.path) + File.separator + this.filename, filter);
		
		// An empty result ends without copying; a name without the .pdf ending gets it appended.
		if (filename.equals(""))
			return;
		else if (!filename.endsWith(".pdf"))
			filename = filename + ".pdf";
		
		
		FileUtil.copyFile(file, new File(filename));
		// Remembers the target's directory as the start for the next save dialog.
		prefs.put("path", new File(filename).getParent());	
	}
}
