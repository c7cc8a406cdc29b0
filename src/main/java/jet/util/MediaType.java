package jet.util;

/**
 * Marks an object that shows binary media from a column. Its MediaType property tells how the bytes
 * are read: 0 a picture the toolkit decodes, 1 a BMP bitmap, 2 found from the bytes themselves.
 */
public interface MediaType
{
}
