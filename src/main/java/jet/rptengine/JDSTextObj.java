package jet.rptengine;

import jet.datastream.DSTextObj;

/**
 * The text object that the engine lays out from a rich text template; the recycler hands it out
 * for object type 36 and JTextObjCreater fills it.
 */
class JDSTextObj extends DSTextObj {
}
