package jet.swingviewer;

import com.mirevo.util.JRLog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;

/**
 * The frame of the Swing report viewer: a menu (Open, Export, Exit and the page moves) over a
 * DesignerViewerPane that shows the pages of the communicator set. A drill-down into a group opens
 * a DrillDownView frame, a card, beside it.
 */
public class JReportSwingRunner extends JFrame implements ActionListener
{
	/** whether the reports of this runner run on this machine */
	protected boolean localMode;

	/** the report of the opened result that is shown */
	protected String rptsheet;

	protected Communicator communicator;

	protected RSTLoadControler rstLoadControl;

	protected DesignerViewerPane viewerPane;

	private JMenuItem exportItem;
	private JMenuItem[] pageItems;

	public JReportSwingRunner(boolean localMode)
	{
		this.localMode = localMode;
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(menuItem("Open"));
		exportItem = menuItem("Export");
		file.add(exportItem);
		file.addSeparator();
		file.add(menuItem("Exit"));
		bar.add(file);
		JMenu page = new JMenu("Page");
		pageItems = new JMenuItem[] { menuItem("First"), menuItem("Previous"), menuItem("Next"), menuItem("Last") };
		for (int i = 0; i < pageItems.length; i++)
			page.add(pageItems[i]);
		bar.add(page);
		setJMenuBar(bar);
		getContentPane().setLayout(new BorderLayout());
		// The close button goes through exit(), which closes the result file and the drill-down
		// cards before dispose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});
		setSize(800, 600);
		// Export and the page moves stay disabled until viewIt shows a report; clearMem disables
		// them again.
		setEnableMenuBtn(false);
	}

	private JMenuItem menuItem(String command)
	{
		JMenuItem item = new JMenuItem(command);
		item.setActionCommand(command);
		item.addActionListener(this);
		return item;
	}

	/**
	 * Enables the items that need a report shown: Export and the page moves.
	 */
	protected void setEnableMenuBtn(boolean b)
	{
		exportItem.setEnabled(b);
		for (int i = 0; i < pageItems.length; i++)
			pageItems[i].setEnabled(b);
	}

	/**
	 * Exit and the page moves; a page move before a report is shown does nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ("Exit".equals(cmd))
		{
			exit();
			return;
		}
		// Open and Export match none of the branches below, so they do nothing here, as do page
		// moves with no pane.
		if (viewerPane == null)
			return;
		int current = viewerPane.viewer.getCurrentPageNumber();
		try
		{
			if ("First".equals(cmd))
				viewerPane.viewer.gotoPage(1);
			else if ("Previous".equals(cmd))
				viewerPane.viewer.gotoPage(current - 1);
			else if ("Next".equals(cmd))
				viewerPane.viewer.gotoPage(current + 1);
			else if ("Last".equals(cmd))
				viewerPane.viewer.gotoPage(viewerPane.viewer.getTotalPageNumber());
		}
		catch (JRStopEngineException ex)
		{
			// Rethrown unchecked, because actionPerformed cannot declare the checked stop
			// exception.
			throw new IllegalStateException(ex.toString());
		}
	}

	public void setRSTLoadControl(RSTLoadControler control)
	{
		this.rstLoadControl = control;
	}

	public void setCommunicator(Communicator communicator)
	{
		this.communicator = communicator;
	}

	/**
	 * Shows the first page of the communicator set in a new viewer pane.
	 */
	public void viewIt()
	{
		if (communicator == null)
			return;
		// Drops any earlier pane first, so only one pane occupies CENTER.
		clearMem();
		viewerPane = new DesignerViewerPane(communicator);
		getContentPane().add(viewerPane, BorderLayout.CENTER);
		setEnableMenuBtn(true);
		validate();
		repaint();
	}

	/**
	 * Shows the current page again.
	 */
	public void refresh()
	{
		if (viewerPane != null)
			viewerPane.viewer.reload();
		repaint();
	}

	/**
	 * Drops the pane and the page it shows.
	 */
	public void clearMem()
	{
		if (viewerPane != null)
		{
			viewerPane.viewer.clearMem();
			getContentPane().remove(viewerPane);
			viewerPane = null;
		}
		setEnableMenuBtn(false);
	}

	/**
	 * Closes the drill-down cards that are open.
	 */
	public void removeAllDrillDownCard()
	{
		// getFrames lists every frame of the application, so drill-down cards opened by other
		// runners close too.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
		{
			// isDisplayable skips cards already disposed.
			if (frames[i] instanceof DrillDownView && frames[i].isDisplayable())
				frames[i].dispose();
		}
	}

	/**
	 * Closes the result file shown and what was read from it.
	 */
	public void closeRSTFile()
	{
		clearMem();
		if (rstLoadControl != null)
		{
			try
			{
				rstLoadControl.clear();
			}
			catch (VersionException e)
			{
				// A version error while clearing is only logged; the fields below are still reset.
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			rstLoadControl = null;
		}
		communicator = null;
		rptsheet = null;
	}

	protected void exit()
	{
		// Clears the pane and result before the cards close and the frame goes.
		closeRSTFile();
		removeAllDrillDownCard();
		dispose();
	}
}
