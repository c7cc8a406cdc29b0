package jet.rptengine;

import jet.datastream.DSMap;

/**
 * The map object that the engine lays out; the recycler hands it out for object type 40.
 */
class JDSMap extends DSMap {
}
