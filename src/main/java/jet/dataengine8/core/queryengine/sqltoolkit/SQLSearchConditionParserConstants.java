package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Token kinds of the search condition grammar. The numbers are the ones that
 * SQLSearchConditionParser consumes; kinds the grammar never produces keep a placeholder image.
 */
public interface SQLSearchConditionParserConstants {

    int EOF = 0;
    int LT = 14;
    int LPAREN = 15;
    int RPAREN = 16;
    int COMMA = 17;
    int DOT = 18;
    int AT_SIGN = 19;
    int ASTERISK = 20;
    int PLUS = 21;
    int MINUS = 22;
    int SLASH = 23;
    int LE = 24;
    int NE = 25;
    int EQ = 26;
    int GT = 27;
    int GE = 28;
    int OUTER_JOIN = 29;
    int CONCAT = 30;
    int SET_FUNCTION = 31;
    int ALL = 32;
    int AND = 33;
    int AT = 34;
    int BETWEEN = 36;
    int COLLATE = 37;
    int COUNT = 38;
    int LEFT = 39;
    int DISTINCT = 40;
    int DEFAULT_ = 41;
    int ESCAPE = 42;
    int FALSE = 43;
    int FULL = 44;
    int IN = 45;
    int IS = 46;
    int LIKE = 47;
    int LOCAL = 48;
    int MATCH = 49;
    int MODULE = 52;
    int NOT = 53;
    int NULL = 54;
    int OR = 55;
    int OVERLAPS = 56;
    int RIGHT = 58;
    int SUBSTRING = 59;
    int TRUE = 60;
    int UNKNOWN = 61;
    int UNIQUE = 62;
    int EXISTS = 63;
    int PARTIAL = 64;
    int SOME = 65;
    int ANY = 66;
    int DATE_LITERAL = 67;
    int TIME_LITERAL = 68;
    int TIMESTAMP_LITERAL = 69;
    int ESCAPE_LITERAL = 70;
    int FN_ESCAPE = 78;
    int STRING_LITERAL = 79;
    int NUMBER_LITERAL = 80;
    int IDENTIFIER = 81;
    int PARAMETER = 84;
    int RBRACE = 85;

    /** Literal token values, indexed by kind. */
    String[] tokenImage = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\f\"", "<LINE_COMMENT>",
        "<BLOCK_COMMENT>", "<8>", "<9>", "<10>", "<11>", "<12>", "<13>",
        "\"<\"", "\"(\"", "\")\"", "\",\"", "\".\"", "\"@\"", "\"*\"", "\"+\"", "\"-\"", "\"/\"",
        "\"<=\"", "\"<>\"", "\"=\"", "\">\"", "\">=\"", "\"(+)\"", "\"||\"",
        "<SET_FUNCTION>", "\"ALL\"", "\"AND\"", "\"AT\"", "<35>", "\"BETWEEN\"", "\"COLLATE\"",
        "\"COUNT\"", "\"LEFT\"", "\"DISTINCT\"", "\"DEFAULT\"", "\"ESCAPE\"", "\"FALSE\"",
        "\"FULL\"", "\"IN\"", "\"IS\"", "\"LIKE\"", "\"LOCAL\"", "\"MATCH\"", "<50>", "<51>",
        "\"MODULE\"", "\"NOT\"", "\"NULL\"", "\"OR\"", "\"OVERLAPS\"", "<57>", "\"RIGHT\"",
        "\"SUBSTRING\"", "\"TRUE\"", "\"UNKNOWN\"", "\"UNIQUE\"", "\"EXISTS\"", "\"PARTIAL\"",
        "\"SOME\"", "\"ANY\"", "<DATE_LITERAL>", "<TIME_LITERAL>", "<TIMESTAMP_LITERAL>",
        "<ESCAPE_LITERAL>", "<71>", "<72>", "<73>", "<74>", "<75>", "<76>", "<77>", "\"{fn\"",
        "<STRING_LITERAL>", "<NUMBER_LITERAL>", "<IDENTIFIER>", "<82>", "<83>", "\":\"", "\"}\"",
    };
}
