/*
 * Holds a copied stretch of rich text as its own tree of RtfDest, document, section, paragraphs
 * and text objects. build copies the range between two cracks into that tree: it shallow-clones
 * the container levels, deep-clones the objects in the range, and trims the first and last
 * character objects to the selection. pasteAt deep-clones the stored tree again, so one block can
 * be pasted repeatedly. It maps the block's fonts and colors onto the target document and inserts
 * the objects at the caret's character point. Field content is re-created as new FieldDest entries
 * registered with the target document.
 */
package jet.textobj;

import java.util.Vector;

public class CharBlock extends TextObj {

    /**
     * Set by pasteAt to offset 0 of the document object that the pasted content is placed against.
     */
    CharPoint startPoint = null;
    /**
     * Filled by build; because it is emptied before each field copy, it holds only the field
     * copied last.
     */
    Vector fieldDests = null;

    public CharBlock() {
    }

    public CharBlock(CharSelection selection) {
        build(selection);
    }

    public void pasteAt(Crack loc) {
        CharBlock clipboard = this;
        // Pastes from a deep copy, so the block itself is never linked into the target document
        // and can be pasted again.
        RtfDest clipRtf = (RtfDest) ((RtfDest) clipboard.getHead()).deepClone();
        DocObj clipDoc = (DocObj) clipRtf.getHead();
        SecObj clipSec = (SecObj) clipDoc.getHead();

        RtfDest docRtf = loc.holder.rtfDest;
        SecObj docSec = loc.getSecObj();
        ParObj docPar = loc.getParObj();
        
        // With no character point to the right of the crack, nothing is pasted.
        CharPoint cp = loc.getRightCharPointTemp() ;
        if(cp == null) return ;
        
        clipRtf.mapFontsAndColors(docRtf) ;

        Obj docObj = cp.getObj();
        if (docObj.isObj("chr")) {
            // Splits a character run at the caret so insertion happens at an object boundary; the
            // returned piece becomes the object that content is placed against, and a null result
            // means no split happened, so the original object is kept.
            docObj = ((ChrObj) docObj).split(cp.getObjPos() );
            if (docObj == null) {
                docObj = cp.getObj();
            }
        }

        startPoint = new CharPoint(docObj, 0, loc.holder );
       
        ParObj clipPar = (ParObj) clipSec.getHead() ; 
        while (clipPar != null) {
            Obj clipObj = (Obj) clipPar.getHead();
            while (clipObj != null) {
                FieldDest fieldDest = null;
                FieldDest fld = clipObj.getFldOwner() ;
                if (fld != null) {
                    // Field content is not copied as plain objects: a cloned Field becomes a new
                    // FieldDest that is registered with the target document and writes its text at
                    // docObj's index.
                    fieldDest = FieldDest.newFieldDest(
                            (Field) (fld.getField().clone()), docRtf );
                    docRtf.addFieldDest(fieldDest);
                    fieldDest.insertTextToRtf(docPar,
                            docPar.indexOf(docObj) );
                } else {
                    docPar.insert(clipObj.deepClone(), docObj);
                }

                // A pasted paragraph object ends a paragraph: a new paragraph cloned from the
                // clipboard's is inserted into the section, and docPar's texts are split at
                // docObj.
                if (Obj.isPar(clipObj)) {
                    ParObj newPar = (ParObj) clipPar.shallowClone();
                    docSec.insert(newPar, docPar);
                    // split the paragraph's texts at docObj between the new paragraph and docPar
                    DLLBuf left = docPar.getTexts();
                    DLLBuf right = left.split(docObj) ;
                    // The left part moves to the new paragraph, and each moved object is re-owned
                    // so that getOwner points at newPar.
                    newPar.texts = left ;
                    for(int i = 0 ;i < left.size(); i++){
                        ((Obj)left.objAt(i)).setOwner(newPar) ;
                    }
                    docPar.texts = right ;
                }

                clipObj = (Obj) clipObj.getNext();
            }
            clipPar = (ParObj)clipPar.getNext() ;
        }

    }

    void build(CharSelection selection) {
        build(selection.start, selection.end);
    }

    /**
     * X is the start crack and Y the end crack; Y.getPrevChar() turns the end into the last
     * included character.
     */
    void build(Crack X, Crack Y) {
        Crack loc = X;
        Crack loc2 = Y.getPrevChar();

        // Rebuilds from scratch, copying only the container levels (RtfDest, document and section)
        // as shallow clones.
        removeAll();
        RtfDest srcRtf = X.holder.rtfDest;
        RtfDest cRtf = (RtfDest) srcRtf.shallowClone();
        this.add(cRtf);

        // DOC
        DocObj head = (DocObj) srcRtf.getHead();
        DocObj cModel = (DocObj) head.shallowClone();
        cRtf.add(cModel);

        // SEC
        SecObj sec = (SecObj) head.getHead();
        SecObj cSec = (SecObj) sec.shallowClone();
        cModel.add(cSec);

        CharPoint X1 = loc.getRightCharPointTemp();
        // If either endpoint has no character point, the block keeps only the empty
        // RtfDest/document/section skeleton.
        if (X1 == null) {
            return;
        }
        Obj firstObj = X1.getObj();
        CharPoint Y1 = loc2.getRightCharPointTemp();
        if (Y1 == null) {
            return;
        }
        Obj lastObj = Y1.getObj();

        ParObj par = (ParObj) firstObj.getOwner();
        ParObj cPar;
        Obj buf = firstObj;
        while (true) {
            // PAR
            cPar = (ParObj) par.shallowClone();
            cSec.add(cPar);

            // CHR + TAB
            while (buf != null) {
                
                FieldDest cFld = null ;
                FieldDest fld = buf.getFldOwner() ;
                if (fld != null) {
                    if (fieldDests == null) {
                        fieldDests = new Vector();
                    } else {
                        fieldDests.removeAllElements();
                    }
                    cFld = (FieldDest) fld.deepClone(cRtf, true);
                    fieldDests.addElement(cFld);
                    cFld.insertTextToRtf(cPar, cPar.size() );
                } else {
                    Obj cBuf;
                    // Only the first or last object of a run of plain characters needs trimming;
                    // every other object is deep-cloned whole.
                    if ((firstObj == buf || lastObj == buf)
                            && buf.isObj("chr")
                            && ((Obj) ((ChrObj) buf).getHead()).isObj("chars")) { //create a new obj
                        ChrObj cObj = (ChrObj) buf.deepClone();
                        ChrObj cObj_ = cObj;
                        if (firstObj == buf) {
                            // Cuts off the characters before the selection start and keeps the
                            // returned remainder.
                            ChrObj tmpObj = cObj_.split(X1.getObjPos()) ;
                            if (tmpObj != null) {
                                cObj_ = (ChrObj) tmpObj;
                            }
                        }
                        if (lastObj == buf) {
                            if (lastObj == firstObj) {
                                // When start and end fall in the same object, the earlier cut has
                                // shifted offsets by X1's position: for X1 at 2 and Y1 at 5, the
                                // split at 5+1-2=4 keeps the four characters originally at offsets
                                // 2 to 5.
                                cObj_ .split(Y1.getObjPos() + 1 - X1.getObjPos());
                            }else{
                                cObj_ .split(Y1.getObjPos() + 1);
                            }
                            
                        }
                        cBuf = cObj_.deepClone();
                    } else {
                        cBuf = buf.deepClone();
                    }
                    cPar.add(cBuf);
                }

                // Stops right after copying the last object; the outer check then ends the
                // paragraph loop too.
                if (lastObj == buf) {
                    break;
                }

                buf = (Obj) buf.getNext();
            }

            if (lastObj == buf) {
                break;
            }

            // Continues from the head of the next paragraph, starting a new cloned paragraph in
            // the copy.
            par = (ParObj) par.getNext();
            buf = (Obj) par.getHead();
        }
    }
}
