package jet.util;

import java.awt.Image;
import java.io.File;

/**
 * This class defines the interface of the JR Image Cacher.
 * 
 */
public interface ImageCacher
{

	
	/**
	 * Cache all the resources.
	 */
	void  setCacheAll();
	
	/**
	 * Return true if 'Cache All' is set, otherwise false.
	 */
	boolean isCacheAll();
	
	/**
	 * Set the maximum cache size of the Image Caches.
	 * 
	 * @param maxBytes In bytes, 1024 bytes represent 1K
	 * @throws JRInterruptedException
	 */
	void setCacheSize(long maxBytes) throws JRInterruptedException;
	
	
	/**
	 * Get the maximum cache size of the Image Cacher.
	 * The return value is in Kbyte.
	 * 
	 * @return The maximum cache size
	 */
	long getCacheSize();
	
	/**
	 * Check to see if the cache is enabled.
	 * 
	 * @return True if the cache is enabled; false if disabled. 
	 */
	boolean isEnable();
	
	/**
	 * Enable or disable the cache.
	 * If the cache size is set to 0, it will not allow to enable the cache.
	 * 
	 * <p><code>IllegalStateException</code> is raised if try to enable the 
	 * cache by which the cache's size is set to 0.
	 * </p>
	 * 
	 * @throws JRInterruptedException
	 */
	void setEnableStatus(boolean enable) throws JRInterruptedException;
	
	/**
	 * Return the enable status of the Image cache.
	 */
	boolean getEnableStatus();

	/**
	 * Get the total size of the current cache.
	 * The returned value is in Kbytes. 
	 * 
	 * @return The total size of the current cache.
 	 */
	long getUsedCacheSize();

	/**
	 * Get the list of the images in the current cache.
	 * The returned array contains the image keys. 
	 * 
	 * @return An array of File objects  
	 * @throws JRInterruptedException
	 */
	File[] getCachedImages( ) throws JRInterruptedException;


	/**
	 * Check if a the key given  is in the cache.
	 * @param key	The image key
	 * @return <code>true</code> if the image if in the cache, otherwise <code>false</code>
	 * @throws JRInterruptedException
	 */
	boolean isCachedImage( File key ) throws JRInterruptedException;
	
	/**
	 * Check if a file catalog is in the cache. 
	 * @param key The key to be checked.
	 * @param fileCatalog The file catalog belonged.
	 * @return <code>true</code> if the image if in the cache, otherwise <code>false</code>
	 * @throws JRInterruptedException
	 */
	boolean isCachedImage( File key, String fileCatalog ) throws JRInterruptedException;

	/**
	 * If the key is in the cache, lock the key. 
	 * If the cache doesn't contain the key, create it and store it in the cache.
	 * Lock an Image with the file catalog. 
	 * 
	 * @param key 		The key of the cached image.
	 * @param fileCatalog	The belonged file catalog. 
	 * @return True if locking successfully; false if failed to lock the key.
	 * @throws JRInterruptedException
	 */
	boolean lockAnImage( File key, String fileCatalog  ) throws JRInterruptedException;
	
	/**
	 * If the key is in the cache, lock the key. 
	 * If the cache doesn't contain the key, create it and store it in the cache.
	 * Lock an Image with the file catalog. 
	 * 
	 * @param key The key of the cached image.
	 * @return True if locking successfully; false if failed to lock the key.
	 * @throws JRInterruptedException
	 */
	boolean lockAnImage( File key  ) throws JRInterruptedException;
	
	/**
	 * Unlock an Image with the file catalog. 
	 * <p> If the key is in the cache, unlock the key. 
	 * If the cache doesn't contain the it, do nothing.
	 * </p>
	 * <p> This method returns true if successfully unlocked.</p>
	 * 
	 * @param key The key of the cached image.
	 * @param fileCatalog	The belonged file catalog. 
	 * @return True if locking successfully; false if failed to lock the key.
	 * @throws JRInterruptedException
	 */
	boolean unlockAnImage( File key, String fileCatalog  ) throws JRInterruptedException;
	
	/**
	 * Unlock an Image with the file catalog. 
	 * <p> If the key is in the cache, unlock the key. 
	 * If the cache doesn't contain the it, do nothing.
	 * </p>
	 * <p> This method returns true if successfully unlocked.</p>
	 * 
	 * @param key The key of the cached image.
	 * @return True if locking successfully; false if failed to lock the key.
	 * @throws JRInterruptedException
	 */
	boolean unlockAnImage( File key  ) throws JRInterruptedException;


	/**
	 * Check if the Image is locked in the cache. 
	 * 
	 * @param key The key of the cached image.
	 * @param fileCatalog	The belonged file catalog. 
	 * 
	 * @return 	True if the Image is locked, otherwise false.
	 * @throws JRInterruptedException
	 */
	boolean isLockedImage( File key, String fileCatalog ) throws JRInterruptedException;
	
	/**
	 * Check if the Image is locked in the cache. 
	 * 
	 * @param key The key of the cached image.
	 * 
	 * @return 	True if the Image is locked, otherwise false.
	 * @throws JRInterruptedException
	 */
	boolean isLockedImage( File key ) throws JRInterruptedException;

	/**
	 * Get the keys of the locked Images. 
	 * 
	 * @return The array of the keys 
	 * @throws JRInterruptedException
	 */
	File[] getLockedImages() throws JRInterruptedException;

	
	/**
	 * Remove an image from the cache.
	 * 
	 * @param key 		The key of the image.
	 * 
	 * @throws JRInterruptedException
	 */
	void removeAnImage( File key ) throws JRInterruptedException;
	/**
	 * Remove an image from the cache.
	 * 
	 * @param key 		The key of the image.
	 * @param fileCatalog	The belonged file catalog. 
	 * 
	 * @throws JRInterruptedException
	 */
	void removeAnImage( File key, String fileCatalog ) throws JRInterruptedException;
	
	/**
	 * Remove all images form the cache.
	 * 
	 * @throws JRInterruptedException
	 */
	void removeAllImages( ) throws JRInterruptedException;
	
	/**
	 * Append the key of the image to the list with same belonging file catalog.
	 * 
	 * @param key  The key of the image
	 * @param fileCatalog	The belonging file catalog
	 * @throws JRInterruptedException
	 */
	void appendAnImage( File key, String fileCatalog ) throws JRInterruptedException;
	
	/**
	 * Append the key of the image to the list with same belonging file catalog.
	 * 
	 * @param key  The key of the image
	 * @param imageCatalog	The belonging file catalog
	 * @throws JRInterruptedException
	 */
	void appendAnImage( File key, File imageCatalog ) throws JRInterruptedException;
	
	/**
	 * Get the size of a key if it is in the cache.
	 * The size is in Kbytes. 
	 * 
	 * @param key  The key of the Image.
	 * @param fileCatalog	The belonged file catalog.
	 * @return		The size of an image. 
	 * @throws JRInterruptedException
	 */
	long getAnImageSize( File key, String fileCatalog ) throws JRInterruptedException;
	
	/**
	 * Get the size of a key if it is in the cache.
	 * The size is in Kbytes. 
	 * 
	 * @param key  The key of the Image.
	 * 
	 * @return		The size of an image. 
	 * @throws JRInterruptedException
	 */
	long getAnImageSize( File key ) throws JRInterruptedException;
	
	/**
	 * Replace the keys with the old file catalog to be with with new file catalog.
	 * 
	 * @param oldFileCatalog 	The old file catalog
	 * @param newFileCatalog	The new file catalog 
	 * @throws JRInterruptedException
	 */
	void catalogUpdated( File oldFileCatalog, File newFileCatalog ) throws JRInterruptedException;
	
	/**
	 * Call this method when a file catalog has been removed.
	 */
	void catalogRemoved( File oldFileCatalog ) throws JRInterruptedException;
	
	/**
	 * Get the belonged file catalog of the image key.
	 * 
	 * @param key		The key in the cache
	 * @return The belonged file catalog
	 * @throws JRInterruptedException
	 */
	File getImageBelongedCatalog(File key) throws JRInterruptedException;
	
	
	/**
	 * Just load the image from the file catalog. The File catalog is used to get the
	 * real file object. 
	 * 
	 * The getType methods used to determine the image type.
	 * 
	 * @param key	The key may the encoded string of the actual file
	 * @param fileCatalog	The file catalog to get the image 
	 * 
	 * @return	The image, image header and the size of the image. The size is in 'bytes'
	 * @throws JRInterruptedException
	 */
	Object[] loadAnImage(String key, File fileCatalog) throws JRInterruptedException;
	
	/*
	 * Get image type
	 */
	int getCachedImageType(Image image) throws JRInterruptedException;
}
