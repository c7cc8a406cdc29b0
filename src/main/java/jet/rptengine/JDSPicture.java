package jet.rptengine;

import jet.datastream.DSPicture;

/**
 * The picture object that the engine lays out, on its own or inside a text object; the recycler
 * hands it out for object types 128 and 129.
 */
class JDSPicture extends DSPicture {
}
