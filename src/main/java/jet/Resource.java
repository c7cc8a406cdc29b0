/*
 * Looks up localized strings, formatted messages, numbered errors, images and dialog definitions
 * from properties files found through the class loader. Each string lookup funnels into
 * getResourceString, then readString and getCachedBundle. Bundles are loaded by loadBundle, which
 * walks from the full locale name down to the base file, and are kept per bundle name and locale
 * in bundleCache. Images are resolved through a bundle key, loaded with a MediaTracker and kept in
 * a small most-recently-used cache that a background daemon thread trims. All state is static and
 * shared by every caller; the image cache and the trimming thread synchronize on the Resource
 * class.
 */
package jet;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import guistreamutil.JGUIReader;
import guistreamutil.JGUIReg;

import guitools.Encoding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Resource
{

  public static class ResourceLoader
  {
  }


  /**
   * The class of this empty nested type is used only for its class loader, which every resource
   * lookup here goes through.
   */
  protected static final ResourceLoader resLoader = new ResourceLoader();

  /**
   * Maps "bundleName*locale" to a loaded bundle; failed loads are not stored, so they are retried
   * on each lookup.
   */
  private static Hashtable bundleCache = new Hashtable();

  /**
   * Maps a dialog bundle name to the URL of the properties file findDialogResource found for it.
   */
  private static Hashtable urlCache = new Hashtable();

  protected static final String strImgHome = "resource/images/";

  private static final String ENCODING_RESOURCE = "resource/JEncoding";
  private static final String PROPERTIES_SUFFIX = ".properties";

  /**
   * The image cache holds at most 30 entries, and the discard thread drops one entry every 30000
   * ms.
   */
  private static final int CACHE_SIZE					= 30;
  private static final int DISCARD_INTERVAL			= 30000;	// every 30 secs

  /**
   * Parallel vectors: the key at an index in imageKeys belongs to the image at the same index in
   * imageCache; index 0 is the most recently used entry and the last index the least.
   */
  private static Vector	imageKeys	= new Vector(CACHE_SIZE);
  private static Vector	imageCache	= new Vector(CACHE_SIZE);

  private static Image blankImage					= null;
  private static MediaTracker mediaTracker		= null;

  /**
   * Encoding used to decode strings of the default locale, set once in the static initializer.
   */
  public static String ENCONDING					= null;

  static String companyName	= logoResource.CompanyName;
  static String productName	= logoResource.ProductName;
  static String supportName	= logoResource.SupportName;

  /**
   * Appended to missing-resource log messages.
   */
  private static String contactMessage	=
      "Please contact Examplesoft Support at "+ supportName +
      ". You can continue to use "+ productName +
      " as this is not a critical error.\n";

  private static Thread	discardThread		= null;
  private static boolean singleThread		= false;

  protected static final char keyDelim = '.';

  /**
   * The value comes from the "encoding" key of the JEncoding bundle for the default locale; if the
   * bundle or key is missing, MissingResourceException is thrown and Encoding.getEncoding() is
   * used instead.
   */
  static
  {
    try
    {
      ENCONDING = (loadBundle(ENCODING_RESOURCE, Locale.getDefault())).
          getString("encoding");
    }
    catch (MissingResourceException mrex)
    {
      ENCONDING = Encoding.getEncoding();
    }
    
    // speedUpCache is declared further down without an initializer, so this assignment is the
    // value it keeps.
    speedUpCache = new Hashtable(3);
	
  }

  /**
   * Setting true ends the trimming loop and interrupts the thread so that its current sleep is cut
   * short.
   */
  public static void setSingleThread(boolean singleThread)
  {
    Resource.singleThread = singleThread;
    if (Resource.singleThread)
    killDiscardThread();
  }


  /**
   * Each pass sleeps 30 seconds and then removes the last, least recently used, image entry, so an
   * idle cache of 30 images empties in about 15 minutes.
   */
  private static void startDiscardThread()
  {
    discardThread = new Thread("Discard Image")
    {
      public void run()
      {
        // The flag is checked only between passes; an interrupt just ends the current sleep early
        // and is swallowed, so only singleThread being true ends the thread.
        while (!singleThread)
        {
          try
          {
            sleep(DISCARD_INTERVAL);
            // This locks the Resource class, so removal holds the same lock as loadImage.
            synchronized (Resource.class)
            {
              int idx = imageKeys.size();
              if (idx > 0)
              {
                imageKeys.removeElementAt(idx - 1);
                imageCache.removeElementAt(idx - 1);
              }
            }
          }
          catch (InterruptedException ie) {}
        }
      }
    };

    // As a daemon the thread does not keep the JVM running.
    discardThread.setDaemon(true);
    discardThread.start();
  }

  /**
   * Clearing discardThread lets the next loadImage start a fresh thread, which exits at once while
   * singleThread is true.
   */
  public static void killDiscardThread()
  {
    if (discardThread != null && discardThread.isAlive())
    {
      discardThread.interrupt();
      discardThread = null;
    }
  }

  /**
   * Tries the most specific file first and drops one "_" segment per step. For locale fr_CA and
   * base resource/JSError it tries resource/JSError_fr_CA.properties, then
   * resource/JSError_fr.properties, then resource/JSError.properties, and returns the first that
   * loads. A null locale means the default locale.
   */
  private static PropertyResourceBundle loadBundle(String var, Locale loc)
      throws MissingResourceException
  {
    String localeStr, baseName;
    PropertyResourceBundle bundle = null;

    localeStr = (loc == null) ? (Locale.getDefault()).toString() : loc.toString();
    String originalLocale = localeStr;
    baseName = var;

    String propertyFileName = baseName + PROPERTIES_SUFFIX;
    ClassLoader cl = (resLoader.getClass()).getClassLoader();

    while (localeStr != null)
    {
      propertyFileName = baseName +
          ((localeStr != "") ? "_" : "") +
          localeStr + PROPERTIES_SUFFIX;

      InputStream inputStream = (InputStream)openResourceStream(cl, propertyFileName);
      if(inputStream != null)
      {
        BufferedInputStream bis = new BufferedInputStream(inputStream);

        // A file that cannot be parsed yields a null bundle, and the search goes on to the next,
        // less specific name.
        try
        {
          bundle = new PropertyResourceBundle(bis);
        }
        catch (IOException ioe)
        {
          try
          {
            bis.close();
            bis = null;
          }
          catch (Exception ex)
          {
          }
          bundle = null;
        }
        finally
        {
          try
          {
            if (bis != null)
              bis.close();
            bis = null;
          }
          catch (Exception ex)
          {
          }
        }

        if (bundle != null)
          return bundle;
      }

      // Once the name without a locale suffix has been tried, the loop stops.
      if (localeStr != "")
      {
        int idx = localeStr.lastIndexOf("_");
        localeStr = (idx != -1) ? localeStr.substring(0, idx) : "";
      }
      else
      {
        break;
      }
    }

    // Reached only when no candidate loaded; the exception's key joins baseName and the locale as
    // given with "_", so a null locale shows as "null".
    if (bundle == null)
    {
      throw new MissingResourceException(
          "Can't find resource for base name " + baseName + ", locale " + originalLocale + ". Please contact with " + companyName + ".",
          baseName + "_" + loc, "");
    }

    return bundle;
  }

  /**
   * Returns the cached bundle for the name and locale, loading and caching it on a miss; a failed
   * load returns null. With nullIfMissing false, the failure is logged through JRLog when a logger
   * registry exists, and otherwise printed to standard output only for the resource/JRDebug
   * bundle.
   */
  private final static ResourceBundle getCachedBundle(String var, Locale loc, boolean nullIfMissing)
  {
    ResourceBundle bundle = (ResourceBundle) bundleCache.get(var + "*" + loc.toString());
    if (bundle == null)
    {
      try
      {
        bundle = loadBundle(var, loc);
        bundleCache.put(var + "*" + loc.toString(), bundle);
      }
      catch (MissingResourceException mrex)
      {
        //Lets not report an error if we want null back on non-existence.
        if (!nullIfMissing)
        {
          if (JRLoggerReg.hasReg())
          {
            if (JRLog.isError(2))
            {
              JRLog.error(2, "Missing Resource Error ", mrex);
            }
          }
          else
          {
            if (var.equalsIgnoreCase("resource/JRDebug"))
              System.out.println("Missing Resource Error :" + mrex.getMessage());
          }
        }
      }
    }
    return bundle;
  }

  protected final static String getResourceString(String resourceBundleName, String keyWanted, Locale loc)
  {
    return getResourceString(resourceBundleName, keyWanted, loc, false);
  }

  /**
   * Every string lookup ends here. For a locale other than the default, the encoding is read from
   * that locale's JEncoding bundle through loadBundle on each call, bypassing the cache. If the
   * encoding name is not supported, the value is read again from the cached bundle without
   * re-decoding, and a key missing there is logged and gives null.
   */
  protected final static String getResourceString(
      String resourceBundleName, String keyWanted, Locale loc, boolean nullIfMissing, boolean logMissing)
  {
    String resourceKeyValue = null;

    try
    {
      if (!loc.equals(Locale.getDefault()))
      {
        String englishValue = readString(resourceBundleName, keyWanted,
                                         (loadBundle(ENCODING_RESOURCE, loc)).getString("encoding"), loc, nullIfMissing, logMissing);
        resourceKeyValue = englishValue;
		
      }
      else
      {
        resourceKeyValue = readString(resourceBundleName, keyWanted, ENCONDING, loc, nullIfMissing, logMissing);
      }
    }
    catch (UnsupportedEncodingException ex)
    {
      ResourceBundle bundle = getCachedBundle(resourceBundleName, loc, nullIfMissing);
      if (bundle != null)
      {
        try
        {
          resourceKeyValue = bundle.getString(keyWanted);
		
        }
        catch (MissingResourceException mrex)
        {
          if (JRLog.isError(2))
          {
            JRLog.
                error(2,
                      "Missing Resource Error! " + contactMessage + keyWanted +
                      " in " + resourceBundleName + ", locale " + loc.toString() + "\n", ex);
          }
          resourceKeyValue = null;
        }
      }
    }

    return resourceKeyValue;
  }       
   

  protected final static String getResourceString(String resourceBundleName, String keyWanted)
  {
    return getResourceString(resourceBundleName, keyWanted, Locale.getDefault());
  }

  protected final static String getResourceString(String resourceBundleName, String keyWanted, boolean nullIfMissing)
  {
    return getResourceString(resourceBundleName, keyWanted, Locale.getDefault(), nullIfMissing);
  }

  protected final static String getResourceString(String resourceBundleName, String keyWanted, boolean nullIfMissing, boolean logMissing)
  {
    return getResourceString(resourceBundleName, keyWanted, Locale.getDefault(), nullIfMissing, logMissing);
  }

  /**
   * Fixes logMissing to true for every overload that passes through here.
   */
  protected final static String getResourceString(String resourceBundleName, String keyWanted, Locale loc, boolean nullIfMissing)
  {
    // The loc argument is passed on.
    return getResourceString(resourceBundleName, keyWanted, loc, nullIfMissing, true);
  }

  /**
   * Returns the value of key from bundle var, decoded with displayCode. A missing bundle gives
   * null. A missing key gives null when nullIfMissing is set and the key itself otherwise, e.g.
   * looking up "ok.label" absent from the file returns "ok.label".
   */
  private final static String readString(String var, String key, String displayCode, Locale loc, boolean nullIfMissing, boolean logMissing) throws UnsupportedEncodingException
  {
    String resourceKeyValue = null;
    ResourceBundle bundle = getCachedBundle(var, loc, nullIfMissing);
    if (bundle != null)
    {
      try
      {
        resourceKeyValue = bundle.getString(key);
      }
      catch (MissingResourceException mrex)
      {
        if (nullIfMissing)
          resourceKeyValue = null;
        else
          resourceKeyValue = key;
        if (logMissing)
        {
          if (JRLoggerReg.hasReg())
          {
            // Frame 7 of the exception's stack trace is reported as the place of the lookup, or
            // the last frame when the trace has fewer than eight entries. When JRLog does not
            // accept error level 2, the message goes to standard error; with no logger registry
            // nothing is reported.
            StackTraceElement[] stack = mrex.getStackTrace();
            String message =
            "Missing Resource at " + ((stack.length > 7) ? stack[7] : stack[stack.length - 1]) + "\t" +
            "\"" + key + "\" in " + var + ", locale " + loc.toString() + ". " +
            contactMessage;
            if (JRLog.isError(2))
            {
              JRLog.error(2, message);
            }
            else
            {
                System.err.println(message);
            }
         }
        }
      }

      if (resourceKeyValue != null && displayCode != null)
      {
        // The value's characters are turned back into their ISO-8859-1 bytes, and those bytes are
        // decoded with displayCode, so text stored in the bundle file in that encoding comes out
        // as the intended characters. An unknown encoding name throws UnsupportedEncodingException
        // to the caller.
        resourceKeyValue = new String(resourceKeyValue.getBytes("8859_1"), displayCode);
      }
    }
    return resourceKeyValue;
  }

  /**
   * Fills {n} placeholders with MessageFormat. When isJDK11 reports a pre-1.2 runtime and any
   * parameter is null, the pattern is returned unformatted; a null pattern is returned as null.
   */
  private final static String formatMessage(String pattern, Object[] paramArray)
  {
    boolean containNull = false;
    if (isJDK11())
    {
      for (int i = 0; i < paramArray.length; i++)
      {
        if (paramArray[i] == null)
        {
          containNull = true;
          break;
        }
      }
    }

    if (pattern != null && !containNull)
    {
      pattern = MessageFormat.format(pattern, paramArray);
    }
    return pattern;
  }

  protected final static String getMessage(String key, String resourceBundleName)
  {
    return getResourceString(resourceBundleName, key);
  }

  protected final static String getMessage(String key, Object paramArray[], String resourceBundleName)
  {
    String message = getResourceString(resourceBundleName, key, false, true);

    return (message == null) ? key : formatMessage(message, paramArray);
  }

  /**
   * Error keys are the number padded with zeros to seven digits, e.g. 42 becomes "0000042"; a
   * number already seven digits long is used as is. Without parameters the raw string is returned.
   * With parameters, a null string falls back to the padded key and anything else is formatted.
   */
  protected final static String getError(int errorKey, Object[] paramArray, String resourceBundleName)
  {
    String errorKeyStr = (new Integer(errorKey)).toString();
    while (errorKeyStr.length() < 7)
    {
      errorKeyStr = "0" + errorKeyStr;
    }

    String errorMessage = null;
    errorMessage = getResourceString(resourceBundleName, errorKeyStr, false, true);
    if (paramArray != null)
      return (errorMessage == null) ? errorKeyStr : formatMessage(errorMessage, paramArray);
    else
      return errorMessage;
  }

  /**
   * Debug keys are the number in plain decimal with no padding; a null string falls back to that
   * number as text.
   */
  protected final static String getDebug(int debugKey, Object paramArray[], String resourceBundleName)
  {
    String message = getResourceString(resourceBundleName, (debugKey + ""), false, true);
    return (message == null) ? (debugKey + "") : formatMessage(message, paramArray);
  }

  protected final static String getDebug(int debugKey, String resourceBundleName)
  {
    return getResourceString(resourceBundleName, (debugKey + ""));
  }

  /**
   * Returns null if the bundle for the default locale cannot be loaded.
   */
  public final static ResourceBundle getResourceBundle(String bundleName)
  {
    return getCachedBundle(bundleName, Locale.getDefault(), false);
  }

  /**
   * Never returns null: a null file name or a failed load gives the shared blank image.
   */
  protected final static Image getImage(String imageFile, String bundleName)
  {
    Image image = ((imageFile == null) ? null : loadImage(imageFile, bundleName));
    return (image == null) ? getBlankImage() : image;
  }

  /**
   * imageFile is a key in the named bundle whose value is the file name under resource/images/. A
   * hit is moved to index 0. A miss resolves, loads and inserts the image at index 0, evicting the
   * last entry when 30 are held. Failed loads are not cached, so they are retried on every call.
   * The method locks the Resource class, the same lock the discard thread takes.
   */
  private final synchronized static Image loadImage(String imageFile, String bundleName)
  {
    Image image = null;

    String mappedTrueFileName = imageFile;

    // The key pairs bundle and image key, e.g. bundle "res/App" and key "open" give
    // "res/App/open", so the same key in two bundles is cached separately.
    String cacheKey = bundleName + "/" + mappedTrueFileName;
    int idx = imageKeys.indexOf(cacheKey);
    if (idx >= 0)
    {
      image = (Image) imageCache.elementAt(idx);

      imageKeys.removeElementAt(idx);
      imageCache.removeElementAt(idx);

      imageKeys.insertElementAt(cacheKey, 0);
      imageCache.insertElementAt(image, 0);
    }
    else
    {
      mappedTrueFileName = resolveImageFile(imageFile, bundleName);
      if (mappedTrueFileName != null)
      {
        URL imageUrl = null;

        ClassLoader cl = (resLoader.getClass()).getClassLoader();
        // A null class loader is the bootstrap loader, so the system loader is asked instead.
        if (cl != null)
        {
          imageUrl = cl.getResource(strImgHome + mappedTrueFileName);
        }
        else
        {
          imageUrl = ClassLoader.
              getSystemResource(strImgHome + mappedTrueFileName);
        }

        if (imageUrl != null)
        {
          image = Toolkit.getDefaultToolkit().getImage(imageUrl);

          // MediaTracker needs a Component, so an empty anonymous Component is made once and kept
          // as its owner.
          if (mediaTracker == null)
          {
            Component comp = new Component()
            {
            };
            mediaTracker = new MediaTracker(comp);
          }

          // Each image is tracked under ID 0 and removed again after waiting, and the method is
          // synchronized, so waitForID and isErrorID see only this image.
          mediaTracker.addImage(image, 0);
          try
          {
            mediaTracker.waitForID(0);
          }
          catch (InterruptedException ex)
          {
          }

          // On error the image is dropped and null returned, and getImage substitutes the blank
          // image.
          if (mediaTracker.isErrorID(0))
          {
            mediaTracker.removeImage(image);
            image = null;
          }
          else
          {
            mediaTracker.removeImage(image);

            if (imageKeys.size() == CACHE_SIZE)
            {
              imageKeys.removeElementAt(CACHE_SIZE - 1);
              imageCache.removeElementAt(CACHE_SIZE - 1);
            }
            imageKeys.insertElementAt(cacheKey, 0);
            imageCache.insertElementAt(image, 0);
          }
        }
        else
        {
          // Logged when the bundle maps the key but no resource exists at resource/images/ plus
          // that name.
          if (JRLog.isError(2))
          {
            JRLog.
                error(2, "Missing Resource Error " + "\n" + contactMessage + imageFile + ":" +
                      strImgHome + mappedTrueFileName + " not found!");
          }
        }
      }
    }

    // The discard thread starts lazily on the first image request.
    if (discardThread == null)
    {
      startDiscardThread();
    }

    return image;
  }

  /**
   * Returns the bundle's value for imageFile, or null when the key is missing; the lookup still
   * logs a missing key.
   */
  private final static String resolveImageFile(String imageFile, String bundleName)
  {
    String mapped = getResourceString(bundleName, imageFile, true);
    return (mapped == null) ? null : mapped;
  }

  /**
   * Made once, lazily, as a 16 by 16 image built from a zero-filled pixel array and shared by
   * every caller.
   */
  private final static Image getBlankImage()
  {
    if (blankImage == null)
    {
      int[] pixels = new int[16 * 16];
      blankImage = Toolkit.getDefaultToolkit().createImage(
          new MemoryImageSource(16, 16, pixels, 0, 16));
    }

    return blankImage;
  }

  private final static String lookupString(String key, String bundleName)
  {
    return getResourceString(bundleName, key);
  }

  protected final static String getLabel(String labelKey, String bundleName)
  {
    return lookupString(labelKey, bundleName);
  }

  /**
   * Formats with one argument, e.g. pattern "Open {0}" and arg "x.txt" give "Open x.txt"; a null
   * string falls back to labelKey.
   */
  protected final static String getLabel(String labelKey, String bundleName, Object arg)
  {
    String message = getResourceString(bundleName, labelKey, false, true);

    return (message == null) ? labelKey : formatMessage(message, new Object[]
	
                                                                  {
        arg}
    );
  }

  /**
   * The bundle value is split on colons, e.g. "Save:S:save" becomes {"Save", "S", "save"}.
   */
  protected final static String[] getButtonInfo(String key, String bundleName)
  {
    return tokenize(lookupString(key, bundleName), ":");
  }

  /**
   * Returns null for null input. StringTokenizer skips empty tokens, so "a::b" gives two elements,
   * not three.
   */
  private final static String[] tokenize(String rawString, String separator)
  {
    String[] array = null;

    if (rawString != null)
    {
      StringTokenizer st = new StringTokenizer(rawString, separator);
      Vector vec = new Vector();
      while (st.hasMoreTokens())
      {
        vec.addElement(st.nextToken());
      }

      array = new String[vec.size()];
      for (int i = 0; i < array.length; i++)
      {
        array[i] = (String) vec.elementAt(i);
      }
    }

    return array;
  }

  /**
   * Looks up key + "." + which, e.g. "open" and "title" read "open.title"; a null result becomes
   * an empty string.
   */
  protected final static String getDlgText(String key, String which, String bundleName)
  {
    String text = getResourceString(bundleName, key + '.' + which);
    return (text == null) ? "" : text;
  }

  /**
   * Maps a properties file URL to the table JGUIReader.speedUp built from it, so each file is
   * scanned once.
   */
  private static Hashtable speedUpCache;
    
  /**
   * Returns a two-element Vector with the URL of the properties file found for var at index 0 and
   * an open stream on it at index 1; either may be null. A cached URL is reopened. Otherwise the
   * locale fallback of loadBundle is repeated with URLs, and the first URL that opens is cached in
   * urlCache.
   */
  private static Vector findDialogResource(String var)
  {
    URL path;
    InputStream is = null;
    path = (URL) urlCache.get(var);

    if (path == null)
    {
      ClassLoader cl = (resLoader.getClass()).getClassLoader();

      String localeStr = (Locale.getDefault()).toString(), baseName = var;

      String inputname = baseName + PROPERTIES_SUFFIX;
      while (localeStr != null)
      {

        inputname = baseName +
            ((localeStr != "") ? "_" : "") +
            localeStr + PROPERTIES_SUFFIX;

        if (cl != null)
          path = cl.getResource(inputname);
        else
          path = ClassLoader.getSystemResource(inputname);
        if (path != null)
        {
          try
          {
            is = path.openStream();
            if (JRLog.isAd())
              JRLog.print("Find Properties URL" + "Properties file is " + inputname + "; URL is " + path);
            urlCache.put(var, path);
            break;
          }
          catch (IOException ioe)
          {
            if (JRLog.isError(2))
              JRLog.error(2, ioe);
          }
        }
        else
        {
          is = (InputStream)openResourceStream(cl, inputname);
          // When the loader gives no URL, openResourceStream is tried; a stream found this way is
          // returned with a null URL, and nothing is cached.
          if (is != null)
            break;
        }

        if (localeStr == "")
          break;

        int idx = localeStr.lastIndexOf("_");
        localeStr = (idx != -1) ? localeStr.substring(0, idx) : "";
      }
    }
    else
    {
      try
      {
        is = path.openStream();
      }
      catch (IOException ioe)
      {
        if (JRLog.isError(2))
          JRLog.error(2, "Find Dialog Properties URL" + "Fail to open stream of " + var + "\n", ioe);
      }
    }

    if (path == null && is == null)
    {
      if (JRLog.isAd())
        JRLog.print("Find Dialog Properties URL\nFail to find " + var);
    }

    Vector ret = new Vector(2);
    ret.addElement(path);
    ret.addElement(is);

    return ret;
  }

  /**
   * Builds a component from resource/dialog/<fn>.jdl together with the properties stream of var,
   * returning null and logging when either stream is missing. When the properties URL is known,
   * the Long offset stored under fn in that URL's table is skipped on the stream first, so the
   * reader starts there instead of at the file's beginning.
   */
  protected static JGUIReg readComponent(String var, Class inf, String fn, Container parent)
  {
    URL path = null;
    JGUIReg limf = null;

    ClassLoader cl = (resLoader.getClass()).getClassLoader();

    Vector ret = findDialogResource(var);
    path = (URL) ret.elementAt(0);
    InputStream is = (InputStream) ret.elementAt(1);

    String gui = fn + ".jdl";
    InputStream imf = (InputStream)openResourceStream(cl, "resource/dialog/" + gui);
    if (path != null && is !=null)
    {
      Hashtable table = (Hashtable) speedUpCache.get(path);
      if (table == null)
      {
        table = JGUIReader.speedUp(path);// Propert File Cache
        if (table != null)
          speedUpCache.put(path, table);
      }
      if (table != null)
      {
        // A missing offset leaves the stream at its start, and a failed skip is ignored.
        Long offset = (Long) table.get(fn);
        if (offset != null) {
          try {
            is.skip(offset.longValue());
          }
          catch (IOException ioe) {
          }
        }
      }
    }
    if ((imf != null) && (is != null))
      limf = JGUIReader.Reader(imf, is, fn, parent);
    else
    {
      // The logged name is fn when the .jdl stream is missing, otherwise var.
      if (JRLog.isError(2))
        JRLog.error(2,
                    JResource.getDebug(4090001) + ":" +
                    JResource.getDebug(2090005, (imf == null) ? fn : var));
    }

    return limf;
  }

  /**
   * Uses the system loader when cl is null. Under a security manager whose class name contains one
   * particular string, a ".jdl" name gets ".txt" appended, e.g. "resource/dialog/Main.jdl" is
   * opened as "resource/dialog/Main.jdl.txt".
   */
  private static InputStream openResourceStream(ClassLoader cl, String var)
  {
    InputStream inputStream = null;
    SecurityManager security = System.getSecurityManager();
    
    if (cl == null)
    {
      inputStream = (InputStream) ClassLoader.getSystemResourceAsStream(var);  
    }
    else
    {
        if (security != null
            && security.getClass().getName().indexOf("netscape") >= 0
            && var.lastIndexOf('.') >= 0
            && var.substring(var.lastIndexOf('.')).equals(".jdl"))
          var = var + ".txt";  
          inputStream = (InputStream)cl.getResourceAsStream(var);    
    }

    return inputStream;
  }

  /**
   * Returns true for a runtime older than 1.2 by string comparison of java.version, e.g. "1.1.8"
   * compares below "1.2" and gives true while "1.4.2" gives false. One exact version string, which
   * would otherwise compare above "1.2", is treated as old.
   */
  public final static boolean isJDK11()
  {
    String version = System.getProperty("java.version");
    boolean jdk11 = false;
    if (version.equals("JDK1.1.6_Borland"))
      jdk11 = false;
    else
      jdk11 = version.compareTo("1.2") >= 0;

    return !jdk11;
  }
}
