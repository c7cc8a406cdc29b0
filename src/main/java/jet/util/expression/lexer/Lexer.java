/*
 * Splits characters from a PushbackReader into six kinds of tokens plus EOF, using a table-driven
 * automaton that keeps the longest match. getToken walks transitions from DFA state 0 and
 * remembers the last state that acceptTable marks as accepting. When no transition applies, it
 * builds that token and pushes back the characters read past it. peek and next share a one-token
 * cache, so peek can be repeated without consuming input. Line and column counters are 0-based
 * internally and reported 1-based on tokens.
 */
package jet.util.expression.lexer;

import java.io.IOException;
import java.io.PushbackReader;

import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;
import jet.util.expression.node.Token;

public class Lexer {
    /**
     * One-token cache: filled by peek or next, cleared only by next; null means nothing is
     * buffered.
     */
    protected Token token;
    protected State state = State.INITIAL;

    private PushbackReader in;
    private int line;
    private int pos;
    /**
     * Set by a carriage return so that a line feed right after it is not counted as a second line
     * break.
     */
    private boolean cr;
    /**
     * Sticky end flag: after the reader returns -1, readChar stops reading until unreadFrom or
     * unread push characters back.
     */
    private boolean eof;
    private final StringBuffer buf = new StringBuffer();

    /**
     * Hook run after each fetch; it is empty here, and if an override sets token back to null,
     * peek and next loop to fetch another token.
     */
    protected void filter() throws LexerException, IOException {}

    public  Lexer(PushbackReader in) {
    	this.in = in;
    }

    public Token peek() throws LexerException, IOException {
        while(this.token == null) {
            this.token = getToken();
            filter();
        }

        return this.token;
    }
    
    /**
     * Runs the same fetch loop as peek, but clears the cache so the next call reads a new token.
     */
    public Token next() throws LexerException, IOException {
        while(this.token == null) {
            this.token = getToken();
            filter();
        }

        Token result = this.token;
        this.token = null;
        return result;
    }

    /**
     * Example with the tables below: a character taking state 0 to 2 records accept id 0. State 2
     * has no ranges, so the next character gives -1; a TLPar is returned and that one character is
     * pushed back. Every accepting state (1, 2, 3, 6, 17, 19) has an empty range list, so at most
     * one character is ever unread here. A run such as 0, 4, 7 that meets no accepting state ends
     * in the Unknown token exception.
     */
    protected Token getToken() throws IOException, LexerException
    {
        int dfa_state = 0;

        int start_pos = this.pos;
        int start_line = this.line;

        int accept_state = -1;
        int accept_token = -1;
        int accept_length = -1;
        int accept_pos = -1;
        int accept_line = -1;

        int[][][] gotoTable = transitions[this.state.id()];
        int[] accept = acceptTable[this.state.id()];
        this.buf.setLength(0);

        while(true)
        {
            int c = readChar();

            if(c != -1)
            {
                switch(c)
                {
                case '\n':
                    // A line feed directly after a carriage return belongs to the same break,
                    // which was already counted at the carriage return.
                    if(this.cr)
                    {
                        this.cr = false;
                    }
                    else
                    {
                        this.line++;
                        this.pos = 0;
                    }
                    break;

                case '\r':
                    this.line++;
                    this.pos = 0;
                    this.cr = true;
                    break;

                default:
                    this.pos++;
                    this.cr = false;
                    break;
                }

                this.buf.append((char) c);

                // A target below -1 is a jump: -2 - value names another state whose ranges are
                // searched with the same character. The tables below contain no such entry.
                do
                {
                    int old_state = (dfa_state < -1) ? (-2 - dfa_state) : dfa_state;

                    dfa_state = -1;

                    int[][] ranges = gotoTable[old_state];
                    int low = 0;
                    int high = ranges.length - 1;

                    // binary search for the range containing c
                    while(low <= high)
                    {
                        int middle = (low + high) / 2;
                        int[] a = ranges[middle];

                        if(c < a[0])
                        {
                            high = middle - 1;
                        }
                        else if(c > a[1])
                        {
                            low = middle + 1;
                        }
                        else
                        {
                            dfa_state = a[2];
                            break;
                        }
                    }
                }
                while(dfa_state < -1);
            }
            else
            {
                // End of input ends the scan like a missing transition, so a pending accepted
                // token is still returned.
                dfa_state = -1;
            }

            if(dfa_state >= 0)
            {
                if(accept[dfa_state] != -1)
                {
                    accept_state = dfa_state;
                    accept_token = accept[dfa_state];
                    accept_length = this.buf.length();
                    accept_pos = this.pos;
                    accept_line = this.line;
                }

                continue;
            }

            // no previous accept state: unknown token or end of input
            if(accept_state == -1)
            {
                break;
            }

            // has previous accept state so return accept token
            switch(accept_token)
            {
            case 0:
            {
                Token token = createLPar((start_line + 1), (start_pos + 1));
                // Each case pushes back what was read beyond the accepted length and restores pos
                // and line from the acceptance snapshot. The next scan then starts right after
                // this token with matching counters.
                unreadFrom(accept_length);
                this.pos = accept_pos;
                this.line = accept_line;
                return token;
            }

            case 1:
            {
                Token token = createRPar((start_line + 1), (start_pos + 1));
                unreadFrom(accept_length);
                this.pos = accept_pos;
                this.line = accept_line;
                return token;
            }

            case 2:
            {
                Token token = createOperand((start_line + 1), (start_pos + 1));
                unreadFrom(accept_length);
                this.pos = accept_pos;
                this.line = accept_line;
                return token;
            }

            case 3:
            {
                Token token = createOp((start_line + 1), (start_pos + 1));
                unreadFrom(accept_length);
                this.pos = accept_pos;
                this.line = accept_line;
                return token;
            }

            case 4:
            {
                Token token = createAnd((start_line + 1), (start_pos + 1));
                unreadFrom(accept_length);
                this.pos = accept_pos;
                this.line = accept_line;
                return token;
            }

            case 5:
            {
                Token token = createOr((start_line + 1), (start_pos + 1));
                unreadFrom(accept_length);
                this.pos = accept_pos;
                this.line = accept_line;
                return token;
            }

            default:
                continue;
            }
        }

        // No state accepted here: remaining characters form an unknown token, reported at the
        // 1-based start, while an empty buffer is a normal end of input.
        if(this.buf.length() > 0)
        {
            throw new LexerException("[" + (start_line + 1) + "," + (start_pos + 1) + "]" + " Unknown token: " + this.buf);
        }

        return new EOF((start_line + 1), (start_pos + 1));
    }

    Token createLPar(int line,int pos){
    	return  new TLPar(line,pos);
    }
    Token createRPar(int line,int pos){
    	return  new TRPar(line,pos);
    }
    Token createOperand(int line,int pos){
    	return  new TOperand(line,pos);
    }
    Token createOp(int line,int pos){
    	return  new TOp(line,pos);
    }
    Token createAnd(int line,int pos){
    	return  new TAnd(line,pos);
    }
    Token createOr(int line,int pos){
    	return  new TOr(line,pos);
    }
    
    private int readChar() throws IOException
    {
        if(this.eof)
        {
            return -1;
        }

        int c = this.in.read();

        if(c == -1)
        {
            this.eof = true;
        }

        return c;
    }

    /**
     * Pushes back buf from its end down to index length, last character first, so the reader
     * returns them in their original order; clearing eof lets readChar see them. PushbackReader
     * throws IOException when its pushback buffer is full, so it needs room for these characters.
     */
    private void unreadFrom(int length) throws IOException
    {
        for(int i = this.buf.length() - 1; i >= length; i--)
        {
            this.eof = false;
            this.in.unread(this.buf.charAt(i));
        }
    }

	/**
	 * Returns the token's text to the reader and rewinds pos and line to the token's start,
	 * undoing the +1 that getToken adds to both. The pushback buffer must hold the whole text.
	 */
	protected void unread(Token token) throws IOException
    {
        String s = token.getTextValue();
        for(int i = s.length() - 1; i >= 0; i--)
        {
            this.eof = false;
            this.in.unread(s.charAt(i));
        }

        this.pos = token.getPos() - 1;
        this.line = token.getLine() - 1;
    }

    @SuppressWarnings("unused")
	private String textOf(int length)
    {
        StringBuffer s = new StringBuffer(length);

        for(int i = 0; i < length; i++)
        {
            s.append(this.buf.charAt(i));
        }

        return s.toString();
    }

    /* DFA transition table: for each lexer state and each DFA state,
     * sorted character ranges of the form {low, high, next DFA state}.
     */

    private static int [][][][] transitions =
    {
    	// 0
    	{
    		{
    			{38,38,1},
				{40,40,2},
				{41,41,3},
				{111,111,4},
				{114,114,5},
				{124,124,6},
			},
			{
			},
			{
			},
    		{
    		},
    		// 4
    		{
    			{112,112,7},
    		},
    		// 5
    		{
    			{101,101,8},
    		},
    		{
    		},
    		// 7
    		{
    			{101,101,9},
    		},
    		// 8
    		{
    			{108,108,10},
    		},
    		// 9
    		{
    			{114,114,11},
    		},
    		// 10
    		{
    			{97,97,12},
    		},
    		// 11
    		{
    			{97,97,13},
    		},
    		// 12
    		{
    			{116,116,14},
    		},
    		// 13
    		{
    			{110,110,15},
    		},
    		// 14
    		{
    			{105,105,16},
    		},
    		// 15
    		{
    			{100,100,17},
    		},
    		// 16
    		{
    			{111,111,18},
    		},
    		// 17
    		{
    		},
    		// 18
    		{
    			{110,110,19},
    		},
    		// 19
    		{
    		},
		},

    };

    /* Accept table: [lexer state][DFA state] = accepted token id, or -1.
     */
    private static int [][] acceptTable =
    {
    	//0
    	{
			-1, 4, 0, 1, -1, -1, 5, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, 3,
		},
	};

    /**
     * Lexer mode: id picks the row of transitions and acceptTable, and the private constructor
     * leaves INITIAL, id 0, as the only instance.
     */
    public static class State
    {
        public final static State INITIAL = new State(0);

        private int id;

        private State(int id)
        {
            this.id = id;
        }

        public int id()
        {
            return this.id;
        }
    }

}
