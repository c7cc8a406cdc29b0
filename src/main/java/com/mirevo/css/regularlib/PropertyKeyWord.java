/*
 * Maps the lower-case property keywords of the library to dense integer indexes and back again.
 * The private KEYWORDS array is the only source of those indexes: a name's index is its position
 * in the array, the public PROPERTY_ constants hold the same positions as literals, and
 * getPropertyName reads the array directly. getPropertyIndex goes the other way through a
 * name-to-position Hashtable. That table is filled from the array on the first call and reused for
 * every later lookup. Lookups fold the argument to lower case, so callers may pass any case, but
 * every stored keyword has to stay lower case.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * This class is used as the repositary of all the property names.
 * all the property names must in low letter.
 */
public class PropertyKeyWord {
    /**
     * A keyword's position in this array is its index throughout the class: buildIndex maps each
     * name to its position, and getPropertyName returns the entry at a position. The PROPERTY_
     * constants below hold those positions as fixed literals. Inserting or removing a name
     * anywhere but the end therefore shifts every later position and leaves the later constants
     * naming the wrong keyword. Entries must be lower case, because getPropertyIndex lower-cases
     * its argument before the lookup; an entry written "fontSize" could never be found.
     */
    private static final String KEYWORDS[] = {
        "abbr", "accesskey", "alt", "alternativelinecolordirection",
        "anchordispvalue", "anglex", "angley", "anglez", "antialiasing",
        "arcangle", "archive", "autoexpands", "autofit", "autosize",
        "avoidorphanheader", "axis", "axisxgridpencolor",
        "axisxgridpenendcaps", "axisxgridpenlinejoint", "axisxgridpenoutlined",
        "axisxgridpenstyle", "axisxgridpenthickness", "axisxgridpentransparency",
        "axisxgridpenvariableddash", "axisxincrement", "axisxisbesteffort",
        "axisxlabelaxisgap", "axisxlabeleveryntickmarks",
        "axisxlabelfontautomaticorientation", "axisxlabelposition",
        "axisxlabelstartvalue", "axisxlabeltextfontname",
        "axisxlabeltextfontsize", "axisxlabeltextfontstyle",
        "axisxlabeltextpatterncolor", "axisxlabeltextpatterngradientendcolor",
        "axisxlabeltextpatterngradientendx", "axisxlabeltextpatterngradientendy",
        "axisxlabeltextpatterngradientstartcolor",
        "axisxlabeltextpatterngradientstartx", "axisxlabeltextpatterngradientstarty",
        "axisxlabeltextpatterngradientstyle",
        "axisxlabeltextpatterntexturebackcolor",
        "axisxlabeltextpatterntextureforecolor",
        "axisxlabeltextpatterntexturestyle", "axisxlabeltextpatterntransparency",
        "axisxlabeltextpatterntype", "axisxlabeltextpencolor",
        "axisxlabeltextpenendcaps", "axisxlabeltextpenlinejoint",
        "axisxlabeltextpenoutlined", "axisxlabeltextpenstyle",
        "axisxlabeltextpenthickness", "axisxlabeltextpentransparency",
        "axisxlabeltextpenvariableddash", "axisxlabeltextrotation",
        "axisxlabeltextshearing", "axisxlabeltextspecialeffect1",
        "axisxlabeltextspecialeffect2", "axisxlabeltextstrikethrough",
        "axisxlabeltextunderline", "axisxlabeltextwordwrap", "axisxmaxvalue",
        "axisxminortickmarklength", "axisxminortickmarktype", "axisxminvalue",
        "axisxnumoflabels", "axisxnumoftickmarks", "axisxpencolor",
        "axisxpenendcaps", "axisxpenlinejoint", "axisxpenoutlined",
        "axisxpenstyle", "axisxpenthickness", "axisxpentransparency",
        "axisxpenvariableddash", "axisxplacement", "axisxshowgrid",
        "axisxshowlabeltips", "axisxshowpercent", "axisxshowtickmarklabels",
        "axisxtickmarklength", "axisxtickmarkpencolor", "axisxtickmarkpenendcaps",
        "axisxtickmarkpenlinejoint", "axisxtickmarkpenoutlined",
        "axisxtickmarkpenstyle", "axisxtickmarkpenthickness",
        "axisxtickmarkpentransparency", "axisxtickmarkpenvariableddash",
        "axisxtickmarktype", "axisxuselabelstartvalue", "axisy2gridpencolor",
        "axisy2gridpenendcaps", "axisy2gridpenlinejoint", "axisy2gridpenoutlined",
        "axisy2gridpenstyle", "axisy2gridpenthickness", "axisy2gridpentransparency",
        "axisy2gridpenvariableddash", "axisy2increment", "axisy2isbesteffort",
        "axisy2labelaxisgap", "axisy2labeleveryntickmarks",
        "axisy2labelfontautomaticorientation", "axisy2labelposition",
        "axisy2labelstartvalue", "axisy2labeltextfontname",
        "axisy2labeltextfontsize", "axisy2labeltextfontstyle",
        "axisy2labeltextpatterncolor", "axisy2labeltextpatterngradientendcolor",
        "axisy2labeltextpatterngradientendx", "axisy2labeltextpatterngradientendy",
        "axisy2labeltextpatterngradientstartcolor",
        "axisy2labeltextpatterngradientstartx",
        "axisy2labeltextpatterngradientstarty",
        "axisy2labeltextpatterngradientstyle",
        "axisy2labeltextpatterntexturebackcolor",
        "axisy2labeltextpatterntextureforecolor",
        "axisy2labeltextpatterntexturestyle",
        "axisy2labeltextpatterntransparency", "axisy2labeltextpatterntype",
        "axisy2labeltextpencolor", "axisy2labeltextpenendcaps",
        "axisy2labeltextpenlinejoint", "axisy2labeltextpenoutlined",
        "axisy2labeltextpenstyle", "axisy2labeltextpenthickness",
        "axisy2labeltextpentransparency", "axisy2labeltextpenvariableddash",
        "axisy2labeltextrotation", "axisy2labeltextshearing",
        "axisy2labeltextspecialeffect1", "axisy2labeltextspecialeffect2",
        "axisy2labeltextstrikethrough", "axisy2labeltextunderline",
        "axisy2labeltextwordwrap", "axisy2maxvalue",
        "axisy2minortickmarklength", "axisy2minortickmarktype", "axisy2minvalue",
        "axisy2numoflabels", "axisy2numoftickmarks", "axisy2pencolor",
        "axisy2penendcaps", "axisy2penlinejoint", "axisy2penoutlined",
        "axisy2penstyle", "axisy2penthickness", "axisy2pentransparency",
        "axisy2penvariableddash", "axisy2placement", "axisy2showgrid",
        "axisy2showlabeltips", "axisy2showpercent", "axisy2showtickmarklabels",
        "axisy2tickmarklength", "axisy2tickmarkpencolor",
        "axisy2tickmarkpenendcaps", "axisy2tickmarkpenlinejoint",
        "axisy2tickmarkpenoutlined", "axisy2tickmarkpenstyle",
        "axisy2tickmarkpenthickness", "axisy2tickmarkpentransparency",
        "axisy2tickmarkpenvariableddash", "axisy2tickmarktype",
        "axisy2uselabelstartvalue", "axisygridpencolor", "axisygridpenendcaps",
        "axisygridpenlinejoint", "axisygridpenoutlined", "axisygridpenstyle",
        "axisygridpenthickness", "axisygridpentransparency",
        "axisygridpenvariableddash", "axisyincrement", "axisyisbesteffort",
        "axisylabelaxisgap", "axisylabeleveryntickmarks",
        "axisylabelfontautomaticorientation", "axisylabelposition",
        "axisylabelstartvalue", "axisylabeltextfontname",
        "axisylabeltextfontsize", "axisylabeltextfontstyle",
        "axisylabeltextpatterncolor", "axisylabeltextpatterngradientendcolor",
        "axisylabeltextpatterngradientendx", "axisylabeltextpatterngradientendy",
        "axisylabeltextpatterngradientstartcolor",
        "axisylabeltextpatterngradientstartx",
        "axisylabeltextpatterngradientstarty",
        "axisylabeltextpatterngradientstyle",
        "axisylabeltextpatterntexturebackcolor",
        "axisylabeltextpatterntextureforecolor",
        "axisylabeltextpatterntexturestyle",
        "axisylabeltextpatterntransparency", "axisylabeltextpatterntype",
        "axisylabeltextpencolor", "axisylabeltextpenendcaps",
        "axisylabeltextpenlinejoint", "axisylabeltextpenoutlined",
        "axisylabeltextpenstyle", "axisylabeltextpenthickness",
        "axisylabeltextpentransparency", "axisylabeltextpenvariableddash",
        "axisylabeltextrotation", "axisylabeltextshearing",
        "axisylabeltextspecialeffect1", "axisylabeltextspecialeffect2",
        "axisylabeltextstrikethrough", "axisylabeltextunderline",
        "axisylabeltextwordwrap", "axisymaxvalue", "axisyminortickmarklength",
        "axisyminortickmarktype", "axisyminvalue", "axisynumoflabels",
        "axisynumoftickmarks", "axisypencolor", "axisypenendcaps",
        "axisypenlinejoint", "axisypenoutlined", "axisypenstyle",
        "axisypenthickness", "axisypentransparency", "axisypenvariableddash",
        "axisyplacement", "axisyshowgrid", "axisyshowlabeltips",
        "axisyshowpercent", "axisyshowtickmarklabels", "axisytickmarklength",
        "axisytickmarkpencolor", "axisytickmarkpenendcaps",
        "axisytickmarkpenlinejoint", "axisytickmarkpenoutlined",
        "axisytickmarkpenstyle", "axisytickmarkpenthickness",
        "axisytickmarkpentransparency", "axisytickmarkpenvariableddash",
        "axisytickmarktype", "axisyuselabelstartvalue", "axiszgridpencolor",
        "axiszgridpenendcaps", "axiszgridpenlinejoint", "axiszgridpenoutlined",
        "axiszgridpenstyle", "axiszgridpenthickness", "axiszgridpentransparency",
        "axiszgridpenvariableddash", "axiszisbesteffort", "axiszlabelaxisgap",
        "axiszlabeleveryntickmarks", "axiszlabelfontautomaticorientation",
        "axiszlabelposition", "axiszlabeltextfontname",
        "axiszlabeltextfontsize", "axiszlabeltextfontstyle",
        "axiszlabeltextpatterncolor", "axiszlabeltextpatterngradientendcolor",
        "axiszlabeltextpatterngradientendx", "axiszlabeltextpatterngradientendy",
        "axiszlabeltextpatterngradientstartcolor",
        "axiszlabeltextpatterngradientstartx",
        "axiszlabeltextpatterngradientstarty",
        "axiszlabeltextpatterngradientstyle",
        "axiszlabeltextpatterntexturebackcolor",
        "axiszlabeltextpatterntextureforecolor",
        "axiszlabeltextpatterntexturestyle",
        "axiszlabeltextpatterntransparency", "axiszlabeltextpatterntype",
        "axiszlabeltextpencolor", "axiszlabeltextpenendcaps",
        "axiszlabeltextpenlinejoint", "axiszlabeltextpenoutlined",
        "axiszlabeltextpenstyle", "axiszlabeltextpenthickness",
        "axiszlabeltextpentransparency", "axiszlabeltextpenvariableddash",
        "axiszlabeltextrotation", "axiszlabeltextshearing",
        "axiszlabeltextspecialeffect1", "axiszlabeltextspecialeffect2",
        "axiszlabeltextstrikethrough", "axiszlabeltextunderline",
        "axiszlabeltextwordwrap", "axiszminortickmarklength",
        "axiszminortickmarktype", "axisznumoflabels", "axiszpencolor",
        "axiszpenendcaps", "axiszpenlinejoint", "axiszpenoutlined",
        "axiszpenstyle", "axiszpenthickness", "axiszpentransparency",
        "axiszpenvariableddash", "axiszplacement", "axiszshowgrid",
        "axiszshowlabeltips", "axiszshowtickmarklabels", "axisztickmarklength",
        "axisztickmarkpencolor", "axisztickmarkpenendcaps",
        "axisztickmarkpenlinejoint", "axisztickmarkpenoutlined",
        "axisztickmarkpenstyle", "axisztickmarkpenthickness",
        "axisztickmarkpentransparency", "axisztickmarkpenvariableddash",
        "axisztickmarktype", "background", "background-color", "bardepth",
        "bardepthdirection", "bargap", "barstyle", "barwidth", "bindcolumn",
        "blockgap", "bold", "border-bottom-style", "border-left-style",
        "border-right-style", "border-style", "border-top-style",
        "bordercolor", "borderjoint", "borderstyle", "borderwidth",
        "bottomattachcol", "bottomattachposx", "bottomattachposy",
        "bottomattachrow", "bottomline", "bottommargin", "boundaryvalue",
        "bulletdata", "cache", "cachesection", "cachevalue", "cancrosspage",
        "canexpanddata", "categoryendoffset", "categorystartoffset",
        "checked", "classid", "codebase", "color", "columnindex",
        "columnnumber", "columntotalonleft", "columnwidths",
        "comparativemeasurecolorlist", "comparativemeasurewidth",
        "content", "contour", "contourpencolor", "contourpenendcaps",
        "contourpenlinejoint", "contourpenoutlined", "contourpenstyle",
        "contourpenthickness", "contourpentransparency", "contourpenvariableddash",
        "cornerfactor", "currentblockindex", "currentcolblockindex",
        "currentrowblockindex", "datamappingfile", "declare", "detailtargetframe",
        "dir", "disabled", "displaynull", "displayvalue", "embedded",
        "enablealternativelinecolor", "enabled", "enablehyperlinkonexcel",
        "enablehyperlinkonhtml", "enablehyperlinkonpdf", "execclassname",
        "expanddata", "exporttocsv", "exporttodhtml", "exporttopdf",
        "exporttoxls", "externalaccesskey", "externalcssclassvalue",
        "externaldir", "externalid", "externalstyle", "externaltabindex",
        "externaltitle", "featuremeasurecolor", "featuremeasurewidth",
        "fieldtype", "fillthreshold", "fillthreshold2", "filltransparent",
        "fillwholepage", "filterable", "floorborderpencolor", "floorborderpenendcaps",
        "floorborderpenlinejoint", "floorborderpenoutlined",
        "floorborderpenstyle", "floorborderpenthickness",
        "floorborderpentransparency", "floorborderpenvariableddash",
        "floorboundfillpatterncolor", "floorboundfillpatterngradientendcolor",
        "floorboundfillpatterngradientendx", "floorboundfillpatterngradientendy",
        "floorboundfillpatterngradientstartcolor",
        "floorboundfillpatterngradientstartx",
        "floorboundfillpatterngradientstarty",
        "floorboundfillpatterngradientstyle",
        "floorboundfillpatterntexturebackcolor",
        "floorboundfillpatterntextureforecolor",
        "floorboundfillpatterntexturestyle",
        "floorboundfillpatterntransparency", "floorboundfillpatterntype",
        "floorfillpatterncolor", "floorfillpatterngradientendcolor",
        "floorfillpatterngradientendx", "floorfillpatterngradientendy",
        "floorfillpatterngradientstartcolor", "floorfillpatterngradientstartx",
        "floorfillpatterngradientstarty", "floorfillpatterngradientstyle",
        "floorfillpatternimageheight", "floorfillpatternimagelayout",
        "floorfillpatternimagewidth", "floorfillpatternimagex",
        "floorfillpatternimagey", "floorfillpatterntexturebackcolor",
        "floorfillpatterntextureforecolor", "floorfillpatterntexturestyle",
        "floorfillpatterntransparency", "floorfillpatterntype", "font-size",
        "fontbold", "fontface", "fontitalic", "fontsize", "foreground",
        "formaction", "format", "formid", "formmethod", "formname",
        "formtarget", "gaugealertcolor", "gaugealertgradientendcolor",
        "gaugealertgradientendx", "gaugealertgradientendy",
        "gaugealertgradientstartcolor", "gaugealertgradientstartx",
        "gaugealertgradientstarty", "gaugealertgradientstyle",
        "gaugealerttransparency", "gaugealerttype", "gaugealertvaluemax",
        "gaugealertvaluemin", "gaugebarlayout", "gaugebarpencolor",
        "gaugebarpenendcaps", "gaugebarpenlinejoint", "gaugebarpenoutlined",
        "gaugebarpenstyle", "gaugebarpenthickness", "gaugebarpentransparency",
        "gaugebarpenvariableddash", "gaugedialcurveisfill", "gaugedialcurvestyle",
        "gaugediallinearrowstyle", "gaugediallinestyle", "gaugedialouterinnergap",
        "gaugedialstartangle", "gaugedialstopangle", "gaugeerrorcolor",
        "gaugeerrorgradientendcolor", "gaugeerrorgradientendx",
        "gaugeerrorgradientendy", "gaugeerrorgradientstartcolor",
        "gaugeerrorgradientstartx", "gaugeerrorgradientstarty",
        "gaugeerrorgradientstyle", "gaugeerrortransparency", "gaugeerrortype",
        "gaugeerrorvaluemax", "gaugeerrorvaluemin", "gaugenormalcolor",
        "gaugenormalgradientendcolor", "gaugenormalgradientendx",
        "gaugenormalgradientendy", "gaugenormalgradientstartcolor",
        "gaugenormalgradientstartx", "gaugenormalgradientstarty",
        "gaugenormalgradientstyle", "gaugenormaltransparency", "gaugenormaltype",
        "gaugenormalvaluemax", "gaugenormalvaluemin", "gotodetail",
        "graphposition", "groupvalueformat", "hasborder", "hbarheight",
        "headers", "height", "hinttextfontname", "hinttextfontsize",
        "hinttextfontstyle", "hinttextpatterncolor",
        "hinttextpatterngradientendcolor", "hinttextpatterngradientendx",
        "hinttextpatterngradientendy", "hinttextpatterngradientstartcolor",
        "hinttextpatterngradientstartx", "hinttextpatterngradientstarty",
        "hinttextpatterngradientstyle", "hinttextpatterntexturebackcolor",
        "hinttextpatterntextureforecolor", "hinttextpatterntexturestyle",
        "hinttextpatterntransparency", "hinttextpatterntype", "hinttextpencolor",
        "hinttextpenendcaps", "hinttextpenlinejoint", "hinttextpenoutlined",
        "hinttextpenstyle", "hinttextpenthickness", "hinttextpentransparency",
        "hinttextpenvariableddash", "hinttextrotation", "hinttextshearing",
        "hinttextspecialeffect1", "hinttextspecialeffect2",
        "hinttextstrikethrough", "hinttextunderline", "hinttextwordwrap",
        "horizontal", "horizontalalignment", "horizontalautosize",
        "horizontalgap", "horizontalmargin", "hreflang", "hspace",
        "htmlstyle", "hyperlink", "hyperlinktarget", "iconalignment",
        "iconborderpencolor", "iconborderpenendcaps", "iconborderpenlinejoint",
        "iconborderpenoutlined", "iconborderpenstyle", "iconborderpenthickness",
        "iconborderpentransparency", "iconborderpenvariableddash",
        "iconfillpatterncolor", "iconfillpatterngradientendcolor",
        "iconfillpatterngradientendx", "iconfillpatterngradientendy",
        "iconfillpatterngradientstartcolor", "iconfillpatterngradientstartx",
        "iconfillpatterngradientstarty", "iconfillpatterngradientstyle",
        "iconfillpatternimageheight", "iconfillpatternimagelayout",
        "iconfillpatternimagewidth", "iconfillpatternimagex",
        "iconfillpatternimagey", "iconfillpatterntexturebackcolor",
        "iconfillpatterntextureforecolor", "iconfillpatterntexturestyle",
        "iconfillpatterntransparency", "iconfillpatterntype", "iconheight",
        "iconstyle", "icontextgap", "iconwidth", "interactive", "invisible",
        "isexpanddata", "ishorizontal", "isoutsideaggtitle", "isshowtitle",
        "istablestyle", "italic", "itemsperblock", "itemspercolblock",
        "itemsperrowblock", "joiningmerge", "label", "labelbackgroundborderpencolor",
        "labelbackgroundborderpenendcaps", "labelbackgroundborderpenlinejoint",
        "labelbackgroundborderpenoutlined", "labelbackgroundborderpenstyle",
        "labelbackgroundborderpenthickness",
        "labelbackgroundborderpentransparency",
        "labelbackgroundborderpenvariableddash", "labelbackgroundborderstyle",
        "labelbackgroundbottom", "labelbackgroundfillpatterncolor",
        "labelbackgroundfillpatterngradientendcolor",
        "labelbackgroundfillpatterngradientendx",
        "labelbackgroundfillpatterngradientendy",
        "labelbackgroundfillpatterngradientstartcolor",
        "labelbackgroundfillpatterngradientstartx",
        "labelbackgroundfillpatterngradientstarty",
        "labelbackgroundfillpatterngradientstyle",
        "labelbackgroundfillpatternimageheight",
        "labelbackgroundfillpatternimagelayout",
        "labelbackgroundfillpatternimagewidth",
        "labelbackgroundfillpatternimagex", "labelbackgroundfillpatternimagey",
        "labelbackgroundfillpatterntexturebackcolor",
        "labelbackgroundfillpatterntextureforecolor",
        "labelbackgroundfillpatterntexturestyle",
        "labelbackgroundfillpatterntransparency",
        "labelbackgroundfillpatterntype", "labelbackgroundleft",
        "labelbackgroundright", "labelbackgroundtop", "labelfiltersource",
        "labelhspacing", "labeltextfontname", "labeltextfontsize",
        "labeltextfontstyle", "labeltextpatterncolor",
        "labeltextpatterngradientendcolor", "labeltextpatterngradientendx",
        "labeltextpatterngradientendy", "labeltextpatterngradientstartcolor",
        "labeltextpatterngradientstartx", "labeltextpatterngradientstarty",
        "labeltextpatterngradientstyle", "labeltextpatterntexturebackcolor",
        "labeltextpatterntextureforecolor", "labeltextpatterntexturestyle",
        "labeltextpatterntransparency", "labeltextpatterntype", "labeltextpencolor",
        "labeltextpenendcaps", "labeltextpenlinejoint", "labeltextpenoutlined",
        "labeltextpenstyle", "labeltextpenthickness", "labeltextpentransparency",
        "labeltextpenvariableddash", "labeltextrotation", "labeltextshearing",
        "labeltextspecialeffect1", "labeltextspecialeffect2",
        "labeltextstrikethrough", "labeltextunderline", "labeltextwordwrap",
        "labelvspacing", "lang", "leftline", "leftmargin",
        "legendbackgroundborderpencolor", "legendbackgroundborderpenendcaps",
        "legendbackgroundborderpenlinejoint",
        "legendbackgroundborderpenoutlined", "legendbackgroundborderpenstyle",
        "legendbackgroundborderpenthickness",
        "legendbackgroundborderpentransparency",
        "legendbackgroundborderpenvariableddash", "legendbackgroundborderstyle",
        "legendbackgroundbottom", "legendbackgroundfillpatterncolor",
        "legendbackgroundfillpatterngradientendcolor",
        "legendbackgroundfillpatterngradientendx",
        "legendbackgroundfillpatterngradientendy",
        "legendbackgroundfillpatterngradientstartcolor",
        "legendbackgroundfillpatterngradientstartx",
        "legendbackgroundfillpatterngradientstarty",
        "legendbackgroundfillpatterngradientstyle",
        "legendbackgroundfillpatternimageheight",
        "legendbackgroundfillpatternimagelayout",
        "legendbackgroundfillpatternimagewidth",
        "legendbackgroundfillpatternimagex",
        "legendbackgroundfillpatternimagey",
        "legendbackgroundfillpatterntexturebackcolor",
        "legendbackgroundfillpatterntextureforecolor",
        "legendbackgroundfillpatterntexturestyle",
        "legendbackgroundfillpatterntransparency",
        "legendbackgroundfillpatterntype", "legendbackgroundleft",
        "legendbackgroundright", "legendbackgroundtop", "linecolor",
        "linenodeborderpencolor", "linenodeborderpenendcaps",
        "linenodeborderpenlinejoint", "linenodeborderpenoutlined",
        "linenodeborderpenstyle", "linenodeborderpenthickness",
        "linenodeborderpentransparency", "linenodeborderpenvariableddash",
        "linenodefillcolor", "linenodefillcolortransparency", "linenodeheight",
        "linenodestyle", "linenodewidth", "linestyle", "linestylelist",
        "linethickness", "linewidth", "logiccolumn", "longdesc", "maxpagenum",
        "maxscalingratio", "maxwidth", "meanlinecolor", "meanlinenodestyle",
        "meanlinetype", "mergetonextpanel", "name", "onblur", "onchange",
        "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress",
        "onkeyup", "onmousedown", "onmousemove", "onmouseout", "onmouseover",
        "onmouseup", "onnewpage", "onnewsheet", "original", "padding",
        "padding-bottom", "padding-left", "padding-right", "padding-top",
        "paperbackgroundborderpencolor", "paperbackgroundborderpenendcaps",
        "paperbackgroundborderpenlinejoint",
        "paperbackgroundborderpenoutlined", "paperbackgroundborderpenstyle",
        "paperbackgroundborderpenthickness",
        "paperbackgroundborderpentransparency",
        "paperbackgroundborderpenvariableddash", "paperbackgroundborderstyle",
        "paperbackgroundbottom", "paperbackgroundfillpatterncolor",
        "paperbackgroundfillpatterngradientendcolor",
        "paperbackgroundfillpatterngradientendx",
        "paperbackgroundfillpatterngradientendy",
        "paperbackgroundfillpatterngradientstartcolor",
        "paperbackgroundfillpatterngradientstartx",
        "paperbackgroundfillpatterngradientstarty",
        "paperbackgroundfillpatterngradientstyle",
        "paperbackgroundfillpatternimageheight",
        "paperbackgroundfillpatternimagelayout",
        "paperbackgroundfillpatternimagewidth",
        "paperbackgroundfillpatternimagex", "paperbackgroundfillpatternimagey",
        "paperbackgroundfillpatterntexturebackcolor",
        "paperbackgroundfillpatterntextureforecolor",
        "paperbackgroundfillpatterntexturestyle",
        "paperbackgroundfillpatterntransparency",
        "paperbackgroundfillpatterntype", "paperbackgroundleft",
        "paperbackgroundright", "paperbackgroundtop", "pattern", "patterncolor",
        "patternlist", "patternstyle", "perspective", "piedoughnutpercent",
        "piegap", "placement", "platformbackgroundborderpencolor",
        "platformbackgroundborderpenendcaps",
        "platformbackgroundborderpenlinejoint",
        "platformbackgroundborderpenlinejointradius",
        "platformbackgroundborderpenoutlined",
        "platformbackgroundborderpenstyle",
        "platformbackgroundborderpenthickness",
        "platformbackgroundborderpentransparency",
        "platformbackgroundborderpenvariableddash",
        "platformbackgroundborderstyle", "platformbackgroundbottom",
        "platformbackgroundfillpatterncolor",
        "platformbackgroundfillpatterngradientendcolor",
        "platformbackgroundfillpatterngradientendx",
        "platformbackgroundfillpatterngradientendy",
        "platformbackgroundfillpatterngradientstartcolor",
        "platformbackgroundfillpatterngradientstartx",
        "platformbackgroundfillpatterngradientstarty",
        "platformbackgroundfillpatterngradientstyle",
        "platformbackgroundfillpatternimageheight",
        "platformbackgroundfillpatternimagelayout",
        "platformbackgroundfillpatternimagewidth",
        "platformbackgroundfillpatternimagex",
        "platformbackgroundfillpatternimagey",
        "platformbackgroundfillpatterntexturebackcolor",
        "platformbackgroundfillpatterntextureforecolor",
        "platformbackgroundfillpatterntexturestyle",
        "platformbackgroundfillpatterntransparency",
        "platformbackgroundfillpatterntype", "platformbackgroundleft",
        "platformbackgroundright", "platformbackgroundtop", "position",
        "postfix", "qualitativerangescolorlist", "qualitativerangeswidth",
        "radararrowstyle", "radarfilltransparence", "radarisfill",
        "radarisshowcolumnname", "radiusrange", "recordlocation", "recperpage",
        "removeblankrow", "repeat", "repeatagg", "repeatcontent",
        "repeatheaderforexcel", "repeatheaderfortxt", "repeatheaderforxml",
        "repeatindetailpanel", "repeatrowheader", "reversecategory",
        "reverselabels", "reversepaintingorder", "reverseseries",
        "rightline", "rightmargin", "rootlabel", "rotate", "rotation",
        "rotationmode", "roundjointradius", "rowindex", "rownumber",
        "rowtotalontop", "scalex", "scaley", "scalez", "scalingmode", "scope",
        "sectionexplodegap", "seriesendoffset", "seriesstartoffset",
        "seriesvalueencoding", "shadow", "shadowcolor", "shadowcontents",
        "sheetname", "showaxisx", "showaxisy", "showaxisy2", "showaxisz",
        "showborder", "showbottomline", "showcategoryandseries", "showcolumns",
        "showfloor", "showlegend", "showmeanline", "showpercent",
        "showpiename", "showthresholdline", "showthresholdline2", "showtips",
        "showvalues", "showwall", "size", "sortable", "sortcategory",
        "sortseries", "specialfeaturemeasuretype", "standby", "startangle",
        "stockdownbarcolor",
        "stocklinecolor", "stockupbarcolor", "strikeout", "style", "subplacement",
        "summary", "suppressaggreate", "suppressblanksection",
        "suppresscolumnheader", "suppressed", "suppressedifnorecords",
        "suppressedifnull", "suppressempty", "suppressinlastpage",
        "suppressrowheader", "suppresszerolabel", "swapgroup", "tabindex",
        "target", "text", "text-align", "textalignment", "thresholdlinecolor",
        "thresholdlinecolor2", "thresholdlinestyle", "thresholdvalue",
        "thresholdvalue2", "tiledetailsection", "title", "titlebackground",
        "titlebold", "titlefontface", "titlefontsize", "titleforeground",
        "titlehorizontalalignment", "titleitalic", "titlemapname",
        "titletext", "titleunderline", "tobottom", "tocanchor", "tooltiptext",
        "topattachcol", "topattachposx", "topattachposy", "topattachrow",
        "topline", "topmargin", "transferstyle", "transwhiletohtml", "type",
        "underlay", "underline", "url", "use3deffect", "usedepth",
        "usedropline", "usemap", "value", "valuedelimiter",
        "valuelabelpositionlist", "valuelabeltype", "varycolorbyvalues",
        "vbarwidth", "verticalalignment", "verticalautosize", "verticalgap",
        "verticalmargin", "visible", "vspace", "wallborderpencolor",
        "wallborderpenendcaps", "wallborderpenlinejoint", "wallborderpenoutlined",
        "wallborderpenstyle", "wallborderpenthickness",
        "wallborderpentransparency", "wallborderpenvariableddash",
        "wallboundfillpatterncolor", "wallboundfillpatterngradientendcolor",
        "wallboundfillpatterngradientendx", "wallboundfillpatterngradientendy",
        "wallboundfillpatterngradientstartcolor",
        "wallboundfillpatterngradientstartx",
        "wallboundfillpatterngradientstarty",
        "wallboundfillpatterngradientstyle",
        "wallboundfillpatterntexturebackcolor",
        "wallboundfillpatterntextureforecolor",
        "wallboundfillpatterntexturestyle", "wallboundfillpatterntransparency",
        "wallboundfillpatterntype", "wallfillpatterncolor",
        "wallfillpatterngradientendcolor", "wallfillpatterngradientendx",
        "wallfillpatterngradientendy", "wallfillpatterngradientstartcolor",
        "wallfillpatterngradientstartx", "wallfillpatterngradientstarty",
        "wallfillpatterngradientstyle", "wallfillpatternimageheight",
        "wallfillpatternimagelayout", "wallfillpatternimagewidth",
        "wallfillpatternimagex", "wallfillpatternimagey",
        "wallfillpatterntexturebackcolor", "wallfillpatterntextureforecolor",
        "wallfillpatterntexturestyle", "wallfillpatterntransparency",
        "wallfillpatterntype", "width", "wordwrap", "x", "xhyperlink",
        "xhyperlinktarget", "y", "zhyperlink", "zhyperlinktarget"
    };

    /**
     * Each constant is the position of its keyword in KEYWORDS, written as a literal, so
     * KEYWORDS[constant] must equal the constant's suffix in lower case. For example,
     * PROPERTY_ABBR is 0 and KEYWORDS[0] is "abbr", and PROPERTY_ARCHIVE is 10 and KEYWORDS[10] is
     * "archive". These static final ints with literal initialisers are compile-time constants.
     * Java copies them into the classes that use them, so changing a value takes effect in those
     * classes only after they are recompiled. Being constants, they can also serve as case labels
     * in a switch.
     */
    public static final int PROPERTY_ABBR = 0;
    public static final int PROPERTY_ACCESSKEY = 1;
    public static final int PROPERTY_ALT = 2;
    public static final int PROPERTY_ALTERNATIVELINECOLORDIRECTION = 3;
    public static final int PROPERTY_ANCHORDISPVALUE = 4;
    public static final int PROPERTY_ANGLEX = 5;
    public static final int PROPERTY_ANGLEY = 6;
    public static final int PROPERTY_ANGLEZ = 7;
    public static final int PROPERTY_ANTIALIASING = 8;
    public static final int PROPERTY_ARCANGLE = 9;
    public static final int PROPERTY_ARCHIVE = 10;
    public static final int PROPERTY_AUTOEXPANDS = 11;
    public static final int PROPERTY_AUTOFIT = 12;
    public static final int PROPERTY_AUTOSIZE = 13;
    public static final int PROPERTY_AVOIDORPHANHEADER = 14;
    /**
     * The single word "axis" takes 15, just before the four per-axis blocks. Those blocks take
     * indexes 16 to 312 and are numbered x, y2, y, z, which is the order in which their keywords
     * appear in KEYWORDS.
     */
    public static final int PROPERTY_AXIS = 15;
    /**
     * The x-axis block runs from 16 to 91, which is 76 consecutive indexes. It opens with an
     * eight-entry pen group: color, endcaps, linejoint, outlined, style, thickness, transparency,
     * variableddash. The same eight suffixes in the same order recur for the axis line at 68 to 75
     * and for the tick mark pen at 82 to 89. Inside each of these groups, thickness therefore sits
     * at the group start plus 5, as in 16 + 5 = 21.
     */
    public static final int PROPERTY_AXISXGRIDPENCOLOR = 16;
    public static final int PROPERTY_AXISXGRIDPENENDCAPS = 17;
    public static final int PROPERTY_AXISXGRIDPENLINEJOINT = 18;
    public static final int PROPERTY_AXISXGRIDPENOUTLINED = 19;
    public static final int PROPERTY_AXISXGRIDPENSTYLE = 20;
    public static final int PROPERTY_AXISXGRIDPENTHICKNESS = 21;
    public static final int PROPERTY_AXISXGRIDPENTRANSPARENCY = 22;
    public static final int PROPERTY_AXISXGRIDPENVARIABLEDDASH = 23;
    /**
     * AXISXINCREMENT has no z-axis counterpart. The z block also lacks labelstartvalue, maxvalue,
     * minvalue, numoftickmarks, showpercent and uselabelstartvalue. That is why the z block below
     * is 69 entries long against 76 for x, y2 and y.
     */
    public static final int PROPERTY_AXISXINCREMENT = 24;
    public static final int PROPERTY_AXISXISBESTEFFORT = 25;
    public static final int PROPERTY_AXISXLABELAXISGAP = 26;
    public static final int PROPERTY_AXISXLABELEVERYNTICKMARKS = 27;
    public static final int PROPERTY_AXISXLABELFONTAUTOMATICORIENTATION = 28;
    public static final int PROPERTY_AXISXLABELPOSITION = 29;
    public static final int PROPERTY_AXISXLABELSTARTVALUE = 30;
    /**
     * The x label text properties fill 31 to 61, which is 31 indexes. They are font name, size and
     * style, a 13-entry text pattern group (34 to 46) and an eight-entry pen group (47 to 54).
     * Rotation, shearing, two special effects, strikethrough, underline and wordwrap close the
     * group. The same 31 suffixes in the same order recur for the other axes, for hinttext at 515
     * to 545 and for labeltext at 633 to 663.
     */
    public static final int PROPERTY_AXISXLABELTEXTFONTNAME = 31;
    public static final int PROPERTY_AXISXLABELTEXTFONTSIZE = 32;
    public static final int PROPERTY_AXISXLABELTEXTFONTSTYLE = 33;
    /**
     * The 13 text pattern entries from 34 to 46 are color, a seven-entry gradient (end color, end
     * x, end y, start color, start x, start y, style), three texture entries (back color, fore
     * color, style), transparency and type. Fill pattern groups such as floorfillpattern add five
     * image entries between gradient style and texture back color, which gives 18 entries. The
     * boundfillpattern groups keep this 13-entry shape.
     */
    public static final int PROPERTY_AXISXLABELTEXTPATTERNCOLOR = 34;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDCOLOR = 35;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDX = 36;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDY = 37;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTCOLOR = 38;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTX = 39;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTY = 40;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTYLE = 41;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNTEXTUREBACKCOLOR = 42;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNTEXTUREFORECOLOR = 43;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNTEXTURESTYLE = 44;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNTRANSPARENCY = 45;
    public static final int PROPERTY_AXISXLABELTEXTPATTERNTYPE = 46;
    public static final int PROPERTY_AXISXLABELTEXTPENCOLOR = 47;
    public static final int PROPERTY_AXISXLABELTEXTPENENDCAPS = 48;
    public static final int PROPERTY_AXISXLABELTEXTPENLINEJOINT = 49;
    public static final int PROPERTY_AXISXLABELTEXTPENOUTLINED = 50;
    public static final int PROPERTY_AXISXLABELTEXTPENSTYLE = 51;
    public static final int PROPERTY_AXISXLABELTEXTPENTHICKNESS = 52;
    public static final int PROPERTY_AXISXLABELTEXTPENTRANSPARENCY = 53;
    public static final int PROPERTY_AXISXLABELTEXTPENVARIABLEDDASH = 54;
    public static final int PROPERTY_AXISXLABELTEXTROTATION = 55;
    public static final int PROPERTY_AXISXLABELTEXTSHEARING = 56;
    public static final int PROPERTY_AXISXLABELTEXTSPECIALEFFECT1 = 57;
    public static final int PROPERTY_AXISXLABELTEXTSPECIALEFFECT2 = 58;
    public static final int PROPERTY_AXISXLABELTEXTSTRIKETHROUGH = 59;
    public static final int PROPERTY_AXISXLABELTEXTUNDERLINE = 60;
    public static final int PROPERTY_AXISXLABELTEXTWORDWRAP = 61;
    /**
     * AXISXMAXVALUE at 62 and AXISXMINVALUE at 65 are not neighbours, because the minor tick mark
     * length and type take 63 and 64 between them. The same split holds in the y2 and y blocks, at
     * 138/141 and 214/217.
     */
    public static final int PROPERTY_AXISXMAXVALUE = 62;
    public static final int PROPERTY_AXISXMINORTICKMARKLENGTH = 63;
    public static final int PROPERTY_AXISXMINORTICKMARKTYPE = 64;
    public static final int PROPERTY_AXISXMINVALUE = 65;
    public static final int PROPERTY_AXISXNUMOFLABELS = 66;
    public static final int PROPERTY_AXISXNUMOFTICKMARKS = 67;
    /**
     * The pen group for the axis line itself takes 68 to 75. It uses the same eight suffixes as
     * the grid pen at 16 to 23, so the distance between matching entries is 52: 16 + 52 = 68 for
     * color and 23 + 52 = 75 for variableddash.
     */
    public static final int PROPERTY_AXISXPENCOLOR = 68;
    public static final int PROPERTY_AXISXPENENDCAPS = 69;
    public static final int PROPERTY_AXISXPENLINEJOINT = 70;
    public static final int PROPERTY_AXISXPENOUTLINED = 71;
    public static final int PROPERTY_AXISXPENSTYLE = 72;
    public static final int PROPERTY_AXISXPENTHICKNESS = 73;
    public static final int PROPERTY_AXISXPENTRANSPARENCY = 74;
    public static final int PROPERTY_AXISXPENVARIABLEDDASH = 75;
    public static final int PROPERTY_AXISXPLACEMENT = 76;
    public static final int PROPERTY_AXISXSHOWGRID = 77;
    public static final int PROPERTY_AXISXSHOWLABELTIPS = 78;
    public static final int PROPERTY_AXISXSHOWPERCENT = 79;
    public static final int PROPERTY_AXISXSHOWTICKMARKLABELS = 80;
    /**
     * Tick mark length at 81 comes before the tick mark pen group at 82 to 89, and tick mark type
     * at 90 closes it. The minor tick mark pair at 63 and 64 has a length and a type but no pen
     * group of its own.
     */
    public static final int PROPERTY_AXISXTICKMARKLENGTH = 81;
    public static final int PROPERTY_AXISXTICKMARKPENCOLOR = 82;
    public static final int PROPERTY_AXISXTICKMARKPENENDCAPS = 83;
    public static final int PROPERTY_AXISXTICKMARKPENLINEJOINT = 84;
    public static final int PROPERTY_AXISXTICKMARKPENOUTLINED = 85;
    public static final int PROPERTY_AXISXTICKMARKPENSTYLE = 86;
    public static final int PROPERTY_AXISXTICKMARKPENTHICKNESS = 87;
    public static final int PROPERTY_AXISXTICKMARKPENTRANSPARENCY = 88;
    public static final int PROPERTY_AXISXTICKMARKPENVARIABLEDDASH = 89;
    public static final int PROPERTY_AXISXTICKMARKTYPE = 90;
    /**
     * This is the last x entry, 91. Index 92 opens the y2 block, not the y block, because
     * "axisy2gridpencolor" precedes "axisygridpencolor" in KEYWORDS. Everything for y2 is
     * therefore numbered below everything for y.
     */
    public static final int PROPERTY_AXISXUSELABELSTARTVALUE = 91;
    /**
     * The y2 block mirrors the x block entry for entry across 76 indexes, so a y2 index is the x
     * index for the same suffix plus 76. For example, AXISXPENCOLOR 68 + 76 = 144 =
     * AXISY2PENCOLOR, and AXISXTICKMARKTYPE 90 + 76 = 166 = AXISY2TICKMARKTYPE.
     */
    public static final int PROPERTY_AXISY2GRIDPENCOLOR = 92;
    public static final int PROPERTY_AXISY2GRIDPENENDCAPS = 93;
    public static final int PROPERTY_AXISY2GRIDPENLINEJOINT = 94;
    public static final int PROPERTY_AXISY2GRIDPENOUTLINED = 95;
    public static final int PROPERTY_AXISY2GRIDPENSTYLE = 96;
    public static final int PROPERTY_AXISY2GRIDPENTHICKNESS = 97;
    public static final int PROPERTY_AXISY2GRIDPENTRANSPARENCY = 98;
    public static final int PROPERTY_AXISY2GRIDPENVARIABLEDDASH = 99;
    public static final int PROPERTY_AXISY2INCREMENT = 100;
    public static final int PROPERTY_AXISY2ISBESTEFFORT = 101;
    public static final int PROPERTY_AXISY2LABELAXISGAP = 102;
    public static final int PROPERTY_AXISY2LABELEVERYNTICKMARKS = 103;
    public static final int PROPERTY_AXISY2LABELFONTAUTOMATICORIENTATION = 104;
    public static final int PROPERTY_AXISY2LABELPOSITION = 105;
    public static final int PROPERTY_AXISY2LABELSTARTVALUE = 106;
    /**
     * The y2 label text group spans 107 to 137, again 31 indexes. Its start is the x font name 31
     * plus 76, so the whole group lines up with the x group at 31 to 61 by that fixed offset.
     */
    public static final int PROPERTY_AXISY2LABELTEXTFONTNAME = 107;
    public static final int PROPERTY_AXISY2LABELTEXTFONTSIZE = 108;
    public static final int PROPERTY_AXISY2LABELTEXTFONTSTYLE = 109;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNCOLOR = 110;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDCOLOR = 111;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDX = 112;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDY = 113;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTCOLOR = 114;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTX = 115;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTY = 116;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTYLE = 117;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREBACKCOLOR = 118;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREFORECOLOR = 119;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNTEXTURESTYLE = 120;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNTRANSPARENCY = 121;
    public static final int PROPERTY_AXISY2LABELTEXTPATTERNTYPE = 122;
    public static final int PROPERTY_AXISY2LABELTEXTPENCOLOR = 123;
    public static final int PROPERTY_AXISY2LABELTEXTPENENDCAPS = 124;
    public static final int PROPERTY_AXISY2LABELTEXTPENLINEJOINT = 125;
    public static final int PROPERTY_AXISY2LABELTEXTPENOUTLINED = 126;
    public static final int PROPERTY_AXISY2LABELTEXTPENSTYLE = 127;
    public static final int PROPERTY_AXISY2LABELTEXTPENTHICKNESS = 128;
    public static final int PROPERTY_AXISY2LABELTEXTPENTRANSPARENCY = 129;
    public static final int PROPERTY_AXISY2LABELTEXTPENVARIABLEDDASH = 130;
    public static final int PROPERTY_AXISY2LABELTEXTROTATION = 131;
    public static final int PROPERTY_AXISY2LABELTEXTSHEARING = 132;
    public static final int PROPERTY_AXISY2LABELTEXTSPECIALEFFECT1 = 133;
    public static final int PROPERTY_AXISY2LABELTEXTSPECIALEFFECT2 = 134;
    public static final int PROPERTY_AXISY2LABELTEXTSTRIKETHROUGH = 135;
    public static final int PROPERTY_AXISY2LABELTEXTUNDERLINE = 136;
    public static final int PROPERTY_AXISY2LABELTEXTWORDWRAP = 137;
    /**
     * AXISY2MAXVALUE is 62 + 76 = 138, and AXISY2MINVALUE is 65 + 76 = 141. The minor tick mark
     * length and type sit between them at 139 and 140, as they do in the x block.
     */
    public static final int PROPERTY_AXISY2MAXVALUE = 138;
    public static final int PROPERTY_AXISY2MINORTICKMARKLENGTH = 139;
    public static final int PROPERTY_AXISY2MINORTICKMARKTYPE = 140;
    public static final int PROPERTY_AXISY2MINVALUE = 141;
    public static final int PROPERTY_AXISY2NUMOFLABELS = 142;
    public static final int PROPERTY_AXISY2NUMOFTICKMARKS = 143;
    public static final int PROPERTY_AXISY2PENCOLOR = 144;
    public static final int PROPERTY_AXISY2PENENDCAPS = 145;
    public static final int PROPERTY_AXISY2PENLINEJOINT = 146;
    public static final int PROPERTY_AXISY2PENOUTLINED = 147;
    public static final int PROPERTY_AXISY2PENSTYLE = 148;
    public static final int PROPERTY_AXISY2PENTHICKNESS = 149;
    public static final int PROPERTY_AXISY2PENTRANSPARENCY = 150;
    public static final int PROPERTY_AXISY2PENVARIABLEDDASH = 151;
    public static final int PROPERTY_AXISY2PLACEMENT = 152;
    public static final int PROPERTY_AXISY2SHOWGRID = 153;
    public static final int PROPERTY_AXISY2SHOWLABELTIPS = 154;
    public static final int PROPERTY_AXISY2SHOWPERCENT = 155;
    public static final int PROPERTY_AXISY2SHOWTICKMARKLABELS = 156;
    public static final int PROPERTY_AXISY2TICKMARKLENGTH = 157;
    public static final int PROPERTY_AXISY2TICKMARKPENCOLOR = 158;
    public static final int PROPERTY_AXISY2TICKMARKPENENDCAPS = 159;
    public static final int PROPERTY_AXISY2TICKMARKPENLINEJOINT = 160;
    public static final int PROPERTY_AXISY2TICKMARKPENOUTLINED = 161;
    public static final int PROPERTY_AXISY2TICKMARKPENSTYLE = 162;
    public static final int PROPERTY_AXISY2TICKMARKPENTHICKNESS = 163;
    public static final int PROPERTY_AXISY2TICKMARKPENTRANSPARENCY = 164;
    public static final int PROPERTY_AXISY2TICKMARKPENVARIABLEDDASH = 165;
    public static final int PROPERTY_AXISY2TICKMARKTYPE = 166;
    public static final int PROPERTY_AXISY2USELABELSTARTVALUE = 167;
    /**
     * The y block repeats the same 76 suffixes starting at 168 = 16 + 152. Each y index is the x
     * index plus 152, or the y2 index plus 76. For example, AXISY2PENCOLOR 144 + 76 = 220 =
     * AXISYPENCOLOR.
     */
    public static final int PROPERTY_AXISYGRIDPENCOLOR = 168;
    public static final int PROPERTY_AXISYGRIDPENENDCAPS = 169;
    public static final int PROPERTY_AXISYGRIDPENLINEJOINT = 170;
    public static final int PROPERTY_AXISYGRIDPENOUTLINED = 171;
    public static final int PROPERTY_AXISYGRIDPENSTYLE = 172;
    public static final int PROPERTY_AXISYGRIDPENTHICKNESS = 173;
    public static final int PROPERTY_AXISYGRIDPENTRANSPARENCY = 174;
    public static final int PROPERTY_AXISYGRIDPENVARIABLEDDASH = 175;
    public static final int PROPERTY_AXISYINCREMENT = 176;
    public static final int PROPERTY_AXISYISBESTEFFORT = 177;
    public static final int PROPERTY_AXISYLABELAXISGAP = 178;
    public static final int PROPERTY_AXISYLABELEVERYNTICKMARKS = 179;
    public static final int PROPERTY_AXISYLABELFONTAUTOMATICORIENTATION = 180;
    public static final int PROPERTY_AXISYLABELPOSITION = 181;
    public static final int PROPERTY_AXISYLABELSTARTVALUE = 182;
    /**
     * The y label text group spans 183 to 213. Its start is 31 + 152 = 183, and its end is 61 +
     * 152 = 213, keeping the 31-entry shape of the x group.
     */
    public static final int PROPERTY_AXISYLABELTEXTFONTNAME = 183;
    public static final int PROPERTY_AXISYLABELTEXTFONTSIZE = 184;
    public static final int PROPERTY_AXISYLABELTEXTFONTSTYLE = 185;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNCOLOR = 186;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDCOLOR = 187;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDX = 188;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDY = 189;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTCOLOR = 190;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTX = 191;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTY = 192;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTYLE = 193;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNTEXTUREBACKCOLOR = 194;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNTEXTUREFORECOLOR = 195;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNTEXTURESTYLE = 196;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNTRANSPARENCY = 197;
    public static final int PROPERTY_AXISYLABELTEXTPATTERNTYPE = 198;
    public static final int PROPERTY_AXISYLABELTEXTPENCOLOR = 199;
    public static final int PROPERTY_AXISYLABELTEXTPENENDCAPS = 200;
    public static final int PROPERTY_AXISYLABELTEXTPENLINEJOINT = 201;
    public static final int PROPERTY_AXISYLABELTEXTPENOUTLINED = 202;
    public static final int PROPERTY_AXISYLABELTEXTPENSTYLE = 203;
    public static final int PROPERTY_AXISYLABELTEXTPENTHICKNESS = 204;
    public static final int PROPERTY_AXISYLABELTEXTPENTRANSPARENCY = 205;
    public static final int PROPERTY_AXISYLABELTEXTPENVARIABLEDDASH = 206;
    public static final int PROPERTY_AXISYLABELTEXTROTATION = 207;
    public static final int PROPERTY_AXISYLABELTEXTSHEARING = 208;
    public static final int PROPERTY_AXISYLABELTEXTSPECIALEFFECT1 = 209;
    public static final int PROPERTY_AXISYLABELTEXTSPECIALEFFECT2 = 210;
    public static final int PROPERTY_AXISYLABELTEXTSTRIKETHROUGH = 211;
    public static final int PROPERTY_AXISYLABELTEXTUNDERLINE = 212;
    public static final int PROPERTY_AXISYLABELTEXTWORDWRAP = 213;
    /**
     * AXISYMAXVALUE is 62 + 152 = 214, and AXISYMINVALUE is 217. The pair is split by the minor
     * tick mark entries at 215 and 216, as in the x and y2 blocks.
     */
    public static final int PROPERTY_AXISYMAXVALUE = 214;
    public static final int PROPERTY_AXISYMINORTICKMARKLENGTH = 215;
    public static final int PROPERTY_AXISYMINORTICKMARKTYPE = 216;
    public static final int PROPERTY_AXISYMINVALUE = 217;
    public static final int PROPERTY_AXISYNUMOFLABELS = 218;
    public static final int PROPERTY_AXISYNUMOFTICKMARKS = 219;
    public static final int PROPERTY_AXISYPENCOLOR = 220;
    public static final int PROPERTY_AXISYPENENDCAPS = 221;
    public static final int PROPERTY_AXISYPENLINEJOINT = 222;
    public static final int PROPERTY_AXISYPENOUTLINED = 223;
    public static final int PROPERTY_AXISYPENSTYLE = 224;
    public static final int PROPERTY_AXISYPENTHICKNESS = 225;
    public static final int PROPERTY_AXISYPENTRANSPARENCY = 226;
    public static final int PROPERTY_AXISYPENVARIABLEDDASH = 227;
    public static final int PROPERTY_AXISYPLACEMENT = 228;
    public static final int PROPERTY_AXISYSHOWGRID = 229;
    public static final int PROPERTY_AXISYSHOWLABELTIPS = 230;
    public static final int PROPERTY_AXISYSHOWPERCENT = 231;
    public static final int PROPERTY_AXISYSHOWTICKMARKLABELS = 232;
    public static final int PROPERTY_AXISYTICKMARKLENGTH = 233;
    public static final int PROPERTY_AXISYTICKMARKPENCOLOR = 234;
    public static final int PROPERTY_AXISYTICKMARKPENENDCAPS = 235;
    public static final int PROPERTY_AXISYTICKMARKPENLINEJOINT = 236;
    public static final int PROPERTY_AXISYTICKMARKPENOUTLINED = 237;
    public static final int PROPERTY_AXISYTICKMARKPENSTYLE = 238;
    public static final int PROPERTY_AXISYTICKMARKPENTHICKNESS = 239;
    public static final int PROPERTY_AXISYTICKMARKPENTRANSPARENCY = 240;
    public static final int PROPERTY_AXISYTICKMARKPENVARIABLEDDASH = 241;
    public static final int PROPERTY_AXISYTICKMARKTYPE = 242;
    /**
     * This is the last y entry: 91 + 152 = 243. After it, the fixed offsets stop working, because
     * the z block that follows has seven fewer suffixes.
     */
    public static final int PROPERTY_AXISYUSELABELSTARTVALUE = 243;
    /**
     * The z block starts at 244 with the same eight grid pen entries, 244 to 251. Here the z index
     * is the x index plus 228 (16 + 228 = 244). After the grid pen, each missing suffix lowers the
     * offset by one, so a z index has to be looked up rather than computed from an x index.
     */
    public static final int PROPERTY_AXISZGRIDPENCOLOR = 244;
    public static final int PROPERTY_AXISZGRIDPENENDCAPS = 245;
    public static final int PROPERTY_AXISZGRIDPENLINEJOINT = 246;
    public static final int PROPERTY_AXISZGRIDPENOUTLINED = 247;
    public static final int PROPERTY_AXISZGRIDPENSTYLE = 248;
    public static final int PROPERTY_AXISZGRIDPENTHICKNESS = 249;
    public static final int PROPERTY_AXISZGRIDPENTRANSPARENCY = 250;
    public static final int PROPERTY_AXISZGRIDPENVARIABLEDDASH = 251;
    /**
     * AXISZISBESTEFFORT is 252 = 25 + 227, one less than the grid pen offset of 228. The x entry
     * AXISXINCREMENT at 24 sits between the grid pen and is-best-effort and has no z twin.
     */
    public static final int PROPERTY_AXISZISBESTEFFORT = 252;
    public static final int PROPERTY_AXISZLABELAXISGAP = 253;
    public static final int PROPERTY_AXISZLABELEVERYNTICKMARKS = 254;
    public static final int PROPERTY_AXISZLABELFONTAUTOMATICORIENTATION = 255;
    public static final int PROPERTY_AXISZLABELPOSITION = 256;
    /**
     * The z label text group spans 257 to 287 and keeps the 31-entry shape. Its start is 31 + 228
     * − 2 = 257, because both increment and labelstartvalue are absent from the z block before
     * this point.
     */
    public static final int PROPERTY_AXISZLABELTEXTFONTNAME = 257;
    public static final int PROPERTY_AXISZLABELTEXTFONTSIZE = 258;
    public static final int PROPERTY_AXISZLABELTEXTFONTSTYLE = 259;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNCOLOR = 260;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDCOLOR = 261;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDX = 262;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDY = 263;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTCOLOR = 264;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTX = 265;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTY = 266;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTYLE = 267;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNTEXTUREBACKCOLOR = 268;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNTEXTUREFORECOLOR = 269;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNTEXTURESTYLE = 270;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNTRANSPARENCY = 271;
    public static final int PROPERTY_AXISZLABELTEXTPATTERNTYPE = 272;
    public static final int PROPERTY_AXISZLABELTEXTPENCOLOR = 273;
    public static final int PROPERTY_AXISZLABELTEXTPENENDCAPS = 274;
    public static final int PROPERTY_AXISZLABELTEXTPENLINEJOINT = 275;
    public static final int PROPERTY_AXISZLABELTEXTPENOUTLINED = 276;
    public static final int PROPERTY_AXISZLABELTEXTPENSTYLE = 277;
    public static final int PROPERTY_AXISZLABELTEXTPENTHICKNESS = 278;
    public static final int PROPERTY_AXISZLABELTEXTPENTRANSPARENCY = 279;
    public static final int PROPERTY_AXISZLABELTEXTPENVARIABLEDDASH = 280;
    public static final int PROPERTY_AXISZLABELTEXTROTATION = 281;
    public static final int PROPERTY_AXISZLABELTEXTSHEARING = 282;
    public static final int PROPERTY_AXISZLABELTEXTSPECIALEFFECT1 = 283;
    public static final int PROPERTY_AXISZLABELTEXTSPECIALEFFECT2 = 284;
    public static final int PROPERTY_AXISZLABELTEXTSTRIKETHROUGH = 285;
    public static final int PROPERTY_AXISZLABELTEXTUNDERLINE = 286;
    public static final int PROPERTY_AXISZLABELTEXTWORDWRAP = 287;
    /**
     * Between label text wordwrap at 287 and the pen group at 291, the z block holds only minor
     * tick mark length, minor tick mark type and numoflabels. The x block's maxvalue, minvalue and
     * numoftickmarks at this spot have no z entries.
     */
    public static final int PROPERTY_AXISZMINORTICKMARKLENGTH = 288;
    public static final int PROPERTY_AXISZMINORTICKMARKTYPE = 289;
    public static final int PROPERTY_AXISZNUMOFLABELS = 290;
    /**
     * AXISZPENCOLOR is 291, not 68 + 228 = 296. Five x-only suffixes come before the x pen color:
     * increment, labelstartvalue, maxvalue, minvalue and numoftickmarks. So 296 − 5 = 291.
     */
    public static final int PROPERTY_AXISZPENCOLOR = 291;
    public static final int PROPERTY_AXISZPENENDCAPS = 292;
    public static final int PROPERTY_AXISZPENLINEJOINT = 293;
    public static final int PROPERTY_AXISZPENOUTLINED = 294;
    public static final int PROPERTY_AXISZPENSTYLE = 295;
    public static final int PROPERTY_AXISZPENTHICKNESS = 296;
    public static final int PROPERTY_AXISZPENTRANSPARENCY = 297;
    public static final int PROPERTY_AXISZPENVARIABLEDDASH = 298;
    public static final int PROPERTY_AXISZPLACEMENT = 299;
    public static final int PROPERTY_AXISZSHOWGRID = 300;
    public static final int PROPERTY_AXISZSHOWLABELTIPS = 301;
    /**
     * The z block goes straight from showlabeltips at 301 to showtickmarklabels at 302. It lacks
     * the showpercent entry that the x, y2 and y blocks hold at this point (79, 155, 231).
     */
    public static final int PROPERTY_AXISZSHOWTICKMARKLABELS = 302;
    public static final int PROPERTY_AXISZTICKMARKLENGTH = 303;
    public static final int PROPERTY_AXISZTICKMARKPENCOLOR = 304;
    public static final int PROPERTY_AXISZTICKMARKPENENDCAPS = 305;
    public static final int PROPERTY_AXISZTICKMARKPENLINEJOINT = 306;
    public static final int PROPERTY_AXISZTICKMARKPENOUTLINED = 307;
    public static final int PROPERTY_AXISZTICKMARKPENSTYLE = 308;
    public static final int PROPERTY_AXISZTICKMARKPENTHICKNESS = 309;
    public static final int PROPERTY_AXISZTICKMARKPENTRANSPARENCY = 310;
    public static final int PROPERTY_AXISZTICKMARKPENVARIABLEDDASH = 311;
    /**
     * This is the last z entry, 312, and the block ends without a uselabelstartvalue. Index 313
     * therefore starts the non-axis keywords with "background".
     */
    public static final int PROPERTY_AXISZTICKMARKTYPE = 312;
    public static final int PROPERTY_BACKGROUND = 313;
    /**
     * Java identifiers cannot contain '-', so a keyword with hyphens gets a constant with $MINUS$
     * in place of each hyphen. This one stands for "background-color", at 314, right after
     * "background" at 313. Calling getPropertyIndex("Background-Color") lower-cases the name to
     * "background-color" and returns 314.
     */
    public static final int PROPERTY_BACKGROUND$MINUS$COLOR = 314;
    public static final int PROPERTY_BARDEPTH = 315;
    public static final int PROPERTY_BARDEPTHDIRECTION = 316;
    public static final int PROPERTY_BARGAP = 317;
    public static final int PROPERTY_BARSTYLE = 318;
    public static final int PROPERTY_BARWIDTH = 319;
    public static final int PROPERTY_BINDCOLUMN = 320;
    public static final int PROPERTY_BLOCKGAP = 321;
    public static final int PROPERTY_BOLD = 322;
    /**
     * The five hyphenated border keywords take 323 to 327, and $MINUS$ appears twice where the
     * keyword has two hyphens. The unhyphenated "borderstyle" is a separate keyword at 330. A
     * lookup of "border-style" gives 326, and a lookup of "borderstyle" gives 330, so the two
     * spellings never share an index.
     */
    public static final int PROPERTY_BORDER$MINUS$BOTTOM$MINUS$STYLE = 323;
    public static final int PROPERTY_BORDER$MINUS$LEFT$MINUS$STYLE = 324;
    public static final int PROPERTY_BORDER$MINUS$RIGHT$MINUS$STYLE = 325;
    public static final int PROPERTY_BORDER$MINUS$STYLE = 326;
    public static final int PROPERTY_BORDER$MINUS$TOP$MINUS$STYLE = 327;
    public static final int PROPERTY_BORDERCOLOR = 328;
    public static final int PROPERTY_BORDERJOINT = 329;
    public static final int PROPERTY_BORDERSTYLE = 330;
    public static final int PROPERTY_BORDERWIDTH = 331;
    /**
     * The four bottom attach entries (col, posx, posy, row) take 332 to 335. The top attach
     * entries take 934 to 937 with the same suffixes in the same order, so each top index is the
     * bottom index plus 602, for example 332 + 602 = 934 for col.
     */
    public static final int PROPERTY_BOTTOMATTACHCOL = 332;
    public static final int PROPERTY_BOTTOMATTACHPOSX = 333;
    public static final int PROPERTY_BOTTOMATTACHPOSY = 334;
    public static final int PROPERTY_BOTTOMATTACHROW = 335;
    /**
     * Line and margin keywords are spread out by their side word, and each margin is its line plus
     * one. The pairs are bottomline 336 / bottommargin 337, leftline 666 / leftmargin 667,
     * rightline 843 / rightmargin 844, and topline 938 / topmargin 939.
     */
    public static final int PROPERTY_BOTTOMLINE = 336;
    public static final int PROPERTY_BOTTOMMARGIN = 337;
    public static final int PROPERTY_BOUNDARYVALUE = 338;
    public static final int PROPERTY_BULLETDATA = 339;
    public static final int PROPERTY_CACHE = 340;
    public static final int PROPERTY_CACHESECTION = 341;
    public static final int PROPERTY_CACHEVALUE = 342;
    public static final int PROPERTY_CANCROSSPAGE = 343;
    public static final int PROPERTY_CANEXPANDDATA = 344;
    /**
     * The category offsets list end before start, at 345 and 346. The series offsets at 859 and
     * 860 do the same, so code that pairs start and end by adjacency has to take the higher index
     * as the start.
     */
    public static final int PROPERTY_CATEGORYENDOFFSET = 345;
    public static final int PROPERTY_CATEGORYSTARTOFFSET = 346;
    public static final int PROPERTY_CHECKED = 347;
    public static final int PROPERTY_CLASSID = 348;
    public static final int PROPERTY_CODEBASE = 349;
    public static final int PROPERTY_COLOR = 350;
    public static final int PROPERTY_COLUMNINDEX = 351;
    public static final int PROPERTY_COLUMNNUMBER = 352;
    public static final int PROPERTY_COLUMNTOTALONLEFT = 353;
    public static final int PROPERTY_COLUMNWIDTHS = 354;
    /**
     * The comparative measure color list and width at 355 and 356 form a color-list/width pair. So
     * do the qualitative ranges at 821 and 822. The feature measure pair at 397 and 398 has a
     * single color instead of a list.
     */
    public static final int PROPERTY_COMPARATIVEMEASURECOLORLIST = 355;
    public static final int PROPERTY_COMPARATIVEMEASUREWIDTH = 356;
    public static final int PROPERTY_CONTENT = 357;
    public static final int PROPERTY_CONTOUR = 358;
    /**
     * "contour" itself is 358, and its eight-entry pen group follows at 359 to 366 in the usual
     * suffix order. Contour thickness is therefore 359 + 5 = 364.
     */
    public static final int PROPERTY_CONTOURPENCOLOR = 359;
    public static final int PROPERTY_CONTOURPENENDCAPS = 360;
    public static final int PROPERTY_CONTOURPENLINEJOINT = 361;
    public static final int PROPERTY_CONTOURPENOUTLINED = 362;
    public static final int PROPERTY_CONTOURPENSTYLE = 363;
    public static final int PROPERTY_CONTOURPENTHICKNESS = 364;
    public static final int PROPERTY_CONTOURPENTRANSPARENCY = 365;
    public static final int PROPERTY_CONTOURPENVARIABLEDDASH = 366;
    public static final int PROPERTY_CORNERFACTOR = 367;
    /**
     * The three current block index entries, 368 to 370 (block, col block, row block), follow the
     * same suffix order as the three items-per-block entries at 595 to 597. Each items entry is
     * the matching current entry plus 227.
     */
    public static final int PROPERTY_CURRENTBLOCKINDEX = 368;
    public static final int PROPERTY_CURRENTCOLBLOCKINDEX = 369;
    public static final int PROPERTY_CURRENTROWBLOCKINDEX = 370;
    public static final int PROPERTY_DATAMAPPINGFILE = 371;
    public static final int PROPERTY_DECLARE = 372;
    public static final int PROPERTY_DETAILTARGETFRAME = 373;
    public static final int PROPERTY_DIR = 374;
    public static final int PROPERTY_DISABLED = 375;
    public static final int PROPERTY_DISPLAYNULL = 376;
    public static final int PROPERTY_DISPLAYVALUE = 377;
    public static final int PROPERTY_EMBEDDED = 378;
    public static final int PROPERTY_ENABLEALTERNATIVELINECOLOR = 379;
    public static final int PROPERTY_ENABLED = 380;
    /**
     * The three enable-hyperlink entries are ordered excel 381, html 382, pdf 383. The plain
     * "hyperlink" keyword is a separate entry at 554.
     */
    public static final int PROPERTY_ENABLEHYPERLINKONEXCEL = 381;
    public static final int PROPERTY_ENABLEHYPERLINKONHTML = 382;
    public static final int PROPERTY_ENABLEHYPERLINKONPDF = 383;
    public static final int PROPERTY_EXECCLASSNAME = 384;
    public static final int PROPERTY_EXPANDDATA = 385;
    /**
     * The four export flags take 386 to 389 in the order csv, dhtml, pdf, xls.
     */
    public static final int PROPERTY_EXPORTTOCSV = 386;
    public static final int PROPERTY_EXPORTTODHTML = 387;
    public static final int PROPERTY_EXPORTTOPDF = 388;
    public static final int PROPERTY_EXPORTTOXLS = 389;
    /**
     * The seven external entries take 390 to 396. Several of them have a plain counterpart
     * elsewhere: accesskey 1, dir 374, style 895, tabindex 909 and title 920. "externalid" has no
     * plain "id" keyword in the list.
     */
    public static final int PROPERTY_EXTERNALACCESSKEY = 390;
    public static final int PROPERTY_EXTERNALCSSCLASSVALUE = 391;
    public static final int PROPERTY_EXTERNALDIR = 392;
    public static final int PROPERTY_EXTERNALID = 393;
    public static final int PROPERTY_EXTERNALSTYLE = 394;
    public static final int PROPERTY_EXTERNALTABINDEX = 395;
    public static final int PROPERTY_EXTERNALTITLE = 396;
    public static final int PROPERTY_FEATUREMEASURECOLOR = 397;
    public static final int PROPERTY_FEATUREMEASUREWIDTH = 398;
    public static final int PROPERTY_FIELDTYPE = 399;
    /**
     * A numbered second variant is its own keyword, placed right after the first. Here
     * fillthreshold2 at 401 follows fillthreshold at 400. Likewise showthresholdline2 is 880,
     * thresholdlinecolor2 is 915 and thresholdvalue2 is 918, each one past its first variant.
     */
    public static final int PROPERTY_FILLTHRESHOLD = 400;
    public static final int PROPERTY_FILLTHRESHOLD2 = 401;
    public static final int PROPERTY_FILLTRANSPARENT = 402;
    public static final int PROPERTY_FILLWHOLEPAGE = 403;
    public static final int PROPERTY_FILTERABLE = 404;
    /**
     * The floor border pen group takes 405 to 412. The wall border pen group at 962 to 969 has the
     * same suffixes in the same order, so each wall index is the floor index plus 557.
     */
    public static final int PROPERTY_FLOORBORDERPENCOLOR = 405;
    public static final int PROPERTY_FLOORBORDERPENENDCAPS = 406;
    public static final int PROPERTY_FLOORBORDERPENLINEJOINT = 407;
    public static final int PROPERTY_FLOORBORDERPENOUTLINED = 408;
    public static final int PROPERTY_FLOORBORDERPENSTYLE = 409;
    public static final int PROPERTY_FLOORBORDERPENTHICKNESS = 410;
    public static final int PROPERTY_FLOORBORDERPENTRANSPARENCY = 411;
    public static final int PROPERTY_FLOORBORDERPENVARIABLEDDASH = 412;
    /**
     * The floor bound fill pattern group takes 413 to 425, 13 entries with the text pattern shape
     * and no image entries. The wall bound group starts at 413 + 557 = 970.
     */
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNCOLOR = 413;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDCOLOR = 414;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDX = 415;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDY = 416;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTCOLOR = 417;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTX = 418;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTY = 419;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTYLE = 420;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREBACKCOLOR = 421;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREFORECOLOR = 422;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNTEXTURESTYLE = 423;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNTRANSPARENCY = 424;
    public static final int PROPERTY_FLOORBOUNDFILLPATTERNTYPE = 425;
    /**
     * The floor fill pattern group takes 426 to 443, 18 entries: the 13-entry pattern shape plus
     * five image entries. It ends at type, 443. The wall fill group at 983 to 1000 is the same
     * shape, starting at 426 + 557 = 983.
     */
    public static final int PROPERTY_FLOORFILLPATTERNCOLOR = 426;
    public static final int PROPERTY_FLOORFILLPATTERNGRADIENTENDCOLOR = 427;
    public static final int PROPERTY_FLOORFILLPATTERNGRADIENTENDX = 428;
    public static final int PROPERTY_FLOORFILLPATTERNGRADIENTENDY = 429;
    public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTARTCOLOR = 430;
    public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTARTX = 431;
    public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTARTY = 432;
    public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTYLE = 433;
    /**
     * The five image entries, height, layout, width, x and y, take 434 to 438. They sit between
     * gradient style at 433 and texture back color at 439, which is what makes a fill group five
     * longer than a bound fill group.
     */
    public static final int PROPERTY_FLOORFILLPATTERNIMAGEHEIGHT = 434;
    public static final int PROPERTY_FLOORFILLPATTERNIMAGELAYOUT = 435;
    public static final int PROPERTY_FLOORFILLPATTERNIMAGEWIDTH = 436;
    public static final int PROPERTY_FLOORFILLPATTERNIMAGEX = 437;
    public static final int PROPERTY_FLOORFILLPATTERNIMAGEY = 438;
    public static final int PROPERTY_FLOORFILLPATTERNTEXTUREBACKCOLOR = 439;
    public static final int PROPERTY_FLOORFILLPATTERNTEXTUREFORECOLOR = 440;
    public static final int PROPERTY_FLOORFILLPATTERNTEXTURESTYLE = 441;
    public static final int PROPERTY_FLOORFILLPATTERNTRANSPARENCY = 442;
    public static final int PROPERTY_FLOORFILLPATTERNTYPE = 443;
    /**
     * "font-size" at 444 and "fontsize" at 448 are distinct keywords with distinct indexes.
     * fontbold, fontface and fontitalic sit between them, so a lookup of one spelling never finds
     * the other.
     */
    public static final int PROPERTY_FONT$MINUS$SIZE = 444;
    public static final int PROPERTY_FONTBOLD = 445;
    public static final int PROPERTY_FONTFACE = 446;
    public static final int PROPERTY_FONTITALIC = 447;
    public static final int PROPERTY_FONTSIZE = 448;
    public static final int PROPERTY_FOREGROUND = 449;
    public static final int PROPERTY_FORMACTION = 450;
    public static final int PROPERTY_FORMAT = 451;
    public static final int PROPERTY_FORMID = 452;
    public static final int PROPERTY_FORMMETHOD = 453;
    public static final int PROPERTY_FORMNAME = 454;
    public static final int PROPERTY_FORMTARGET = 455;
    /**
     * The gauge alert, error and normal groups share a 12-entry shape: color, seven gradient
     * entries, transparency, type, valuemax and valuemin. Error is alert plus 28, and normal is
     * alert plus 40. For example, GAUGEALERTTYPE 465 + 28 = 493 = GAUGEERRORTYPE, and 465 + 40 =
     * 505 = GAUGENORMALTYPE.
     */
    public static final int PROPERTY_GAUGEALERTCOLOR = 456;
    public static final int PROPERTY_GAUGEALERTGRADIENTENDCOLOR = 457;
    public static final int PROPERTY_GAUGEALERTGRADIENTENDX = 458;
    public static final int PROPERTY_GAUGEALERTGRADIENTENDY = 459;
    public static final int PROPERTY_GAUGEALERTGRADIENTSTARTCOLOR = 460;
    public static final int PROPERTY_GAUGEALERTGRADIENTSTARTX = 461;
    public static final int PROPERTY_GAUGEALERTGRADIENTSTARTY = 462;
    public static final int PROPERTY_GAUGEALERTGRADIENTSTYLE = 463;
    public static final int PROPERTY_GAUGEALERTTRANSPARENCY = 464;
    public static final int PROPERTY_GAUGEALERTTYPE = 465;
    /**
     * In each gauge range group, valuemax comes one before valuemin: 466/467 for alert, 494/495
     * for error and 506/507 for normal.
     */
    public static final int PROPERTY_GAUGEALERTVALUEMAX = 466;
    public static final int PROPERTY_GAUGEALERTVALUEMIN = 467;
    /**
     * Gauge bar layout at 468 and the eight-entry gauge bar pen group at 469 to 476 sit between
     * the alert and error groups. Together with the seven dial entries that follow, they make up
     * the 16 indexes that push error 28 past alert.
     */
    public static final int PROPERTY_GAUGEBARLAYOUT = 468;
    public static final int PROPERTY_GAUGEBARPENCOLOR = 469;
    public static final int PROPERTY_GAUGEBARPENENDCAPS = 470;
    public static final int PROPERTY_GAUGEBARPENLINEJOINT = 471;
    public static final int PROPERTY_GAUGEBARPENOUTLINED = 472;
    public static final int PROPERTY_GAUGEBARPENSTYLE = 473;
    public static final int PROPERTY_GAUGEBARPENTHICKNESS = 474;
    public static final int PROPERTY_GAUGEBARPENTRANSPARENCY = 475;
    public static final int PROPERTY_GAUGEBARPENVARIABLEDDASH = 476;
    /**
     * The seven gauge dial entries take 477 to 483. Start angle at 482 and stop angle at 483 are
     * adjacent. The standalone "startangle" keyword is a different entry at 890.
     */
    public static final int PROPERTY_GAUGEDIALCURVEISFILL = 477;
    public static final int PROPERTY_GAUGEDIALCURVESTYLE = 478;
    public static final int PROPERTY_GAUGEDIALLINEARROWSTYLE = 479;
    public static final int PROPERTY_GAUGEDIALLINESTYLE = 480;
    public static final int PROPERTY_GAUGEDIALOUTERINNERGAP = 481;
    public static final int PROPERTY_GAUGEDIALSTARTANGLE = 482;
    public static final int PROPERTY_GAUGEDIALSTOPANGLE = 483;
    public static final int PROPERTY_GAUGEERRORCOLOR = 484;
    public static final int PROPERTY_GAUGEERRORGRADIENTENDCOLOR = 485;
    public static final int PROPERTY_GAUGEERRORGRADIENTENDX = 486;
    public static final int PROPERTY_GAUGEERRORGRADIENTENDY = 487;
    public static final int PROPERTY_GAUGEERRORGRADIENTSTARTCOLOR = 488;
    public static final int PROPERTY_GAUGEERRORGRADIENTSTARTX = 489;
    public static final int PROPERTY_GAUGEERRORGRADIENTSTARTY = 490;
    public static final int PROPERTY_GAUGEERRORGRADIENTSTYLE = 491;
    public static final int PROPERTY_GAUGEERRORTRANSPARENCY = 492;
    public static final int PROPERTY_GAUGEERRORTYPE = 493;
    public static final int PROPERTY_GAUGEERRORVALUEMAX = 494;
    public static final int PROPERTY_GAUGEERRORVALUEMIN = 495;
    public static final int PROPERTY_GAUGENORMALCOLOR = 496;
    public static final int PROPERTY_GAUGENORMALGRADIENTENDCOLOR = 497;
    public static final int PROPERTY_GAUGENORMALGRADIENTENDX = 498;
    public static final int PROPERTY_GAUGENORMALGRADIENTENDY = 499;
    public static final int PROPERTY_GAUGENORMALGRADIENTSTARTCOLOR = 500;
    public static final int PROPERTY_GAUGENORMALGRADIENTSTARTX = 501;
    public static final int PROPERTY_GAUGENORMALGRADIENTSTARTY = 502;
    public static final int PROPERTY_GAUGENORMALGRADIENTSTYLE = 503;
    public static final int PROPERTY_GAUGENORMALTRANSPARENCY = 504;
    public static final int PROPERTY_GAUGENORMALTYPE = 505;
    public static final int PROPERTY_GAUGENORMALVALUEMAX = 506;
    public static final int PROPERTY_GAUGENORMALVALUEMIN = 507;
    public static final int PROPERTY_GOTODETAIL = 508;
    public static final int PROPERTY_GRAPHPOSITION = 509;
    public static final int PROPERTY_GROUPVALUEFORMAT = 510;
    public static final int PROPERTY_HASBORDER = 511;
    public static final int PROPERTY_HBARHEIGHT = 512;
    public static final int PROPERTY_HEADERS = 513;
    public static final int PROPERTY_HEIGHT = 514;
    /**
     * The hint text group takes 515 to 545 and uses the 31-entry label text shape. The labeltext
     * group is exactly 118 further on, for example 515 + 118 = 633 for font name and 545 + 118 =
     * 663 for wordwrap.
     */
    public static final int PROPERTY_HINTTEXTFONTNAME = 515;
    public static final int PROPERTY_HINTTEXTFONTSIZE = 516;
    public static final int PROPERTY_HINTTEXTFONTSTYLE = 517;
    public static final int PROPERTY_HINTTEXTPATTERNCOLOR = 518;
    public static final int PROPERTY_HINTTEXTPATTERNGRADIENTENDCOLOR = 519;
    public static final int PROPERTY_HINTTEXTPATTERNGRADIENTENDX = 520;
    public static final int PROPERTY_HINTTEXTPATTERNGRADIENTENDY = 521;
    public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTARTCOLOR = 522;
    public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTARTX = 523;
    public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTARTY = 524;
    public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTYLE = 525;
    public static final int PROPERTY_HINTTEXTPATTERNTEXTUREBACKCOLOR = 526;
    public static final int PROPERTY_HINTTEXTPATTERNTEXTUREFORECOLOR = 527;
    public static final int PROPERTY_HINTTEXTPATTERNTEXTURESTYLE = 528;
    public static final int PROPERTY_HINTTEXTPATTERNTRANSPARENCY = 529;
    public static final int PROPERTY_HINTTEXTPATTERNTYPE = 530;
    public static final int PROPERTY_HINTTEXTPENCOLOR = 531;
    public static final int PROPERTY_HINTTEXTPENENDCAPS = 532;
    public static final int PROPERTY_HINTTEXTPENLINEJOINT = 533;
    public static final int PROPERTY_HINTTEXTPENOUTLINED = 534;
    public static final int PROPERTY_HINTTEXTPENSTYLE = 535;
    public static final int PROPERTY_HINTTEXTPENTHICKNESS = 536;
    public static final int PROPERTY_HINTTEXTPENTRANSPARENCY = 537;
    public static final int PROPERTY_HINTTEXTPENVARIABLEDDASH = 538;
    public static final int PROPERTY_HINTTEXTROTATION = 539;
    public static final int PROPERTY_HINTTEXTSHEARING = 540;
    public static final int PROPERTY_HINTTEXTSPECIALEFFECT1 = 541;
    public static final int PROPERTY_HINTTEXTSPECIALEFFECT2 = 542;
    public static final int PROPERTY_HINTTEXTSTRIKETHROUGH = 543;
    public static final int PROPERTY_HINTTEXTUNDERLINE = 544;
    public static final int PROPERTY_HINTTEXTWORDWRAP = 545;
    /**
     * "horizontal" itself is 546 and has no "vertical" twin. Its four suffixed entries, alignment
     * 547, autosize 548, gap 549 and margin 550, match vertical alignment 956, autosize 957, gap
     * 958 and margin 959, so each vertical index is the horizontal one plus 409.
     */
    public static final int PROPERTY_HORIZONTAL = 546;
    public static final int PROPERTY_HORIZONTALALIGNMENT = 547;
    public static final int PROPERTY_HORIZONTALAUTOSIZE = 548;
    public static final int PROPERTY_HORIZONTALGAP = 549;
    public static final int PROPERTY_HORIZONTALMARGIN = 550;
    public static final int PROPERTY_HREFLANG = 551;
    /**
     * hspace at 552 and vspace at 961 are the only h/v spacing pair outside the label group. The
     * label group pairs labelhspacing at 632 with labelvspacing at 664.
     */
    public static final int PROPERTY_HSPACE = 552;
    public static final int PROPERTY_HTMLSTYLE = 553;
    /**
     * "hyperlink" at 554 and "hyperlinktarget" at 555 have prefixed pairs near the end: xhyperlink
     * and its target at 1004 and 1005, and zhyperlink and its target at 1007 and 1008.
     */
    public static final int PROPERTY_HYPERLINK = 554;
    public static final int PROPERTY_HYPERLINKTARGET = 555;
    public static final int PROPERTY_ICONALIGNMENT = 556;
    /**
     * The icon border pen group takes 557 to 564, and the icon fill pattern group, 18 entries with
     * image fields, follows at 565 to 582. The four icon height, style, textgap and width entries
     * come after the fill group.
     */
    public static final int PROPERTY_ICONBORDERPENCOLOR = 557;
    public static final int PROPERTY_ICONBORDERPENENDCAPS = 558;
    public static final int PROPERTY_ICONBORDERPENLINEJOINT = 559;
    public static final int PROPERTY_ICONBORDERPENOUTLINED = 560;
    public static final int PROPERTY_ICONBORDERPENSTYLE = 561;
    public static final int PROPERTY_ICONBORDERPENTHICKNESS = 562;
    public static final int PROPERTY_ICONBORDERPENTRANSPARENCY = 563;
    public static final int PROPERTY_ICONBORDERPENVARIABLEDDASH = 564;
    /**
     * The icon fill pattern group starts at 565 and ends at type, 582. Its image entries take 573
     * to 577, the same offset from the group start (8 to 12) as in the floor fill group.
     */
    public static final int PROPERTY_ICONFILLPATTERNCOLOR = 565;
    public static final int PROPERTY_ICONFILLPATTERNGRADIENTENDCOLOR = 566;
    public static final int PROPERTY_ICONFILLPATTERNGRADIENTENDX = 567;
    public static final int PROPERTY_ICONFILLPATTERNGRADIENTENDY = 568;
    public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTARTCOLOR = 569;
    public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTARTX = 570;
    public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTARTY = 571;
    public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTYLE = 572;
    public static final int PROPERTY_ICONFILLPATTERNIMAGEHEIGHT = 573;
    public static final int PROPERTY_ICONFILLPATTERNIMAGELAYOUT = 574;
    public static final int PROPERTY_ICONFILLPATTERNIMAGEWIDTH = 575;
    public static final int PROPERTY_ICONFILLPATTERNIMAGEX = 576;
    public static final int PROPERTY_ICONFILLPATTERNIMAGEY = 577;
    public static final int PROPERTY_ICONFILLPATTERNTEXTUREBACKCOLOR = 578;
    public static final int PROPERTY_ICONFILLPATTERNTEXTUREFORECOLOR = 579;
    public static final int PROPERTY_ICONFILLPATTERNTEXTURESTYLE = 580;
    public static final int PROPERTY_ICONFILLPATTERNTRANSPARENCY = 581;
    public static final int PROPERTY_ICONFILLPATTERNTYPE = 582;
    public static final int PROPERTY_ICONHEIGHT = 583;
    public static final int PROPERTY_ICONSTYLE = 584;
    public static final int PROPERTY_ICONTEXTGAP = 585;
    public static final int PROPERTY_ICONWIDTH = 586;
    public static final int PROPERTY_INTERACTIVE = 587;
    public static final int PROPERTY_INVISIBLE = 588;
    /**
     * isexpanddata at 589 is a distinct keyword from expanddata at 385 and canexpanddata at 344.
     * The same goes for ishorizontal at 590 against horizontal at 546; the "is" prefix makes a new
     * entry, not an alias.
     */
    public static final int PROPERTY_ISEXPANDDATA = 589;
    public static final int PROPERTY_ISHORIZONTAL = 590;
    public static final int PROPERTY_ISOUTSIDEAGGTITLE = 591;
    public static final int PROPERTY_ISSHOWTITLE = 592;
    public static final int PROPERTY_ISTABLESTYLE = 593;
    public static final int PROPERTY_ITALIC = 594;
    public static final int PROPERTY_ITEMSPERBLOCK = 595;
    public static final int PROPERTY_ITEMSPERCOLBLOCK = 596;
    public static final int PROPERTY_ITEMSPERROWBLOCK = 597;
    public static final int PROPERTY_JOININGMERGE = 598;
    public static final int PROPERTY_LABEL = 599;
    /**
     * The label, legend and paper background groups are 31 indexes each: an eight-entry border pen
     * group, borderstyle, bottom, an 18-entry fill pattern group, then left, right and top. Legend
     * is label plus 68, and paper is label plus 148. For example, LABELBACKGROUNDTOP is 630, so
     * legend top is 630 + 68 = 698 and paper top is 630 + 148 = 778.
     */
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENCOLOR = 600;
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENENDCAPS = 601;
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENLINEJOINT = 602;
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENOUTLINED = 603;
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENSTYLE = 604;
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENTHICKNESS = 605;
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENTRANSPARENCY = 606;
    public static final int PROPERTY_LABELBACKGROUNDBORDERPENVARIABLEDDASH = 607;
    public static final int PROPERTY_LABELBACKGROUNDBORDERSTYLE = 608;
    /**
     * The four side entries of a background group are not consecutive. Bottom sits before the fill
     * pattern group, while left, right and top come after it. In the label group that gives bottom
     * 609, left 628, right 629 and top 630.
     */
    public static final int PROPERTY_LABELBACKGROUNDBOTTOM = 609;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNCOLOR = 610;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 611;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDX = 612;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDY = 613;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 614;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTX = 615;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTY = 616;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTYLE = 617;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEHEIGHT = 618;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGELAYOUT = 619;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEWIDTH = 620;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEX = 621;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEY = 622;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 623;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 624;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTURESTYLE = 625;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTRANSPARENCY = 626;
    public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTYPE = 627;
    public static final int PROPERTY_LABELBACKGROUNDLEFT = 628;
    public static final int PROPERTY_LABELBACKGROUNDRIGHT = 629;
    public static final int PROPERTY_LABELBACKGROUNDTOP = 630;
    public static final int PROPERTY_LABELFILTERSOURCE = 631;
    /**
     * labelhspacing at 632 and labelvspacing at 664 are split by the 31-entry labeltext group, so
     * they are 32 apart rather than neighbours.
     */
    public static final int PROPERTY_LABELHSPACING = 632;
    /**
     * The labeltext group takes 633 to 663, 31 entries in the same suffix order as each axis label
     * text group and the hinttext group. labeltextrotation at 657 is therefore 24 past the start,
     * as axisxlabeltextrotation at 55 is 24 past 31.
     */
    public static final int PROPERTY_LABELTEXTFONTNAME = 633;
    public static final int PROPERTY_LABELTEXTFONTSIZE = 634;
    public static final int PROPERTY_LABELTEXTFONTSTYLE = 635;
    public static final int PROPERTY_LABELTEXTPATTERNCOLOR = 636;
    public static final int PROPERTY_LABELTEXTPATTERNGRADIENTENDCOLOR = 637;
    public static final int PROPERTY_LABELTEXTPATTERNGRADIENTENDX = 638;
    public static final int PROPERTY_LABELTEXTPATTERNGRADIENTENDY = 639;
    public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTARTCOLOR = 640;
    public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTARTX = 641;
    public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTARTY = 642;
    public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTYLE = 643;
    public static final int PROPERTY_LABELTEXTPATTERNTEXTUREBACKCOLOR = 644;
    public static final int PROPERTY_LABELTEXTPATTERNTEXTUREFORECOLOR = 645;
    public static final int PROPERTY_LABELTEXTPATTERNTEXTURESTYLE = 646;
    public static final int PROPERTY_LABELTEXTPATTERNTRANSPARENCY = 647;
    public static final int PROPERTY_LABELTEXTPATTERNTYPE = 648;
    public static final int PROPERTY_LABELTEXTPENCOLOR = 649;
    public static final int PROPERTY_LABELTEXTPENENDCAPS = 650;
    public static final int PROPERTY_LABELTEXTPENLINEJOINT = 651;
    public static final int PROPERTY_LABELTEXTPENOUTLINED = 652;
    public static final int PROPERTY_LABELTEXTPENSTYLE = 653;
    public static final int PROPERTY_LABELTEXTPENTHICKNESS = 654;
    public static final int PROPERTY_LABELTEXTPENTRANSPARENCY = 655;
    public static final int PROPERTY_LABELTEXTPENVARIABLEDDASH = 656;
    public static final int PROPERTY_LABELTEXTROTATION = 657;
    public static final int PROPERTY_LABELTEXTSHEARING = 658;
    public static final int PROPERTY_LABELTEXTSPECIALEFFECT1 = 659;
    public static final int PROPERTY_LABELTEXTSPECIALEFFECT2 = 660;
    public static final int PROPERTY_LABELTEXTSTRIKETHROUGH = 661;
    public static final int PROPERTY_LABELTEXTUNDERLINE = 662;
    public static final int PROPERTY_LABELTEXTWORDWRAP = 663;
    public static final int PROPERTY_LABELVSPACING = 664;
    public static final int PROPERTY_LANG = 665;
    /**
     * leftline at 666 is followed by leftmargin at 667, the same line-then-margin step as on the
     * other three sides.
     */
    public static final int PROPERTY_LEFTLINE = 666;
    public static final int PROPERTY_LEFTMARGIN = 667;
    /**
     * The legend background group takes 668 to 698, in the 31-entry background shape. Its fill
     * pattern color is 678, ten past the group start, as in the label group at 610.
     */
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENCOLOR = 668;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENENDCAPS = 669;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENLINEJOINT = 670;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENOUTLINED = 671;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENSTYLE = 672;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENTHICKNESS = 673;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENTRANSPARENCY = 674;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENVARIABLEDDASH = 675;
    public static final int PROPERTY_LEGENDBACKGROUNDBORDERSTYLE = 676;
    public static final int PROPERTY_LEGENDBACKGROUNDBOTTOM = 677;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNCOLOR = 678;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 679;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDX = 680;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDY = 681;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 682;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTX = 683;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTY = 684;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTYLE = 685;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEHEIGHT = 686;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGELAYOUT = 687;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEWIDTH = 688;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEX = 689;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEY = 690;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 691;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 692;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTURESTYLE = 693;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTRANSPARENCY = 694;
    public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTYPE = 695;
    public static final int PROPERTY_LEGENDBACKGROUNDLEFT = 696;
    public static final int PROPERTY_LEGENDBACKGROUNDRIGHT = 697;
    public static final int PROPERTY_LEGENDBACKGROUNDTOP = 698;
    public static final int PROPERTY_LINECOLOR = 699;
    /**
     * The line node border pen group takes 700 to 707. Fill color at 708, fill color transparency
     * at 709, then height, style and width at 710 to 712 complete the line node entries. The plain
     * "linecolor" at 699 sits before them.
     */
    public static final int PROPERTY_LINENODEBORDERPENCOLOR = 700;
    public static final int PROPERTY_LINENODEBORDERPENENDCAPS = 701;
    public static final int PROPERTY_LINENODEBORDERPENLINEJOINT = 702;
    public static final int PROPERTY_LINENODEBORDERPENOUTLINED = 703;
    public static final int PROPERTY_LINENODEBORDERPENSTYLE = 704;
    public static final int PROPERTY_LINENODEBORDERPENTHICKNESS = 705;
    public static final int PROPERTY_LINENODEBORDERPENTRANSPARENCY = 706;
    public static final int PROPERTY_LINENODEBORDERPENVARIABLEDDASH = 707;
    public static final int PROPERTY_LINENODEFILLCOLOR = 708;
    public static final int PROPERTY_LINENODEFILLCOLORTRANSPARENCY = 709;
    public static final int PROPERTY_LINENODEHEIGHT = 710;
    public static final int PROPERTY_LINENODESTYLE = 711;
    public static final int PROPERTY_LINENODEWIDTH = 712;
    /**
     * linestyle at 713 and linestylelist at 714 are separate keywords. Lookup uses whole names, so
     * "linestyle" never matches the list entry.
     */
    public static final int PROPERTY_LINESTYLE = 713;
    public static final int PROPERTY_LINESTYLELIST = 714;
    public static final int PROPERTY_LINETHICKNESS = 715;
    public static final int PROPERTY_LINEWIDTH = 716;
    public static final int PROPERTY_LOGICCOLUMN = 717;
    public static final int PROPERTY_LONGDESC = 718;
    public static final int PROPERTY_MAXPAGENUM = 719;
    public static final int PROPERTY_MAXSCALINGRATIO = 720;
    public static final int PROPERTY_MAXWIDTH = 721;
    /**
     * The mean line entries take 722 to 724 (color, node style, type). The related "showmeanline"
     * flag is a separate keyword at 876.
     */
    public static final int PROPERTY_MEANLINECOLOR = 722;
    public static final int PROPERTY_MEANLINENODESTYLE = 723;
    public static final int PROPERTY_MEANLINETYPE = 724;
    public static final int PROPERTY_MERGETONEXTPANEL = 725;
    public static final int PROPERTY_NAME = 726;
    /**
     * Thirteen on-handler keywords, onblur through onmouseup, take 727 to 739. They share their
     * names with HTML event attributes. onnewpage at 740 and onnewsheet at 741 follow them.
     */
    public static final int PROPERTY_ONBLUR = 727;
    public static final int PROPERTY_ONCHANGE = 728;
    public static final int PROPERTY_ONCLICK = 729;
    public static final int PROPERTY_ONDBLCLICK = 730;
    public static final int PROPERTY_ONFOCUS = 731;
    public static final int PROPERTY_ONKEYDOWN = 732;
    public static final int PROPERTY_ONKEYPRESS = 733;
    public static final int PROPERTY_ONKEYUP = 734;
    public static final int PROPERTY_ONMOUSEDOWN = 735;
    public static final int PROPERTY_ONMOUSEMOVE = 736;
    public static final int PROPERTY_ONMOUSEOUT = 737;
    public static final int PROPERTY_ONMOUSEOVER = 738;
    public static final int PROPERTY_ONMOUSEUP = 739;
    public static final int PROPERTY_ONNEWPAGE = 740;
    public static final int PROPERTY_ONNEWSHEET = 741;
    public static final int PROPERTY_ORIGINAL = 742;
    /**
     * "padding" at 743 is followed by its four hyphenated sides, each written with $MINUS$: bottom
     * 744, left 745, right 746 and top 747.
     */
    public static final int PROPERTY_PADDING = 743;
    public static final int PROPERTY_PADDING$MINUS$BOTTOM = 744;
    public static final int PROPERTY_PADDING$MINUS$LEFT = 745;
    public static final int PROPERTY_PADDING$MINUS$RIGHT = 746;
    public static final int PROPERTY_PADDING$MINUS$TOP = 747;
    /**
     * The paper background group takes 748 to 778, in the 31-entry background shape at label plus
     * 148. Paper fill pattern type is 775, which is 627 + 148.
     */
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENCOLOR = 748;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENENDCAPS = 749;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENLINEJOINT = 750;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENOUTLINED = 751;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENSTYLE = 752;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENTHICKNESS = 753;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENTRANSPARENCY = 754;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERPENVARIABLEDDASH = 755;
    public static final int PROPERTY_PAPERBACKGROUNDBORDERSTYLE = 756;
    public static final int PROPERTY_PAPERBACKGROUNDBOTTOM = 757;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNCOLOR = 758;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 759;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDX = 760;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDY = 761;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 762;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTX = 763;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTY = 764;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTYLE = 765;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEHEIGHT = 766;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGELAYOUT = 767;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEWIDTH = 768;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEX = 769;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEY = 770;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 771;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 772;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTURESTYLE = 773;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTRANSPARENCY = 774;
    public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTYPE = 775;
    public static final int PROPERTY_PAPERBACKGROUNDLEFT = 776;
    public static final int PROPERTY_PAPERBACKGROUNDRIGHT = 777;
    public static final int PROPERTY_PAPERBACKGROUNDTOP = 778;
    public static final int PROPERTY_PATTERN = 779;
    public static final int PROPERTY_PATTERNCOLOR = 780;
    public static final int PROPERTY_PATTERNLIST = 781;
    public static final int PROPERTY_PATTERNSTYLE = 782;
    public static final int PROPERTY_PERSPECTIVE = 783;
    public static final int PROPERTY_PIEDOUGHNUTPERCENT = 784;
    public static final int PROPERTY_PIEGAP = 785;
    public static final int PROPERTY_PLACEMENT = 786;
    /**
     * The platform background group has 32 entries, 787 to 818, one more than the other background
     * groups. The extra entry is the line joint radius at 790, inside its border pen group.
     */
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENCOLOR = 787;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENENDCAPS = 788;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENLINEJOINT = 789;
    /**
     * Because of this radius entry, the platform pen group has nine members. Its thickness is at
     * 793, the group start plus 6, where the eight-entry pen groups put thickness at start plus 5.
     */
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENLINEJOINTRADIUS = 790;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENOUTLINED = 791;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENSTYLE = 792;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENTHICKNESS = 793;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENTRANSPARENCY = 794;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENVARIABLEDDASH = 795;
    public static final int PROPERTY_PLATFORMBACKGROUNDBORDERSTYLE = 796;
    public static final int PROPERTY_PLATFORMBACKGROUNDBOTTOM = 797;
    /**
     * Everything after the radius is shifted by one against the background pattern. The platform
     * fill pattern color is 798, which is 11 past the group start 787, where the label group's is
     * 610, 10 past 600.
     */
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNCOLOR = 798;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 799;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDX = 800;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDY = 801;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 802;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTX = 803;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTY = 804;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTYLE = 805;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEHEIGHT = 806;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGELAYOUT = 807;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEWIDTH = 808;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEX = 809;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEY = 810;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 811;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 812;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTURESTYLE = 813;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTRANSPARENCY = 814;
    public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTYPE = 815;
    public static final int PROPERTY_PLATFORMBACKGROUNDLEFT = 816;
    public static final int PROPERTY_PLATFORMBACKGROUNDRIGHT = 817;
    public static final int PROPERTY_PLATFORMBACKGROUNDTOP = 818;
    public static final int PROPERTY_POSITION = 819;
    public static final int PROPERTY_POSTFIX = 820;
    /**
     * The qualitative ranges color list and width at 821 and 822 form the same list-and-width pair
     * as the comparative measure entries at 355 and 356.
     */
    public static final int PROPERTY_QUALITATIVERANGESCOLORLIST = 821;
    public static final int PROPERTY_QUALITATIVERANGESWIDTH = 822;
    /**
     * The four radar entries take 823 to 826. "radarfilltransparence" is a different spelling from
     * the "transparency" suffix used elsewhere, so a lookup of "radarfilltransparency" returns -1.
     */
    public static final int PROPERTY_RADARARROWSTYLE = 823;
    public static final int PROPERTY_RADARFILLTRANSPARENCE = 824;
    public static final int PROPERTY_RADARISFILL = 825;
    public static final int PROPERTY_RADARISSHOWCOLUMNNAME = 826;
    public static final int PROPERTY_RADIUSRANGE = 827;
    public static final int PROPERTY_RECORDLOCATION = 828;
    public static final int PROPERTY_RECPERPAGE = 829;
    public static final int PROPERTY_REMOVEBLANKROW = 830;
    /**
     * "repeat" itself is 831, and seven repeat-prefixed keywords follow at 832 to 838. The three
     * header entries for excel, txt and xml take 834 to 836.
     */
    public static final int PROPERTY_REPEAT = 831;
    public static final int PROPERTY_REPEATAGG = 832;
    public static final int PROPERTY_REPEATCONTENT = 833;
    public static final int PROPERTY_REPEATHEADERFOREXCEL = 834;
    public static final int PROPERTY_REPEATHEADERFORTXT = 835;
    public static final int PROPERTY_REPEATHEADERFORXML = 836;
    public static final int PROPERTY_REPEATINDETAILPANEL = 837;
    public static final int PROPERTY_REPEATROWHEADER = 838;
    /**
     * The four reverse entries take 839 to 842: category, labels, paintingorder, series. The sort
     * flags sortcategory at 886 and sortseries at 887 name the same two targets in the same order.
     */
    public static final int PROPERTY_REVERSECATEGORY = 839;
    public static final int PROPERTY_REVERSELABELS = 840;
    public static final int PROPERTY_REVERSEPAINTINGORDER = 841;
    public static final int PROPERTY_REVERSESERIES = 842;
    public static final int PROPERTY_RIGHTLINE = 843;
    public static final int PROPERTY_RIGHTMARGIN = 844;
    public static final int PROPERTY_ROOTLABEL = 845;
    /**
     * "rotate" at 846 and "rotation" at 847 are two keywords, and "rotationmode" at 848 is a
     * third. A lookup of one never returns another's index.
     */
    public static final int PROPERTY_ROTATE = 846;
    public static final int PROPERTY_ROTATION = 847;
    public static final int PROPERTY_ROTATIONMODE = 848;
    public static final int PROPERTY_ROUNDJOINTRADIUS = 849;
    public static final int PROPERTY_ROWINDEX = 850;
    public static final int PROPERTY_ROWNUMBER = 851;
    public static final int PROPERTY_ROWTOTALONTOP = 852;
    /**
     * scalex, scaley and scalez take 853 to 855, in the same x-y-z order as anglex, angley and
     * anglez at 5 to 7. scalingmode at 856 and maxscalingratio at 720 are separate entries.
     */
    public static final int PROPERTY_SCALEX = 853;
    public static final int PROPERTY_SCALEY = 854;
    public static final int PROPERTY_SCALEZ = 855;
    public static final int PROPERTY_SCALINGMODE = 856;
    public static final int PROPERTY_SCOPE = 857;
    public static final int PROPERTY_SECTIONEXPLODEGAP = 858;
    public static final int PROPERTY_SERIESENDOFFSET = 859;
    public static final int PROPERTY_SERIESSTARTOFFSET = 860;
    public static final int PROPERTY_SERIESVALUEENCODING = 861;
    public static final int PROPERTY_SHADOW = 862;
    public static final int PROPERTY_SHADOWCOLOR = 863;
    public static final int PROPERTY_SHADOWCONTENTS = 864;
    public static final int PROPERTY_SHEETNAME = 865;
    /**
     * The four show-axis flags take 866 to 869. Here showaxisy at 867 comes before showaxisy2 at
     * 868, the reverse of the axis property blocks, where y2 (92) is numbered ahead of y (168).
     */
    public static final int PROPERTY_SHOWAXISX = 866;
    public static final int PROPERTY_SHOWAXISY = 867;
    public static final int PROPERTY_SHOWAXISY2 = 868;
    public static final int PROPERTY_SHOWAXISZ = 869;
    public static final int PROPERTY_SHOWBORDER = 870;
    public static final int PROPERTY_SHOWBOTTOMLINE = 871;
    public static final int PROPERTY_SHOWCATEGORYANDSERIES = 872;
    public static final int PROPERTY_SHOWCOLUMNS = 873;
    public static final int PROPERTY_SHOWFLOOR = 874;
    public static final int PROPERTY_SHOWLEGEND = 875;
    public static final int PROPERTY_SHOWMEANLINE = 876;
    public static final int PROPERTY_SHOWPERCENT = 877;
    public static final int PROPERTY_SHOWPIENAME = 878;
    public static final int PROPERTY_SHOWTHRESHOLDLINE = 879;
    public static final int PROPERTY_SHOWTHRESHOLDLINE2 = 880;
    public static final int PROPERTY_SHOWTIPS = 881;
    public static final int PROPERTY_SHOWVALUES = 882;
    public static final int PROPERTY_SHOWWALL = 883;
    public static final int PROPERTY_SIZE = 884;
    public static final int PROPERTY_SORTABLE = 885;
    public static final int PROPERTY_SORTCATEGORY = 886;
    public static final int PROPERTY_SORTSERIES = 887;
    public static final int PROPERTY_SPECIALFEATUREMEASURETYPE = 888;
    public static final int PROPERTY_STANDBY = 889;
    public static final int PROPERTY_STARTANGLE = 890;
    public static final int PROPERTY_STOCKDOWNBARCOLOR = 891;
    public static final int PROPERTY_STOCKLINECOLOR = 892;
    public static final int PROPERTY_STOCKUPBARCOLOR = 893;
    public static final int PROPERTY_STRIKEOUT = 894;
    public static final int PROPERTY_STYLE = 895;
    public static final int PROPERTY_SUBPLACEMENT = 896;
    public static final int PROPERTY_SUMMARY = 897;
    /**
     * The ten suppress keywords take 898 to 907, spelled exactly as stored, including
     * "suppressaggreate". A lookup must use that spelling. "suppressed" at 901 and its two longer
     * forms at 902 and 903 are three separate entries.
     */
    public static final int PROPERTY_SUPPRESSAGGREATE = 898;
    public static final int PROPERTY_SUPPRESSBLANKSECTION = 899;
    public static final int PROPERTY_SUPPRESSCOLUMNHEADER = 900;
    public static final int PROPERTY_SUPPRESSED = 901;
    public static final int PROPERTY_SUPPRESSEDIFNORECORDS = 902;
    public static final int PROPERTY_SUPPRESSEDIFNULL = 903;
    public static final int PROPERTY_SUPPRESSEMPTY = 904;
    public static final int PROPERTY_SUPPRESSINLASTPAGE = 905;
    public static final int PROPERTY_SUPPRESSROWHEADER = 906;
    public static final int PROPERTY_SUPPRESSZEROLABEL = 907;
    public static final int PROPERTY_SWAPGROUP = 908;
    /**
     * tabindex at 909 is distinct from externaltabindex at 395.
     */
    public static final int PROPERTY_TABINDEX = 909;
    public static final int PROPERTY_TARGET = 910;
    public static final int PROPERTY_TEXT = 911;
    /**
     * "text-align" at 912 is written with $MINUS$. It is a separate keyword from "textalignment"
     * at 913, so both spellings resolve, each to its own index.
     */
    public static final int PROPERTY_TEXT$MINUS$ALIGN = 912;
    public static final int PROPERTY_TEXTALIGNMENT = 913;
    /**
     * The five threshold entries take 914 to 918. Only the line color and the value have a "2"
     * variant; thresholdlinestyle at 916 has none.
     */
    public static final int PROPERTY_THRESHOLDLINECOLOR = 914;
    public static final int PROPERTY_THRESHOLDLINECOLOR2 = 915;
    public static final int PROPERTY_THRESHOLDLINESTYLE = 916;
    public static final int PROPERTY_THRESHOLDVALUE = 917;
    public static final int PROPERTY_THRESHOLDVALUE2 = 918;
    public static final int PROPERTY_TILEDETAILSECTION = 919;
    /**
     * "title" at 920 opens ten title-prefixed keywords at 921 to 930. Each has a plain counterpart
     * with its own index, for example titlebold 922 against bold 322, titlefontsize 924 against
     * fontsize 448, and titletext 929 against text 911.
     */
    public static final int PROPERTY_TITLE = 920;
    public static final int PROPERTY_TITLEBACKGROUND = 921;
    public static final int PROPERTY_TITLEBOLD = 922;
    public static final int PROPERTY_TITLEFONTFACE = 923;
    public static final int PROPERTY_TITLEFONTSIZE = 924;
    public static final int PROPERTY_TITLEFOREGROUND = 925;
    public static final int PROPERTY_TITLEHORIZONTALALIGNMENT = 926;
    public static final int PROPERTY_TITLEITALIC = 927;
    public static final int PROPERTY_TITLEMAPNAME = 928;
    public static final int PROPERTY_TITLETEXT = 929;
    public static final int PROPERTY_TITLEUNDERLINE = 930;
    public static final int PROPERTY_TOBOTTOM = 931;
    public static final int PROPERTY_TOCANCHOR = 932;
    public static final int PROPERTY_TOOLTIPTEXT = 933;
    /**
     * The top attach entries take 934 to 937, each the matching bottom attach entry plus 602: col
     * 332, posx 333, posy 334 and row 335 become 934 to 937.
     */
    public static final int PROPERTY_TOPATTACHCOL = 934;
    public static final int PROPERTY_TOPATTACHPOSX = 935;
    public static final int PROPERTY_TOPATTACHPOSY = 936;
    public static final int PROPERTY_TOPATTACHROW = 937;
    public static final int PROPERTY_TOPLINE = 938;
    public static final int PROPERTY_TOPMARGIN = 939;
    public static final int PROPERTY_TRANSFERSTYLE = 940;
    public static final int PROPERTY_TRANSWHILETOHTML = 941;
    public static final int PROPERTY_TYPE = 942;
    public static final int PROPERTY_UNDERLAY = 943;
    public static final int PROPERTY_UNDERLINE = 944;
    public static final int PROPERTY_URL = 945;
    public static final int PROPERTY_USE3DEFFECT = 946;
    public static final int PROPERTY_USEDEPTH = 947;
    public static final int PROPERTY_USEDROPLINE = 948;
    public static final int PROPERTY_USEMAP = 949;
    /**
     * The four value entries take 950 to 953, with "value" first. valuedelimiter,
     * valuelabelpositionlist and valuelabeltype follow as separate keywords.
     */
    public static final int PROPERTY_VALUE = 950;
    public static final int PROPERTY_VALUEDELIMITER = 951;
    public static final int PROPERTY_VALUELABELPOSITIONLIST = 952;
    public static final int PROPERTY_VALUELABELTYPE = 953;
    public static final int PROPERTY_VARYCOLORBYVALUES = 954;
    public static final int PROPERTY_VBARWIDTH = 955;
    /**
     * The vertical alignment, autosize, gap and margin entries take 956 to 959, each the
     * horizontal entry plus 409.
     */
    public static final int PROPERTY_VERTICALALIGNMENT = 956;
    public static final int PROPERTY_VERTICALAUTOSIZE = 957;
    public static final int PROPERTY_VERTICALGAP = 958;
    public static final int PROPERTY_VERTICALMARGIN = 959;
    public static final int PROPERTY_VISIBLE = 960;
    public static final int PROPERTY_VSPACE = 961;
    /**
     * The wall border pen group takes 962 to 969. It is the floor border pen group plus 557, so
     * wall pen thickness is 410 + 557 = 967.
     */
    public static final int PROPERTY_WALLBORDERPENCOLOR = 962;
    public static final int PROPERTY_WALLBORDERPENENDCAPS = 963;
    public static final int PROPERTY_WALLBORDERPENLINEJOINT = 964;
    public static final int PROPERTY_WALLBORDERPENOUTLINED = 965;
    public static final int PROPERTY_WALLBORDERPENSTYLE = 966;
    public static final int PROPERTY_WALLBORDERPENTHICKNESS = 967;
    public static final int PROPERTY_WALLBORDERPENTRANSPARENCY = 968;
    public static final int PROPERTY_WALLBORDERPENVARIABLEDDASH = 969;
    /**
     * The wall bound fill pattern group takes 970 to 982, 13 entries with no image fields,
     * matching the floor bound group at 413 to 425 plus 557.
     */
    public static final int PROPERTY_WALLBOUNDFILLPATTERNCOLOR = 970;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDCOLOR = 971;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDX = 972;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDY = 973;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTCOLOR = 974;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTX = 975;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTY = 976;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTYLE = 977;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNTEXTUREBACKCOLOR = 978;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNTEXTUREFORECOLOR = 979;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNTEXTURESTYLE = 980;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNTRANSPARENCY = 981;
    public static final int PROPERTY_WALLBOUNDFILLPATTERNTYPE = 982;
    /**
     * The wall fill pattern group takes 983 to 1000, 18 entries with its image fields at 991 to
     * 995. It is the floor fill group plus 557.
     */
    public static final int PROPERTY_WALLFILLPATTERNCOLOR = 983;
    public static final int PROPERTY_WALLFILLPATTERNGRADIENTENDCOLOR = 984;
    public static final int PROPERTY_WALLFILLPATTERNGRADIENTENDX = 985;
    public static final int PROPERTY_WALLFILLPATTERNGRADIENTENDY = 986;
    public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTARTCOLOR = 987;
    public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTARTX = 988;
    public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTARTY = 989;
    public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTYLE = 990;
    public static final int PROPERTY_WALLFILLPATTERNIMAGEHEIGHT = 991;
    public static final int PROPERTY_WALLFILLPATTERNIMAGELAYOUT = 992;
    public static final int PROPERTY_WALLFILLPATTERNIMAGEWIDTH = 993;
    public static final int PROPERTY_WALLFILLPATTERNIMAGEX = 994;
    public static final int PROPERTY_WALLFILLPATTERNIMAGEY = 995;
    public static final int PROPERTY_WALLFILLPATTERNTEXTUREBACKCOLOR = 996;
    public static final int PROPERTY_WALLFILLPATTERNTEXTUREFORECOLOR = 997;
    public static final int PROPERTY_WALLFILLPATTERNTEXTURESTYLE = 998;
    public static final int PROPERTY_WALLFILLPATTERNTRANSPARENCY = 999;
    public static final int PROPERTY_WALLFILLPATTERNTYPE = 1000;
    public static final int PROPERTY_WIDTH = 1001;
    public static final int PROPERTY_WORDWRAP = 1002;
    /**
     * "x" is 1003 and "y" is 1006, with xhyperlink and xhyperlinktarget between them at 1004 and
     * 1005. There is no yhyperlink; zhyperlink and zhyperlinktarget follow y at 1007 and 1008.
     */
    public static final int PROPERTY_X = 1003;
    public static final int PROPERTY_XHYPERLINK = 1004;
    public static final int PROPERTY_XHYPERLINKTARGET = 1005;
    public static final int PROPERTY_Y = 1006;
    public static final int PROPERTY_ZHYPERLINK = 1007;
    /**
     * This is the highest constant. If it still matches the last keyword, getPropertyCount returns
     * 1009 and getPropertyName accepts 0 to 1008. A keyword appended to KEYWORDS needs its
     * constant, 1009 next, added here by hand, because nothing in the class derives the constants
     * from the array.
     */
    public static final int PROPERTY_ZHYPERLINKTARGET = 1008;

    /**
     * @return number of properties defined in this class
     */
    public static final int getPropertyCount() {
        // The count comes from the array length, not from the constants. A keyword added without a
        // constant still counts. The result is the exclusive upper bound that getPropertyName
        // checks against.
        return KEYWORDS.length;
    }

    /**
     * The table stays null until the first getPropertyIndex call. getPropertyName and
     * getPropertyCount read KEYWORDS directly and never cause it to be built. Once assigned, the
     * same table serves every later lookup, with String keys and Integer values.
     */
    private static Hashtable indexByName = null;

    /**
     * Fills indexByName with a fresh table from KEYWORDS. The only caller is getPropertyIndex, and
     * only when the table is still null.
     */
    private static final void buildIndex() {
        // The keyword count is only the starting capacity. Hashtable enlarges itself as entries
        // are added beyond its load factor, so the table holds every keyword whatever the
        // capacity.
        indexByName = new Hashtable(KEYWORDS.length);
        // Positions are stored in ascending order, and put replaces an existing key. If a name
        // appeared twice, say at 350 and again at 900, lookups would return 900, while
        // getPropertyName(350) would still return that name.
        for (int i = 0; i < KEYWORDS.length; i++)
            indexByName.put(KEYWORDS[i], new Integer(i));
    }

    /**
     * @return index for the given property name, or -1 if it is unknown
     * @param theName property name
     */
    public static final int getPropertyIndex(String theName) {
        // The table is built lazily on the first lookup, so the build cost is paid only by callers
        // that convert names to indexes.
        if (indexByName == null)
            buildIndex();
        // The argument is lower-cased before the lookup, so "AxisXPenColor" becomes
        // "axisxpencolor" and finds 68. Whitespace is not trimmed, so " color" finds nothing. A
        // null name throws NullPointerException from toLowerCase instead of returning -1.
        Integer i = (Integer)indexByName.get(theName.toLowerCase());
        // A missing key comes back from Hashtable.get as null and is turned into -1. A found entry
        // is unboxed to its position.
        return (i == null) ? -1 : i.intValue();
    }

    /**
     * @return property name for the given index
     */
    public static final String getPropertyName(int index) {
        // Any index outside 0 to KEYWORDS.length − 1 returns null instead of throwing. Passing the
        // -1 that getPropertyIndex gives for an unknown name, or passing getPropertyCount()
        // itself, both yield null. In range, 350 returns the keyword that PROPERTY_COLOR marks,
        // "color".
        return ((index < 0) || (index >= KEYWORDS.length)) ? null : KEYWORDS[index];
    }
}
