/*
 * Builds an RTF object tree from a token stream: the constructors chain a raw lexer, an RTFLexer
 * and this parser, and rtf() drives the recursive grammar methods (dest, body, colordef, fontinfo,
 * pcdata). Their actions create doc, sec, par and chr objects and link them through startGroup,
 * enterGroup, leaveGroup, finishGroup and attach. These methods share mutable state: the current
 * doc/sec/par/chr, body, destObj, fmtStack and nodeStack. Before new content or format changes go
 * into a chr that has already been added, that chr is attached and replaced by a shallow clone.
 * Field groups are collected while parsing and resolved once the tree is complete. Lookahead scans
 * walk the linked token list ahead of the current token without consuming it.
 */
package jet.textobj.rtf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;
import jet.util.CharBuf;
import jet.util.ObjBuf;

public class RTFParser implements RTFParserConstants {

  /**
   * Starts at 10 and is overwritten by the parameter of the opening group keyword in startGroup;
   * rtf() then stamps it onto the result.
   */
  public int version =10;

  String filePath;  //path of the parsed file
  private static JRLogger logger = JRLogger.getLogger(RTFParser.class.getName());
  /**
   * Collections handed unchanged to field parsing in rtf().
   */
  Vector extraFields;
  /**
   * Set by setFontTableMode just before buffered keyword tokens are re-adjusted by the lexer.
   */
  boolean inFontTable;

  public RTFParser(File file, Vector collections) throws FileNotFoundException {
    // filePath can only be assigned after the delegated constructor returns, because this(...)
    // must come first.
    this(new FileInputStream(file), collections);
    filePath = file.getPath();
  }

  public RTFParser(String filepath,  Vector collections) throws FileNotFoundException {
    this(new FileInputStream(filepath),collections);
    filePath = filepath;
  }

  public RTFParser(InputStream aIS,Vector collections) {
    // The lexer receives a back-reference to this parser, so token_source must be an RTFLexer for
    // the cast on the next line to succeed.
    this(new RTFLexer(new RTFRawLexerTokenManager(new ASCII_CharStream(aIS, 1,1))));
    this.extraFields = collections;
    ((RTFLexer)token_source).parser = this;
  }

  /**
   * Lookahead may already have fetched tokens beyond the current one under the old mode. Walking
   * the next links from the current token lets the lexer re-adjust the kind of each buffered
   * KwdToken for the new mode.
   */
  private final void setFontTableMode(boolean on) {
    inFontTable = on;
    Token t = token;
    while (t != null) {
      if (t instanceof KwdToken)
        ((RTFLexer)token_source).adjustyKwdTokenKind((KwdToken)t);
      t = t.next;
    }
  }

  /**
   * Parses the whole document and then resolves each collected field. For each field, it records
   * the index of the field's chr in its paragraph, merges and parses the field, registers it,
   * removes the chr, and inserts the field text at that same index. Each field's owner must be a
   * ChrObj owned by a ParObj; startGroup gives fields a fresh chr for this reason.
   */
  public RtfDest rtf() throws ParseException {
    // Font table mode is off for the whole document and is switched on only while fontinfo runs.
    setFontTableMode(false);
    // The vector is reused across calls and emptied, so fields from an earlier parse are not
    // resolved again.
    if (fieldDests==null)
      fieldDests = new Vector();
    else
       fieldDests.removeAllElements();
    dest();
    rtfDest.init();
    if (fieldDests.size()!=0) {
      for (int i=0; i<fieldDests.size(); i++) {
        FieldDest dest = (FieldDest)fieldDests.elementAt(i);
        ChrObj currentChr= (ChrObj) dest.getOwner();
        ParObj currentPar= (ParObj) currentChr.getOwner();
        // The index is taken before the chr is removed so the field text goes back where the chr
        // stood.
        int index = currentPar.indexOf(currentChr);
        NormalFieldImpl.mergeFieldDestContents(dest);
        Field field = FieldDest.getFieldImpl().parseFieldDest(dest,rtfDest, extraFields);
        rtfDest.addFieldDest(dest);
        dest.setField(field);
        currentChr.remove(dest);
        currentPar.remove(currentChr);
        dest.insertTextToRtf(currentPar,index);
      }
    }

    rtfDest.setVersion(version);
    return rtfDest;
  }

  RtfDest rtfDest = null;
  DocObj currentDoc=null;
  ParObj currentPar=null;
  SecObj currentSec=null;
  ChrObj currentChr=null;
  Obj body = null;
  Obj colorDef = null;
  Obj destObj = null;
  /**
   * Holds chr format clones saved by pushFmt for plain nested groups; each push is matched by the
   * popFmt after that group's closing token.
   */
  Stack fmtStack = new Stack();
  /**
   * Per entered group, holds four entries pushed in the order par, destObj, chr format, body;
   * leaveGroup pops them in reverse.
   */
  Stack nodeStack = new Stack();
  Vector fieldDests = null;
  public TokenManager token_source;
  public Token token;
  public Token jj_nt;
  /**
   * Caches the kind returned by nextKind; -1 means no token has been peeked since the last
   * consume.
   */
  private int errorKind;
  private Token lastToken;
  private Token scanToken;
  private int scanDepth;

  /**
   * The four format accessors read the format prop of the current object and need startGroup to
   * have created the doc/sec/par/chr chain first.
   */
  final Obj chrFormat() {
    return (Obj)currentChr.getObjValue("chrfmt");
  }

  final Obj parFormat() {
    return (Obj)currentPar.getObjValue("parfmt");
  }

  final Obj secFormat() {
    return (Obj)currentSec.getObjValue("secfmt");
  }

  final Obj docFormat() {
    return (Obj)currentDoc.getObjValue("docfmt");
  }

  /**
   * The keyword object copies the token image, the parameter flag, the parameter (only when
   * present) and any binary data, plus shallow clones of the current sec, par and chr formats.
   * This freezes the formatting in force where the keyword appeared.
   */
  final Obj makeKwdObj(KwdToken t) {
    KwdObj kwdObj = (KwdObj)ObjTmpl.makeInst("kwd");
    kwdObj.setCharsValue("img",t.getImg());
    kwdObj.setBooleanValue("hasparam",t.hasParam);
    if (t.hasParam) kwdObj.setIntValue("param",t.param);
    if (t.bdata!=null) kwdObj.setCharsValue("bdata",new CharBuf(t.bdata));
    kwdObj.addProp(secFormat().shallowClone());
    kwdObj.addProp(parFormat().shallowClone());
    kwdObj.addProp(chrFormat().shallowClone());
    return kwdObj;
  }

  final Obj charsObj(Pcdata chars) {
    Obj       charsObj  = ObjTmpl.makeInst("chars");
    charsObj.setCharsValue("chars", chars.toCharBuf());
    return charsObj;
  }

  final Obj charsObj(String s) {
    Obj charsObj = ObjTmpl.makeInst("chars");
    charsObj.setCharsValue("chars", new CharBuf(s));
    return charsObj;
  }

  /**
   * Saves the chr format for a nested group. If the chr is already in the tree, it is attached and
   * work continues on a clone, so format changes inside the group do not alter the stored chr.
   */
  void pushFmt() {
    fmtStack.push(chrFormat().shallowClone());
    Obj currentTemp = currentChr;
    if (currentChr.isAdded()) {
      attach(currentChr);      
      currentChr = (ChrObj) currentChr.shallowClone();
      currentChr.setOwner(currentTemp.getOwner());
    }
  }

  /**
   * Here the successor chr comes from the template rather than a clone, because its format is
   * replaced by the popped one anyway.
   */
  void popFmt() {
    Obj currentTemp = currentChr;
    if (currentChr.isAdded()) {
      attach(currentChr);
      currentChr = (ChrObj) ObjTmpl.makeInst("chr");
      currentChr.setOwner(currentTemp.getOwner());
    }
    currentChr.setObjValue("chrfmt",(Obj)fmtStack.pop());
  }

  /**
   * Creates the object named by the group keyword, links it to its owner and descends into the
   * group's grammar rule. Font tables go to fontinfo, color tables to colordef and anything else
   * to body.
   */
  void startGroup(KwdToken t) throws ParseException {
    Obj newObj = ObjTmpl.makeInst(t.getName());

    //a picture or a field starts with a fresh ChrObj, since rtf() takes a field's chr out whole
    if (newObj.isObj("pict") || newObj.isObj("field")) {
      Obj currentTemp = currentChr;
      if (currentChr.isAdded()) {
        attach(currentChr);
        currentChr = (ChrObj) currentChr.shallowClone();
        currentChr.setOwner(currentTemp.getOwner());
      }
    }

    //shppict gets no owner from its token
    if (!newObj.isObj("shppict"))
      setOwnerFor(t.getOwner(), newObj);

    // Only the outermost group builds the rtfDest -> doc -> sec -> par -> chr owner chain. It
    // pushes nothing on nodeStack, which is why finishGroup does not call leaveGroup for it.
    if (newObj.isObj("rtf")) {
      version = t.param;
      body = newObj;
      rtfDest = (RtfDest) body;
      currentDoc = (DocObj) ObjTmpl.makeInst("doc");
      currentDoc.setOwner(rtfDest);
      currentSec = (SecObj) ObjTmpl.makeInst("sec");
      currentSec.setOwner(currentDoc);
      currentPar = (ParObj) ObjTmpl.makeInst("par");
      currentPar.setOwner(currentSec);
      currentChr = (ChrObj) ObjTmpl.makeInst("chr");
      currentChr.setOwner(currentPar);
    } else {
      enterGroup(newObj);
      attach(newObj);
    }

    // The font table is read with font table mode on and switched back off afterwards, so tokens
    // read after it are lexed in document mode again.
    if (body.isObj("fonttbl")) {
      setFontTableMode(true);
      fontinfo();
      setFontTableMode(false);
    }
    else if (body.isObj("colortbl"))
      colordef();
    else
      body();
  }

  /**
   * For the outermost group, walks the owner chain upward from the current chr and attaches each
   * added DLLBufable, so the still-open chr, par, sec and doc reach the tree. Other groups are
   * left first, then fields are queued for rtf() and pictures decoded.
   */
  void finishGroup() {
    if (body.isObj("rtf")) {
      Obj currentChr = this.currentChr;
      while (currentChr.getOwner()!=null) {
        if (currentChr instanceof DLLBufable && ((DLLBufable)currentChr).isAdded())
          attach(currentChr);
        currentChr = currentChr.getOwner();
      }
    }
    else {
      // body is captured before leaveGroup restores the enclosing body from nodeStack.
      Obj b1 = body;
      leaveGroup();
      if (b1.isObj("field"))
         fieldDests.addElement(b1);
      else if (b1.isObj("pict"))
         parsePict(b1);
    }
  }

  /**
   * Saves the enclosing state and makes New the body. A DLLBufable group gets its own paragraph
   * clone owned by the group, so text read inside lands in the group rather than the enclosing
   * paragraph.
   */
  void enterGroup(Obj New) {
    //OK need to make a new currentChr for a new Group.
    if (currentChr.isAdded()) {
      attach(currentChr);
      currentChr = (ChrObj) currentChr.shallowClone();
    }
    nodeStack.push(currentPar);
    nodeStack.push(destObj);
    nodeStack.push(chrFormat().shallowClone());
    nodeStack.push(body);
    body = New;
    if (body instanceof DLLBufable) {
      currentPar = (ParObj) currentPar.shallowClone(); //OK need to make a new currenPar for the group.
      currentPar.setOwner(body);
      currentChr.setOwner(currentPar); //this is for new currentPar.
    }
  }

  /**
   * Attaches whatever the group's open chr and par hold, then restores the four values enterGroup
   * pushed. The current chr is re-owned by the restored paragraph.
   */
  void leaveGroup() {
    if (body instanceof DLLBufable) {
      if (currentChr.isAdded()) {
        attach(currentChr);
        currentChr = (ChrObj) ObjTmpl.makeInst("chr");
      }
      if (currentPar.isAdded()) attach(currentPar);
    }

    //pict:  after finish the group of this kind node, we must new a ChrObj.
    if (body.isObj("pict") || body.isObj("shppict")) {
      Obj currentTmp = currentChr;
      if (currentChr.isAdded()) {
        attach(currentChr);
        currentChr = (ChrObj) ObjTmpl.makeInst("chr");
        currentChr.setOwner(currentTmp.getOwner());
      }
    }


    body = (Obj)nodeStack.pop();
    //restore the chr format when we leave a group.
    currentChr.setObjValue("chrfmt",(Obj)nodeStack.pop());
    destObj = (Obj)nodeStack.pop();
    //recover a ParObj
    currentPar= (ParObj)nodeStack.pop();
    currentChr.setOwner(currentPar);
  }


  /**
   * Maps the owner code carried by a keyword token to the object that becomes the new node's
   * owner. Codes 8 to 11 go through the format accessors, so they need the current chain to exist;
   * codes outside 0 to 11 throw IllegalArgumentException.
   */
  void setOwnerFor(int owner, Obj topush) {
    switch (owner) {
      case 0:  topush.setOwner(null);break;
      case 1:  topush.setOwner(body);break;
      case 2:  topush.setOwner(colorDef); break;
      case 3:  topush.setOwner(rtfDest); break;
      case 4:  topush.setOwner(currentDoc); break;
      case 5:  topush.setOwner(currentSec); break;
      case 6:  topush.setOwner(currentPar);break;
      case 7:  topush.setOwner(currentChr);break;
      case 8:  topush.setOwner(docFormat());break;
      case 9:  topush.setOwner(secFormat());break;
      case 10: topush.setOwner(parFormat());break;
      case 11: topush.setOwner(chrFormat());break;
      default:  throw new IllegalArgumentException("unknown owner type " + owner);
    }
  }

  /**
   * Adds a keyword token as a prop of the object selected by its owner code. Codes 0 and 4 to 7,
   * which setOwnerFor accepts, throw here.
   */
  void addPropToken(KwdToken token) {
    switch (token.getOwner()) {
      case 1:  body.addProp(token); break;
      case 2:  colorDef.addProp(token);break;
      case 3:  rtfDest.addProp(token); break;
      case 8:  docFormat().addProp(token); break;
      case 9:  secFormat().addProp(token); break;
      case 10: parFormat().addProp(token); break;
      // A chr format change after the chr was added splits the chr first, so earlier text keeps
      // its old format.
      case 11:
        if (currentChr.isAdded()) {
          Obj currentTemp = currentChr;
          attach(currentChr);
          currentChr = (ChrObj) currentChr.shallowClone();
          currentChr.setOwner(currentTemp.getOwner());
        }
        chrFormat().addProp(token);break;
      case 12:   {
        // A tab definition is created lazily and reused for later tokens until destObj is cleared
        // by handleControl or restored by leaveGroup. It goes under the body's tabdefs, the body
        // itself, or the paragraph format's tabdefs, in that order of preference.
        if (destObj==null) {
          Obj tabdefs=null;
          if (body.hasProp("tabdefs")) tabdefs= (Obj)body.getObjValue("tabdefs");
          else if (body.hasProp("tabdef")) tabdefs = body;
          else tabdefs = (Obj)parFormat().getObjValue("tabdefs");
          destObj = ObjTmpl.makeInst("tabdef");
          tabdefs.addProp(destObj);
        }
        destObj.addProp(token);
        break;
      }
      case 13:
        Obj apo = (Obj)parFormat().getObjValue("apoctl");
        apo.addProp(token);
        break;
      default:   throw new IllegalArgumentException("unknown owner type in KwdToken " + token);
    }
  }

  void attach(Obj node) {
    // With no owner the node is dropped. A DLLBufable owner takes the node as a child unless it
    // already holds a prop of that node's name, in which case the node becomes a prop. Other
    // owners take it as a prop.
    Obj owner  = node.getOwner();
    if (owner==null) return; 
    if (owner instanceof jet.textobj.DLLBufable) {
      //a node whose name the owner already holds as a prop is added as a prop.
      if (owner.getProp(node.getName())==null)
         ((jet.textobj.DLLBufable)owner).add(node);
      else
         owner.addProp(node);

    }
    else {
      // If the target is the chr format of a chr already in the tree, the chr is split and the
      // node is redirected to the clone's format, so the attached chr stays unchanged.
      if (owner.equals(chrFormat())) {
        if (currentChr.isAdded()) {
          Obj currentTemp = currentChr;
          attach(currentChr);
          currentChr = (ChrObj) currentChr.shallowClone();
          currentChr.setOwner(currentTemp.getOwner());
          node.setOwner(chrFormat());
          owner = chrFormat();
        }
      }

      owner.addProp(node);
    }
  }

  /**
   * Handles keywords flagged as controls by id. 833 closes the section (chr, par, then sec are
   * attached and the whole chain cloned), and 630 closes the paragraph the same way one level
   * down. 834, 631 and 691 reset the section, paragraph and chr formats to defaults. 895 puts the
   * keyword object inline in the paragraph. 896 and 931 record tab definitions.
   */
  void handleControl(KwdToken kt) {
    switch (kt.getId()) {
      case 833:
        {
          if (currentChr.isAdded())
            attach(currentChr);
          if (currentPar.isAdded())
            attach(currentPar);
          currentSec.add(makeKwdObj(kt));
          attach(currentSec);
          Obj currentTemp = currentSec;
          currentSec = (SecObj) currentSec.shallowClone();
          currentSec.setOwner(currentTemp.getOwner());
          currentPar = (ParObj) currentPar.shallowClone(); //OK need to make a new currenPar for a new Sec.
          currentPar.setOwner(currentSec);
          currentChr = (ChrObj) currentChr.shallowClone();
          currentChr.setOwner(currentPar); //this is for new currentPar.
        }
        break;
      case 834:
         secFormat().resetAllToDef();break;
      case 630:
        {
          if (currentChr.isAdded())
            attach(currentChr);
          currentPar.add(makeKwdObj(kt));
          attach(currentPar);
          Obj currentTemp = currentPar;
          //par是一个标识符，它之后的所有文本就是另一个段落的了
          currentPar = (ParObj) currentPar.shallowClone();
          currentPar.setOwner(currentTemp.getOwner());
          currentChr = (ChrObj) currentChr.shallowClone();
          currentChr.setOwner(currentPar);
        }
        break;
      case 631:
        parFormat().resetAllToDef();break;

      case 895:
          if (currentChr.isAdded()) {
            Obj currentTemp = currentChr;
            attach(currentChr);
            currentChr = (ChrObj) currentChr.shallowClone();
            currentChr.setOwner(currentTemp.getOwner());
          }
          currentPar.add(makeKwdObj(kt));
          break;

      case 691:
        chrFormat().resetAllToDef();break;
      case 896:
      case 931: {
          Obj tabdefs =null;
          if (body.hasProp("tabdefs")) tabdefs= (Obj)body.getObjValue("tabdefs");
          else if (body.hasProp("tabdef")) tabdefs = body;
          else tabdefs = (Obj)parFormat().getObjValue("tabdefs");
          
          //check if the tabwidth[i] Infor is added already.
          Vect tabs = (Vect)tabdefs;
          ObjBuf tabwidths= tabs.getSubObjs();
          int k = kt.getParam();
          boolean needAdd =true;
          if (tabwidths!=null) {
            for (int i=0;i<tabwidths.size();i++) {
             try {
               if (k == ((Obj)tabwidths.objAt(i)).getFlagValue("tabstyle")) {
                 needAdd = false;
                 break;
               }
             }
             catch(NullPointerException npe) { }
            }
          }
          if (needAdd) {
            if (destObj==null) {
              destObj = ObjTmpl.makeInst("tabdef");
              tabdefs.addProp(destObj);
            }
            destObj.addProp(kt);
            // Clearing destObj makes the next such tab token start a fresh tabdef.
            destObj =null;
          }
        }
        break;
    }
  }

  /**
   * Ids 896 and 931 are not added as props here; handleControl records them when the token also
   * carries control type 128.
   */
  void handleFlag(KwdToken kt) {
    switch (kt.getId()) {
      case 896:
      case 931:
        break;
      default:
        addPropToken(kt);
    }
  }

  void handleSymbol(KwdToken kt) {
    String chars;
    switch (kt.getId()) {
      case 352: chars = "_";     break;
      case 18:  chars = "{";     break;
      case 157: chars = ".";     break;
      case 20:  chars = "}";     break;
      case 16:  chars = "\\";    break;
      case 355: chars = "-";     break;
      case 507: chars = "\"";  break;
      case 790: chars = "\"";  break;
      case 545: chars = "'";  break;
      case 806: chars = "'";  break;
      default:  chars = "\u0080";  break;
    }
    Obj charsObj = charsObj(chars);
    if (currentChr.isAdded()) {
      Obj currentTemp = currentChr;
      attach(currentChr);
      currentChr = (ChrObj) currentChr.shallowClone();
      currentChr.setOwner(currentTemp.getOwner());
    }
    currentChr.add(charsObj);
  }

  /**
   * picttype 2 or 3 is decoded by parseJpegPng and 6 or 8 by parseWmf; any other value is only
   * logged and the picture is left undecoded.
   */
  void parsePict(Obj b1) {
    PictDest pd= (PictDest)b1;
    switch(pd.getIntValue("picttype")) {
      case 2:
      case 3: pd.parseJpegPng();break;
      case 6:
      case 8: pd.parseWmf();break;
      default: logger.error("Unsupported Tags on RTF, can not decode. please send this file to Examplesoft Support");

    }
  }


  /**
   * Gathers a run of kind 1 and kind 2 tokens into one Pcdata, keeping whitespace tokens as text,
   * and loops while peekParam sees another token of either kind. Any other first token raises a
   * parse exception through consume(-1).
   */
  final public Pcdata pcdata() throws ParseException {
    Pcdata toRet = new Pcdata();
    label_19:
    while (true) {
      switch (errorKind == -1 ? nextKind() : errorKind) {
        case 1:
          {
            Token t = consume(1);
            toRet.add(t.image);
            break;
            }
        case 2:
          {
            Token t= consume(2);
            toRet.add(t.image); //need to preserve white space
            break;
            }
        default:
          {
            errorMarks[0] = tokenCount;
            consume(-1);
            throw new ParseException();
            }
      }
      if (peekParam(2))
        continue label_19;
      break;
    }
    return toRet;
  }

  /**
   * Parses one group in fixed order: kind 3, a kind 4 keyword, the group contents via startGroup,
   * kind 5, then finishGroup.
   */
  final public void dest() throws ParseException {
    consume(3);
    KwdToken t = (KwdToken)consume(4);
    startGroup(t);
    consume(5);
    finishGroup();
  }

  /**
   * Loops over group contents while the next kind is 6, 7, 3, 1 or 2. Kind 6 keywords are
   * dispatched by each type bit they carry, so one token may be handled as control, flag and
   * symbol. Text goes to the current chr, or becomes a prop of a body that is not DLLBufable. Kind
   * 7 creates an object that becomes colorDef.
   */
  final public void body() throws ParseException {
    label_2:
    while (true) {
      switch (errorKind == -1 ? nextKind() : errorKind) {
        case 6:
          {
            KwdToken t = (KwdToken)consume(6);
            if (t.isType(128)) handleControl(t);
            if (t.isType(8)) handleFlag(t);
            if (t.isType(1)) handleSymbol(t);
            break;
             }
        case 1:
        case 2:
          //chars  is not used to hold chars. pcdata is.
          Pcdata nd = pcdata();
          if (!(body instanceof DLLBufable))
             body.addProp(nd);
          else {
             Obj obj = charsObj(nd);
             if (currentChr.isAdded()) {
                Obj currentTemp = currentChr;
                attach(currentChr);
                currentChr = (ChrObj) currentChr.shallowClone();
                currentChr.setOwner(currentTemp.getOwner());
             }
             currentChr.add(obj);
          }
          break;
        case 7:
          {
            KwdToken t = (KwdToken)consume(7);
            Obj newObj = ObjTmpl.makeInst(t.getName());
            setOwnerFor(t.getOwner(), newObj);
            attach(newObj);
            colorDef= newObj;
            if (t.isType(8)) {
              if (t.hasOwner(7));

              addPropToken(t);
            }
            break;
              }
        default:
          errorMarks[2] = tokenCount;
          // peekOwner is true only when the next two tokens are kind 3 then kind 4, which selects
          // a nested destination. A lone kind 3 opens a plain group whose chr format is saved and
          // restored around it.
          if (peekOwner(2)) {
            dest();
          } else {
            switch (errorKind == -1 ? nextKind() : errorKind) {
              case 3:
                {
                  consume(3);
                  pushFmt();
                  switch (errorKind == -1 ? nextKind() : errorKind) {
                    case 6:
                    case 7:
                    case 3:
                    case 1:
                    case 2:
                      body();
                      break;
                    default:
                      // An empty group is allowed: the mark is set and control falls through to
                      // the closing kind 5.
                      errorMarks[1] = tokenCount;
                      break;
                  }
                  consume(5);
                  popFmt();
                  break;
                  }
              default:
                {
                  errorMarks[3] = tokenCount;
                  consume(-1);
                  throw new ParseException();
                  }
            }
          }
      }
      switch (errorKind == -1 ? nextKind() : errorKind) {
        case 6:
        case 7:
        case 3:
        case 1:
        case 2:
          continue label_2;
        default:
          errorMarks[4] = tokenCount;
          return ;
      }
    }
  }

  /**
   * Each color entry is zero or more kind 6 keywords closed by one kind 1 token and is added to
   * body as a colordef prop. For example, keywords a, b, then a kind 1 token yield one colordef
   * holding a and b. The local colorDef hides the field of the same name.
   */
  final public void colordef() throws ParseException {
    Obj colorDef = ObjTmpl.makeInst("colordef");
    label_6:
    while (true) {
      label_7:
      while (true) {
        switch (errorKind == -1 ? nextKind() : errorKind) {
          case 6:
            break;
          default:
            errorMarks[5] = tokenCount;
            break label_7;
        }
        KwdToken t = (KwdToken)consume(6);
        colorDef.addProp(t);
      }
      consume(1);
      body.addProp(colorDef);
      colorDef = ObjTmpl.makeInst("colordef");
      switch (errorKind == -1 ? nextKind() : errorKind) {
        case 6:
        case 1:
          break;
        default:
          errorMarks[6] = tokenCount;
          break label_6;
      }
    }
  }

  /**
   * Reads font entries inside a pushed fontinfo group and adds each entry's body to the enclosing
   * font table. If the next tokens are kind 3 then kind 8, entries are individually wrapped and
   * the loop repeats while that pair follows. Otherwise a single unwrapped entry must start with
   * kind 8.
   */
  final public void fontinfo() throws ParseException {
      Obj oldbody = body;
      enterGroup(ObjTmpl.makeInst("fontinfo"));
      if (peekPath(2)) {
         label_8:
         while (true) {
           consume(3);
           KwdToken t = (KwdToken)consume(8);
           body.addProp(t);
           body();
           consume(5);
           oldbody.addProp(body);
           // A fresh fontinfo replaces body for the next entry; leaveGroup then restores the font
           // table body from nodeStack.
           body = ObjTmpl.makeInst("fontinfo");
           if (peekParamList(2))
             continue label_8;
           break;
         }
       } else {
         switch (errorKind == -1 ? nextKind() : errorKind) {
         case 8:
           {
           KwdToken t = (KwdToken)consume(8);
           body.addProp(t);
           body();
           oldbody.addProp(body);
             break;
           }
         default:
           {
           errorMarks[7] = tokenCount;
           consume(-1);
           throw new ParseException();
           }
         }
       }
       leaveGroup();
  }

  /**
   * Requires kinds 9, 10 and 11 in that order and keeps none of the tokens.
   */
  final public void rtfToken() throws ParseException {
    consume(9);
    consume(10);
    consume(11);
  }

  /**
   * Each peek method scans up to index tokens from the current token, without consuming them, and
   * logs the call for error reporting. The scan helpers return true on a mismatch, so each peek
   * negates the result; here it is true when the next token is kind 1 or 2.
   */
  private final boolean peekParam(int index) {
    scanDepth = index;
    lastToken = token;
    scanToken = token;
    boolean retval = !scanCharsOrWhitespace();
    enqueueCall(0, index);
    return retval;
  }

  private final boolean peekOwner(int index) {
    scanDepth = index;
    lastToken = token;
    scanToken = token;
    boolean retval = !scanDest();
    enqueueCall(1, index);
    return retval;
  }

  private final boolean peekParamList(int index) {
    scanDepth = index;
    lastToken = token;
    scanToken = token;
    boolean retval = !scanFontStart();
    enqueueCall(2, index);
    return retval;
  }

  private final boolean peekPath(int index) {
    scanDepth = index;
    lastToken = token;
    scanToken = token;
    boolean retval = !scanFontStarts();
    enqueueCall(3, index);
    return retval;
  }

  /**
   * The scan helpers return true as soon as advance finds a token of another kind. Their remaining
   * branches return false either way.
   */
  private final boolean scanChars() {
    if (advance(1)) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    return false;
  }

  private final boolean scanDestStart() {
    if (advance(3)) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    if (advance(4)) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    return false;
  }

  private final boolean scanFontStart() {
    if (advance(3)) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    if (advance(8)) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    return false;
  }

  private final boolean scanWhitespace() {
    if (advance(2)) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    return false;
  }

  /**
   * Returns true only if the next token is neither kind 1 nor kind 2: after a kind 1 mismatch,
   * lastToken is rewound and the same token is tested against kind 2.
   */
  private final boolean scanCharsOrWhitespace() {
    Token member2;
    member2 = lastToken;
    if (scanChars()) {
    lastToken = member2;
    if (scanWhitespace()) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    } else if (scanDepth == 0 && lastToken == scanToken) return false;
    return false;
  }

  /**
   * Returns false when the first kind 3, kind 8 pair matches, so peekPath then selects the wrapped
   * form.
   */
  private final boolean scanFontStarts() {
    Token member0;
    if (scanFontStart()) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    do {
      member0 = lastToken;
      if (scanFontStart()) { lastToken = member0; return false; }
    } while (scanDepth != 0 || lastToken != scanToken);
    return false;
  }

  private final boolean scanDest() {
    if (scanDestStart()) return true;
    else if (scanDepth == 0 && lastToken == scanToken) return false;
    return false;
  }

  public boolean lookingAhead = false;
  private boolean scanning;
  /**
   * Counts successfully consumed tokens and serves as the clock for errorMarks and call records.
   */
  private int tokenCount;
  /**
   * errorMarks[i] holds the token count at which choice point i last fell to its default branch.
   * Bit j of expectedMasks[i] marks kind j as acceptable there.
   */
  private final int[] errorMarks = new int[8];
  private final int[] expectedMasks = {0x6,0xce,0xc6,0x8,0xce,0x40,0x42,0x100,};
  /**
   * One chain of lookahead call records per peek method, indexed as in fillLookaheads.
   */
  private final JJCalls[] callStacks = new JJCalls[4];
  private boolean recording = false;
  private int callCounter = 0;

  /**
   * The starting token is an empty placeholder whose next link the lexer fills on the first fetch.
   */
  public RTFParser(TokenManager tm)
  {
    token_source = tm;
    token = new Token();
    errorKind = -1;
    tokenCount = 0;
    for (int i = 0; i < 8; i++) errorMarks[i] = -1;
    for (int i = 0; i < callStacks.length; i++) callStacks[i] = new JJCalls();
  }

  public void ReInit(TokenManager tm)
  {
    token_source = tm;
    token = new Token();
    errorKind = -1;
    tokenCount = 0;
    for (int i = 0; i < 8; i++) errorMarks[i] = -1;
    for (int i = 0; i < callStacks.length; i++) callStacks[i] = new JJCalls();
  }

  /**
   * Moves to the next token, reusing a buffered one or fetching it, and clears the cached kind. On
   * a match, tokenCount grows, and every 100 matches stale call records lose their start token. On
   * a mismatch the position is restored and the exception lists errorKind as expected; for
   * example, consume(5) at a kind 6 token leaves token unchanged.
   */
  private final Token consume(int errorKind)
    throws ParseException
  {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    this.errorKind = -1;
    if (token.kind == errorKind) {
      tokenCount++;
      if (++callCounter > 100) {
        callCounter = 0;
        for (int i = 0; i < callStacks.length; i++) {
          for (JJCalls cStk = callStacks[i]; cStk != null; cStk = cStk.nextCalls)
            if (cStk.generation < tokenCount) cStk.scanStart = null;
        }
      }
      return token;
    }
    token = oldToken;
    expectedKind = errorKind;
    throw generateParseException();
  }

  /**
   * Steps the scan pointer one token. At the scan frontier it uses up one unit of scanDepth and
   * extends the token list from the lexer only if no buffered token exists. While recording, the
   * distance from the current token is logged for the error report. Returns true on a mismatch.
   */
  private final boolean advance(int errorKind)
  {
    if (lastToken == scanToken) {
      scanDepth--;
      if (lastToken.next == null) scanToken = (lastToken = (lastToken.next = token_source.getNextToken()));
      else scanToken = (lastToken = lastToken.next);
    } else {
      lastToken = lastToken.next;
    }
    if (recording) {
      int k = 0; Token tok;
      for (tok = token; tok != null && tok != lastToken; tok = tok.next) k++;
      if (tok != null) recordSeq(errorKind, k);
    }
    return (lastToken.kind != errorKind);
  }

  public final Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    errorKind = -1;
    tokenCount++;
    return token;
  }

  /**
   * Index 0 returns the current token; during lookahead counting starts from the scan pointer
   * instead.
   */
  public final Token getToken(int index) {
    Token t = lookingAhead ? lastToken : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks the next token's kind without consuming and caches it in errorKind; consume resets the
   * cache so the next peek reads afresh.
   */
  private final int nextKind()
  {
    if ((jj_nt = token.next) == null)
      return (errorKind = (token.next = token_source.getNextToken()).kind);
    else
      return (errorKind = jj_nt.kind);
  }

  private Vector expansions = new Vector();
  private int[] tmpSeq;
  private int expectedKind = -1;
  private int[] curSeq = new int[100];
  private int curSeqLen;

  /**
   * Builds curSeq position by position while the indices are consecutive. When a non-consecutive
   * index arrives, the sequence so far is stored in expansions unless an identical one is present.
   * Index 0 only flushes, and indices from 100 up are ignored.
   */
  private void recordSeq(int member, int index)
  {
    if (index >= 100) return;
    if (index == curSeqLen + 1) {
      curSeq[curSeqLen++] = member;
    } else if (curSeqLen != 0) {
      tmpSeq = new int[curSeqLen];
      for (int i = 0; i < curSeqLen; i++) tmpSeq[i] = curSeq[i];
      boolean exists = false;
      for (Enumeration istk = expansions.elements(); istk.hasMoreElements();) {
        int[] oldTmp = (int[])istk.nextElement();
        if (oldTmp.length == tmpSeq.length) {
          exists = true;
          for (int i = 0; i < tmpSeq.length; i++) {
            if (oldTmp[i] != tmpSeq[i]) { exists = false; break; }
          }
          if (exists) break;
        }
      }
      if (!exists) expansions.addElement(tmpSeq);
      if (index != 0) { curSeq[(curSeqLen =  index) - 1] = member; return; }
      else { return; }
    } else {
      return;
    }
  }

  /**
   * Collects the kinds that would have been accepted at the current token. For example, if
   * errorMarks[4] equals tokenCount, mask 0xce sets bits 1, 2, 3, 6 and 7, giving the same kinds
   * 1, 2, 3, 6 and 7 that body's continuation switch accepts. Each kind becomes a one-element
   * sequence, and longer sequences come from replayed lookaheads.
   */
  public final ParseException generateParseException() {
    expansions.removeAllElements();
    boolean[] toTest = new boolean[12];
    for (int i = 0; i < 12; i++) toTest[i] = false;
    if (expectedKind >= 0) { toTest[expectedKind] = true; expectedKind = -1; }
    for (int i = 0; i < 8; i++) {
      if (errorMarks[i] == tokenCount) {
        for (int j = 0; j < 32; j++)
          if ((expectedMasks[i] & (1<<j)) != 0) toTest[j] = true;
      }
    }
    for (int i = 0; i < 12; i++) {
      if (toTest[i]) {
        tmpSeq = new int[1];
        tmpSeq[0] = i;
        expansions.addElement(tmpSeq);
      }
    }
    curSeqLen = 0;
    fillLookaheads();
    recordSeq(0,0);
    int[][] exptokseq = new int[expansions.size()][];
    for (int i = 0; i < expansions.size(); i++) exptokseq[i] = (int[])expansions.elementAt(i);
    return new ParseException(token, exptokseq, tokenImage);
  }

  public final void enable_tracing()
  {
  }

  public final void disable_tracing()
  {
  }

  /**
   * Replays every logged lookahead still pending (generation beyond tokenCount) with recording on,
   * so the token kinds each scan would test are added to expansions.
   */
  private final void fillLookaheads()
  {
    recording = true;
    for (int i = 0; i < 4; i++) {
      JJCalls cStk = callStacks[i];
      do {
        if (cStk.generation > tokenCount) {
          scanDepth = cStk.scanKind;
          scanToken = (lastToken = cStk.scanStart);
          switch (i) {
            case 0: scanCharsOrWhitespace(); break;
            case 1: scanDest(); break;
            case 2: scanFontStart(); break;
            case 3: scanFontStarts(); break;
          }
        }
        cStk = cStk.nextCalls;
      } while (cStk != null);
    }
    recording = false;
  }

  /**
   * Reuses the first record in the chain that is no longer pending, appending a new one if all are
   * pending. Generation is tokenCount plus the tokens actually scanned: peekOwner(2) failing on
   * its first token leaves this.scanDepth at 1, giving tokenCount + 1.
   */
  private final void enqueueCall(int scanId, int scanDepth)
  {
    JJCalls cStk = callStacks[scanId];
    while (cStk.generation > tokenCount) {
      if (cStk.nextCalls == null) {
        cStk = cStk.nextCalls = new JJCalls();
        break;
      } else { cStk = cStk.nextCalls; }
    }
    cStk.generation = (tokenCount + scanDepth) - this.scanDepth;
    cStk.scanStart = token;
    cStk.scanKind = scanDepth;
  }

  /**
   * One logged lookahead: the token count until which it stays pending, its start token, its
   * requested depth and the next record in the same chain.
   */
  static final class JJCalls {
    int generation;
    Token scanStart;
    int scanKind;
    JJCalls nextCalls;
  }

}
