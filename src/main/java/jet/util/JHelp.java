/*
 * Opens help topics identified by integer IDs, either inside the in-process HelpFrame or through
 * an external shell or browser command. initHelp must run first: it loads the ID-to-link table
 * from Hyperlink.txt under the report home, points it at the help directory and creates the frame.
 * helpLink(int) resolves an ID to a file path, adjusts quoting and separators for the operating
 * system and launches it, and falls back to the frame when launching throws IOException. On
 * non-Windows systems the command given to setBrowser is used, and the previously launched browser
 * process is destroyed before a new one starts.
 */
package jet.util;

import html.HelpFrame;
import html.Hyperlink;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.Env;
import jet.ReportEnv;
import jet.log.JRLogger;

public class JHelp{
    /**
     * Topic IDs passed to helpLink and setHome, which look them up through the Hyperlink table
     * loaded by initHelp.
     */
    public final static int IDH_CHOOSERPT_NEW       = 44 ;
    public final static int IDH_CHOOSERPT_EXIST     = 45 ;
    public final static int IDH_CHOOSERPT_RECENT    = 46 ;
    public final static int IDH_CHOOSERPT_INDEX     = 47 ;

    public final static int IDH_RPTWIZARD_SUMMARY   = 81 ;
    public final static int IDH_RPTWIZARD_CROSSTAB  = 73 ;
    public final static int IDH_RPTWIZARD_DATA      = 74 ;
    public final static int IDH_RPTWIZARD_DISPLAY   = 75 ;
    public final static int IDH_RPTWIZARD_DRILLDOWN = 76 ;
    public final static int IDH_RPTWIZARD_GROUPSORT = 77 ;
    public final static int IDH_RPTWIZARD_INDEX     = 78 ;
    public final static int IDH_RPTWIZARD_QUERY     = 79 ;
    public final static int IDH_RPTWIZARD_STYLE     = 80 ;
    public final static int IDH_RPTWIZARD_GRAPH     =100 ;
    public final static int IDH_RPTWIZARD_FORMLETTER=105 ;
    public final static int IDH_RPTWIZARD_LABEL     =106 ;
    public final static int IDH_RPTWIZARD_IMAGE     =107 ;

    /**
     * Shared state for every help method; hyperlinks and helpFrame stay null until initHelp
     * succeeds, and browserCommand until setBrowser is called.
     */
    static Hyperlink hyperlinks ;
    static HelpFrame helpFrame;
    static String browserCommand;
    /**
     * Browser started by the non-Windows branch of helpLink, kept so that the next launch can
     * destroy it first.
     */
    static Process browserProcess;

    /** Logger */
    private static JRLogger log =
        JRLogger.getLogger(JHelp.class.getName());

    public static HelpFrame getHelpFrame()
    {
        return helpFrame;
    }

    /**
     * Shows the topic at the given anchor inside the help frame instead of an external program; a
     * failed lookup is only logged.
     */
    public static void helpLink(int nHdHelp, String anchor)
    {
        try{
            helpFrame.setLocation(hyperlinks.getHyperlink(nHdHelp, anchor));
        }catch(IOException e)
        {
            if (log.isErrorEnabled())
                log.error("", e);
        }
    }

    public static void helpLink(int nHdHelp)
    {
        Runtime runtime = Runtime.getRuntime();
        try{
            String osName = System.getProperty("os.name");
            // The link's file part is used as a local path, so URL-style forward slashes are
            // converted below on Windows.
            String link = hyperlinks.getHyperlink(nHdHelp).getFile();

            // "/C:/help/x.htm" is a Windows path without its leading '/'; elsewhere it is absolute.
            if(link.charAt(0) == '/' && osName.indexOf("Windows") != -1)
                link = link.substring(1);

            boolean hasSpace;

            // A path containing a space is wrapped in quotes so that a single command string keeps
            // it as one argument; hasSpace is remembered so later branches can pick a command or
            // strip the quotes again.
            if((hasSpace = (link.indexOf(' ') != -1)) )
                link = '"' + link + '"';

            String cmd;

            if(osName.indexOf("Windows") != -1)
            {
                link = link.replace('/','\\');
                if(SystemTools.isWinNT)
                {
                    // Without start, cmd /k runs the quoted path directly, since start would take
                    // a leading quoted argument as its window title.
                    if(hasSpace)
                        cmd = "cmd /k ";
                    else
                        cmd = "cmd /k start ";
                }else
                    cmd = "start ";
            }else
            {
                // The browser command is split on whitespace and the unquoted link appended as the
                // last argument, so a path with spaces stays whole; for example "firefox
                // -new-window" and "/a b.htm" give {"firefox", "-new-window", "/a b.htm"}.
                cmd = browserCommand + ' ';
                if(browserProcess != null)
                    browserProcess.destroy();
                String[] parts = cmd.trim().split("\\s+");
                String[] args = new String[parts.length + 1];
                System.arraycopy(parts, 0, args, 0, parts.length);
                args[parts.length] = hasSpace ? link.substring(1, link.length() - 1) : link;
                browserProcess = runtime.exec(args);
                // Returning here leaves the single-string exec below to the Windows branches only.
                return;
            }
            browserProcess = runtime.exec(cmd + link);
        }catch(IOException e)
        {
            try{
                // Any launch failure falls back to showing the same topic in the internal help
                // frame.
                helpFrame.setLocation( hyperlinks.getHyperlink(nHdHelp));
            }catch (IOException e1){
                if (log.isErrorEnabled())
                    log.error("", e1);
            }
        }
    }

    /**
     * Launches a file under ReportEnv.helpPath through the Windows shell; with a quoted path on NT
     * the empty "" fills start's title argument so the path is taken as the target, and exec
     * failures propagate to the caller.
     */
    public static void startURL(String url) throws IOException
    {
        Runtime runtime = Runtime.getRuntime();
        String link = ReportEnv.helpPath + url;
        // A leading backslash is removed, so a helpPath or url that begins with one still yields a
        // path without it.
        if(link.charAt(0) == '\\')
            link = link.substring(1);

        boolean hasSpace;

        if((hasSpace = (link.indexOf(' ') != -1)) )
            link = '"' + link + '"';

        if(SystemTools.isWinNT)
            if(hasSpace)
                runtime.exec("cmd /c start \"\" " + link);
            else
                runtime.exec("cmd /c start " + link);
        else
            runtime.exec("start " + link);
    }

    public static void initHelp()
    {
        try{
            // If reading the table or creating the frame fails, the error is only logged, and
            // fields not yet assigned keep their earlier values.
            hyperlinks = new Hyperlink(ReportEnv.homePath + "Hyperlink.txt");
            hyperlinks.setDirectory(ReportEnv.helpPath);
            helpFrame  = new HelpFrame();
        }catch(FileNotFoundException e)
        {
            if (log.isErrorEnabled())
                log.error("", e );
        }catch(IOException e)
        {
            if (log.isErrorEnabled())
                log.error("", e );
        }
    }

    public static void setBrowser(String c)
    {
        browserCommand = c;
    }

    public static void setHome(int nHdHelp)
    {
        try
        {
            // Sets the page the frame returns to as its home, resolved from the topic ID.
            helpFrame.setHome(hyperlinks.getHyperlink(nHdHelp));
        }catch(IOException e)
        {
            if (log.isErrorEnabled())
                log.error("", e );
        }
    }

    public static void main(String args[])
    {
        // Standalone launcher: the report home comes from the "reporthome" system property, topic
        // 140 is opened, and closing the help frame ends the JVM.
        Env.checkEnv((String)System.getProperties().get("reporthome"));
        initHelp();
        setBrowser(ReportEnv.browserPath);
        JHelp.helpLink(140);
        helpFrame.addWindowListener(new WindowAdapter()
                                    {
                                        public void windowClosing(WindowEvent e)
                                        {
                                            System.exit(0);
                                        }
                                    });
    }

    /** url for news */
    public final static String NEWS = "news.url";

    /** url for upgrade */
    public final static String UPGRADE = "upgrade.url";

    /** url for update */
    public final static String UPDATE  = "update.url";

    /** tutorial */
    public final static String TUTORIAL= "demo.url";

    /** professional tutorial */
    public final static String PROTUTORIAL = "reference\\tutorial.url";

    /** professional news */
    public final static String PRONEWS = "reference\\news.url";

    /** jreport home */
    public final static String HOME = "reference\\jreport_home.url";

}
