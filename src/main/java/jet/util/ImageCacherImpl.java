package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Caches loaded images keyed by resolved image file, in insertion order, grouped by the catalog
 * file that appended them; usedSize tracks the summed estimated memory of cached entries.
 */
public class ImageCacherImpl implements ImageCacher {

  // synchronize cache data base.
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
  // image memory size counter.
  private MemoryCounter memoryCounter = new MemoryCounter();

  private boolean enabled = true;
  private boolean cacheAll = false;
  private long cacheSize = 0;

  /**
   * Maps catalog file to a Vector of image files; an entry is dropped once its list becomes empty.
   */
  private Hashtable catalogImages = new Hashtable();
  /**
   * Maps image file to its ImageValue; holds the same keys as imageOrder.
   */
  private Hashtable imageValues = new Hashtable();

  /**
   * Image files in registration order; eviction walks it from the front, so the oldest entries go
   * first.
   */
  private LinkedList imageOrder = new LinkedList();
  private long usedSize = 0;

  // ================================================
  // constructor.
  // ================================================
  public ImageCacherImpl() {
    // Registers this instance with the loader as soon as it is built.
    ImageLoader.setImageCacher(this);
  }
  
  /**
   * resolves an image file name against the folder of the account file.
   * if null returned, loader will not load this image file anyway.
   */
  private File resolveFile(File account, String imageFile) {
    // Returns null for names the loader does not treat as file images, so every overload taking a
    // name quietly does nothing or returns false or -1.
    if (!ImageLoader.isFileFormat(imageFile)) {
      return null;
    }
    return new File(account.getParentFile(), imageFile);
  }
  
  private boolean needsLoading(File account) {
    int type = ImageLoader.getImageType(account);
    // Type 2 and -100 mean the file needs no cached load; any other type is loaded.
    if (type != 2 && type != -100) {
      return true;
    }
    return false;
  }

  // ================================================
  // cache base info.
  // ================================================
  /**
   * returns image memory size needed. this does not
   * register image to cache. it just returns size
   * for the account.
   *
   * @param	account	account file of image.
   * @param	imageFile	image file name.
   * @return	image memory size, -1 if the image file name cannot be resolved.
   */
  public long getAnImageSize(File account, String imageFile)
  throws JRInterruptedException {
    account = resolveFile(account, imageFile);
    if (account == null) return -1;
    return getAnImageSize(account);
  }
  public long getAnImageSize(File account)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.read in ImageCacher");
      }
      // Interruptible so a waiting thread can be cancelled; the interrupt surfaces as
      // JRInterruptedException.
      lock.readLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.read in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    ImageValue iv = null;
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.read in ImageCacher");
      }
      iv = (ImageValue)imageValues.get(account);
    } finally {
      lock.readLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.read in ImageCacher");
      }
    }
    // A cache miss loads the image outside the lock just to measure it; nothing is registered.
    if (iv != null) {
      return iv.size;
    } else {
      ImageLoader.ImageLoadResult ilr = ImageLoader.loadImageFromFile(account, true);
      return memoryCounter.estimate(ilr.image);
    }
  }

  // ================================================
  // cache manager info.
  // ================================================
  /**
   * sets image cacher's enable status.
   * if set, cacher will cache image. when the enable status
   * is changed to false, all cached images are removed.
   *
   * @param	enabled	is image cacher enabled.
   */
  public void setEnableStatus(boolean enabled)
  throws JRInterruptedException {
    this.enabled = enabled;
    // Disabling clears everything, including locked images; re-enabling starts with an empty
    // cache.
    if (!this.enabled) {
      removeAllImages();
    }
  }
  
  public boolean getEnableStatus() {
    return enabled;
  }

  /**
   * sets image cache size to unlimited.
   * when cache size is set unlimited,
   * all images will be cached in memory.
   */
  public synchronized void setCacheAll() {
    cacheAll = true;
  }
  
  public boolean isCacheAll() {
    return cacheAll;
  }

  /**
   * sets image cache size.
   * when cache size is set to less than used,
   * oldest caches will be removed immediately.
   *
   * @param	csize	image cache size.
   */
  public synchronized void setCacheSize(long csize)
  throws JRInterruptedException {
    // Setting a finite size always turns off cacheAll.
    cacheAll = false;
    cacheSize = csize;
    if (usedSize > cacheSize) {
      // A zero size skips the eviction walk and clears every entry, locked ones included.
      if (cacheSize == 0) {
        removeAllImages();
      } else {
        try {
          if (JRLog.isTrace(7)) {
            JRLog.trace(7, "REQ on lock.write in ImageCacher");
          }
          lock.writeLock().lockInterruptibly();
        } catch (InterruptedException ex) {
          if (JRLog.isTrace(5)) {
            JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
          }
          throw new JRInterruptedException();
        }
        try {
          if (JRLog.isTrace(7)) {
            JRLog.trace(7, "DOING on lock.write in ImageCacher");
          }
          // Evicts from oldest until usedSize fits, ignoring locks; files are collected first and
          // removed afterwards so the iterator is not invalidated.
          Iterator it = imageOrder.iterator();
          Vector list = new Vector();
          while (it.hasNext() && usedSize > cacheSize) {
            File imageFile = (File)it.next();
            detachFromCatalog(imageFile);
            list.add(imageFile);
            ImageValue value = (ImageValue)imageValues.remove(imageFile);
            usedSize -= value.size;
          }
          for (int n=0; n<list.size(); n++) {
            imageOrder.remove(list.get(n));
          }
        } finally {
          lock.writeLock().unlock();
          if (JRLog.isTrace(7)) {
            JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
          }
        }
      }
    }
  }

  /**
   * returns image cache size.
   *
   * @return	cache size, -1 if cacher is disabled or caches all images.
   */
  public long getCacheSize() {
    // Disabled and unlimited both report -1, so callers cannot tell them apart from this value.
    if (!enabled || cacheAll) {
      return -1;
    } else {
      return cacheSize;
    }
  }

  /**
   * returns used image cache size.
   *
   * @return	used cache size.
   */
  public long getUsedCacheSize() {
    return usedSize;
  }

  /**
   * checks whether cache is enabled.
   */
  public boolean isEnable() {
    // Enabled with a zero cache size and no cacheAll counts as disabled.
    return ((!enabled) ? false :
      ((cacheAll || cacheSize > 0) ? true : false));
  }
  
  // ================================================
  // lock info
  // ================================================
  /**
   * checks whether a cached image is locked or not.
   * locked image will not be removed to enable cache size.
   * you should have used remove method if you want to remove
   * locked image to enable cache size.
   *
   * @param account account file of image.
   */
  public boolean isLockedImage(File account, String imageFile)
  throws JRInterruptedException {
    account = resolveFile(account, imageFile);
    if (account == null) return false;
    return isLockedImage(account);
  }
  public boolean isLockedImage(File account)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.read in ImageCacher");
      }
      lock.readLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.read in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.read in ImageCacher");
      }
      ImageValue value = (ImageValue)imageValues.get(account);
      if (value == null) {
        return false;
      }
      return value.locked;
    } finally {
      lock.readLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.read in ImageCacher");
      }
    }
  }

  // ================================================
  // cache info.
  // ================================================
  public boolean isCachedImage(File account, String imageFile)
  throws JRInterruptedException {
    account = resolveFile(account, imageFile);
    if (account == null) return false;
    return isCachedImage(account);
  }
  public boolean isCachedImage(File account)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.read in ImageCacher");
      }
      lock.readLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.read in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.read in ImageCacher");
      }
      return imageValues.containsKey(account);
    } finally {
      lock.readLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.read in ImageCacher");
      }
    }
  }

  /**
   * locks a cached image.
   *
   * @param account account file of image.
   * @return false if the image is already locked, not cached.
   */
  public boolean lockAnImage(File account, String imageFile)
  throws JRInterruptedException {
    account = resolveFile(account, imageFile);
    if (account == null) return false;
    return lockAnImage(account);
  }
  public boolean lockAnImage(File account)
  throws JRInterruptedException {
    return setLockState(account, true);
  }
  
  public boolean unlockAnImage(File account, String imageFile)
  throws JRInterruptedException {
    account = resolveFile(account, imageFile);
    if (account == null) return false;
    return unlockAnImage(account);
  }
  public boolean unlockAnImage(File account)
  throws JRInterruptedException {
    return setLockState(account, false);
  }
  
  private boolean setLockState(File account, boolean lock)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.write in ImageCacher");
      }
      this.lock.writeLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.write in ImageCacher");
      }
      ImageValue value = (ImageValue)imageValues.get(account);
      if (value == null) {
        return false;
      }
      // Returns false when the state would not change, so true means this call actually toggled
      // it.
      if (value.locked == lock) {
        return false;
      }
      value.locked = lock;
      return true;
    } finally {
      this.lock.writeLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
      }
    }
  }
  
  /**
   * gets locked images.
   * @return	locked images
   */
  public File[] getLockedImages()
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.read in ImageCacher");
      }
      lock.readLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.read in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.read in ImageCacher");
      }
      Vector list = new Vector();
      // Walks imageOrder so the result keeps registration order.
      for (int n=0; n<imageOrder.size(); n++) {
        ImageValue value = (ImageValue)imageValues.get(imageOrder.get(n));
        if (value.locked) {
          list.add(imageOrder.get(n));
        }
      }
      File ret[] = new File[list.size()];
      for (int n=0; n<ret.length; n++) {
        ret[n] = (File)list.get(n);
      }
      return ret;
    } finally {
      lock.readLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.read in ImageCacher");
      }
    }
  }

  /**
   * gets cached images.
   * @return	cached images
   */
  public File[] getCachedImages()
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.read in ImageCacher");
      }
      lock.readLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.read in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.read in ImageCacher");
      }
      File ret[] = new File[imageOrder.size()];
      for (int n=0; n<imageOrder.size(); n++) {
        ret[n] = (File)imageOrder.get(n);
      }
      return ret;
    } finally {
      lock.readLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.read in ImageCacher");
      }
    }
  }
  
  /**
   * gets cached image type.
   * @param image	cached image
   * @return	cached image type, -100 if the image is not cached
   */
  public int getCachedImageType(java.awt.Image image)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.read in ImageCacher");
      }
      lock.readLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.read in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.read in ImageCacher");
      }
      Iterator it = imageValues.values().iterator();
      while (it.hasNext()) {
        ImageValue value = (ImageValue)it.next();
        // Compared by identity, so only the very Image instance held in the cache matches.
        if (value.image == image) {
          return value.type;
        }
      }
      return -100;
    } finally {
      lock.readLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.read in ImageCacher");
      }
    }
  }
  
  /**
   * gets catalog image belongs to.
   * @param svg	cached image
   * @return	catalog
   */
  public File getImageBelongedCatalog(File svg)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.read in ImageCacher");
      }
      lock.readLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.read in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.read in ImageCacher");
      }
      Iterator it = catalogImages.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry)it.next();
        // An image is listed under at most one catalog in practice, so the first match is
        // returned.
        if (((Vector)entry.getValue()).contains(svg)) {
          return (File)entry.getKey();
        }
      }
      return null;
    } finally {
      lock.readLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.read in ImageCacher");
      }
    }
  }

  /**
   * removes all images from cache.
   * locked images would also be removed.
   */
  public void removeAllImages()
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.write in ImageCacher");
      }
      lock.writeLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.write in ImageCacher");
      }
      // All three structures and the counter are reset together to keep them consistent.
      imageValues.clear();
      imageOrder.clear();
      catalogImages.clear();
      usedSize = 0;
    } finally {
      lock.writeLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
      }
    }
  }

  // ================================================
  //  cache actions.
  // ================================================
  private boolean shouldCache(ImageValue value) {
    if (!enabled) {
      return false;
    }
    // A failed load has size 0 and is never cached, so a later call retries loading.
    if (value.isFakeValue()) {
      // loading error.
      return false;
    }
    // With cacheAll the size limit is not checked at all.
    if (cacheAll) {
      return true;
    }
    // An image larger than the whole cache is rejected without evicting anything.
    if (value.size > cacheSize) {
      return false;
    }
    // Example: cacheSize 100, usedSize 60, size 40 fits exactly; size 41 falls through to
    // eviction.
    if (usedSize + value.size <= cacheSize) {
      return true;
    }
    // Evicts only as many unlocked images as needed; fails if locked images keep too much space.
    return freeSpace(value.size);
  }

  /**
   * appends an image as a cache.
   *
   * @param	account	catalog file.
   * @param	imageFile	image file name.
   */
  public void appendAnImage(File account, String imageFile)
  throws JRInterruptedException {
    File resolved = resolveFile(account, imageFile);
    if (resolved == null) return;
    appendAnImage(account, resolved);
  }
  public void appendAnImage(File account, File imageFile)
  throws JRInterruptedException {
    // account: catalog the image belongs to
    // imageFile: image file to cache
    if (!enabled || !needsLoading(imageFile)) {
      return;
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.write in ImageCacher");
      }
      lock.writeLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.write in ImageCacher");
      }
      // Membership is checked on imageOrder, which shares its keys with imageValues.
      if (imageOrder.contains(imageFile)) {
        updateImage(account, imageFile);
      } else {
        cacheImage(account, imageFile);
      }
    } finally {
      lock.writeLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
      }
    }
  }
  
  /**
   * updates an image cache.
   * the image is taken out of the cache, reloaded if modified,
   * and registered again if it still fits; otherwise it is unlinked
   * from its catalog.
   */
  private void updateImage(File account, File imageFile) {
    // The entry is taken out first so usedSize drops by the old size before the reloaded size is
    // checked against the limit.
    ImageValue value = takeImage(imageFile, false);
    // Reloads only if the file is newer than the stored time; a reload also clears the lock flag.
    value.update(imageFile);
    if (shouldCache(value)) {
      register(imageFile, value);
    } else {
      // A refreshed image that no longer fits stays out of the cache and leaves its catalog.
      detachFromCatalog(imageFile);
    }
  }
  
  private ImageValue cacheImage(File account, File imageFile) {
    ImageValue value = new ImageValue(imageFile);
    if (shouldCache(value)) {
      register(imageFile, value);
      addToCatalog(account, imageFile);
    }
    // Returned even when not cached so the caller can use the loaded image without loading again.
    return value;	// to avoid double loading.
  }
  
  private void addToCatalog(File account, File imageFile) {
    Vector list = (Vector)catalogImages.get(account);
    if (list == null) {
      list = new Vector();
      catalogImages.put(account, list);
    }
    // Keeps each image listed once per catalog.
    if (!list.contains(imageFile)) {
      list.add(imageFile);
    }
  }
  
  /**
   * unlinks an image from the catalog it belongs to.
   * <br>
   * @param imageFile image file
   */
  private void detachFromCatalog(File imageFile) {
    File account = null;
    Iterator it = catalogImages.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      if (((Vector)entry.getValue()).contains(imageFile)) {
        account = (File)entry.getKey();
        break;
      }
    }
    // A null account is passed on when no catalog lists the image, and unlinkFromCatalog then does
    // nothing.
    unlinkFromCatalog(account, imageFile);
  }
  private void unlinkFromCatalog(File account, File imageFile) {
    if (account == null) {
      // image belongs to no catalog.
      return;
    }
    Vector list = (Vector)catalogImages.get(account);
    list.remove(imageFile);
    // Empty catalog lists are removed so catalogImages holds only catalogs with images.
    if (list.size() == 0) {
      catalogImages.remove(account);	// remove list if there is no images.
    }
  }
  
  /**
   * Callers must make sure the file is not already registered, or imageOrder gets a duplicate and
   * usedSize counts it twice.
   */
  private void register(File imageFile, ImageValue value) {
    imageValues.put(imageFile, value);
    usedSize += value.size;
    imageOrder.add(imageFile);
  }
  /**
   * removes an image from cache, returns image value to push back.
   * this method is used at two cases.
   * - you want to remove an image.
   * - you want to replace an image into other version of image loaded.
   * @param imageFile image file to detach.
   * @param backup whether to hand the image type back to the loader.
   */
  private ImageValue takeImage(File imageFile, boolean backup) {
    // Expects the file to be cached; the size is subtracted from usedSize.
    ImageValue value = (ImageValue)imageValues.remove(imageFile);
    imageOrder.remove(imageFile);
    usedSize -= value.size;
    if (backup) {
      // keep the image type known to the loader.
      ImageLoader.backupImageType(value.image, new Integer(value.type));
    }
    return value;
  }

  /**
   * remove proper amount of images.
   * free JUST space you need.
   * locked images cannot be removed.
   *
   * @param	needSpace	space you need.
   * @return	done or not.
   */
  private boolean freeSpace(long needSpace) {
    Vector removeList = new Vector();
    // An int total; the loop stops as soon as enough space is found.
    int sizeToRemove = 0;
    // find out images to remove.
    final Iterator it = imageOrder.iterator();
    while (it.hasNext()) {
      File imageFile = (File)it.next();
      ImageValue value = (ImageValue)imageValues.get(imageFile);
      // Locked images are skipped, not counted, so eviction can jump past them to newer entries.
      if (value.locked) {
        // cannot remove locked image.
        continue;
      } else {
        removeList.add(imageFile);
        sizeToRemove += value.size;
        // Example: cacheSize 100, usedSize 90, need 30: removing unlocked sizes 15 and 10 gives
        // 90-25+30=95, so the walk stops.
        if (usedSize - sizeToRemove + needSpace <= cacheSize) {
          // found enough space.
          break;
        }
      }
    }
    // Nothing is evicted unless the whole need can be met.
    if (usedSize - sizeToRemove + needSpace <= cacheSize) {
      // remove images.
      for (int n=0; n<removeList.size(); n++) {
        File imageFile = (File)removeList.get(n);
        // Catalog lookup comes first while the image is still listed; takeImage does not touch
        // catalogs.
        detachFromCatalog(imageFile);	// detach first of catalog
        takeImage(imageFile, true);
      }
      return true;
    }
    return false;
  }
  
  /**
   * removes an image from cache.
   * locked images are removed too.
   *
   * @param account account file of image.
   */
  public void removeAnImage(File account, String imageFile)
  throws JRInterruptedException {
    account = resolveFile(account, imageFile);
    if (account == null) return;
    removeAnImage(account);
  }
  public void removeAnImage(File imageFile)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.write in ImageCacher");
      }
      lock.writeLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.write in ImageCacher");
      }
      if (imageOrder.contains(imageFile)) {
        takeImage(imageFile, true);
        detachFromCatalog(imageFile);
      }
    } finally {
      lock.writeLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
      }
    }
  }

  /**
   * gets an image and registers to cache if possible.
   *
   * @param account	account file.
   * @return	object	new Object[] { Image, Integer(typeof Image)},
   *			the image is null if it could not be loaded.
   */
  public Object[] loadAnImage(String imageUrl, File account)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.write in ImageCacher");
      }
      lock.writeLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.write in ImageCacher");
      }
      if (imageUrl != null && imageUrl.trim().length() > 0) {
        File imageFile = new File(imageUrl);
        if (imageFile.isFile()) {
          ImageValue value = null;
          if (!imageOrder.contains(account)) {
            value = cacheImage(imageFile, account);
          } else {
            value = (ImageValue)imageValues.get(account);
            updateImage(new File(imageUrl), account);
          }
          return new Object[] { value.image, new Integer(value.type) };
        }
      }
      // Reached for a blank url or one that is not a regular file: account itself is loaded as the
      // image and may be registered.
      ImageValue value = new ImageValue(account);
      if (!imageOrder.contains(account) && shouldCache(value)) {
        register(account, value);
      }
      return new Object[] { value.image, new Integer(value.type) };
    } finally {
      lock.writeLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
      }
    }
  }

  // ================================================
  // catalog actions.
  // ================================================
  /**
   * removes all images in a catalog.
   *
   * @param account	catalog file.
   */
  public void catalogRemoved(File account)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.write in ImageCacher");
      }
      lock.writeLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.write in ImageCacher");
      }
      final Vector list = (Vector)catalogImages.remove(account);
      if (list != null) {
        for (int n=0; n<list.size(); n++) {
          // Every listed image is taken out of the cache as well as out of the catalog.
          takeImage((File)list.get(n), false);	// no need to backup image type.
        }
        // Clamps usedSize at zero so the counter never reports a negative total.
        if (usedSize < 0) {
          usedSize = 0;
        }
      }
    } finally {
      lock.writeLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
      }
    }
  }

  /**
   * replaces image cache catalog with new one.
   *
   * @param	oldAccount	old account source file.
   * @param	newAccount	new account source file.
   */
  public void catalogUpdated(File oldAccount, File newAccount)
  throws JRInterruptedException {
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "REQ on lock.write in ImageCacher");
      }
      lock.writeLock().lockInterruptibly();
    } catch (InterruptedException ex) {
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "InterruptedException on lock.write in ImageCacher");
      }
      throw new JRInterruptedException();
    }
    try {
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "DOING on lock.write in ImageCacher");
      }
      // Images whose same-named file exists beside newAccount are re-cached under the new catalog;
      // the rest are dropped.
      final Vector list = (Vector)catalogImages.remove(oldAccount);
      if (list == null) {
        return;
      }
      final Vector newList = new Vector(list.size());
      for (int n=0; n<list.size(); n++) {
        final File oldImageFile = (File)list.get(n);
        // Only the file name is kept; the new path is built in the new catalog's folder.
        final File newImageFile = new File(newAccount.getParentFile(), oldImageFile.getName());
        if (newImageFile.exists() && newImageFile.isFile()) {
          newList.add(newImageFile);
        }
        takeImage(oldImageFile, false);	// no need to backup image type.
      }
      // Re-caching happens after all old entries are gone, so their space is free for the new
      // ones.
      for (int n=0; n<newList.size(); n++) {
        cacheImage(newAccount, (File)newList.get(n));
      }
    } finally {
      lock.writeLock().unlock();
      if (JRLog.isTrace(7)) {
        JRLog.trace(7, "RELEASE on lock.write in ImageCacher");
      }
    }
  }

  // ================================================
  // struct.
  // ================================================
  private class ImageValue {
    public Image image;
    public long size;
    public boolean locked;
    /**
     * Starts at 0 so the first update always loads.
     */
    public long modifiedTime = 0L;
    public int type;

    public ImageValue(File imageFile) {
      update(imageFile);
    }

    public void update(File imageFile) {
      update(imageFile, false);
    }
    
    /**
     * though keepMemory is true, value will be reloaded if 
     * image file is modified; keepMemory only keeps the lock state.
     */
    public void update(File imageFile, boolean keepMemory) {
      final long modified = imageFile.lastModified();
      // Loads only when the file is newer than the last load; an unchanged file keeps its image,
      // size and lock.
      if (modified > modifiedTime) {
        final ImageLoader.ImageLoadResult ilr = ImageLoader.loadImageFromFile(imageFile, true);
        image = ilr.image;
        type = ilr.type;
        if (image == null) {
          JRLog.error(2, 2200013, new Object[] { "", imageFile.getAbsolutePath() }, ilr.error);
          // Size 0 marks a failed load; isFakeValue relies on this, so a real image must never be
          // given size 0.
          size = 0;	// for fake value.
        } else {
          size = memoryCounter.estimate(image);
        }
        // Without keepMemory a reload always resets the lock flag to unlocked.
        if (!keepMemory) {
          locked = false;	// default unlocked.
        }
        modifiedTime = modified;
      }
    }

    public boolean isFakeValue() {
      return (size == 0);
    }
  }
}
