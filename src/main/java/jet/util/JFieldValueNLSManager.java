package jet.util;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jet.util.nls.NLSValue;

public class JFieldValueNLSManager
{
    private static final String MANAGER_ENTRY_NAME = "DataMappingNLSManager";
    
    public static final String CATEGORY_FIELD_VALUE = "FIELD_VALUE";
    
    private static Map managersByKey = new Hashtable();
    
    private static int maxManagers = 1;
    
    private static Map evictedPrefixes = new Hashtable();
    
    private static Map lastAccess = new Hashtable();
    
    private static final List ARCHIVE_CLASSES = Arrays.asList(new String[] {
        "java.lang.Integer", "java.lang.Number", "java.lang.String",
        "java.util.Locale", "java.util.Hashtable", "java.util.Properties"});
    
    /**
     * Deserialization is restricted to the plain value classes the archive writer emits; any other
     * class in the stream fails with InvalidClassException before it is loaded.
     */
    private static ObjectInputStream newArchiveInputStream(InputStream in) throws IOException
    {
        return new ObjectInputStream(in)
        {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                if(!ARCHIVE_CLASSES.contains(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in archive");
                }
                return super.resolveClass(desc);
            }
        };
    }
    
    /**
     * Create a manager without edit.
     * 
     * @param prefix the directory path that the managed nls property files
     * @param locale the locale of the managed nls property files
     * @return a manager
     * 
     * @throws JRInterruptedException 
     */
    public static JFieldValueNLSManager getFieldValueNLSManager(String prefix, Locale locale) throws JRInterruptedException
    {
    		return getOrCreateManager(prefix, locale, 5);
    }
    
    /**
     * Create a manager with edit action supported.
     * 
     * To edit the nls content, the maxEntries param should be set greater than 0.
     * 
     * @param prefix the directory path that the managed nls property files
     * @param locale the locale of the managed nls property files
     * @param maxEntries max entries
     * @return a manager with edit action supported
     * 
     * @throws JRInterruptedException 
     */
    private static JFieldValueNLSManager getOrCreateManager(String prefix, Locale locale, int maxEntries) throws JRInterruptedException
    {
        prefix = normalizePath(prefix);
        ManagerKey key = createKey(prefix, locale);
        // A maxManagers below 1 turns sharing off: every call gets a fresh, unregistered manager.
        if(maxManagers < 1)
        {
            return new JFieldValueNLSManager(prefix, locale, maxEntries);
        }else
        {
            JFieldValueNLSManager aManager;
            synchronized(managersByKey)
            {
                if((aManager = (JFieldValueNLSManager)managersByKey.get(key)) == null)
                {
                    // A manager evicted earlier left the names it managed; they are handed to the
                    // new instance so they still reach the archive.
                    List evicts = (List)evictedPrefixes.get(key);
                    if(evicts == null)
                    {//the first time to create this manager
                        aManager = new JFieldValueNLSManager(prefix, locale, maxEntries);
                    }else
                    {//use the memory of history for the manager
                        aManager = new JFieldValueNLSManager(prefix, locale, maxEntries);
                        aManager.evictedNames.addAll(evicts);
                        //reset the evicted memory
                        evictedPrefixes.remove(key);
                    }
                    // Evicting before the put keeps the registry at most maxManagers in size. The
                    // evicted manager's names are remembered under its key for when it is
                    // recreated.
                    if(managersByKey.size() >= maxManagers)
                    {
                        ManagerKey oldest = findOldestKey();
                        JFieldValueNLSManager oldestManager = (JFieldValueNLSManager)managersByKey.remove(oldest);
                        evictedPrefixes.put(oldest, oldestManager.getManagedNLSFilePrefixes());
                        lastAccess.remove(oldest);
                    }
                    managersByKey.put(key, aManager);
                }
                // Refreshed on every lookup, hit or miss, so eviction picks the least recently
                // requested key.
                lastAccess.put(key, new Long(System.currentTimeMillis()));
            }
            return aManager;
        }
    }
    
    /**
     * Least recently used key; ties on access time go to the manager with the fewest managed
     * names, and the "<=" makes the last such key in iteration order win. Caller must hold the
     * managersByKey lock.
     */
    private static ManagerKey findOldestKey() throws JRInterruptedException
    {
        long oldestAccess = Long.MAX_VALUE;
        Iterator entries = lastAccess.entrySet().iterator();
        Vector temp = new Vector();
        while(entries.hasNext())
        {
            Map.Entry entry = (Map.Entry)entries.next();
            long oneAccess = ((Long)entry.getValue()).longValue();
            if(oneAccess < oldestAccess)
            {
                temp.clear();
                temp.add(entry.getKey());
                oldestAccess = oneAccess;
            }else if(oneAccess == oldestAccess)
            {
                temp.add(entry.getKey());
            }
        } 

        int count = temp.size();
        ManagerKey oldest = null;
        long minCount = Long.MAX_VALUE;
        for(int i=0; i<count; i++)
        {
            ManagerKey oneKey = (ManagerKey)temp.get(i);
            JFieldValueNLSManager oneManager = (JFieldValueNLSManager)managersByKey.get(oneKey);            
            if(oneManager.getManagedNLSFilePrefixes().size() <= minCount)
            {
                oldest = oneKey;
                minCount = oneManager.getManagedNLSFilePrefixes().size();
            }
        }
        return oldest;
    }
    
    /**
     * Destory FieldValueNLSManager for given specified prefix and locale.
     * 
     * @param prefix the managed prefix
     * @param locale the managed locale
     * 
     */
    public static void destoryFieldValueNLSManager(String prefix, Locale locale)
    {
        // Not synchronized on managersByKey and leaves any remembered evicted names for this key
        // in place.
        ManagerKey key = createKey(normalizePath(prefix), locale);
        managersByKey.remove(key);
        lastAccess.remove(key);
    }
    
    /**
     * Group the managers by (path, locale)
     * 
     * @param managers the inputted managers
     * @return the different gourps of managers
     */
    private static List groupByKey(JFieldValueNLSManager[] managers)
    {
        Map groupMap = new HashMap();
        for(int i = 0; i< managers.length; i++)
        {
            JFieldValueNLSManager oneMgr = managers[i];
            ManagerKey key = new ManagerKey(oneMgr.prefix, oneMgr.locale);
            List managerIndexes = (List)groupMap.get(key);
            if(managerIndexes == null)
            {
                managerIndexes = new Vector();
            }
            managerIndexes.add(new Integer(i));
            groupMap.put(key, managerIndexes);
        }
        LinkedList groups = new LinkedList(groupMap.values());
        groupMap.clear();
        return groups;
    }
    
    /**
     * Merge the group of managers which have same path and locale.
     * 
     * @param managerGroup the index of managers in group
     * @param managers the original manager list
     * @return the merged manager index
     * @throws JRInterruptedException 
     */
    private static int mergeGroup(List managerGroup, JFieldValueNLSManager[] managers) throws JRInterruptedException
    {
        //select the maximum sized cache whose prefixes is most to put the unique uncached bundles to
        int maxSize = 0;
        // Defaults to the first member so a group whose members all have zero names still yields a
        // valid index.
        int maxSizeMgrIndex = ((Integer)managerGroup.get(0)).intValue();
        for(int j=0; j<managerGroup.size(); j++)
        {
            int mgrIndex = ((Integer)managerGroup.get(j)).intValue();
            int total = managers[mgrIndex].bundles.size() + managers[mgrIndex].evictedNames.size();
            if(maxSize < total)
            {
                maxSize = total;
                maxSizeMgrIndex = mgrIndex;
            }
        }
        //merge group of managers to a single one
        //the evicted bundle prefixes
        List evicts = managers[maxSizeMgrIndex].getManagedNLSFilePrefixes();
        for(int j = 0; j< managerGroup.size(); j++)
        {
            int mgrIndex = ((Integer)managerGroup.get(j)).intValue();
            if(mgrIndex != maxSizeMgrIndex)
            {//not the maximum sized manager
                List oneEvicts = managers[mgrIndex].getManagedNLSFilePrefixes();
                for(int k=0; k<oneEvicts.size(); k++)
                {
                    if(!evicts.contains(oneEvicts.get(k)))
                    {
                        managers[maxSizeMgrIndex].evictedNames.add(oneEvicts.get(k));
                        evicts.add(oneEvicts.get(k));
                    }
                }//end of one evict
            }//end of a merged manager
        }
        return maxSizeMgrIndex;
    }
    
    private static byte[] readEntryBytes(ZipInputStream zis) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while (( length = zis.read(buffer, 0, buffer.length)) >= 0)
        {
            bos.write(buffer,0,length);
        }
        bos.flush();
        return bos.toByteArray();
    }
    
    /**
     * Write the managers in zip format stream.
     * 
     * @param managers the managers to be wrote
     * @param zipStream the stream to be wrote
     * 
     * @throws IOException
     * @throws JRInterruptedException 
     */
    public static void writeFieldValueNLSManager(JFieldValueNLSManager[] managers, OutputStream zipStream) throws IOException, JRInterruptedException
    {
        //a temp array to associate managers and their location in zip stream
        int[] managerIndexes = new int[managers.length];
        //group managers and merge the same group
        List groups = groupByKey(managers);
        // managerIndexes maps each input manager to its group number, which is also the entry-name
        // prefix its merged manager is written under.
        int[] mergedIndexes = new int[groups.size()];
        for(int i=0; i< groups.size(); i++)
        {
            List mgrGroup = (List)groups.get(i);
            mergedIndexes[i] = mergeGroup(mgrGroup, managers);
            for(int j=0; j< mgrGroup.size(); j++)
            {
                int mgrInx = ((Integer)mgrGroup.get(j)).intValue();
                managerIndexes[mgrInx] = i;
            }
        }
        ByteArrayOutputStream overviewStream = new ByteArrayOutputStream();
        ObjectOutputStream objectstream = new ObjectOutputStream(overviewStream);
        // Overview layout: total manager count, the group index of each manager, then the group
        // count. readFieldValueNLSManager reads it in the same order.
        objectstream.writeObject(new Integer(managers.length));
        for(int i=0; i<managers.length; i++)
        {
            objectstream.writeObject(new Integer(managerIndexes[i]));
        }
        objectstream.writeObject(new Integer(mergedIndexes.length));
        objectstream.flush();
        objectstream.close();
        byte[] overview = overviewStream.toByteArray();  
        
        // The zip stream is neither finished nor closed here, so the caller must close or finish
        // zipStream to complete the archive.
        ZipOutputStream zos = new ZipOutputStream(zipStream);
        zos.putNextEntry(new ZipEntry(MANAGER_ENTRY_NAME));
        zos.write(overview);
        zos.flush();
        zos.closeEntry();
        
        for(int i=0; i<mergedIndexes.length; i++)
        {
            JFieldValueNLSManager mergedMgr = managers[mergedIndexes[i]];
            // Entries for group i are "i/JFieldValueNLSManager", then "i/0" for cached bundles,
            // then "i/1".. for chunks of evicted names.
            writeManagerEntries(mergedMgr, zos, String.valueOf(i));
        }
        
        overviewStream = null;
        objectstream = null;
    }
    
    private static void writeManagerEntries(JFieldValueNLSManager mergedMgr, ZipOutputStream zos, String mergeFileName) throws IOException
    {
        ByteArrayOutputStream outArray = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(outArray);
        // Captured before anything is written, so these bytes are only the object stream header;
        // each later entry is prefixed with them so it can be read back by a fresh
        // ObjectInputStream.
        byte[] indexEntry = outArray.toByteArray();
        
        int evictSize = mergedMgr.evictedNames.size();
        int chunkSize = Math.min(5, mergedMgr.maxEntries);

        // Chunk size is at most 5, and falls back to 5 when maxEntries is zero or negative, so the
        // division below never divides by zero.
        chunkSize = (chunkSize <= 0)? 5 : chunkSize;
        // One chunk entry per chunkSize evicted names plus one for the cached bundles and one as
        // the loop bound; e.g. evictSize 12, chunkSize 5 gives 4, so entries 1..3 hold names 0-4,
        // 5-9 and 10-11. When evictSize is an exact multiple, the last chunk entry holds an empty
        // table.
        int entrySize = evictSize/chunkSize + 1 + 1;
        Hashtable nlsValues = new Hashtable(chunkSize);

        //serialize the managed nls purpose: prefix, locale
        oos.writeObject(mergedMgr.locale);
        oos.writeObject(mergedMgr.prefix);
        oos.flush();
        byte[] managerEntry = outArray.toByteArray();
        zos.putNextEntry(new ZipEntry(mergeFileName+"/"+"JFieldValueNLSManager"));
        zos.write(managerEntry);
        zos.flush();
        zos.closeEntry();
        
        //write the cached nls content to a zip entry
        Iterator entries = mergedMgr.bundles.entrySet().iterator();
        while(entries.hasNext())
        {
            Map.Entry entry = (Map.Entry)entries.next();
            nlsValues.put((String)entry.getKey(), ((NLSResourceBundle)entry.getValue()).propResources);
        }
        // Reset together with the byte buffer and re-prefixed with the header so this entry is a
        // standalone stream with no back references into the manager entry written above.
        oos.reset();
        outArray.reset();
        outArray.write(indexEntry);
        oos.writeObject(nlsValues);
        oos.flush();
        byte[] outbyte = outArray.toByteArray();
        zos.putNextEntry(new ZipEntry(mergeFileName+"/"+0));
        zos.write(outbyte);
        zos.flush();
        zos.closeEntry();
        nlsValues.clear();
        //write the evicted nls contents to the several related zip entry
        int toInx;
        String edit;
        for(int i=1; i<entrySize; i++)
        {
            // Clamps the last chunk to the end of evictedNames so j never reaches evictSize.
            toInx = ((i*chunkSize <= evictSize)? i*chunkSize : evictSize);
            for(int j=(i-1)*chunkSize; j< toInx; j++)
            {
                edit = (String)mergedMgr.evictedNames.get(j);
                // Evicted names have no bundle in memory, so each is reloaded from its file before
                // being archived; a failed load is logged and the empty bundle is still written.
                NLSResourceBundle bundle = NLSResourceBundleManager.newDataMappingNLSBundle(mergedMgr.locale);
                try
                {
                    NLSResourceBundleManager.resetDataMappingNLSBundle(bundle, mergedMgr.prefix, edit, mergedMgr.locale);
                }
                catch(IOException e)
                {
                    JRLog.error(2, 2210600, e.getMessage());
                }
                nlsValues.put(edit, bundle.propResources);  
            }
            outArray.reset();
            outArray.write(indexEntry);
            oos.reset();
            oos.writeObject(nlsValues);
            oos.flush();
            outbyte = outArray.toByteArray();
            zos.putNextEntry(new ZipEntry(mergeFileName+"/"+i));
            zos.write(outbyte);
            zos.flush();
            zos.closeEntry();
            nlsValues.clear();
        }
        oos.close();
        oos = null;
        outArray.close();
        outArray = null;
    }
    
    /**
     * Read the managers from stream.
     * 
     * @param zipStream the zip format stream to read from
     * @return the managers read from the stream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static JFieldValueNLSManager[] readFieldValueNLSManager(InputStream zipStream) throws IOException, ClassNotFoundException
    {
        ZipInputStream zis = new ZipInputStream(zipStream);
        // The first entry must be the overview written by writeFieldValueNLSManager; any other
        // archive layout is rejected. An empty archive makes getNextEntry return null and fails
        // here.
        if(!zis.getNextEntry().getName().equals(MANAGER_ENTRY_NAME))
        {
            throw new UnsupportedOperationException("This is build on inner-test version. Does not supported now");
        }
        //read the archive's index 
        byte[] overviewStream = readEntryBytes(zis);
        zis.closeEntry();
        
        ByteArrayInputStream in = new ByteArrayInputStream(overviewStream);
        ObjectInputStream ois = newArchiveInputStream(in);
        int originalMgrCount = ((Integer)ois.readObject()).intValue();
        int[] originalMgrIndexes = new int[originalMgrCount];
        for(int i=0; i<originalMgrCount; i++)
        {
            originalMgrIndexes[i] = ((Integer)ois.readObject()).intValue();
        }
        //the same with merged manager count which can be read by readMangers
        int mergedMgrCount = ((Integer)ois.readObject()).intValue();
        List mergedMgrs = new Vector(mergedMgrCount);
        readManagers(zis, mergedMgrs);
        JFieldValueNLSManager[] ret = new JFieldValueNLSManager[originalMgrCount];
        for(int i=0; i<originalMgrCount; i++)
        {
            // Several original positions may map to the same merged manager, so equal entries of
            // the written array come back as one shared instance.
            ret[i] = (JFieldValueNLSManager)mergedMgrs.get(originalMgrIndexes[i]); 
        }
        mergedMgrs.clear();
        mergedMgrs = null;
        return ret;
    }
        
    private static void readManagers(ZipInputStream zipStream, List inoutRet) throws IOException, ClassNotFoundException
    {
        JFieldValueNLSManager oneManager;
        InputStream in = null;
        ObjectInputStream ois = null;
        byte[] indexStream;
        byte[] bytestream;
        String mergeKeyName = "$DATAMAPPING$";
        ZipEntry oneEntry=null;
        int lastInx = -1;
        oneManager = null;
        while((oneEntry=zipStream.getNextEntry())!=null)
        {
            String entryName = oneEntry.getName();
            // Entries are expected as "<merge index>/<name>"; a change of the part before the
            // slash starts a new merged manager, whose "JFieldValueNLSManager" entry must come
            // first. An entry name without a slash makes substring throw.
            if(!entryName.substring(0, entryName.indexOf("/")).equals(mergeKeyName))
            {//a new merged manager
                int offset = entryName.indexOf("/JFieldValueNLSManager");
                if(offset>0)
                {
                    mergeKeyName = entryName.substring(0, offset);
                    indexStream = readEntryBytes(zipStream);
                    zipStream.closeEntry();
                    in = new ByteArrayInputStream(indexStream);
                    ois = newArchiveInputStream(in);
                    Locale locale = (Locale)ois.readObject();
                    String prefix = (String)ois.readObject();
                    // Read-back managers are unbounded, so every archived bundle stays cached and
                    // none is evicted on later access.
                    oneManager = new JFieldValueNLSManager(prefix, locale, Integer.MAX_VALUE);
                    inoutRet.add(oneManager);
                    in.close();
                    in = null;
                    ois.close();
                    ois = null;
                    lastInx = -1;
                }else
                {
                    throw new ClassNotFoundException("Can not create JFieldVauleNLSManager");
                }
            }else
            {
                bytestream = readEntryBytes(zipStream);
                zipStream.closeEntry();
                in = new ByteArrayInputStream(bytestream);
                ois = newArchiveInputStream(in);
                // Each chunk entry holds a Hashtable of content name to Properties; cached and
                // evicted bundles are all put into the same map of the current manager.
                Hashtable edits = (Hashtable)ois.readObject();
                Iterator nlsEntries = edits.entrySet().iterator();
                Map.Entry oneEntryValue;
                while(nlsEntries.hasNext())
                {
                    NLSResourceBundle bundle = NLSResourceBundleManager.newDataMappingNLSBundle(null);
                    oneEntryValue = (Map.Entry)nlsEntries.next();
                    Properties eachEdit = (Properties)oneEntryValue.getValue();
                    bundle.propResources = eachEdit;
                    //must made edit bundle recheck encoding
                    bundle.strEncoding = eachEdit.getProperty(NLSResourceBundle.KEY_ENCODING);
                    bundle.isNewVersion = eachEdit.getProperty("copyright") != null;
                    oneManager.bundles.put(oneEntryValue.getKey(), bundle);
               }
                edits.clear();
                edits = null;
                in.close();
                in = null;
                ois.close();
                ois = null;
            }
        }
    }
    
    private static String normalizePath(String path)
    {
        // A path naming an existing file is reduced to its directory; the canonical form and
        // trailing separator let different spellings of one directory share a key. If
        // canonicalization fails the path is kept as given.
        File pathFile = new File(path);
        try
        {
            if(pathFile.isFile())
            {
                path = pathFile.getParentFile().getCanonicalPath();
            }else
            {
                path = pathFile.getCanonicalPath();
            }
        }
        catch (IOException e)
        {
            //do nothing
        }
        return path.concat(File.separator);
    }

    private static final ManagerKey createKey(final String prefix, final Locale locale)
    {
        return new ManagerKey(prefix, locale);
    }
    
    private static class ManagerKey
    {
        private final String path;
        private final Locale locale;
        public ManagerKey(String path, Locale locale)
        {
            this.path = path;
            this.locale = locale;
        }
        
        public boolean equals(Object obj)
        {
            if(obj instanceof ManagerKey)
            {
                // Locale compared case-insensitively and path by File equality; hashCode
                // lowercases both so that keys equal here also hash alike on case-insensitive file
                // systems.
                if((((ManagerKey)obj).locale.toString().equalsIgnoreCase(this.locale.toString())))
                {//equals if ignore case locale and file name
                    return new File(this.path).equals(new File(((ManagerKey)obj).path));
                }else
                {
                    return false;
                }
            }else
            {
                return false;
            }
            
        }
        
        public int hashCode()
        {
            return this.path.toLowerCase().concat(this.locale.toString().toLowerCase()).hashCode();
        }
    }
    
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    private final String prefix;
    private final Locale locale;
    private int maxEntries;
    private final boolean unbounded;
    private final Map bundles = new HashMap();
    private final Map accessTimes;
    private final List evictedNames;
    
    private static final String SELF_DEFINED_KEY = "-_SELF_-^-_BOUND_-";

    /**
     * Constructs a new <code>JFieldValueNLSManager</code>.
     * @param prefix the filename prefix for this nls support
     * @param locale a <code>Locale</code> whose language, country and variant are
     *         to be used when creating or retrieving nls file.
     * @param maxEntries the maximum number of bundles to cache in memory
     */
    private JFieldValueNLSManager(String prefix, Locale locale, int maxEntries)
    {
        this.locale = locale;
        this.prefix = prefix;
        this.accessTimes = new HashMap();
        this.maxEntries = maxEntries;
        this.evictedNames = new Vector();
        // Negative or Integer.MAX_VALUE means no eviction and no access-time tracking.
        unbounded = maxEntries<0 || maxEntries>=Integer.MAX_VALUE;
    }
    
    /**
     * Returns the field value text for a given content/key name combination.
     * @param contentName The name of the content holding the value.
     * @param key The key for a given NLSValue.
     * @return The string value, or null if there is none.
     */
    public String getFieldBindNLSValue(String contentName, String key) throws JRInterruptedException
    {
        NLSResourceBundle bundle = getFieldValueContentUsePrefix(contentName);
        if(bundle!=null)
        {
            NLSValue aValue = bundle.getText(3, key);
            if(aValue != null && !aValue.isEmptyValue())
            {
                return aValue.getStringValue();
            }else
            {
                return null;
            }
        }else
        {
            return null;
        }
    }

    /**
     * Extract the nls values to an edit NLSResourceBundle instance from corresponding NLS file.
     * This method is used to support read NLS file and export it to an edit NLS.
     * 
     * @param fileName the target NLS bundle name
     * @return an instance of {@link NLSResourceBundle}
     * @throws java.io.IOException
     */
    public NLSResourceBundle getFieldValueContent(String fileName) throws IOException, JRInterruptedException
    {
        return getFieldValueContentUsePrefix(toContentName(fileName));
    }
    
    /**
     * Returns the NLSResourceBundle for an domain-file.
     * @param prefix name of the domain-file to get
     * @return the NLSResourceBundle for the given domain-file
     */
    public NLSResourceBundle getFieldValueContentUsePrefix(String prefix) throws JRInterruptedException
    {
        return getFieldValueContentUsePrefixEx(prefix);
    }
    
    /**
     * Least recently accessed cached name; ties go to the bundle with the fewest properties.
     * Returns "" when no access time is recorded, which callers then use as a key.
     */
    private String findOldestContentName()
    {
        long oldestAccess = Long.MAX_VALUE;
        Iterator entries = accessTimes.entrySet().iterator();
        List temp = new Vector();
        while(entries.hasNext())
        {
            Map.Entry entry = (Map.Entry)entries.next();
            long oneAccess = ((Long)entry.getValue()).longValue();
            if(oneAccess < oldestAccess)
            {
                temp.clear();
                temp.add(entry.getKey());
                oldestAccess = oneAccess;
            }else if(oneAccess == oldestAccess)
            {
                temp.add(entry.getKey());
            }
        } 

        int count = temp.size();
        String oldest = "";
        long minCount = Long.MAX_VALUE;
        for(int i=0; i<count; i++)
        {
            String oneKey = (String)temp.get(i);
            NLSResourceBundle bundle = (NLSResourceBundle)bundles.get(oneKey);            
            if(bundle.propResources.size() <= minCount)
            {
                oldest = oneKey;
                minCount = bundle.propResources.size();
            }
        }
        return oldest;
    }

    /**
     * Set the modified edit NLSResourceBundle to the FieldValueNLSManager cache.
     * This method is used to support edit NLSResourceBundle modification.
     * 
     * @param fileName the target NLS bundle name
     * @throws java.io.IOException 
     */
    public void setFieldValueContent(String fileName, NLSResourceBundle edit) throws IOException, JRInterruptedException
    {
        setFieldValueContentUsePrefix(toContentName(fileName), edit);
    }

    /**
     * Set the modified edit NLSResourceBundle to the FieldValueNLSManager cache.
     * This method is used to support edit NLSResourceBundle modification.
     * 
     * @param name the target NLS bundle name
     * @param edit the edit NLSResourceBundle
     */
    public void setFieldValueContentUsePrefix(String name, NLSResourceBundle edit) throws JRInterruptedException
    {
        NLSResourceBundle bundle = getFieldValueContentUsePrefix(name);
        // Replaces contents in place so callers holding this bundle see the edit. Encoding comes
        // from the edit's properties, else its getEncoding, else the existing one is kept.
        synchronized(bundle.propResources)
        {
            bundle.propResources.clear();
            bundle.propResources.putAll(edit.propResources);
            String enc = edit.propResources.getProperty(NLSResourceBundle.KEY_ENCODING);
            if(enc==null || enc.length() == 0)
            {
                enc = edit.getEncoding();
            }
            if(enc != null && enc.length() >0) bundle.strEncoding = enc;
            bundle.setEncoding(bundle.strEncoding);
        }
    }

    /**
     * Refresh one field value nls content if the file had been modified.
     * 
     * @param filename the formal file name
     * 
     * @throws java.io.IOException 
     */
    public void refreshFileValueContent(String filename) throws IOException, JRInterruptedException
    {
        refreshFileValueContentUsePrefix(toContentName(filename));
    }
    
    /**
     * Refresh one field value nls content if the file had been modified.
     * 
     * @param name the short file name
     */
    public void refreshFileValueContentUsePrefix(String name) throws JRInterruptedException
    {
    		try
    		{
    			if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.read in FieldValueNLS");
                lock.readLock().lockInterruptibly();
    		}
    		catch(InterruptedException ex)
    		{
    			if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.read in FieldValueNLS"); //$NON-NLS-1$
    			throw new JRInterruptedException();
    		}
    		try
    		{
    			if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.read in FieldValueNLS"); //$NON-NLS-1$
            NLSResourceBundle bundle = (NLSResourceBundle)bundles.get(name);
            if(bundle!=null)
            {
                try
                {
                    NLSResourceBundleManager.resetDataMappingNLSBundle(bundle, prefix, name, locale);
                }
                catch(IOException e)
                {
                    JRLog.error(2, 2210600, e.getMessage());
                }
            }
        }
        finally
        {
        		lock.readLock().unlock();
            if(JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.read in FieldValueNLS");
        }
    }
    
    /**
     * Remove one field value nls content from cache.
     * 
     * @param fileName the formal file name
     * 
     * @throws java.io.IOException 
     */
    public void removeFileValueContent(String fileName) throws IOException, JRInterruptedException
    {
        removeFileValueContentUsePrefix(toContentName(fileName));
    }
    
    /**
     * Remove one field value nls content from cache.
     * 
     * @param name the short file name
     * 
     * @return the original merged evict bundle
     */
    public NLSResourceBundle removeFileValueContentUsePrefix(String name) throws JRInterruptedException
    {
    		try
    		{
    			if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.write in FieldValueNLS");
                lock.writeLock().lockInterruptibly();
    		}
    		catch(InterruptedException ex)
    		{
    			if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.write in FieldValueNLS"); //$NON-NLS-1$
    			throw new JRInterruptedException();
    		}
    		try
    		{
    			if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.write in FieldValueNLS"); //$NON-NLS-1$
            accessTimes.remove(name);
            return (NLSResourceBundle)bundles.remove(name);
        }
        finally
        {
        		lock.writeLock().unlock();
            if(JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.write in FieldValueNLS");
        }
    }
    
    /**
     * Strips the prefix and "<concat char><locale><extension>" from a full file name; the match
     * ignores case but the cut uses the original lengths. Names outside this manager's prefix or
     * locale throw IOException.
     */
    private String toContentName(String filename) throws IOException
    {
        String lowerName = filename.toLowerCase();
        String suffix = NLSResourceBundle.FILENAME_CONCAT_CHAR + locale.toString() + NLSResourceBundle.PROPS_FILE_EXTENSION;
        if(lowerName.endsWith(suffix.toLowerCase()) && lowerName.startsWith(prefix.toLowerCase()))
        {
            String middle = filename.substring(prefix.length(), filename.length()-suffix.length());
            return middle;
        }else
        {
            throw new IOException("Synchronize " + filename + " failed");
        }
    }
    
    /**
     * Get managed nls filename prefixs which can be used to 
     * separate nls files to manage total values evicted from the cache
     * and write them to the same archive bytes.
     * 
     * @return the evicted names plus the cached names
     * @throws JRInterruptedException 
     */
    protected List getManagedNLSFilePrefixes() throws JRInterruptedException
    {
        try
        {
            if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.read in FieldValueNLS");
            lock.readLock().lockInterruptibly();
        }
        catch(InterruptedException ex)
        {
            if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.read in FieldValueNLS"); //$NON-NLS-1$
            throw new JRInterruptedException();
        }
        try
        {
            if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.read in FieldValueNLS"); //$NON-NLS-1$
            // Cached names first, then evicted ones; a name in both would appear twice.
            List ret = new Vector(bundles.keySet());
            ret.addAll(evictedNames);
            return ret;
        }
        finally
        {
            lock.readLock().unlock();
            if (JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.read in FieldValueNLS");
        }
    }
    
    public void putSelfDefinedMapping(String field, String mapping) throws JRInterruptedException
    {
        try
        {
            if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.write in FieldValueNLS");
            lock.writeLock().lockInterruptibly();
        }
        catch(InterruptedException ex)
        {
            if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.write in FieldValueNLS"); //$NON-NLS-1$
            throw new JRInterruptedException();
        }
        try
        {
            if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.write in FieldValueNLS"); //$NON-NLS-1$
            NLSResourceBundle edit = (NLSResourceBundle)bundles.get(SELF_DEFINED_KEY);
            if(edit == null)
            {
                edit = NLSResourceBundleManager.newDataMappingNLSBundle(null);
                edit.isNewVersion = true;
                bundles.put(SELF_DEFINED_KEY, edit);                
                // The self-defined bundle takes a cache slot, so the limit is raised by one to
                // keep file-backed bundles from being evicted on its account.
                // clearSelfDefinedMapping does not lower it back.
                ++ maxEntries;
            }
            edit.setText(3, field, mapping);
        }
        finally
        {
            lock.writeLock().unlock();
            if (JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.write in FieldValueNLS");
        }
    }

    public boolean isContainSelfDefinedMapping() throws JRInterruptedException
    {
        try
        {
            if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.read in FieldValueNLS");
            lock.readLock().lockInterruptibly();
        }
        catch(InterruptedException ex)
        {
            if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.read in FieldValueNLS"); //$NON-NLS-1$
            throw new JRInterruptedException();
        }
        try
        {
            if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.read in FieldValueNLS"); //$NON-NLS-1$
            return bundles.containsKey(SELF_DEFINED_KEY);
        }
        finally
        {
            lock.readLock().unlock();
            if (JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.read in FieldValueNLS");
        }
    }
    public void clearSelfDefinedMapping() throws JRInterruptedException
    {
        try
        {
            if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.write in FieldValueNLS");
            lock.writeLock().lockInterruptibly();
        }
        catch(InterruptedException ex)
        {
            if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.write in FieldValueNLS"); //$NON-NLS-1$
            throw new JRInterruptedException();
        }
        try
        {
            if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.write in FieldValueNLS"); //$NON-NLS-1$
            bundles.remove(SELF_DEFINED_KEY);
        }
        finally
        {
            lock.writeLock().unlock();
            if (JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.write in FieldValueNLS");
        }
    }

    /**
     * Returns the NLSResourceBundle for an domain-file.
     * @param name name of the domain-file to get
     * @return the NLSResourceBundle for the given domain-file
     */
    protected NLSResourceBundle getFieldValueContentUsePrefixEx(String name) throws JRInterruptedException
    {
        // A blank name never touches files; it returns the self-defined bundle, or a fresh empty
        // one that is not cached.
        if(name.trim().length()==0)
        {//only read cache for self defined mapping which contains empty name
            try
            {
                if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.read in FieldValueNLS");
                lock.readLock().lockInterruptibly();
            }
            catch(InterruptedException ex)
            {
                if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.read in FieldValueNLS"); //$NON-NLS-1$
                throw new JRInterruptedException();
            }
            try
            {
                if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.read in FieldValueNLS"); //$NON-NLS-1$
                NLSResourceBundle values = (NLSResourceBundle)bundles.get(SELF_DEFINED_KEY);
                if(values == null)
                {
                    values = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                }
                return values;
            }
            finally
            {
                lock.readLock().unlock();
                if (JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.read in FieldValueNLS");
            }
        }
        try
        {
            if(JRLog.isTrace(7)) JRLog.trace(7, "REQ on lock.read in FieldValueNLS");
            lock.readLock().lockInterruptibly();
        }
        catch(InterruptedException ex)
        {
            if(JRLog.isTrace(5)) JRLog.trace(5, "InterruptedException on lock.read in FieldValueNLS"); //$NON-NLS-1$
            throw new JRInterruptedException();
        }
        try
        {
            if (JRLog.isTrace(7)) JRLog.trace(7, "DOING on lock.read in FieldValueNLS"); //$NON-NLS-1$
            // A limit of 0 caches nothing: each call reloads from the file and only records the
            // name as evicted.
            if(maxEntries==0) 
            {
                NLSResourceBundle bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                try
                {
                    NLSResourceBundleManager.resetDataMappingNLSBundle(bundle, prefix, name, locale);
                }
                catch(IOException e)
                {
                    JRLog.error(2, 2210600, e.getMessage());
                }
                if(!evictedNames.contains(name))
                {
                    evictedNames.add(name);
                }
                return bundle;
            }

            NLSResourceBundle bundle = (NLSResourceBundle)bundles.get(name);
            if(bundle == null)
            {
                // Loading runs under the shared read lock, so misses are serialized on the map
                // itself and the lookup repeated inside to avoid loading the same name twice.
                synchronized(bundles)
                {
                    bundle = (NLSResourceBundle)bundles.get(name);	
                    if(bundle==null)
                    {
                        // "size <= maxEntries-1" is the cache-not-full test; otherwise the oldest
                        // bundle is evicted and a new object is created for the new name.
                        if(unbounded || bundles.size() <= maxEntries-1)
                        {
                            bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                        }
                        else
                        {
                        	String toKick = findOldestContentName();
                        	bundles.remove(toKick);
                        	accessTimes.remove(toKick);
                        	evictedNames.add(toKick);
                            bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                        }
                        
                        try
                        {
                            NLSResourceBundleManager.resetDataMappingNLSBundle(bundle, prefix, name, locale);
                        }
                        catch(IOException e)
                        {
                            JRLog.error(2, 2210600, e.getMessage());
                        }

                        bundles.put(name, bundle);
                        // A name loaded back into the cache is no longer counted as evicted, so it
                        // is not archived twice.
                        evictedNames.remove(name);
                    }
                    if(unbounded == false)
                    {
                        accessTimes.put(name, new Long(System.currentTimeMillis()));
                    }
                }
            }else
            {
                if(unbounded == false)
                {
                    synchronized(accessTimes)
                    {
                        accessTimes.put(name, new Long(System.currentTimeMillis()));
                    }
                }
            }
            return bundle;
        }
        finally
        {
            lock.readLock().unlock();
            if (JRLog.isTrace(7)) JRLog.trace(7, "RELEASE on lock.read in FieldValueNLS");
        }
    }
}
